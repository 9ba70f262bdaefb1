/*
 * Declares two Retrofit form posts to the cgi-bin ws script, with the query parameter ws_action
 * choosing the action. Each returns the raw reply body as an RxJava Observable, which the caller
 * parses.
 */
package com.galvalix.common.api;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Web-service calls made through Retrofit. Each posts its XML as ws_param_xml.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("cgi-bin/ws?ws_action=init_app")
    Observable<ResponseBody> checkVersionAndAutoLogin(@Field("ws_param_xml") String xml);

    @FormUrlEncoded
    @POST("cgi-bin/ws?ws_action=GetItineraryById")
    Observable<ResponseBody> getSaleEntryByItineraryId(@Field("ws_param_xml") String xml);
}
