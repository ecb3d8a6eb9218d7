/*
 * Reads and writes the identification history through HistoryDao from the app database singleton.
 * The full-list LiveData is fetched once in the constructor and handed to every caller. Each
 * insert or delete starts its own AsyncTask, whose doInBackground makes the single DAO call off
 * the main thread.
 */
package com.mm.dogidentifier.repositories;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.mm.dogidentifier.database.ApplicationDataBase;
import com.mm.dogidentifier.database.dao.HistoryDao;
import com.mm.dogidentifier.database.entities.History;

import java.util.List;

/**
 * The identification history. Writes run on AsyncTask background threads.
 */
public class HistoryRepository {

    private HistoryDao historyDao;
    private LiveData<List<History>> allHistory;

    public HistoryRepository(Application application) {
        historyDao = ApplicationDataBase.getInstance(application).getHistoryDao();
        allHistory = historyDao.getAllHistory();
    }

    public void insert(History history) {
        // A fresh task is made per call, since an AsyncTask instance can be executed only once.
        // execute runs tasks one at a time in the order they were started.
        new InsertHistoryAsyncTask(historyDao).execute(history);
    }

    public void delete(History history) {
        new DeleteHistoryAsyncTask(historyDao).execute(history);
    }

    public LiveData<List<History>> getAllHistory() {
        return allHistory;
    }

    private static class InsertHistoryAsyncTask extends AsyncTask<History, Void, Void> {
        private HistoryDao historyDao;

        InsertHistoryAsyncTask(HistoryDao historyDao) {
            this.historyDao = historyDao;
        }

        @Override
        protected Void doInBackground(History... histories) {
            // Only the first argument is written; further ones passed to execute are ignored.
            historyDao.insert(histories[0]);
            return null;
        }
    }

    private static class DeleteHistoryAsyncTask extends AsyncTask<History, Void, Void> {
        private HistoryDao historyDao;

        DeleteHistoryAsyncTask(HistoryDao historyDao) {
            this.historyDao = historyDao;
        }

        @Override
        protected Void doInBackground(History... histories) {
            // Same one-item rule as the insert task: only the first History is deleted.
            historyDao.delete(histories[0]);
            return null;
        }
    }
}
