package com.soltefen.mobile.context.window;

import com.soltefen.mobile.view.adapters.ViewAdapter;

/**
 * Reads the view trees of the application's windows through the view adapter.
 */
public class ViewHierarchyReader {

    public ViewHierarchyReader(ViewAdapter viewAdapter, boolean readChildren) {
    }
}
