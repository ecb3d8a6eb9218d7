/*
 * Exercises the breed, favourite and history repositories against the app's database, with
 * SyncTasksRule applied to every test. Query results come back as LiveData and are read through
 * valueOf. The favourites test empties its table first, while the history test works from the row
 * count it finds, since earlier rows may remain.
 */
package com.mm.dogidentifier.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.database.entities.Breed;
import com.mm.dogidentifier.database.entities.Favourite;
import com.mm.dogidentifier.database.entities.History;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();

    /**
     * Attaches a no-op observer so the LiveData becomes active and loads, then reads the current
     * value at once; the observer is never removed, and the read does not wait, so the load must
     * have completed by then.
     */
    private static <T> List<T> valueOf(LiveData<List<T>> liveData) {
        liveData.observeForever(list -> { });
        return liveData.getValue();
    }

    @Test
    public void firstOpenFillsTheBreedsFromTheDataFile() {
        BreedRepository repository = BreedRepository.getInstance();

        Breed breed = repository.getBreed("German shepherd");
        assertNotNull(breed);
        assertEquals("Germany", breed.getOrigin());
        assertEquals(6, breed.getCharacteristics().size());
        // A label with no breed row yields null rather than throwing.
        assertNull(repository.getBreed("Human"));
        assertEquals(6, valueOf(repository.getAllBreeds()).size());
    }

    @Test
    public void favouriteIsFoundByLabelKeptOnceAndDeleted() {
        FavouriteRepository repository = new FavouriteRepository(App.getInstance());
        repository.deleteAllFavourites();
        Favourite favourite = new Favourite("Beagle", "0.91", "");

        repository.insert(favourite);
        // A second favourite with the same label must not add a row: the count below stays 1.
        repository.insert(new Favourite("Beagle", "0.91", ""));

        assertTrue(repository.getFavourite("Beagle"));
        assertFalse(repository.getFavourite("Pug"));
        assertEquals(1, valueOf(repository.getAllFavourites()).size());

        repository.delete(favourite);
        assertFalse(repository.getFavourite("Beagle"));
    }

    @Test
    public void historyRowsAreListedNewestFirstAndDeleted() {
        HistoryRepository repository = new HistoryRepository(App.getInstance());
        int before = valueOf(repository.getAllHistory()).size();
        repository.insert(new History("Pug", "0.70", "/tmp/a.png"));
        repository.insert(new History("Beagle", "0.80", "/tmp/b.png"));

        List<History> histories = valueOf(repository.getAllHistory());
        assertEquals(before + 2, histories.size());
        // Beagle was inserted last, so it heads the list.
        assertEquals("Beagle", histories.get(0).getLabel());

        repository.delete(histories.get(0));
        histories = valueOf(repository.getAllHistory());
        assertEquals(before + 1, histories.size());
        // After removing the newest row, Pug moves up to position 0.
        assertEquals("Pug", histories.get(0).getLabel());
    }
}
