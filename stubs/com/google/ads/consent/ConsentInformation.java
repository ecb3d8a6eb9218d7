/*
 * Stand-in for the Google ads consent SDK's ConsentInformation, which is not served. The app only
 * obtains the instance; no consent state is kept here.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }
}
