/*
 * Runs the breed step of the add-dog-profile flow, where the breed comes from a searchable list
 * (with an optional second breed), from typed text, or from an on-device TensorFlow Lite scan of
 * the photo chosen earlier. Picks and scan results are written straight into the shared DogProfile
 * singleton, and the forward button moves on only when that profile holds a non-empty breed. A
 * scan reads the bitmap held by BitmapHelper, scales it to the model's input size, and runs
 * ClassifyFrameTask off the main thread; getFirstLabel turns the result text into a breed name.
 * Navigation goes through the OnNextClick callback that the host activity sets.
 */
package com.mm.dogidentifier.feed.main.adDogProfile.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.database.entities.Breed;
import com.mm.dogidentifier.feed.main.adDogProfile.AdDogProfileActivity;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.managers.AdsManager;
import com.mm.dogidentifier.repositories.BreedRepository;
import com.mm.dogidentifier.tensorflow.tensorFlowLite.ImageClassifierLite;
import com.mm.dogidentifier.utils.BitmapHelper;
import com.mm.dogidentifier.utils.TensorFlowLiteUtils;
import com.mm.dogidentifier.utils.Utils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ForthFragment extends Fragment {

    View view;
    SearchableSpinner breedSpinner, secondBreedSpinner;
    ImageButton scanYourDogButton, forwardButton, backwardButton;
    LinearLayout primaryLayout, secondaryLayout, checkBoxLinearLayout, thirdLayout;
    /**
     * Set true when a scan starts and false only after a scan that yields a label.
     */
    boolean isClassifierRunning;
    boolean skipBreedSelection;
    Activity activity;
    ProgressBar scanningProgressBar;
    TextView tellUsTextView, textViewSecondaryBreed, resultLabelTextView, resultDescriptionTextView, orTextView;
    ImageView dogImage;
    CheckBox checkBox;
    /**
     * Breed names in the adapter's order; both selection listeners map a position to a name
     * through this list, so it must be the same list that was handed to the adapter.
     */
    List<String> list;
    /**
     * Set through setOnNextClick; both buttons call it with the target step, so it must be set
     * before either button is pressed.
     */
    AdDogProfileActivity.OnNextClick onNextClick;
    EditText breedNameEditText;

    /**
     * Side length in pixels the scan scales to; startScanningProcess sets it to 299 or 224 on
     * every scan, and being static it is shared by all instances.
     */
    private static int INPUT_SIZE = 299;
    private TensorFlowLiteUtils tensorFlowLiteUtils;
    private ImageClassifierLite imageClassifierLite;

    /**
     * Raw text of the last classifier run; onPostExecute treats an empty value as a failed scan.
     */
    private String labels = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forth, container, false);
        breedSpinner = view.findViewById(R.id.breedSpinner);
        secondBreedSpinner = view.findViewById(R.id.secondBreedSpinner);
        checkBoxLinearLayout = view.findViewById(R.id.checkBoxLinearLayout);
        textViewSecondaryBreed = view.findViewById(R.id.textViewSecondaryBreed);
        scanYourDogButton = view.findViewById(R.id.scanYourDogButton);
        forwardButton = view.findViewById(R.id.forwardImageView);
        backwardButton = view.findViewById(R.id.backwardImageView);
        primaryLayout = view.findViewById(R.id.primaryLayout);
        secondaryLayout = view.findViewById(R.id.secondaryLayout);
        scanningProgressBar = view.findViewById(R.id.scanningProgressBar);
        activity = getActivity();
        tellUsTextView = view.findViewById(R.id.tellUsTextView);
        dogImage = view.findViewById(R.id.imageView4);
        checkBox = view.findViewById(R.id.checkBox);
        thirdLayout = view.findViewById(R.id.thirdLayout);
        resultLabelTextView = view.findViewById(R.id.resultLabelTextView);
        resultDescriptionTextView = view.findViewById(R.id.resultDescriptionTextView);
        breedNameEditText = view.findViewById(R.id.breedNameEditText);
        orTextView = view.findViewById(R.id.textViewOr);

        secondBreedSpinner.setVisibility(View.GONE);
        textViewSecondaryBreed.setVisibility(View.GONE);

        // The observer is bound to this fragment's lifecycle and runs on each change of the breed
        // list, rebuilding list and the adapter each time.
        BreedRepository.getInstance().getAllBreeds().observe(this, breeds -> {
            list = new ArrayList<>();
            for (Breed breed : breeds) {
                list.add(breed.getBreedName());
            }

            // One adapter serves both spinners, so both offer the same names and positions resolve
            // through the same list.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_expandable_list_item_1, list);
            // The spinner reports the first breed once its list is set; that is not the user's pick.
            skipBreedSelection = true;
            breedSpinner.setAdapter(adapter);
            secondBreedSpinner.setAdapter(adapter);
        });


        breedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (skipBreedSelection) { skipBreedSelection = false; return; }
                // A manual pick hides the scan option and the "or" text and shows the checkbox for
                // adding a second breed.
                scanYourDogButton.setVisibility(View.GONE);
                checkBoxLinearLayout.setVisibility(View.VISIBLE);
                DogProfile.getInstance().setBreed(list.get(position));
                orTextView.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Checking shows the second spinner. Unchecking hides it and clears the secondary breed.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                secondBreedSpinner.setVisibility(View.VISIBLE);
                textViewSecondaryBreed.setVisibility(View.VISIBLE);
            } else {
                secondBreedSpinner.setVisibility(View.GONE);
                textViewSecondaryBreed.setVisibility(View.GONE);
                DogProfile.getInstance().setSecondaryBreed("");
            }
        });

        secondBreedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DogProfile.getInstance().setSecondaryBreed(list.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        scanYourDogButton.setOnClickListener(v -> {
            // Swaps the choice layout for the secondary layout before the scan starts.
            primaryLayout.setVisibility(View.GONE);
            secondaryLayout.setVisibility(View.VISIBLE);
            startScanningProcess();
            orTextView.setVisibility(View.GONE);
        });

        forwardButton.setOnClickListener((view) ->{
            // A typed name overwrites the breed just before the check, so it wins over a spinner
            // pick or scan result; empty text leaves the earlier breed in place.
            String typedBreedName = breedNameEditText.getText().toString();
            if(!typedBreedName.isEmpty()){
                DogProfile.getInstance().setBreed(typedBreedName);
            }

            // Advances to step 4 only when a breed is set; otherwise a toast asks for one.
            if(!DogProfile.getInstance().getBreed().isEmpty()){
                onNextClick.nextClick(4);
            }else{
                Toast.makeText(activity, "Please select dog breed", Toast.LENGTH_SHORT).show();
            }
        });

        backwardButton.setOnClickListener(view -> onNextClick.nextClick(2));

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            loadImageToImageView(DogProfile.getInstance().getOrignalImageUri());
            // For a dog named Rex the heading reads tell_us + " Rex" + s_breed, with no space
            // added between the name and the s_breed string.
            tellUsTextView.setText(activity.getString(R.string.tell_us) + " " + DogProfile.getInstance().getName()+activity.getString(R.string.s_breed));

            // The banner loads unless the ads-free flag is set; an unset preference defaults to
            // false, so ads show.
            boolean isAdsFree = PreferenceManager.getInstance(activity).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false);
            if (!isAdsFree) {
                AdsManager.getInstance().loadBanner(getActivity(), view.findViewById(R.id.adView_forth));
            }
        }
    }

    public void setOnNextClick(AdDogProfileActivity.OnNextClick onNextClick) {
        this.onNextClick = onNextClick;
    }

    /**
     * Static checks against the application context, usable without an attached fragment; each
     * returns true only when the permission is granted.
     */
    public static boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }


    public static boolean hasCameraPermissions() {
        return ((ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED));
    }


    /**
     * Prepares the classifier's input and starts ClassifyFrameTask; the result arrives later in
     * onPostExecute, not here.
     */
    private void startScanningProcess() {
        Uri imageUri = DogProfile.getInstance().getOrignalImageUri();

        Bitmap originalBitmap = null;
        Bitmap bitmap = null;
        try {
            // Decodes the full image from the profile's URI; on IOException it stays null, which
            // later blocks the scan and shows the error toast.
            originalBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The big model takes 299px input, the bundled one 224px
        boolean isBigModelDownloaded = PreferenceManager.getInstance(activity).getBoolean(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED, false);
        // The field and the classifier's static dimensions are set before the classifier is
        // obtained and the task runs.
        if(isBigModelDownloaded){
            INPUT_SIZE = 299;
            ImageClassifierLite.DIM_IMG_SIZE_X = 299;
            ImageClassifierLite.DIM_IMG_SIZE_Y = INPUT_SIZE;
            if (originalBitmap != null) {
                // Scales the bitmap held by BitmapHelper (stored by the photo step), not
                // originalBitmap, to a square without filtering, so the aspect ratio is not kept:
                // 1200x900 becomes 299x299.
                bitmap = BitmapHelper.getInstance().getBitmap();
                bitmap = Bitmap.createScaledBitmap(bitmap, INPUT_SIZE, INPUT_SIZE, false);
            }
        }else{
            INPUT_SIZE = 224;
            ImageClassifierLite.DIM_IMG_SIZE_X = 224;
            ImageClassifierLite.DIM_IMG_SIZE_Y = INPUT_SIZE;
            if (originalBitmap != null) {
                // In this branch any exception from fetching or scaling is logged rather than
                // thrown.
                try {
                    bitmap = BitmapHelper.getInstance().getBitmap();
                    bitmap = Bitmap.createScaledBitmap(bitmap, INPUT_SIZE, INPUT_SIZE, false);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        // A new helper and classifier are made on every scan; if getClassifier throws IOException,
        // imageClassifierLite keeps its earlier value.
        tensorFlowLiteUtils = new TensorFlowLiteUtils();

        try {
            imageClassifierLite = tensorFlowLiteUtils.getClassifier(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        isClassifierRunning = true;

        // The task runs only when both the decoded original and the scaled bitmap exist; otherwise
        // the error toast shows.
        if (originalBitmap != null && bitmap != null) {
            new ClassifyFrameTask(imageClassifierLite).execute(bitmap);
        } else {
            Toast.makeText(activity, activity.getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ClassifyFrameTask extends AsyncTask<Bitmap, String, Void> {
        ImageClassifierLite imageClassifierLite;

        ClassifyFrameTask(ImageClassifierLite imageClassifierLite) {
            this.imageClassifierLite = imageClassifierLite;
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            String result = "";
            int iter = 0;

            try {
                while (iter < 16) {
                    result = imageClassifierLite.classifyFrame(params[0]);

                    Log.d("classifier", "run:  iteration" + iter + "   Result :" + result);

                    publishProgress("" + (int) (iter / 15.0f * 100));

                    iter++;
                }

                // Written only after all 16 passes finish; a NullPointerException in any pass
                // skips this, and labels keeps the value it had before.
                labels = result;
            }catch (NullPointerException e){
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            if (!labels.isEmpty()) {
                String breedName = getFirstLabel(labels);

                isClassifierRunning = false;
                secondaryLayout.setVisibility(View.GONE);
                // INVISIBLE rather than GONE, so the primary layout still takes up its space.
                primaryLayout.setVisibility(View.INVISIBLE);
                thirdLayout.setVisibility(View.VISIBLE);
                resultLabelTextView.setText("\"" + breedName + "\"");
                resultDescriptionTextView.setText(activity.getString(R.string.we_found_dog) + "\"" + breedName + "\"\n" + activity.getString(R.string.we_might_wrong) + "\n" + activity.getString(R.string.then_type));
                // The scan result becomes the profile's breed, so forward can advance without a
                // spinner pick; a typed name still overrides it.
                DogProfile.getInstance().setBreed(breedName);
            }else {
                Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // values[0] is always a whole number from 0 to 100 published by doInBackground, so
            // parseInt gets valid input.
            scanningProgressBar.setProgress(Integer.parseInt(values[0]));
        }

    }

    private String getFirstLabel(String label) {
        if (label != null && !label.isEmpty()) {
            String[] labelArray = label.split("\\n");
            String name1 = "", firstLetter1 = "", secondLetter1 = "", thirdLetter1 = "";
            if (labelArray.length > 0) {
                name1 = labelArray[0];
                firstLetter1 = labelArray[1];
                secondLetter1 = labelArray[2];
                thirdLetter1 = labelArray[3];
            }

            name1 = firstLetter1;
            String[] temp = name1.split(":");
            String firstLetter2 = Utils.convertFirstLetterToUpper(temp[0]);
            String firstLetterValue2 = temp[1];

            temp = secondLetter1.split(":");
            String secondLetter2 = Utils.convertFirstLetterToUpper(temp[0]);
            String secondLetterValue2 = temp[1];

            temp = thirdLetter1.split(":");
            String thirdLetter2 = Utils.convertFirstLetterToUpper(temp[0]);
            String thirdLetterValue2 = temp[1];

            return firstLetter2;
        }
        return "";
    }

    private void loadImageToImageView(Uri imageUri) {
        // Both callbacks return false, so Glide itself still sets the loaded image or handles the
        // failure.
        ImageUtil.loadLocalImage(GlideApp.with(this), imageUri, dogImage, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
    }
}
