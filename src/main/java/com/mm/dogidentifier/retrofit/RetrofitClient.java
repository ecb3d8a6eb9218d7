package com.mm.dogidentifier.retrofit;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit client of a web service. The system property image.search.url, when set,
 * replaces the base URL, so a run can point the app at a service on this machine.
 */
public class RetrofitClient {

    public static final String BASE_URL_PROPERTY = "image.search.url";

    public static Retrofit getRetrofitClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, baseUrl))
                .build();
    }
}
