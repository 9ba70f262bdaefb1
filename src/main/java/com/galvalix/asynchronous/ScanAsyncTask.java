/*
 * Sends a quick-scan request for a QR code, product and departure date with check-in on. The
 * parameters are wrapped as XML in a "QuickScanTicket" call to the RESTful URL. The response is
 * handed to commonPostExeCute with code 101.
 */
package com.galvalix.asynchronous;

import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.BaseActivity;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;
import com.galvalix.webservice.BaseWebService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScanAsyncTask extends BaseAsyncTask {

	private String qrCode;
	private String productNo;
	private String departureDate;

	/**
	 * Static, so it is shared by all instances. Each run sets it to false before the request is
	 * sent.
	 */
	public static boolean fetchDataDone = false;

	@Override
	protected String doInBackground(Integer... params) {
		fetchDataDone = false;
		return quickScanTicket();
	}

	@Override
	protected void onPostExecute(String result) {
		commonPostExeCute(result,
				101, result);

	}

	public ScanAsyncTask(BaseActivity baseActivity, String qrCode,
			String productNo, String departureDate) {
		super();
		this.baseActivity = baseActivity;
		this.qrCode = qrCode;
		this.productNo = productNo;
		this.departureDate = departureDate;
	}

	public String quickScanTicket() {
		Map<String, String> webServiceConfig = CompanyConfig
				.getWebServiceConfig();
		// The shared config map is copied rather than changed. LinkedHashMap keeps the config
		// entries first and the added ones in insertion order when the XML is built.
		Map<String, String> params = new LinkedHashMap<String, String>(
				webServiceConfig);
		params.put("accessToken", GalvaLixLoginInfo.getInstance()
				.getCookie_string(baseActivity));
		params.put("qrCode", qrCode);
		params.put("autoCheckin", "1");
		params.put("productNo", productNo);
		params.put("departureDate", departureDate);

		// The XML is sent as ws_param_xml together with a ws_action naming the same operation.
		String xmlParam = AppTools.getOneTierXml("QuickScanTicket", params);

		Map<String, String> wsParams = new HashMap<String, String>();
		wsParams.put("ws_action", "QuickScanTicket");
		wsParams.put("ws_param_xml", xmlParam);

		BaseWebService bw = new BaseWebService();
		String result = bw.httpURLConnectionWebservice(
				GalvalixConfig.RESTFUL_URL, wsParams, baseActivity);
		return result;

	}

}
