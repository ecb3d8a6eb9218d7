/*
 * Shows the posts of one country in a pager with a single tab. The toolbar carries the country
 * name, an image comes from the app assets, and a line gives the number of posts. The post list is
 * read from the PostListHelper singleton when the screen is created. The pager adapter writes that
 * list back as the helper's all-post list just before it builds the fragment that shows it, so the
 * fragment gets its data through the shared singleton rather than through arguments. A banner ad
 * loads unless the ads-free preference is set.
 */
package com.mm.dogidentifier.feed.main.countryDetails;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.main.countryDetails.fragments.AllDogsFragment;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.utils.PostListHelper;
import com.mm.dogidentifier.managers.AdsManager;
import com.mm.dogidentifier.managers.AnalyticsManager;

import java.util.List;
import java.util.Locale;

public class CountryDetailsActivity extends AppCompatActivity {

    /**
     * Read from PostListHelper in onCreate; if it is null, neither the pager adapter nor the post
     * count is set.
     */
    List<Post> list;
    String country;
    /**
     * getPageTitle is only asked for positions below getCount, so with one page only "All" is
     * shown.
     */
    private String[] tabTitles = new String[]{"All", "Insects", "Beetle", "Butterfly", "Spider"};

    ViewPager viewPager;

    ImageView countryImageView;
    TextView numberOfInsectsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_details);


        this.countryImageView = findViewById(R.id.countryImageView);
        this.viewPager = findViewById(R.id.viewPager);
        this.numberOfInsectsTextView = findViewById(R.id.numberOfInsectsTextView);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });

        Intent intent = getIntent();

        if (intent != null) {
            // The extra may be absent, leaving country null; the toolbar title is then null and no
            // image is requested.
            country = intent.getStringExtra("COUNTRY");
            toolbar.setTitle(country);
        }

        list = PostListHelper.getInstance().getPosts();

        if (country != null) {
            Glide.with(this)
                    .load("file:///android_asset/countries/" + country.toLowerCase(Locale.ROOT).replace(" ", "_") + ".webp")
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // Returning false from both callbacks lets Glide carry on and update
                            // the image view as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(countryImageView);
        }

        if (list != null) {
            viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
            // With 12 posts this reads "12 " followed by the dogs_found string.
            numberOfInsectsTextView.setText("" + list.size() + " " + this.getString(R.string.dogs_found));
        }

        AnalyticsManager.getInstance().sendAnalytics("user clicked ", "CountryDetailsActivity");


        // Ads default to on: the flag must be stored as true to hide them.
        boolean isAdsEnabled = !PreferenceManager.getInstance(this).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false);
        if (isAdsEnabled) {
            AdsManager.getInstance().loadBanner(this, findViewById(R.id.adView_details));
        }

    }


    /**
     * Pager adapter holding the single tab that lists all posts of the country
     */
    private class TabsAdapter extends FragmentPagerAdapter {

        private static final int TAB_COUNT = 1;

        TabsAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {

            AllDogsFragment allAnimalsFragment = new AllDogsFragment();
            // This must happen before the fragment's onCreateView, which reads the all-post list
            // from the same helper; getItem returns before that view is built.
            PostListHelper.getInstance().setAllPost(list);
            return allAnimalsFragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }
}
