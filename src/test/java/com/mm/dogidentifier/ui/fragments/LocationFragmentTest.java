/*
 * Follows the location tab from the country list to a country's posts and on to a single post. A
 * user is signed in and one post is created in Taiwan, so that country has at least one row. The
 * fragment is hosted in a bare FragmentActivity, and expected counts per country are fetched
 * through PostManager callbacks. Each started intent is then built into the next activity by hand,
 * since Robolectric records starts without launching them.
 */
package com.mm.dogidentifier.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.main.countryDetails.CountryDetailsActivity;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

// A tall screen, so that every row of the lists is laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    @Test
    public void countriesShowTheirDogsAndLeadToTheCountrysPostsAndOnToAPost() throws Exception {
        FeedTestSupport.signIn("Lin", "lin@example.com");
        Post post = FeedTestSupport.createPost("Rex in Taipei", "Taiwan", "");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LocationFragment()).commitNow();
        ShadowLooper.idleMainLooper();

        String[] names = {"United States", "Germany", "France", "United Kingdom", "Taiwan", "India", "Netherlands"};
        int[] counts = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // The lambda needs an effectively final copy of the loop index to know which slot to
            // fill.
            int index = i;
            PostManager.getInstance(activity).getPostsListByCountry(posts -> counts[index] = posts.size(), names[i]);
        }
        // The callbacks fill counts only once posted work runs, so the array is read after this.
        ShadowLooper.idleMainLooper();
        RecyclerView countries = activity.findViewById(R.id.countryWiseRecyclerView);
        // Seven countries appear in this fixed order, each showing its post count as "<n> dogs
        // found".
        assertEquals(names.length, countries.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            RecyclerView.ViewHolder row = countries.findViewHolderForAdapterPosition(i);
            assertEquals(names[i], ((TextView) row.itemView.findViewById(R.id.countryNameTextView)).getText().toString());
            assertEquals(counts[i] + " dogs found", ((TextView) row.itemView.findViewById(R.id.numberOfInsectsTextView)).getText().toString());
        }

        // Position 4 is Taiwan in the names array.
        countries.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent countryIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountryDetailsActivity.class.getName(), countryIntent.getComponent().getClassName());
        Activity country = Robolectric.buildActivity(CountryDetailsActivity.class, countryIntent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = country.findViewById(R.id.postRecyclerView);
        List<Post> taiwan = new ArrayList<>();
        // The Taiwan list is fetched after the new screen loads, so its size and order are
        // compared with the grid's.
        PostManager.getInstance(activity).getPostsListByCountry(taiwan::addAll, "Taiwan");
        ShadowLooper.idleMainLooper();
        assertEquals(taiwan.size(), grid.getAdapter().getItemCount());

        int position = 0;
        // Finds the created post's index by id, and the grid is expected to use the same order; if
        // the id were absent, get would throw IndexOutOfBoundsException.
        while (!taiwan.get(position).getId().equals(post.getId())) {
            position++;
        }
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent details = shadowOf(country).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The post's id travels in the extra keyed by POST_ID_EXTRA_KEY.
        assertEquals(post.getId(), details.getStringExtra(PostDetailsActivity.POST_ID_EXTRA_KEY));
    }
}
