/*
 * Drives the dog-profile wizard under Robolectric, one page at a time. Each step clicks or types
 * into views inside the fragments held by the activity's fragment manager, then checks the
 * ViewPager's current index. openPhotoPage builds the activity, moves to page 1 and opens the
 * photo dialog. deliverPhoto answers that dialog with a faked camera or gallery result and waits
 * until the pager reaches page 2. The tests check that the delivered photo reaches the
 * BitmapHelper singleton, that a failed upload keeps the typed name in the DogProfile singleton,
 * and that a full walk stores a dog that DogProfileManager returns for the signed-in user's id.
 */
package com.mm.dogidentifier.feed.main.adDogProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mm.dogidentifier.FileProviderRule;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.FifthFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.FirstFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.ForthFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.SecondFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.SeventhFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.SixthFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.ThirdFragment;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.utils.BitmapHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdDogProfileActivityTest {

    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();
    @Rule
    public FileProviderRule fileProvider = new FileProviderRule();

    /**
     * Both fields are set by openPhotoPage and read by every helper below, so each test must call
     * openPhotoPage before any click, type or page lookup.
     */
    private AdDogProfileActivity activity;
    private ViewPager pager;

    /**
     * Returns the first attached fragment of the given class. If no such fragment is attached yet,
     * the test fails with an AssertionError that names the missing page.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("No page " + type.getSimpleName());
    }

    /**
     * After the click the main looper is idled, so work the click posts (such as a page change)
     * has run before the caller's next assertion.
     */
    private void click(Class<? extends Fragment> type, int id) {
        page(type).getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly and does not idle the looper; the value sits in the EditText until a
     * later click on that page acts on it.
     */
    private void type(Class<? extends Fragment> type, int id, String text) {
        ((EditText) page(type).getView().findViewById(id)).setText(text);
    }

    /** A photo of a brown dog, 200 x 150, in the given file. */
    private static File photo(File file) throws Exception {
        // The 200 x 150 size lets a test tell this photo from the 10 x 10 placeholder by its width
        // alone.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(160, 110, 60));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 90, which matches the jpg to image/jpeg mapping that
            // openPhotoPage registers.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the wizard on its photo page. */
    private void openPhotoPage() {
        // setup() takes the activity through create, start and resume, so its pages exist before
        // the first click.
        activity = Robolectric.buildActivity(AdDogProfileActivity.class).setup().get();
        pager = activity.findViewById(R.id.viewPager);
        // Robolectric's MimeTypeMap knows no extensions by default; this mapping makes a lookup of
        // the delivered file's jpg extension return image/jpeg.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        // The camera permission is granted before the dialog opens, so picking the camera item
        // finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The first page's upload view moves the pager to page 1, as asserted below; the view with
        // the same id on the second page then opens the photo dialog that deliverPhoto answers.
        click(FirstFragment.class, R.id.uploadTextView);
        assertEquals(1, pager.getCurrentItem());
        click(SecondFragment.class, R.id.uploadTextView);
    }

    /** Answers the photo dialog's item (0 camera, 1 gallery) and waits for the photo to show. */
    private void deliverPhoto(int item) throws Exception {
        // Picks the dialog item. This must come before the peek below, because picking the item is
        // what starts the activity-for-result request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // peek leaves the request in place and returns its intent, which is passed back to
        // receiveResult so the result matches the request that was made.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        Intent result = new Intent();
        if (item == 0) {
            // Camera path: the request carries an output Uri, and the photo is written under
            // files/images using that Uri's last path segment. The result intent is left empty.
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            photo(new File(new File(activity.getFilesDir(), "images"), output.getLastPathSegment()));
        } else {
            // Gallery path: the result data is a file Uri pointing to a photo written in the cache
            // directory.
            result.setData(Uri.fromFile(photo(new File(activity.getCacheDir(), "dog.jpg"))));
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // Polls at most 100 times with 50 ms sleeps (about 5 s), idling the looper each time,
        // until the pager leaves page 1. If it never leaves, the assertion below fails.
        for (int i = 0; i < 100 && pager.getCurrentItem() == 1; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void cameraPhotoIsTheOneTheBreedScanReads() throws Exception {
        // A 10 x 10 placeholder is stored first, so a width of 200 afterwards can only come from
        // the delivered photo.
        BitmapHelper.getInstance().setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        openPhotoPage();

        deliverPhoto(0);

        assertEquals(200, BitmapHelper.getInstance().getBitmap().getWidth());
    }

    @Test
    public void failedUploadShowsWhyAndKeepsTheDog() throws Exception {
        DogProfile.popInstance();
        openPhotoPage();
        deliverPhoto(1);
        type(ThirdFragment.class, R.id.dogNameEditText, "Ugo's pup");
        click(ThirdFragment.class, R.id.forwardImageView);
        // The gallery file is deleted after the name page, so any later read of that photo finds
        // no file.
        new File(activity.getCacheDir(), "dog.jpg").delete();

        // setCurrentItem jumps straight to pages 6 and 7 and skips the forward checks on pages 3
        // to 6. The looper is idled after each jump so the change is handled.
        pager.setCurrentItem(6);
        ShadowLooper.idleMainLooper();
        pager.setCurrentItem(7);
        ShadowLooper.idleMainLooper();

        // String.valueOf turns a missing toast into the text "null". That text lacks "failed", so
        // the test fails on the assertion instead of throwing a NullPointerException.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("failed"));
        assertEquals("Ugo's pup", DogProfile.getInstance().getName());
    }

    /**
     * Reads labels.txt from the app's assets, one label per line. Each label is trimmed and
     * lower-cased, and the scanned breed is lower-cased before lookup, so the match ignores case
     * and surrounding spaces.
     */
    private static List<String> labels() throws Exception {
        List<String> labels = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("labels.txt")))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                labels.add(line.trim().toLowerCase());
            }
        }
        return labels;
    }

    @Test
    public void wizardSavesTheDogForTheUser() throws Exception {
        // The returned uid is the key used below to read back the saved dogs.
        String uid = FeedTestSupport.signIn("Wendy", "wendy@example.com");
        DogProfile.popInstance();
        openPhotoPage();
        deliverPhoto(1);

        // nanoTime makes the name unique among dogs saved by earlier tests, so the filter below
        // finds only this one.
        String name = "Rex " + System.nanoTime();
        type(ThirdFragment.class, R.id.dogNameEditText, name);
        click(ThirdFragment.class, R.id.forwardImageView);
        assertEquals(3, pager.getCurrentItem());

        // The breed page refuses to go on without a breed, though its spinner shows the first one;
        // scanning fills it from the classifier.
        click(ForthFragment.class, R.id.forwardImageView);
        // The forward click with no breed chosen leaves the pager on index 3, and the scan button
        // stays visible.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, page(ForthFragment.class).getView().findViewById(R.id.scanYourDogButton).getVisibility());
        click(ForthFragment.class, R.id.scanYourDogButton);
        // The scan writes its result into the DogProfile singleton, and that value must be one of
        // the asset labels.
        String scanned = DogProfile.getInstance().getBreed();
        assertTrue(labels().contains(scanned.toLowerCase()));
        assertEquals("\"" + scanned + "\"", ((TextView) page(ForthFragment.class).getView().findViewById(R.id.resultLabelTextView)).getText().toString());
        assertEquals("We think your dog is a \"" + scanned + "\"", ((TextView) page(ForthFragment.class).getView()
                .findViewById(R.id.resultDescriptionTextView)).getText().toString().split("\n")[0]);
        // The typed breed replaces the scanned one, which is why the saved dog's breed is expected
        // to be Beagle.
        type(ForthFragment.class, R.id.breedNameEditText, "Beagle");
        click(ForthFragment.class, R.id.forwardImageView);
        assertEquals(4, pager.getCurrentItem());

        // No index is asserted between these steps. click idles the looper after each one, so
        // every page is current when the next step reaches it.
        click(FifthFragment.class, R.id.femaleButton);
        type(SixthFragment.class, R.id.dogAgeEditText, "3");
        click(SixthFragment.class, R.id.forwardImageView);
        type(SeventhFragment.class, R.id.dogLocationEditText, "Paris");
        click(SeventhFragment.class, R.id.forwardImageView);
        assertEquals(7, pager.getCurrentItem());

        List<DogProfile> dogs = new ArrayList<>();
        // Results arrive through the callback; the looper is idled so the list is filled before it
        // is searched.
        DogProfileManager.getInstance(activity).getDogsList(dogs::addAll, uid);
        ShadowLooper.idleMainLooper();
        // findFirst().get() throws NoSuchElementException if no stored dog has this test's name.
        DogProfile saved = dogs.stream().filter(dog -> name.equals(dog.getName())).findFirst().get();
        assertEquals("Beagle", saved.getBreed());
        assertEquals("female", saved.getGender());
        assertEquals(Long.valueOf(3), saved.getAge());
        assertEquals("Paris", saved.getLocation());
        assertTrue(saved.getImageTitle() != null);
    }
}
