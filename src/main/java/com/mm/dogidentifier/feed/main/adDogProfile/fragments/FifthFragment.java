/*
 * Gender page of the add-dog-profile flow, which stores "male" or "female" on the shared
 * DogProfile singleton. Choosing either button saves the value and moves straight to page 5. The
 * forward button moves to page 5 only once a gender is already stored, and back goes to page 3.
 * Each time the page becomes visible it reloads the dog's image, builds the question text from the
 * stored name and, unless the app is ads-free, loads a banner.
 */
package com.mm.dogidentifier.feed.main.adDogProfile.fragments;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.managers.AdsManager;

public class FifthFragment extends Fragment {

    /**
     * Set by the host through setOnNextClick; every button handler here calls it, so it must be
     * set before the user taps anything.
     */
    AdDogProfileActivity.OnNextClick onNextClick;
    View view;
    ImageButton forwardButton, backwardButton, maleButton, femaleButton;
    ImageView dogImageView;
    TextView isDogMaleOrFemaleTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_sixth, container, false);
        dogImageView = view.findViewById(R.id.imageView4);
        forwardButton = view.findViewById(R.id.forwardImageView);
        backwardButton = view.findViewById(R.id.backwardImageView);
        maleButton = view.findViewById(R.id.maleButton);
        femaleButton = view.findViewById(R.id.femaleButton);
        isDogMaleOrFemaleTextView = view.findViewById(R.id.maleOrfemaleTextView);

        forwardButton.setOnClickListener(view -> {
            // This calls isEmpty on the stored gender, so it relies on getGender returning a
            // non-null string before either gender button has been used.
            if (DogProfile.getInstance().getGender().isEmpty()) {
                Toast.makeText(getActivity(), "Please select gender", Toast.LENGTH_SHORT).show();
            } else
                onNextClick.nextClick(5);
        });
        backwardButton.setOnClickListener(view -> {
            onNextClick.nextClick(3);
        });
        maleButton.setOnClickListener(view -> {
            // Saving the gender and advancing in one tap means the user never needs the forward
            // button after choosing.
            DogProfile.getInstance().setGender("male");
            onNextClick.nextClick(5);
        });
        femaleButton.setOnClickListener(view -> {
            DogProfile.getInstance().setGender("female");
            onNextClick.nextClick(5);
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the page becomes visible, so the image, the question text and the banner
        // reflect the DogProfile values entered on the earlier pages.
        if (isVisibleToUser) {

            loadImageToImageView(DogProfile.getInstance().getOrignalImageUri());

            // With the name Rex this gives the "is" string, then a space, "Rex" in quotes and
            // another space, then the a_male_or_female string.
            isDogMaleOrFemaleTextView.setText(getActivity().getString(R.string.is) + " \"" + DogProfile.getInstance().getName() + "\" " + getActivity().getString(R.string.a_male_or_female));

            if (!PreferenceManager.getInstance(getActivity()).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false)) {
                AdsManager.getInstance().loadBanner(getActivity(), view.findViewById(R.id.adView_six));
            }
        }
    }

    public void setOnNextClick(AdDogProfileActivity.OnNextClick onNextClick) {
        this.onNextClick = onNextClick;
    }


    private void loadImageToImageView(Uri uri) {
        // Both listener methods return false, so Glide keeps its default handling of the loaded
        // image and of failures.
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

}
