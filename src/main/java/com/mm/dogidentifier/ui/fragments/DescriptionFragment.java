package com.mm.dogidentifier.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.adapters.DescriptionAdapterWithAds;
import com.mm.dogidentifier.database.ApplicationDataBase;
import com.mm.dogidentifier.database.entities.Breed;

import java.util.ArrayList;
import java.util.List;

public class DescriptionFragment extends Fragment {

    Breed breed; // represents Breed
    DescriptionAdapterWithAds descriptionAdapter; // represents description adapater
    // list of Descriptions which holds breeds description data,
    // like description Title e.g origin Name e.g South Africa
    List<Description> descriptionList = new ArrayList<>();
    ApplicationDataBase applicationDataBase;
    RecyclerView recyclerView;
    Activity activity;
    String label;

    public DescriptionFragment() {
        // mandatory default constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_description, container, false);

        // initializing widgets
        recyclerView = view.findViewById(R.id.descriptionRecyclerView);

        // Without arguments label stays null, the lookup below runs with null and the list stays
        // empty when no breed matches.
        if (getArguments() != null) {

            // getting bundle label name from label (object)
            label = getArguments().getString("label");
        }

        activity = getActivity();
        // getting singleton application data base
        applicationDataBase = ApplicationDataBase.getInstance(App.getInstance());
        // getting breed from dataBase
        breed = applicationDataBase.getBreedDao().getBreed(label);

        // With no matching breed the list is left unset and the screen shows nothing rather than
        // failing.
        if (breed != null) {
            initView();
        }
        return view;
    }

    private void initView() {
        // setting breed fields to the descriptionList e.g
        // descriptionTitle = "origin", description = breed origin
        descriptionList.add(new Description(activity.getString(R.string.breed_name), breed.getBreedName()));
        descriptionList.add(new Description(activity.getString(R.string.other_name), breed.getOtherNames()));
        descriptionList.add(new Description(activity.getString(R.string.origin), breed.getOrigin()));
        descriptionList.add(new Description(activity.getString(R.string.breed_group), breed.getBreedGroup()));
        descriptionList.add(new Description(activity.getString(R.string.size), breed.getSize()));
        descriptionList.add(new Description(activity.getString(R.string.type), breed.getType()));
        descriptionList.add(new Description(activity.getString(R.string.life_span), breed.getLifeSpan()));
        descriptionList.add(new Description(activity.getString(R.string.temparament), breed.getTemperament()));
        descriptionList.add(new Description(activity.getString(R.string.height), breed.getHeight()));
        descriptionList.add(new Description(activity.getString(R.string.weight), breed.getWeight()));
        descriptionList.add(new Description(activity.getString(R.string.colors), breed.getColors()));
        descriptionList.add(new Description(activity.getString(R.string.letter_Size), breed.getLitterSize()));
        descriptionList.add(new Description(activity.getString(R.string.puppy_price), breed.getPuppyPrice()));

        // passing descriptionList data to the adapter
        descriptionAdapter = new DescriptionAdapterWithAds(this.descriptionList);
        // setting layoutManager to the recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(descriptionAdapter); // setting adapter to the recylerview
    }


    // It is an inner class and represents description object which
    // holds description title e.g origin and it's description e.g South Africa
    public static class Description {

        String descriptionTitle;
        String description;

        public Description(String descriptionTitle, String description) {
            this.descriptionTitle = descriptionTitle;
            this.description = description;
        }

        public String getDescriptionTitle() {
            return descriptionTitle;
        }

        public void setDescriptionTitle(String descriptionTitle) {
            this.descriptionTitle = descriptionTitle;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
