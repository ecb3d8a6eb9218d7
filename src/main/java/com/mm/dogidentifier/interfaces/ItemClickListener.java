package com.mm.dogidentifier.interfaces;

import android.view.View;

/**
 * Told when a row of a list is tapped.
 */
public interface ItemClickListener {
    /**
     * One method serves both taps and long presses, told apart by isLongClick.
     */
    void onClick(View view, int position, boolean isLongClick);
}
