/*
 * Passes featured-dog creation and lookups straight through to FeaturedDogInteractor, which
 * reports back through the given OnCompleteListener. The manager is a lazy singleton whose private
 * constructor gets the interactor once. No result is read or changed here.
 */
package com.mm.dogidentifier.feed.repositories.managers;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.QuerySnapshot;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.interactors.FeaturedDogInteractor;

public class FeaturedDogManager {
    private Context context;

    FeaturedDogInteractor interactor;
    private static FeaturedDogManager instance;

    private FeaturedDogManager(Context context) {
        this.context = context;
        interactor = FeaturedDogInteractor.getInstance(context);
    }

    /**
     * Only the first call's context builds the manager, and later calls return that same instance
     * whatever context they pass.
     */
    public static FeaturedDogManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeaturedDogManager(context);
        }
        return instance;
    }

    /**
     * The dates and postId pass through untouched, so their units and validation belong to the
     * interactor.
     */
    public void createFeaturedDog(Post featuredDog, OnCompleteListener<Void> onCompleteListener,
                                  long startDate, long endDate,
                                  String postId) {
        interactor.createFeaturedDog(featuredDog, onCompleteListener, startDate, endDate,
                postId);
    }

    /**
     * The date is forwarded unchanged, so the interactor's query decides which featured dogs count
     * for that date.
     */
    public void getTodayFeatureDogs(long date, OnCompleteListener<QuerySnapshot> onCompleteListener) {
        interactor.getTodayFeatureDogs(date, onCompleteListener);
    }

    public void getSingleFeaturedDog(String featuredDogID, OnCompleteListener<QuerySnapshot> onCompleteListener) {
        interactor.getSingleFeaturedDog(featuredDogID, onCompleteListener);
    }

}
