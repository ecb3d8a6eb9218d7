/*
 * Stand-in for SearchableSpinner (the library is not served): a Spinner that reports a selection
 * only once the user picks an item, not the first item it shows when its list is set (the breed
 * page hides its "scan your dog" choice on the first selection it is told of).
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    private boolean picked;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A pick: from the spinner's list, or the same call made in code. */
    @Override
    public void setSelection(int position) {
        picked = true;
        super.setSelection(position);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (picked) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }
}
