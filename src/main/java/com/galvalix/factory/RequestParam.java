/*
 * Adds the configured domain id to a request parameter map, but only when that id is positive, and
 * returns the same map.
 */
package com.galvalix.factory;

import com.galvalix.common.config.CompanyConfig;

import java.util.LinkedHashMap;

public class RequestParam {

    public static LinkedHashMap<String, String> putDomainId(LinkedHashMap<String, String> requestMap) {
        if (CompanyConfig.getDomainId() > 0) {
            requestMap.put("domainId", CompanyConfig.getDomainId().toString());
        }
        return requestMap;
    }

}
