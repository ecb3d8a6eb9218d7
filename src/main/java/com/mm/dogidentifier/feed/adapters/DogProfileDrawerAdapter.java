package com.mm.dogidentifier.feed.adapters;

import android.app.Activity;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;

/**
 * The strip of a user's dogs above their posts; a tap picks the dog whose posts are shown.
 */
public class DogProfileDrawerAdapter extends DogProfileAdapter {

    /** Told which dog was picked. */
    public interface CallBack {
        void onDogSelected(DogProfile dogProfile);
    }

    public DogProfileDrawerAdapter(Activity activity, DogProfileManager dogProfileManager, CallBack callBack) {
        // The method reference reads callBack here, so a null callBack throws NullPointerException
        // at construction.
        super(activity, dogProfileManager, callBack::onDogSelected, R.layout.dog_profile_drawer_item);
    }
}
