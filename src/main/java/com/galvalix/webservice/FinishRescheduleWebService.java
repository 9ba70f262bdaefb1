/*
 * Posts a FinishReschedule action with XML the caller has already built. It adds no config, domain
 * id or token here and returns the raw reply.
 */
package com.galvalix.webservice;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.tools.GalvalixConfig;

import java.util.LinkedHashMap;

public class FinishRescheduleWebService extends BaseWebService {
    public String finishReschedule(String paramXml,final CompanyBaseActivity activity){


        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        String action = "FinishReschedule";
        params.put("ws_action",action);
        params.put("ws_param_xml",paramXml);
        String url = GalvalixConfig.RESTFUL_URL;
        return httpURLConnectionWebservice(url,params,activity);

    }
}
