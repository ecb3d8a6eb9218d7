/*
 * Builds a two-tab screen. The layout's ViewPager gets a TabsAdapter that serves a favourites page
 * and a history page. The TabLayout is then bound to that pager, so its tabs take their titles
 * from the adapter. After binding, the horizontal margins of every tab view are set to zero, and a
 * banner ad is loaded into the layout's ad container.
 */
package com.mm.dogidentifier.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.managers.AdsManager;

public class ObservationsFragment extends Fragment {

    View view;
    PreferenceManager preferenceManager;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_observations, container, false);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout_observations_tabLayout);
        ViewPager viewPager = view.findViewById(R.id.viewPager_observations_viewPager);
        AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout_observations_appBar);

        preferenceManager = PreferenceManager.getInstance(getActivity());

        // The child fragment manager is used because the pages are nested inside this fragment, so
        // they follow this fragment's lifecycle rather than the activity's.
        viewPager.setAdapter(new TabsAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // This has to run after setupWithViewPager, because the tab views are created only when
        // the tabs are built from the adapter's titles.
        reduceMarginsInTabs(tabLayout, 0);

        AdsManager.getInstance().loadBanner(getActivity(), view.findViewById(R.id.adObservation));
        return view;
    }

    /**
     * Reaches the strip holding the tab views as the TabLayout's first child; if that child is not
     * a ViewGroup, nothing changes. Each tab view with margin layout params gets marginOffset as
     * both its left and right margin, so 0 makes neighbouring tabs touch. A layout pass is then
     * requested so the new margins take effect.
     */
    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {

        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            for (int i = 0; i < tabStripGroup.getChildCount(); i++) {
                View tabView = tabStripGroup.getChildAt(i);
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginOffset;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginOffset;
                }
            }
            tabLayout.requestLayout();
        }
    }

    /**
     * Position 0 maps to favourites and any other position to history, in both getItem and
     * getPageTitle. Page contents and titles stay matched only while both switches split positions
     * the same way.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {

        private static final int TAB_COUNT = 2;

        TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FavouritesFragment.newInstance();
                default:
                    return HistoryFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "FAVOURITES";
                default:
                    return "HISTORY";
            }
        }
    }

}
