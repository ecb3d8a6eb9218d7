/*
 * Start page of the add-dog-profile flow: tapping its start text asks the host to move to page 1.
 * Unlike the later pages, it loads its banner ad once in onCreateView rather than each time the
 * page becomes visible, and only when the app is not marked ads-free.
 */
package com.mm.dogidentifier.feed.main.adDogProfile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.main.adDogProfile.AdDogProfileActivity;
import com.mm.dogidentifier.managers.AdsManager;

public class FirstFragment extends Fragment {

    /**
     * Must be set through setOnNextClick before the start text is tapped, since the click handler
     * calls it.
     */
    AdDogProfileActivity.OnNextClick onNextClick;
    TextView startTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.fragment_first, container, false);

        startTextView = parentView.findViewById(R.id.uploadTextView);
        startTextView.setOnClickListener(view -> {
            onNextClick.nextClick(1);
        });

        // The default false means the banner loads unless the ads-free flag has been stored as
        // true.
        if (!PreferenceManager.getInstance(getActivity()).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false)) {
            AdsManager.getInstance().loadBanner(getActivity(), parentView.findViewById(R.id.adView_first));
        }
        return parentView;
    }

    public void setOnNextClick(AdDogProfileActivity.OnNextClick onNextClick) {
        this.onNextClick = onNextClick;
    }
}
