/*
 * Stand-in for SearchableSpinner (the library is not served): a Spinner; like any Spinner it
 * reports the first item as selected once its list is set, and each item the user picks after.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Opens no search dialog on tap, unlike the library's spinner.
 */
public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
