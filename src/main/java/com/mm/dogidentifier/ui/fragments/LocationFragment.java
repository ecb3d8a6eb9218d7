package com.mm.dogidentifier.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mm.dogidentifier.R;

/**
 * The main screen's Countries tab: a pager whose one page lists the countries and their dogs.
 */
public class LocationFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagesAdapter(getChildFragmentManager()));
        return view;
    }

    /**
     * Tells the page when it becomes visible, which is when CountryWiseFragment builds its list.
     * The pager names its visible page before the page's view is made, so the adapter passes that
     * on once the update that makes the view is done.
     */
    private static class PagesAdapter extends FragmentPagerAdapter {

        private Object primaryItem;
        private int primaryPosition;

        PagesAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            primaryItem = object;
            primaryPosition = position;
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            super.finishUpdate(container);
            if (primaryItem != null) {
                super.setPrimaryItem(container, primaryPosition, primaryItem);
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return new CountryWiseFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
