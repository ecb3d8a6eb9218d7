/*
 * Reads the typed name on the forward click, stores it in the DogProfile singleton and moves to
 * the breed page at index 3; back returns to the photo page at index 1.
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
 * Name page (page 2) of the add-dog wizard: the dog's name goes into DogProfile's draft.
 */
public class ThirdFragment extends Fragment {

    /**
     * Must be set before the buttons are clicked, because both click handlers call it without a
     * check.
     */
    AdDogProfileActivity.OnNextClick onNextClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dog_name, container, false);
        EditText nameEditText = view.findViewById(R.id.dogNameEditText);
        view.findViewById(R.id.forwardImageView).setOnClickListener(v -> {
            String name = nameEditText.getText().toString().trim();
            // Trimming first makes an entry of only spaces count as empty, so the toast shows and
            // the page stays.
            if (name.isEmpty()) {
                Toast.makeText(getActivity(), R.string.enter_dog_name, Toast.LENGTH_SHORT).show();
            } else {
                // The trimmed name is stored, so " Rex " is saved as "Rex".
                DogProfile.getInstance().setName(name);
                onNextClick.nextClick(3);
            }
        });
        view.findViewById(R.id.backwardImageView).setOnClickListener(v -> onNextClick.nextClick(1));
        // The banner loads unless the ads-free flag is stored as true; with no stored value the
        // default false applies.
        if (!PreferenceManager.getInstance(getActivity()).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false)) {
            AdsManager.getInstance().loadBanner(getActivity(), view.findViewById(R.id.adView_name));
        }
        return view;
    }

    public void setOnNextClick(AdDogProfileActivity.OnNextClick onNextClick) {
        this.onNextClick = onNextClick;
    }
}
