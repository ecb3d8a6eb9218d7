/*
 * Tests the feed queries of the post manager. Before each test the posts node is cleared and a
 * user signs in. The tests then create posts and check the paging cursor, the filters by date,
 * country and dog, the hiding of posts that have a complaint, and the counter of new posts written
 * by others. The helpers page and listener turn the callback interface into a plain result, and
 * each query is followed by a main-looper idle before its result is read.
 */
package com.mm.dogidentifier.feed.repositories.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.models.PostListResult;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostListChangedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostManagerTest {

    private PostManager postManager;

    @Before
    public void setUp() {
        // The database lives as long as the process; each test starts from an empty feed.
        FirebaseDatabase.getInstance().getReference().child("posts").removeValue();
        FeedTestSupport.signIn("Hana", "hana@example.com");
        postManager = PostManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void feedComesNewestFirstInPagesAndTheLastPageSaysNoMore() throws Exception {
        List<Post> created = new ArrayList<>();
        // The loop runs to POST_AMOUNT_ON_PAGE inclusive, so it makes one more post than a page
        // holds; with a page size N, it makes N + 1 posts.
        for (int i = 0; i <= PostManager.POST_AMOUNT_ON_PAGE; i++) {
            created.add(FeedTestSupport.createPost("Dog " + i, "France", "dog-1"));
        }

        // As the feed adapter pages: 0 for the first page, then just before the last date.
        PostListResult firstPage = page(0);
        assertEquals(PostManager.POST_AMOUNT_ON_PAGE, firstPage.getPosts().size());
        for (int i = 0; i < PostManager.POST_AMOUNT_ON_PAGE; i++) {
            // The newest comes first, so position i holds created[N − i]: position 0 is the last
            // post created and position N − 1 is created[1].
            assertEquals(created.get(PostManager.POST_AMOUNT_ON_PAGE - i).getId(), firstPage.getPosts().get(i).getId());
        }
        assertTrue(firstPage.isMoreDataAvailable());
        // The cursor for the next page is the date of the oldest post shown, created[1].
        assertEquals(created.get(1).getCreatedDate(), firstPage.getLastItemCreatedDate());

        // Asking from that date minus one leaves created[1] out of the next page, so only
        // created[0] is left.
        PostListResult lastPage = page(firstPage.getLastItemCreatedDate() - 1);
        assertEquals(1, lastPage.getPosts().size());
        assertEquals(created.get(0).getId(), lastPage.getPosts().get(0).getId());
        assertFalse(lastPage.isMoreDataAvailable());
    }

    @Test
    public void listsByDateCountryAndDogHoldJustTheMatchingPosts() throws Exception {
        Post first = FeedTestSupport.createPost("Rex", "France", "dog-1");
        Post second = FeedTestSupport.createPost("Bella", "Germany", "dog-1");
        Post third = FeedTestSupport.createPost("Max", "France", "dog-2");

        List<Post> byDate = new ArrayList<>();
        postManager.getPostsListByDate(listener(result -> byDate.addAll(result.getPosts())),
                second.getCreatedDate(), third.getCreatedDate());
        List<Post> byCountry = new ArrayList<>();
        postManager.getPostsListByCountry(byCountry::addAll, "France");
        List<Post> byDog = new ArrayList<>();
        postManager.getPostsListByDog(byDog::addAll, "dog-1");
        // One idle lets all three queries deliver.
        ShadowLooper.idleMainLooper();

        // Each result is newest first: the date and country lists hold the third post then its
        // older match, and the dog list holds the second then the first.
        assertEquals(ids(third, second), ids(byDate));
        assertEquals(ids(third, first), ids(byCountry));
        assertEquals(ids(second, first), ids(byDog));
    }

    @Test
    public void complainedPostIsNoLongerListed() throws Exception {
        Post kept = FeedTestSupport.createPost("Rex", "France", "dog-1");
        Post complained = FeedTestSupport.createPost("Spam", "France", "dog-1");

        postManager.addComplain(complained);
        ShadowLooper.idleMainLooper();

        // After the complaint, the first page holds only the post that was kept.
        assertEquals(ids(kept), ids(page(0).getPosts()));
    }

    @Test
    public void postByAnotherUserRaisesTheNewPostsCounterUntilCleared() throws Exception {
        // The value starts at −1, so a later 0 shows that the watcher was called rather than never
        // touched.
        int[] told = {-1};
        postManager.setPostCounterWatcher(count -> told[0] = count);
        // Lets the watcher's setup run before any post is created.
        ShadowLooper.idleMainLooper();
        FeedTestSupport.createPost("Own dog", "France", "dog-1");
        // A post by the signed-in user does not raise the counter.
        assertEquals(0, postManager.getNewPostsCounter());

        // Another user's app adds a post to the shared database.
        Post other = new Post();
        other.setId("post-by-another-user");
        other.setTitle("Their dog");
        other.setAuthorId("another-user");
        // Dated one millisecond after the current time.
        other.setCreatedDate(System.currentTimeMillis() + 1);
        // The post is written straight to the database, bypassing the manager, as another device's
        // app would write it.
        FirebaseDatabase.getInstance().getReference().child("posts").child(other.getId()).setValue(other.toMap());
        ShadowLooper.idleMainLooper();
        assertEquals(1, postManager.getNewPostsCounter());
        assertEquals(1, told[0]);

        // Clearing resets the count and also reports 0 to the watcher.
        postManager.clearNewPostsCounter();
        assertEquals(0, postManager.getNewPostsCounter());
        assertEquals(0, told[0]);
    }

    private PostListResult page(long date) {
        PostListResult[] result = new PostListResult[1];
        // result[0] stays null if the listener is never called during the idle.
        postManager.getPostsList(listener(page -> result[0] = page), date);
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    private static OnPostListChangedListener<Post> listener(java.util.function.Consumer<PostListResult> onList) {
        return new OnPostListChangedListener<Post>() {
            @Override
            public void onListChanged(PostListResult result) {
                onList.accept(result);
            }

            @Override
            public void onCanceled(String message) {
                // Throwing makes a cancelled query fail the test instead of leaving a null result.
                throw new AssertionError(message);
            }
        };
    }

    /**
     * Posts are compared as ordered lists of ids, so order and membership are both checked.
     */
    private static List<String> ids(Post... posts) {
        return ids(java.util.Arrays.asList(posts));
    }

    private static List<String> ids(List<Post> posts) {
        List<String> ids = new ArrayList<>();
        for (Post post : posts) {
            ids.add(post.getId());
        }
        return ids;
    }
}
