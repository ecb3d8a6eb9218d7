/*
 * Lets Room store a breed's three list fields as JSON text columns and read them back. One shared
 * Moshi instance provides a cached adapter per element type. Room picks each converter by its
 * parameter and return type, so every to-text and from-text pair must stay symmetric. Malformed
 * stored text fails with an unchecked exception rather than yielding a list.
 */
package com.mm.dogidentifier.database;

import androidx.room.TypeConverter;

import com.mm.dogidentifier.database.entities.BreedDetail;
import com.mm.dogidentifier.database.entities.Characteristic;
import com.mm.dogidentifier.database.entities.PuppyName;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

/**
 * Stores a breed's lists as JSON text in its row.
 */
public class Converters {

    /**
     * Built once, so each adapter below is created a single time instead of once per row.
     */
    private static final Moshi MOSHI = new Moshi.Builder().build();
    private static final JsonAdapter<List<PuppyName>> PUPPY_NAMES =
            MOSHI.adapter(Types.newParameterizedType(List.class, PuppyName.class));
    private static final JsonAdapter<List<BreedDetail>> BREED_DETAILS =
            MOSHI.adapter(Types.newParameterizedType(List.class, BreedDetail.class));
    private static final JsonAdapter<List<Characteristic>> CHARACTERISTICS =
            MOSHI.adapter(Types.newParameterizedType(List.class, Characteristic.class));

    @TypeConverter
    public static String fromPuppyNames(List<PuppyName> list) {
        return PUPPY_NAMES.toJson(list);
    }

    @TypeConverter
    public static List<PuppyName> toPuppyNames(String json) {
        return fromJson(PUPPY_NAMES, json);
    }

    @TypeConverter
    public static String fromBreedDetails(List<BreedDetail> list) {
        return BREED_DETAILS.toJson(list);
    }

    @TypeConverter
    public static List<BreedDetail> toBreedDetails(String json) {
        return fromJson(BREED_DETAILS, json);
    }

    @TypeConverter
    public static String fromCharacteristics(List<Characteristic> list) {
        return CHARACTERISTICS.toJson(list);
    }

    @TypeConverter
    public static List<Characteristic> toCharacteristics(String json) {
        return fromJson(CHARACTERISTICS, json);
    }

    /**
     * Moshi reports malformed text as an IOException, which becomes IllegalStateException so the
     * converters declare no checked exceptions. JSON of the wrong shape throws JsonDataException
     * unchanged.
     */
    private static <T> T fromJson(JsonAdapter<T> adapter, String json) {
        try {
            return adapter.fromJson(json);
        } catch (IOException e) {
            throw new IllegalStateException("Stored list is not valid JSON", e);
        }
    }
}
