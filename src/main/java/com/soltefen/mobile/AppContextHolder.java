/*
 * Shares the application Context through a static weak reference, so holding it never keeps the
 * Context alive. getContext throws NullPointerException when nothing was set or the referent was
 * collected or cleared.
 */
package com.soltefen.mobile;

import android.content.Context;

import java.lang.ref.WeakReference;

public class AppContextHolder {

    public static WeakReference<Context> contextRef;

    public static Context getContext(){
        Context context = contextRef != null ? contextRef.get() : null;

        if(context == null){
            throw new NullPointerException("Application Context isn't available at this time");
        }

        return context;
    }

    public static void setContext(Context context){
        // Null is ignored, which leaves any earlier context in place.
        if(context != null){
            contextRef = new WeakReference<>(context);
        }
    }

    public static boolean isContextCleared(){
        return contextRef == null || contextRef.get() == null;
    }

    public static void clearContext(){
        if(contextRef != null){
            contextRef.clear();
        }
    }
}
