package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

/**
 * REST request (GET) for the vendor's products, routes and cities that the booking report needs.
 * The reply is XML, read into PrefetchLoginPostDataResponse.
 */
public class PrefetchLoginPostData extends RESTWS {

    public PrefetchLoginPostData() {
        super();
        path = "/app/rest/api-booking-report/prefetch-login-post-data";
        restfulUrl = hostServer + path;
    }
}
