/*
 * Fetches the booking_summary report for one date. It sends the caller's cookie string, apiVersion
 * 4 and the domain id as one-tier XML to the RESTful URL and returns the raw reply.
 */
package com.galvalix.webservice;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.factory.RequestParam;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class BookingReportWebservice extends BaseWebService {

    public String getBookingReport(String cookieString, String date, final CompanyBaseActivity activity){

        LinkedHashMap<String, String> globalParams = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
        globalParams.put("apiVersion", "4");
        RequestParam.putDomainId(globalParams);
        // The session comes from the caller's cookieString, not from GalvaLixLoginInfo as in the
        // price and policy calls.
        globalParams.put("cookie_string", cookieString);
        globalParams.put("date", date);
        // product_id is always sent, with no value.
        globalParams.put("product_id", "");


        String action = "booking_summary";
        String xml = AppTools.getOneTierXml(action, globalParams);

        Map<String, String> params = new LinkedHashMap<>();
        params.put("ws_action", action);
        params.put("ws_param_xml", xml);

        String url = GalvalixConfig.RESTFUL_URL;

        String str = httpURLConnectionWebservice(url, params, activity);
        return str;

    }
}
