/*
 * Lets the user pick how to track a bus, by schedule id or by cities, using a segmented radio
 * group that swaps two fragments in the R.id.fragment container. The KEY_ constants are the extra
 * names TrackResultActivity reads back, so both screens must keep them in step.
 */
package com.galvalix.main;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvalix.fragment.GalvalixStatusCity;
import com.galvalix.fragment.GalvalixStatusId;
import com.galvalix.widget.SegmentedGroup;

public class TrackStatusActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	public static final String KEY_TRACK_ID ="KEY_ID";
	public static final String KEY_TRACK_TIME ="KEY_TIME";
	public static final String KEY_TRACK_DEPART ="KEY_DEPART";
	public static final String KEY_TRACK_ARRIVAL ="KEY_ARRIVAL";
    public static final String KEY_SEARCHBYID = "KEY_SEARCHBYID";

	private  GalvalixStatusId fragmentId;
	private  GalvalixStatusCity fragmentCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galvalix_trackstatus);
		initView();
	}

	private void initView(){
		super.createTitleBar(getString(R.string.track_bus_ustatus));
		SegmentedGroup segmented = findViewById(R.id.track_by);
		segmented.setTintColor(getResources().getColor(R.color.themeColor));
		segmented.setOnCheckedChangeListener(this);
		// The listener is set before check, so checking the schedule-id button fires
		// onCheckedChanged and shows the first fragment on launch.
		segmented.check( R.id.track_by_scheduleId);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.track_by_scheduleId:
                setTabSelection(0);
				break;
			case R.id.track_by_cities:
                setTabSelection(1);
				break;
		}
	}

	/**
	 * Each fragment is created and added once, then only hidden or shown, so switching tabs keeps
	 * its views and input instead of rebuilding it; any index other than 0 or 1 just hides both.
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding everything first leaves only the chosen fragment visible after commit.
		hideFragments(transaction);
		switch (index) {
			case 0:
                if (fragmentId == null) {
                    fragmentId = new GalvalixStatusId();
                    transaction.add(R.id.fragment,fragmentId);
                } else {
                    transaction.show(fragmentId);
                }
				break;
			case 1:
				if (fragmentCity == null) {
					fragmentCity = new GalvalixStatusCity();
					transaction.add(R.id.fragment,fragmentCity);
				} else {
					transaction.show(fragmentCity);
				}
				break;
		}
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态
	 *
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (fragmentId != null) {
			transaction.hide(fragmentId);
		}
		if (fragmentCity != null) {
			transaction.hide(fragmentCity);
		}
	}
	
}
