package com.mm.dogidentifier.feed.repositories.managers.helpers;

import android.net.Uri;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The feed's access to its stores: the Realtime Database tree, the Firestore collections of
 * featured and followed posts, and the Storage folder of pictures. It also keeps the query each
 * live listener was added to, so the listener can be removed again.
 */
public class DatabaseHelper {

    private static final String IMAGES_STORAGE_FOLDER = "images";
    private static final String FEATURED_COLLECTION = "featured";
    private static final String FOLLOWED_POSTS_COLLECTION = "followedPosts";

    private final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private final FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Keyed by listener: adding the same listener to a second query keeps only the last query.
     */
    private final Map<ValueEventListener, Query> activeListeners = new HashMap<>();

    /** The root of the database tree. */
    public DatabaseReference getDatabaseReference() {
        return database.getReference();
    }

    /** Uploads the picture at the uri as the Storage object named imageTitle. */
    public UploadTask uploadImage(Uri uri, String imageTitle) {
        // Uploading under a name already used replaces that Storage object.
        return getOriginImageStorageRef(imageTitle).putFile(uri);
    }

    public StorageReference getOriginImageStorageRef(String imageTitle) {
        // The picture lives at images/<imageTitle> in the default bucket.
        return storage.getReference().child(IMAGES_STORAGE_FOLDER).child(imageTitle);
    }

    /** A new featured document; each call gives another one. */
    public DocumentReference getFeaturedDocumentRef() {
        // Firestore gives document() without a path a new random id, so two calls give two
        // different documents.
        return getFeaturedCollectionRef().document();
    }

    public CollectionReference getFeaturedCollectionRef() {
        return firestore.collection(FEATURED_COLLECTION);
    }

    public CollectionReference getFollowedPostsCollectionRef() {
        return firestore.collection(FOLLOWED_POSTS_COLLECTION);
    }

    /** Remembers the query a live listener was added to. */
    public void addActiveListener(ValueEventListener listener, Query query) {
        activeListeners.put(listener, query);
    }

    /** Removes a live listener from the query it was added to. */
    public void closeListener(ValueEventListener listener) {
        // Removed from the map first, so closing the same listener twice does nothing the second
        // time.
        Query query = activeListeners.remove(listener);
        if (query != null) {
            query.removeEventListener(listener);
        }
    }
}
