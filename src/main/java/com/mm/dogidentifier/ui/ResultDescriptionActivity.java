/*
 * Shows the detail screen for one classified breed, passed in as the "parcelableResult" extra. The
 * screen has a header image loaded from the app's assets and three tabs (description,
 * characteristics, gallery) in a ViewPager. An interstitial ad is requested on open unless the
 * stored ads-free flag is true. TabsAdapter builds each tab's fragment on demand and passes the
 * result's label as the "label" argument. The tabs then get custom inflated views.
 */
package com.mm.dogidentifier.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.managers.AdsManager;
import com.mm.dogidentifier.ui.fragments.CharacteristicsFragment;
import com.mm.dogidentifier.ui.fragments.DescriptionFragment;
import com.mm.dogidentifier.ui.fragments.GalleryFragment;
import com.mm.dogidentifier.utils.ParcelableResult;

public class ResultDescriptionActivity extends AppCompatActivity {
    ParcelableResult parcelableResult = null;
    ImageView backImageView;
    KenBurnsView mainImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_description);
        // Fullscreen hides the status bar behind the collapsing header image.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The flag defaults to false, so the ad is requested unless the ads-free flag has been
        // stored as true.
        if (!PreferenceManager.getInstance(this).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE,false))
            AdsManager.getInstance().showInterstitial(this);

        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mainImageView = findViewById(R.id.imageView_gallery_toolbarBackground);
        if (getIntent() != null) {
            // The launcher is expected to put a ParcelableResult under "parcelableResult".
            parcelableResult = getIntent().getExtras().getParcelable("parcelableResult");
        }

        // Without a result the header keeps whatever the layout shows.
        if (parcelableResult != null) {
            loadMainCardImage(parcelableResult);
        }

        TabLayout tabLayout = findViewById(R.id.tabLayout_results_tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager_results_viewPager);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout_results_appBar);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        // setupWithViewPager creates one tab per adapter page; getCount returns 3, which is why
        // getTabAt(0) to getTabAt(2) below find tabs.
        tabLayout.setupWithViewPager(viewPager);
        //Designing Description tab...
        View descriptionTabView = View.inflate(this, R.layout.layout_description_cutom_tab, null);
        tabLayout.getTabAt(0).setCustomView(descriptionTabView);
        //Designing Characteristic tab...
        View characteristicsTabView = View.inflate(this, R.layout.layout_characteristics_custom_tab, null);
        tabLayout.getTabAt(1).setCustomView(characteristicsTabView);
        //Designing Gallery tab...
        View galleryTabView = View.inflate(this, R.layout.layout_gallery_custom_tab, null);
        tabLayout.getTabAt(2).setCustomView(galleryTabView);
    }

    private void loadMainCardImage(ParcelableResult item) {
        String itemLabel = item.getLabel().replace("-", "_").replace(" ", "_").toLowerCase();
        // The placeholder shows while loading and also on error, e.g. when no asset matches the
        // label.
        Glide.with(this).load("file:///android_asset/images/" + itemLabel + ".webp")
                .apply(new RequestOptions()
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .centerCrop()
                        .fitCenter())
                .into(mainImageView);
    }

    /**
     * FragmentStatePagerAdapter can destroy off-screen fragments and keep only their saved state,
     * so getItem may be called again for the same page.
     */
    private class TabsAdapter extends FragmentStatePagerAdapter {

        private static final int TAB_COUNT = 3;

        TabsAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Position 0 gives description, 1 gives characteristics and any other position gives
         * gallery. Each call makes a fresh fragment carrying the label.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                DescriptionFragment descriptionFragment = new DescriptionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("label", parcelableResult.getLabel());
                descriptionFragment.setArguments(bundle);
                return descriptionFragment;
            } else if (position == 1) {
                CharacteristicsFragment characteristicsFragment = new CharacteristicsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("label", parcelableResult.getLabel());
                characteristicsFragment.setArguments(bundle);
                return characteristicsFragment;
            } else {
                GalleryFragment galleryFragment = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("label", parcelableResult.getLabel());
                galleryFragment.setArguments(bundle);
                return galleryFragment;
            }
        }

        /**
         * Returns "Tab 0", "Tab 1" and "Tab 2", which setupWithViewPager uses as the tab text.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "Tab " + String.valueOf(position);
        }

        /**
         * This count must stay in step with the three getTabAt calls in onCreate.
         */
        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }
}
