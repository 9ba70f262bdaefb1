/*
 * Posts a caller-built parameter map to the RESTful URL unchanged; nothing is added here, so the
 * caller supplies every field, ws_action included.
 */
package com.galvalix.webservice;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.tools.GalvalixConfig;

import java.util.Map;

public class TrackStatusWebservice extends BaseWebService {
    public String checkStatus(Map<String, String> param, CompanyBaseActivity mActivity) {
        String ws_url = GalvalixConfig.RESTFUL_URL;
        return httpURLConnectionWebservice(ws_url, param, mActivity);
    }
}
