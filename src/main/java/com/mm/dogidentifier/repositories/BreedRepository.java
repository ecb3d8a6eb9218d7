/*
 * Gives app-wide access to breed records in the database through one lazily created instance that
 * reads through the breed DAO.
 */
package com.mm.dogidentifier.repositories;

import androidx.lifecycle.LiveData;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.database.ApplicationDataBase;
import com.mm.dogidentifier.database.dao.BreedDao;
import com.mm.dogidentifier.database.entities.Breed;

import java.util.List;

public class BreedRepository {

    private static BreedRepository instance;
    private BreedDao breedDao;
    private LiveData<List<Breed>> allBreeds;

    /**
     * The first call builds the repository, which opens the database through App.getInstance();
     * later calls return the same object.
     */
    public static BreedRepository getInstance() {
        if (instance == null) {
            instance = new BreedRepository();
        }
        return instance;
    }

    private BreedRepository() {
        breedDao = ApplicationDataBase.getInstance(App.getInstance()).getBreedDao();
        // The list query is built once here, and every caller of getAllBreeds gets this same
        // LiveData.
        allBreeds = breedDao.getAllBreeds();
    }

    public Breed getBreed(String breedName) {
        return breedDao.getBreed(breedName);
    }

    public LiveData<List<Breed>> getAllBreeds() {
        return allBreeds;
    }

}
