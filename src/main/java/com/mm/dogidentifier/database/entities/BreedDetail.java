package com.mm.dogidentifier.database.entities;

import com.squareup.moshi.Json;

/**
 * A titled paragraph about the breed.
 */
public class BreedDetail {

    /**
     * Moshi fills these private fields by reflection from these keys.
     */
    @Json(name = "title")
    private String title;
    @Json(name = "detail")
    private String detail;
}
