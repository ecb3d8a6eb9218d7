package com.mm.dogidentifier.database.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * One identification: the top label, its score and the scanned picture's path.
 */
@Entity
public class History {

    /**
     * Zero until inserted, when Room generates it; rows read back get it through setId.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String label;
    private String value;
    private String uri;

    public History(String label, String value, String uri) {
        this.label = label;
        this.value = value;
        this.uri = uri;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getUri() {
        return uri;
    }

    /** Image URLs of the breed; history keeps none. */
    public List<String> getAllImageUrl() {
        // A new list each call, so callers may change it freely.
        return new ArrayList<>();
    }
}
