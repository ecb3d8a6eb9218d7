/*
 * Shows a dog's profile: image, name, breed, age and gender, location, post and like counts, and
 * two tabs for the dog's posts and photo album. onCreate gets the profile from one of three
 * sources: a Firebase dynamic link whose last path segment identifies the dog, a DogProfile passed
 * in the intent, or a lookup by the dogId extra. Each source ends in initContentViews followed by
 * initProfileData, in that order, because the second fills views that the first looks up. The
 * share actions build a deep link to the profile, shorten it through Firebase and hand it to the
 * system share sheet.
 */
package com.mm.dogidentifier.feed.main.dogDetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.main.post.createPost.CreatePostActivity;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnDataChangedListener;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.views.customViews.CircularImageView;

import java.util.List;

@SuppressWarnings("ALL")
public class DogDetailsActivity extends AppCompatActivity {

    public static final String DOG_ID_EXTRA_KEY = "dogId";
    /**
     * The profile id is appended to this prefix to form the deep link that the dynamic link wraps.
     */
    private static final String DEEP_LINK_URL_DOG_PROFILE = "https://app.example/dogId/";


    TabsAdapter tabsAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView dogProfileMainImageView;

    CircularImageView dogProfileImage;
    ImageButton createPostImage;
    TextView dogLikesCounter,dogPostCounter,dogAgeAndGenderText,dogLocation,dogProfileName,dogBreedName;
    ImageButton shareButton;
    LinearLayout shareLayout;
    /**
     * Null until it is set from the intent or by a profile listener; initContentViews, the tab
     * fragments and the share actions all read its id.
     */
    DogProfile dogProfile;
    DogProfileManager dogProfileManager;
    PostManager postManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dog_details);
        // The full-screen flag hides the status bar on this screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("Dog Story");

        setSupportActionBar(toolbar);
        postManager = PostManager.getInstance(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The "Dog" extra is read here and again in the success listener; dogId is only used when
        // that extra is missing.
        dogProfile = (DogProfile) getIntent().getSerializableExtra("Dog");
        String dogId = getIntent().getStringExtra(DOG_ID_EXTRA_KEY);

        dogProfileManager = DogProfileManager.getInstance(this);

        // The views are set up only once a profile is known, so every path below has to end in
        // initContentViews and initProfileData, or in an error message.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, data -> {
                    // Get deep link from result (may be null if no link is found)
                    if (data != null) {
                        // Example: for a link ending in /dogId/abc123 the segment is "abc123",
                        // which is passed to getDogsecond and also shown in a toast.
                        String pathSegment = data.getLink().getLastPathSegment();
                        Toast.makeText(this, "" + pathSegment, Toast.LENGTH_SHORT).show();
                        dogProfileManager.getDogsecond(pathSegment, new DogProfileByLinkListener(this));
                    } else {
                        // Without a link, a profile carried in the intent is used directly;
                        // otherwise the dog is fetched by the dogId extra.
                        dogProfile = (DogProfile) getIntent().getSerializableExtra("Dog");
                        if(dogProfile == null){
                            dogProfileManager.getDog(dogId, new DogProfileByIdListener(this));
                        }else {
                            initContentViews();
                            initProfileData(dogProfile);
                        }
                         }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("TAG", "getDynamicLink:onFailure", e);
                        // Nothing is loaded on this path, so the content views stay unset and only
                        // the message appears.
                        Toast.makeText(DogDetailsActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Needs dogProfile set, because the post-list registration, the tab fragments and both share
     * buttons read its id.
     */
    void initContentViews() {
        tabsAdapter = new TabsAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout_results_tabLayout);

        // setupWithViewPager creates one tab per adapter page, so tabs 0 and 1 exist for the calls
        // below.
        viewPager.setAdapter(tabsAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // Custom views are attached before the select calls, because those look up each tab's
        // custom view and would find nothing on a tab without one.
        View tabOne = tabsAdapter.getCustomView(this,0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        View tabTwo = tabsAdapter.getCustomView(this,1);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        // Tab 0 starts out selected, so its highlight is applied here directly; the selection
        // listener is only added afterwards.
        tabsAdapter.SetOnSelectView(tabLayout,0);
        tabsAdapter.SetUnSelectView(tabLayout,1);

        tabLayout.addOnTabSelectedListener(OnTabSelectedListener);

        // The TabLayout's first child is its tab strip; when that is a LinearLayout, light gray
        // dividers of 2 by 1 pixels with 10 pixels of padding are drawn between the tabs.
        View view = tabLayout.getChildAt(0);

        if(view instanceof LinearLayout)
        {
            LinearLayout ll = (LinearLayout) view;
            ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.light_gray));
            drawable.setSize(2, 1);
            ll.setDividerPadding(10);
            ll.setDividerDrawable(drawable);
        }

        dogProfileMainImageView = findViewById(R.id.dogMainImageView);
        dogProfileImage  = findViewById(R.id.dogProfileImage);
        createPostImage = findViewById(R.id.createPostImage);
        dogPostCounter = findViewById(R.id.dogPostsCounter);
        dogLikesCounter = findViewById(R.id.dogsLikesCounter);
        dogProfileName = findViewById(R.id.dogProfileName);
        dogBreedName = findViewById(R.id.dogBreedName);
        dogAgeAndGenderText = findViewById(R.id.dogAgeAndGender);
        dogLocation = findViewById(R.id.dogLocation);
        shareLayout = findViewById(R.id.shareLayout);
        shareButton = findViewById(R.id.shareButton);

        createPostImage.setOnClickListener(v -> {
            openCreatePostActivity();
        });

        // Runs with the dog's current post list and recomputes both counts each time; e.g. three
        // posts with 2, 0 and 5 likes show "Posts: 3" and "Likes: 7".
        OnDataChangedListener<Post> postsChangedListener = new OnDataChangedListener<Post>() {
            @Override
            public void onListChanged(List<Post> list) {
                dogPostCounter.setText("Posts: "+list.size());
                int likes = 0;
                for (Post info:list)
                {
                    likes += info.getLikesCount();
                }
                dogLikesCounter.setText("Likes: "+likes);
            }
        };

        postManager.getPostsListByDog(postsChangedListener,dogProfile.getId());


        // The layout and the button both start the same share flow.
        shareLayout.setOnClickListener(v -> {
            shareDogProfile(dogProfile.getId());
        });

        shareButton.setOnClickListener(v -> {
            shareDogProfile(dogProfile.getId());
        });


    }

    private void shareDogProfile(String id) {

        // The toast comes first because the link is built asynchronously before the share sheet
        // appears.
        Toast.makeText(this, ""+DogDetailsActivity.this.getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        createDynamicLink(id);

    }

    /**
     * Keeps tab text colors and icons in step with the selection; reselecting a tab changes
     * nothing.
     */
    private TabLayout.OnTabSelectedListener OnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            tabsAdapter.SetOnSelectView(tabLayout,position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            tabsAdapter.SetUnSelectView(tabLayout,position);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    //initialize profile data views
    public void initProfileData(DogProfile dogProfile) {


        // One image title feeds both the large image and the circular avatar, loaded through a
        // Glide request manager tied to the application rather than to this activity.
        dogProfileManager.loadImage(GlideApp.with(App.getInstance()),dogProfile.getImageTitle(),dogProfileMainImageView);
        dogProfileManager.loadImage(GlideApp.with(App.getInstance()),dogProfile.getImageTitle(),dogProfileImage);
        dogProfileName.setText(dogProfile.getName());
        dogBreedName.setText(dogProfile.getBreed());
        // Example: age 3 and gender "Male" give "3 years, Male".
        dogAgeAndGenderText.setText(dogProfile.getAge() + " years, "+dogProfile.getGender());
        dogLocation.setText(dogProfile.getLocation());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Profile listeners are closed on every stop, while post listeners are closed only in
        // onDestroy.
        dogProfileManager.closeListeners(DogDetailsActivity.this);
    }

    public void openCreatePostActivity() {
        // The flag is cleared before the create screen opens; that screen's result comes back
        // under request code 11.
        PreferenceManager.getInstance(App.getInstance()).put(PreferenceManager.Key.IS_IMAGE_FROM_RESULT_FRAGMENT, false);
        Intent intent = new Intent(DogDetailsActivity.this, CreatePostActivity.class);
        startActivityForResult(intent, 11);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        postManager.closeListeners(this);
    }


    /**
     * Two pages: position 0 holds the dog's posts and any other position the photo album; each
     * fragment receives the dog id under "dogId".
     */
    private class TabsAdapter extends FragmentStatePagerAdapter {

        private static final int TAB_COUNT = 2;


        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        public View getCustomView(Context context, int position) {
            // Inflated without a parent; the TabLayout attaches it once it is set as a tab's
            // custom view, and the icon is styled later by the select methods.
            View v = LayoutInflater.from(context).inflate(R.layout.custom_tab_view, null);

            TextView tv = v.findViewById(R.id.textView);
            ImageView img_icon = v.findViewById(R.id.imageView);

            tv.setGravity(Gravity.CENTER);
            tv.setText(getPageTitle(position));


            return v;
        }


        /**
         * Selected look: theme-colored text and the active icon, the posts icon for position 0 and
         * the album icon otherwise.
         */
        public void SetOnSelectView(TabLayout tabLayout, int position) {

            View v = tabLayout.getTabAt(position).getCustomView();
            TextView tv = v.findViewById(R.id.textView);
            int color = getResources().getColor(R.color.themeColorNew);
            tv.setTextColor(color);
            ImageView img_icon = v.findViewById(R.id.imageView);
            if(position == 0) {
                img_icon.setBackground(getDrawable(R.drawable.my_posts_active));
            }else{
                img_icon.setBackground(getDrawable(R.drawable.photo_album_active));
            }

        }

        /**
         * The unselected counterpart, with primary dark text color and the inactive icons.
         */
        public void SetUnSelectView(TabLayout tabLayout, int position) {

            View v = tabLayout.getTabAt(position).getCustomView();
            TextView tv = v.findViewById(R.id.textView);
            int color = getResources().getColor(R.color.primary_dark_text);
            tv.setTextColor(color);

            ImageView img_icon = v.findViewById(R.id.imageView);
            if(position == 0) {
                img_icon.setBackground(getDrawable(R.drawable.my_posts_inactive));
            }else{
                img_icon.setBackground(getDrawable(R.drawable.photo_album_inactive));
            }



        }



        @Override
        public Fragment getItem(int position) {
          if( position == 0 ) {
              DogsPostsFragment postsFragment = new DogsPostsFragment();
              Bundle bundle = new Bundle();
              bundle.putString("dogId", dogProfile.getId());
              postsFragment.setArguments(bundle);
              return postsFragment;
          }else {
              Bundle bundle = new Bundle();
              bundle.putString("dogId", dogProfile.getId());

              PhotoAlbumFragment photoAlbumFragment = new PhotoAlbumFragment();
              photoAlbumFragment.setArguments(bundle);
              return  photoAlbumFragment;
          }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.posts);

                case 1:
                    return getString(R.string.photo_album);
            }
            // Positions other than 0 and 1 get no title.
            return null;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }

    private void createDynamicLink(String id) {
        Uri deepLink = Uri.parse(DEEP_LINK_URL_DOG_PROFILE+id);
        // A minimum version of 0 lets any installed version of the app open the link.
        int minVersion = 0;
        buildDeepLink(deepLink, minVersion);
    }

    public void buildDeepLink(@NonNull Uri deepLink, int minVersion) {
        String dynamicLinkDomain = this.getString(R.string.dynamic_links_uri_prefix);

        // Build the dynamic link
        DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setDomainUriPrefix(dynamicLinkDomain)
                // Open links with the Android app
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder()
                        .setMinimumVersion(minVersion)
                        .build())
                .setLink(deepLink);

        // The long link is built locally first; its URI then becomes the link of a second builder,
        // which adds social preview data and asks Firebase for a short link.
        DynamicLink dynamicLink = linkBuilder.buildDynamicLink();
        // Shorten the long link and attach social preview data
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(dynamicLink.getUri())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle("My Dog Story")
                                .setDescription("Checkout my Cute Dog Story")
                                .setImageUrl(dogProfile.getOrignalImageUri())
                                .build())
                .setDomainUriPrefix(dynamicLinkDomain)
                .buildShortDynamicLink()
                .addOnCompleteListener(this, task -> {
                    // On failure nothing is shared, and the user is told so.
                    if (task.isSuccessful()) {

                        // Only the short link goes into the share text.
                        shareDeepLink(task.getResult().getShortLink().toString());
                        task.getResult().getPreviewLink();
                    } else {
                        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void shareDeepLink(String deepLink) {
        // A plain-text send intent with a subject and the link in its text, wrapped in a chooser
        // titled "Share via".
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Firebase Deep Link");
        intent.putExtra(Intent.EXTRA_TEXT,"Hey there! checkout my dog Story on DogBook \n" + deepLink);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intent, "Share via"));
    }


}
