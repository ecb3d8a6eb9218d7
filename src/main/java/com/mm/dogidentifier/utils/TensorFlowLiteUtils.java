package com.mm.dogidentifier.utils;

import android.app.Activity;
import android.content.Context;

import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.tensorflow.tensorFlowLite.ImageClassifierLite;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Creates the breed classifier from the bundled model, or from the bigger downloaded model once
 * it is there.
 */
public class TensorFlowLiteUtils {

    private static final String BUNDLED_MODEL_ASSET = "dog_model.lite";
    private static final String DOWNLOADED_MODEL_FILE = "Dog_Training_Data_inception_graph.lite";

    public TensorFlowLiteUtils() {
    }

    /** The file the downloaded model is unpacked to. */
    public static File getDownloadedModelFile(Context context) {
        // Lives in the app's private files folder.
        return new File(context.getFilesDir(), DOWNLOADED_MODEL_FILE);
    }

    /**
     * Uses the downloaded model only when the preference flag is true. When the flag is false or
     * unset, the bundled asset is used.
     */
    public ImageClassifierLite getClassifier(Activity activity) throws IOException {
        if (PreferenceManager.getInstance(activity).getBoolean(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED, false)) {
            // If the flag is set but the file is gone, this throws FileNotFoundException, an
            // IOException.
            return new ImageClassifierLite(activity, new FileInputStream(getDownloadedModelFile(activity)));
        }
        return new ImageClassifierLite(activity, activity.getAssets().open(BUNDLED_MODEL_ASSET));
    }
}
