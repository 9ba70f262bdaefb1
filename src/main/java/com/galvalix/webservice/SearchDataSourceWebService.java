/*
 * Requests the search data source from the RESTful endpoint. It copies the company web-service
 * config, then adds an API version, the domain id and a type name of Bus or Hotel. It wraps these
 * as one-tier XML and posts them through the inherited HTTP helper. When the vendor id is
 * positive, the action becomes GetAllBusRoute and JSON output is requested; otherwise
 * GetSearchDataSource is used.
 */
package com.galvalix.webservice;

import android.app.Activity;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.factory.RequestParam;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchDataSourceWebService extends BaseWebService {
     /**
      * Holds the XML built by the most recent call and is overwritten by each later call.
      */
     private String ws_param_xml;
     //----------------------------
    // Methods
    //----------------------------
    public String getSearchDataSource(boolean isBus,Activity activity) {
        // Copying into a new map leaves the shared config untouched while keys are added.
        LinkedHashMap<String, String> ws_param_map  = new LinkedHashMap<String, String>(CompanyConfig.getWebServiceConfig());
        ws_param_map.put("apiVersion", "1");
        RequestParam.putDomainId(ws_param_map);
        if (isBus){
            ws_param_map.put("typeName", "Bus");
        }else{
            ws_param_map.put("typeName", "Hotel");
        }
        if (CompanyConfig.getVendorId() > 0) {
            ws_param_map.put("returnJson","1");
            ws_param_xml = AppTools.getOneTierXml("GetAllBusRoute", ws_param_map);
        } else{
            ws_param_xml = AppTools.getOneTierXml("GetSearchDataSource", ws_param_map);
        }

        String ws_url = GalvalixConfig.RESTFUL_URL;
        Map<String, String> param = new LinkedHashMap();
        // The vendor id is tested again here, so this ws_action matches the XML action name above
        // only while both tests read the same value.
        if (CompanyConfig.getVendorId() > 0) {
            param.put("ws_action", "GetAllBusRoute");
        } else{
            param.put("ws_action", "GetSearchDataSource");
        }
        param.put("ws_param_xml", ws_param_xml);

       return httpURLConnectionWebservice(ws_url, param, activity);
    }
}
