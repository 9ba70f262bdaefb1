package com.galvalix.common.tools;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client the app shares.
 */
public class OkHttpManager {
    private static final OkHttpManager instance = new OkHttpManager();
    private OkHttpClient client;

    private OkHttpManager() {
        setOkHttpClientTime(30, 10);
    }

    public static OkHttpManager getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Rebuilds the client with the read and write timeout, then the connect timeout, in seconds.
     */
    public void setOkHttpClientTime(int readWriteSeconds, int connectSeconds) {
        client = new OkHttpClient.Builder()
                .readTimeout(readWriteSeconds, TimeUnit.SECONDS)
                .writeTimeout(readWriteSeconds, TimeUnit.SECONDS)
                .connectTimeout(connectSeconds, TimeUnit.SECONDS)
                .build();
    }
}
