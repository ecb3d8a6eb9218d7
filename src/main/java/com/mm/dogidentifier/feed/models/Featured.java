package com.mm.dogidentifier.feed.models;

/**
 * A featured post, stored in Firestore with the days it runs; the promo card of the slider is a
 * Featured without a title.
 */
public class Featured extends Post {

    /**
     * Both dates are milliseconds since the epoch. CreatePostActivity sets endDate to startDate
     * plus one day.
     */
    private long startDate;
    private long endDate;

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
}
