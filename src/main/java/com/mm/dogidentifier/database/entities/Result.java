/*
 * Holds one result entry: four string attributes fixed at construction and read through getters,
 * plus an image URL list that is filled separately.
 */
package com.mm.dogidentifier.database.entities;

import java.util.List;

public class Result {

    /**
     * Not set by the constructor, so getImageUrlsList returns null until setImageUrlsList runs.
     */
    private List<String> imageUrlsList;
    private String link;
    private String label;
    private String value;
    private String family;


    public Result(String link, String label, String value, String family) {
        this.link = link;
        this.label = label;
        this.value = value;
        this.family = family;
    }

    public List<String> getImageUrlsList() {
        return imageUrlsList;
    }

    public void setImageUrlsList(List<String> imageUrlsList) {
        this.imageUrlsList = imageUrlsList;
    }

    public String getLink() {
        return link;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getFamily() {
        return family;
    }

}
