/*
 * Binds trending posts into cards showing image, title, description, counters, relative date,
 * author name and photo, plus like and follow controls. Each bind starts several asynchronous
 * lookups whose callbacks write into the holder later: the author profile from ProfileManager, the
 * current user's like from PostManager, and the follow state or follower count from
 * FollowPostManager. The post is stored as a tag on the name view so a late profile callback can
 * tell whether the holder still shows that post. Taps, shares, follow taps and follower-count taps
 * are forwarded to the caller's OnItemClickListener.
 */
package com.mm.dogidentifier.feed.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.controllers.LikeController;
import com.mm.dogidentifier.feed.enums.FollowPostState;
import com.mm.dogidentifier.feed.models.Like;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.FollowPostManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListenerSimple;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectExistListener;
import com.mm.dogidentifier.feed.utils.FormatterUtil;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.feed.utils.Utils;
import com.mm.dogidentifier.feed.views.customViews.CircularImageView;
import com.mm.dogidentifier.feed.views.customViews.CustomLinearLayout;
import com.mm.dogidentifier.feed.views.customViews.FollowPostHelper;

import java.util.List;

public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.ViewHolder> {
    private static final String TAG = TrendingPostAdapter.class.getSimpleName();

    private Activity context;
    /**
     * Held by reference as passed in; getItemCount and getItemByPosition read it directly.
     */
    private List<Post> list;
    private OnItemClickListener onItemClickListener;
    private ProfileManager profileManager;
    private PostManager postManager;
    private LikeController likeController;


    /**
     * likeController is not set here; onBindViewHolder creates a new one for each row it binds.
     */
    public TrendingAdapter(Activity context, List<Post> list, OnItemClickListener onItemClickListener, ProfileManager profileManager, PostManager postManager) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
        this.profileManager = profileManager;
        this.postManager = postManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item_trending_list_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Post post = list.get(position);
        // bind sets an item click listener; the one set further down on itemView replaces it with
        // the same onItemClick call.
        holder.bind(post, onItemClickListener);
        // The tag ties this holder to the post. The profile callback compares it by identity, so a
        // response for a post the recycled holder no longer shows is ignored.
        holder.autherProfileName.setTag(post);
        profileManager.getProfileSingleValue(post.getAuthorId(), createProfileChangeListener(holder.authorImageView, post, holder.autherProfileName));
        postManager.loadImageMediumSize(GlideApp.with(App.getInstance()), post.getImageTitle(), holder.postImageView);
        holder.likesCounterTextView.setText(String.valueOf(post.getLikesCount()));
        // Titles longer than 8 characters are cut to 7 plus " ...", so "Golden Retriever" becomes
        // "Golden  ...". This text is replaced a few lines below by the newline-stripped title.
        if (post.getTitle().length() > 8)
            holder.titleTextview.setText(post.getTitle().substring(0, 7) + " ...");
        else
            holder.titleTextview.setText(post.getTitle());
        // The rank is one-based: position 0 reads "#1 top Trending".
        holder.trendingTagTextView.setText("#" + (position + 1) + " top Trending");
        // likeController is a single adapter field that is replaced on every bind, so the like
        // callback below is handed this row's controller.
        likeController = new LikeController(context, post, holder.likesCounterTextView, holder.likesImageView, true);

        // Title and description pass through removeNewLinesDividers, so each shows at most 300
        // characters with newlines turned into spaces.
        String title = removeNewLinesDividers(post.getTitle());
        holder.titleTextview.setText(title);

        String description = removeNewLinesDividers(post.getDescription());
        holder.detailsTextView.setText(description);

        // This replaces the bare count set earlier with the count, a space and the localized likes
        // string.
        holder.likesCounterTextView.setText(
                String.valueOf(post.getLikesCount()) + " " + context.getString(R.string.likes));
        holder.commentsCountTextView.setText(
                String.valueOf(post.getCommentsCount()) + " " + context.getString(R.string.comments));

        holder.watcherCounterTextView.setText(
                String.valueOf(post.getWatchersCount()) + " " + context.getString(R.string.views));

        CharSequence relativeTime = FormatterUtil.getRelativeTimeSpanStringShort(
                context, post.getCreatedDate());
        holder.dateTextView.setText(relativeTime);

        // " ago" is appended only when Utils.stringContainsItemFromArray reports no match in the
        // relative time text.
        if (!Utils.stringContainsItemFromArray(String.valueOf(relativeTime))){
            holder.dateTextView.append(" ago");

        }
        postManager.loadImageMediumSize(GlideApp.with(context), post.getImageTitle(), holder.postImageView);
        if (post.getAuthorId() != null)
            profileManager.getProfileSingleValue(post.getAuthorId(), createProfileChangeListener(holder.authorImageView,post,holder.autherProfileName));
        // The like lookup and all follow handling need a signed-in user; with none, the like
        // lookup is skipped and the follow views are not touched.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // The listener gets the controller built for this row, and initLike receives the Like
            // object the lookup reports.
            postManager.hasCurrentUserLikeSingleValue(post.getId(), user.getUid(),
                    createOnLikeObjectExistListener(likeController));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(post, v, false);
            }
        });

        holder.shareImageView.setOnClickListener(view -> {
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onShareClick(post, view);
            }
        });
        // The follow tap hands over the follow text and layout so the listener can update them
        // after acting on the post id.
        holder.followLinearLayout.setOnClickListener(view -> {
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onPostFollowClick(getItemByPosition(position).getId(), holder.followStateTextView, holder.followLinearLayout);
            }
        });
        holder.followerCountView.setOnClickListener(view -> {
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onFollwersCount(getItemByPosition(position).getId());
            }
        });
        if (user != null) {
            // For someone else's post, the follower counter is hidden and the follow button shows
            // whether a follow document exists for this user.
            if (!post.getAuthorId().equals(user.getUid())) {
                holder.followerCountView.setVisibility(View.GONE);

                // The follow document key is the post id followed directly by the user id, e.g.
                // post "p1" and user "u9" give "p1u9". A failed task leaves the button as it was,
                // and a null or missing document counts as not followed.
                FollowPostManager.getInstance(context).isPostFollowed(post.getId() + user.getUid(), task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot result = task.getResult();
                        if (result != null && result.exists()) {
                            // The helper updates the button's look, and setState records the same
                            // state on the layout itself.
                            FollowPostHelper.setFollowPostState(holder.followLinearLayout, holder.followStateTextView, FollowPostState.FOLLOW_STATE);
                            holder.followLinearLayout.setState(FollowPostState.FOLLOW_STATE);
                        } else {
                            FollowPostHelper.setFollowPostState(holder.followLinearLayout, holder.followStateTextView, FollowPostState.UN_FOLLOW_STATE);
                            holder.followLinearLayout.setState(FollowPostState.UN_FOLLOW_STATE);
                        }

                    }
                });
            }
            else {

                //Entery is not visible if current user and post owner are same
                FollowPostHelper.setFollowPostState(holder.followLinearLayout, holder.followStateTextView, FollowPostState.INVISIBLE);

                // The owner sees a follower count instead, equal to the number of follower
                // documents, e.g. 3 documents show "3 Followed". The counter is made visible only
                // when this query succeeds.
                FollowPostManager.getInstance(context).getPostFollowers(post.getId(), task -> {
                    if (task.isSuccessful()){
                    holder.followerCountView.setVisibility(View.VISIBLE);
                    holder.followersCountTextView.setText(task.getResult().getDocuments().size() + " Followed");
                }});
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Profile callback that acts only when the profile and its photo URL are non-null and the name
     * view's tag is still this exact post. The photo load is skipped once the activity is
     * finishing or destroyed, but the name is still set.
     */
    private OnObjectChangedListener<Profile> createProfileChangeListener(ImageView authorImageView, Post post, TextView autherProfileName) {
        return new OnObjectChangedListenerSimple<Profile>() {
            @Override
            public void onObjectChanged(Profile obj) {
                if (obj != null && obj.getPhotoUrl() != null && autherProfileName.getTag() == post) {
                    if (!context.isFinishing() && !context.isDestroyed()) {
                        ImageUtil.loadImage(GlideApp.with(context), obj.getPhotoUrl(), authorImageView);
                    }
                    // Names over 28 characters are shortened to 20 characters plus "..." when the
                    // post has a non-empty dog id, otherwise to 25. A 30-character name on a post
                    // with a dog id shows its first 20 characters and "...". Shorter names are
                    // shown in full either way.
                    if (obj.getUsername().length() > 28) {
                        if (!post.getDogId().isEmpty()) {
                            autherProfileName.setText(obj.getUsername().substring(0, 20) + "..." );
                        } else
                            autherProfileName.setText(obj.getUsername().substring(0, 25) + "...");
                    }
                    else {
                        if (!post.getDogId().isEmpty()){
                            autherProfileName.setText(obj.getUsername());
                        }
                        else
                            autherProfileName.setText(obj.getUsername());
                    }
                }
            }
        };
    }

    /**
     * Caps the text at 300 characters, replaces each "\n" with a space, then trims, e.g. "
     * Good\nboy " becomes "Good boy". The source must be non-null, since length() is called on it.
     */
    private static String removeNewLinesDividers(String source) {
        int charactersCount = source.length() < 300
                ? source.length()
                : 300;
        return source.substring(0, charactersCount).replaceAll("\n", " ").trim();
    }
    /**
     * Wraps the row's controller in a listener that forwards the like lookup's result to initLike.
     */
    private OnObjectExistListener<Like> createOnLikeObjectExistListener(LikeController likeController) {
        return like -> {
            likeController.initLike(like);
        };
    }

    /**
     * Used by the follow and follower-count taps to read the post id at the bound position.
     */
    protected Post getItemByPosition(int position) {
        return list.get(position);
    }

    /**
     * Callbacks supplied by the host. onPostFollowClick receives the follow views so it can update
     * them, and onFollwersCount is fired from the owner's follower counter.
     */
    public interface OnItemClickListener {
        void onItemClick(Post item, View view, boolean isLongClick);
        void onShareClick(Post item, View view);
        void onPostFollowClick(String postID, TextView followStateTextView, CustomLinearLayout followLinearLayout);
        void onFollwersCount(String postID);
    }

    /**
     * Looks up all card views once when the row is created, so binding only fills them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView postImageView;
        private CircularImageView authorImageView;
        private TextView likesCounterTextView;
        private TextView titleTextview;
        private ImageView likesImageView;
        private TextView commentsCountTextView;
        private TextView watcherCounterTextView;
        private TextView dateTextView;
        private TextView detailsTextView;
        private ViewGroup likeViewGroup;
        private TextView autherProfileName;
        private TextView trendingTagTextView;
        private ImageView shareImageView;
        private CustomLinearLayout followLinearLayout;
        private TextView followStateTextView;
        private LinearLayout followerCountView;
        private TextView followersCountTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            postImageView = itemView.findViewById(R.id.postImageView);
            authorImageView = itemView.findViewById(R.id.authorImageView);
            likesCounterTextView =itemView.findViewById(R.id.likeCounterTextView);
            titleTextview = itemView.findViewById(R.id.titleTextView);
            postImageView = itemView.findViewById(R.id.postImageView);
            likesImageView = itemView.findViewById(R.id.likesImageView);
            commentsCountTextView = itemView.findViewById(R.id.commentsCountTextView);
            watcherCounterTextView = itemView.findViewById(R.id.watcherCounterTextView);
            dateTextView = itemView.findViewById(R.id.msg_textView);
            detailsTextView = itemView.findViewById(R.id.detailsTextView);
            authorImageView = itemView.findViewById(R.id.authorImageView);
            likeViewGroup = itemView.findViewById(R.id.likesContainer);
            autherProfileName = itemView.findViewById(R.id.profileName);
            trendingTagTextView=itemView.findViewById(R.id.trendingTagTextView);
            shareImageView=itemView.findViewById(R.id.shareImageView);
            followLinearLayout=itemView.findViewById(R.id.followPostButton);
            followStateTextView=itemView.findViewById(R.id.followStateTextView);
            followerCountView=itemView.findViewById(R.id.followerCountView);
            followersCountTextView=itemView.findViewById(R.id.followersCounterTextView);
        }

        public void bind(final Post item, final OnItemClickListener listener) {
            itemView.setOnClickListener(view -> listener.onItemClick(item, view, false));
        }
    }

}
