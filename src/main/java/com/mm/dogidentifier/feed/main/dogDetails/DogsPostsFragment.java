/*
 * Shows the posts for one dog in a vertical list, and lets the user open a post or share it. The
 * dog id comes from the "dogId" argument and goes to a PostsByDogAdapter, which loads the posts
 * and reports back through this fragment's callbacks. A tap on an item opens the post details
 * screen. A tap on share builds a long Firebase dynamic link for the post, shortens it with
 * preview tags and hands the short link to the system share chooser. The activity cached in
 * onCreateView is used by every later path, so they depend on the view having been created.
 */
package com.mm.dogidentifier.feed.main.dogDetails;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.PostsByDogAdapter;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.models.Post;

import java.util.Objects;

public class DogsPostsFragment extends Fragment implements PostsByDogAdapter.CallBack {
    public DogsPostsFragment() {
        // Required empty public constructor
    }

    View view;
    Activity activity;
    String dogId;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    PostsByDogAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_dogs_posts, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Cached here and reused by the click, share and toast code, so those paths rely on
        // onCreateView having run first.
        activity = getActivity();
        // Without arguments dogId stays null and the adapter is given null.
        if (getArguments() != null)
            dogId = getArguments().getString("dogId");

        adapter = new PostsByDogAdapter(activity, dogId, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The cast relies on the list still using its default animator, which is a
        // SimpleItemAnimator. Turning off change animations lets a changed item be rebound in
        // place without the cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);

        // Loading starts only after the adapter is attached, so loaded posts go straight into the
        // visible list.
        adapter.loadPosts();

        return view;
    }

    /**
     * Left empty, so count changes and canceled loads cause no reaction in this fragment.
     */
    @Override
    public void onPostsListChanged(int postCount) {

    }

    @Override
    public void onPostLoadingCanceled() {

    }

    @Override
    public void onItemClick(Post post, View view) {
        // This list always passes false, so the details screen gets false for IS_FROM_FEATURED.
        openPostDetailsActivity(post, view, false);
    }

    @Override
    public void onShareClick(String postId, View view) {
        createDynamicLink(postId);
    }

    // open related post details activity with the item that was clicked
    public void openPostDetailsActivity(Post post, View sharedView, boolean isFromFeatured) {
        Intent intent = new Intent(activity, PostDetailsActivity.class);
        intent.putExtra(PostDetailsActivity.POST_ID_EXTRA_KEY, post.getId());
        intent.putExtra(PostDetailsActivity.IS_FROM_FEATURED, isFromFeatured);
        // Scene transitions exist only from Lollipop onward; older versions start the same intent
        // with no animation. In both cases the host activity starts it with request code 1, so the
        // result goes to the activity rather than to this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Get the post image and author image views
            View imageView = sharedView.findViewById(R.id.postImageView);
            // Both views are looked up inside the tapped item, and each is paired with a
            // transition name taken from string resources.
            View authorImageView = sharedView.findViewById(R.id.authorImageView);

            // Apply the Transition to both Views
            // Construct an ActivityOptions to use with shared view transition
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity,
                    new Pair<>(imageView, activity.getString(R.string.post_image_transition_name)),
                    new Pair<>(authorImageView, activity.getString(R.string.post_author_image_transition_name)));

            // Start the Intent with shared view transition
            Objects.requireNonNull(getActivity()).startActivityForResult(intent, 1, options.toBundle());

        } else {
            // Start a regular Intent
            getActivity().startActivityForResult(intent, 1);
        }
    }

    private void createDynamicLink(String postId) {
        // The post id is appended to a fixed path, so an id of abc gives a link ending in
        // /postId/abc.
        Uri longLink = Uri.parse("https://dogfeed.example/postId/" + postId);
        // A minVersion of 0 sets no minimum app version on the Android side.
        buildDeepLink(longLink, 0);
        // The toast shows at once, while the link is still being built asynchronously.
        Toast.makeText(activity, activity.getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
    }

    public void buildDeepLink(Uri deepLink, int minVersion) {
        String dynamicLinksDomainURIPrefix = getString(R.string.dynamic_links_uri_prefix);
        FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();
        // This first builder only assembles a long link locally. Its URI then becomes the target
        // of the short link built next.
        DynamicLink dynamicLinkFirstLink = dynamicLinks.createDynamicLink()
                .setDomainUriPrefix(dynamicLinksDomainURIPrefix)
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(minVersion)
                                .build())
                .setLink(deepLink)
                .buildDynamicLink();

        // The second request shortens the link and adds a title and description for social
        // previews. The listener is tied to the activity, so it is not called after that activity
        // stops.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(dynamicLinkFirstLink.getUri())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle("DogBook post")
                        .setDescription("Checkout my Cute Dog post")
                        .build())
                .setDomainUriPrefix(dynamicLinksDomainURIPrefix)
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, task -> {
                    // On success the short link goes to the share sheet. On failure only a toast
                    // is shown.
                    if (task.isSuccessful()) {
                        shareDeepLink(task.getResult().getShortLink().toString());
                        task.getResult().getPreviewLink();
                    } else {
                        Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void shareDeepLink(String deepLink) {
        // A plain-text send intent that carries a greeting line followed by the short link. It is
        // wrapped in a chooser, so the user picks the target app each time.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Firebase Deep Link");
        intent.putExtra(Intent.EXTRA_TEXT, "Hey there! checkout my post on DogBook \n"+ deepLink);

        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share via"));
    }
}
