/*
 * Classifies a bitmap handed over through BitmapHelper and shows the matches in a
 * BestMatchesFragment. onCreate picks the model input size from the big-model flag, scales the
 * bitmap to that square, loads the lite classifier and starts a scanning animation. The
 * animation's start callback launches ClassifyFrameTask. The task runs the classifier off the main
 * thread and stores the result string in labels. onPostExecute then swaps the scanning views for
 * the fragment, or shows an error and finishes. isClassifierRunning blocks Back during the scan,
 * and onDestroy closes the classifier.
 */
package com.mm.dogidentifier.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.databinding.ActivityResultBinding;
import com.mm.dogidentifier.tensorflow.Classifier;
import com.mm.dogidentifier.tensorflow.tensorFlowLite.ImageClassifierLite;
import com.mm.dogidentifier.ui.fragments.BestMatchesFragment;
import com.mm.dogidentifier.utils.BitmapHelper;
import com.mm.dogidentifier.utils.ParcelableClassifierRecognition;
import com.mm.dogidentifier.utils.TensorFlowLiteUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and reset in every onCreate; the same value is written into ImageClassifierLite's
     * static DIM sizes, so the most recently created activity decides the size.
     */
    private static int INPUT_SIZE = 299;
    ActivityResultBinding binding;
    Animation animation;
    Bitmap bitmap;
    Bitmap bitmapForClassifier;
    PreferenceManager preferenceManager;
    private TensorFlowLiteUtils tensorFlowLiteUtils;
    String uri;
    View view;
    String imageName;
    private ImageClassifierLite imageClassifierLite;
    /**
     * Goes true when the animation starts and back to false only on a successful result; while it
     * is true, onBackPressed refuses to leave.
     */
    boolean isClassifierRunning = false;
    ArrayList<ParcelableClassifierRecognition> labelsList = new ArrayList<>();
    /**
     * Stays empty until the task stores a result; onPostExecute treats an empty string as failure.
     */
    private String labels = "";
    /**
     * Static so the task can commit the fragment through it.
     */
    private static FragmentManager fragmentManager;
    private Classifier classifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_result);
        fragmentManager = getSupportFragmentManager();
        preferenceManager = PreferenceManager.getInstance(this);
        binding.okTextView.setOnClickListener(this);
        binding.retryTextView.setOnClickListener(this);

        animation = AnimationUtils.loadAnimation(this, R.anim.image_scanning_anim);

        bitmap = BitmapHelper.getInstance().getBitmap();
        binding.imageView.setImageBitmap(bitmap);

        // With the big model flag set, input is 299x299; otherwise it is 224x224. The scaled copy
        // ignores aspect ratio, so a 600x400 photo is stretched into a square.
        if (preferenceManager.getBoolean(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED,false)) {
            INPUT_SIZE = 299;
            ImageClassifierLite.DIM_IMG_SIZE_X = 299;
            ImageClassifierLite.DIM_IMG_SIZE_Y = INPUT_SIZE;
            // A null bitmap leaves bitmapForClassifier null, which the animation start callback
            // turns into an error toast and finish.
            if (bitmap != null)
                bitmapForClassifier = Bitmap.createScaledBitmap(bitmap, INPUT_SIZE, INPUT_SIZE, false);

        } else {
            INPUT_SIZE = 224;
            ImageClassifierLite.DIM_IMG_SIZE_X = 224;
            ImageClassifierLite.DIM_IMG_SIZE_Y = INPUT_SIZE;

            if (bitmap != null)
                bitmapForClassifier = Bitmap.createScaledBitmap(bitmap, INPUT_SIZE, INPUT_SIZE, false);
        }

        tensorFlowLiteUtils = new TensorFlowLiteUtils();
        // The listener must be set before startAnimation at the end of onCreate, because its start
        // callback is what launches classification.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                //start classification along with the scanning animation
                isClassifierRunning = true;

                if (bitmap != null && bitmapForClassifier != null) {

                    // The classifier field is read only when the animation starts, after the
                    // loading step below has run; if loading failed, the field is null.
                    new ClassifyFrameTask(imageClassifierLite).execute(bitmapForClassifier);
                    // The layout is hidden while the scan runs.
                    binding.relativeLayout2.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(ResultActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();

                    ResultActivity.this.finish();
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        try {
            // On IOException the classifier stays null. The task then hits a NullPointerException,
            // shows a toast and leaves labels empty, so onPostExecute finishes the activity.
            imageClassifierLite = tensorFlowLiteUtils.getClassifier(ResultActivity.this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        binding.bar.setVisibility(View.VISIBLE);
        binding.bar.startAnimation(animation);

    }

    @Override
    public void onClick(View view) {

    }


    /**
     * An inner class: it reads bitmap, binding and preferenceManager and writes labels and
     * isClassifierRunning on the outer activity.
     */
    public class ClassifyFrameTask extends AsyncTask<Bitmap, Void, Void> {
        ImageClassifierLite imageClassifierLite;

        ClassifyFrameTask(ImageClassifierLite imageClassifierLite) {
            this.imageClassifierLite = imageClassifierLite;
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            String[] resultTextToShow = new String[1];
            try {
                // The same bitmap is classified 16 times, each result is logged, and only the last
                // string is kept.
                for (int i = 0; i < 16; i++) {
                    resultTextToShow[0] = imageClassifierLite.classifyFrame(params[0]);
                    Log.d("classifier", "run:  iteration" + i + "   Result :" + resultTextToShow[0]);
                }
                labels = resultTextToShow[0];
            } catch (NullPointerException exception) {
                exception.printStackTrace();
                // A toast must be shown on the main thread, so the error is posted back from the
                // background thread.
                ResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ResultActivity.this, App.getInstance().getString(R.string.something_went_wrong) + "", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Success needs both the source bitmap and a non-empty labels string; anything else
            // ends in the error toast and finish.
            if (bitmap != null && !labels.isEmpty()) {
                isClassifierRunning = false;
                binding.bar.setVisibility(View.GONE);
                binding.constraintLayout2.setVisibility(View.GONE);
                binding.frameLayout.setVisibility(View.VISIBLE);
                uri = preferenceManager.getString(PreferenceManager.Key.IMAGE_PATH,"");
                uri = "file:///" + uri;
                Bundle bundle = new Bundle();
                bundle.putString("labels", labels);
                Log.d("LAbelsss", "run:  after annimation end " + labels);
                bundle.putString("uri", String.valueOf(uri));
                BestMatchesFragment bestMatchesFragment = new BestMatchesFragment();
                bestMatchesFragment.setArguments(bundle);

                // commitAllowingStateLoss lets the replace go ahead even if the activity's state
                // was already saved when the task finished; such a fragment is not kept across a
                // restore.
                fragmentManager.beginTransaction()
                        .replace(R.id.frameLayout, bestMatchesFragment)
                        .commitAllowingStateLoss();
            } else {
                Toast.makeText(ResultActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();

                ResultActivity.this.finish();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // classifier is never assigned in this class, so this block does not run. The lite
        // classifier loaded in onCreate is closed on its own.
        if (classifier != null) {
            classifier.close();
        }
        if (imageClassifierLite != null) {
            imageClassifierLite.close();
        }
        // The static fragmentManager lets go of this activity, unless a newer one has taken it.
        if (fragmentManager == getSupportFragmentManager()) fragmentManager = null;

    }

    @Override
    public void onBackPressed() {
        // While scanning, Back only shows a wait toast and stays.
        if (isClassifierRunning) {
            Toast.makeText(this, getString(R.string.wait_scanning), Toast.LENGTH_SHORT).show();
        } else
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
    }

    /**
     * Scales the longer side to 1024 and the other side in proportion with integer division, e.g.
     * 3000x2000 becomes 1024x682 (2048000/3000 = 682.67, truncated). Smaller images are scaled up
     * the same way.
     */
    private Uri saveImageToGallery() {

        int image_height = bitmap.getHeight();
        int image_width = bitmap.getWidth();
        int max_size = 1024;
        if (image_width > image_height) {
            image_height = image_height * max_size / image_width;
            image_width = max_size;
        } else {
            image_width = image_width * max_size / image_height;
            image_height = max_size;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, image_width, image_height, false);
        // The resized bitmap also replaces the one held by BitmapHelper, so later readers get this
        // copy.
        BitmapHelper.getInstance().setBitmap(bitmap);
        return saveToInternalStorage(bitmap);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the private imageDir under a time-formatted
     * name, stores that name in imageName and registers the file with the media store. The
     * returned Uri points at the directory, not the file.
     */
    private Uri saveToInternalStorage(Bitmap bitmapImage) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-mm-dd-hh-mm-ss", Locale.getDefault());
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // private app directory "imageDir", created if missing
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        File img = new File(directory, simpleDateFormat.format(new Date()) + "IdentifyImg");
        imageName = simpleDateFormat.format(new Date()) + "IdentifyImg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(img);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            notifyMediaStoreScanner(img);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(new File(directory.getAbsolutePath()));
    }

    /**
     * insertImage adds the file to the MediaStore images collection under the file's name, and the
     * broadcast asks the media scanner to index the path. A FileNotFoundException from insertImage
     * is logged and the broadcast is skipped.
     */
    public final void notifyMediaStoreScanner(File file) {
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void classifyFrame(Bitmap bitmap) {
        // Each Recognition becomes a parcelable copy (id, title, confidence, location), and the
        // list is appended to labelsList, which grows with each call.
        List<Classifier.Recognition> results = classifier.recognizeImage(bitmap);
        List<ParcelableClassifierRecognition> parcelableClassifierRecognitions = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            parcelableClassifierRecognitions.add(new ParcelableClassifierRecognition(
                    results.get(i).getId(), results.get(i).getTitle(),
                    results.get(i).getConfidence(), results.get(i).getLocation()));
        }
        labelsList.addAll(parcelableClassifierRecognitions);
    }

    /**
     * Runs the same 16-pass loop as the task on a plain thread. When count reaches 15 (i == 14),
     * it builds and commits the result fragment, and then one more pass runs.
     */
    private void classifyFrameOfLiteModel(final Bitmap bitmap, View v) {
        final String[] resultTextToShow = new String[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                for (int i = 0; i < 16; i++) {
                    count++;
                    resultTextToShow[0] = imageClassifierLite.classifyFrame(bitmap);
                    Log.d("classifier", "run:  iteration" + i + "   Result :" + resultTextToShow[0]);
                    if (count == 15) {
                        if (bitmap != null) {
                            labels = resultTextToShow[0];
                            isClassifierRunning = false;
                            binding.bar.setVisibility(View.GONE);
                            binding.constraintLayout2.setVisibility(View.GONE);
                            binding.frameLayout.setVisibility(View.VISIBLE);
                            Bundle bundle = new Bundle();
                            bundle.putString("labels", labels);
                            Log.d("LAbelsss", "run:  after annimation end " + labels);
                            bundle.putString("uri", String.valueOf(uri));
                            BestMatchesFragment bestMatchesFragment = new BestMatchesFragment();
                            bestMatchesFragment.setArguments(bundle);

                            fragmentManager.beginTransaction()
                                    .replace(R.id.frameLayout, bestMatchesFragment)
                                    .commitAllowingStateLoss();
                        } else {
                            Toast.makeText(ResultActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();

                            ResultActivity.this.finish();
                        }
                    }
                }
            }
        });
        thread.start();
    }

}
