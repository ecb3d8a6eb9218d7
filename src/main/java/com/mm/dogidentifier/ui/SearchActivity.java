/*
 * Lists breeds from BreedRepository's shared LiveData and narrows them as the user types. Each new
 * list replaces the adapter and re-applies the current text. The text watcher filters whichever
 * adapter is current.
 */
package com.mm.dogidentifier.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.adapters.SearchListViewAdapter;
import com.mm.dogidentifier.repositories.BreedRepository;

import java.util.ArrayList;

/**
 * Lists every breed, narrowed by what the user types; a tap opens the breed's details.
 */
public class SearchActivity extends AppCompatActivity {

    private SearchListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ListView listView = findViewById(R.id.searchListView);
        EditText searchEditText = findViewById(R.id.searchEditText);
        findViewById(R.id.backImageView).setOnClickListener(v -> onBackPressed());

        // The adapter filters the list it is given in place, so it gets a copy of the shared one.
        BreedRepository.getInstance().getAllBreeds().observe(this, breeds -> {
            // A new adapter is made for each emission, so a changed breed list resets the view.
            adapter = new SearchListViewAdapter(this, new ArrayList<>(breeds));
            listView.setAdapter(adapter);
            // Reapplies text typed before the list arrived or before it changed, so the shown rows
            // match the search box.
            adapter.filter(searchEditText.getText().toString());
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null until the first list has been delivered. Text typed in that gap is applied
                // when the adapter is created.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }
        });
    }
}
