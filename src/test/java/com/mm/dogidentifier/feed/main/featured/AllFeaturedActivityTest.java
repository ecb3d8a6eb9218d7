/*
 * Builds the list that the featured screen receives: two posts made featured from now until now
 * plus 1,000,000 ms, placed after a promo entry that has no id. That list is handed over as the
 * "FEATURED" extra. The screen is expected to show only the two posts, so it leaves out the
 * leading promo entry. Titles are compared as a set because the query's order is not asserted.
 */
package com.mm.dogidentifier.feed.main.featured;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.Featured;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.FeaturedDogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AllFeaturedActivityTest {

    @Test
    public void listsTheFeaturedPostsItIsHandedWithoutTheLeadingPromo() throws Exception {
        FeedTestSupport.signIn("Faye", "faye@example.com");
        FeaturedDogManager manager = FeaturedDogManager.getInstance(RuntimeEnvironment.getApplication());
        // One timestamp serves both the featured window and the query, so the query time falls
        // inside [now, now + 1000000].
        long now = System.currentTimeMillis();
        List<String> ids = new ArrayList<>();
        for (String title : Arrays.asList("Star one", "Star two")) {
            Post post = FeedTestSupport.createPost(title, "France", "");
            // The callback does nothing; the creations finish before the looper idle below.
            manager.createFeaturedDog(post, task -> { }, now, now + 1000000, post.getId());
            ids.add(post.getId());
        }
        ShadowLooper.idleMainLooper();
        // As the feed header hands them over: the promo card (no id) first, then today's featured.
        ArrayList<Featured> featured = new ArrayList<>();
        Featured promo = new Featured();
        promo.setImageTitle("file:///android_asset/promo_featured_image.png");
        featured.add(promo);
        manager.getTodayFeatureDogs(now, task -> {
            for (QueryDocumentSnapshot document : task.getResult()) {
                Featured item = document.toObject(Featured.class);
                // Only ids created in this test are kept, so featured entries left by other tests
                // in the shared database stay out of the count.
                if (ids.contains(item.getId())) {
                    featured.add(item);
                }
            }
        });
        ShadowLooper.idleMainLooper();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllFeaturedActivity.class).putExtra("FEATURED", featured);
        Activity activity = Robolectric.buildActivity(AllFeaturedActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out at 1000 x 4000 makes the RecyclerView bind rows. Without it,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        ShadowLooper.idleMainLooper();

        assertEquals(2, list.getAdapter().getItemCount());
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.titleTextView)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Star one", "Star two")), titles);
    }
}
