/*
 * Tests which featured dogs count as running at a given moment. Two featured entries are created
 * for a single timestamp: one whose window spans it and one that ended before it. The query for
 * that moment must return the first and not the second, with its title and start date stored.
 */
package com.mm.dogidentifier.feed.repositories.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.Featured;
import com.mm.dogidentifier.feed.models.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeaturedDogManagerTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void runningFeatureIsAmongTodaysAndAnEndedOneIsNot() {
        FeaturedDogManager manager = FeaturedDogManager.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        Post running = post("running-post", "Rex at the beach");
        Post ended = post("ended-post", "Bella in the snow");
        // The running window is now − 1 day to now + 1 day, so it contains now.
        assertTrue(FeedTestSupport.<Void>completed(
                l -> manager.createFeaturedDog(running, l, now - DAY, now + DAY, running.getId())).isSuccessful());
        // The ended window is now − 3 days to now − 2 days, so it closes two days before now.
        assertTrue(FeedTestSupport.<Void>completed(
                l -> manager.createFeaturedDog(ended, l, now - 3 * DAY, now - 2 * DAY, ended.getId())).isSuccessful());

        Task<QuerySnapshot> today = FeedTestSupport.completed(l -> manager.getTodayFeatureDogs(now, l));

        // Results are keyed by id, so the checks do not depend on the order of the query.
        Map<String, Featured> featured = new HashMap<>();
        for (QueryDocumentSnapshot document : today.getResult()) {
            Featured item = document.toObject(Featured.class);
            featured.put(item.getId(), item);
        }
        assertTrue(featured.containsKey("running-post"));
        assertFalse(featured.containsKey("ended-post"));
        assertEquals("Rex at the beach", featured.get("running-post").getTitle());
        // The start date comes back exactly as passed in, now − 86,400,000.
        assertEquals(now - DAY, featured.get("running-post").getStartDate());
    }

    private static Post post(String id, String title) {
        Post post = new Post();
        post.setId(id);
        post.setTitle(title);
        post.setDescription("A good dog");
        // Every post of the app has a picture; the feed's featured slider shows it.
        post.setImageTitle(id + ".jpg");
        post.setAuthorId(FeedTestSupport.signIn("Fay", "fay@example.com"));
        return post;
    }
}
