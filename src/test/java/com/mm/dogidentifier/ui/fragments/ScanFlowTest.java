/*
 * Robolectric tests that walk the scan flow from the main screen's scan tab to the result screen
 * and what can be done there. A picture arrives by camera or gallery, the "no dog" dialog is
 * answered, the cropping screen crops it and the result screen classifies it. Some tests skip the
 * first steps by putting a bitmap straight into BitmapHelper, which the cropping and result
 * screens read. The helpers chain: scanCameraPicture calls proceedFromNoDogDialog and then
 * cropAndClassify. Each test starts from setUp's signed-out main screen with the scan tab
 * selected.
 */
package com.mm.dogidentifier.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.EndlessAnimationsRule;
import com.mm.dogidentifier.FileProviderRule;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.database.entities.History;
import com.mm.dogidentifier.feed.views.LoginUserActivity;
import com.mm.dogidentifier.repositories.FavouriteRepository;
import com.mm.dogidentifier.repositories.HistoryRepository;
import com.mm.dogidentifier.tensorflow.tensorFlowLite.ImageClassifierLite;
import com.mm.dogidentifier.ui.CroppingActivity;
import com.mm.dogidentifier.ui.MainActivity;
import com.mm.dogidentifier.ui.ResultActivity;
import com.mm.dogidentifier.ui.ResultDescriptionActivity;
import com.mm.dogidentifier.utils.BitmapHelper;
import com.mm.dogidentifier.utils.ParcelableResult;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanFlowTest {

    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();
    @Rule
    public EndlessAnimationsRule endlessAnimations = new EndlessAnimationsRule();
    @Rule
    public FileProviderRule fileProvider = new FileProviderRule();

    /**
     * Picture colour for several tests; the first test compares it with a light blue, so the two
     * scans must rank different best matches.
     */
    private static final int BROWN = Color.rgb(121, 85, 61);

    private MainActivity main;


    @Before
    public void setUp() {
        // Each test starts signed out; the community-help check depends on this, because it
        // expects the login screen to open.
        FirebaseAuth.getInstance().signOut();
        // Storage and camera permissions are granted up front, so no test has to answer a
        // permission request.
        Shadows.shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // setup() drives the activity through create, start and resume, so its views and fragments
        // exist before any click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EndlessAnimationsRule.idle();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView_main_fragmentSwitcher)).setSelectedItemId(R.id.menu_scan);
        EndlessAnimationsRule.idle();
    }

    /**
     * Encodes a 320x240 picture of one solid colour as lossless PNG. The try-with-resources closes
     * the stream it is given, so callers hand over ownership and must not reuse it.
     */
    private static void writePicture(OutputStream output, int colour) throws IOException {
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (OutputStream out = output) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The "no dog" question, answered with Proceed, opens the cropping screen. */
    private void proceedFromNoDogDialog() {
        // The latest dialog shown must be the "no dog" question; it is cast to the androidx
        // AlertDialog so its neutral button can be fetched.
        androidx.appcompat.app.AlertDialog noDog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(noDog.isShowing());
        noDog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        EndlessAnimationsRule.idle();
        // getNextStartedActivity takes the intent off the queue, so later calls see only
        // activities started afterwards.
        assertEquals(CroppingActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Crops the picture the scan stored and returns the result screen once it has classified it. */
    private ResultActivity cropAndClassify() {
        // The cropping screen is built without an intent; it works on the picture already stored
        // in BitmapHelper.
        CroppingActivity cropping = Robolectric.buildActivity(CroppingActivity.class).setup().get();
        cropping.findViewById(R.id.cropTextView).performClick();
        Intent result = Shadows.shadowOf(cropping).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());

        // The result screen is built from the exact intent the cropper started, so it gets the
        // same extras.
        ResultActivity resultActivity = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // Classification starts with the scanning animation, which runs once the bar is drawn; the
        // best matches come in after the next frame.
        resultActivity.findViewById(R.id.bar).getAnimation()
                .getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        EndlessAnimationsRule.idle();
        EndlessAnimationsRule.idle();
        return resultActivity;
    }

    /** Takes a picture of one colour with the camera, scans, crops and classifies it; returns the best match. */
    private String scanCameraPicture(int colour) throws IOException {
        // The take-picture click must start an image-capture intent that names an output uri.
        main.findViewById(R.id.constraintLayout_main_takePicture).performClick();
        Intent camera = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera: it writes the PNG through the content resolver to the uri the
        // app asked for.
        writePicture(main.getContentResolver().openOutputStream(output), colour);

        // The result carries no data intent, so the app has to read the picture from the output
        // uri it supplied.
        Shadows.shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        EndlessAnimationsRule.idle();

        proceedFromNoDogDialog();
        // The best match is the text of the favourite title on the result screen.
        return ((TextView) cropAndClassify().findViewById(R.id.textView_results_favouiteTitle)).getText().toString();
    }

    @Test
    public void cameraPicturesOfDifferentColoursGetDifferentBestMatches() throws IOException {
        // Both scans run on the same main activity; each helper call takes its own intents off the
        // queue, so the second scan cannot see the first one's.
        assertNotEquals(scanCameraPicture(BROWN), scanCameraPicture(Color.rgb(100, 180, 240)));
    }

    @Test
    public void galleryPictureGoesThroughTheCropperToTheNoDogQuestion() throws IOException {
        // The gallery pick is a PNG in the cache directory, returned as a file uri in the chooser
        // result's data.
        File picked = new File(main.getCacheDir(), "picked.png");
        writePicture(new FileOutputStream(picked), BROWN);
        main.findViewById(R.id.constraintlayout_main_selectFromGallery).performClick();
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        Shadows.shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        EndlessAnimationsRule.idle();

        Intent crop = Shadows.shadowOf(main).getNextStartedActivity();
        // The cropper is only created, not resumed; whatever result code and intent it has set by
        // then are handed back to the main screen as its activity result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        ShadowActivity shadowCropper = Shadows.shadowOf(cropper);
        Shadows.shadowOf(main).receiveResult(crop, shadowCropper.getResultCode(), shadowCropper.getResultIntent());
        EndlessAnimationsRule.idle();

        // Both input paths end at the same "no dog" question and then the cropping screen.
        proceedFromNoDogDialog();
    }

    @Test
    public void croppedPictureIsClassifiedIntoBestMatchesWithHistoryFavouriteDetailsAndCommunityHelp() {
        // The camera and cropper are skipped: the picture goes straight into BitmapHelper and the
        // image path into preferences, and the history row is later checked against that path.
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BROWN);
        BitmapHelper.getInstance().setBitmap(picture);
        PreferenceManager.getInstance(main).put(PreferenceManager.Key.IMAGE_PATH, "/tmp/scan.png");
        ResultActivity resultActivity = cropAndClassify();

        String label = ((TextView) resultActivity.findViewById(R.id.textView_results_favouiteTitle)).getText().toString();
        String percentage = ((TextView) resultActivity.findViewById(R.id.textView_results_favouritePercentage)).getText().toString();
        // The percentage must be digits followed by "% match", for example "87% match"; the text
        // itself is the failure message.
        assertTrue(percentage, percentage.matches("\\d+% match"));
        LiveData<List<History>> history = new HistoryRepository(App.getInstance()).getAllHistory();
        // A LiveData only computes its value while it has an active observer, so a no-op observer
        // is attached before getValue is read.
        history.observeForever(list -> { });
        assertEquals(label, history.getValue().get(0).getLabel());
        // The history row keeps the stored path as a file uri string, exactly this form.
        assertEquals("file:////tmp/scan.png", history.getValue().get(0).getUri());

        // The favourite button must mark the best-match label as a favourite.
        resultActivity.findViewById(R.id.imageButton_results_favourite).performClick();
        assertTrue(new FavouriteRepository(App.getInstance()).getFavourite(label));

        resultActivity.findViewById(R.id.mainCardConstraintLayout).performClick();
        Intent details = Shadows.shadowOf(resultActivity).getNextStartedActivity();
        assertEquals(ResultDescriptionActivity.class.getName(), details.getComponent().getClassName());
        // The details intent must carry a ParcelableResult under "parcelableResult" with the same
        // label.
        assertEquals(label, ((ParcelableResult) details.getParcelableExtra("parcelableResult")).getLabel());

        resultActivity.findViewById(R.id.notSureTextView).performClick();
        // The positive answer to the "not sure" dialog leads a signed-out user to the login
        // screen, and the detected label must already be saved under DETECTED_LABEL.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EndlessAnimationsRule.idle();
        assertEquals(LoginUserActivity.class.getName(), Shadows.shadowOf(resultActivity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(label, PreferenceManager.getInstance(main).getString(PreferenceManager.Key.DETECTED_LABEL, null));
    }

    @Test
    public void recreatingTheBestMatchesViewAddsNoCopyOfThePhotoToTheGalleryAndSharingAddsOne() {
        // A blank bitmap and no stored image path are enough; only the gallery inserts are
        // counted.
        BitmapHelper.getInstance().setBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ResultActivity resultActivity = cropAndClassify();
        FragmentManager fragments = resultActivity.getSupportFragmentManager();
        Fragment bestMatches = fragments.findFragmentById(R.id.frameLayout);
        // Detaching and reattaching the best-matches fragment rebuilds its view. No insert may
        // follow, so building the view must not add the photo to the gallery; only a share click
        // adds exactly one.
        fragments.beginTransaction().detach(bestMatches).commitNow();
        fragments.beginTransaction().attach(bestMatches).commitNow();
        ShadowContentResolver media = Shadows.shadowOf(resultActivity.getContentResolver());
        assertEquals(0, media.getInsertStatements().size());

        resultActivity.findViewById(R.id.shareButton).performClick();
        assertEquals(1, media.getInsertStatements().size());
    }

    @Test
    public void bestMatchesShowAndShareWhenTheMediaStoreTakesNoPhoto() {
        // A media store that refuses the picture, as one without the storage permission does.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FileProvider() {
            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }
        });
        BitmapHelper.getInstance().setBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ResultActivity resultActivity = cropAndClassify();

        resultActivity.findViewById(R.id.shareButton).performClick();
        Intent chooser = Shadows.shadowOf(resultActivity).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT; with no media store uri, the share
        // still starts but carries no EXTRA_STREAM.
        assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void destroyingTheResultScreenClosesItsClassifier() {
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        BitmapHelper.getInstance().setBitmap(picture);
        ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class).setup();
        // The classifier is read by reflection from the private field "imageClassifierLite", so
        // renaming that field breaks this test.
        ImageClassifierLite classifier = ReflectionHelpers.getField(result.get(), "imageClassifierLite");

        result.destroy();
        // After destroy, classifyFrame on the same classifier must throw NullPointerException,
        // which the test takes as the sign that the classifier was closed.
        assertThrows(NullPointerException.class, () -> classifier.classifyFrame(picture));
    }
}
