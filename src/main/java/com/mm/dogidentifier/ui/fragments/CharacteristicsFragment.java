package com.mm.dogidentifier.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.adapters.ExpandableListAdapter;
import com.mm.dogidentifier.database.entities.Breed;
import com.mm.dogidentifier.database.entities.Characteristic;
import com.mm.dogidentifier.repositories.BreedRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// CharacteristicsFragment which shows information about every dog breed characterstics.
public class CharacteristicsFragment extends Fragment {

    private ExpandableListAdapter adapter; // represents charecteristics rating adapter
    private List<Object> listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<Object, List<String>> listHashMap;
    private ExpandableListView expandableListView;
    String label;

    List<Characteristic> characteristicsList;
    Breed breed;

    // mandatory empty constructor
    public CharacteristicsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_characteristics, container, false);

        // getting bundle label name from label (object)
        label = getArguments().getString("label");

        // getting the breed from the singleton repository
        BreedRepository repository = BreedRepository.getInstance();
        // The label passed in the "label" argument decides which breed is shown; getArguments() is
        // not null-checked, so this fragment must always be created with arguments.
        breed = repository.getBreed(label);

        // calling initData()
        initData();

        // initializing expandable list view
        expandableListView = view.findViewById(R.id.expandable_listView);
        // initData() has to run before this line, since it builds the header list and child map
        // handed to the adapter.
        adapter = new ExpandableListAdapter(getContext(), listDataHeader, listHashMap);
        expandableListView.setAdapter(adapter);

        // expanding the first group
        if (!listDataHeader.isEmpty())
            expandableListView.expandGroup(0);


        return view;
    }

    // initializing data
    private void initData() {
        listDataHeader = new ArrayList<>();
        listHashMap = new HashMap<>();

        // With no breed row for the label (e.g. "Human") the list stays empty, as the description
        // tab does.
        if (breed == null) {
            return;
        }
        // getting characteristics and rate from breed
        characteristicsList = breed.getCharacteristics();

        // Once the list has any entry, exactly six headers are read, indexes 0 to 5, so a breed
        // with one to five characteristics throws IndexOutOfBoundsException and entries past the
        // sixth are never shown.
        if (!characteristicsList.isEmpty()) {
            listDataHeader.add(new CharacteristicsAndRate(characteristicsList.get(0).getCharactisitcName(), characterToInteger(0)));
            listDataHeader.add(new CharacteristicsAndRate(characteristicsList.get(1).getCharactisitcName(), characterToInteger(1)));
            listDataHeader.add(new CharacteristicsAndRate(characteristicsList.get(2).getCharactisitcName(), characterToInteger(2)));
            listDataHeader.add(new CharacteristicsAndRate(characteristicsList.get(3).getCharactisitcName(), characterToInteger(3)));
            listDataHeader.add(new CharacteristicsAndRate(characteristicsList.get(4).getCharactisitcName(), characterToInteger(4)));
            listDataHeader.add(new CharacteristicsAndRate(characteristicsList.get(5).getCharactisitcName(), characterToInteger(5)));

            // child data e.g description
            List<String> description1 = new ArrayList<>();
            description1.add(characteristicsList.get(0).getDescription());

            List<String> description2 = new ArrayList<>();
            description2.add(characteristicsList.get(1).getDescription());

            List<String> description3 = new ArrayList<>();
            description3.add(characteristicsList.get(2).getDescription());

            List<String> description4 = new ArrayList<>();
            description4.add(characteristicsList.get(3).getDescription());

            List<String> description5 = new ArrayList<>();
            description5.add(characteristicsList.get(4).getDescription());

            List<String> description6 = new ArrayList<>();
            description6.add(characteristicsList.get(5).getDescription());

            // Each header object is the map key for its own one-line description, so the adapter
            // must look children up with the same instance it got from listDataHeader.
            listHashMap.put(listDataHeader.get(0), description1);// header, char1 description
            listHashMap.put(listDataHeader.get(1), description2);
            listHashMap.put(listDataHeader.get(2), description3);
            listHashMap.put(listDataHeader.get(3), description4);
            listHashMap.put(listDataHeader.get(4), description5);
            listHashMap.put(listDataHeader.get(5), description6);
        }

    }

    // numeric value of the first character of the rating
    private int characterToInteger(int position) {

        // Only the first character of the rating is read and Character.getNumericValue turns it
        // into its digit, so "4/5" gives 4; an empty rating throws, and a non-digit first
        // character gives -1, or a letter's value such as 10 for 'a'.
        return Character.getNumericValue(characteristicsList.get(position).getRating().charAt(0));
    }


    /*
    inner class which represents Characteristics and Rate
    */
    public class CharacteristicsAndRate {
        private String characteristics;
        /**
         * Stored as a float but only ever filled from characterToInteger, so it holds whole
         * numbers such as 5.
         */
        private float rating; // e.g Friendly with dogs, 5

        public CharacteristicsAndRate(String characteristics, float rating) {
            this.characteristics = characteristics;
            this.rating = rating;
        }

        public String getCharacteristics() {
            return characteristics;
        }

        public float getRating() {
            return rating;
        }
    }

}
