/*
 * Fetches the purchase_report for a date range. The caller's cookie string, start and end dates,
 * date_type 1 and apiVersion 5 are sent as one-tier XML to the RESTful URL, and the raw reply is
 * returned.
 */
package com.galvalix.webservice;

import android.app.Activity;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.tools.OkHttpManager;
import com.galvalix.factory.RequestParam;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyBookingsWebservice extends BaseWebService {


    //purchase_report
    public String getMyBookings(String cookieString, String startDate, String endDate, String reserved, final Activity activity) {

        OkHttpManager.getInstance().setOkHttpClientTime(20, 9);
        LinkedHashMap<String, String> globalParams = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
        globalParams.put("apiVersion", "5");
        RequestParam.putDomainId(globalParams);
        // The session is the caller's cookieString rather than the token held in
        // GalvaLixLoginInfo.
        globalParams.put("cookie_string", cookieString);
        globalParams.put("start_date", startDate);
        globalParams.put("end_date", endDate);
        // date_type is fixed at '1'. The two dates are sent exactly as the caller passed them.
        globalParams.put("date_type", "1");

        String action = "purchase_report";
        String xml = AppTools.getOneTierXml(action, globalParams);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ws_action", action);
        params.put("ws_param_xml", xml);
        String url = GalvalixConfig.RESTFUL_URL;
        String str = httpURLConnectionWebservice(url, params, activity);

        return str;
    }
}
