/*
 * Shows one user's posts, with a horizontal strip of that user's dogs above them; choosing a dog
 * swaps the main list to that dog's posts, and the "all dogs" row swaps it back. onCreateView sets
 * up every field the other methods use, so none of them may run before it. Post clicks open a
 * details screen with a shared-image transition. Share actions build a Firebase short dynamic
 * link, or open a bottom sheet offering a share or a complaint. Following a post stores a
 * followed-post record and can subscribe to a messaging topic named by the post ID. onDestroyView
 * detaches the dog-list listener.
 */
package com.mm.dogidentifier.feed.main.profile.MyPosts;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.database.ValueEventListener;
import com.mm.dogidentifier.ApplicationHelper;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.DogProfileDrawerAdapter;
import com.mm.dogidentifier.feed.adapters.PostsByDogAdapter;
import com.mm.dogidentifier.feed.adapters.PostsByUserAdapter;
import com.mm.dogidentifier.feed.enums.FollowPostState;
import com.mm.dogidentifier.feed.enums.ProfileStatus;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.main.postFollowers.PostFollwersActivity;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.models.FollowedPost;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.FollowPostManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.views.LoginUserActivity;
import com.mm.dogidentifier.feed.views.customViews.CircularImageView;
import com.mm.dogidentifier.feed.views.customViews.CustomLinearLayout;
import com.mm.dogidentifier.feed.views.customViews.FollowPostHelper;
import com.mm.dogidentifier.managers.DynamicLinkManager;

import java.util.Objects;

public class MyPostsFragment extends Fragment {

    /**
     * Argument key under which the caller passes the ID of the user whose posts and dogs are
     * listed.
     */
    public static final String USER_ID_EXTRA_KEY = "MyPostFragmentKey";
    String userId;

    /**
     * Per-user list; also the adapter that the complaint action reloads and that the "all dogs"
     * row restores.
     */
    PostsByUserAdapter adapter;
    /**
     * Replaced by a new instance each time a dog is picked in the strip.
     */
    PostsByDogAdapter postsByDogAdapter;
    PostManager postManager;
    RecyclerView recyclerView;
    RecyclerView dogRecyclerView;
    DogProfileManager dogProfileManager;
    LinearLayout noPostYetLayout;
    ProgressBar progressBar;
    Activity activity;
    private FollowPostManager followPostManager;
    /**
     * A single sheet reused for every post; showBottomSheetDialog replaces its content before each
     * show.
     */
    BottomSheetDialog listBottomSheetDialog;
    LinearLayout allDogLayout;
    DogProfileDrawerAdapter smallAdapter;
    /**
     * Kept so onDestroyView can close the dog-list subscription started in onCreateView.
     */
    ValueEventListener dogsListener;
    /**
     * Root of the inflated layout; showBottomSheetDialog reads a view from it after onCreateView
     * returns.
     */
    View view;

    public MyPostsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_posts, container, false);
        activity = getActivity();
        listBottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.AppBottomSheetDialogTheme);
        postManager = PostManager.getInstance(activity);
        recyclerView = view.findViewById(R.id.recycler_view);
        dogRecyclerView = view.findViewById(R.id.dogsRecyclerView);
        dogProfileManager = DogProfileManager.getInstance(activity);
        allDogLayout = view.findViewById(R.id.allDogLayout);
        noPostYetLayout = view.findViewById(R.id.noPostYetLayout);
        progressBar = view.findViewById(R.id.postsProgressBar);
        this.followPostManager = FollowPostManager.getInstance(activity);

        // With no arguments, or with no value under the key, userId stays null and the early
        // return below applies.
        if (getArguments() != null) userId = getArguments().getString(USER_ID_EXTRA_KEY);
        // Callbacks for the per-dog adapter; sharing from here goes straight to a dynamic link,
        // without the bottom sheet used by the per-user list.
        PostsByDogAdapter.CallBack callBack = new PostsByDogAdapter.CallBack() {
            @Override
            public void onItemClick(Post post, View view) {
                openPostDetailsActivity(post, view);
            }

            @Override
            public void onShareClick(String postId, View view) {
                createDynamicLink(postId);
            }

            @Override
            public void onPostsListChanged(int postsCount) {

            }

            @Override
            public void onPostLoadingCanceled() {

            }
        };
        // Selecting a dog builds a fresh per-dog adapter keyed by the dog's ID, puts it in the
        // main list and starts its load, so the main list always shows the last choice.
        smallAdapter = new DogProfileDrawerAdapter(activity, dogProfileManager, new DogProfileDrawerAdapter.CallBack() {
            @Override
            public void onDogSelected(DogProfile mProfile) {
                postsByDogAdapter = new PostsByDogAdapter(activity, mProfile.getId(), callBack);
                recyclerView.setAdapter(postsByDogAdapter);
                postsByDogAdapter.loadPosts();
            }
        });
        // Without a user ID the fragment returns its bare layout: the dog adapter exists but is
        // never attached, and no posts or dogs are loaded.
        if (userId == null || userId.isEmpty()) return view;

        adapter = new PostsByUserAdapter(getActivity(), userId);
        adapter.setCallBack(new PostsByUserAdapter.CallBack() {
            @Override
            public void onItemClick(Post post, View view) {
                openPostDetailsActivity(post, view);
            }

            // Toggles between the list and the "no posts yet" layout; a count of 0 hides the list,
            // and any positive count shows it.
            @Override
            public void onPostsListChanged(int postsCount) {
                if (postsCount > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noPostYetLayout.setVisibility(View.INVISIBLE);
                } else {
                    recyclerView.setVisibility(View.INVISIBLE);
                    noPostYetLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onShareClick(Post post, View view) {
                showBottomSheetDialog(post);
            }

            @Override
            public void onFollowersCountClick(String postId) {
                Intent intent = new Intent(MyPostsFragment.this.activity, PostFollwersActivity.class);
                intent.putExtra("postId", postId);
                MyPostsFragment.this.activity.startActivity(intent);
            }

            @Override
            public void onFollowButtonClick(String postId, TextView followersCountTextView, CustomLinearLayout layout) {
                FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
                // state 1: the post is currently followed
                if (layout.getState() == 1) {
                    FollowPostHelper.setFollowPostState(layout, followersCountTextView, FollowPostState.UN_FOLLOW_STATE);
                    // The followed-post record is removed under the post ID joined to the user ID,
                    // e.g. post "p1" and user "u9" give "p1u9". With no signed-in user only the
                    // removal is skipped; the unfollow look, the topic unsubscribe and the state
                    // change still happen.
                    if (mUser != null) removePostFromFollowList(postId + mUser.getUid());
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(postId);
                    layout.setState(FollowPostState.UN_FOLLOW_STATE);
                } else if (checkAuthorization()) {
                    // Only a signed-in user with a profile follows; anyone else is sent to login
                    // by checkAuthorization and the button keeps its look.
                    addPostToFollowList(postId);
                    FollowPostHelper.setFollowPostState(layout, followersCountTextView, FollowPostState.FOLLOW_STATE);
                    layout.setState(FollowPostState.FOLLOW_STATE);
                    // The notification prompt appears only after following, and subscribing to the
                    // topic is left to the user's choice there.
                    showNotificationSubscribeDialog(postId);
                }
            }

            @Override
            public void onPostLoadingCanceled() {

            }
        });

        // get dogs list
        dogRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        dogRecyclerView.setAdapter(smallAdapter);
        // The dog list is fetched for the same userId, and each result replaces the strip's whole
        // list.
        dogsListener = dogProfileManager.getDogsList(mList -> smallAdapter.setList(mList), userId);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        adapter.loadPosts();
        // Puts the per-user adapter back after a dog was chosen, and reloads it.
        allDogLayout.setOnClickListener(v -> {
            recyclerView.setAdapter(adapter);
            adapter.loadPosts();
        });
        return view;
    }

    /**
     * Passes the post ID and asks the details screen to animate the author view; the request code
     * is 1.
     */
    public void openPostDetailsActivity(Post post, View view) {
        Intent intent = new Intent(activity, PostDetailsActivity.class);
        intent.putExtra(PostDetailsActivity.POST_ID_EXTRA_KEY, post.getId());
        intent.putExtra(PostDetailsActivity.AUTHOR_ANIMATION_NEEDED_EXTRA_KEY, true);
        // On Lollipop and later, the image view inside the tapped item is shared into the new
        // screen under the transition name from resources; older versions simply start the
        // activity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View postImageView = view.findViewById(R.id.postImageView);
            Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(activity, new Pair<View, String>(postImageView, getString(R.string.post_image_transition_name))).toBundle();
            startActivityForResult(intent, 1, bundle);
        } else startActivityForResult(intent, 1);
    }

    /**
     * The deep link is the fixed URL base plus the post ID, built for minimum app version 0; the
     * toast shows at once because the short link is created asynchronously.
     */
    private void createDynamicLink(String id) {
        Uri content = Uri.parse("https://links.example/postId/" + id);
        buildDeepLink(content, 0);
        Toast.makeText(activity, activity.getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a long dynamic link under the resource domain prefix, then passes that long link's
     * URI as the target of a second request that adds title and description tags and asks for a
     * short link. Sharing happens only in the completion listener; it is tied to the activity, so
     * it is not called after that activity stops.
     */
    public void buildDeepLink(Uri deepLink, int minVersion) {
        String domain = getString(R.string.dynamic_links_uri_prefix);
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setDomainUriPrefix(domain)
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setMinimumVersion(minVersion).build())
                .setLink(deepLink)
                .buildDynamicLink();


        Uri dynamicLinkUri = dynamicLink.getUri();
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(dynamicLinkUri)
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle("DogBook post").setDescription("Checkout my Cute Dog post").build())
                .setDomainUriPrefix(domain)
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, task -> {
                    // On failure nothing is shared, and the user is told so after the earlier
                    // "please wait" toast.
                    if (task.isSuccessful()) {
                        String shortLink = task.getResult().getShortLink().toString();
                        shareDeepLink(shortLink);
                        task.getResult().getPreviewLink();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Opens the system chooser with a plain-text message that ends with the short link.
     */
    private void shareDeepLink(String deepLink) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Firebase Deep Link");
        String desc = "Hey there! checkout my post on DogBook \n" + deepLink;
        intent.putExtra(Intent.EXTRA_TEXT, desc);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share via"));
    }
    /**
     * A toast is shown only on success; a failed removal gives no message here, while the button
     * has already changed to unfollowed.
     */
    private void removePostFromFollowList(String id) {
        FollowPostManager.getInstance(activity).removeFollowedPost(id, task -> {
            if (task.isSuccessful())
                Toast.makeText(activity, getString(R.string.post_unfollowed_message), Toast.LENGTH_SHORT).show();
        });
    }
    /**
     * Checks authorization again, so a direct call from a signed-out state opens login and stores
     * nothing. The record links the post to the current Firebase user ID; the outcome is only
     * reported by toast and does not undo the button state.
     */
    private void addPostToFollowList(String postId) {
        if (checkAuthorization()) {
            FollowedPost followedPost = new FollowedPost();
            followedPost.setPostId(postId);
            followedPost.setUserId(FirebaseAuth.getInstance().getUid());
            followPostManager.addFollowedPost(followedPost, task -> {
                if (task.isSuccessful())
                    Toast.makeText(activity, activity.getString(R.string.followed_success), Toast.LENGTH_SHORT).show();
                else {
                    task.getException();
                    Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Asks whether to turn on notifications for the post just followed, in a titleless, full-width
     * dialog with a transparent window background.
     */
    private void showNotificationSubscribeDialog(String postId) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches do not close it; only the yes and no buttons do.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        CircularImageView itemIV = dialog.findViewById(R.id.circularImageView);
        Glide.with(this).load(R.drawable.notifications_dialogue_icon).into(itemIV);

        dialog.findViewById(R.id.noTextView).setOnClickListener(v -> {
            if (dialog.isShowing()) dialog.dismiss();
        });
        // Subscribes to the messaging topic named by the post ID, the same topic the unfollow path
        // leaves; the dialog closes at once, and the toast appears only if the subscription
        // succeeds.
        dialog.findViewById(R.id.yesTextView).setOnClickListener(v -> {
            FirebaseMessaging.getInstance().subscribeToTopic(postId)
                    .addOnSuccessListener(result -> Toast.makeText(activity, "Notifications on", Toast.LENGTH_LONG).show());
            if (dialog.isShowing()) dialog.dismiss();
        });
        dialog.show();
    }
    /**
     * Has a side effect: for NOT_AUTHORIZED or NO_PROFILE it opens the login screen and returns
     * false; any other status returns true.
     */
    public boolean checkAuthorization() {
        ProfileStatus profileStatus = ProfileManager.getInstance(activity).checkProfile();
        if (profileStatus.equals(ProfileStatus.NOT_AUTHORIZED) || profileStatus.equals(ProfileStatus.NO_PROFILE)) {
            startLoginUserActivity();
            return false;
        } else return true;
    }
    private void startLoginUserActivity() {
        Intent intent = new Intent(activity, LoginUserActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Inflates the sheet against a parent from the fragment layout without attaching it, then
     * clears its background: alpha 0 before Lollipop, a transparent color after.
     */
    private void showBottomSheetDialog(Post post) {
        View bottomSheetView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bottom_sheet_home,
                view.findViewById(R.id.addImageLayoutBottomSheet), false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            bottomSheetView.getBackground().setAlpha(0);
        else
            bottomSheetView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

        // This share path uses DynamicLinkManager with the whole post, unlike the per-dog list,
        // which uses this fragment's createDynamicLink.
        bottomSheetView.findViewById(R.id.ll_share).setOnClickListener(v -> {
            DynamicLinkManager.getInstance().createDynamicLink(post, activity);
            listBottomSheetDialog.dismiss();
        });

        // The complaint dialog opens over the sheet; the sheet closes only after the complaint is
        // confirmed.
        bottomSheetView.findViewById(R.id.ll_complain).setOnClickListener(v -> openComplainDialog(post));

        listBottomSheetDialog.setContentView(bottomSheetView);
        listBottomSheetDialog.show();
    }

    /**
     * Cancel just closes the dialog; only the positive button sends the complaint.
     */
    private void openComplainDialog(Post post) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.add_complain)
                .setMessage(R.string.complain_text)
                .setNegativeButton(R.string.button_title_cancel, null)
                .setPositiveButton(R.string.add_complain, ((dialogInterface, i) -> addComplain(post)));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends the complaint and at once reloads the per-user list and confirms by toast; the shown
     * code does not wait for the send to finish.
     */
    private void addComplain(Post post) {
        postManager.addComplain(post);
        adapter.loadPosts();
        Toast.makeText(activity, "Complaint Sent", Toast.LENGTH_SHORT).show();
        listBottomSheetDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dog-list listener saved in onCreateView, so the strip stops getting updates
        // once the view is gone.
        ApplicationHelper.getDatabaseHelper().closeListener(dogsListener);
    }
}
