/*
 * Fills a RecyclerView of featured posts, using one of two item layouts per row.
 * setFeaturedPostsList swaps in the backing list and redraws. onBindViewHolder loads each row's
 * cover image through PostManager. For rows with a title, it also fills the text and counter views
 * and asks ProfileManager for the author's profile, whose photo arrives later in a listener.
 * Clicks go to the PostsAdapter.Callback, and a stored preference flag decides how position 0 is
 * handled.
 */
package com.mm.dogidentifier.feed.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.Featured;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListenerSimple;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.feed.views.customViews.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.RecipesListViewHolder> {
    private Context mContext;
    private PostsAdapter.Callback callback;
    private PostManager postManager;

    /**
     * Set from the constructor's context argument; the profile listener checks its lifecycle
     * before starting an image load.
     */
    private Activity baseActivity;
    private ProfileManager profileManager;
    private List<Featured> featuredPostsList = new ArrayList<>();
    /**
     * View type codes returned by getItemViewType: FIRST_VIEW for an item whose title is null,
     * REGULAR_VIEW otherwise.
     */
    private final int FIRST_VIEW = 0;
    private final int REGULAR_VIEW = 1;

    /**
     * The same Activity is used as mContext for inflating layouts and as baseActivity for the
     * lifecycle check in the profile listener.
     */
    public SliderAdapter(PostManager postManager, Activity context, PostsAdapter.Callback callback, ProfileManager profileManager, Activity activity) {
        mContext = context;
        this.postManager = postManager;
        this.callback = callback;
        this.profileManager = profileManager;
        this.baseActivity = context;

    }

    @NonNull
    @Override
    public RecipesListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // REGULAR_VIEW rows get featured_item; any other type, which here means FIRST_VIEW, gets
        // featured_item_first_layout.
        if (viewType == REGULAR_VIEW)
            return new RecipesListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.featured_item, parent, false));
        return new RecipesListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.featured_item_first_layout, parent, false));

    }

    /**
     * Populates the item view with the featured post at the given position.
     *
     * @param holder   the view holder to fill
     * @param position the position of the featured post
     */
    @Override
    public void onBindViewHolder(@NonNull RecipesListViewHolder holder, int position) {
        // Rows with a null title only get the cover image; the author photo, title, description
        // and counters are filled only for titled rows.
        if (getItemViewType(position) == FIRST_VIEW) {
            postManager.loadImageFeaturedImage(GlideApp.with(App.getInstance()),featuredPostsList.get(position).getImageTitle(),holder.imageView);
        } else {
            postManager.loadImageFeaturedImage(GlideApp.with(App.getInstance()), featuredPostsList.get(position).getImageTitle(),holder.imageView);
            // The text and author image go into this card's own holder.
            profileManager.getProfileSingleValue(featuredPostsList.get(position).getAuthorId(), createProfileChangeListener(holder.featuredPostAutherImage));
            holder.featuredPostTitleTextView.setText(featuredPostsList.get(position).getTitle());
            holder.featuredPostDescTextView.setText(featuredPostsList.get(position).getDescription());
            // Counts are joined to the label as numbers, e.g. a comment count of 5 shows "5
            // Comments".
            holder.featuredCommentsCounterTextView.setText(featuredPostsList.get(position).getCommentsCount() + " Comments");
            holder.featuredLikedCounterTextView.setText(featuredPostsList.get(position).getLikesCount() + " Likes");
            holder.featuredWatcherCounterTextView.setText(featuredPostsList.get(position).getWatchersCount() + " Views");

        }

        // The lambda captures the position passed to this bind, so a click reports the item that
        // sat there when the row was bound.
        holder.itemView.setOnClickListener(view -> {
            // Position 0 is decided by position here, not by the title-based view type. If
            // USER_FEATURED_FIRST_POST is true in preferences (default false), it acts like any
            // other item; otherwise it fires onFeaturedRecyclerViewFirstItemClick instead.
            if (position > 0) {
                callback.onFeaturedRecyclerViewItemClick(featuredPostsList.get(position));
            } else {
                boolean userFeaturedFirstPost = PreferenceManager.getInstance(App.getInstance()).getBoolean(PreferenceManager.Key.USER_FEATURED_FIRST_POST, false);
                if (userFeaturedFirstPost) {
                    callback.onFeaturedRecyclerViewItemClick(featuredPostsList.get(position));
                } else
                    callback.onFeaturedRecyclerViewFirstItemClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return featuredPostsList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A null title marks the special first card; e.g. an item titled "Puppy" gets REGULAR_VIEW
        // (1), one with no title gets FIRST_VIEW (0).
        return featuredPostsList.get(position).getTitle() == null ? FIRST_VIEW : REGULAR_VIEW;
    }


    /**
     * Looks up the row's views by id once when the holder is created, so binding only fills them.
     */
    public class RecipesListViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private CircularImageView featuredPostAutherImage;
        private TextView featuredPostTitleTextView;
        private TextView featuredPostDescTextView;
        private TextView featuredCommentsCounterTextView;
        private TextView featuredLikedCounterTextView;
        private TextView featuredWatcherCounterTextView;

        public RecipesListViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            featuredPostAutherImage = itemView.findViewById(R.id.authorImageView);
            featuredPostTitleTextView = itemView.findViewById(R.id.titleTextView);
            featuredPostDescTextView = itemView.findViewById(R.id.detailsTextView);
            featuredCommentsCounterTextView = itemView.findViewById(R.id.commentsCountTextView);
            featuredWatcherCounterTextView = itemView.findViewById(R.id.watcherCounterTextView);
            featuredLikedCounterTextView = itemView.findViewById(R.id.likeCounterTextView);
        }

    }

    /**
     * Builds the callback ProfileManager calls with the author's profile. It loads the photo only
     * when the profile and its photo URL are non-null and baseActivity is neither finishing nor
     * destroyed, so Glide is not started on a dead activity.
     */
    private OnObjectChangedListener<Profile> createProfileChangeListener(ImageView authorImageView) {
        return new OnObjectChangedListenerSimple<Profile>() {
            @Override
            public void onObjectChanged(Profile obj) {
                if (obj != null && obj.getPhotoUrl() != null) {
                    if (!baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
                        ImageUtil.loadImage(GlideApp.with(baseActivity), obj.getPhotoUrl(), authorImageView);
                    }
                }
            }
        };

    }

    /**
     * The list held until now is emptied, then the adapter keeps the passed list object itself
     * rather than a copy. notifyDataSetChanged makes every visible row rebind from it.
     */
    public void setFeaturedPostsList(List<Featured> postsList) {
        this.featuredPostsList.clear();
        this.featuredPostsList = postsList;
        notifyDataSetChanged();

    }


}
