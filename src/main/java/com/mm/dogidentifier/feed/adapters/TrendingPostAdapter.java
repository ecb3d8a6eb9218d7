/*
 * Binds a list of trending posts to rows that show each post's image, its author's avatar, its
 * like count, a shortened title and its rank. The post image loads directly during binding. The
 * author avatar loads only after ProfileManager delivers the profile to a listener built per row.
 * Each row's click is forwarded to the listener supplied at construction.
 */
package com.mm.dogidentifier.feed.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListenerSimple;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.feed.views.customViews.CircularImageView;

import java.util.List;

public class TrendingPostAdapter extends RecyclerView.Adapter<TrendingPostAdapter.ViewHolder> {

    private static final String TAG = TrendingPostAdapter.class.getSimpleName();


    private List<Post> list;
    private ProfileManager profileManager;

    private OnItemClickListener onItemClickListener;

    private PostManager postManager;
    private Activity context;

    /**
     * The list is stored as given, so later changes to it show up only after the adapter is
     * notified.
     */
    public TrendingPostAdapter(Activity context,List<Post> list, OnItemClickListener onItemClickListener
            , ProfileManager profileManager, PostManager postManager) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
        this.profileManager = profileManager;
        this.postManager = postManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_post_item_listview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Post post = list.get(position);
        holder.bind(post, onItemClickListener);
        // The avatar arrives asynchronously through the listener, which holds the ImageView of the
        // holder bound at this moment.
        profileManager.getProfileSingleValue(post.getAuthorId(), createProfileChangeListener(holder.authorImageView));
        // Glide is given the application instance here, not the activity, so this load is not tied
        // to the activity's lifecycle.
        postManager.loadImageMediumSize(GlideApp.with(App.getInstance()), post.getImageTitle(), holder.postImageView);
        holder.likesCounterTextView.setText(String.valueOf(post.getLikesCount()));

        // Titles longer than 8 characters keep their first 7 plus " ...". For example, "Labrador
        // Retriever" becomes "Labrado ...", while a title of exactly 8 characters is shown whole.
        if(post.getTitle().length()>8) {
            String postTitle = post.getTitle().substring(0, 7);
            holder.titleTextview.setText(postTitle + " ...");
        }
        else
            holder.titleTextview.setText(post.getTitle());

        // The rank is the 1-based adapter position, so the first row shows "#1".
        holder.hashTagTextView.setText("#" +(position+1));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Builds a per-row callback that fills the given avatar view once the author's profile is
     * loaded.
     */
    private OnObjectChangedListener<Profile> createProfileChangeListener(final ImageView imageView) {
        return new OnObjectChangedListenerSimple<Profile>() {
            @Override
            public void onObjectChanged(Profile obj) {
                if (obj != null) {
                    // Skips a missing photo URL, and also skips loading once the activity is
                    // finishing or destroyed, because this Glide request is bound to the activity.
                    if (obj.getPhotoUrl() != null && !context.isFinishing() && !context.isDestroyed()) {
                        ImageUtil.loadImage(GlideApp.with(context), obj.getPhotoUrl(), imageView);
                    }
                }
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView postImageView;
        private CircularImageView authorImageView;
        private TextView likesCounterTextView;
        private TextView titleTextview;
        private TextView hashTagTextView;


        public ViewHolder(View itemView) {
            super(itemView);
            postImageView = itemView.findViewById(R.id.postImageView);
            authorImageView = itemView.findViewById(R.id.authorImageView);
            likesCounterTextView = itemView.findViewById(R.id.likeCounterTextView);
            titleTextview = itemView.findViewById(R.id.postTitleTextView);
            hashTagTextView = itemView.findViewById(R.id.hashTagTextView);
        }


        /**
         * Each bind replaces the row's click handler, so a recycled row reports the post it
         * currently shows.
         */
        public void bind(final Post item, final OnItemClickListener listener) {
            // The third argument is always false for trending rows.
            itemView.setOnClickListener(v -> listener.onItemClick(item, v,false));
        }

    }

    public interface OnItemClickListener {
        void onItemClick(Post post, View view,boolean shouldNavigateToFoodGeo);
    }
}
