package com.mm.dogidentifier.database.entities;

import com.squareup.moshi.Json;

/**
 * One rated trait of a breed; the rating starts with its digit, such as "4/5".
 */
public class Characteristic {

    /**
     * Moshi keeps these defaults for keys absent from the JSON.
     */
    @Json(name = "name")
    private String charactisitcName = "N/A";
    @Json(name = "description")
    private String description = "N/A";
    @Json(name = "rating")
    private String rating = "0";

    public String getCharactisitcName() {
        return charactisitcName;
    }

    public String getDescription() {
        return description;
    }

    public String getRating() {
        return rating;
    }
}
