/*
 * Carries a breed result (label, link, score text and picture URLs) through a Parcel.
 * writeToParcel and the Parcel constructor handle the four fields in the same order, so an
 * instance survives being passed between screens.
 */
package com.mm.dogidentifier.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A breed result handed to the breed details screen: its label, link, score and pictures.
 */
public class ParcelableResult implements Parcelable {

    private final String label;
    private final String link;
    /**
     * The score is held as text, not as a number.
     */
    private final String value;
    private final List<String> imageUrls;

    public ParcelableResult(String label, String link, String value, List<String> imageUrls) {
        this.label = label;
        this.link = link;
        this.value = value;
        this.imageUrls = imageUrls;
    }

    /**
     * The reads must follow writeToParcel's order exactly: label, link, value, then the list.
     * Swapping any two of them would put one string into another field.
     */
    protected ParcelableResult(Parcel in) {
        label = in.readString();
        link = in.readString();
        value = in.readString();
        // A null list written by writeStringList comes back as null here, not as an empty list.
        imageUrls = in.createStringArrayList();
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR field by name to rebuild instances and
     * arrays.
     */
    public static final Creator<ParcelableResult> CREATOR = new Creator<ParcelableResult>() {
        @Override
        public ParcelableResult createFromParcel(Parcel in) {
            return new ParcelableResult(in);
        }

        @Override
        public ParcelableResult[] newArray(int size) {
            return new ParcelableResult[size];
        }
    };

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(link);
        dest.writeString(value);
        dest.writeStringList(imageUrls);
    }
}
