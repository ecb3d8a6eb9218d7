/*
 * Keeps the favourites LiveData from a FavouriteRepository for the Favourites tab. The repository
 * is made in the constructor and only its list is kept, so the list lives as long as the view
 * model across configuration changes.
 */
package com.mm.dogidentifier.ui.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mm.dogidentifier.database.entities.Favourite;
import com.mm.dogidentifier.repositories.FavouriteRepository;

import java.util.List;

/**
 * Holds the favourites list for the Favourites tab.
 */
public class FavouriteViewModel extends AndroidViewModel {

    private final LiveData<List<Favourite>> allFavourite;

    public FavouriteViewModel(@NonNull Application application) {
        super(application);
        allFavourite = new FavouriteRepository(application).getAllFavourites();
    }

    public LiveData<List<Favourite>> getAllFavourite() {
        return allFavourite;
    }
}
