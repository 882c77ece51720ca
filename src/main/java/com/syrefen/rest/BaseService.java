package com.syrefen.rest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseService {

    private static ApiService service;

    /**
     * One ApiService for the app. The system property "api.endpoint" points it at another server;
     * callbacks run on the main thread.
     */
    public static ApiService getService() {
        if (service == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.endpoint", ApiService.API_ENDPOINT))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
