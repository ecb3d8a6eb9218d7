package com.mm.dogidentifier.feed.enums;

/**
 * The states of a post's follow button; a followed post has the state code 1.
 */
public enum FollowPostState {
    /**
     * INVISIBLE is used on one's own post, where the button is hidden and the followers count
     * shows.
     */
    UN_FOLLOW_STATE(0), FOLLOW_STATE(1), INVISIBLE(2);

    private final int state;

    FollowPostState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
