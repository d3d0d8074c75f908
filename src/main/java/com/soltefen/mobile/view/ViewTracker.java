package com.soltefen.mobile.view;

import android.view.View;

import com.soltefen.mobile.exceptions.GlassboxRecordingException;

/**
 * Records the views of one kind that the application hands to the agent.
 */
public interface ViewTracker {

    boolean supports(View view);

    /**
     * Returns false when the view could not be tracked.
     */
    boolean track(View view) throws GlassboxRecordingException;
}
