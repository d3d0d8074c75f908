package com.soltefen.mobile.view.adapters;

/**
 * Turns the application's views into recording events.
 */
public interface ViewAdapter {
}
