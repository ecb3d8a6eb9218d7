package com.mm.dogidentifier;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * The application. Keeps the one instance so that code without a Context can reach it.
 */
public class App extends Application {

    private static App instance;
    public AppContainer appContainer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else here, so code built from this point on can already call
        // getInstance.
        instance = this;
        appContainer = new AppContainer(this);
        FirebaseApp.initializeApp(this);
        ApplicationHelper.initDatabaseHelper();
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Valid only once onCreate has run.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
