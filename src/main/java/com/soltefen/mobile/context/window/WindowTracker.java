package com.soltefen.mobile.context.window;

import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The windows the recording follows.
 */
public class WindowTracker {

    public final List<WeakReference<Window>> windows = new CopyOnWriteArrayList<>();

    public void dispose() {
        windows.clear();
    }
}
