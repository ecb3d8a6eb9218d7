/*
 * Builds one radio button per language from two parallel string arrays and checks the one matching
 * the stored code. It stores the code of whichever button the user then picks.
 */
package com.mm.dogidentifier.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;

/**
 * The app's settings: the language, which the main screen applies when it is next created.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.backImageView).setOnClickListener(v -> onBackPressed());

        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        // English is assumed when no language has been stored.
        String current = preferenceManager.getString(PreferenceManager.Key.LANGUAGE, "en");
        String[] names = getResources().getStringArray(R.array.language_names);
        // Read in parallel with names by index, so both arrays must list languages in the same
        // order.
        String[] codes = getResources().getStringArray(R.array.language_codes);
        RadioGroup languages = findViewById(R.id.languageRadioGroup);
        for (int i = 0; i < codes.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1 so the listener can recover the array index by subtracting 1. For
            // example, the third button has id 3 and maps to codes[2].
            button.setId(i + 1);
            button.setText(names[i]);
            languages.addView(button);
            if (codes[i].equals(current)) {
                // The listener isn't attached yet, so this initial check writes nothing.
                languages.check(button.getId());
            }
        }
        languages.setOnCheckedChangeListener((group, checkedId) ->
                preferenceManager.put(PreferenceManager.Key.LANGUAGE, codes[checkedId - 1]));
    }
}
