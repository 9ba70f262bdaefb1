/*
 * Keeps one BaseServer, built on the first getInstance call from the server_url resource, so the
 * application context must be available by then. The main, search and app servers and the cgi-bin
 * path all come from that single URL. The websocket address is computed from its scheme, host and
 * port.
 */
package com.galvalix.common.api;

import com.galvalix.common.utils.CustomApplication;
import com.galvalix.main.R;

import java.net.URI;

/**
 * The server addresses. They all come from one setting, the string resource server_url.
 */
public class ServerManager {
    private static ServerManager instance;
    private final BaseServer baseServer;

    private ServerManager(String url) {
        baseServer = new BaseServer(url);
    }

    public static synchronized ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager(CustomApplication.getAppContext().getString(R.string.server_url));
        }
        return instance;
    }

    public BaseServer getBaseServer() {
        return baseServer;
    }

    public static class BaseServer {
        private final String url;

        BaseServer(String url) {
            this.url = url;
        }

        public String getMainServer() {
            return url;
        }

        public String getSearchServer() {
            return url;
        }

        public String getAppServer() {
            return url;
        }

        /**
         * The secure argument does not change the result: the script name "ws" gives url +
         * "/cgi-bin/ws".
         */
        public String getCgiBin(String script, boolean secure) {
            return url + "/cgi-bin/" + script;
        }

        /**
         * The websocket server: the same host with scheme ws (wss for https) on the next port.
         */
        public String getWebSocketServer() {
            URI uri = URI.create(url);
            int port = uri.getPort() < 0 ? ("https".equals(uri.getScheme()) ? 443 : 80) : uri.getPort();
            return ("https".equals(uri.getScheme()) ? "wss" : "ws") + "://" + uri.getHost() + ":" + (port + 1);
        }
    }
}
