/*
 * Final page of the add-dog-profile flow, which uploads the profile being built and reports the
 * result. Each time the page becomes visible it shows the dog's original image and passes that URI
 * and the shared DogProfile to DogProfileManager, with this fragment as the listener. onUploaded
 * or onFailed then hides the progress bar; success also shows a completion message and pops the
 * profile instance. The forward button closes the host activity, first opening CreatePostActivity
 * when a stored preference flag is set.
 */
package com.mm.dogidentifier.feed.main.adDogProfile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.main.adDogProfile.AdDogProfileActivity;
import com.mm.dogidentifier.feed.main.post.createPost.CreatePostActivity;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.repositories.interactors.DogProfileInteractor;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.managers.AdsManager;

public class EighthFragment extends Fragment implements DogProfileInteractor.PostUploadListener {

    /**
     * Paging callback supplied by the host through setOnNextClick; the back button uses it to
     * return to page 6.
     */
    AdDogProfileActivity.OnNextClick onNextClick;
    View view;
    ImageView dogImageView;

    TextView completionTextView;
    ImageButton forwardButton, backwardButton;
    DogProfileManager dogProfileManager;
    Activity activity;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_ninth, container, false);
        // The activity field is assigned inside this call, so it is set together with the manager,
        // and the click handlers and upload callbacks later read it from here.
        dogProfileManager = DogProfileManager.getInstance(activity = getActivity());

        dogImageView = view.findViewById(R.id.imageView4);
        forwardButton = view.findViewById(R.id.forwardImageView);
        backwardButton = view.findViewById(R.id.backwardImageView);
        completionTextView = view.findViewById(R.id.completionTextView);
        progressBar = view.findViewById(R.id.waitingProgressBar);

        backwardButton.setOnClickListener(view -> {

            onNextClick.nextClick(6);
        });
        forwardButton.setOnClickListener(view -> {

            // The flag defaults to false, so when it was never stored the forward button only
            // finishes the activity.
            if (PreferenceManager.getInstance(activity).getBoolean(PreferenceManager.Key.IS_FROM_DOGS_FRAGMENT, false)) {
                // CreatePostActivity is started before finish() so that the flow continues into
                // post creation instead of simply closing.
                activity.startActivity(new Intent(activity, CreatePostActivity.class));
                activity.finish();

            } else {
                activity.finish();
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The upload starts on every change to visible, and this code uses dogProfileManager,
        // progressBar and view, which are all assigned in onCreateView, so the view must already
        // exist.
        if (isVisibleToUser) {

            loadImageToImageView(DogProfile.getInstance().getOrignalImageUri());

            // Without an original image URI nothing is uploaded; a toast is shown and the progress
            // bar is hidden.
            if (DogProfile.getInstance().getOrignalImageUri() != null) {
                dogProfileManager.CreateOrUpdateDogProfileWithImage(DogProfile.getInstance().getOrignalImageUri(), DogProfile.getInstance(), this);
            } else {
                Toast.makeText(activity, "" + activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }

            // Ads show unless the ads-free flag is stored as true, since the default passed here
            // is false.
            if (!PreferenceManager.getInstance(getActivity()).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false)) {
                AdsManager.getInstance().loadBanner(getActivity(), view.findViewById(R.id.adView_Settings));
            }
        }
    }

    private void loadImageToImageView(Uri uri) {
        // Both listener methods return false, so Glide handles success and failure in its usual
        // way and the listener changes nothing.
        ImageUtil.loadLocalImage(GlideApp.with(this), uri, dogImageView,
                new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
    }

    public void setOnNextClick(AdDogProfileActivity.OnNextClick onNextClick) {
        this.onNextClick = onNextClick;
    }

    @Override
    public void onUploaded(String msg) {
        progressBar.setVisibility(View.INVISIBLE);
        completionTextView.setVisibility(View.VISIBLE);
        // The name is read before popInstance below, so the message uses the uploaded dog's name:
        // for the name Rex it is "Rex" directly followed by the profile_created string, with no
        // space added here.
        completionTextView.setText(DogProfile.getInstance().getName() + activity.getString(R.string.profile_created));
        // Popped only after a successful upload, so the next profile starts from a new instance.
        DogProfile.popInstance();
    }

    @Override
    public void onFailed(String msg) {
        progressBar.setVisibility(View.INVISIBLE);
        // The profile is kept, so paging back and returning here uploads it again.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to the end of the view, because the upload callbacks above change the progress bar
        // and text view held by this fragment.
        dogProfileManager.closeListeners(activity);

    }
}
