package com.mm.dogidentifier.feed.main.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mm.dogidentifier.feed.enums.ProfileStatus;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.views.LoginUserActivity;

/**
 * A screen driven by a presenter, which is created before the screen's own onCreate goes on.
 */
public abstract class BaseActivity<V extends BaseView, P> extends AppCompatActivity {

    protected P presenter;
    public ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, so the presenter already exists if anything restored there
        // calls back into the screen.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    public abstract P createPresenter();

    /**
     * Opens the login screen and returns false when the user is not signed in or has no profile.
     */
    public boolean checkAuthorization() {
        ProfileStatus profileStatus = ProfileManager.getInstance(this).checkProfile();
        // Only PROFILE_CREATED passes. The login screen is started, but this screen stays open.
        if (profileStatus.equals(ProfileStatus.NOT_AUTHORIZED) || profileStatus.equals(ProfileStatus.NO_PROFILE)) {
            startActivity(new Intent(this, LoginUserActivity.class));
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action bar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
