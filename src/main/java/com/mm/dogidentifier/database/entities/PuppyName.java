package com.mm.dogidentifier.database.entities;

import com.squareup.moshi.Json;

/**
 * A name suggested for a puppy of the breed.
 */
public class PuppyName {

    /**
     * Filled by Moshi from the "name" key; it has no accessor.
     */
    @Json(name = "name")
    private String name;
}
