/*
 * Writes and queries featured dog posts in Cloud Firestore through the featured document and
 * collection references held by DatabaseHelper. createFeaturedDog stores a post's map together
 * with a start date, an end date and a post id. The two query methods filter on those stored
 * fields and pass the finished task to the caller's listener. A single shared instance is kept.
 */
package com.mm.dogidentifier.feed.repositories.interactors;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;
import com.mm.dogidentifier.ApplicationHelper;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.helpers.DatabaseHelper;

import java.util.Map;

public class FeaturedDogInteractor {

    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String POST_ID = "id";
    private static final String TAG = "FeaturedDogInteractor";
    private static FeaturedDogInteractor instance;
    private Context context;
    private DatabaseHelper databaseHelper;

    /**
     * Only the first caller's Context is kept; later arguments are ignored.
     */
    public static FeaturedDogInteractor getInstance(Context context) {
        if (instance == null) {
            instance = new FeaturedDogInteractor(context);
        }
        return instance;
    }

    private FeaturedDogInteractor(Context context) {
        this.context = context;
        databaseHelper = ApplicationHelper.getDatabaseHelper();
    }

    /**
     * The three put calls override any keys of the same name in the post's map. set replaces the
     * whole featured document, and the caller's listener receives the outcome.
     */
    public void createFeaturedDog(Post dogPost, OnCompleteListener<Void> onCompleteListener, long startDate, long endDate, String id) {
        Map<String, Object> dogMap = dogPost.toMap();
        dogMap.put(START_DATE, startDate);
        dogMap.put(END_DATE, endDate);
        dogMap.put(POST_ID, id);
        databaseHelper.getFeaturedDocumentRef().set(dogMap).addOnCompleteListener(onCompleteListener);
    }

    public void getTodayFeatureDogs(long today, OnCompleteListener<QuerySnapshot> onCompleteListener) {
        // Returns entries whose endDate is on or after today, so finished ones drop out; startDate
        // is not checked, so entries that have not yet started also match. today must use the same
        // unit as the stored endDate.
        Task<QuerySnapshot> querySnapshotTask = databaseHelper.getFeaturedCollectionRef().whereGreaterThanOrEqualTo(END_DATE, today).get();
        querySnapshotTask.addOnCompleteListener(onCompleteListener);
    }

    public void getSingleFeaturedDog(String postId, OnCompleteListener<QuerySnapshot> onCompleteListener) {
        // Matches on the "id" field that createFeaturedDog writes, not on the Firestore document
        // id.
        Task<QuerySnapshot> querySnapshotTask = databaseHelper.getFeaturedCollectionRef().whereEqualTo(POST_ID, postId).get();
        querySnapshotTask.addOnCompleteListener(onCompleteListener);
    }
}
