package com.soltefen.mobile.lifecycle;

/**
 * Follows the screens the user visits.
 */
public interface ScreenTracker {
}
