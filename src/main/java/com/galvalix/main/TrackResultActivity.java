/*
 * Shows bus status results for a search made on TrackStatusActivity. getTrackData reads the
 * criteria from the launch extras and starts a TrackResultAsyncTask. The task callbacks then
 * either fill the list through AdapterForBusStatus or leave the no-result text showing.
 * busStatusInfoList starts empty so the adapter can be built before any reply arrives.
 */
package com.galvalix.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvalix.asynchronous.TrackResultAsyncTask;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.BusStatusInfo;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.widget.adapter.AdapterForBusStatus;

import java.util.ArrayList;
import java.util.List;

public class TrackResultActivity extends BaseActivity {

	public static final String KEY_DATA = "KEY_STATUSINFO";

	private ListView listView;
	private TextView tvNoResult;
	private AdapterForBusStatus adapter;

	private String mSearchTime;

	List<BusStatusInfo> busStatusInfoList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
		getTrackData();
		setContentView(R.layout.galvalix_track_result);
		super.createTitleBar(getResources().getString(R.string.track_search_result));
		initView();
	}

	private void initView(){
		tvNoResult = super.findViewById(R.id.no_result);
		listView = super.findViewById(R.id.listView);
		adapter = new AdapterForBusStatus(TrackResultActivity.this,busStatusInfoList);
		adapter.setSearchDataTime(mSearchTime);
		listView.setAdapter(adapter);
	}

	private void getTrackData(){
		Bundle bundle = getIntent().getExtras();
		// Blank strings are the defaults sent for unused criteria: a search by id sends empty
		// cities, and a search by cities sends an empty id. If the extras are missing, the
		// NullPointerException is caught and the task still starts with every field blank.
		mSearchTime = "";
		String id = "",arrivalCity = "",departCity = "";
		try{
			mSearchTime = bundle.getString(TrackStatusActivity.KEY_TRACK_TIME);
			if(bundle.getBoolean(TrackStatusActivity.KEY_SEARCHBYID)){
				id = bundle.getString(TrackStatusActivity.KEY_TRACK_ID);
			}else {
				departCity = bundle.getString(TrackStatusActivity.KEY_TRACK_DEPART);
				arrivalCity = bundle.getString(TrackStatusActivity.KEY_TRACK_ARRIVAL);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		asynTaskBeforeSend(new TrackResultAsyncTask(id,mSearchTime,departCity,arrivalCity,TrackResultActivity.this));
	}

	@Override
	public boolean onTaskSucceed(int task_id, String... responses) {
		super.asynTaskComplete();
		// Every reply first resets the screen to the no-result state; only a non-empty list
		// switches it back.
		tvNoResult.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

		String error_code = AppTools.getContentByTagName(responses[0], "error_code");
		// A 401 error code sends the user to log in again and reports the task as unhandled.
		if("401".equals(error_code)){
			CompanyUtils.gotoLoginForSessionExpired(TrackResultActivity.this);
			return false;
		}else{
			String error = AppTools.getError(responses[0]);
			if(!TextUtils.isEmpty(error)){
				ToastUtil.showShortToast(error);
				return false;
			}
			busStatusInfoList = GalvalixTools.getBusStatus(responses[0]);
			if (busStatusInfoList != null && busStatusInfoList.size() > 0) {
				tvNoResult.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.setList(busStatusInfoList);
			}
			// An empty or null list still returns true, leaving the no-result text visible.
			return true;
		}
	}

	@Override
	public void onTaskFail(String... response) {
		// Failure shows the same no-result state as an empty reply.
		super.onTaskFail(response);
		super.asynTaskComplete();
        tvNoResult.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
	}
}
