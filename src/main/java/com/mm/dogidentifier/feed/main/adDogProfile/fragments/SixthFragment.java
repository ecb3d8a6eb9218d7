/*
 * Reads the typed age on the forward click, parses it into the DogProfile singleton and moves on
 * to the location page; back returns to the gender page.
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
 * Age page (page 5) of the add-dog wizard: the dog's age in years goes into DogProfile's draft.
 */
public class SixthFragment extends Fragment {

    /**
     * Must be set before the buttons are clicked, because both click handlers call it without a
     * check.
     */
    AdDogProfileActivity.OnNextClick onNextClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dog_age, container, false);
        EditText ageEditText = view.findViewById(R.id.dogAgeEditText);
        view.findViewById(R.id.forwardImageView).setOnClickListener(v -> {
            String age = ageEditText.getText().toString().trim();
            // An empty or all-space entry stops here with a toast.
            if (age.isEmpty()) {
                Toast.makeText(getActivity(), R.string.enter_dog_age, Toast.LENGTH_SHORT).show();
            } else {
                // Long.parseLong takes the trimmed text, so " 3 " becomes 3; the text must be a
                // plain whole number for the parse to succeed.
                DogProfile.getInstance().setAge(Long.parseLong(age));
                onNextClick.nextClick(6);
            }
        });
        view.findViewById(R.id.backwardImageView).setOnClickListener(v -> onNextClick.nextClick(4));
        // The banner loads unless the ads-free flag is stored as true; the default here is false.
        if (!PreferenceManager.getInstance(getActivity()).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false)) {
            AdsManager.getInstance().loadBanner(getActivity(), view.findViewById(R.id.adView_age));
        }
        return view;
    }

    public void setOnNextClick(AdDogProfileActivity.OnNextClick onNextClick) {
        this.onNextClick = onNextClick;
    }
}
