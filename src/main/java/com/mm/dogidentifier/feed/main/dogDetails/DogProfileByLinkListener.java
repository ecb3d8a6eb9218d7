package com.mm.dogidentifier.feed.main.dogDetails;

import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDogProfileChangedListener;

import java.util.List;

/**
 * Receives the profile fetched by the id from an opened Dynamic Link, then builds the screen's
 * views from it.
 */
class DogProfileByLinkListener implements OnDogProfileChangedListener {
    final DogDetailsActivity activity;

    DogProfileByLinkListener(DogDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Errors are ignored, so a failed lookup leaves the screen without content views.
     */
    @Override
    public void onError(String error) {
    }

    @Override
    public void onObjectChanged(DogProfile obj) {

        // The field has to be set before initContentViews, because the tabs and post query read
        // its id.
        activity.dogProfile = obj;
        activity.initContentViews();
        activity.initProfileData(activity.dogProfile);
    }

    @Override
    public void onListChanged(List<DogProfile> list) {
    }

}
