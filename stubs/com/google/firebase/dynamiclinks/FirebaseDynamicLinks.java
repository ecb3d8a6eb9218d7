/*
 * Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks (no Google servers here). Links are
 * built locally; an app opened with a link gets the intent's data URI as the link, or, when that is
 * a dynamic link (it carries a "link" parameter), its deep link, resolved again while the result
 * still carries one, as the service resolves a short link that holds a long one.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** Completes with null when the intent carries no data URI; a plain deep link stays as it is. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        while (data != null && data.getQueryParameter("link") != null) {
            data = Uri.parse(data.getQueryParameter("link"));
        }
        return Tasks.forResult(data == null ? null : new PendingDynamicLinkData(data));
    }
}
