/*
 * Hosts a CommonWebViewFragment in R.id.web_view_content and gives it the intent's extras as its
 * arguments.
 */
package com.galvalix.common.activity;

import android.os.Bundle;

import com.galvalix.common.fragment.CommonWebViewFragment;
import com.galvalix.main.R;

/**
 * Shows the page of the extra "urlKey".
 */
public class CommonWebViewActivity extends CompanyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        // On re-creation the fragment manager restores the fragment it already had, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            CommonWebViewFragment fragment = new CommonWebViewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.web_view_content, fragment).commit();
        }
    }
}
