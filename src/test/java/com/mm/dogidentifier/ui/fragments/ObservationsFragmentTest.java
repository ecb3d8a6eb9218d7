/*
 * Checks the favourites and history pages inside ObservationsFragment, hosted in a bare
 * FragmentActivity. Favourites are emptied before each test, so their counts are exact; history
 * rows are never cleared, so history tests compare against the count they find. page picks a child
 * page by type from the fragment's child fragment manager, and row labels are read from laid-out
 * view holders.
 */
package com.mm.dogidentifier.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.database.entities.Favourite;
import com.mm.dogidentifier.database.entities.History;
import com.mm.dogidentifier.repositories.FavouriteRepository;
import com.mm.dogidentifier.repositories.HistoryRepository;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ObservationsFragmentTest {

    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();

    private FavouriteRepository favourites;

    @Before
    public void setUp() {
        favourites = new FavouriteRepository(App.getInstance());
        favourites.deleteAllFavourites();
    }

    /**
     * commitNow attaches the fragment and builds its views at once, and idling runs the page loads
     * posted afterwards.
     */
    private ObservationsFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ObservationsFragment fragment = new ObservationsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /**
     * Returns the view of the first child page that is an instance of type, or fails the test if
     * none is attached.
     */
    private static View page(ObservationsFragment fragment, Class<? extends Fragment> type) {
        for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        throw new AssertionError("No page " + type.getSimpleName());
    }

    private static String labelOfRow(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.textView_itemObervations_category)).getText().toString();
    }

    @Test
    public void favouritesTabListsFavouritesAndDeleteRemovesOne() {
        favourites.insert(new Favourite("Beagle", "0.80", ""));
        favourites.insert(new Favourite("Pug", "0.70", ""));
        View page = page(show(), FavouritesFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView_favourites_mainView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Beagle, inserted first, is at row 0.
        assertEquals("Beagle", labelOfRow(list, 0));

        // Clicks the delete area of the first row; the removal should reach both the shown list
        // and the repository.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraintLayout_itemObservations_delete).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(favourites.getFavourite("Beagle"));
    }

    @Test
    public void emptyFavouritesShowTheNoRecordView() {
        View page = page(show(), FavouritesFragment.class);

        assertEquals(View.VISIBLE, page.findViewById(R.id.noRecordLayout).getVisibility());
        // With no rows, the no-record layout shows and the list is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.recyclerView_favourites_mainView).getVisibility());
    }

    @Test
    public void historyTabListsScansNewestFirstAndDeleteRemovesOne() {
        HistoryRepository history = new HistoryRepository(App.getInstance());
        history.insert(new History("Pug", "0.71", "/tmp/pug.png"));
        history.insert(new History("Siberian husky", "0.66", "/tmp/husky.png"));
        View page = page(show(), HistoryFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView_history_mainView);
        int count = list.getAdapter().getItemCount();
        // Siberian husky was inserted after Pug, so newest-first puts it at row 0.
        assertEquals("Siberian husky", labelOfRow(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraintLayout_itemObservations_delete).performClick();
        ShadowLooper.idleMainLooper();

        // One delete click shrinks the list by exactly one.
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void historyViewMadeAgainLeavesTheOldViewAlone() {
        HistoryRepository history = new HistoryRepository(App.getInstance());
        history.insert(new History("Dachshund", "0.62", "/tmp/dachshund.png"));
        ObservationsFragment fragment = show();
        RecyclerView old = page(fragment, HistoryFragment.class).findViewById(R.id.recyclerView_history_mainView);
        int count = old.getAdapter().getItemCount();
        // Detaching and reattaching the fragment destroys and recreates its view, so the history
        // page gets a new list while old still points at the first one.
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        ShadowLooper.idleMainLooper();

        // A row inserted after the rebuild must reach the new list.
        history.insert(new History("Whippet", "0.58", "/tmp/whippet.png"));
        ShadowLooper.idleMainLooper();
        RecyclerView list = page(fragment, HistoryFragment.class).findViewById(R.id.recyclerView_history_mainView);
        assertEquals(count + 1, list.getAdapter().getItemCount());
        // The old list's adapter keeps its earlier count: the update is delivered to the new view
        // only.
        assertEquals(count, old.getAdapter().getItemCount());
    }
}
