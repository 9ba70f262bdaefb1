/*
 * Builds a one-tier XML request from the company web-service config, the access token and either
 * an order code or an entry id, and posts it to the RESTful URL. The e_ticket element of the reply
 * is parsed into an ETicket. When that works, its HTML goes into the webView; otherwise a
 * non-empty reply's error text appears as a toast. Either way the reply is then handed to
 * commonPostExeCute.
 */
package com.galvalix.asynchronous;

import android.webkit.WebView;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.ETicket;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.R;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;
import com.galvalix.webservice.BaseWebService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fetches the order summary of an order code (GetOrderSummary) or the e-ticket of a sales entry
 * (GetETicket) and shows its HTML in the screen's webView. The reply is reported with code 101.
 */
public class OrderSummeryTask extends BaseAsyncTask {

	private String id;
	private boolean isOrderCode;

	public OrderSummeryTask(String id, CompanyBaseActivity baseActivity, boolean isOrderCode) {
		super();
		this.id = id;
		this.baseActivity = baseActivity;
		this.isOrderCode = isOrderCode;
	}

	@Override
	protected String doInBackground(Integer... params) {
		String action = isOrderCode ? "GetOrderSummary" : "GetETicket";
		// The config is copied into a new LinkedHashMap, so the request keys never land in the
		// shared map, and the XML elements keep insertion order.
		Map<String, String> xmlParams = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
		xmlParams.put("accessToken", GalvaLixLoginInfo.getInstance().getCookie_string(baseActivity));
		// The key follows the same flag as the action, so GetOrderSummary always gets orderCode
		// and GetETicket always gets entryId.
		xmlParams.put(isOrderCode ? "orderCode" : "entryId", id);
		Map<String, String> wsParams = new LinkedHashMap<>();
		wsParams.put("ws_action", action);
		wsParams.put("ws_param_xml", AppTools.getOneTierXml(action, xmlParams));
		return new BaseWebService().httpURLConnectionWebservice(GalvalixConfig.RESTFUL_URL, wsParams, baseActivity);
	}

	@Override
	protected void onPostExecute(String result) {
		ETicket ticket = HotelUtils.toBean(AppTools.getContentWithTagName(result, "e_ticket"), ETicket.class);
		WebView webView = baseActivity.findViewById(R.id.webView);
		// Both are needed: a screen without R.id.webView, or a reply with no parsable e_ticket,
		// falls through to the toast.
		if (ticket != null && webView != null) {
			webView.loadDataWithBaseURL(null, ticket.getHtml(), "text/html", "utf-8", null);
		} else if (result != null && !result.isEmpty()) {
			ToastUtil.showShortToast(CompanyUtils.hasError(101, result, baseActivity));
		}
		commonPostExeCute(result, 101, result);
	}
}
