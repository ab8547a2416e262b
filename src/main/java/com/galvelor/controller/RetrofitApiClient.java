package com.galvelor.controller;

import com.galvelor.spinwin.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client for ApiInterface. The base URL is BuildConfig.BASE_URL unless the
 * system property "spinwin.base_url" names another server.
 */
public class RetrofitApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        String baseUrl = System.getProperty("spinwin.base_url", BuildConfig.BASE_URL);
        // The one instance is reused until the base URL changes, for example when a test points
        // the property at a new server.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
