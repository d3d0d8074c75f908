package com.soltefen.mobile.view.tags;

/**
 * Gives views the tags the recording names them by.
 */
public interface CustomViewTagger {
}
