package com.soltefen.mobile.context;

import android.content.Context;

/**
 * Creates the {@link ContextInfo} of a context.
 */
public class ContextInfoFactory {

    public static ContextInfo create(Context context) {
        return new ContextInfo(context);
    }
}
