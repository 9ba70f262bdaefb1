package com.galvalix.common.webservice;

import com.galvalix.common.api.ServerManager;

/**
 * A JSON request to the app server. Subclasses set path and then restfulUrl = hostServer + path;
 * the transient fields are not sent.
 */
public class RESTWS {
    protected transient String hostServer = ServerManager.getInstance().getBaseServer().getAppServer();
    protected transient String path;
    protected transient String restfulUrl;
    private String accessToken;

    public RESTWS() {
    }

    public String getRestfulUrl() {
        return restfulUrl;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
