/*
 * Runs the add-dog wizard as a non-swipeable ViewPager of eight fragment pages. onCreate installs
 * PagesAdapter, which builds each page on demand and gives it an OnNextClick bound to this
 * activity's nextClick. A page's forward or back button calls it with a target index, and
 * nextClick moves the pager there. WizardViewPager ignores touches, so the user reaches a page
 * only through those calls.
 */
package com.mm.dogidentifier.feed.main.adDogProfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.EighthFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.FifthFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.FirstFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.ForthFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.SecondFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.SeventhFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.SixthFragment;
import com.mm.dogidentifier.feed.main.adDogProfile.fragments.ThirdFragment;

/**
 * The add-dog wizard: eight pages (intro, photo, name, breed, gender, age, location, save) that
 * fill DogProfile's draft. Only the pages' own buttons move between them.
 */
public class AdDogProfileActivity extends AppCompatActivity {

    /**
     * Must match getItem: cases 0 to 6 plus the default give eight pages, indices 0 to 7.
     */
    private static final int PAGE_COUNT = 8;
    private ViewPager viewPager;

    /** Handed to each page; moves the wizard to the given page. */
    public interface OnNextClick {
        /**
         * Page indices start at 0, so the location page sends 7 to reach the save page.
         */
        void nextClick(int page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_dog_profile);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
    }

    private void nextClick(int page) {
        // ViewPager clamps an index outside 0 to getCount()-1 to the nearest page.
        viewPager.setCurrentItem(page);
    }

    /**
     * Pages are told when they become visible (the legacy behaviour the breed, gender and save
     * pages start their work on); the neighbours of the shown page are made beforehand, so each
     * page's view exists by then.
     */
    private class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Bound to the enclosing activity, so every page drives the same pager.
            OnNextClick onNextClick = AdDogProfileActivity.this::nextClick;
            // FragmentPagerAdapter calls getItem only when no fragment for that position exists
            // yet, and keeps the one returned, so each page gets its listener once here.
            switch (position) {
                case 0:
                    FirstFragment first = new FirstFragment();
                    first.setOnNextClick(onNextClick);
                    return first;
                case 1:
                    SecondFragment second = new SecondFragment();
                    second.setOnNextClick(onNextClick);
                    return second;
                case 2:
                    ThirdFragment third = new ThirdFragment();
                    third.setOnNextClick(onNextClick);
                    return third;
                case 3:
                    ForthFragment forth = new ForthFragment();
                    forth.setOnNextClick(onNextClick);
                    return forth;
                case 4:
                    FifthFragment fifth = new FifthFragment();
                    fifth.setOnNextClick(onNextClick);
                    return fifth;
                case 5:
                    SixthFragment sixth = new SixthFragment();
                    sixth.setOnNextClick(onNextClick);
                    return sixth;
                case 6:
                    SeventhFragment seventh = new SeventhFragment();
                    seventh.setOnNextClick(onNextClick);
                    return seventh;
                // Index 7, the save page; any other index would also land here.
                default:
                    EighthFragment eighth = new EighthFragment();
                    eighth.setOnNextClick(onNextClick);
                    return eighth;
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    /** A pager the user cannot swipe. */
    public static class WizardViewPager extends ViewPager {

        /**
         * The two-argument constructor is the one layout inflation uses, so this pager can be
         * declared in XML.
         */
        public WizardViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Never intercepting leaves touches to the page's own views, such as its buttons and
            // text fields.
            return false;
        }

        /**
         * onTouchEvent is overridden without performClick, which the lint check flags; the pager
         * has no click of its own.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consuming nothing means a drag never scrolls the pager, while setCurrentItem still
            // moves it.
            return false;
        }
    }
}
