/*
 * Holds a model name and SDK level fixed at construction, plus a volatile orientation and Wi-Fi
 * flag so that updates from one thread are seen by others. toString gives, for example, "M (SDK
 * 30, null)" until an orientation is set.
 */
package com.soltefen.mobile.model;

/**
 * The device as the recording describes it.
 */
public class Device {

    public final String model;
    public final int sdkLevel;
    public volatile String orientation;
    public volatile boolean onWifi;

    public Device(String model, int sdkLevel) {
        this.model = model;
        this.sdkLevel = sdkLevel;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setSnapshotMode(boolean snapshotMode) {
    }

    public void setTakeSnapshot(boolean takeSnapshot) {
    }

    @Override
    public String toString() {
        return model + " (SDK " + sdkLevel + ", " + orientation + ")";
    }
}
