/*
 * Fetches a client's reschedule policy by posting a GetClientPolicy action. Its one-tier XML is
 * built from the company config, the domain id and a vid.
 */
package com.galvalix.webservice;

import android.text.TextUtils;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.factory.RequestParam;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class TicketPolicyWebservice extends BaseWebService{

    /**
     * 请求客户的改签政策
     */

    public String getReschedulePolicy(CompanyBaseActivity mActivity, String vid) {
        String ws_param_xml;
        LinkedHashMap<String, String> ws_param_map  = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
        RequestParam.putDomainId(ws_param_map);
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the configured
        // domain id as the vid.
        if (TextUtils.isEmpty(vid)) {
            ws_param_map.put("vid", CompanyConfig.getDomainId().toString());
        } else {
            ws_param_map.put("vid", vid);
        }
        ws_param_xml = AppTools.getOneTierXml("GetClientPolicy", ws_param_map);


        String ws_url = GalvalixConfig.RESTFUL_URL;
        Map<String, String> param = new LinkedHashMap<>();
        param.put("ws_action", "GetClientPolicy");
        param.put("ws_param_xml", ws_param_xml);

        return httpURLConnectionWebservice(ws_url, param, mActivity);
    }
}
