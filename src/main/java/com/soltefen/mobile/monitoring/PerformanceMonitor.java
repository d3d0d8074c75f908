package com.soltefen.mobile.monitoring;

/**
 * Measures the cost of the recording.
 */
public interface PerformanceMonitor {

    Metrics getMetrics();

    interface Metrics {

        Number getBitmapRecycleRatio();

        Number getScreenshotDuration();
    }
}
