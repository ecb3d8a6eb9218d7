/*
 * Lists the posts held as PostListHelper's all-post list in a three-column grid and opens a post's
 * details when one is tapped. The list is read once, when the view is created, so it must already
 * be set in the helper. If the list is empty when the page becomes visible, a toast says so.
 */
package com.mm.dogidentifier.feed.main.countryDetails.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.CountryPostsImagesAdapter;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.utils.PostListHelper;

import java.util.List;

public class AllDogsFragment extends Fragment implements CountryPostsImagesAdapter.IClick {
    View view;
    RecyclerView recyclerView;
    Activity activity;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_insects, container, false);
        activity = getActivity();
        recyclerView = view.findViewById(R.id.postRecyclerView);
        // This fragment is passed as the click callback, so taps arrive in onClick with the post
        // id.
        CountryPostsImagesAdapter postsImagesAdapter = new CountryPostsImagesAdapter(PostListHelper.getInstance().getAllPost(), getActivity(), this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(postsImagesAdapter);

        return view;
    }

    @Override
    public void onClick(String postId) {
        Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
        intent.putExtra(PostDetailsActivity.POST_ID_EXTRA_KEY, postId);
        // Starts the details screen from the activity saved in onCreateView, with the id under
        // POST_ID_EXTRA_KEY.
        activity.startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A pager adapter built with only a FragmentManager calls this when the page is shown; the
        // toast uses the application context, so it does not depend on the fragment's own context.
        if (isVisibleToUser) {
            // The helper must return a non-null list here, since isEmpty is called on it directly.
            List posts = PostListHelper.getInstance().getAllPost();
            if (posts.isEmpty()) {
                Toast.makeText(App.getInstance(), "No Post available yet", Toast.LENGTH_LONG).show();
            }
        }
    }
}
