/*
 * Reads the typed location on the forward click, stores it in the DogProfile singleton and moves
 * on. It changes page only through the OnNextClick that the pager adapter sets before the view is
 * created.
 */
package com.mm.dogidentifier.feed.main.adDogProfile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.main.adDogProfile.AdDogProfileActivity;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.managers.AdsManager;

/**
 * Location page (page 6) of the add-dog wizard: where the dog lives goes into DogProfile's draft.
 */
public class SeventhFragment extends Fragment {

    /**
     * Must be set before the buttons are clicked, because both click handlers call it without a
     * check.
     */
    AdDogProfileActivity.OnNextClick onNextClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dog_location, container, false);
        EditText locationEditText = view.findViewById(R.id.dogLocationEditText);
        view.findViewById(R.id.forwardImageView).setOnClickListener(v -> {
            String location = locationEditText.getText().toString().trim();
            // Trimming first means an entry of only spaces counts as empty and shows the toast
            // instead of moving on.
            if (location.isEmpty()) {
                Toast.makeText(getActivity(), R.string.enter_dog_location, Toast.LENGTH_SHORT).show();
            } else {
                DogProfile.getInstance().setLocation(location);
                // 7 is the save page; the back button's 5 is the age page.
                onNextClick.nextClick(7);
            }
        });
        view.findViewById(R.id.backwardImageView).setOnClickListener(v -> onNextClick.nextClick(5));
        // Ads are shown unless the flag is stored as true; with no stored value the default false
        // shows the banner.
        if (!PreferenceManager.getInstance(getActivity()).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false)) {
            AdsManager.getInstance().loadBanner(getActivity(), view.findViewById(R.id.adView_location));
        }
        return view;
    }

    public void setOnNextClick(AdDogProfileActivity.OnNextClick onNextClick) {
        this.onNextClick = onNextClick;
    }
}
