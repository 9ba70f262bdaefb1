/*
 * Shows the history screen: it inflates the history layout and adds a title bar whose text is the
 * history string resource.
 */
package com.galvalix.vendor;

import android.os.Bundle;

import com.galvalix.main.BaseActivity;
import com.galvalix.main.R;

public class ChinatownHistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		createTitleBar(getResources().getString(R.string.history));
		
	}

}
