/*
 * Shows one dog's images in a vertical list. The "dogId" argument is passed to a DogImagesAdapter,
 * which starts loading once it is attached to the list. This fragment registers no callbacks with
 * the adapter, so it reacts to neither taps nor load events.
 */
package com.mm.dogidentifier.feed.main.dogDetails;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.DogImagesAdapter;

public class PhotoAlbumFragment extends Fragment {

    public PhotoAlbumFragment() {
        // Required empty public constructor
    }

    View view;
    Activity activity;
    String dogId;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    DogImagesAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_photo_album, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        activity = getActivity();
        // Without arguments dogId stays null and the adapter is given null.
        if (getArguments() != null)
            dogId = getArguments().getString("dogId");

        adapter = new DogImagesAdapter(activity, dogId);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Relies on the default animator being a SimpleItemAnimator. With change animations off, a
        // changed image is rebound in place without the cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);

        adapter.loadPosts();

        return view;
    }
}
