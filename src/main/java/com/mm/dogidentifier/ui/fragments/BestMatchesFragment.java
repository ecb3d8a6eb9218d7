/*
 * Shows the classifier's top three matches for a captured photo and lets the user act on the first
 * one. The fragment arguments carry a newline-separated "labels" string and an image uri.
 * splitResultLabels parses them into the first, second and third label/value fields, then
 * initViews either shows a not-a-dog dialog or fills the main card and a two-item grid of the
 * other matches, saving a History row in both cases. The captured bitmap is read from the shared
 * BitmapHelper instance. Sharing, favouriting, posting and the confidence check all use the first
 * match, and posting passes through checkAuthorization, which routes users without a profile to
 * login first.
 */
package com.mm.dogidentifier.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.adapters.BestMatchesResultAdapter;
import com.mm.dogidentifier.database.entities.Favourite;
import com.mm.dogidentifier.database.entities.History;
import com.mm.dogidentifier.database.entities.Result;
import com.mm.dogidentifier.feed.enums.ProfileStatus;
import com.mm.dogidentifier.feed.views.LoginUserActivity;
import com.mm.dogidentifier.feed.main.post.createPost.CreatePostActivity;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.interfaces.ItemClickListener;
import com.mm.dogidentifier.managers.AdsManager;
import com.mm.dogidentifier.managers.AnalyticsManager;
import com.mm.dogidentifier.repositories.FavouriteRepository;
import com.mm.dogidentifier.repositories.HistoryRepository;
import com.mm.dogidentifier.ui.MainActivity;
import com.mm.dogidentifier.ui.ResultDescriptionActivity;
import com.mm.dogidentifier.utils.BitmapHelper;
import com.mm.dogidentifier.utils.DownloadFileAsync;
import com.mm.dogidentifier.utils.NetworkUtil;
import com.mm.dogidentifier.utils.ParcelableClassifierRecognition;
import com.mm.dogidentifier.utils.ParcelableRecognition;
import com.mm.dogidentifier.utils.ParcelableResult;
import com.mm.dogidentifier.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BestMatchesFragment extends Fragment implements ItemClickListener {

    public static final int NUMBER_OF_ADS = 1;
    public static final String IMAGE_URI_FRAGMENT = "IMAGE_URI_FRAGMENT";
    /**
     * Extra key put on the login intent with the value true, so LoginUserActivity can tell it was
     * opened from this screen.
     */
    public static final String IS_FROM_RESULT_FRAGMENT = "isFromBestMachesFragment";
    Activity activity;
    ImageView imageViewOfMainCard;
    AdView adViewBestMatchFragment;
    ImageView imageViewForCapturedImage;
    TextView notSureTextView;
    ConstraintLayout mainCardView;
    BestMatchesResultAdapter adapter;
    CardView cardViewCapturedImage;
    HistoryRepository historyRepository;
    String uri;
    ImageView addToFavouriteImageView;
    FavouriteRepository favouriteRepository;
    Bitmap bmp;
    /**
     * Raw lines of the labels string, filled by splitResultLabels; only line2 to line4 are split
     * into label and value.
     */
    String line1 = "", line2 = "", line3 = "", line4 = "";
    /**
     * Set by splitResultLabels. Values stay as strings, possibly with locale digits or separators,
     * and only firstValue is turned into a number, in firstCardSetup.
     */
    String firstLabel, firstValue, secondLabel, secondValue, thirdLabel, thirdValue;
    List<ParcelableClassifierRecognition> resultList = new ArrayList<>();
    String firstImageLink, secondImageLink, thirdImageLink;
    PreferenceManager preferenceManager;
    MainActivity mainActivity;
    ParcelableRecognition parsableRecognition;
    List<Object> resultsListForAdapter;
    List<Result> listOfRemainingResults;
    List<Object> resultsList;
    String labels;
    String fileName = "ABC.JPEG";
    RecyclerView recyclerView;
    TextView mainCardLabelTextView, sureTextView, mainCardPercentageTextView, textViewMightAlsoBe;
    ImageButton shareButton;
    ArrayList<String> firstImagesList, secondImagesList, thirdImagesList;
    ImageView backButton;
    Context context;
    View view;
    LinearLayout faceBookAdViewBestMatchFragment;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    /**
     * Keeps the host Activity for building intents and finishing the screen. It stays null if the
     * context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

    }

    /**
     * Every view lookup, both repositories and the context assignment come before the argument
     * parsing. splitResultLabels goes straight into initViews, which needs mainCardView,
     * recyclerView, the repositories and the context for its dialogs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_best_matches, container, false);

        listOfRemainingResults = new ArrayList<>();
        preferenceManager = PreferenceManager.getInstance(App.getInstance());
        labels = "";
        mainActivity = new MainActivity();
        cardViewCapturedImage = view.findViewById(R.id.card_viewCapturedImage);
        notSureTextView = view.findViewById(R.id.notSureTextView);
        cardViewCapturedImage.setOnClickListener(view -> {
            openCreatePostActivityWithImage();
        });
        notSureTextView.setOnClickListener(view -> {
            showDialog();
        });
        mainCardView = view.findViewById(R.id.mainCardConstraintLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Placeholder layout. setupResultListView swaps in a two-column grid once the other
        // matches are known.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        bmp = BitmapHelper.getInstance().getBitmap();
        context = this.getContext();
        imageViewForCapturedImage = view.findViewById(R.id.imageView_for_captured_img);
        imageViewForCapturedImage.setImageBitmap(BitmapHelper.getInstance().getBitmap());
        imageViewOfMainCard = view.findViewById(R.id.imageView_main_Card);
        mainCardLabelTextView = view.findViewById(R.id.textView_results_favouiteTitle);
        mainCardPercentageTextView = view.findViewById(R.id.textView_results_favouritePercentage);
        backButton = view.findViewById(R.id.imageButton_results_backButton);
        addToFavouriteImageView = view.findViewById(R.id.imageButton_results_favourite);
        textViewMightAlsoBe = view.findViewById(R.id.textViewMightAlsoBe);
        shareButton = view.findViewById(R.id.shareButton);
        historyRepository = new HistoryRepository(App.getInstance());
        favouriteRepository = new FavouriteRepository(App.getInstance());

        // With no arguments, or no "labels" key, nothing is parsed and no error dialog is shown;
        // only the captured image is displayed. An empty labels string does reach
        // splitResultLabels, which shows the error dialog.
        if (getArguments() != null) {
            labels = getArguments().getString("labels");
            uri = getArguments().getString("uri");
            if (labels != null) {
                splitResultLabels();
            }
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().sendAnalytics("Clicked", "btn_share_creations");
                String shareBodyText = "\n" + "Check out this amazing dog identifier app.....\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\n";
                // The bitmap is inserted into the device's media store only when it is shared.
                // The returned Uri is what is sent as the image stream.
                share(getImageUri(requireActivity(), bmp), shareBodyText);
            }


        });
        // Opens the description screen for the first match, passing an empty string as the second
        // ParcelableResult field.
        mainCardView.setOnClickListener(view -> {

            Intent result_intent = new Intent(activity, ResultDescriptionActivity.class);
            result_intent.putExtra("parcelableResult", new ParcelableResult(firstLabel, "", firstValue, firstImagesList));
            startActivity(result_intent);

        });
        backButton.setOnClickListener(view -> {
            getActivity().finish();
        });
        addToFavouriteImageView.setOnClickListener(view -> {
            // Stores the first match with its image link and value, then sets the filled brown
            // icon, the same one firstCardSetup shows for a label that is already a favourite.
            favouriteRepository.insert(new Favourite(firstLabel, firstImageLink, firstValue));
            addToFavouriteImageView.setImageResource(R.drawable.favourite_icon_brown);
            Toast.makeText(context, context.getString(R.string.added_to_fav), Toast.LENGTH_SHORT).show();
        });
        // The banner loads unless the ads-free flag is true. A missing key reads as false, so ads
        // show by default.
        if (!(PreferenceManager.getInstance(context).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false))) {
            AdsManager.getInstance().loadBanner(getActivity(), view.findViewById(R.id.adView_BestMatchFragment));
        }
        return view;
    }


    public void share(Uri imageUri, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_SUBJECT, "Dog Identifier");
        if (text != null && text.equalsIgnoreCase(""))
            share.putExtra(Intent.EXTRA_TEXT, "Look what I found");
        else share.putExtra(Intent.EXTRA_TEXT, text);

        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(share, "Share image"));
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. Yes leads to the same path as
     * tapping the captured image, and No only shows a thank-you toast.
     */
    private void showDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(context.getString(R.string.seek_community_help));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(context.getString(R.string.seek_community_help_message));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes), (dialog, which) -> {
            alertDialog.dismiss();
            openCreatePostActivityWithImage();
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.no), (dialog, which) -> {
            alertDialog.dismiss();
            Toast.makeText(context, context.getString(R.string.feedback_greeting), Toast.LENGTH_SHORT).show();
        });
        alertDialog.show();

    }

    /**
     * Stores the "image from result" flag and the first label before opening CreatePostActivity.
     * checkAuthorization stores the same two keys on the login path, so both routes leave them
     * set.
     */
    private void openCreatePostActivityWithImage() {
        if (checkAuthorization()) {
            preferenceManager.put(PreferenceManager.Key.IS_IMAGE_FROM_RESULT_FRAGMENT, true);
            preferenceManager.put(PreferenceManager.Key.DETECTED_LABEL, firstLabel);
            startActivity(new Intent(activity, CreatePostActivity.class));
        }
    }

    /**
     * Asks the MainActivity instance created in onCreateView to switch to the feed, then opens
     * CreatePostActivity only if authorized. Unlike openCreatePostActivityWithImage, it does not
     * store the flag and label itself.
     */
    private void openCreatePostActivity() {
        mainActivity.replaceFeedFragment();
        if (checkAuthorization())
            startActivity(new Intent(activity, CreatePostActivity.class));
    }

    /**
     * When there is no authorized profile, the label and the "image from result" flag are stored
     * before LoginUserActivity opens. This lets the post flow resume after login. The method returns
     * false in that case so callers do not open CreatePostActivity as well.
     */
    public boolean checkAuthorization() {
        ProfileStatus status = ProfileManager.getInstance(App.getInstance()).checkProfile();
        // Either NOT_AUTHORIZED or NO_PROFILE sends the user to login. Any other status counts as
        // authorized.
        if (status.equals(ProfileStatus.NOT_AUTHORIZED) | status.equals(ProfileStatus.NO_PROFILE)) {
            preferenceManager.put(PreferenceManager.Key.IS_IMAGE_FROM_RESULT_FRAGMENT, true);
            preferenceManager.put(PreferenceManager.Key.DETECTED_LABEL, firstLabel);
            Intent login_intent = new Intent(activity, LoginUserActivity.class);
            login_intent.putExtra(IS_FROM_RESULT_FRAGMENT, true);
            startActivity(login_intent);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps adapter positions to parsed matches. Position 0 is the second match and every other
     * position is the third, matching the order setupResultListView adds them.
     */
    @Override
    public void onClick(View view, int position, boolean isLongClick) {
        Intent result_intent = new Intent(activity, ResultDescriptionActivity.class);
        if (position == 0) {
            result_intent.putExtra("parcelableResult", new ParcelableResult(secondLabel, "", secondValue, secondImagesList));
        } else {
            result_intent.putExtra("parcelableResult", new ParcelableResult(thirdLabel, "", thirdValue, thirdImagesList));
        }
        startActivity(result_intent);
    }

    /**
     * Checks for a null activity so the call does nothing once the fragment is detached, and
     * checks isFinishing so an activity already finishing is not finished again.
     */
    public void finishActivity() {
        if ((getActivity() != null) && !getActivity().isFinishing())
            getActivity().finish();
    }

    /**
     * Shows the favourite state, image, label and percentage of the first match, then may ask
     * about a mixed breed.
     */
    private void firstCardSetup() {
        if (favouriteRepository.getFavourite(firstLabel))
            addToFavouriteImageView.setImageResource(R.drawable.favourite_icon_brown);
        else
            addToFavouriteImageView.setImageResource(R.drawable.favourite_icon_grey);

        String name = firstLabel.replace("-", "_").replace(" ", "_").toLowerCase();
        Glide.with(App.getInstance()).load("file:///android_asset/images/" + name + ".webp")
                .apply(new RequestOptions()
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .centerCrop()
                        .fitCenter())
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still applies the error drawable or
                    // sets the loaded image itself.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageViewOfMainCard);
        mainCardLabelTextView.setText(firstLabel);
        // Makes the value parseable by Float.valueOf, which only accepts a dot as the decimal
        // separator. The value first goes through Utils.replaceNonstandardDigits, then the Arabic
        // decimal separator U+066B and commas become dots. For example, "0,8731" becomes "0.8731".
        String percentage = Utils.replaceNonstandardDigits(firstValue).replace("\u066b", ".").replace(",", ".");
        // The cast truncates rather than rounds: 0.8731 gives 87, and 0.509 gives 50.
        int p = (int) (Float.valueOf(percentage) * 100);
        mainCardPercentageTextView.setText(p + context.getString(R.string.percent_match));
        // The threshold includes 50. A value of 50 shows the dialog and 51 does not. The label
        // "Human" never triggers it.
        if (p <= 50 && !firstLabel.equals("Human")) {
            showCrossBreedDialog();
        }


    }

    /**
     * Both buttons show the same thank-you toast. Only No goes on to offer the larger model,
     * unless the preference says it is already downloaded.
     */
    private void showCrossBreedDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(context.getString(R.string.mix_breed));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(context.getString(R.string.mix_breed_msg));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes), (dialog, which) -> {
            alertDialog.dismiss();
            Toast.makeText(context, context.getString(R.string.feedback_greeting), Toast.LENGTH_SHORT).show();

        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.no), (dialog, which) -> {
            alertDialog.dismiss();
            Toast.makeText(context, context.getString(R.string.feedback_greeting), Toast.LENGTH_SHORT).show();
            if (preferenceManager.getBoolean(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED, false)) {
                Toast.makeText(context, context.getString(R.string.already_on_premium_version), Toast.LENGTH_SHORT).show();
            } else {
                ShowBigModelDialog();
            }
        });
        alertDialog.show();
    }

    /**
     * Offers the larger model download. Maybe later only dismisses. OK starts DownloadFileAsync
     * with the model file address when a network is available, and otherwise shows a no-internet
     * toast. This dialog is also not cancelable.
     */
    private void ShowBigModelDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(context.getString(R.string.get_preimum_message));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(context.getString(R.string.get_premium_description));

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.maybe_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkUtil.isNetWorkAvailable(context)) {
                    new DownloadFileAsync(activity).execute("https://files.example/models/DogsMLmodel/Dog_Training_Data_inception_graph.lite.gz");
                } else
                    Toast.makeText(context, context.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog.show();

    }


    // The first line is skipped; the next three lines hold "label:value" pairs.
    private void splitResultLabels() {
        // Expects at least four lines, each of the last three holding label and value separated by
        // a colon. For example, "header\nbeagle:0.91\npug:0.05\npoodle:0.02" gives the first label
        // "Beagle" (after Utils.convertFirstLetterToUpper) with value "0.91", then pug and poodle.
        // Only the parts before the first and second colon are used.
        if (labels != null && !labels.isEmpty()) {
            String lines[] = labels.split("\\n");
            if (lines.length > 0) {
                line1 = lines[0];
                line2 = lines[1];
                line3 = lines[2];
                line4 = lines[3];
            }
            String first[] = line2.split(":");
            firstLabel = first[0];
            firstLabel = Utils.convertFirstLetterToUpper(firstLabel);
            firstValue = first[1];
            String second[] = line3.split(":");
            secondLabel = second[0];
            secondLabel = Utils.convertFirstLetterToUpper(secondLabel);
            secondValue = second[1];
            String third[] = line4.split(":");
            thirdLabel = third[0];
            thirdLabel = Utils.convertFirstLetterToUpper(thirdLabel);
            thirdValue = third[1];
            // Runs only after all six label and value fields are set, since initViews and the
            // methods it calls read them.
            initViews();
        } else {
            showErrorDialogMessage();
        }
    }

    private void initViews() {

        if (!labels.equals("")) {
            // Substring match on the label after its first letter is capitalized. On OK the dialog
            // restarts MainActivity and finishes this activity. The main card and the "might also
            // be" text are hidden while the dialog shows.
            if (firstLabel.contains("Not a dog")) {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(context.getString(R.string.not_a_dog));
                alertDialog.setCancelable(false);
                alertDialog.setMessage(context.getString(R.string.not_a_dog_message));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                        (dialog, which) -> {
                            dialog.dismiss();
                            activity.startActivity(new Intent(getActivity(), MainActivity.class));
                            activity.finish();
                        });
                mainCardView.setVisibility(View.INVISIBLE);
                textViewMightAlsoBe.setVisibility(View.INVISIBLE);
                alertDialog.show();

            } else {
               setupResultListView();
               firstCardSetup();
            }
            // Runs on both branches, so a not-a-dog result is also saved to history with its value
            // and the image uri from the arguments.
            historyRepository.insert(new History(firstLabel, firstValue, uri));
        } else {
            showErrorDialogMessage();
        }
    }

    private void setupResultListView(){
         // The other matches are added only when both labels are non-empty. Otherwise the adapter
         // gets an empty list, and onClick is never reached for them.
         if (!secondLabel.isEmpty() && !thirdLabel.isEmpty()) {
                listOfRemainingResults.add(new Result("", secondLabel, secondValue, ""));
                listOfRemainingResults.add(new Result("", thirdLabel, thirdValue, ""));
            }
            resultsListForAdapter = new ArrayList<>(listOfRemainingResults);
            adapter = new BestMatchesResultAdapter(favouriteRepository, context, resultsListForAdapter);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // Replaces the vertical linear layout set in onCreateView with a two-column grid, so
            // the two other matches sit side by side.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(true);

    }

    /**
     * Shown when the labels string is empty. The dialog is not cancelable, and OK restarts
     * MainActivity and finishes the current activity.
     */
    private void showErrorDialogMessage() {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(context.getString(R.string.error));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(context.getString(R.string.error_message));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();

        });
        alertDialog.show();
    }

    /**
     * Inserts the bitmap into the media store with the title "Title" and returns its content Uri,
     * or null when the insert fails. The JPEG bytes written to the stream are not used for the
     * insert.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The value returned by the insert is a string form of the content Uri, or null on
        // failure. It is parsed back into a Uri for the share intent.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path != null ? Uri.parse(path) : null;
    }


}
