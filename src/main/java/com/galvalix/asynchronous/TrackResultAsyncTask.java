/*
 * Builds a track_bus_status request in the background and hands the raw reply to commonPostExeCute
 * with code 101. The parameters start as a copy of the company web-service config. The domain id
 * from RequestParam and the session cookie are added, then the four search fields. All of it is
 * wrapped as one-tier XML under ws_param_xml.
 */
package com.galvalix.asynchronous;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.factory.RequestParam;
import com.galvalix.tools.AppTools;
import com.galvalix.webservice.TrackStatusWebservice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks for the status of the buses of a date, found by schedule id or by departure and arrival
 * cities (the fields not used are ""). The reply goes to the activity's onTaskSucceed.
 */
public class TrackResultAsyncTask extends BaseAsyncTask {

	private final String scheduleId;
	private final String searchDate;
	private final String departCity;
	private final String arrivalCity;

	public TrackResultAsyncTask(String scheduleId, String searchDate, String departCity, String arrivalCity,
			CompanyBaseActivity activity) {
		super();
		this.scheduleId = scheduleId;
		this.searchDate = searchDate;
		this.departCity = departCity;
		this.arrivalCity = arrivalCity;
		this.baseActivity = activity;
	}

	@Override
	protected String doInBackground(Integer... params) {
		String action = "track_bus_status";
		// A copy, so the shared config map gains no request fields. LinkedHashMap keeps the order
		// in which the XML elements are written.
		LinkedHashMap<String, String> ws_param_map = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
		RequestParam.putDomainId(ws_param_map);
		ws_param_map.put("cookie_string", GalvaLixLoginInfo.getInstance().getCookie_string(baseActivity));
		// All four search fields are always sent, empty ones included, so the server gets the same
		// element set either way.
		ws_param_map.put("schedule_id", scheduleId);
		ws_param_map.put("search_date", searchDate);
		ws_param_map.put("departure", departCity);
		ws_param_map.put("arrival", arrivalCity);
		Map<String, String> param = new LinkedHashMap<>();
		param.put("ws_action", action);
		param.put("ws_param_xml", AppTools.getOneTierXml(action, ws_param_map));
		return new TrackStatusWebservice().checkStatus(param, baseActivity);
	}

	@Override
	protected void onPostExecute(String result) {
		commonPostExeCute(result, 101, result);
	}
}
