/*
 * Drives the news feed of MainActivity under Robolectric as a user would: paging with ads,
 * refreshing, row actions, post creation, the purchase and rate dialogs, and the featured header.
 * Each test seeds accounts and posts through FeedTestSupport, opens MainActivity, then clicks
 * views and checks adapter rows, started intents, dialogs and analytics log lines. The preference
 * singleton is used by every test, so setUp switches the start-up dialogs off and a test that
 * needs one turns it back on. Two checks read private fields by reflection: the refresh listener
 * of SwipeRefreshLayout and the slider position of HeaderViewHolder.
 */
package com.mm.dogidentifier.feed.views;

import static com.mm.dogidentifier.feed.FeedTestSupport.frames;
import static com.mm.dogidentifier.feed.FeedTestSupport.openMain;
import static com.mm.dogidentifier.feed.FeedTestSupport.row;
import static com.mm.dogidentifier.feed.FeedTestSupport.started;
import static com.mm.dogidentifier.feed.FeedTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.EndlessAnimationsRule;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SharedPreferencesManager;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.adapters.holders.HeaderViewHolder;
import com.mm.dogidentifier.feed.enums.ItemType;
import com.mm.dogidentifier.feed.main.featured.AllFeaturedActivity;
import com.mm.dogidentifier.feed.main.post.createPost.CreatePostActivity;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.main.postFollowers.PostFollwersActivity;
import com.mm.dogidentifier.feed.models.Featured;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedFragmentTest {

    @Rule
    public EndlessAnimationsRule endlessAnimations = new EndlessAnimationsRule();
    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();

    /**
     * The instance comes from getInstance, so setUp and tearDown write each key the tests rely on
     * rather than assume its value.
     */
    private final PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Neither the purchase dialog of an app start nor the rate dialog, unless a test asks.
        preferences.put(PreferenceManager.Key.IS_FEED_FRAGMENT_FIRST_APPEARANCE, false);
        preferences.put(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE, true);
        // Ads stay on by default, so the feed lays out its ad rows and the purchase dialog can
        // appear.
        preferences.put(PreferenceManager.Key.IS_APP_ADS_FREE, false);
    }

    @After
    public void tearDown() {
        // Reset after every test as well, since the purchase test turns ads-free on.
        preferences.put(PreferenceManager.Key.IS_APP_ADS_FREE, false);
    }

    /**
     * Gives the view type code of an adapter position, so the tests can compare it with ItemType
     * codes such as HEADER, ADS, ITEM and LOAD.
     */
    private static int type(RecyclerView list, int position) {
        return list.getAdapter().getItemViewType(position);
    }

    /**
     * Selects the feed item in the bottom bar, then waits ten frames. The rate dialog test counts
     * each call as another feed visit.
     */
    private static void openFeedTab(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView_main_fragmentSwitcher)).setSelectedItemId(R.id.menu_feed);
        frames(10);
    }

    /**
     * Collects the messages logged under the AnalyticsManager tag, in the order ShadowLog kept
     * them. The purchase test looks for the subscribe clicks here.
     */
    private static List<String> analytics() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsManager")) {
            events.add(item.msg);
        }
        return events;
    }

    /**
     * Goes to the top of the list and drags down, as a user pulls to refresh. The spinner tells
     * the refresh listener when its animation ends, which Robolectric never draws, so the test
     * tells it then.
     */
    private static void pullToRefresh(RecyclerView list, SwipeRefreshLayout swipeContainer) throws ReflectiveOperationException {
        // Showing row 0 first brings the list to its top. Otherwise the list could still scroll up
        // and the drag would scroll it instead of starting a refresh.
        row(list, 0);
        long time = SystemClock.uptimeMillis();
        // Touches in the middle of the container's width, and every event shares one timestamp.
        float x = swipeContainer.getWidth() / 2f;
        swipeContainer.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Nineteen moves, from y 60 to 960 in steps of 50, then the release at y 1000, drag far
        // past the distance that starts a refresh.
        for (int y = 60; y <= 1000; y += 50) {
            swipeContainer.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipeContainer.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 1000, 0));
        // The release starts the spinner, but its end of animation never comes, so the listener is
        // read from the private mListener field and called by hand.
        assertTrue(swipeContainer.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeContainer)).onRefresh();
        frames(5);
        // Once the reload is done the spinner has stopped.
        assertFalse(swipeContainer.isRefreshing());
    }

    @Test
    public void feedShowsHeaderAdsAndPostsNewestFirstPagesRefreshesAndCountsNewPosts() throws Exception {
        // Alma writes all twelve posts and then Bea signs in to read them, so none of them is
        // Bea's own.
        FeedTestSupport.signIn("Alma", "alma@example.com");
        for (int i = 0; i < 12; i++) {
            FeedTestSupport.createPost("Page post " + i, "India", "");
        }
        FeedTestSupport.signInWithProfile("Bea", "bea@example.com");

        MainActivity activity = openMain();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // One page of ten posts: the header, then an ad before the 1st, 4th and 8th post.
        assertEquals(14, list.getAdapter().getItemCount());
        // Traced layout: 0 header, 1 ad, 2 to 4 posts 11 to 9, 5 ad, 6 to 9 posts 8 to 5, 10 ad,
        // 11 to 13 posts 4 to 2. Ten posts plus four other rows gives 14.
        assertEquals(ItemType.HEADER.getTypeCode(), type(list, 0));
        assertEquals(ItemType.ADS.getTypeCode(), type(list, 1));
        assertEquals("Page post 11", title(list, 2));
        assertEquals("Page post 10", title(list, 3));
        assertEquals(ItemType.ADS.getTypeCode(), type(list, 5));
        // Scrolling near the end brings the next page, which goes on with the older posts, once,
        // though the jump binds several rows near the end at once.
        list.scrollToPosition(13);
        frames(5);
        List<String> shown = new ArrayList<>();
        // From position 2 on, no loading row may remain and no title may repeat. The set has the
        // same size as the list only when every title is unique.
        for (int i = 2; i < list.getAdapter().getItemCount(); i++) {
            assertNotEquals(ItemType.LOAD.getTypeCode(), type(list, i));
            if (type(list, i) == ItemType.ITEM.getTypeCode()) shown.add(title(list, i));
        }
        assertEquals(new HashSet<>(shown).size(), shown.size());
        // Posts 1 and 0 end the list, with one row at 15 between them that is not a post.
        assertEquals("Page post 1", title(list, 14));
        assertEquals("Page post 0", title(list, 16));

        // A post written under another account while the feed is open brings up the counter.
        // Tapping the counter reloads, so the new post tops the list at row 2.
        FeedTestSupport.postFromAnotherPhone("Carl", "carl@example.com", "Fresh post");
        frames(2);
        TextView counter = activity.findViewById(R.id.newPostsCounterTextView);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("1 new post", counter.getText().toString());
        counter.performClick();
        frames(5);
        assertEquals("Fresh post", title(list, 2));

        // The same works through a pull to refresh: the pulled post leads, and the earlier fresh
        // post follows it.
        FeedTestSupport.postFromAnotherPhone("Carl", "carl@example.com", "Pulled post");
        pullToRefresh(list, activity.findViewById(R.id.swipeContainer));
        assertEquals("Pulled post", title(list, 2));
        assertEquals("Fresh post", title(list, 3));
    }

    @Test
    public void postRowOpensLikesFollowsSharesAndComplains() throws Exception {
        // Rows read newest first: 0 header, 1 ad, 2 Bea's own pup, 3 Alma's pup, 4 Old pup.
        FeedTestSupport.signIn("Alma", "alma@example.com");
        Post old = FeedTestSupport.createPost("Old pup", "India", "");
        Post post = FeedTestSupport.createPost("Alma's pup", "India", "");
        String uid = FeedTestSupport.signInWithProfile("Bea", "bea@example.com");
        Post own = FeedTestSupport.createPost("Bea's pup", "India", "");
        MainActivity activity = openMain();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Liking from row 3 shows one like and swaps the icon to the active drawable.
        View row = row(list, 3);
        row.findViewById(R.id.likesContainer).performClick();
        frames(2);
        assertEquals("1 likes", ((TextView) row.findViewById(R.id.likeCounterTextView)).getText().toString());
        ImageView likeIcon = row.findViewById(R.id.likesImageView);
        assertEquals(R.drawable.ic_like_active, shadowOf(likeIcon.getDrawable()).getCreatedFromResId());

        // Following asks for confirmation first. The follow record is keyed by the post id plus
        // the viewer's uid, and the post id also shows up among the topics. The second tap
        // unfollows without any dialog being answered.
        row.findViewById(R.id.followPostButton).performClick();
        frames(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTextView).performClick();
        frames(2);
        assertTrue(FeedTestSupport.isFollowed(post.getId() + uid));
        assertTrue(FeedTestSupport.topics().contains(post.getId()));
        row.findViewById(R.id.followPostButton).performClick();
        frames(2);
        assertFalse(FeedTestSupport.isFollowed(post.getId() + uid));
        assertFalse(FeedTestSupport.topics().contains(post.getId()));

        // One's own post shows its followers count instead of the follow button.
        row(list, 2).findViewById(R.id.followerCountView).performClick();
        assertEquals(own.getId(), started(activity, PostFollwersActivity.class).getStringExtra("postId"));

        // Share opens a chooser, and the text of its inner intent carries the post id.
        row(list, 3).findViewById(R.id.shareImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share).performClick();
        frames(2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(post.getId()));

        // The complaint removes Alma's pup from the feed, so Old pup moves up to row 3.
        row(list, 3).findViewById(R.id.shareImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_complain).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(5);
        assertEquals("Bea's pup", title(list, 2));
        assertEquals("Old pup", title(list, 3));

        // Last, as the feed then waits for the details screen to come back.
        row(list, 3).performClick();
        frames(2);
        assertEquals(old.getId(), started(activity, PostDetailsActivity.class).getStringExtra("PostDetailsActivity.POST_ID_EXTRA_KEY"));
    }

    @Test
    public void createPostFromTheButtonOrTheFabNeedsASignedInUser() {
        FeedTestSupport.signInWithProfile("Bea", "bea@example.com");
        MainActivity activity = openMain();

        // While signed in, both the create-post button and the fab start CreatePostActivity. After
        // signing out, the fab leads to the login screen instead.
        activity.findViewById(R.id.tv_create_post).performClick();
        started(activity, CreatePostActivity.class);
        activity.findViewById(R.id.addNewPostFab).performClick();
        started(activity, CreatePostActivity.class);

        FirebaseAuth.getInstance().signOut();
        activity.findViewById(R.id.addNewPostFab).performClick();
        started(activity, LoginUserActivity.class);
    }

    @Test
    public void purchaseDialogOnTheFirstFeedOfAnAppStartUnlessAdsFreeAndFromThePremiumButton() {
        // With no_ads false and the first-appearance flag set, opening the app shows the purchase
        // dialog.
        SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setBoolean("no_ads", false);
        preferences.put(PreferenceManager.Key.IS_FEED_FRAGMENT_FIRST_APPEARANCE, true);
        MainActivity activity = openMain();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each pack click logs one analytics line that names its product.
        for (int pack : new int[]{R.id.forMonthView, R.id.forSevenDaysView, R.id.lifetimeView}) {
            dialog.findViewById(pack).performClick();
        }
        assertTrue(analytics().containsAll(Arrays.asList("NewsFeedFragment: User Clicked subscribe button for sub_monthly",
                "NewsFeedFragment: User Clicked subscribe button for sub_7days", "NewsFeedFragment: User Clicked subscribe button for sub_lifetime")));
        dialog.findViewById(R.id.exitDialogTextView).performClick();
        assertFalse(dialog.isShowing());
        // Coming back to the feed in the same app start shows no new dialog, so the count of shown
        // dialogs does not change.
        int shown = ShadowDialog.getShownDialogs().size();
        openFeedTab(activity);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // The premium card in the header row opens the purchase dialog again on demand.
        row(activity.findViewById(R.id.recycler_view), 0).findViewById(R.id.cl_premium).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.lifetimeView));

        // For an ads-free user, a fresh start shows no dialog, and the premium card only shows the
        // premium message as a toast.
        preferences.put(PreferenceManager.Key.IS_APP_ADS_FREE, true);
        preferences.put(PreferenceManager.Key.IS_FEED_FRAGMENT_FIRST_APPEARANCE, true);
        shown = ShadowDialog.getShownDialogs().size();
        activity = openMain();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        row(activity.findViewById(R.id.recycler_view), 0).findViewById(R.id.cl_premium).performClick();
        assertEquals(activity.getString(R.string.premium_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogOnTheFourthVisitOpensTheStoreOrTheFeedbackMail() {
        // With the count at 0, no dialog appears on opening or on the next two feed visits. It
        // shows on the third call of openFeedTab, the fourth visit.
        preferences.put(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE, false);
        preferences.put(PreferenceManager.Key.RATING_DIALOG_COUNT, 0);
        MainActivity activity = openMain();
        openFeedTab(activity);
        openFeedTab(activity);
        assertNull(ShadowDialog.getLatestDialog());
        openFeedTab(activity);
        // Five stars opens the store page for this package and closes the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_rating_rating_bar)).setRating(5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + activity.getPackageName()));
        assertFalse(dialog.isShowing());

        preferences.put(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE, false);
        // Set to 3 so that the very next visit shows the dialog again.
        preferences.put(PreferenceManager.Key.RATING_DIALOG_COUNT, 3);
        openFeedTab(activity);
        // Two stars reveals the feedback box. An empty submit only shows a toast and starts
        // nothing. A filled submit starts a mailto intent with a fixed address and subject and the
        // typed text as its body.
        dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_rating_rating_bar)).setRating(2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_rating_feedback).getVisibility());
        dialog.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) dialog.findViewById(R.id.dialog_rating_feedback)).setText("More breeds please");
        dialog.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        MailTo mail = MailTo.parse(shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("apps.feedback@mail.example", mail.getTo());
        assertEquals("Feedback from dog identifier", mail.getSubject());
        assertEquals("More breeds please", mail.getBody());
    }

    @Test
    public void makeYourDogFeaturedStartsAPostThatBecomesFeaturedAndSeeAllListsIt() throws Exception {
        // Both flags are false: the user has not yet featured a post and did not arrive from the
        // featured button.
        preferences.put(PreferenceManager.Key.USER_FEATURED_FIRST_POST, false);
        preferences.put(PreferenceManager.Key.IS_USER_FROM_FEATURED_BUTTON_CLICK, false);
        FeedTestSupport.signInWithProfile("Bea", "bea@example.com");
        MainActivity activity = openMain();
        View header = row(activity.findViewById(R.id.recycler_view), 0);
        // The promo card (an item without a title) comes first until the user has featured a post.
        assertEquals(0, ((RecyclerView) header.findViewById(R.id.featured_recyclerView)).getAdapter().getItemViewType(0));

        // The promo card starts CreatePostActivity. That screen is built from the started intent
        // and driven by hand: its image dialog's second item, a title, then post.
        header.findViewById(R.id.makeYourDogFeaturedImageView).performClick();
        Intent create = started(activity, CreatePostActivity.class);
        Activity createPost = Robolectric.buildActivity(CreatePostActivity.class, create).setup().get();
        createPost.findViewById(R.id.postImageView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(createPost).peekNextStartedActivityForResult().intent;
        // The pending result is answered with a test picture, since no picker runs.
        shadowOf(createPost).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FeedTestSupport.picture("star.jpg")));
        ((EditText) createPost.findViewById(R.id.titleEditText)).setText("Star pup");
        createPost.findViewById(R.id.postButton).performClick();
        frames(10);
        // Posting finishes the create screen.
        assertTrue(createPost.isFinishing());

        // Back on the feed, the first featured card has type 1 now, a featured post instead of the
        // promo.
        openFeedTab(activity);
        header = row(activity.findViewById(R.id.recycler_view), 0);
        assertEquals(1, ((RecyclerView) header.findViewById(R.id.featured_recyclerView)).getAdapter().getItemViewType(0));
        // See all hands over the featured list as a serializable extra under FEATURED.
        header.findViewById(R.id.seeAllTextView).performClick();
        List<Featured> featured = (List<Featured>) started(activity, AllFeaturedActivity.class).getSerializableExtra("FEATURED");
        assertTrue(featured.stream().anyMatch(item -> "Star pup".equals(item.getTitle())));
        // A featured card opens its post.
        row(header.findViewById(R.id.featured_recyclerView), 0).performClick();
        assertEquals(featured.get(0).getId(), started(activity, PostDetailsActivity.class).getStringExtra("PostDetailsActivity.POST_ID_EXTRA_KEY"));

        // A refresh binds the header again, with the promo card back; the slider still moves one
        // card each 4 seconds.
        preferences.put(PreferenceManager.Key.USER_FEATURED_FIRST_POST, false);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        pullToRefresh(list, activity.findViewById(R.id.swipeContainer));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        int cards = ((RecyclerView) holder.itemView.findViewById(R.id.featured_recyclerView)).getAdapter().getItemCount();
        // lastScrollPosition holds the slider's current card. After 4 seconds it moves by one and
        // wraps around; with 3 cards, for example, 2 becomes 0.
        Field slide = HeaderViewHolder.class.getDeclaredField("lastScrollPosition");
        slide.setAccessible(true);
        int before = slide.getInt(holder);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals((before + 1) % cards, slide.getInt(holder));
    }
}

