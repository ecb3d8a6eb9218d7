/*
 * Stand-in for the Google ads consent SDK's ConsentForm, which is not served. The app only names
 * the type.
 */
package com.google.ads.consent;

public class ConsentForm {

    private ConsentForm() {
    }
}
