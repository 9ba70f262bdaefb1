/*
 * Builds one lazily created Retrofit instance on the app server address from ServerManager and the
 * shared OkHttp client, with RxJava 2 call adapters and Gson conversion. getServer creates the
 * ApiService proxy on its first call and returns that same proxy afterward.
 */
package com.galvalix.common.api;

import com.galvalix.common.tools.OkHttpManager;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit over the shared client, on the app server.
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private final Retrofit retrofit;
    private ApiService server;

    private RetrofitManager() {
        // The trailing slash is needed because Retrofit resolves relative paths such as
        // "cgi-bin/ws?..." only against a base URL ending in "/". The address is read just once,
        // when the singleton is first built.
        retrofit = new Retrofit.Builder()
                .baseUrl(ServerManager.getInstance().getBaseServer().getAppServer() + "/")
                .client(OkHttpManager.getInstance().getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public synchronized ApiService getServer() {
        if (server == null) {
            server = retrofit.create(ApiService.class);
        }
        return server;
    }

    /**
     * The bean as a JSON request body.
     */
    public RequestBody getRequestBody(Object bean) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(bean));
    }
}
