/*
 * Hosts the app's main screen: a bottom navigation bar that swaps fragments in
 * R.id.fragmentContainer, a side drawer of actions, and dialogs for subscriptions, a premium data
 * download and exiting. onCreate applies the saved locale before inflating the layout, looks up
 * views, builds the exit and purchase dialogs, loads the feed fragment and wires every click
 * listener. The purchase dialog's price labels are filled by LiveData observers from
 * MakePurchaseViewModel, so inappBinding has to exist before prices arrive for them to show. The
 * fragment manager sits in a static field shared by all instances; onDestroy clears it only while
 * it still belongs to the instance being destroyed.
 */
package com.mm.dogidentifier.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SharedPreferencesManager;
import com.mm.dogidentifier.databinding.InAppDialogLayoutBinding;
import com.mm.dogidentifier.feed.enums.ProfileStatus;
import com.mm.dogidentifier.feed.main.followPosts.FollowingPostsActivity;
import com.mm.dogidentifier.feed.main.profile.ProfileActivity;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.views.LoginUserActivity;
import com.mm.dogidentifier.feed.views.NewsFeedFragment;
import com.mm.dogidentifier.feed.views.ProfileFragment;
import com.mm.dogidentifier.managers.AdsManager;
import com.mm.dogidentifier.managers.AnalyticsManager;
import com.mm.dogidentifier.managers.billing.MakePurchaseViewModel;
import com.mm.dogidentifier.ui.fragments.LocationFragment;
import com.mm.dogidentifier.ui.fragments.ObservationsFragment;
import com.mm.dogidentifier.ui.fragments.ScanFragment;
import com.mm.dogidentifier.utils.DownloadFileAsync;
import com.mm.dogidentifier.utils.NetworkUtil;

import java.util.Locale;

/**
 * Acts as its own bottom-navigation listener and Google API connection-failure listener, so the
 * item switch and the failure callback both live in this class.
 */
public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set to true by the exit dialog's confirm button right before the activity finishes.
     */
    private boolean isAppInBackground = false;
    ImageView ivMenu, search, postFollow, ads;
    BottomNavigationView bottomNavigationView;
    private static final String TAG = "MainActivity";
    /**
     * Static, so it outlives one instance and is shared by every MainActivity; assigned in
     * onCreate and cleared in onDestroy. replaceFeedFragment and openProfileFragment skip their
     * transaction when it is null.
     */
    public static FragmentManager fragmentManager;
    PreferenceManager preferenceManager;

    /**
     * Remote location of the compressed model file that showBigmodelDialog hands to
     * DownloadFileAsync.
     */
    public static final String graphFileUrl = "https://downloads.example/dogs/Dog_Training_Data_inception_graph.lite.gz";
    /**
     * Null whenever prepareInAppPurchaseDialog skipped building the dialog, which happens when
     * IS_APP_ADS_FREE was true at creation; the price observers test for this before writing.
     */
    InAppDialogLayoutBinding inappBinding;
    DrawerLayout drawerLayout;
    ConstraintLayout share;
    ConstraintLayout moreApps;
    ConstraintLayout rateUs;
    ConstraintLayout settings;
    ConstraintLayout premium;
    ConstraintLayout data;
    ConstraintLayout terms;
    ConstraintLayout about;
    NavigationView navigationView;

    /**
     * Built by prepareExitDialog and shown from onBackPressed through showExitDialog.
     */
    private AlertDialog exitDialog;

    private Uri cameraUrl = null;

    private ConsentForm form;
    private ConsentInformation consentInformation;
    ImageButton homeButton;
    ProfileManager profileManager;

    /**
     * Created together with inappBinding in prepareInAppPurchaseDialog and reused on every show
     * instead of being rebuilt.
     */
    private Dialog inappDialog;


    /**
     * Scoped to this activity through ViewModelProvider; supplies sku prices and starts purchases.
     */
    MakePurchaseViewModel makePurchaseViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From M on, the theme-aware getColor overload is used, on Lollipop the older one, and
        // below Lollipop the status bar is left alone since setStatusBarColor only exists from API
        // 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.top_bar_color, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.top_bar_color));
        }
        // Applied before setContentView so the inflated layout resolves its strings in the saved
        // language.
        loadLocale();
        setContentView(R.layout.activity_main);


        // The factory passes in the purchase repository held by the App's appContainer, which the
        // view model receives as a constructor argument.
        MakePurchaseViewModel.MakePurchaseViewModelFactory factory = new MakePurchaseViewModel.MakePurchaseViewModelFactory(((App) getApplication()).appContainer.purchaseRepository);
        makePurchaseViewModel = new ViewModelProvider(this, factory).get(MakePurchaseViewModel.class);

        navigationView = findViewById(R.id.navigation_view);

        search = findViewById(R.id.ivSearch);
        postFollow = findViewById(R.id.ivFollowingPost);
        ads = findViewById(R.id.inapp);
        data = navigationView.findViewById(R.id.downloadData);
        premium = navigationView.findViewById(R.id.premium);
        settings = navigationView.findViewById(R.id.settings);
        rateUs = navigationView.findViewById(R.id.rateUs);
        moreApps = navigationView.findViewById(R.id.moreApps);
        share = navigationView.findViewById(R.id.share);
        terms = navigationView.findViewById(R.id.terms);
        about = navigationView.findViewById(R.id.about);

        ivMenu = findViewById(R.id.menu);
        drawerLayout = findViewById(R.id.drawer);
        Log.e(TAG, "onCreate: ");

        profileManager = ProfileManager.getInstance(this);
        prepareExitDialog();
        homeButton = findViewById(R.id.home_button);

        consentInformation = ConsentInformation.getInstance(this);

        preferenceManager = PreferenceManager.getInstance(this);
        // Resets the scan-fragment counter to 0 each time this activity is created.
        preferenceManager.put(PreferenceManager.Key.SCAN_FRAGMENT_COUNT, 0);

        // Overwrites the static manager with this instance's, so the newest activity takes over
        // from an older one.
        fragmentManager = getSupportFragmentManager();
        bottomNavigationView = findViewById(R.id.bottomNavigationView_main_fragmentSwitcher);
        // Clearing before inflating leaves the menu with exactly the items of
        // R.menu.bottom_navigation_menu.
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.bottom_navigation_menu);

        // Item taps land in onNavigationItemSelected below.
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Shrink every bottom navigation icon to 20dp except the third one
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View iconView = menuView.getChildAt(i).findViewById(R.id.icon);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Index 2 keeps its layout size; the others become 20dp, e.g. at a display density of
            // 3.0 that is 20 * 3.0 = 60 pixels, truncated to int.
            if(i != 2){
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
            }
            iconView.setLayoutParams(layoutParams);
        }

        // The feed fragment is the initial content of the container.
        replaceFeedFragment();

        // Builds exitDialog a second time, replacing the one from the earlier call and loading
        // another banner into a newly inflated container.
        prepareExitDialog();

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        postFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, FollowingPostsActivity.class);
                startActivity(intent);
            }
        });


        ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is only opened when IS_APP_ADS_FREE is false, the same condition
                // under which prepareInAppPurchaseDialog built it; otherwise a toast explains the
                // app is already premium.
                if (!preferenceManager.getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false)) {
                    showInAppPurchaseDialog();
                } else {
                    Toast.makeText(MainActivity.this,R.string.premium_message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each drawer handler logs an analytics event and closes the drawer before acting,
                // so the drawer is not left open behind the new screen or dialog.
                AnalyticsManager.getInstance().sendAnalytics("drawer_data_download_btn_clicked", MainActivity.class.getSimpleName());
                drawerLayout.closeDrawer(Gravity.START);
                showBigmodelDialog();
            }
        });

        premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().sendAnalytics("drawer_premium_btn_clicked", MainActivity.class.getSimpleName());
                drawerLayout.closeDrawer(Gravity.START);

                // Same check as the toolbar button, here through getBoolean without an explicit
                // default.
                if (!preferenceManager.getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE)) {
                    showInAppPurchaseDialog();
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.premium_message), Toast.LENGTH_SHORT).show();
                }
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().sendAnalytics("drawer_settings_btn_clicked", MainActivity.class.getSimpleName());
                drawerLayout.closeDrawer(Gravity.START);
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().sendAnalytics("drawer_rateUs_btn_clicked", MainActivity.class.getSimpleName());
                drawerLayout.closeDrawer(Gravity.START);
                rateUs();
            }
        });

        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().sendAnalytics("drawer_moreApps_btn_clicked", MainActivity.class.getSimpleName());
                drawerLayout.closeDrawer(Gravity.START);
                moreApps();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().sendAnalytics("drawer_share_btn_clicked", MainActivity.class.getSimpleName());
                drawerLayout.closeDrawer(Gravity.START);
                try {

                    // The shared text is the localized share string followed by a store link built
                    // from this app's package name.
                    String sharedBody = getString(R.string.ShareText) + "\nhttps://play.google.com/store/apps/details?id=" + App.getInstance().getPackageName();
                    Intent Sharingintent = new Intent(Intent.ACTION_SEND);
                    Sharingintent.setType("text/plain");
                    Sharingintent.putExtra(Intent.EXTRA_TEXT, sharedBody);
                    startActivity(Intent.createChooser(Sharingintent, getString(R.string.ShareLinkText)));
                } catch (Exception e) {
                    // Any failure while building or launching the chooser ends in this toast
                    // rather than a crash.
                    Toast.makeText(MainActivity.this, "Sorry process can't Completed", Toast.LENGTH_SHORT).show();
                }

            }
        });
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().sendAnalytics("drawer_terms_btn_clicked", MainActivity.class.getSimpleName());
                drawerLayout.closeDrawer(Gravity.START);
                startActivity(new Intent(MainActivity.this, LinkViewActivity.class));
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().sendAnalytics("drawer_about_btn_clicked", MainActivity.class.getSimpleName());
                drawerLayout.closeDrawer(Gravity.START);
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
            }
        });

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().sendAnalytics("drawer_btn_clicked", MainActivity.class.getSimpleName());
                // Toggles the drawer on its start edge.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // The premium row's visibility is read through SharedPreferencesManager under "no_ads",
        // not through the PreferenceManager key the purchase buttons check.
        if (SharedPreferencesManager.getInstance(App.getContext()).getBoolean("no_ads")) {
            premium.setVisibility(View.GONE);
        } else {
            premium.setVisibility(View.VISIBLE);
        }


        // The dialog must be prepared before the price observers below, because they write into
        // inappBinding. inappBinding is only created when the app is not ads-free; without it the
        // observers skip the write.
        prepareInAppPurchaseDialog();

        // Each observer is bound to this activity's lifecycle, so it receives values only while
        // the activity is at least started and is removed on destroy.
        makePurchaseViewModel.getSkuDetails("sub_lifetime").price.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.d("Skype", "price -> "+s);
                if (inappBinding != null) inappBinding.tvYearlyPrice.setText(s+" per year");
            }
        });

        makePurchaseViewModel.getSkuDetails("sub_7days").price.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.d("Skype", "price -> "+s);
                if (inappBinding != null) inappBinding.tvWeeklyPrice.setText(s+" per week");
            }
        });

        // The incoming price gets a period suffix before display, e.g. a value of "$4.99" is shown
        // as "$4.99 per month".
        makePurchaseViewModel.getSkuDetails("sub_monthly").price.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.d("Skype", "price -> "+s);
                if (inappBinding != null) inappBinding.tvMonthlyPrice.setText(s+" per month");
            }
        });
    }

    /**
     * Builds the subscription dialog only when the app is not ads-free; otherwise inappDialog and
     * inappBinding stay null.
     */
    private void prepareInAppPurchaseDialog() {

        if (!preferenceManager.getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false))
        {
            inappDialog = new Dialog(this);
            // requestWindowFeature has to run before the dialog's content is set, so the title is
            // dropped before the binding's root is attached.
            inappDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Inflated with a null parent and attach false, because the Dialog attaches the root
            // itself through setContentView.
            inappBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.in_app_dialog_layout, null, false);
            inappDialog.setContentView(inappBinding.getRoot());
            // A transparent decor background lets the layout's own background show instead of the
            // default dialog frame.
            inappDialog.getWindow().getDecorView().setBackgroundColor(getResources().getColor(android.R.color.transparent));

            // Back presses and outside touches do not dismiss it; the exit text view's listener is
            // the only place here that dismisses it.
            inappDialog.setCancelable(false);
            //event listener for Dialog

            inappBinding.forMonthView.setOnClickListener(view -> subscribePack("sub_monthly"));

            inappBinding.forSevenDaysView.setOnClickListener(view -> subscribePack("sub_7days"));

            inappBinding.lifetimeView.setOnClickListener(view -> subscribePack("sub_lifetime"));

            // Closing shows an interstitial ad first, then dismisses the dialog if it is still
            // showing.
            inappBinding.exitDialogTextView.setOnClickListener(view -> {
                AdsManager.getInstance().showInterstitial(MainActivity.this);
                if (inappDialog.isShowing())
                    inappDialog.dismiss();
            });
        }
    }

    //show inapp purchase dialog when user tap the option
    private void showInAppPurchaseDialog() {

        // The width is set after show() so the shown window spans the screen width while its
        // height follows the content.
        inappDialog.show();
        //set layout for Dialog
        inappDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Starts the billing flow for the given sku through the view model, then logs which pack was
     * tapped.
     */
    private void subscribePack(String skuId) {
        makePurchaseViewModel.buySku(MainActivity.this, skuId);
        AnalyticsManager.getInstance().sendAnalytics("User Clicked subscribe button for " + skuId, MainActivity.class.getSimpleName());
    }

    /**
     * Opens the store page through a market: link when the Play Store package is installed;
     * getPackageInfo throws when it is not, and the catch falls back to the web address for the
     * same package.
     */
    private void rateUs() {
        String url;
        try {
            App.getInstance().getPackageManager()
                    .getPackageInfo("com.android.vending", 0);
            url = "market://details?id=" + App.getInstance().getPackageName();
        } catch (final Exception e) {
            url = "https://play.google.com/store/apps/details?id=" + App.getInstance().getPackageName();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_DOCUMENT together with MULTIPLE_TASK opens the target in its own task, apart from
        // this activity's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
    }

    private void moreApps() {
        try {
            App.getInstance().getPackageManager()
                    .getPackageInfo("com.android.vending", 0);
        } catch (final Exception e) {

        }
        // Opens the developer page at the store's web address in a separate task, as rateUs does.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
    }

    /**
     * Offers the larger model download; OK only toasts when IS_BIG_MODEL_DOWNLOADED is already
     * true or no network is available, and otherwise starts DownloadFileAsync with graphFileUrl.
     */
    private void showBigmodelDialog() {


        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle(getString(R.string.get_preimum_message));
        // Not cancelable, so the user has to pick one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.get_premium_description));

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.maybe_later),
                (dialog, which) -> alertDialog.dismiss());

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                (dialog, which) -> {

                    if (PreferenceManager.getInstance(MainActivity.this).getBoolean(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED, false)) {
                        Toast.makeText(MainActivity.this, getString(R.string.already_on_premium_version), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!NetworkUtil.isNetWorkAvailable(MainActivity.this)) {
                            Toast.makeText(MainActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                        } else {
                            new DownloadFileAsync(MainActivity.this).execute(graphFileUrl);
                        }
                    }
                });

        alertDialog.show();
    }


    /**
     * Adds, rather than replaces, a ProfileFragment for the given user id on top of the
     * container's content; commitAllowingStateLoss lets a call after state saving go through
     * instead of throwing.
     */
    private void openProfileFragment(String key) {
        Bundle bundle = new Bundle();
        bundle.putString(ProfileActivity.USER_ID_EXTRA_KEY, key);

        ProfileFragment profileFragment = new ProfileFragment();
        profileFragment.setArguments(bundle);
        if (fragmentManager != null) {
            fragmentManager
                    .beginTransaction()
                    .add(R.id.fragmentContainer, profileFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Returns false and opens LoginUserActivity when the profile is NOT_AUTHORIZED or NO_PROFILE;
     * any other status returns true. The profile tab checks this before reading the current
     * Firebase user.
     */
    public boolean checkAuthorization() {

        final ProfileStatus status = profileManager.checkProfile();
        if (status.equals(ProfileStatus.NOT_AUTHORIZED) || status.equals(ProfileStatus.NO_PROFILE)) {
            startLoginUserActivity();
            return false;
        }
        return true;
    }

    private void startLoginUserActivity() {
        Intent intent = new Intent(this, LoginUserActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the saved language, defaulting to "en", and applies it.
     */
    public void loadLocale() {
        String language = PreferenceManager.getInstance(this).getString(PreferenceManager.Key.LANGUAGE, "en");
        setLocal(language);
    }

    /**
     * Sets the process-wide default locale and the base context's resource configuration,
     * including layout direction so right-to-left languages mirror, then stores the tag back,
     * which writes "en" when nothing had been saved.
     */
    private void setLocal(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        PreferenceManager.getInstance(this).put(PreferenceManager.Key.LANGUAGE, lang);
    }

    /**
     * Inflates the exit layout and loads an adaptive banner into its AdView container when the
     * layout has one. Cancel has an empty listener, which still closes the dialog because
     * AlertDialog dismisses itself after a button click; Yes sets isAppInBackground and finishes
     * the activity.
     */
    private void prepareExitDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        FrameLayout adContainerView = v.findViewById(R.id.AdView);

        if (adContainerView != null) {
            AdsManager.getInstance().loadAdaptiveBanner(MainActivity.this, adContainerView);
        }
        exitDialog = new AlertDialog.Builder(MainActivity.this).create();
        exitDialog.setView(v);
        exitDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(android.R.string.cancel), (dialog, which) -> {
        });
        exitDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(android.R.string.yes),
                (dialog, which) -> {
                    isAppInBackground = true;
                    MainActivity.this.finish();
                });
    }

    /**
     * Logs the event, then shows the dialog before restyling its buttons, because AlertDialog only
     * creates them during show().
     */
    private void showExitDialog() {
        AnalyticsManager.getInstance().sendAnalytics("Exit Dialogue", MainActivity.class.getSimpleName());
        if (exitDialog != null) {
            exitDialog.show();
            exitDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(this, R.color.black));
            exitDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTransformationMethod(null);
            // A null transformation method removes the all-caps transform, so the labels appear as
            // written.
            exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
            exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTransformationMethod(null);
            exitDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            exitDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTransformationMethod(null);
        }

    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it ask to exit.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }
    }

    /**
     * Returning true for every id marks the tapped item as selected in the bar.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_feed:
                AnalyticsManager.getInstance().sendAnalytics("Feed Button Clicked", MainActivity.class.getSimpleName());
                replaceFeedFragment();
                break;
            case R.id.menu_observation:
                AnalyticsManager.getInstance().sendAnalytics("Observation Button Clicked", MainActivity.class.getSimpleName());
                // replace drops whatever the container held, including fragments added by
                // openProfileFragment or replaceScaneFragment.
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, new ObservationsFragment()).commitAllowingStateLoss();
                break;
            case R.id.menu_profile:
                AnalyticsManager.getInstance().sendAnalytics("Profile Button Clicked", MainActivity.class.getSimpleName());
                // When not authorized, login starts and the container is left unchanged, while the
                // item still shows as selected because true is returned.
                if (checkAuthorization()) {
                    openProfileFragment(FirebaseAuth.getInstance().getCurrentUser().getUid());
                }
                break;
            case R.id.menu_scan:
                AnalyticsManager.getInstance().sendAnalytics("Scan Button Clicked", MainActivity.class.getSimpleName());
                // Unlike the other tabs, scan adds its fragment and records the change on the back
                // stack.
                replaceScaneFragment();
                break;
            case R.id.menu_notification:
                // The notification item opens LocationFragment without an analytics event.
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, new LocationFragment()).commitAllowingStateLoss();
                break;
        }
        return true;
    }


    /**
     * Required by OnConnectionFailedListener; a failed connection leads to no action here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    /**
     * Needs a signed-in Firebase user, since getCurrentUser() returns null when nobody is signed
     * in; checkAuthorization is the guard the profile tab uses.
     */
    public void replaceProfileFragment() {

        openProfileFragment(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    /**
     * Adds ScanFragment on top of the current content and pushes the transaction on the back
     * stack, so back pops it; plain commit() throws if called after state has been saved.
     */
    public void replaceScaneFragment() {

        fragmentManager.beginTransaction().add(R.id.fragmentContainer, new ScanFragment()).addToBackStack(null).commit();
    }

    /**
     * Replaces whatever the container holds with a new NewsFeedFragment; skipped when the static
     * manager is null.
     */
    public void replaceFeedFragment() {
        if (fragmentManager != null) {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, new NewsFeedFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores true under IS_FEED_FRAGMENT_FIRST_APPEARANCE each time this activity is
        // destroyed.
        PreferenceManager.getInstance(this).put(PreferenceManager.Key.IS_FEED_FRAGMENT_FIRST_APPEARANCE, true);
        // The static fragmentManager lets go of this activity, unless a newer one has taken it.
        if (fragmentManager == getSupportFragmentManager()) fragmentManager = null;

    }


    /**
     * Only forwards to the superclass, which delivers results to the fragments that started the
     * requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
