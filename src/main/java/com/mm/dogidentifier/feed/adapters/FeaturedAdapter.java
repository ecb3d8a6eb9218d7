/*
 * Binds Featured posts to rows showing the post image, a shortened title and description, a
 * relative creation time, and the author's photo and name. Author data comes asynchronously from
 * ProfileManager. The holder's name view is tagged with the bound post so the callback can check
 * that the row still shows that post before writing to it. Image loads go through PostManager with
 * Glide, and taps reach the OnItemClickListener. The list reference is kept as passed, so the
 * caller owns changes to it.
 */
package com.mm.dogidentifier.feed.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.controllers.LikeController;
import com.mm.dogidentifier.feed.models.Featured;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListenerSimple;
import com.mm.dogidentifier.feed.utils.FormatterUtil;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.feed.utils.Utils;
import com.mm.dogidentifier.feed.views.customViews.CircularImageView;

import java.util.List;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.ViewHolder> {

    private static final String TAG = TrendingPostAdapter.class.getSimpleName();

    private List<Featured> list;
    private Activity context;
    private OnItemClickListener onItemClickListener;
    private ProfileManager profileManager;
    private PostManager postManager;
    private LikeController likeController;

    /**
     * The managers come from the caller rather than being fetched here, so all binds share the
     * instances passed in.
     */
    public FeaturedAdapter(Activity context, List<Featured> list, OnItemClickListener onItemClickListener, ProfileManager profileManager, PostManager postManager) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
        this.profileManager = profileManager;
        this.postManager = postManager;
    }

    @NonNull
    @Override
    public FeaturedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams")
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item_featured_list_view, parent, false);
        return new FeaturedAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Featured post = list.get(position);
        holder.bind(post, onItemClickListener);
        // The tag must be set before the profile requests below. createProfileChangeListener
        // compares it by identity with the post and drops results for a holder that has since been
        // rebound.
        holder.autherProfileName.setTag(post);

        profileManager.getProfileSingleValue(post.getAuthorId(), createProfileChangeListener(holder.authorImageView, post, holder.autherProfileName));
        postManager.loadImageMediumSize(GlideApp.with(App.getInstance()), post.getImageTitle(), holder.postImageView);
        if (post.getTitle().length() > 8) {
            holder.titleTextview.setText(post.getTitle().substring(0, 7) + " ...");
        } else
            holder.titleTextview.setText(post.getTitle());


        // removeNewLinesDividers keeps at most 300 characters and turns line breaks into spaces.
        String title = removeNewLinesDividers(post.getTitle());

        holder.titleTextview.setText(title);

        String details = removeNewLinesDividers(post.getDescription());

        holder.detailsTextView.setText(details);

        CharSequence dateString = FormatterUtil.getRelativeTimeSpanStringShort(context, post.getCreatedDate());
        holder.dateTextView.setText(dateString);
        // " ago" is appended only when Utils.stringContainsItemFromArray returns false for the
        // formatted time.
        if (!Utils.stringContainsItemFromArray(String.valueOf(dateString))) {
            holder.dateTextView.append(" ago");
        }
        postManager.loadImageMediumSize(GlideApp.with(context), post.getImageTitle(), holder.postImageView);

        if (post.getAuthorId() != null)
            profileManager.getProfileSingleValue(post.getAuthorId(), createProfileChangeListener(holder.authorImageView, post, holder.autherProfileName));

        FirebaseAuth.getInstance().getCurrentUser();
        holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(post, v, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Fills in author photo and name once the profile arrives, unless the holder has been reused
     * for another item by then.
     */
    private OnObjectChangedListener<Profile> createProfileChangeListener(ImageView authorImageView, Featured post, TextView autherProfileName) {
        return new OnObjectChangedListenerSimple<Profile>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onObjectChanged(Profile item) {
                // A null profile is ignored. The identity check on the tag rejects results for a
                // post this holder no longer shows.
                if (item != null && autherProfileName.getTag() == post) {
                    // Without a photo URL, neither the photo nor the name is updated.
                    if (item.getPhotoUrl() != null) {

                        // Glide cannot start a load for an activity that is finishing or
                        // destroyed, so only the photo is skipped then; the name is still set.
                        if (!context.isFinishing() && !context.isDestroyed()) {
                            ImageUtil.loadImage(GlideApp.with(context), item.getPhotoUrl(), authorImageView);
                        }

                        // Names longer than 28 characters are cut to 20 characters plus "..." when
                        // the dog id is non-empty, or to 25 otherwise; e.g. a 30-character name
                        // shows as 23 or 28 characters.
                        if (item.getUsername().length() > 28) {
                            if (!post.getDogId().isEmpty()) {
                                autherProfileName.setText(item.getUsername().substring(0, 20) + "...");
                            } else
                                autherProfileName.setText(item.getUsername().substring(0, 25) + "...");
                        } else {
                            if (!post.getDogId().isEmpty()) {
                                autherProfileName.setText(item.getUsername());
                            } else
                                autherProfileName.setText(item.getUsername());
                        }
                    }
                }
            }
        };
    }

    /**
     * Precondition: text is not null. It keeps the first 300 characters, or all of a shorter text,
     * then replaces each newline with a space and trims, so a 450-character text yields at most
     * 300 characters.
     */
    private static String removeNewLinesDividers(String text) {
        int max = 300;
        return (text.substring(0, (text.length() < max ? text.length() : max)).replaceAll("\n", " ").trim());
    }

    /**
     * Looks up the row's views once per inflation so that binds avoid repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView postImageView;
        private CircularImageView authorImageView;
        private TextView likesCounterTextView;
        private TextView titleTextview;
        private TextView dateTextView;
        private TextView detailsTextView;
        private ViewGroup likeViewGroup;
        private TextView autherProfileName;
        private TextView trendingTagTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            postImageView = itemView.findViewById(R.id.postImageView);
            authorImageView = itemView.findViewById(R.id.authorImageView);
            likesCounterTextView = itemView.findViewById(R.id.likeCounterTextView);
            titleTextview = itemView.findViewById(R.id.titleTextView);
            postImageView = itemView.findViewById(R.id.postImageView);
            dateTextView = itemView.findViewById(R.id.msg_textView);
            detailsTextView = itemView.findViewById(R.id.detailsTextView);
            authorImageView = itemView.findViewById(R.id.authorImageView);
            likeViewGroup = itemView.findViewById(R.id.likesContainer);
            autherProfileName = itemView.findViewById(R.id.profileName);
            trendingTagTextView = itemView.findViewById(R.id.trendingTagTextView);
        }

        public void bind(Featured post, OnItemClickListener listener) {
            itemView.setOnClickListener(v -> listener.onItemClick(post, v, false));
        }
    }

    /**
     * isLongClick lets the callback tell a tap from a long press; this adapter only ever passes
     * false.
     */
    public interface OnItemClickListener {
        void onItemClick(Featured item, View view, boolean isLongClick);
    }
}
