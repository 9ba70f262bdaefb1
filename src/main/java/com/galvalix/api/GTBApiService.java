package com.galvalix.api;

import com.galvalix.common.webservice.BaseRestfulResponse;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * REST calls of the app server made through Retrofit, with JSON bodies and replies.
 */
public interface GTBApiService {

    /**
     * errorCode "999" in the reply: the driver has already clocked in for that schedule and date.
     */
    @POST("app/rest/api-schedule-driver/clock-in")
    Observable<BaseRestfulResponse> scheduleDriverClockIn(@Body RequestBody body);
}
