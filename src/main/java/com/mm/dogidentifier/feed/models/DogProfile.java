package com.mm.dogidentifier.feed.models;

import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A dog's profile, stored under /dogs/&lt;id&gt;. The add-dog wizard fills one draft, shared through
 * {@link #getInstance()}, until it is saved.
 */
public class DogProfile implements Serializable {

    /**
     * One draft is shared by every caller until popInstance clears it.
     */
    private static DogProfile instance;

    private String id;
    private String name;
    private Long age;
    private String authorId;
    /**
     * breed, secondaryBreed and gender start as empty strings, so a new profile stores "" for them
     * rather than null.
     */
    private String breed = "";
    private String secondaryBreed = "";
    private String gender = "";
    private Double lat;
    private Double lng;
    private String location;
    private String imageTitle;
    /** The picked picture on this device; not stored, and not sent with the profile. */
    private transient Uri orignalImageUri;

    /** The wizard's draft, made on first use. */
    public static DogProfile getInstance() {
        if (instance == null) {
            instance = new DogProfile();
        }
        return instance;
    }

    /** Drops the draft, so the next {@link #getInstance()} starts a new one. */
    public static void popInstance() {
        // Anyone still holding the old draft keeps it; only later getInstance calls see a new one.
        instance = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getAge() {
        return age;
    }

    public void setAge(Long age) {
        this.age = age;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getBreed() {
        return breed;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public String getSecondaryBreed() {
        return secondaryBreed;
    }

    public void setSecondaryBreed(String secondaryBreed) {
        this.secondaryBreed = secondaryBreed;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Double getLat() {
        return lat;
    }

    /** Takes the stored number as it comes (Long or Double), or null. */
    public void setLat(Number lat) {
        // E.g. a whole number that comes back as Long 52 is kept as 52.0.
        this.lat = lat == null ? null : lat.doubleValue();
    }

    public Double getLng() {
        return lng;
    }

    /** Takes the stored number as it comes (Long or Double), or null. */
    public void setLng(Number lng) {
        this.lng = lng == null ? null : lng.doubleValue();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public Uri getOrignalImageUri() {
        return orignalImageUri;
    }

    public void setOrignalImageUri(Uri orignalImageUri) {
        this.orignalImageUri = orignalImageUri;
    }

    /** The stored fields, the id included. */
    public Map<String, Object> toMap() {
        // orignalImageUri is left out. Unset fields are put as null values, not skipped.
        Map<String, Object> result = new HashMap<>();
        // The id is written into the fields as well, not only used as the key.
        result.put("id", id);
        result.put("name", name);
        result.put("age", age);
        result.put("authorId", authorId);
        result.put("breed", breed);
        result.put("secondaryBreed", secondaryBreed);
        result.put("gender", gender);
        result.put("lat", lat);
        result.put("lng", lng);
        result.put("location", location);
        result.put("imageTitle", imageTitle);
        return result;
    }
}
