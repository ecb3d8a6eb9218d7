/*
 * Holds one user's profile. It is read back through its setters and written through toMap, which
 * ProfileInteractor merges into the stored profile.
 */
package com.mm.dogidentifier.feed.models;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's profile, stored under /profiles/&lt;uid&gt;.
 */
public class Profile {

    /**
     * Also the profile's key; ProfileManager sets it to the signed-in user's uid before saving.
     */
    private String id;
    private String username;
    private String email;
    private String photoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Map<String, Object> toMap() {
        // Null fields go into the map too, and updateChildren removes any child whose value is
        // null.
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("username", username);
        result.put("email", email);
        result.put("photoUrl", photoUrl);
        return result;
    }
}
