/*
 * Wraps the favourites DAO so screens can observe, add and remove favourite breeds. Inserts and
 * deletes are handed to AsyncTask subclasses, so the DAO writes run on a background thread. The
 * observed list is a LiveData fetched once in the constructor. The single-name lookup runs
 * directly on the calling thread. Each repository that is built holds its own DAO reference and
 * list.
 */
package com.mm.dogidentifier.repositories;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.mm.dogidentifier.database.ApplicationDataBase;
import com.mm.dogidentifier.database.dao.FavouriteDao;
import com.mm.dogidentifier.database.entities.Favourite;

import java.util.List;

public class FavouriteRepository {

    private FavouriteDao favouritesDao;
    private LiveData<List<Favourite>> allFavourites;

    /**
     * Unlike BreedRepository, a new object is made for each call, and it takes the Application to
     * open the database.
     */
    public FavouriteRepository(Application application) {
        favouritesDao = ApplicationDataBase.getInstance(application).getFavouriteDao();
        allFavourites = favouritesDao.getAllFavourites();
    }

    /**
     * Returns before the row is written, because the write happens later on a background thread.
     */
    public void insert(Favourite favourite) {
        new InsertFavouriteAsyncTask(favouritesDao).execute(favourite);
    }

    public void delete(Favourite favourite) {
        new DeleteFavouriteAsyncTask(favouritesDao).execute(favourite);
    }

    public void deleteAllFavourites() {
        new DeleteAllFavouritesAsyncTask(favouritesDao).execute();
    }

    /**
     * Gives true when the DAO finds a row for the name and false when it returns null; the query
     * runs on the caller's thread.
     */
    public boolean getFavourite(String breedName) {
        return favouritesDao.getFavourite(breedName) != null;
    }

    public LiveData<List<Favourite>> getAllFavourites() {
        return allFavourites;
    }

    private static class CheckFavouritesListAsyncTask extends AsyncTask<String, Void, Favourite> {

        FavouriteDao favouritesDao;

        public CheckFavouritesListAsyncTask(FavouriteDao favouritesDao) {
            this.favouritesDao = favouritesDao;
        }

        @Override
        protected Favourite doInBackground(String... strings) {
            return favouritesDao.getFavourite(strings[0]);
        }
    }

    /**
     * Each task is created fresh for every call because an AsyncTask can be executed only once;
     * only the first argument passed to execute is used.
     */
    private static class InsertFavouriteAsyncTask extends AsyncTask<Favourite, Void, Void> {
        private FavouriteDao favouritesDao;

        public InsertFavouriteAsyncTask(FavouriteDao favouritesDao) {
            this.favouritesDao = favouritesDao;
        }

        @Override
        protected Void doInBackground(Favourite... favourites) {
            favouritesDao.insert(favourites[0]);
            return null;
        }
    }

    private static class DeleteFavouriteAsyncTask extends AsyncTask<Favourite, Void, Void> {
        FavouriteDao favouritesDao;

        public DeleteFavouriteAsyncTask(FavouriteDao favouritesDao) {
            this.favouritesDao = favouritesDao;
        }

        @Override
        protected Void doInBackground(Favourite... favourites) {
            favouritesDao.delete(favourites[0]);
            return null;
        }
    }

    /**
     * Takes no arguments, and the DAO clears every favourite row on the background thread.
     */
    private static class DeleteAllFavouritesAsyncTask extends AsyncTask<Void, Void, Void> {
        FavouriteDao favouritesDao;

        public DeleteAllFavouritesAsyncTask(FavouriteDao favouritesDao) {
            this.favouritesDao = favouritesDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            favouritesDao.deleteAllFavourites();
            return null;
        }
    }


}
