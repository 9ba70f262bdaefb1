/*
 * Fetches the reschedule policy for one itinerary number with a GetReschedulePolicy action. It
 * uses the config map, the domain id and the stored access token, and returns the raw reply.
 */
package com.galvalix.webservice;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.factory.RequestParam;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class PolicyWebservice extends BaseWebService {
    public String getReschedulePolicy(String itineraryNo, final CompanyBaseActivity activity) {

        LinkedHashMap<String, String> globalParams = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
        RequestParam.putDomainId(globalParams);
        // The token is read from GalvaLixLoginInfo for this activity rather than passed by the
        // caller. No apiVersion is sent.
        globalParams.put("accessToken", GalvaLixLoginInfo.getInstance().getCookie_string(activity));
        globalParams.put("itineraryNo", itineraryNo);
        String action = "GetReschedulePolicy";

        String xml = AppTools.getOneTierXml(action, globalParams);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ws_action", action);
        params.put("ws_param_xml", xml);
        String url = GalvalixConfig.RESTFUL_URL;

        String str = httpURLConnectionWebservice(url, params, activity);
        return str;

    }
}
