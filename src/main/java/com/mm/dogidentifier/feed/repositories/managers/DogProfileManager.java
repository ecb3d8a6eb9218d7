/*
 * Handles dog-profile data and images for the feed by passing each call to a DogProfileInteractor,
 * which the constructor gets once from DogProfileInteractor.getInstance. Callers usually reach it
 * through getInstance, which builds the manager on the first call and returns the same one
 * afterwards. The constructor is also public, so separate managers can exist, each with its own
 * context but the interactor from that same getInstance call. Showing an image takes two steps:
 * loadImage turns a storage path into a StorageReference through getImageStorageRef, then hands it
 * to ImageUtil with the caller's Glide requests.
 */
package com.mm.dogidentifier.feed.repositories.managers;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.repositories.interactors.DogProfileInteractor;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDataChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDogProfileChangedListener;
import com.mm.dogidentifier.feed.utils.GlideRequests;
import com.mm.dogidentifier.feed.utils.ImageUtil;

public class DogProfileManager extends FirebaseListenersManager {
    private static final String TAG = DogProfileManager.class.getSimpleName();
    private static DogProfileManager instance;
    private Context context;
    private DogProfileInteractor interactor;

    /**
     * Only the context from the first call is stored, and contexts passed on later calls are
     * ignored once instance is set.
     */
    public static DogProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new DogProfileManager(context);
        }
        return instance;
    }

    public DogProfileManager(Context context) {
        this.context = context;
        interactor = DogProfileInteractor.getInstance(context);
    }

    public void CreateOrUpdateDogProfileWithImage(Uri imageUrl, DogProfile dogProfile, DogProfileInteractor.PostUploadListener postUploadListener) {
        interactor.createOrUpdateDogProfileWithImage(imageUrl, dogProfile, postUploadListener);
    }

    public void loadImage(GlideRequests glide, String path, ImageView imageView) {
        StorageReference imageStorageRef = getImageStorageRef(path);
        ImageUtil.loadImageOfDogProfile(glide, imageStorageRef, imageView);
    }

    public StorageReference getImageStorageRef(String path) {
        return interactor.getStorageReference(path);
    }

    /**
     * Returns the ValueEventListener that the interactor created for this user's dogs, so the
     * caller keeps a reference to it.
     */
    public ValueEventListener getDogsList(OnDataChangedListener<DogProfile> onDataChangedListener, String userID) {
        return interactor.getDogsList(onDataChangedListener,userID);
    }
    public void getDog(String dogID, OnDogProfileChangedListener onDataChangedListener) {
        interactor.getDog(dogID,onDataChangedListener);
    }
    public void getDogsecond(String dogID, OnDogProfileChangedListener onDataChangedListener) {
       interactor.getDogSecond(dogID,onDataChangedListener);
    }
    public void getDogsProfiles(String breed, OnDogProfileChangedListener onDataChangedListene) {
        interactor.getDogsProfiles(breed,onDataChangedListene);
    }


}
