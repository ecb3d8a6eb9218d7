/*
 * Shows the community post feed screen and handles the actions started from it. The layout is
 * inflated and a PostsAdapter-backed list is built, whose Callback routes post, author, follow,
 * share and premium taps to activity launches and dialogs. PostManager is watched for a count of
 * new posts, which appears in a tappable badge that reloads the list. onCreateView creates the
 * shared managers and the purchase view model before it builds the list and the purchase dialog,
 * because those later steps read the fields. Stored preference flags decide whether the purchase
 * dialog and the rating dialog appear on a given visit.
 */
package com.mm.dogidentifier.feed.views;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.databinding.InAppDialogLayoutBinding;
import com.mm.dogidentifier.feed.adapters.PostsAdapter;
import com.mm.dogidentifier.feed.adapters.TrendingPostAdapter;
import com.mm.dogidentifier.feed.enums.FollowPostState;
import com.mm.dogidentifier.feed.enums.ProfileStatus;
import com.mm.dogidentifier.feed.main.featured.AllFeaturedActivity;
import com.mm.dogidentifier.feed.main.post.createPost.CreatePostActivity;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.main.postFollowers.PostFollwersActivity;
import com.mm.dogidentifier.feed.main.profile.ProfileActivity;
import com.mm.dogidentifier.feed.models.Featured;
import com.mm.dogidentifier.feed.models.FollowedPost;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.FeaturedDogManager;
import com.mm.dogidentifier.feed.repositories.managers.FollowPostManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListenerSimple;
import com.mm.dogidentifier.feed.utils.AnimationUtils;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.feed.views.customViews.CircularImageView;
import com.mm.dogidentifier.feed.views.customViews.CustomLinearLayout;
import com.mm.dogidentifier.feed.views.customViews.FollowPostHelper;
import com.mm.dogidentifier.managers.AdsManager;
import com.mm.dogidentifier.managers.AnalyticsManager;
import com.mm.dogidentifier.managers.DynamicLinkManager;
import com.mm.dogidentifier.managers.billing.MakePurchaseViewModel;
import com.mm.dogidentifier.utils.DownloadFileAsync;
import com.mm.dogidentifier.utils.NetworkUtil;

import de.cketti.mailto.EmailIntentBuilder;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Besides the PostsAdapter callbacks wired below, the fragment is itself the click listener the
 * adapter uses for trending items, which is why it passes this twice to the PostsAdapter
 * constructor.
 */
public class NewsFeedFragment extends Fragment implements TrendingPostAdapter.OnItemClickListener {
    private static final String TAG = "NewsFeedFragment";
    private static final String DEEP_LINK_URL = "https://feedapp.example/postId/";
    long currentTimeInMillis;
    Calendar calendar;
    long previousTwentyFourHoursInMillis;
    /**
     * One bottom sheet is created per fragment and reused for every post's share menu;
     * showBottomSheetDialog swaps in fresh content each time, and the share and complaint actions
     * dismiss this same instance.
     */
    BottomSheetDialog listBottomSheetDialog;
    TextView profileName;
    Uri profileImageUrl;
    ConstraintLayout data;
    ConstraintLayout about;
    Toolbar toolbar;
    NavigationView navigationView;
    PreferenceManager preferenceManager;
    ConstraintLayout moreApps;
    View view;
    RecyclerView dogRecyclerView;
    FeaturedDogManager featuredDogManager;
    ConstraintLayout settings;
    ConstraintLayout share;
    ConstraintLayout premium;
    ConstraintLayout rateUs;
    DogProfileManager dogProfileManager;
    FirebaseUser currentUser;
    private static final int POS_DOWNLOAD_DATASET = 0;
    private static final int POS_GO_PREMIUM = 1;
    private static final int POS_SETTINGS = 2;
    private static final int POS_RATE_US = 3;
    private static final int POS_MORE_APPS = 4;
    private static final int POS_SHARE = 5;
    private static final int POS_ABOUT = 6;
    /**
     * Cached in onCreateView and used as the context for intents, toasts and dialogs, so none of
     * the later methods should run before onCreateView has set it.
     */
    Activity activity;
    private RecyclerView recyclerView;
    private PostsAdapter postsAdapter;
    private TextView newPostsCounterTextView;
    private FloatingActionButton floatingActionButton;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeContainer;
    private ProfileManager profileManager;
    PostManager postManager;
    FollowPostManager followPostManager;
    /**
     * Set while the badge fade-out runs, so repeated scroll events do not start a second fade on
     * top of the first.
     */
    private boolean counterAnimationInProgress = false;
    String userId;
    /**
     * Stays null when the app is already ads-free, because prepareInAppPurchaseDialog then builds
     * nothing; the price observers check for null for this reason.
     */
    InAppDialogLayoutBinding inappBinding;
    private MakePurchaseViewModel makePurchaseViewModel;
    /**
     * Built only by prepareInAppPurchaseDialog and only while the app is not ads-free;
     * showInAppPurchaseDialog uses it without a null check.
     */
    private Dialog inappDialog;
    private boolean isPaymentSuccessful = false;
    private boolean isPostFeaturedSuccessfully = false;
    int numberOfDaysExtended = 0;
    String ITEM_SKU = "";
    long startTimeInMilliSec = 0;
    long endTimeInMilliSec = 0;

    public NewsFeedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_news_feed, container, false);
        // The managers are fetched before initContentView because the PostsAdapter constructor
        // receives postManager, profileManager and dogProfileManager.
        activity = getActivity();
        postManager = PostManager.getInstance(activity);
        followPostManager = FollowPostManager.getInstance(activity);
        dogProfileManager = DogProfileManager.getInstance(activity);

        // The factory injects the purchase repository held by the application container, and
        // scoping the view model to this fragment keeps one instance across configuration changes
        // for the same fragment.
        MakePurchaseViewModel.MakePurchaseViewModelFactory makePurchaseViewModelFactory = new MakePurchaseViewModel.MakePurchaseViewModelFactory(((App) getActivity().getApplication()).appContainer.purchaseRepository);
        makePurchaseViewModel =  new ViewModelProvider(NewsFeedFragment.this,makePurchaseViewModelFactory).get(MakePurchaseViewModel.class);

        profileManager = ProfileManager.getInstance(App.getInstance());
        // When nobody is signed in, profileImageUrl and userId keep their null defaults.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
                if (currentUser != null) {
            profileImageUrl = currentUser.getPhotoUrl();
            userId = currentUser.getUid();
        }

        preferenceManager = PreferenceManager.getInstance(activity);

        setHasOptionsMenu(true);
        // The sheet is created here, ahead of initContentView, so it exists before any share tap
        // can reach showBottomSheetDialog.
        listBottomSheetDialog = new BottomSheetDialog(getActivity(),R.style.AppBottomSheetDialogTheme);
        // The list setup comes before the purchase dialog setup, and both must follow the manager
        // and view model assignments above.
        initContentView();
        prepareInAppPurchaseDialog();
        if(preferenceManager.getBoolean(PreferenceManager.Key.IS_FEED_FRAGMENT_FIRST_APPEARANCE,true) && !preferenceManager.getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE,false)){
            showInAppPurchaseDialog();
            AnalyticsManager.getInstance().sendAnalytics("user saw whats new dialog",TAG);
        }
        // These price observers are tied to the fragment's view. Each one writes its price into
        // the purchase dialog's binding, when there is a dialog.
        makePurchaseViewModel.getSkuDetails("sub_lifetime").price.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String price) {
                Log.d("Skype","price -> " + price);
                if (inappBinding != null) inappBinding.tvYearlyPrice.setText(price + " per year");
            }
        });
        makePurchaseViewModel.getSkuDetails("sub_7days").price.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String price) {
                Log.d("Skype","price -> " + price);
                if (inappBinding != null) inappBinding.tvWeeklyPrice.setText(price + " per week");
            }
        });

        makePurchaseViewModel.getSkuDetails("sub_monthly").price.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String price) {
                Log.d("Skype","price -> " + price);
                if (inappBinding != null) inappBinding.tvMonthlyPrice.setText(price + " per month");
            }
        });
        PreferenceManager.getInstance(activity).put(PreferenceManager.Key.IS_FEED_FIRST_APPEARANCE,false);
        featuredDogManager = FeaturedDogManager.getInstance(activity);
        preferenceManager.put(PreferenceManager.Key.IS_FEED_FRAGMENT_FIRST_APPEARANCE, false);

        // Once the rating flow is marked done by a high rating, a sent feedback mail or the
        // remind-later button, showRateDialog is no longer called and the visit counter stops
        // advancing.
        if(!preferenceManager.getBoolean(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE,false))
            showRateDialog();


        return view;
    }

    /**
     * Runs the setup only while recyclerView is still unassigned; initPostListRecyclerView is the
     * step that assigns it. Order matters: swipeContainer must be found before the adapter is
     * built because the adapter receives it, and initPostCounter must come after the list because
     * it attaches a scroll listener to recyclerView.
     */
    private void initContentView() {
        if (recyclerView == null) {
            progressBar = view.findViewById(R.id.progressBar);
            swipeContainer = view.findViewById(R.id.swipeContainer);
            initFloatingActionButton();
            initPostListRecyclerView();
            initPostCounter();
            // The progress bar stays visible until the adapter reports onListLoadingFinished or
            // onCanceled.
            progressBar.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The null check lets a layout without the add-post button skip the listener. The clicked view
     * is ignored, and the field itself is passed on.
     */
    private void initFloatingActionButton() {
        floatingActionButton = view.findViewById(R.id.addNewPostFab);
        if (floatingActionButton != null) {
            floatingActionButton.setOnClickListener(view -> onCreatePostClickAction(floatingActionButton));
        }
    }

    void onCreatePostClickAction(View view) {
        // The && short-circuits, so with no network nothing happens at all: the login screen is
        // not opened and no message is shown.
        if (NetworkUtil.isNetWorkAvailable(App.getInstance()) && checkAuthorization()) {
            openCreatePostActivity();
        }
    }

    /**
     * Returns false and opens the login screen when the profile status is NOT_AUTHORIZED or
     * NO_PROFILE; every other status passes. Callers depend on that side effect rather than
     * prompting the user themselves.
     */
    public boolean checkAuthorization() {
        ProfileStatus profileStatus = ProfileManager.getInstance(getContext()).checkProfile();
        if (profileStatus.equals(ProfileStatus.NOT_AUTHORIZED) || profileStatus.equals(ProfileStatus.NO_PROFILE)) {
            startLoginUserActivity();
            return false;
        }
        return true;
    }

    public void openCreatePostActivity() {
        // Clears the flag before launch, so CreatePostActivity sees this start as coming from the
        // feed.
        PreferenceManager.getInstance(App.getInstance()).put(PreferenceManager.Key.IS_IMAGE_FROM_RESULT_FRAGMENT,false);
        Intent intent = new Intent(getActivity(), CreatePostActivity.class);
        // Started through the fragment, so the result for request code 11 goes to this fragment's
        // onActivityResult, not the activity's.
        startActivityForResult(intent, 11);
    }

    private void initPostListRecyclerView() {
        recyclerView = view.findViewById(R.id.recycler_view);
        // The adapter gets the swipe container so it can drive the pull-to-refresh state. Loading
        // completion and failures come back through the Callback set below.
        postsAdapter = new PostsAdapter(activity, swipeContainer, this, postManager, profileManager, this, dogProfileManager);
        postsAdapter.setCallback(new PostsAdapter.Callback() {
            @Override
            public void onItemClick(Post post, View view) {
                onPostClicked(post, view);
            }

            @Override
            public void onListLoadingFinished() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAuthorClick(String authorId, View view) {
                openProfileActivity(authorId, view);
            }


            @Override
            public void onAuthorNameClick(String authorId, View view) {
                openProfileActivity(authorId,view);
            }


            @Override
            public void onCanceled(String errorMsg) {
                progressBar.setVisibility(View.GONE);
                showToast(errorMsg);

            }

            @Override
            public void onSeeAllTrending(List<Post> trendingPosts, View view) {
                openTrendingPostActivity(trendingPosts);
            }

            @Override
            public void onShareClick(Post post, View view) {
                showBottomSheetDialog(post);
            }



            @Override
            public void onFeaturedRecyclerViewItemClick(Featured featuredPost) {
                Intent intent = new Intent(activity, PostDetailsActivity.class);
                intent.putExtra(PostDetailsActivity.POST_ID_EXTRA_KEY, featuredPost.getId());
                // Started through the hosting activity with request code 1, the same code as
                // openPostDetailsActivity, so the activity receives the result. No shared-element
                // transition is used here.
                getActivity().startActivityForResult(intent, 1);
            }

            @Override
            public void onFeaturedRecyclerViewFirstItemClick() {
                // The flag is stored before the normal create-post path runs. That path may stop
                // at the network or login check, in which case the flag stays set without a post
                // being started.
                preferenceManager.put(PreferenceManager.Key.IS_USER_FROM_FEATURED_BUTTON_CLICK,true);
                onCreatePostClickAction(null);
            }

            @Override
            public void onSeeAllFeatured(List<Featured> featured) {
                openAllFeaturedActivity(featured);
            }

            @Override
            public void onPostFollowClick(String postId, TextView textView, CustomLinearLayout customLinearLayout) {
                // An unauthorized tap only opens the login screen; the follow view is left
                // unchanged.
                if(checkAuthorization()) {
                    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    // A state of 1 is treated as followed. The tap then flips the view to
                    // unfollowed at once, before the removal finishes; the record key is the post
                    // id followed by the user id, so post p1 and user u9 give p1u9.
                    if (customLinearLayout.getState() == 1) {
                        FollowPostHelper.setFollowPostState(customLinearLayout,textView,FollowPostState.UN_FOLLOW_STATE);
                        if(currentUser != null) {
                            removePostFromFollowList(postId + currentUser.getUid(), postId);
                        }
                        customLinearLayout.setState(FollowPostState.UN_FOLLOW_STATE);
                    }else {
                        if(currentUser != null) {
                            addPostToFollowList(postId);
                            FollowPostHelper.setFollowPostState(customLinearLayout,textView,FollowPostState.FOLLOW_STATE);
                            customLinearLayout.setState(FollowPostState.FOLLOW_STATE);
                            // The notification prompt opens right after the follow request is
                            // sent, without waiting for addPostToFollowList to report success.
                            showNotificationSubscribeDialog(postId);
                        }else {
                            // Reached only if the user signed out between the first check and this
                            // point, and it opens the login screen again.
                            checkAuthorization();
                        }
                    }
                }
            }

            @Override
            public void onFollwersCount(String postId) {
                Intent intent = new Intent(activity, PostFollwersActivity.class);
                intent.putExtra("postId",postId);
                startActivity(intent);
            }

            @Override
            public void onCreatePost() {

                onCreatePostClickAction(floatingActionButton);
            }

            @Override
            public void onPremiumClick() {
                // The purchase dialog exists only if the app was not ads-free when onCreateView
                // ran; otherwise a toast tells the user premium is already active.
                if(!preferenceManager.getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE,false))
                    showInAppPurchaseDialog();
                else
                    Toast.makeText(getActivity(), R.string.premium_message, Toast.LENGTH_SHORT).show();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Nested scrolling is turned off so the list does not take part in nested scroll handling
        // with its parent layout.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        //to prevent fading animation on post list posts update
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setAdapter(postsAdapter);
        // Starts the first page load; progressBar is hidden later by the callback, not here.
        postsAdapter.loadFirstPage();
    }

    /**
     * The list is put in the intent through a Serializable cast, so the runtime list object must
     * implement Serializable or the cast throws ClassCastException. The same rule holds for
     * openTrendingPostActivity.
     */
    private void openAllFeaturedActivity(List<Featured> featured) {
        Intent intent = new Intent(activity, AllFeaturedActivity.class);
        intent.putExtra("FEATURED",(Serializable)featured);
        activity.startActivity(intent);
    }

    private void openTrendingPostActivity(List<Post> trendingPosts) {
        Intent intent = new Intent(activity, TrendingPostsActivity.class);
        intent.putExtra("POSTS",(Serializable)trendingPosts);
        activity.startActivity(intent);
    }

    /**
     * Checks with a single read that the post still exists before opening it. A removed post shows
     * a snackbar instead, and a null view opens nothing, because the transition needs the item's
     * image views.
     */
    void onPostClicked(Post post, View view) {
        postManager.isPostExistSingleValue(post.getId(), isExists -> {
            if (isExists) {
                if (view != null)
                    openPostDetailsActivity(post, view,false);
            } else {
                showFloatButtonRelatedSnackBar(R.string.error_post_was_removed);
            }
        });
    }

    /**
     * isFromFeatured is sent as the IS_FROM_FEATURED extra. On Lollipop and later, the post image
     * and author image inside the given item view are paired with their transition names, giving a
     * shared-element animation into the details screen.
     */
    public void openPostDetailsActivity(Post post, View view, boolean isFromFeatured) {
        Intent intent = new Intent(activity, PostDetailsActivity.class);
        intent.putExtra(PostDetailsActivity.POST_ID_EXTRA_KEY, post.getId());
        intent.putExtra(PostDetailsActivity.IS_FROM_FEATURED, isFromFeatured);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            View postImageView = view.findViewById(R.id.postImageView);
            View authorImageView = view.findViewById(R.id.authorImageView);

            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(activity,
                            Pair.create(postImageView, activity.getString(R.string.post_image_transition_name)),
                            Pair.create(authorImageView, activity.getString(R.string.post_author_image_transition_name))
                    );
            // Started through the activity with request code 1, so the hosting activity, not this
            // fragment, gets the result.
            Objects.requireNonNull(getActivity()).startActivityForResult(intent, 1, options.toBundle());
        } else {
            getActivity().startActivityForResult(intent, 1);
        }

    }

    public void showFloatButtonRelatedSnackBar(int messageId) {
        Snackbar.make(view,messageId, Snackbar.LENGTH_SHORT).show();
    }



    /**
     * A null view skips the shared author-image transition. In both branches the activity is
     * started with request code 22 through the hosting activity.
     */
    public void openProfileActivity(String authorId, View view) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra(ProfileActivity.USER_ID_EXTRA_KEY, authorId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view!=null) {
            View authorImageView = view.findViewById(R.id.authorImageView);
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(activity,
                            Pair.create(authorImageView, activity.getString(R.string.post_author_image_transition_name)));
            activity.startActivityForResult(intent, 22, options.toBundle());
        } else {
            activity.startActivityForResult(intent, 22);
        }
    }


    public void showToast(String errMsg) {
        Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * A tap on the badge reloads from the first page. Any scroll hides the badge, and the
     * PostManager watcher set here shows it again when new posts are counted.
     */
    private void initPostCounter() {
        newPostsCounterTextView = view.findViewById(R.id.newPostsCounterTextView);
        newPostsCounterTextView.setOnClickListener(view -> refreshPostList());

        initPostCounterWatcher();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                hideCounterView();
                super.onScrolled(rv, dx, dy);
            }
        });
    }

    /**
     * Clears the adapter's static isHeaderAdded flag before reloading the first page. It jumps to
     * the top only when the adapter already holds items, because scrollToPosition(0) on an empty
     * list has nothing to show.
     */
    public void refreshPostList() {
        PostsAdapter.isHeaderAdded = false;
        postsAdapter.loadFirstPage();
        if (postsAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Posting to the main looper keeps the badge changes on the UI thread, whatever thread the
     * watcher calls back on. The count is read when the runnable runs, not when the watcher fires.
     */
    void updateNewPostCounter() {
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                int count = postManager.getNewPostsCounter();
                if (count > 0) {
                    showCounterView(count);
                } else {
                    hideCounterView();
                }
            }
        });
    }

    /**
     * The watcher ignores the groupId it is given and always recounts through
     * updateNewPostCounter.
     */
    public void initPostCounterWatcher() {
        postManager.setPostCounterWatcher(groupId -> updateNewPostCounter());
    }

    public void showCounterView(int postCount) {
        AnimationUtils.showViewByScaleAndVisibility(newPostsCounterTextView);

        // getQuantityString picks the plural form by count. For example, 1 selects the singular
        // form and 5 the plural, and the count is also passed as the format argument.
        String newPostCounterFormat = activity.getResources()
                .getQuantityString(R.plurals.new_posts_counter_format, postCount, postCount);

        newPostsCounterTextView.setText(String.format(newPostCounterFormat, postCount));
    }

    public void hideCounterView() {
        // Fades only a badge that is visible and not already fading. The view is set to GONE when
        // the animation ends, and the in-progress flag is cleared at that point.
        if (!counterAnimationInProgress && newPostsCounterTextView.getVisibility() == View.VISIBLE) {
            counterAnimationInProgress = true;
            Animation animation = AnimationUtils.hideViewByAlpha(newPostsCounterTextView);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    counterAnimationInProgress = false;
                    newPostsCounterTextView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.start();
        }
    }


    private void startLoginUserActivity() {
        Intent intent = new Intent(activity, LoginUserActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Builds a listener that loads the profile photo into the given image view. It does nothing
     * when the profile or its photo URL is null, or when the activity is finishing or destroyed,
     * since Glide will not start a load for a destroyed activity.
     */
    private OnObjectChangedListener<Profile> createProfileChangeListener(final ImageView authorImageView) {
        return new OnObjectChangedListenerSimple<Profile>() {
            @Override
            public void onObjectChanged(Profile obj) {
                if (obj != null && obj.getPhotoUrl() != null) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        String authorPhotoUrl = obj.getPhotoUrl();
                        ImageUtil.loadImage(GlideApp.with(activity), authorPhotoUrl, authorImageView);
                    }
                }
            }
        };
    }

    @Override
    public void onItemClick(Post item, View view, boolean isTrending) {
        // The transition views are found by id inside the clicked item view.
        openPostDetailsActivity(item,view,isTrending);
    }

    /**
     * getPackageInfo throws when the store app package is not installed. In that case the catch
     * falls back to the web store page for this app's package name.
     */
    private void rateUs(){
        Uri uri = null;
        try {
            App.getInstance().getPackageManager().getPackageInfo("com.android.vending", 0);
            uri = Uri.parse("market://details?id=" + App.getInstance().getPackageName());
        } catch (Exception e) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + App.getInstance().getPackageName());
        }
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK opens the store in its own task, and CLEAR_WHEN_TASK_RESET removes it from this
        // app's task when the task is reset.
        goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        activity.startActivity(goToMarket);
    }

    /**
     * Opens the developer's store listing with an ACTION_VIEW intent and the same task flags as
     * rateUs.
     */
    private void moreApps() {
        Uri marketUri = null;
        try {
            App.getInstance().getPackageManager().getPackageInfo("com.android.vending", 0);
            marketUri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
        } catch (Exception e) {
            marketUri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
        }
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);

        goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        activity.startActivity(goToMarket);
    }

    /**
     * Non-cancelable prompt offering the larger model download. "Maybe later" only dismisses it,
     * and OK is the only path that starts the download.
     */
    private void showBigmodelDialog(){

        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.get_preimum_message));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(activity.getString(R.string.get_premium_description));

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.maybe_later),
                (dialog, which) -> {
                    alertDialog.dismiss();
                });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok),
                (dialog, which) -> {
                    // The stored flag prevents a second download. Without a network only a toast
                    // is shown, and otherwise DownloadFileAsync fetches the file in the
                    // background.
                    boolean isBigModelDownloaded = PreferenceManager.getInstance(activity).getBoolean(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED,false);
                    if(isBigModelDownloaded){
                        Toast.makeText(activity,activity.getString(R.string.already_on_premium_version),Toast.LENGTH_SHORT).show();
                    }else if(NetworkUtil.isNetWorkAvailable(activity)){
                        new DownloadFileAsync(activity).execute("https://s3-us-west-2.amazonaws.com/example-bucket/exampleapps/DogsMLmodel/Dog_Training_Data_inception_graph.lite.gz");
                    }else{
                        Toast.makeText(activity,activity.getString(R.string.internet_not_available),Toast.LENGTH_SHORT).show();
                    }
                });
        alertDialog.show();
    }

    /**
     * Does nothing for ads-free users, which leaves inappDialog and inappBinding null. Otherwise
     * it builds a non-cancelable, title-less dialog over a transparent background.
     */
    private void prepareInAppPurchaseDialog() {
        if(!preferenceManager.getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE,false))
        {
            inappDialog = new Dialog(activity);
            inappDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            inappBinding = DataBindingUtil.inflate(LayoutInflater.from(activity),R.layout.in_app_dialog_layout,null,false);
            inappDialog.setContentView(inappBinding.getRoot());
            inappDialog.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            inappDialog.setCancelable(false);
            // Each plan view starts the purchase flow for its product id. The dialog stays open,
            // so it is dismissed only by the exit text.
            inappBinding.forMonthView.setOnClickListener(view -> subscribePack("sub_monthly"));
            inappBinding.forSevenDaysView.setOnClickListener(view -> subscribePack("sub_7days"));
            inappBinding.lifetimeView.setOnClickListener(view -> subscribePack("sub_lifetime"));
            // Closing the purchase dialog shows an interstitial ad first, and then dismisses the
            // dialog.
            inappBinding.exitDialogTextView.setOnClickListener(view->{
                AdsManager.getInstance().showInterstitial(getActivity());
                if(inappDialog.isShowing()){
                    inappDialog.dismiss();
                }
            });
        }
    }

    /**
     * The width and height are set after show() so the window fills the screen width and fits its
     * content height.
     */
    private void showInAppPurchaseDialog(){
        inappDialog.show();
        inappDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * The purchase runs through the view model against the hosting activity, and the analytics
     * event names the product id the user chose.
     */
    private void subscribePack(String sku) {
        makePurchaseViewModel.buySku(getActivity(), sku);
        AnalyticsManager.getInstance().sendAnalytics("User Clicked subscribe button for "+ sku,TAG);
    }

    /**
     * Anchored to the activity's content root, unlike showFloatButtonRelatedSnackBar, which uses
     * this fragment's view.
     */
    public void showSnackBar(String message){
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * followedPostId identifies the stored follow record, while postId is the messaging topic. The
     * topic is left only after the record is removed, and a failed removal shows nothing and
     * leaves the topic subscription in place.
     */
    private void removePostFromFollowList(String followedPostId, String postId){
        FollowPostManager followPostManager = FollowPostManager.getInstance(activity);
        followPostManager.removeFollowedPost(followedPostId, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // The topic name is the bare post id, matching the subscribeToTopic call in
                    // showNotificationSubscribeDialog.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(postId)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    Log.d(TAG, "removePostFromFollowList: ");
                                }
                            });
                    Toast.makeText(activity, activity.getString(R.string.post_unfollowed_message), Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Authorization is checked again here, so a signed-out user is sent to login and no record is
     * written. The record pairs the post id with the current user id.
     */
    private void addPostToFollowList(String postId){
        if(checkAuthorization()){
            FollowedPost followedPost = new FollowedPost();
            followedPost.setPostId(postId);
            // The user id is read from FirebaseAuth again at this point rather than taken from the
            // userId field.
            followedPost.setUserId(FirebaseAuth.getInstance().getUid());
            followPostManager.addFollowedPost(followedPost, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(task.isSuccessful()){
                        Toast.makeText(activity,activity.getString(R.string.followed_success),Toast.LENGTH_SHORT).show();
                    }else{
                        task.getException();
                        Toast.makeText(activity,activity.getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

    }

    /**
     * Asks whether to get notifications for a post that has just been followed. Either answer
     * keeps the follow; only "yes" subscribes to the post's topic. The dialog cannot be cancelled,
     * so one of the two buttons must close it.
     */
    private void showNotificationSubscribeDialog(String postId){
        Dialog notificationSubscribeDialog = new Dialog(activity);
        notificationSubscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationSubscribeDialog.setContentView(R.layout.notification_dialog);
        Objects.requireNonNull(notificationSubscribeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        notificationSubscribeDialog.setCancelable(false);
        notificationSubscribeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        CircularImageView imageView = notificationSubscribeDialog.findViewById(R.id.circularImageView);
        // Loads the icon through Glide bound to this fragment, so the request follows the
        // fragment's lifecycle.
        Glide.with(this).load(R.drawable.notifications_dialogue_icon).into(imageView);

        notificationSubscribeDialog.findViewById(R.id.noTextView).setOnClickListener(view -> {
            if(notificationSubscribeDialog.isShowing()){
                notificationSubscribeDialog.dismiss();
            }
            AnalyticsManager.getInstance().sendAnalytics("user followed the post without notification",TAG);

        });
        notificationSubscribeDialog.findViewById(R.id.yesTextView).setOnClickListener(view -> {
            // The toast appears only after the subscription succeeds, while the dialog closes at
            // once, without waiting for the result.
            FirebaseMessaging.getInstance().subscribeToTopic(postId).addOnSuccessListener(unused -> {
                Toast.makeText(activity, activity.getString(R.string.notificationOn), Toast.LENGTH_LONG).show();

            });
            AnalyticsManager.getInstance().sendAnalytics("user followed the post with notification",TAG);
            if(notificationSubscribeDialog.isShowing()){
                notificationSubscribeDialog.dismiss();
            }
        });
        notificationSubscribeDialog.show();
    }


    /**
     * Called only while the rating flow is not marked done. A stored count of 3 becomes 4 here, so
     * the dialog shows and the count goes back to 0; counts 0 to 2 just advance.
     */
    private void showRateDialog(){
        int ratingDialogCount = preferenceManager.getInt(PreferenceManager.Key.RATING_DIALOG_COUNT,0);
        // Each feed visit is counted; the fourth shows the dialog and resets the count to 0.
        if (ratingDialogCount < 4) {
            preferenceManager.put(PreferenceManager.Key.RATING_DIALOG_COUNT, ++ratingDialogCount);
        }
        // Reading 4 without a prior increment happens only if 4 was already stored, and the count
        // is reset here before any button can be pressed.
        if(ratingDialogCount == 4) {
            preferenceManager.put(PreferenceManager.Key.RATING_DIALOG_COUNT,0);

            Dialog ratingDialog = new Dialog(activity);
            ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ratingDialog.setContentView(R.layout.rate_us_dialog_layout);
            ratingDialog.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            ratingDialog.setCancelable(false);
            ImageView ratingIcon = ratingDialog.findViewById(R.id.dialog_rating_icon);
            TextView ratingTitle = ratingDialog.findViewById(R.id.dialog_rating_title);
            RatingBar ratingBar = ratingDialog.findViewById(R.id.dialog_rating_rating_bar);
            LinearLayout ratingButtonsLayout = ratingDialog.findViewById(R.id.dialog_rating_buttons);
            TextView remindMeLaterButton = ratingDialog.findViewById(R.id.dialog_rating_button_negative);
            TextView rateUsCloseButton = ratingDialog.findViewById(R.id.dialog_rating_button_positive);

            //feedback
            TextView feedbackTitle = ratingDialog.findViewById(R.id.dialog_rating_feedback_title);
            EditText feedbackEditText = ratingDialog.findViewById(R.id.dialog_rating_feedback);
            LinearLayout feedbackButtonsLayout = ratingDialog.findViewById(R.id.dialog_rating_feedback_buttons);
            TextView feedbackCancelButton = ratingDialog.findViewById(R.id.dialog_rating_button_feedback_cancel);
            TextView feedbackSubmitButton = ratingDialog.findViewById(R.id.dialog_rating_button_feedback_submit);


            remindMeLaterButton.setOnClickListener(view -> {
                if(ratingDialog.isShowing()){
                    ratingDialog.dismiss();
                    preferenceManager.put(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE,true);
                }
            });
            // Fires whenever the rating changes. A rating above 3, that is 4 or 5 stars, opens the
            // store page and ends the flow; a lower rating swaps the same dialog over to the
            // feedback form.
            ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
                if(rating > 3){
                    rateUs();
                    preferenceManager.put(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE,true);
                    Toast.makeText(activity,activity.getString(R.string.rate_use_msg),Toast.LENGTH_SHORT).show();
                    AnalyticsManager.getInstance().sendAnalytics("user submitted 4/5 star rating",TAG);
                    if(ratingDialog.isShowing())
                        ratingDialog.dismiss();
                }else{
                    AnalyticsManager.getInstance().sendAnalytics("user submitted lesser than 4 star rating",TAG);
                    // The rating widgets are hidden and the feedback title, text box and buttons
                    // are shown inside the same dialog window.
                    ratingTitle.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.GONE);
                    ratingButtonsLayout.setVisibility(View.GONE);
                    ratingIcon.setVisibility(View.GONE);

                    feedbackTitle.setVisibility(View.VISIBLE);
                    feedbackButtonsLayout.setVisibility(View.VISIBLE);
                    feedbackEditText.setVisibility(View.VISIBLE);

                }
            });

            //Rate Close button
            rateUsCloseButton.setOnClickListener(view ->{
                // Closes without setting the done flag, so the counter keeps running and the
                // dialog can show again after four more visits.
                if(ratingDialog.isShowing()){
                    ratingDialog.dismiss();

                }
            });

            //Feedback Cancel Button
            feedbackCancelButton.setOnClickListener(view ->{
                if(ratingDialog.isShowing()){
                    ratingDialog.dismiss();
                }
            });

            //Feedback Submit Button
            feedbackSubmitButton.setOnClickListener(view -> {
                // An empty message is refused with a toast and the dialog stays open. A non-empty
                // one starts an email with the typed text and marks the rating flow as done.
                String feedbackMsg = feedbackEditText.getText().toString();
                if(!feedbackMsg.isEmpty()){
                    String feedbackEmailSubject = "Feedback from dog identifier";
                    // Ads-free users get a different subject line, so their feedback can be told
                    // apart in the inbox.
                    if (preferenceManager.getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false)){
                        feedbackEmailSubject = "Feedback from dog identifier (premium user)";
                    }
                    EmailIntentBuilder.from(activity)
                            .to("apps.feedback@mail.example")
                            .subject(feedbackEmailSubject)
                            .body(feedbackMsg)
                            .start();
                    preferenceManager.put(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE,true);
                    if(ratingDialog.isShowing()){
                        ratingDialog.dismiss();
                    }
                }else {
                    Toast.makeText(activity,activity.getString(R.string.feedback_empty),Toast.LENGTH_SHORT).show();
                }
            });
            ratingDialog.show();
        }
    }

    /**
     * The sheet is inflated without attaching it to a parent, then set as the content of the
     * shared listBottomSheetDialog, replacing the previous post's sheet.
     */
    private void showBottomSheetDialog(Post post){
        View bottomSheetView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_bottom_sheet_home,
                view.findViewById(R.id.addImageLayoutBottomSheet)
                ,false
        );
        // Before Lollipop the background drawable's alpha is set to 0; on later versions the
        // background becomes a transparent colour. Both make the sheet's own background invisible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetView.getBackground().setAlpha(00);
        }else {
            bottomSheetView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        }
        LinearLayout shareLayout = bottomSheetView.findViewById(R.id.ll_share);
        // Sharing builds a dynamic link for the post and closes the sheet. The link creation runs
        // inside DynamicLinkManager.
        shareLayout.setOnClickListener(view1 -> {
            AnalyticsManager.getInstance().sendAnalytics("Clicked","btn_share_feed");
            DynamicLinkManager.getInstance().createDynamicLink(post,activity);
            listBottomSheetDialog.dismiss();
        });
        LinearLayout complainLayout = bottomSheetView.findViewById(R.id.ll_complain);
        complainLayout.setOnClickListener(view1 -> {
            AnalyticsManager.getInstance().sendAnalytics("Clicked","btn_complain_feed");
            // A complaint needs a signed-in profile, and an unauthorized user is sent to login
            // while the sheet stays open.
            if (checkAuthorization()) {
                openComplainDialog(post);
            }
        });
        listBottomSheetDialog.setContentView(bottomSheetView);
        listBottomSheetDialog.show();
    }


    /**
     * The confirmation uses the AppCompat AlertDialog built on requireActivity(). Cancel only
     * closes it, and addComplain runs only on the positive button.
     */
    private void openComplainDialog(Post post) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.add_complain)
                .setMessage(R.string.complain_text)
                .setNegativeButton(R.string.button_title_cancel, null)
                .setPositiveButton(R.string.add_complain,
                        (dialog, which) -> addComplain(post));
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * The complaint is handed to PostManager and a toast is shown right away, without waiting for
     * any result, then the share sheet closes.
     */
    private void addComplain(Post post) {
        postManager.addComplain(post);
        Toast.makeText(activity, "Complaint Sent", Toast.LENGTH_SHORT).show();
        listBottomSheetDialog.dismiss();
        // setRefreshing(true) makes isRefreshing() true, so the branch always runs: the spinner is
        // shown, the first page reload is started, and the spinner is hidden again.
        swipeContainer.setRefreshing(true);
        if (swipeContainer.isRefreshing()) {
            refreshPostList();
            swipeContainer.setRefreshing(false);
        }

    }

}
