package com.soltefen.mobile;

/**
 * Gives the agent the Flutter engine of an application built with Flutter.
 */
public interface FlutterEngineProvider {
}
