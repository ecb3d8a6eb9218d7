/*
 * Drives three small screens in Robolectric: the breed search list and its filter, the about
 * screen's version fields, and the language choice in settings. SyncTasksRule is applied to every
 * test.
 */
package com.mm.dogidentifier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.utils.ParcelableResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();

    @Test
    public void searchListsAllBreedsNarrowsByTypingAndOpensDetails() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.searchListView);
        // Before any text is typed, all six breeds are listed.
        assertEquals(6, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("retr");
        // Typing "retr" leaves two rows, the first being Golden retriever.
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).performClick();
        // The started intent is looked up on the application's shadow, where the row click records
        // it.
        Intent started = Shadows.shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(ResultDescriptionActivity.class.getName(), started.getComponent().getClassName());
        ParcelableResult result = started.getParcelableExtra("parcelableResult");
        assertEquals("Golden retriever", result.getLabel());
    }

    @Test
    public void aboutShowsTheManifestVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // Both values come from the test build's manifest: version name 1.0 and version code 1.
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.versionCode)).getText().toString());
    }

    @Test
    public void settingsSaveTheChosenLanguage() {
        PreferenceManager preferences = PreferenceManager.getInstance(App.getInstance());
        // An unmatched code is stored first, so a saved "en" can only come from the click below.
        preferences.put(PreferenceManager.Key.LANGUAGE, "xx");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RadioGroup languages = activity.findViewById(R.id.languageRadioGroup);
        RadioButton english = (RadioButton) languages.getChildAt(0);
        assertEquals("English", english.getText().toString());

        english.performClick();
        // Runs any work the click posted to the main thread before the stored value is read.
        ShadowLooper.idleMainLooper();

        assertTrue(english.isChecked());
        assertEquals("en", preferences.getString(PreferenceManager.Key.LANGUAGE, null));
    }
}
