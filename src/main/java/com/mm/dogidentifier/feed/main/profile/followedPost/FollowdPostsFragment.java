/*
 * Shows the signed-in user's followed posts in a list and lets them follow or unfollow, open
 * details, view followers, share or report each post. onViewCreated binds the views and managers,
 * then initContent builds the adapter with its callbacks, fetches the user's follow records and
 * loads each referenced post, handing the growing list to the adapter as posts arrive. A follow
 * toggle updates the row at once, then writes or deletes the follow record; following also offers
 * a push subscription on a messaging topic named by the post id. Share and report go through one
 * bottom sheet dialog reused for every post.
 */
package com.mm.dogidentifier.feed.main.profile.followedPost;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.PostsByUserAdapter;
import com.mm.dogidentifier.feed.enums.FollowPostState;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.main.postFollowers.PostFollwersActivity;
import com.mm.dogidentifier.feed.models.FollowedPost;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.FollowPostManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostChangedListener;
import com.mm.dogidentifier.feed.views.customViews.CircularImageView;
import com.mm.dogidentifier.feed.views.customViews.CustomLinearLayout;
import com.mm.dogidentifier.feed.views.customViews.FollowPostHelper;
import com.mm.dogidentifier.managers.DynamicLinkManager;

import java.util.ArrayList;
import java.util.Objects;

public class FollowdPostsFragment extends Fragment {

    private static final String TAG = "FollowdPostsFragment";

    /**
     * Kept from onCreateView so showBottomSheetDialog can look up a layout parent for the sheet it
     * inflates.
     */
    View view;
    PostsByUserAdapter adapter;
    FollowPostManager followPostManager;
    PostManager postManager;
    LinearLayout noPostYetLayout;
    ProgressBar postProgressbar;
    RecyclerView recyclerView;
    RecyclerView dogRecyclerView;
    Activity activity;
    /**
     * Created once per view in onViewCreated; showBottomSheetDialog replaces its content on every
     * share click, so only one sheet exists at a time.
     */
    BottomSheetDialog listBottomSheetDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_followd_posts, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        recyclerView = view.findViewById(R.id.recycler_view);
        dogRecyclerView = view.findViewById(R.id.dogsRecyclerView);
        listBottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.AppBottomSheetDialogTheme);
        followPostManager = FollowPostManager.getInstance(activity);
        postManager = PostManager.getInstance(activity);
        noPostYetLayout = view.findViewById(R.id.noPostYetLayout);
        postProgressbar = view.findViewById(R.id.postProgressbar);
        // Must run last: initContent uses the recycler view, progress bar, empty-state layout and
        // both managers assigned above.
        initContent();
    }

    /**
     * Does nothing when no user is signed in or the uid is empty, leaving the list unset. Also
     * called from addComplain, where it builds a fresh adapter and reloads every followed post.
     */
    private void initContent() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            String userId = firebaseUser.getUid();
            if (!userId.isEmpty()) {
                adapter = new PostsByUserAdapter(getActivity(), userId);
                adapter.setCallBack(new PostsByUserAdapter.CallBack() {
                    @Override
                    public void onItemClick(Post post, View view) {
                        openPostDetailsActivity(post, view);
                    }

                    @Override
                    public void onFollowButtonClick(String postId, TextView followersCountTextView, CustomLinearLayout followContainerLayout) {
                        // Read again at click time rather than captured, so a sign-out since
                        // loading is seen here; with no user, the row still flips to unfollowed
                        // but no record is deleted.
                        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                        // state 1 means the post is currently followed
                        if (followContainerLayout.getState() == 1) {
                            // The row is switched before the server call, so the toggle shows
                            // immediately whatever the call's outcome.
                            FollowPostHelper.setFollowPostState(followContainerLayout, followersCountTextView, FollowPostState.UN_FOLLOW_STATE);
                            // The follow record key is the post id with the uid appended, e.g.
                            // post "p1" and user "u9" give "p1u9", while the messaging topic is
                            // the bare post id.
                            if (firebaseUser != null) removePostFromFollowList(postId + firebaseUser.getUid(), postId);
                            followContainerLayout.setState(FollowPostState.UN_FOLLOW_STATE);
                        } else {
                            // The write is started first but not awaited; the row turns to
                            // followed and the notification prompt opens while the write is still
                            // pending.
                            addPostToFollowList(postId);
                            FollowPostHelper.setFollowPostState(followContainerLayout, followersCountTextView, FollowPostState.FOLLOW_STATE);
                            followContainerLayout.setState(FollowPostState.FOLLOW_STATE);
                            showNotificationSubscribeDialog(postId);
                        }
                    }

                    @Override
                    public void onFollowersCountClick(String postId) {
                        // The followers screen is told which post to list through the "postId"
                        // extra.
                        Intent intent = new Intent(activity, PostFollwersActivity.class);
                        intent.putExtra("postId", postId);
                        startActivity(intent);
                    }

                    @Override
                    public void onShareClick(Post post, View view) {
                        showBottomSheetDialog(post);
                    }

                    @Override
                    public void onPostsListChanged(int itemCount) {

                    }

                    @Override
                    public void onPostLoadingCanceled() {

                    }
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                recyclerView.setAdapter(adapter);
                followPostManager.getFollowedPostsByUser(userId, new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // One list per query result, shared by every per-post callback below: each
                        // arriving post is appended and the whole list is passed to the adapter.
                        // With three follow records the adapter receives lists of size 1, 2 and 3,
                        // in arrival order rather than record order.
                        ArrayList<Post> list = new ArrayList<>();
                        // On a failed query the progress bar stays visible and neither the list
                        // nor the empty state is shown.
                        if (task.isSuccessful()) {
                            postProgressbar.setVisibility(View.INVISIBLE);
                            if (task.getResult().size() > 0) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    FollowedPost followedPost = document.toObject(FollowedPost.class);
                                    // Each follow record holds only a post id, so the full post is
                                    // fetched separately for every record.
                                    postManager.getSinglePostValue(followedPost.getPostId(), new OnPostChangedListener() {
                                        @Override
                                        public void onObjectChanged(Post post) {
                                            list.add(post);
                                            if (!list.isEmpty()) {
                                                recyclerView.setVisibility(View.VISIBLE);
                                                noPostYetLayout.setVisibility(View.INVISIBLE);
                                                adapter.setList(list);
                                            } else {
                                                recyclerView.setVisibility(View.INVISIBLE);
                                                noPostYetLayout.setVisibility(View.VISIBLE);
                                            }

                                        }

                                        @Override
                                        public void onError(String errorText) {
                                            // A post that fails to load is only logged and never
                                            // added, so the list can be shorter than the number of
                                            // follow records.
                                            Log.d("FollowedPostsFragment", "onError: " + errorText);
                                        }
                                    });
                                }
                            } else {
                                // No follow records: the empty-state layout replaces the list.
                                recyclerView.setVisibility(View.INVISIBLE);
                                noPostYetLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * followedPostId is the follow-record key and topic is the messaging topic; they differ. The
     * topic is unsubscribed and the toast shown only after the record is deleted successfully.
     */
    private void removePostFromFollowList(String followedPostId, String topic) {
        FollowPostManager.getInstance(activity).removeFollowedPost(followedPostId, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // The unsubscribe result is only logged, and the toast below is shown without
                    // waiting for it.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG, "removePostFromFollowList: " + task.isSuccessful());
                        }
                    });
                    Toast.makeText(activity, activity.getString(R.string.post_unfollowed_message), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The record pairs the post id with the uid of the current user; a toast reports success or
     * failure of the write.
     */
    private void addPostToFollowList(String postId) {
        FollowedPost followedPost = new FollowedPost();
        followedPost.setPostId(postId);
        followedPost.setUserId(FirebaseAuth.getInstance().getUid());
        followPostManager.addFollowedPost(followedPost, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(activity, activity.getString(R.string.followed_success), Toast.LENGTH_SHORT).show();
                } else {
                    task.getException();
                    Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }


    /**
     * Asks whether to turn on notifications for a post just followed. The dialog is not
     * cancelable, so only its two buttons close it.
     */
    private void showNotificationSubscribeDialog(String postId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_dialog);
        // A transparent window background lets the dialog layout's own shape and corners show.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        // Set after setContentView so the window spans the full width and wraps its content
        // height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CircularImageView circularImageView = dialog.findViewById(R.id.circularImageView);
        Glide.with(this).load(R.drawable.notifications_dialogue_icon).into(circularImageView);
        dialog.findViewById(R.id.noTextView).setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // Yes subscribes to the topic named by the post id; the toast appears only on success, and
        // the dialog closes at once without waiting.
        dialog.findViewById(R.id.yesTextView).setOnClickListener(view -> {
            FirebaseMessaging.getInstance().subscribeToTopic(postId).addOnSuccessListener(unused -> {
                Toast.makeText(activity, activity.getString(R.string.notificationOn), Toast.LENGTH_LONG).show();
            });
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens post details with request code 1. On Lollipop and above the clicked row's post image
     * becomes a shared element, which animates only if the details screen gives its image the same
     * transition name.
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

    /**
     * Inflates a new sheet on every call; the fragment's addImageLayoutBottomSheet view is passed
     * only for layout parameters, since attachToRoot is false.
     */
    private void showBottomSheetDialog(Post post) {
        View sheetView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_bottom_sheet_home,
                view.findViewById(R.id.addImageLayoutBottomSheet),
                false
        );
        // Both branches make the sheet's own background transparent, below Lollipop by zeroing the
        // drawable's alpha, so the dialog theme's background shows instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sheetView.getBackground().setAlpha(0);
        } else {
            sheetView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        }
        LinearLayout shareLayout = sheetView.findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(view -> {
            // Share builds a dynamic link for the post and closes the sheet straight away.
            DynamicLinkManager.getInstance().createDynamicLink(post, activity);
            listBottomSheetDialog.dismiss();
        });
        LinearLayout complainLayout = sheetView.findViewById(R.id.ll_complain);
        complainLayout.setOnClickListener(view -> {
            // The sheet stays open under the confirmation dialog; addComplain closes it only after
            // a confirmed complaint.
            openComplainDialog(post);
        });
        listBottomSheetDialog.setContentView(sheetView);
        listBottomSheetDialog.show();
    }

    private void openComplainDialog(Post post) {
        // requireActivity throws if the fragment is no longer attached. Cancel has a null
        // listener, so it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder
                .setTitle(R.string.add_complain)
                .setMessage(R.string.complain_text)
                .setNegativeButton(R.string.button_title_cancel, null)
                .setPositiveButton(R.string.add_complain, (dialog, which) -> addComplain(post));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the complaint, then reloads the whole list through initContent, which replaces the
     * adapter. The confirmation text is a literal string, not a resource.
     */
    private void addComplain(Post post) {
        postManager.addComplain(post);
        initContent();
        Toast.makeText(activity, "Complaint Sent", Toast.LENGTH_SHORT).show();
        listBottomSheetDialog.dismiss();
    }
}
