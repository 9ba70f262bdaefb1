package com.galvalix.main;

import android.os.Bundle;

import com.galvalix.fragment.BusWebViewFragment;

/**
 * Shows a page of the bus operator's site (extra "urlKey") whose links can open the ticket scanner.
 */
public class BusWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        if (savedInstanceState == null) {
            BusWebViewFragment fragment = new BusWebViewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.web_view_content, fragment).commit();
        }
    }
}
