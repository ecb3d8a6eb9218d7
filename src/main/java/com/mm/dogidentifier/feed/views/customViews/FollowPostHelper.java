package com.mm.dogidentifier.feed.views.customViews;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.enums.FollowPostState;

/**
 * Gives a follow button the label and look of its state.
 */
public class FollowPostHelper {

    private FollowPostHelper() {
    }

    /** Followed and not followed each have their label and colour; INVISIBLE hides the button. */
    public static void setFollowPostState(CustomLinearLayout button, TextView label, FollowPostState state) {
        if (state == FollowPostState.INVISIBLE) {
            // GONE, not INVISIBLE, so the hidden button takes no space. A later call with another
            // state shows it again.
            button.setVisibility(View.GONE);
            return;
        }
        // Any state other than FOLLOW_STATE and INVISIBLE is drawn as not followed.
        boolean followed = state == FollowPostState.FOLLOW_STATE;
        button.setVisibility(View.VISIBLE);
        button.setBackgroundColor(ContextCompat.getColor(button.getContext(), followed ? R.color.colorPrimary : R.color.colorAccent));
        label.setText(followed ? R.string.following : R.string.follow);
    }
}
