/*
 * Drives the main news feed list. It keeps one list of Post rows in which a header, ad slots, a
 * trailing loading row and real posts are told apart by item type, and it builds the matching
 * holder for each type. Pages come from PostManager through loadNext. A zero date starts over by
 * clearing the list, while binding a row near the end appends a loading row and asks for the page
 * after the last loaded date. Each result gets a header row once, tracked by the static
 * isHeaderAdded flag, has ad rows woven in and is appended. Clicks on post rows are turned into
 * posts or ids and handed to the Callback.
 */
package com.mm.dogidentifier.feed.adapters;

import static com.mm.dogidentifier.feed.enums.ItemType.ADS;
import static com.mm.dogidentifier.feed.enums.ItemType.HEADER;
import static com.mm.dogidentifier.feed.enums.ItemType.ITEM;
import static com.mm.dogidentifier.feed.enums.ItemType.LOAD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.adapters.holders.AdsViewHolder;
import com.mm.dogidentifier.feed.adapters.holders.HeaderViewHolder;
import com.mm.dogidentifier.feed.adapters.holders.LoadViewHolder;
import com.mm.dogidentifier.feed.adapters.holders.PostViewHolder;
import com.mm.dogidentifier.feed.controllers.LikeController;
import com.mm.dogidentifier.feed.models.Featured;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.models.PostListResult;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostListChangedListener;
import com.mm.dogidentifier.feed.utils.PreferencesUtil;
import com.mm.dogidentifier.feed.views.NewsFeedFragment;
import com.mm.dogidentifier.feed.views.customViews.CustomLinearLayout;
import com.mm.dogidentifier.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class PostsAdapter extends BasePostsAdapter {
    private Activity mainActivity;
    /**
     * Static, so every instance shares it. The constructor and a refresh reset it, and the first
     * page result after that sets it when it prepends the header row.
     */
    public static boolean isHeaderAdded = false;
    private SwipeRefreshLayout swipeContainer;

    private PostManager postManager;
    private ProfileManager profileManager;
    /**
     * Created date of the last item in the latest result; the next page is requested with one less
     * than this value.
     */
    private long lastLoadedItemCreatedDate;
    /**
     * Stops a second page load from starting while one is in flight; it is cleared when a result
     * or a cancellation arrives.
     */
    private boolean isLoading = false;
    /**
     * Taken from each result; once it is false, binding near the end no longer triggers a load.
     */
    private boolean isMoreDataAvailable = true;
    private NewsFeedFragment mainNewsFeedFragment;
    public static final String TAG = PostsAdapter.class.getSimpleName();
    private Callback callback;
    private TrendingPostAdapter.OnItemClickListener onItemClickListener;
    private DogProfileManager dogProfileManager;

    public PostsAdapter(Activity mainActivity, SwipeRefreshLayout swipeContainer,
                        NewsFeedFragment mainNewsFeedFragment,
                        PostManager postManager,
                        ProfileManager profileManager,
                        TrendingPostAdapter.OnItemClickListener onItemClickListener,
                        DogProfileManager dogProfileManager) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.swipeContainer = swipeContainer;
        this.mainNewsFeedFragment = mainNewsFeedFragment;
        this.postManager = postManager;
        this.profileManager = profileManager;
        this.onItemClickListener = onItemClickListener;
        initRefreshLayout();
        // Stable ids rely on getItemId, which hashes each row's post id.
        setHasStableIds(true);
        isHeaderAdded = false;
        this.dogProfileManager = dogProfileManager;
    }

    private void initRefreshLayout() {
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(this::onRefreshAction);
        }
    }

    private void onRefreshAction() {
        // A refresh with no network stops the spinner at once and shows a message instead of
        // loading.
        if (NetworkUtil.isNetWorkAvailable(activity)) {
            loadFirstPage();
            // Resetting the header flag lets the next delivered result prepend a header row again,
            // since a zero-date load clears the list.
            isHeaderAdded = false;
            cleanSelectedPostInformation();
        } else {
            swipeContainer.setRefreshing(false);
            mainNewsFeedFragment.showFloatButtonRelatedSnackBar(R.string.internet_connection_failed);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than ads, item or load falls back to the header layout.
        if (viewType == ADS.getTypeCode()) {
            return new AdsViewHolder(inflater.inflate(R.layout.add_root, parent, false));
        }
        if (viewType == ITEM.getTypeCode()) {
            return new PostViewHolder(inflater.inflate(R.layout.post_item_list_view, parent, false), createOnClickListener(), activity);
        }
        if (viewType == LOAD.getTypeCode()) {
            return new LoadViewHolder(inflater.inflate(R.layout.loading_view, parent, false));
        }
        // The header holder receives the callback value at the moment it is created, so
        // setCallback must run before the first header is created or the holder gets null.
        return new HeaderViewHolder(inflater.inflate(R.layout.fragment_featured, parent, false),
                mainActivity, postManager, profileManager, onItemClickListener, callback);
    }


    private PostViewHolder.OnClickListener createOnClickListener() {
        return new PostViewHolder.OnClickListener() {
            @Override
            public void onItemClick(int selectedPostPosition, View view) {
                if (callback != null) {
                    // Remembered so that removeSelectedPost can drop this row later.
                    PostsAdapter.this.selectedPostPosition = selectedPostPosition;
                    callback.onItemClick(getItemByPosition(selectedPostPosition), view);
                }
            }

            @Override
            public void onLikeClick(LikeController likeController, int selectedPostPosition) {
                likeController.handleLikeClickAction(getItemByPosition(selectedPostPosition));
            }

            @Override
            public void onAuthorClick(int clickedPostPosition, View view) {
                if (callback != null) {
                    callback.onAuthorClick(getItemByPosition(clickedPostPosition).getAuthorId(), view);
                }
            }

            @Override
            public void onAuthorNameClick(int clickedPostPosition, View view) {
                if (callback != null) {
                    callback.onAuthorNameClick(getItemByPosition(clickedPostPosition).getAuthorId(), view);
                }
            }

            @Override
            public void onShareClick(int clickedPostPosition, View view) {
                callback.onShareClick(getItemByPosition(clickedPostPosition), view);
            }

            @Override
            public void onPostFollowClick(int clickedPostPosition, TextView followersTv,
                                          CustomLinearLayout jumpingBehaviorView) {
                callback.onPostFollowClick(getItemByPosition(clickedPostPosition).getId(),
                        followersTv, jumpingBehaviorView);
            }

            @Override
            public void onFollowersCountClick(int postPosition) {
                callback.onFollwersCount(getItemByPosition(postPosition).getId());
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Prefetch trigger: with 40 rows, binding any position from 30 on starts the next page,
        // but only if more data exists and no load is running.
        if (position >= getItemCount() - 10 && this.isMoreDataAvailable && !this.isLoading) {
            // Posting to the window's handler moves the list change and notify calls out of the
            // current bind, because RecyclerView does not allow adapter changes while it is
            // computing a layout.
            activity.getWindow().getDecorView().getHandler().post(() -> {
                // Several near-end rows bound in one layout pass each post this task; only the
                // first one loads the page.
                if (this.isLoading) return;
                if (NetworkUtil.isNetWorkAvailable(App.getInstance())) {
                    this.isLoading = true;
                    // A LOAD row is appended as the progress indicator; hideProgress removes it
                    // when the result or cancellation arrives.
                    postList.add(new Post(LOAD));
                    this.notifyItemInserted(postList.size() - 1);
                    loadNext(this.lastLoadedItemCreatedDate - 1);
                } else {
                    mainNewsFeedFragment.showFloatButtonRelatedSnackBar(R.string.internet_connection_failed);
                }
            });
        }
        // Loading rows bind nothing, and position 0 binds only when it is the header; every other
        // row is a post or an ad.
        if (getItemViewType(position) == LOAD.getTypeCode() || position == 0) {
            if (getItemViewType(position) == HEADER.getTypeCode()) {
                if (position == 0) {
                    ((HeaderViewHolder) holder).bindData();
                }
            }
        } else {
            if (getItemViewType(position) == ITEM.getTypeCode()) {
                Post post = postList.get(position);
                ((PostViewHolder) holder).bindData(post);
            } else {
                ((AdsViewHolder) holder).bindData(activity, postList.get(position));
            }
        }
    }


    /**
     * Refreshes every row rather than a range, then frees the loading guard for the next page.
     */
    private void addList(List<Post> postItems) {
        postList.addAll(postItems);
        notifyDataSetChanged();
        this.isLoading = false;
    }

    public void loadFirstPage() {
        // A zero date marks the first page: the result handler clears the current list before
        // appending.
        loadNext(0L);
        PostManager.getInstance(mainNewsFeedFragment.getContext()).clearNewPostsCounter();
    }

    private void loadNext(long itemCreatedDate) {
        // With no earlier successful load and no network there is nothing to show, so the load is
        // dropped and the caller is told loading finished.
        if (!PreferencesUtil.isPostWasLoadedAtLeastOnce(mainNewsFeedFragment.getContext()) && !NetworkUtil.isNetWorkAvailable(activity)) {
            mainNewsFeedFragment.showFloatButtonRelatedSnackBar(R.string.internet_connection_failed);
            hideProgress();
            callback.onListLoadingFinished();
            return;
        }
        OnPostListChangedListener<Post> onPostListChangedListener = new OnPostListChangedListener<Post>() {
            @Override
            public void onListChanged(PostListResult result) {
                PostsAdapter.this.lastLoadedItemCreatedDate = result.getLastItemCreatedDate();
                PostsAdapter.this.isMoreDataAvailable = result.isMoreDataAvailable();

                List<Post> postItems = result.getPosts();
                // Only the first result after a reset gets the header, inserted at index 0 of the
                // incoming page.
                if (!isHeaderAdded) {
                    postItems.add(0, new Post(HEADER));
                    isHeaderAdded = true;
                }
                // Clearing happens here, once the result has arrived, so the old rows stay on
                // screen until the new first page is ready.
                if (itemCreatedDate == 0) {
                    postList.clear();
                    notifyDataSetChanged();
                    swipeContainer.setRefreshing(false);
                }
                hideProgress();
                if (!postItems.isEmpty()) {
                    List<Post> list = new ArrayList<>();
                    // Insert an ad slot before the second item and before every fourth item after it
                    for (int i = 0; i < postItems.size(); i++) {
                        // Example: a first page of a header plus 8 posts (indices 0 to 8) gets ads
                        // before indices 1, 4 and 8, giving H, A, p1, p2, p3, A, p4 to p7, A, p8.
                        // Later pages have no header, so their ads land before the second, fifth
                        // and ninth posts.
                        if (i > 0 && (i == 1 || (i % 4) == 0)) {
                            list.add(new Post(ADS));
                        }
                        list.add(postItems.get(i));
                    }
                    postItems.clear();
                    postItems.addAll(list);
                    addList(postItems);
                    // Recorded so that later loads may go ahead offline past the check at the
                    // start of loadNext.
                    if (!PreferencesUtil.isPostWasLoadedAtLeastOnce(App.getInstance())) {
                        PreferencesUtil.setPostWasLoadedAtLeastOnce(App.getInstance(), true);
                    }
                } else {
                    // An empty page adds nothing but still frees the loading guard.
                    isLoading = false;
                }
                callback.onListLoadingFinished();
            }

            @Override
            public void onCanceled(String errorMessage) {
                // Cancellation removes the loading row and frees the guard, so a later bind near
                // the end can try again.
                hideProgress();
                isLoading = false;
                callback.onCanceled(errorMessage);
            }
        };
        PostManager.getInstance(activity).getPostsList(onPostListChangedListener, itemCreatedDate);
    }

    /**
     * Receives feed events. The featured, create-post, premium and see-all methods are not called
     * in this adapter; the instance is handed to each header holder instead.
     */
    public interface Callback {
        void onItemClick(Post post, View view);

        void onListLoadingFinished();

        void onCanceled(String errorMessage);

        void onAuthorClick(String authorId, View view);

        void onAuthorNameClick(String authorId, View view);

        void onShareClick(Post post, View view);

        void onPostFollowClick(String postId, TextView followersTv, CustomLinearLayout jumpingBehaviorView);

        void onFeaturedRecyclerViewItemClick(Featured featuredImages);

        void onFeaturedRecyclerViewFirstItemClick();

        void onFollwersCount(String postId);

        void onSeeAllFeatured(List<Featured> featuredList);

        void onCreatePost();

        void onPremiumClick();

        void onSeeAllTrending(List<Post> trending, View view);

    }

    private void hideProgress() {
        // Only a trailing LOAD row is removed. After the removal the list size equals the removed
        // row's index, which is the value notifyItemRemoved receives.
        if (!postList.isEmpty() && getItemViewType(postList.size() - 1) == LOAD.getTypeCode()) {
            postList.remove(postList.size() - 1);
            notifyItemRemoved(postList.size());
        }
    }


    public void removeSelectedPost() {
        // Removes the row at the position recorded by the most recent item click.
        postList.remove(selectedPostPosition);
        notifyItemRemoved(selectedPostPosition);
    }

    @Override
    public long getItemId(int position) {
        // Header, ad and loading rows pass through here too, so every row needs a non-null id for
        // this hash.
        return getItemByPosition(position).getId().hashCode();
    }
}
