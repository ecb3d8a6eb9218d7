package com.mm.dogidentifier.database.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A breed the user marked as a favourite; one row per breed label.
 */
@Entity
public class Favourite {

    /**
     * The label is the key, so one breed has at most one row.
     */
    @PrimaryKey
    @NonNull
    private String label;
    private String value;
    private String link;

    /**
     * Room builds rows through this constructor; value and link may be null.
     */
    public Favourite(@NonNull String label, String value, String link) {
        this.label = label;
        this.value = value;
        this.link = link;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getLink() {
        return link;
    }
}
