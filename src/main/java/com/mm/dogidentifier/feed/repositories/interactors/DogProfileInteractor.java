/*
 * Stores and reads dog profile records under the "dogs" node of a Firebase Realtime Database, and
 * uploads their images through the application's DatabaseHelper. A profile with an image is saved
 * in order: an id is assigned first, then the image is uploaded under a title derived from that
 * id, and only on upload success are the image title and author id set and the record written.
 * Reads either map a snapshot onto DogProfile after isDogValid checks for required keys, or build
 * profiles by hand from the raw snapshot maps in parseDogList and parseProfileList. getDog,
 * getDogsList and getDogsProfiles keep listening and call back on every change, while getDogSecond
 * reads once.
 */
package com.mm.dogidentifier.feed.repositories.interactors;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.mm.dogidentifier.ApplicationHelper;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.repositories.managers.helpers.DatabaseHelper;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDataChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDogProfileChangedListener;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.feed.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DogProfileInteractor {

    private final static String TAG = DogProfileInteractor.class.getSimpleName();
    private static DogProfileInteractor instance;
    private DatabaseHelper databaseHelper;
    private Context context;

    /**
     * The instance is created on the first call only; later calls return it and ignore their
     * Context argument.
     */
    public static DogProfileInteractor getInstance(Context context) {
        if (instance == null) {
            instance = new DogProfileInteractor(context);
        }
        return instance;
    }

    /**
     * The constructor is public, so callers may also build separate instances; each takes the same
     * DatabaseHelper from ApplicationHelper.
     */
    public DogProfileInteractor(Context context) {
        this.context = context;
        databaseHelper = ApplicationHelper.getDatabaseHelper();
    }

    /**
     * push() makes a unique key under "dogs" on the client without writing any data, so the key
     * can be used as a record id before the record exists.
     */
    public String generateDogProfileId() {
        return databaseHelper.getDatabaseReference().child("dogs").push().getKey();
    }

    /**
     * dog.getId() must already be set, as createOrUpdateDogProfileWithImage ensures. The
     * multi-path update sets the node at "/dogs/<id>" to the contents of dog.toMap(). Exceptions
     * raised while building or sending the update are logged and swallowed, and the write's own
     * result is not observed.
     */
    public void createOrUpdateDogProfile(DogProfile dog) {
        try {
            Map<String, Object> dogMap = dog.toMap();
            Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put("/dogs/" + dog.getId(), dogMap);
            databaseHelper.getDatabaseReference().updateChildren(childUpdates);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void createOrUpdateDogProfileWithImage(Uri path, DogProfile dogProfile, PostUploadListener listener) {
        final DatabaseHelper databaseHelper = ApplicationHelper.getDatabaseHelper();
        // The id must exist before the upload because the image title is derived from it, so a new
        // profile's image and its record share one key.
        if (dogProfile.getId() == null) {
            String dogId = generateDogProfileId();
            dogProfile.setId(dogId);
        }
        String imageTitle = ImageUtil.generateDogProfileImageTitle(dogProfile.getId());

        UploadTask uploadTask = databaseHelper.uploadImage(path, imageTitle);
        // If uploadImage returns null, neither listener callback ever runs.
        if (uploadTask != null) {
            uploadTask.addOnFailureListener(exception -> listener.onFailed(exception.getMessage()));
            uploadTask.addOnSuccessListener(taskSnapshot -> {
                dogProfile.setImageTitle(imageTitle);
                // If no user is signed in when the upload succeeds, requireNonNull throws here, so
                // the record is not written and onUploaded is not called.
                dogProfile.setAuthorId(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());
                createOrUpdateDogProfile(dogProfile);
                // onUploaded fires once the database write has been issued, without waiting for it
                // to complete.
                listener.onUploaded(imageTitle);
            });
        }
    }

    public StorageReference getStorageReference(String imageTitle) {
        return databaseHelper.getOriginImageStorageRef(imageTitle);
    }

    /** Returns the live listener, which the caller closes through DatabaseHelper.closeListener. */
    public ValueEventListener getDogsList(OnDataChangedListener<DogProfile> onDataChangedListener, String userId) {
        // Selects only dogs whose authorId equals userId; keepSynced keeps the local cache of this
        // query up to date.
        Query ref = databaseHelper.getDatabaseReference().child("dogs").orderByChild("authorId").equalTo(userId);
        ref.keepSynced(true);
        ValueEventListener listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Every later change to this user's dogs calls onListChanged again until the
                // listener is closed.
                List<DogProfile> dogsList = parseDogList((Map<String, Objects>) dataSnapshot.getValue());
                onDataChangedListener.onListChanged(dogsList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                LogUtil.logError(TAG, "getDogsList, onCancelled", new Exception(databaseError.getMessage()));
            }
        });
        // Registering the listener together with its query lets DatabaseHelper remove it from the
        // right query later.
        databaseHelper.addActiveListener(listener, ref);
        return listener;
    }

    /**
     * Each child key becomes the profile id, and children that are not maps are skipped; a null
     * map gives an empty list. Numeric fields are cast by their stored form: the database returns
     * whole numbers as Long and fractions as Double, so lat 52 arrives as Long and 52.37 as
     * Double.
     */
    public List<DogProfile> parseDogList(Map<String, Objects> valuesMap) {
        List<DogProfile> dogsList = new ArrayList<>();

        if (valuesMap != null) {
            for (String key : valuesMap.keySet()) {
                Object value = valuesMap.get(key);
                if (value instanceof Map) {
                    Map<String, Object> dogValues = (Map<String, Object>) value;
                    DogProfile dogToAdd = new DogProfile();
                    dogToAdd.setId(key);
                    dogToAdd.setName((String) dogValues.get("name"));
                    dogToAdd.setAge((Long) dogValues.get("age"));
                    dogToAdd.setAuthorId((String) dogValues.get("authorId"));
                    dogToAdd.setBreed((String) dogValues.get("breed"));
                    dogToAdd.setGender((String) dogValues.get("gender"));
                    if (dogValues.get("lat") instanceof Long) {
                        Long lat = (Long) dogValues.get("lat");
                        dogToAdd.setLat(lat);
                    } else {
                        // When lat is absent this branch casts null, so the profile's lat stays
                        // null.
                        Double lat = (Double) dogValues.get("lat");
                        dogToAdd.setLat(lat);
                    }

                    if (dogValues.get("lng") != null) {
                        if (dogValues.get("lng") instanceof Long) {
                            Long lng = (Long) dogValues.get("lng");
                            dogToAdd.setLng(lng);
                        } else {
                            Double lng = (Double) dogValues.get("lng");
                            dogToAdd.setLng(lng);
                        }
                    }
                    dogToAdd.setLocation((String) dogValues.get("location"));
                    dogToAdd.setSecondaryBreed((String) dogValues.get("secondaryBreed"));
                    dogToAdd.setImageTitle((String) dogValues.get("imageTitle"));

                    dogsList.add(dogToAdd);
                }

            }
        }
        return dogsList;
    }

    /**
     * Callbacks for createOrUpdateDogProfileWithImage: one for upload success with the stored
     * image title, one for upload failure with the exception message.
     */
    public interface PostUploadListener {
        void onUploaded(String imageTitle);

        void onFailed(String errorMessage);
    }

    /**
     * Each later change to the record delivers the profile again; a record missing any required
     * key is skipped without a callback.
     */
    public void getDog(String mDogId, final OnDogProfileChangedListener changedListener) {
        databaseHelper.getDatabaseReference().child("dogs").child(mDogId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null && dataSnapshot.exists()) {
                    if (isDogValid((Map<String, Object>) dataSnapshot.getValue())) {
                        // Unlike the parse methods, this maps the snapshot onto DogProfile through
                        // its properties.
                        DogProfile dog = dataSnapshot.getValue(DogProfile.class);
                        changedListener.onObjectChanged(dog);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                changedListener.onError(databaseError.getMessage());
            }
        });
    }

    public void getDogSecond(String mDogId, final OnDogProfileChangedListener changedListener) {
        databaseHelper.getDatabaseReference().child("dogs").child(mDogId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                    // Unlike getDog, this reads once; a missing record gives no callback.
                    if (dataSnapshot.getValue() != null && isDogValid((Map<String, Object>) dataSnapshot.getValue())) {
                        DogProfile dog = dataSnapshot.getValue(DogProfile.class);
                        changedListener.onObjectChanged(dog);
                    }
                }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                changedListener.onError(databaseError.getMessage());
            }
        });
    }

    /**
     * Every change to the matching records delivers the whole list again; when nothing matches,
     * the list is empty.
     */
    public void getDogsProfiles(String breed, OnDogProfileChangedListener changedListener) {
        // Matches only the primary breed field.
        databaseHelper.getDatabaseReference().child("dogs").orderByChild("breed").equalTo(breed).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<DogProfile> dogProfiles = parseProfileList(dataSnapshot);
                changedListener.onListChanged(dogProfiles);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                changedListener.onError(databaseError.getMessage());
            }
        });
    }

    /**
     * Unlike parseDogList, the id comes from the stored "id" field rather than the child key, so a
     * record without that field gets a null id.
     */
    private List<DogProfile> parseProfileList(DataSnapshot dataSnapshot) {
        List<DogProfile> dogProfileArrayList = new ArrayList<>();
        if (dataSnapshot != null) {
            Map<String, Objects> objectMap = (Map<String, Objects>) dataSnapshot.getValue();
            if (objectMap != null) {
                for (String key : objectMap.keySet()) {
                    Object value = objectMap.get(key);
                    if (value instanceof Map) {
                        Map<String, Object> mapObj = (Map<String, Object>) value;
                        DogProfile dogProfile = new DogProfile();
                        dogProfile.setId((String) mapObj.get("id"));
                        dogProfile.setName((String) mapObj.get("name"));
                        dogProfile.setAuthorId((String) mapObj.get("authorId"));
                        dogProfile.setBreed((String) mapObj.get("breed"));
                        dogProfile.setSecondaryBreed((String) mapObj.get("secondaryBreed"));
                        dogProfile.setGender((String) mapObj.get("gender"));
                        dogProfile.setAge((Long) mapObj.get("age"));
                        dogProfile.setLocation((String) mapObj.get("location"));
                        // Coordinates are read only when lat is stored; whole numbers come as Long
                        // and fractions as Double, and a missing lng stays null.
                        if (mapObj.get("lat") instanceof Number) {
                            Number lat = (Number) mapObj.get("lat");
                            Number lng = (Number) mapObj.get("lng");
                            dogProfile.setLat(lat);
                            dogProfile.setLng(lng);
                        }
                        dogProfile.setImageTitle((String) mapObj.get("imageTitle"));
                        dogProfileArrayList.add(dogProfile);
                    }
                }
            }
        }
        return dogProfileArrayList;
    }

    /**
     * Only the presence of keys is checked, not their types; age and coordinates are optional. For
     * example, a record lacking secondaryBreed is rejected, so getDog and getDogSecond report
     * nothing for it.
     */
    private boolean isDogValid(Map<String, Object> dog) {
        return dog.containsKey("authorId") && dog.containsKey("name") && dog.containsKey("breed") && dog.containsKey("secondaryBreed") && dog.containsKey("gender");
    }
}
