/*
 * Shows the profile whose user id arrives in the arguments, comparing it with the Firebase uid to
 * decide whether it is the viewer's own. That one flag, set in onCreateView before the adapter is
 * built, drives the sign-out button, the number of tabs and how tab positions map to pages. The
 * name and photo are read again in onResume. Signing out clears the Google and Firebase sessions
 * and then takes the profile off screen.
 */
package com.mm.dogidentifier.feed.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.main.profile.MyPosts.MyPostsFragment;
import com.mm.dogidentifier.feed.main.profile.ProfileActivity;
import com.mm.dogidentifier.feed.main.profile.followedPost.FollowdPostsFragment;
import com.mm.dogidentifier.feed.main.profile.myDogs.MyDogsFragment;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.helpers.GoogleApiHelper;
import com.mm.dogidentifier.feed.repositories.managers.helpers.LogoutHelper;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListenerSimple;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;

/**
 * A user's profile: photo and name, and the tabs of their posts and their dogs. The signed-in
 * user's own profile also has the tab of the followed posts, and signs out.
 */
public class ProfileFragment extends Fragment {

    private String userId;
    private boolean isCurrentUser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        userId = getArguments().getString(ProfileActivity.USER_ID_EXTRA_KEY);
        // A null id or a signed-out viewer with a null uid both give false, so the profile shows
        // as someone else's.
        isCurrentUser = userId != null && userId.equals(FirebaseAuth.getInstance().getUid());

        View signOutButton = view.findViewById(R.id.signOutButton);
        signOutButton.setVisibility(isCurrentUser ? View.VISIBLE : View.GONE);
        signOutButton.setOnClickListener(v -> signOut());

        ViewPager viewPager = view.findViewById(R.id.profileViewPager);
        viewPager.setAdapter(new TabsAdapter(getChildFragmentManager()));
        ((TabLayout) view.findViewById(R.id.profileTabLayout)).setupWithViewPager(viewPager);
        return view;
    }

    /** Reads the profile each time it comes back on screen, so a profile made meanwhile shows. */
    @Override
    public void onResume() {
        super.onResume();
        ImageView photoImageView = getView().findViewById(R.id.profilePhotoImageView);
        TextView nameTextView = getView().findViewById(R.id.profileNameTextView);
        ProfileManager.getInstance(getContext()).getProfileSingleValue(userId, new OnObjectChangedListenerSimple<Profile>() {
            @Override
            public void onObjectChanged(Profile profile) {
                // The read can finish after the fragment has left its activity; isAdded() keeps
                // Glide and the views from being used then. A null profile leaves the current text
                // and photo.
                if (profile != null && isAdded()) {
                    nameTextView.setText(profile.getUsername());
                    ImageUtil.loadImage(GlideApp.with(ProfileFragment.this), profile.getPhotoUrl(), photoImageView);
                }
            }
        });
    }

    /** Signs out and leaves every profile on screen for the login screen. */
    private void signOut() {
        // A new auto-managed client is built just to sign out through. LogoutHelper then stops its
        // auto-management, disconnects it, signs out of Firebase and clears the profile-created
        // flag.
        LogoutHelper.signOut(GoogleApiHelper.createGoogleApiClient(requireActivity()), requireActivity());
        startActivity(new Intent(getActivity(), LoginUserActivity.class));
        // Inside ProfileActivity the whole activity closes. Elsewhere only the parent manager's
        // profile fragments are removed, and the host stays behind the login screen.
        if (getActivity() instanceof ProfileActivity) {
            getActivity().finish();
        } else {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                if (fragment instanceof ProfileFragment) transaction.remove(fragment);
            }
            // The login activity has just been started, so the host may already have saved its
            // state; this commit does not throw in that case.
            transaction.commitAllowingStateLoss();
        }
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fragmentManager) {
            // Only the visible tab is moved to resumed. Neighbours kept by the pager stay started,
            // and their onResume runs when they are shown.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Bundle arguments = new Bundle();
            Fragment fragment;
            // Another user's profile has no followed-posts tab: its second page is their dogs.
            if (!isCurrentUser && position == 1) position = 2;
            // For another user, pages 0 and 1 become 0 and 2, that is posts then dogs. On the own
            // profile, 0, 1 and 2 are posts, followed posts and dogs.
            if (position == 0) {
                arguments.putString(MyPostsFragment.USER_ID_EXTRA_KEY, userId);
                fragment = new MyPostsFragment();
            } else if (position == 1) {
                fragment = new FollowdPostsFragment();
            } else {
                arguments.putString("userId", userId);
                arguments.putBoolean("IsAdmin", isCurrentUser);
                fragment = new MyDogsFragment();
            }
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must agree with the remapping in getItem and getPageTitle; another user gets pages 0
            // and 1.
            return isCurrentUser ? 3 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Same remap as getItem, so another user's second tab is titled as the dogs page.
            if (!isCurrentUser && position == 1) position = 2;
            return getString(position == 0 ? R.string.my_posts : position == 1 ? R.string.followed_posts : R.string.my_dogs);
        }
    }
}
