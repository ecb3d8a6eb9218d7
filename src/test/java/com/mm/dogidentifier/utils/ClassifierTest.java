/*
 * Robolectric tests for the image classifier that TensorFlowLiteUtils builds: the format of
 * classifyFrame's ranking, the switch from the bundled model to a downloaded one, and the model
 * download by DownloadFileAsync from a local HTTP server. setUp clears the downloaded-model flag,
 * deletes the downloaded file and sets the input size to 224, so each test starts on the bundled
 * model. Tests move to the downloaded model by setting the flag or by downloading. tearDown stops
 * any server a test started.
 */
package com.mm.dogidentifier.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.tensorflow.tensorFlowLite.ImageClassifierLite;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ClassifierTest {

    /**
     * Every label in a ranking must be one of these.
     */
    private static final List<String> LABELS = Arrays.asList("German shepherd", "Labrador retriever",
            "Golden retriever", "Beagle", "Siberian husky", "Pug", "Not a dog", "Human");

    private Activity activity;
    private PreferenceManager preferences;
    private HttpServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        preferences = PreferenceManager.getInstance(activity);
        preferences.put(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED, false);
        TensorFlowLiteUtils.getDownloadedModelFile(activity).delete();
        // The input sizes are static and are changed to 299 by the download test, so they are
        // reset here before each test.
        ImageClassifierLite.DIM_IMG_SIZE_X = 224;
        ImageClassifierLite.DIM_IMG_SIZE_Y = 224;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static Bitmap solid(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** Runs the 16 passes the result screen runs, and returns the labels, best first. */
    private String[] rankingOf(Bitmap bitmap) throws IOException {
        // Only the last of the 16 passes is parsed; the classifier is closed afterwards.
        ImageClassifierLite classifier = new TensorFlowLiteUtils().getClassifier(activity);
        String result = "";
        for (int i = 0; i < 16; i++) {
            result = classifier.classifyFrame(bitmap);
        }
        classifier.close();
        // The output must be four lines: a first line that is not checked, then three
        // "label:value" lines.
        String[] lines = result.split("\\n");
        assertEquals(4, lines.length);
        String[] labels = new String[3];
        float previous = 1f;
        for (int i = 1; i < 4; i++) {
            String[] pair = lines[i].split(":");
            assertEquals(2, pair.length);
            assertTrue(pair[0], LABELS.contains(pair[0]));
            // Non-ASCII digits are turned into ASCII and a decimal comma into a dot before
            // parsing; for example "Beagle:0,87" gives 0.87.
            float value = Float.parseFloat(Utils.replaceNonstandardDigits(pair[1]).replace(",", "."));
            // Scores must be at least 0 and never rise. previous starts at 1, so the first score
            // can be at most 1.
            assertTrue(value >= 0f && value <= previous);
            previous = value;
            labels[i - 1] = pair[0];
        }
        return labels;
    }

    @Test
    public void classifyFrameRanksThreeLabelsBestFirstAndDiffersByPicture() throws IOException {
        String[] red = rankingOf(solid(Color.RED));
        String[] blue = rankingOf(solid(Color.BLUE));

        // Only the best labels are compared; lower ranks may coincide.
        assertNotEquals(red[0], blue[0]);
    }

    @Test
    public void getClassifierReadsTheDownloadedModelOnceTheFlagIsSet() throws IOException {
        // With the flag false the bundled model opens; it is closed so only the second call is
        // under test.
        new TensorFlowLiteUtils().getClassifier(activity).close();

        preferences.put(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED, true);
        try {
            // With the flag set but the file deleted in setUp, the classifier must fail with
            // FileNotFoundException rather than fall back to the bundled model.
            new TensorFlowLiteUtils().getClassifier(activity);
            fail("The downloaded model is not there yet");
        } catch (FileNotFoundException expected) {
        }
    }

    private String serve(int status, byte[] body) throws IOException {
        // Port 0 lets the system pick a free port. The server is kept in a field so tearDown can
        // stop it even when an assertion fails.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The declared length matches the body; for the empty 404 body it is 0.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(body);
            }
        });
        server.start();
        // The handler is bound to "/", so it answers the model path as well.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/model.lite.gz";
    }

    private void download(String url) {
        // The download's background work runs on the calling thread, and idling the main looper
        // then runs whatever it posted back, so the result is in place when download returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new DownloadFileAsync(activity).execute(url);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadUnpacksTheModelWhereTheClassifierReadsItAndSetsTheFlag() throws IOException {
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream output = new GZIPOutputStream(gzipped)) {
            // The body is gzip of a short text, enough to check that the file is unpacked where
            // the classifier reads it.
            output.write("bigger model".getBytes());
        }

        download(serve(200, gzipped.toByteArray()));

        assertTrue(preferences.getBoolean(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED));
        // The test switches the input size to 299 before the downloaded model is read, and expects
        // the same four-line output.
        ImageClassifierLite.DIM_IMG_SIZE_X = 299;
        ImageClassifierLite.DIM_IMG_SIZE_Y = 299;
        assertEquals(4, new TensorFlowLiteUtils().getClassifier(activity).classifyFrame(solid(Color.GREEN)).split("\\n").length);
    }

    @Test
    public void failedDownloadLeavesTheFlagFalse() throws IOException {
        // An error status with an empty body must leave neither the flag nor a model file behind.
        download(serve(404, new byte[0]));

        assertFalse(preferences.getBoolean(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED));
        assertFalse(TensorFlowLiteUtils.getDownloadedModelFile(activity).exists());
    }

    @Test
    public void replaceNonstandardDigitsTurnsArabicIndicDigitsIntoAscii() {
        assertEquals("0.87", Utils.replaceNonstandardDigits("\u0660.\u0668\u0667"));
    }
}
