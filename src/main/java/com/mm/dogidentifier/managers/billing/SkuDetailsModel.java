package com.mm.dogidentifier.managers.billing;

import androidx.lifecycle.LiveData;

/**
 * What the purchase dialog shows of one pack: its price, once the store has told it.
 */
public class SkuDetailsModel {

    public final LiveData<String> price;

    SkuDetailsModel(LiveData<String> price) {
        this.price = price;
    }
}
