/*
 * Posts a CheckRescheduleFee action with XML the caller has already built. Unlike most services
 * here, it adds no config, domain id or token itself.
 */
package com.galvalix.webservice;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.tools.GalvalixConfig;

import java.util.LinkedHashMap;

public class CheckRescheduleFeeWebservice extends BaseWebService {
    public String getPrice(String paramXml,final CompanyBaseActivity activity){

        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        String action = "CheckRescheduleFee";
        params.put("ws_action",action);
        params.put("ws_param_xml",paramXml);
        String url = GalvalixConfig.RESTFUL_URL;
        return httpURLConnectionWebservice(url,params,activity);

    }
}
