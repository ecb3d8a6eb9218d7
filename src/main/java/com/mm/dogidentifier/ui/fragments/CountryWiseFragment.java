/*
 * Shows a fixed list of country names in a RecyclerView and opens a per-country details screen
 * when a row is clicked. The list is built when the page is reported visible to the user, not when
 * the view is inflated, so onCreateView only inflates and caches the view and activity that
 * setUserVisibleHint later uses. Clicks come back through the CountryWiseAdapter.IClick callback,
 * which parks the posts in the PostListHelper singleton before starting CountryDetailsActivity.
 */
package com.mm.dogidentifier.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.CountryWiseAdapter;
import com.mm.dogidentifier.feed.main.countryDetails.CountryDetailsActivity;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.utils.PostListHelper;

import java.util.ArrayList;
import java.util.List;

// CountryWiseFragment Which shows list of all countries Names
public class CountryWiseFragment extends Fragment implements CountryWiseAdapter.IClick {

    // country names list
    List<String> countriesName = new ArrayList<String>() {{
        // Double-brace initialization builds an anonymous ArrayList subclass; the names are passed
        // to the adapter in this order.
        add("United States");
        add("Germany");
        add("France");
        add("United Kingdom");
        add("Taiwan");
        add("India");
        add("Netherlands");
    }};

    // adapter for setting data and sending to recyclerView
    CountryWiseAdapter adapter;

    RecyclerView recyclerView;
    View view;
    Activity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept in a field because setUserVisibleHint looks up the RecyclerView from it after this
        // method has returned.
        view = inflater.inflate(R.layout.fragment_country_wise, container, false);

        activity = getActivity();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs on every change to visible, so a new adapter and layout manager are created each
        // time the page is shown.
        if (isVisibleToUser) {

            // calling widgets for linking them to code
            recyclerView = view.findViewById(R.id.countryWiseRecyclerView);

            // initializing the adapter for the recyclerView
            adapter = new CountryWiseAdapter(activity, countriesName, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);

            PreferenceManager instance = PreferenceManager.getInstance(getActivity());
            instance.getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false);
        }

    }


    /*
     **************************************************
     Implement this method to handle click on recyclerView items
     ***************************************************

     */
    @Override
    public void onClick(int position, List<Post> postList, String label) {

        // starting CountryDetailsActivity
        Intent pushIntent = new Intent(activity, CountryDetailsActivity.class);
        Bundle bundleWrapper = new Bundle();
        // The posts are handed over through the singleton, not the intent; the intent carries only
        // the label as the "COUNTRY" extra, and the bundle added before it holds nothing.
        PostListHelper.getInstance().setPosts(postList);
        pushIntent.putExtras(bundleWrapper);
        pushIntent.putExtra("COUNTRY", label);
        startActivity(pushIntent);
    }
}
