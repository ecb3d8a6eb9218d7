package com.mm.dogidentifier.feed.repositories.managers.listeners;

import com.mm.dogidentifier.feed.models.DogProfile;

import java.util.List;

/**
 * Receives one dog profile or a list of them, or the error of a failed read.
 */
public interface OnDogProfileChangedListener {

    /**
     * For reads of a single profile; onListChanged serves reads of several.
     */
    void onObjectChanged(DogProfile obj);

    void onError(String errorText);

    void onListChanged(List<DogProfile> list);
}
