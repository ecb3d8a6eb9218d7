package com.mm.dogidentifier.feed.enums;

/**
 * The kinds of rows in the feed list, each with its own view type code.
 */
public enum ItemType {
    /**
     * The codes serve as RecyclerView view types, so each must stay distinct.
     */
    ITEM(0), LOAD(1), HEADER(2), ADS(3);

    private final int typeCode;

    ItemType(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
