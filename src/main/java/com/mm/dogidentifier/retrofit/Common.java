/*
 * Builds the image-search service interface from a Retrofit client pointed at the fixed search API
 * base address.
 */
package com.mm.dogidentifier.retrofit;

public class Common {

    private static final String BASE_URL = "https://contextualwebsearch-websearch-v1.p.rapidapi.com/api/Search/";

    public static RapidImageSearchServices getImagesSearchServices() {
        return RetrofitClient.getRetrofitClient(BASE_URL).create(RapidImageSearchServices.class);
    }

}
