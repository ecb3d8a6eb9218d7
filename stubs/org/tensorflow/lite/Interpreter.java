/*
 * Stand-in for TensorFlow Lite's Interpreter, whose native library runs only on Android. It does
 * not read the model's weights: each label's score is computed from the input pixels (float
 * channels normalised to [-1, 1], three per pixel), by counting the pixels whose coarse colour
 * falls to that label, and the scores are normalised to sum to 1. Different pictures therefore
 * rank the labels differently.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Interpreter {

    private static final int LEVELS = 4;
    private ByteBuffer model;

    public Interpreter(ByteBuffer model) {
        // This stub neither checks nor parses the buffer, unlike TensorFlow Lite, which rejects
        // one that holds no valid model.
        this.model = model;
    }

    /** Reads the image from input and writes one score per label into output[0]. */
    public void run(Object input, Object output) {
        if (model == null) {
            throw new IllegalStateException("Interpreter has already been closed.");
        }
        ByteBuffer pixels = ((ByteBuffer) input).duplicate().order(ByteOrder.nativeOrder());
        pixels.rewind();
        float[] scores = ((float[][]) output)[0];
        float[] counts = new float[scores.length];
        float total = 0;
        while (pixels.remaining() >= 3 * Float.BYTES) {
            int colour = 0;
            for (int channel = 0; channel < 3; channel++) {
                colour = colour * LEVELS + level(pixels.getFloat());
            }
            counts[colour % scores.length]++;
            total++;
        }
        for (int i = 0; i < scores.length; i++) {
            scores[i] = (counts[i] + 1) / (total + scores.length);
        }
    }

    public void close() {
        model = null;
    }

    private static int level(float value) {
        int level = (int) ((value + 1f) / 2f * LEVELS);
        return Math.max(0, Math.min(LEVELS - 1, level));
    }
}
