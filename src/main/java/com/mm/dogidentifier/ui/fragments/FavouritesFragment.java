/*
 * Shows the user's favourite breeds, switching between a list and a no-record layout as the
 * favourites change. A FavouriteViewModel scoped to this fragment supplies a LiveData list; each
 * emission either fills one FavouritesAdapterWithoutAds and attaches it, or hides the list. A
 * separate helper splices native ads into favouriteList at fixed positions, gated by how many
 * times it has run.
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
import com.mm.dogidentifier.adapters.FavouritesAdapterWithoutAds;
import com.mm.dogidentifier.ui.viewmodels.FavouriteViewModel;

import java.util.ArrayList;
import java.util.List;

// Favourite fragment which shows the favourite breeds.
public class FavouritesFragment extends Fragment {

    RecyclerView recyclerView; // for displaying fav list

    View view;
    Context context;

    private ProgressDialog dialog; // progress bar
    ConstraintLayout noRecordLayout;
    private AdLoader adLoader;


    FavouriteViewModel viewModel; // represents favouriteViewModel class


    /**
     * Typed Object so UnifiedNativeAd entries can sit between favourite items in the same list.
     */
    private List<Object> favouriteList = new ArrayList<>();
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();


    /**
     * Number of insertAdsInMenuItems calls so far; its branches fire on the first call, or on the
     * second for long lists.
     */
    private int count = 0;
    public static final int NUMBER_OF_ADS = 2;

    public FavouritesFragment() {
        // mandatory empty constructor
    }

    /**
     * Factory returning a new instance with no arguments.
     */
    public static Fragment newInstance() {
        return new FavouritesFragment();
    }

    /**
     * ViewModelProviders.of(this) scopes the model to this fragment, so it survives configuration
     * changes while the view is rebuilt.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favourites, container, false);

        // initializing ViewModel
        viewModel = ViewModelProviders.of(this).get(FavouriteViewModel.class);

        context = getContext();

        // initializing progress bar
        dialog = new ProgressDialog(context);
        dialog.setTitle(R.string.please_wait);


        // linking widgets to code
        recyclerView = view.findViewById(R.id.recyclerView_favourites_mainView);
        noRecordLayout = view.findViewById(R.id.noRecordLayout);

        // Created once per view and reused by every emission of the observer below.
        FavouritesAdapterWithoutAds adapterWithoutAds = new FavouritesAdapterWithoutAds();

        PreferenceManager instance = PreferenceManager.getInstance(getActivity());

        // The observer is tied to the view's lifecycle and runs again on every change to the
        // favourites, replacing the adapter's list each time.
        viewModel.getAllFavourite().observe(getViewLifecycleOwner(), breeds -> {

            if (!breeds.isEmpty()) {

                // showing recyclerView
                noRecordLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                adapterWithoutAds.setFavouritesList(breeds);
                instance.getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false);

                recyclerView.setAdapter(adapterWithoutAds);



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


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    // inserting ads in menu items, depending on the list size and the call count
    private void insertAdsInMenuItems() {

        // Incremented before the checks, so the first call sees count == 1.
        count++;

        // With one item the ad is appended after it, at index 1.
        if (favouriteList.size() == 1 && count == 1) {
            favouriteList.add(1, mNativeAds.get(0));
        } else if ((favouriteList.size() == 2 || favouriteList.size() == 3 || favouriteList.size() == 4) && count == 1) { // one ad
            // Two to four items get one ad at index 2; with 3 items the list becomes item, item,
            // ad, item.
            favouriteList.add(2, mNativeAds.get(0));
        } else if (favouriteList.size() >= 5 && (mNativeAds.size() > 1) && count == 1) { // two ads
            // The first insert grows the list by one, so index 6 counts in the new list; with 5
            // items the list reaches size 6 and the second ad lands at the end, giving size 7.
            favouriteList.add(2, mNativeAds.get(0));
            favouriteList.add(6, mNativeAds.get(1));
        } else if (favouriteList.size() >= 5 && mNativeAds.size() > 1 && count == 2) {
            // A second call repeats the two-ad insert, only for lists of at least five items with
            // two ads loaded.
            favouriteList.add(2, mNativeAds.get(0));
            favouriteList.add(6, mNativeAds.get(1));
        }

    }
}
