/*
 * Receives the profile looked up from a dynamic link's last path segment, stores it in
 * DogDetailsActivity and builds the screen from it.
 */
package com.mm.dogidentifier.feed.main.dogDetails;

import android.widget.Toast;

import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDogProfileChangedListener;

import java.util.List;

class DogProfileByLinkListener implements OnDogProfileChangedListener {
    /**
     * Writes the activity's package-private fields and calls its methods directly.
     */
    final DogDetailsActivity activity;

    DogProfileByLinkListener(DogDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed lookup leaves the screen without content views and shows the error.
     */
    @Override
    public void onError(String error) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onObjectChanged(DogProfile obj) {

        // Stored first because initContentViews reads activity.dogProfile, and the views must
        // exist before initProfileData fills them.
        activity.dogProfile = obj;
        activity.initContentViews();
        activity.initProfileData(activity.dogProfile);
    }

    /**
     * This screen makes no use of list updates.
     */
    @Override
    public void onListChanged(List<DogProfile> list) {
    }

}
