/*
 * Walks the first-launch flow. The terms screen refuses to continue until the checkbox is ticked,
 * then starts MainActivity and finishes; MainActivity opens on the feed; and a later launch of the
 * terms screen skips straight to MainActivity. The stored acceptance flag is reset first so the
 * screen starts in its not-yet-accepted state.
 */
package com.mm.dogidentifier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.EndlessAnimationsRule;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SharedPreferencesManager;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.feed.views.NewsFeedFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();
    @Rule
    public EndlessAnimationsRule endlessAnimations = new EndlessAnimationsRule();

    @Test
    public void termsAreAcceptedOnceThenTheMainScreenOpensWithTheFeed() {
        App app = App.getInstance();
        SharedPreferencesManager.getInstance(app).setBoolean(app.getString(R.string.is_terms_accepted), false);
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();

        policy.findViewById(R.id.btnStart).performClick();
        // Without the checkbox, the button only shows a toast: the screen stays open and nothing
        // is started.
        assertEquals("Please check our terms of services first", ShadowToast.getTextOfLatestToast());
        assertFalse(policy.isFinishing());
        assertNull(Shadows.shadowOf(policy).getNextStartedActivity());

        ((CheckBox) policy.findViewById(R.id.checkBox1)).setChecked(true);
        policy.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(policy.isFinishing());

        // A new MainActivity is built separately, since Robolectric only records the start intent
        // and does not launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EndlessAnimationsRule.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof NewsFeedFragment);

        // This third activity sees the acceptance stored by the earlier click, so it forwards to
        // MainActivity and finishes without waiting for input.
        PolicyActivity nextStart = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(nextStart).getNextStartedActivity().getComponent().getClassName());
        assertTrue(nextStart.isFinishing());
    }
}
