/*
 * Maps the state's orientation to "landscape" or "portrait", and any other value, such as
 * ORIENTATION_UNDEFINED, to "undefined".
 */
package com.soltefen.mobile.utils;

import android.content.res.Configuration;

import com.soltefen.mobile.context.ContextState;

/**
 * Names the orientation of a configuration.
 */
public class OrientationUtil {

    public static String nameOf(ContextState state) {
        return state.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : state.orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "undefined";
    }
}
