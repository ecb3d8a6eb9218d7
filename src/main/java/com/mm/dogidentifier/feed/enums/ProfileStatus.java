package com.mm.dogidentifier.feed.enums;

/**
 * Whether the user is signed in and has a profile.
 */
public enum ProfileStatus {
    /**
     * checkAuthorization sends both of the first two states to login.
     */
    NOT_AUTHORIZED, NO_PROFILE, PROFILE_CREATED
}
