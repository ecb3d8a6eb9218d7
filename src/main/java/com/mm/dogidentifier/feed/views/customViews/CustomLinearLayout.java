package com.mm.dogidentifier.feed.views.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mm.dogidentifier.feed.enums.FollowPostState;

/**
 * A post's follow button, which remembers whether the post is followed.
 */
public class CustomLinearLayout extends LinearLayout {

    /**
     * Starts as not followed until setState is called.
     */
    private int state = FollowPostState.UN_FOLLOW_STATE.getState();

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The code of the current {@link FollowPostState}: 1 when the post is followed. */
    public int getState() {
        // Returns the int code, not the enum; compare it with FollowPostState's getState().
        return state;
    }

    public void setState(FollowPostState state) {
        this.state = state.getState();
    }
}
