/*
 * Common parent of the web-service classes here. Its one override forwards every request unchanged
 * to CompanyBaseWebService.
 */
package com.galvalix.webservice;

import android.app.Activity;

import com.galvalix.common.webservice.CompanyBaseWebService;

import java.util.Map;

public class BaseWebService extends CompanyBaseWebService {

    @Override
    public String httpURLConnectionWebservice(String paramStr, Map<String, String> params, Activity activity) {
        return super.httpURLConnectionWebservice(paramStr, params, activity);
    }

}
