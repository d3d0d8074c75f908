package com.soltefen.mobile.event.touch;

/**
 * Follows the touches on the application's windows.
 */
public class TouchHandler {
}
