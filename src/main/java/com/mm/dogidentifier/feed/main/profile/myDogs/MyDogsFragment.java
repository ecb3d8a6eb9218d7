/*
 * Shows a user's dog profiles in a three-column grid, with an add-dog entry visible only when the
 * fragment's arguments mark the viewer as admin. The list comes from a listener registered with
 * DogProfileManager in onCreateView, whose updates replace the adapter's list; onDestroyView
 * closes that listener, so each view registers and releases exactly one. Of the posts-by-dog
 * callbacks, only the item click does anything, opening post details.
 */
package com.mm.dogidentifier.feed.main.profile.myDogs;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ValueEventListener;
import com.mm.dogidentifier.ApplicationHelper;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.DogProfileAdapter;
import com.mm.dogidentifier.feed.adapters.PostsByDogAdapter;
import com.mm.dogidentifier.feed.main.adDogProfile.AdDogProfileActivity;
import com.mm.dogidentifier.feed.main.dogDetails.DogDetailsActivity;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDataChangedListener;

public class MyDogsFragment extends Fragment implements PostsByDogAdapter.CallBack {

    DogProfileManager dogProfileManager;
    RecyclerView dogRecyclerView;
    Activity activity;
    String userId;
    LinearLayout addDogLayout;
    boolean isAdmin;
    DogProfileAdapter adapter;
    /**
     * Handle returned by getDogsList, kept only so onDestroyView can close the listener registered
     * for this view.
     */
    ValueEventListener dogsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_dogs, container, false);
        activity = getActivity();
        addDogLayout = view.findViewById(R.id.addDogLayout);
        dogRecyclerView = view.findViewById(R.id.dogsRecyclerView);
        dogProfileManager = DogProfileManager.getInstance(activity);
        Bundle bundle = this.getArguments();
        // Without arguments isAdmin stays false and userId stays null, and that null userId is
        // still passed to getDogsList.
        if (bundle != null) {
            isAdmin = bundle.getBoolean("IsAdmin", false);
            userId = bundle.getString("userId");
        }
        if (!isAdmin){
            addDogLayout.setVisibility(View.GONE);
        }
        addDogLayout.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AdDogProfileActivity.class));
            // Records IS_FROM_DOGS_FRAGMENT as true in preferences; startActivity does not block,
            // so this is written just after the add screen is launched.
            PreferenceManager.getInstance(activity).put(PreferenceManager.Key.IS_FROM_DOGS_FRAGMENT, true);
        });
        DogProfileAdapter.ClickListener listener = profile -> {
            Intent intent = new Intent(activity, DogDetailsActivity.class);
            // The clicked profile is passed whole under the "Dog" extra, so its type must be
            // storable in an Intent.
            intent.putExtra("Dog", profile);
            startActivity(intent);
        };
        adapter = new DogProfileAdapter(activity, dogProfileManager, listener);
        dogRecyclerView.setHasFixedSize(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        dogRecyclerView.setLayoutManager(layoutManager);
        dogRecyclerView.setAdapter(adapter);
        // Every data change replaces the adapter's list wholesale with the one delivered.
        OnDataChangedListener dataChangedListener = list -> adapter.setList(list);
        dogsListener = dogProfileManager.getDogsList(dataChangedListener, userId);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops updates for the destroyed view; since registration happens in onCreateView, a
        // recreated view registers a new listener and this closes the old one.
        ApplicationHelper.getDatabaseHelper().closeListener(dogsListener);
    }

    @Override
    public void onItemClick(Post post, View intentSourceView) {
        openPostDetailsActivity(post, intentSourceView);
    }

    @Override
    public void onShareClick(String postId, View view) {

    }

    @Override
    public void onPostsListChanged(int itemCount) {

    }

    @Override
    public void onPostLoadingCanceled() {

    }

    /**
     * Opens post details with request code 1, on Lollipop and above sharing the row's post image
     * as the transition element under the post image transition name.
     */
    public void openPostDetailsActivity(Post post, View intentSourceView) {
        Intent intent = new Intent(activity, PostDetailsActivity.class);
        intent.putExtra(PostDetailsActivity.POST_ID_EXTRA_KEY, post.getId());
        intent.putExtra(PostDetailsActivity.AUTHOR_ANIMATION_NEEDED_EXTRA_KEY, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View postImageView = intentSourceView.findViewById(R.id.postImageView);

            ActivityOptions options =
                    ActivityOptions.makeSceneTransitionAnimation(
                            activity,
                            new Pair<View, String>(postImageView, getString(R.string.post_image_transition_name)));

            startActivityForResult(intent, 1, options.toBundle());
        } else {
            startActivityForResult(intent, 1);
        }
    }
}
