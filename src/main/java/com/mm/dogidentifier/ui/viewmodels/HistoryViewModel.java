/*
 * Keeps the history LiveData from a HistoryRepository built in the constructor, so the History tab
 * gets the same list object across configuration changes. The repository itself isn't kept.
 */
package com.mm.dogidentifier.ui.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mm.dogidentifier.database.entities.History;
import com.mm.dogidentifier.repositories.HistoryRepository;

import java.util.List;

/**
 * Holds the history list for the History tab.
 */
public class HistoryViewModel extends AndroidViewModel {

    private final LiveData<List<History>> allHistory;

    public HistoryViewModel(@NonNull Application application) {
        super(application);
        allHistory = new HistoryRepository(application).getAllHistory();
    }

    public LiveData<List<History>> getAllHistory() {
        return allHistory;
    }
}
