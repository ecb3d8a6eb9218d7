package com.mm.dogidentifier;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The feed header and the scan screen run view animations that never end. With the Choreographer
 * paused, frames only run as a test moves the clock on with {@link #idle()}, a few at a time.
 */
public class EndlessAnimationsRule extends ExternalResource {

    @Override
    protected void before() {
        // Paused, so endless animations cannot keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
    }

    @Override
    protected void after() {
        // The setting is static and would otherwise carry into the next test.
        ShadowChoreographer.setPaused(false);
    }

    /** Runs what is due on the main thread, with the frames of the next 50 ms. */
    public static void idle() {
        // Moves the clock 50 ms at a time, so frames run a bounded number at a time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
