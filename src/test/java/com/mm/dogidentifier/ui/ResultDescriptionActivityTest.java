/*
 * Opens the breed result screen with a ParcelableResult for a given label and checks its tabs:
 * description rows, rated characteristics, and a gallery of pictures returned by a local
 * ImageSearchServer. start fills a temporary folder with three empty picture files, serves that
 * folder, points RetrofitClient's base URL property at the server and builds the activity.
 * tearDown clears the property and stops the server so the next test starts fresh.
 */
package com.mm.dogidentifier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.retrofit.RetrofitClient;
import com.mm.dogidentifier.ui.fragments.CharacteristicsFragment.CharacteristicsAndRate;
import com.mm.dogidentifier.utils.ParcelableResult;

import imagesearch.ImageSearchServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResultDescriptionActivityTest {

    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();
    @Rule
    public TemporaryFolder pictures = new TemporaryFolder();

    private ImageSearchServer server;

    @After
    public void tearDown() {
        // The property is cleared even when start failed, and server stays null until start
        // creates it, hence the check.
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    private ResultDescriptionActivity start(String label) throws IOException {
        // Two files carry the German shepherd prefix and one the beagle prefix; the gallery tests
        // expect two pictures for German shepherd and none for Pug.
        for (String name : new String[]{"german_shepherd_1.jpg", "german_shepherd_2.jpg", "beagle_1.jpg"}) {
            new File(pictures.getRoot(), name).createNewFile();
        }
        server = new ImageSearchServer(pictures.getRoot());
        server.start(0);
        // The base URL must be in place before the activity is built below.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.getBaseUrl());
        Intent intent = new Intent(App.getInstance(), ResultDescriptionActivity.class)
                .putExtra("parcelableResult", new ParcelableResult(label, "", "0.90", new ArrayList<>()));
        ResultDescriptionActivity activity = Robolectric.buildActivity(ResultDescriptionActivity.class, intent).setup().get();
        // Runs work posted during setup so the tabs have their data before the checks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String valueOfRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would end the test with a NullPointerException.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.descriptionTextView)).getText().toString();
    }

    @Test
    public void descriptionTabListsTheBreedsValues() throws IOException {
        ResultDescriptionActivity activity = start("German shepherd");

        RecyclerView list = activity.findViewById(R.id.descriptionRecyclerView);
        assertEquals("German shepherd", valueOfRow(list, 0));
        // Row 0 holds the breed's label and row 2 its origin.
        assertEquals("Germany", valueOfRow(list, 2));
    }

    @Test
    public void characteristicsTabShowsSixRatedCharacteristics() throws IOException {
        ResultDescriptionActivity activity = start("German shepherd");

        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.expandable_listView)).getExpandableListAdapter();
        assertEquals(6, adapter.getGroupCount());
        CharacteristicsAndRate first = (CharacteristicsAndRate) adapter.getGroup(0);
        assertEquals("Adaptability", first.getCharacteristics());
        assertEquals(3f, first.getRating(), 0f);
        // Group 0's first child is the descriptive text for Adaptability.
        assertEquals("Does best with space and a job to do.", adapter.getChild(0, 0));
    }

    @Test
    public void labelWithoutBreedRowShowsEmptyTabsInsteadOfCrashing() throws IOException {
        ResultDescriptionActivity activity = start("Human");

        // For a label with no breed row, the description list gets no adapter and the
        // characteristics list has zero groups.
        assertNull(((RecyclerView) activity.findViewById(R.id.descriptionRecyclerView)).getAdapter());
        assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.expandable_listView)).getExpandableListAdapter().getGroupCount());
    }

    private View openGallery(ResultDescriptionActivity activity) {
        ((ViewPager) activity.findViewById(R.id.viewPager_results_viewPager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.galleryRecyclerview);
    }

    @Test
    public void galleryShowsThePicturesTheServiceFindsForTheBreed() throws IOException {
        ResultDescriptionActivity activity = start("German shepherd");

        RecyclerView grid = (RecyclerView) openGallery(activity);
        assertEquals(2, grid.getAdapter().getItemCount());
        // With results, the no-picture image stays hidden as INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.no_gallery_imageView).getVisibility());
    }

    @Test
    public void galleryShowsTheNoPictureImageWhenTheServiceFindsNone() throws IOException {
        ResultDescriptionActivity activity = start("Pug");

        RecyclerView grid = (RecyclerView) openGallery(activity);
        // No file matches Pug, so the grid is left without an adapter and the placeholder image
        // shows.
        assertNull(grid.getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_gallery_imageView).getVisibility());
    }
}
