package com.mm.dogidentifier.feed.repositories.managers.listeners;

/**
 * An {@link OnObjectChangedListener} that ignores errors.
 */
public abstract class OnObjectChangedListenerSimple<T> implements OnObjectChangedListener<T> {

    /**
     * Left empty, so a failed read is dropped silently. Override this to react to it.
     */
    @Override
    public void onError(String errorText) {
    }
}
