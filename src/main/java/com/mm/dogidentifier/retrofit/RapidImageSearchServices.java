package com.mm.dogidentifier.retrofit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The image-search web service: pictures matching a query, answered as {"value":[{"url":...}]}.
 */
public interface RapidImageSearchServices {

    @GET("ImageSearchAPI")
    Call<ResponseBody> getAllImages(@Query("pageSize") String count, @Query("q") String query,
                                    @Query("autoCorrect") boolean autoCorrect,
                                    @Header("X-RapidAPI-Key") String apiKey);
}
