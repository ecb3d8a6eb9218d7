/*
 * Tests the dog profile save path from start to end. A dog draft with a picture file is saved
 * through the manager, and its upload listener must report an image title. The test then lists the
 * author's dogs and fetches the dog by id. Last, it resolves the stored picture from that title
 * and compares its bytes with the file written at the start. Every asynchronous call is followed
 * by a main-looper idle, so each callback has run before its assertion.
 */
package com.mm.dogidentifier.feed.repositories.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.repositories.interactors.DogProfileInteractor;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDogProfileChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DogProfileManagerTest {

    @Test
    public void dogCreatedWithPictureIsListedForItsAuthorAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uid = FeedTestSupport.signIn("Dana", "dana@example.com");
        // A real file in the app cache gives Uri.fromFile something to upload; its four bytes are
        // compared with the stored copy later.
        File picture = new File(app.getCacheDir(), "rex.jpg");
        byte[] pictureBytes = {1, 2, 3, 4};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(pictureBytes);
        }
        // The wizard fills the draft and its last page saves it.
        DogProfile draft = DogProfile.getInstance();
        draft.setName("Rex");
        draft.setBreed("Beagle");
        draft.setGender("male");
        draft.setAge(3L);
        draft.setOrignalImageUri(Uri.fromFile(picture));
        DogProfileManager manager = DogProfileManager.getInstance(app);
        // One-element arrays let the anonymous listeners hand values back, since captured locals
        // must be effectively final.
        String[] uploadedTitle = new String[1];
        manager.CreateOrUpdateDogProfileWithImage(draft.getOrignalImageUri(), draft, new DogProfileInteractor.PostUploadListener() {
            @Override
            public void onUploaded(String imageTitle) {
                uploadedTitle[0] = imageTitle;
            }

            @Override
            public void onFailed(String errorMessage) {
                // fail() inside the callback stops the test because, once the looper is idled, the
                // callback runs on the test thread.
                fail(errorMessage);
            }
        });
        ShadowLooper.idleMainLooper();
        // A non-null title shows that onUploaded was called and onFailed was not.
        assertNotNull(uploadedTitle[0]);

        List<DogProfile> listed = new ArrayList<>();
        manager.getDogsList(listed::addAll, uid);
        ShadowLooper.idleMainLooper();
        assertEquals(1, listed.size());
        // The listed dog is matched to the draft by id, with its name and image title checked too.
        assertEquals(draft.getId(), listed.get(0).getId());
        assertEquals("Rex", listed.get(0).getName());
        assertEquals(uploadedTitle[0], listed.get(0).getImageTitle());

        DogProfile[] read = new DogProfile[1];
        manager.getDog(draft.getId(), new OnDogProfileChangedListener() {
            @Override
            public void onObjectChanged(DogProfile obj) {
                read[0] = obj;
            }

            @Override
            public void onError(String errorText) {
                fail(errorText);
            }

            @Override
            public void onListChanged(List<DogProfile> list) {
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("Beagle", read[0].getBreed());
        // getAge gives a Long, so the expected value is boxed for assertEquals to compare it as an
        // object.
        assertEquals(Long.valueOf(3), read[0].getAge());
        assertEquals(uid, read[0].getAuthorId());

        // The picture the profile names is the one uploaded.
        Uri[] storedUri = new Uri[1];
        // The title from the upload is the key for finding the stored picture.
        manager.getImageStorageRef(uploadedTitle[0]).getDownloadUrl().addOnSuccessListener(uri -> storedUri[0] = uri);
        ShadowLooper.idleMainLooper();
        // The test treats the download URL's path as a local file, so the stored bytes can be read
        // back directly.
        File stored = new File(storedUri[0].getPath());
        byte[] storedBytes = new byte[pictureBytes.length];
        try (FileInputStream in = new FileInputStream(stored)) {
            // read must return 4, the full length written, before the arrays are compared.
            assertEquals(pictureBytes.length, in.read(storedBytes));
        }
        assertArrayEquals(pictureBytes, storedBytes);
        // Releases the draft taken from DogProfile.getInstance at the start of the test.
        DogProfile.popInstance();
    }
}
