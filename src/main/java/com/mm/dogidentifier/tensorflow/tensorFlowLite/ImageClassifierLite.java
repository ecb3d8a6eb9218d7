/*
 * Runs a TensorFlow Lite breed model on a bitmap and reports the three best labels. The
 * constructor loads the model bytes into a direct buffer and reads labels.txt. It also allocates
 * fixed input, output and smoothing buffers, sized from the static input dimensions at that
 * moment. Each classifyFrame call scales the bitmap into the input buffer, runs the interpreter,
 * blends the new scores into a running average and formats the top three. close releases the
 * interpreter, after which classifyFrame throws.
 */
package com.mm.dogidentifier.tensorflow.tensorFlowLite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Names the breed in a picture with a TensorFlow Lite model. The scores are smoothed over
 * repeated calls on the same picture.
 */
public class ImageClassifierLite {

    /** Input size of the model; the caller writes 224 or 299 before creating the classifier. */
    public static int DIM_IMG_SIZE_X = 224;
    public static int DIM_IMG_SIZE_Y = 224;

    public static final String LABELS_ASSET = "labels.txt";
    private static final int RESULTS_TO_SHOW = 3;
    private static final int DIM_PIXEL_SIZE = 3;
    /**
     * With mean and spread both 128, a channel value maps as (v - 128) / 128: 0 becomes -1, 128
     * becomes 0 and 255 becomes about 0.99.
     */
    private static final float IMAGE_MEAN = 128f;
    private static final float IMAGE_STD = 128f;
    /**
     * Each call moves a smoothed score 40% of the way to the new one. Starting from 0 with a
     * steady 0.9, the scores read 0.36, 0.58 and 0.71 over three calls.
     */
    private static final float FILTER_FACTOR = 0.4f;

    /**
     * Copied from the statics, so changing them later leaves this classifier's buffers consistent
     * with each other.
     */
    private final int sizeX;
    private final int sizeY;
    private Interpreter interpreter;
    private final List<String> labels;
    private final ByteBuffer imageData;
    private final int[] pixels;
    private final float[][] labelProbabilities;
    private final float[] filteredProbabilities;

    /** Loads the model from the stream and the labels from the assets. */
    public ImageClassifierLite(Activity activity, InputStream model) throws IOException {
        sizeX = DIM_IMG_SIZE_X;
        sizeY = DIM_IMG_SIZE_Y;
        interpreter = new Interpreter(readModel(model));
        labels = readLabels(activity);
        // Four bytes per float and three floats per pixel: 224 by 224 gives 602,112 bytes.
        imageData = ByteBuffer.allocateDirect(4 * sizeX * sizeY * DIM_PIXEL_SIZE);
        imageData.order(ByteOrder.nativeOrder());
        pixels = new int[sizeX * sizeY];
        // The interpreter writes one row with a score per label into this. The model's output must
        // therefore have as many classes as labels.txt has non-blank lines.
        labelProbabilities = new float[1][labels.size()];
        // Starts at zero, so early calls report scores below what the model returned.
        filteredProbabilities = new float[labels.size()];
    }

    /**
     * Classifies the picture and returns the time taken on the first line, then one line
     * "label:score" for each of the three best labels, best first, the score a fraction 0..1.
     */
    public String classifyFrame(Bitmap bitmap) {
        if (interpreter == null) {
            throw new NullPointerException("The classifier is closed");
        }
        // Conversion happens before the clock starts, so the reported time covers inference only.
        convertBitmapToByteBuffer(bitmap);
        long start = SystemClock.uptimeMillis();
        interpreter.run(imageData, labelProbabilities);
        long end = SystemClock.uptimeMillis();
        for (int i = 0; i < filteredProbabilities.length; i++) {
            filteredProbabilities[i] += (labelProbabilities[0][i] - filteredProbabilities[i]) * FILTER_FACTOR;
        }
        StringBuilder text = new StringBuilder((end - start) + " ms");
        boolean[] shown = new boolean[filteredProbabilities.length];
        // Picks the best unshown index up to three times. The strict comparison keeps the lower
        // index on ties, and the length bound stops early when there are fewer than three labels.
        for (int n = 0; n < RESULTS_TO_SHOW && n < filteredProbabilities.length; n++) {
            int best = -1;
            for (int i = 0; i < filteredProbabilities.length; i++) {
                if (!shown[i] && (best < 0 || filteredProbabilities[i] > filteredProbabilities[best])) {
                    best = i;
                }
            }
            shown[best] = true;
            text.append('\n').append(labels.get(best)).append(':')
                    .append(String.format("%.2f", filteredProbabilities[best]));
        }
        return text.toString();
    }

    public void close() {
        if (interpreter != null) {
            // Nulling the field makes a second close a no-op.
            interpreter.close();
            interpreter = null;
        }
    }

    private void convertBitmapToByteBuffer(Bitmap bitmap) {
        // Scaling ignores aspect ratio; the picture is stretched to the model's input size.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, sizeX, sizeY, true);
        scaled.getPixels(pixels, 0, sizeX, 0, 0, sizeX, sizeY);
        // Rewinding lets each call overwrite the buffer from the start instead of running past its
        // end.
        imageData.rewind();
        for (int pixel : pixels) {
            // Pixels are ARGB ints: bits 16-23 give red, 8-15 green and 0-7 blue, written in that
            // order. Alpha is dropped.
            imageData.putFloat((((pixel >> 16) & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
            imageData.putFloat((((pixel >> 8) & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
            imageData.putFloat(((pixel & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
        }
    }

    private static ByteBuffer readModel(InputStream model) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try closes the caller's stream once it has been read to the end.
        try (InputStream input = model) {
            byte[] chunk = new byte[8192];
            int read;
            while ((read = input.read(chunk)) != -1) {
                bytes.write(chunk, 0, read);
            }
        }
        // The interpreter takes the model as a direct buffer in native byte order, hence the copy
        // from the heap array.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.size()).order(ByteOrder.nativeOrder());
        buffer.put(bytes.toByteArray());
        // put leaves the position at the end; rewinding exposes the whole model.
        buffer.rewind();
        return buffer;
    }

    private static List<String> readLabels(Activity activity) throws IOException {
        List<String> labels = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(LABELS_ASSET)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed and blank ones dropped, so a label's index is its position
                // among the non-blank lines.
                if (!line.trim().isEmpty()) {
                    labels.add(line.trim());
                }
            }
        }
        return labels;
    }
}
