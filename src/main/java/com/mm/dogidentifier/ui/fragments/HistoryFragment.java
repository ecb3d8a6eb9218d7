/*
 * Shows the identification history, switching between a list and a no-record layout as stored
 * history changes. A HistoryViewModel scoped to this fragment supplies a LiveData list; each
 * emission either fills one HistoryAdapterWithOutAds and attaches it, or hides the list. Each
 * creation of the view also sends one analytics event.
 */
package com.mm.dogidentifier.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.adapters.HistoryAdapterWithOutAds;
import com.mm.dogidentifier.database.entities.History;
import com.mm.dogidentifier.managers.AnalyticsManager;
import com.mm.dogidentifier.ui.viewmodels.HistoryViewModel;

import java.util.ArrayList;
import java.util.List;

// HistoryFragment which shows the identification history.
public class HistoryFragment extends Fragment {

    private RecyclerView recyclerView;
    View view;
    Context context;

    private ProgressDialog dialog; // for progress bar
    ConstraintLayout noRecordLayout;
    private AdLoader adLoader;

    HistoryViewModel viewModel; // represents class HistoryViewModel

    private List<History> historyList = new ArrayList<>();

    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    private int count = 0;
    public static final int NUMBER_OF_ADS = 2;

    public HistoryFragment() {
        // empty constructor
    }

    /**
     * Factory returning a new instance with no arguments.
     */
    public static Fragment newInstance() {
        return new HistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history, container, false);

        viewModel = ViewModelProviders.of(this).get(HistoryViewModel.class);

        context = getContext();


        // Sent on every onCreateView, so coming back to the page after its view was destroyed logs
        // the event again.
        AnalyticsManager.getInstance().sendAnalytics("History fragment", "HistoryFragment");

        // progress bar
        dialog = new ProgressDialog(context);
        dialog.setTitle(R.string.please_wait);

        PreferenceManager instance = PreferenceManager.getInstance(getActivity());


        // linking widgets to code
        recyclerView = view.findViewById(R.id.recyclerView_history_mainView);
        noRecordLayout = view.findViewById(R.id.noRecordLayout);

        // Created once per view and reused by each emission of the observer below.
        HistoryAdapterWithOutAds historyAdapterWithOutAds = new HistoryAdapterWithOutAds();

        // Observing with the view lifecycle owner stops updates once the view is destroyed and
        // avoids stacking observers when it is rebuilt; the lambda's historyList is the emitted
        // list and shadows the field of the same name, which this code leaves untouched.
        viewModel.getAllHistory().observe(getViewLifecycleOwner(), historyList -> {

            if (!historyList.isEmpty()) {

                noRecordLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                instance.getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false);

                historyAdapterWithOutAds.setHistoryList(historyList);

                recyclerView.setAdapter(historyAdapterWithOutAds);

            } else {
                // showing the no record layout
                noRecordLayout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the list's space in the layout, unlike the GONE used for
                // noRecordLayout in the other branch.
                recyclerView.setVisibility(View.INVISIBLE);
            }
        });

        return view;
    }


}
