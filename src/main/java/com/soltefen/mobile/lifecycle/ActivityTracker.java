package com.soltefen.mobile.lifecycle;

import android.app.Activity;

import java.util.List;

/**
 * Takes the activities that are open.
 */
public interface ActivityTracker {

    void update(List<Activity> activities);
}
