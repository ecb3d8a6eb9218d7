/*
 * Builds the feed's header row, which has a slider of today's featured dogs with a page indicator
 * and an auto-scroll timer, one top post from the last 30 days chosen by like count, and a
 * horizontal trending list from the last day. The constructor looks up the views, routes clicks to
 * the PostsAdapter.Callback, shows or hides the premium banner from the "no_ads" preference and
 * starts a looping zoom animation. bindData runs initFeaturedView, which shows a promo-only slider
 * at once and then fills each section as the featured-dog query and the two post-list queries
 * return. The callbacks share featuredList, sliderAdapter, linearLayoutManager and
 * lastScrollPosition, and the slider timer reads these on every tick.
 */
package com.mm.dogidentifier.feed.adapters.holders;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SharedPreferencesManager;
import com.mm.dogidentifier.feed.adapters.PostsAdapter;
import com.mm.dogidentifier.feed.adapters.SliderAdapter;
import com.mm.dogidentifier.feed.adapters.SnapHelperOneByOne;
import com.mm.dogidentifier.feed.adapters.TrendingPostAdapter;
import com.mm.dogidentifier.feed.models.Featured;
import com.mm.dogidentifier.feed.models.PostListResult;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.FeaturedDogManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListenerSimple;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostListChangedListener;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.feed.views.customViews.CircularImageView;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private View view;
    private CircularImageView featuredPostAutherImage;
    private ImageView featuredPostImageView;
    private TextView featuredPostTitleTextView, tv_create_post;
    private TextView featuredPostDescTextView, featuredCommentsCounterTextView, featuredWatcherCounterTextView, featuredLikedCounterTextView, seeAllTextViewFirst, seeAllTextViewSecond;
    RecyclerView featuredRecyclerView, recyclerView;
    private SnapHelperOneByOne snapHelperOneByOne;
    private PostsAdapter.Callback callback;
    /**
     * Reassigned rather than edited on each bind and on each featured-query result, so the see-all
     * click handler reads whichever list is current when it is clicked.
     */
    List<Featured> featuredList;

    private TrendingPostAdapter.OnItemClickListener onItemClickListener;
    private PostManager postManager;
    private ProfileManager profileManager;
    private FeaturedDogManager featuredDogManager;
    /**
     * Both fields hold the constructor's activity argument. baseActivity is the one checked for
     * isDestroyed and isFinishing before the timer restarts and before avatar loads.
     */
    private Activity activity, baseActivity;
    SliderAdapter sliderAdapter;
    PageIndicatorView pageIndicator;
    /**
     * Slider index the timer last scrolled to. It moves forward one step per tick and wraps at the
     * adapter's item count, and bindData does not reset it.
     */
    int lastScrollPosition;
    private ImageView makeYourDogFeaturedImageView;
    private ConstraintLayout cl_premium;
    LinearLayoutManager linearLayoutManager;

    /**
     * One scroller instance is shared by every timer tick, and each tick only changes its target
     * position before starting it.
     */
    LinearSmoothScroller smoothScroller;

    Featured featured;
    /**
     * Kept so that a later successful featured load can cancel the running timer before starting a
     * new one.
     */
    CountDownTimer sliderTimer;

    public HeaderViewHolder(View itemView,
                            Activity activity,
                            PostManager postManager,
                            ProfileManager profileManager,
                            TrendingPostAdapter.OnItemClickListener onItemClickListener,
                            PostsAdapter.Callback callback) {
        super(itemView);
        this.baseActivity = activity;
        this.onItemClickListener = onItemClickListener;
        this.view = itemView;
        this.callback = callback;
        featuredPostAutherImage = itemView.findViewById(R.id.authorImageView);
        featuredPostImageView = itemView.findViewById(R.id.postImageView);
        featuredPostTitleTextView = itemView.findViewById(R.id.titleTextView);
        tv_create_post = itemView.findViewById(R.id.tv_create_post);
        featuredPostDescTextView = itemView.findViewById(R.id.detailsTextView);
        recyclerView = itemView.findViewById(R.id.trendingPostRecyclerView);
        featuredCommentsCounterTextView = itemView.findViewById(R.id.commentsCountTextView);
        featuredWatcherCounterTextView = itemView.findViewById(R.id.watcherCounterTextView);
        featuredLikedCounterTextView = itemView.findViewById(R.id.likeCounterTextView);
        seeAllTextViewFirst = itemView.findViewById(R.id.seeAllTextView);
        seeAllTextViewSecond = itemView.findViewById(R.id.seeAllTextViewSecomd);
        this.postManager = postManager;
        this.profileManager = profileManager;
        // Unlike the post and profile managers, which are passed in, the featured-dog manager is
        // looked up here from the activity.
        this.featuredDogManager = FeaturedDogManager.getInstance(activity);
        this.activity = activity;

        featuredRecyclerView = itemView.findViewById(R.id.featured_recyclerView);
        pageIndicator = itemView.findViewById(R.id.pageIndicator);
        makeYourDogFeaturedImageView = itemView.findViewById(R.id.makeYourDogFeaturedImageView);
        cl_premium=itemView.findViewById(R.id.cl_premium);
        // The pulsing "make your dog featured" image hands its click to the callback and does
        // nothing else here.
        makeYourDogFeaturedImageView.setOnClickListener(view -> {
            callback.onFeaturedRecyclerViewFirstItemClick();
        });

        snapHelperOneByOne = new SnapHelperOneByOne();

        seeAllTextViewFirst.setOnClickListener(v -> {
            // featuredList is null until bindData runs. After that it holds at least the promo card
            // unless the query succeeded with no dogs.
            if (featuredList.size() > 0) {
                callback.onSeeAllFeatured(featuredList);
            }
        });
        tv_create_post.setOnClickListener(v->{
            callback.onCreatePost();
        });


        SharedPreferencesManager prefManager = SharedPreferencesManager
                .getInstance(App.getContext());

        // The premium banner is hidden once ads have been removed
        Boolean removeAd = prefManager.getBoolean("no_ads");
        if(removeAd) cl_premium.setVisibility(View.GONE);
        else cl_premium.setVisibility(View.VISIBLE);
 // Built once in the constructor because each slider tick reuses it, which keeps the tick handler
 // free of allocations.
 smoothScroller = new LinearSmoothScroller(activity) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        cl_premium.setOnClickListener(v->{
callback.onPremiumClick();
        });

        // Starts the endless zoom in/out loop on the featured-promo image as soon as the holder is
        // created.
        setAnimation();
    }

    /**
     * Every call builds a new adapter and issues new queries. Each successful featured load
     * restarts the slider timer.
     */
    public void bindData() {
        initFeaturedView();
    }

    /**
     * Sets up all three header sections. The Calendar captured here is read again inside the
     * featured callback as "now" for the start-date filter, so that filter uses the time of the
     * bind and not the time of the reply.
     */
    private void initFeaturedView() {
        Calendar calendar = Calendar.getInstance();
        sliderAdapter = new SliderAdapter(postManager, activity, callback, profileManager, baseActivity);
        // reverseLayout is true, so position 0 is laid out at the end side and later items extend
        // toward the start.
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,
                true);
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        featuredRecyclerView.setLayoutManager(linearLayoutManager);
        featuredRecyclerView.setAdapter(sliderAdapter);
        // Promo item shown until the featured dogs are loaded
         featured = new Featured();

        featured.setImageTitle("file:///android_asset/promo_featured_image.png");
         featuredList = new ArrayList<>();
        featuredList.add(0, featured);
        // The indicator stays at zero dots while only the promo card is shown. The real count is
        // set once featured dogs arrive.
        pageIndicator.setCount(0);
        sliderAdapter.setFeaturedPostsList(featuredList);
        // Runs when the query completes. It replaces featuredList, so until then "see all" hands over the
        // one-item promo list built above.
        featuredDogManager.getTodayFeatureDogs(calendar.getTimeInMillis(), task -> {

            featuredList = new ArrayList<>();
            featuredList.clear();
            if (task.isSuccessful()) {

                for (QueryDocumentSnapshot d : task.getResult()) {
                    Featured featured = d.toObject(Featured.class);

                    // Drops dogs whose start date is later than the captured bind time. For
                    // example, a dog starting 1 ms after the bind is left out.
                    if (calendar.getTimeInMillis() >= featured.getStartDate()) {
                        featuredList.add(featured);
                    }
                }

                if (!featuredList.isEmpty()) {
                    seeAllTextViewFirst.setVisibility(View.VISIBLE);
                   // The promo card goes in front unless the preference says the user has already
                   // featured a post. For example, 3 dogs plus the promo card give 4 slider items
                   // and 4 indicator dots.
                   boolean userFeaturedFirstPost= PreferenceManager.getInstance(App.getInstance()).getBoolean(PreferenceManager.Key.USER_FEATURED_FIRST_POST, false);
                   if(!userFeaturedFirstPost){
                       featured = new Featured();
                       featured.setImageTitle("file:///android_asset/promo_featured_image.png");
                       featuredList.add(0, featured);
                   }


                    sliderAdapter.setFeaturedPostsList(featuredList);
                    // Snapping is attached only once real dogs are present, so the promo-only
                    // slider has no snap helper from this code.
                    snapHelperOneByOne.attachToRecyclerView(featuredRecyclerView);
                    featuredRecyclerView.scrollToPosition(0);
                    pageIndicator.setCount(featuredList.size());
                    pageIndicator.setSelection(0);
                    // Auto-scrolls the slider every 4 seconds, restarting itself when finished
                    // until the activity is destroyed; a new bind replaces the earlier timer.
                    if (sliderTimer != null) sliderTimer.cancel();
                    // CountDownTimer fires onTick right after start and again with about 4000 ms
                    // left, then onFinish at 8000 ms restarts it, which gives one step roughly
                    // every 4 seconds.
                    sliderTimer = new CountDownTimer(8000, 4000) {

                        public void onTick(long millisUntilFinished) {
                            if (sliderAdapter.getItemCount() > 0) {
                                // With 4 items the index runs 0, 1, 2, 3, 0. The modulo uses the
                                // adapter's count at tick time, so a list that shrinks still gets
                                // a valid index.
                                lastScrollPosition = (lastScrollPosition + 1) % sliderAdapter.getItemCount();
                                // Posting to the RecyclerView's queue starts the smooth scroll
                                // after any pending layout pass, and the indicator moves together
                                // with the scroll.
                                featuredRecyclerView.post(() -> {
                                    smoothScroller.setTargetPosition(lastScrollPosition);
                                    linearLayoutManager.startSmoothScroll(smoothScroller);
                                    pageIndicator.setSelection(lastScrollPosition);
                                });
                            }
                        }

                        public void onFinish() {
                            // Restarting from onFinish keeps the slider cycling until the activity
                            // is destroyed. A destroyed activity ends the loop after the current
                            // 8-second run.
                            if (!baseActivity.isDestroyed()) this.start();
                        }
                    }.start();

                } else {
                    // The query succeeded with no dogs, so the first-post flag is cleared, which
                    // means the promo card shows again on later binds when dogs do exist.
                    PreferenceManager.getInstance(App.getInstance()).put(PreferenceManager.Key.USER_FEATURED_FIRST_POST, false);
                    featured = new Featured();
                    featured.setImageTitle("file:///android_asset/promo_featured_image.png");
                    featuredList.add(0, featured);
                    pageIndicator.setCount(0);
                    sliderAdapter.setFeaturedPostsList(featuredList);
                }

            } else {
                // On failure featuredList stays the empty list created above, so see-all does
                // nothing, and the slider keeps the promo-only list set before the query.
                Toast.makeText(baseActivity, "" + task.getException().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // Fills the single top-post card from the 30-day list. Sorting by likes in ascending order
        // and then reversing gives descending order.
        OnPostListChangedListener onPostsDataChangedListener = new OnPostListChangedListener<com.mm.dogidentifier.feed.models.Post>() {
            @Override
            public void onListChanged(PostListResult result) {
                List<com.mm.dogidentifier.feed.models.Post> results = result.getPosts();
                // The sort is stable and the reverse flips the order of ties. For example, posts
                // A, B, C with likes 5, 9, 9 become C, B, A, so C is shown.
                Collections.sort(results, (o1, o2) -> Long.compare(o1.getLikesCount(), o2.getLikesCount()));
                Collections.reverse(results);
                if (results.size() > 0) {
                    com.mm.dogidentifier.feed.models.Post post = results.get(0);
                    // When the top post has no author id, the card keeps whatever it showed before
                    // and gets no click handler.
                    if (results.get(0).getAuthorId() != null) {

                        // The avatar arrives asynchronously through the profile listener, while
                        // the image, texts and counters are set right away from the post.
                        profileManager.getProfileSingleValue(post.getAuthorId(), createProfileChangeListener(featuredPostAutherImage));
                        postManager.loadImageMediumSize(GlideApp.with(App.getInstance()), post.getImageTitle(), featuredPostImageView);
                        featuredPostTitleTextView.setText(post.getTitle());
                        featuredPostDescTextView.setText(post.getDescription());
                        featuredCommentsCounterTextView.setText(String.valueOf(post.getCommentsCount()) + " Comments");
                        featuredLikedCounterTextView.setText(String.valueOf(post.getLikesCount()) + " Likes");
                        featuredWatcherCounterTextView.setText(String.valueOf(post.getWatchersCount()) + " Views");
                        featuredPostImageView.setOnClickListener(v -> {
                            // The header's item view and true are passed along with the post, so
                            // the listener can tell this click came from the header card.
                            onItemClickListener.onItemClick(post, view, true);
                        });
                    }
                }
            }

            @Override
            public void onCanceled(String message) {

            }
        };

        // Builds the trending row from the last day's posts in descending like order, using the
        // same sort-then-reverse as above.
        OnPostListChangedListener onOneDayPostsDataChangedListener = new OnPostListChangedListener<com.mm.dogidentifier.feed.models.Post>() {
            @Override
            public void onListChanged(PostListResult result) {
                List<com.mm.dogidentifier.feed.models.Post> results = result.getPosts();
                // A null result leaves the previous adapter and see-all handler in place. An empty
                // list still installs an empty adapter.
                if (results != null) {
                    Collections.sort(results, (o, t1) -> Long.compare(o.getLikesCount(), t1.getLikesCount()));
                    Collections.reverse(results);

                    TrendingPostAdapter adapter = new TrendingPostAdapter(baseActivity, results, onItemClickListener, profileManager, postManager);
                    LinearLayoutManager manager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(adapter);
                    // The same sorted list object given to the adapter is handed to the see-all
                    // callback.
                    seeAllTextViewSecond.setOnClickListener(v -> {
                        callback.onSeeAllTrending(results, v);
                    });
                }
            }

            @Override
            public void onCanceled(String message) {

            }
        };

        // Works out the date bounds and starts both post queries off the main thread. The
        // listeners above receive the results.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Calendar calendar = Calendar.getInstance();
                long endDate = calendar.getTimeInMillis();
                // endDate is now, aDayStartDate is now minus one day, and startDate is now minus
                // 30 days, because 1 and 29 are subtracted in turn.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                long aDayStartDate = calendar.getTimeInMillis();
                calendar.add(Calendar.DAY_OF_MONTH, -29);
                long startDate = calendar.getTimeInMillis();
                postManager.getPostsListByDate(onPostsDataChangedListener, startDate, endDate);
                postManager.getPostsListByDate(onOneDayPostsDataChangedListener, aDayStartDate, endDate);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        };
        asyncTask.execute();
    }

    /**
     * Gives a profile listener that loads the author's photo into the given view only when a photo
     * URL exists and the activity is neither finishing nor destroyed.
     */
    private OnObjectChangedListener<Profile> createProfileChangeListener(ImageView authorImageView) {
        return new OnObjectChangedListenerSimple<Profile>() {
            @Override
            public void onObjectChanged(Profile obj) {
                if (obj != null && obj.getPhotoUrl() != null && !baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
                    ImageUtil.loadImage(GlideApp.with(baseActivity), obj.getPhotoUrl(), authorImageView);
                }
            }
        };
    }

    /**
     * Starts the image at 70% scale and runs zoomout first. Each animation's end listener starts
     * the other one, so the two alternate with no end.
     */
    private void setAnimation() {
        Animation zoomin = AnimationUtils.loadAnimation(App.getInstance(), R.anim.zoomin);
        Animation zoomout = AnimationUtils.loadAnimation(App.getInstance(), R.anim.zoomout);
        makeYourDogFeaturedImageView.setScaleX(0.7f);
        makeYourDogFeaturedImageView.setScaleY(0.7f);
        makeYourDogFeaturedImageView.startAnimation(zoomout);
        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                makeYourDogFeaturedImageView.startAnimation(zoomout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                makeYourDogFeaturedImageView.startAnimation(zoomin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
