/*
 * Receives one numeric metric value through accept. The nested enum lists the metrics that can be
 * read, each as a function from a PerformanceMonitor to its current value.
 */
package com.soltefen.mobile;

import android.annotation.TargetApi;
import android.os.Build;

import com.soltefen.mobile.monitoring.PerformanceMonitor;

import java.util.function.Function;

public interface MetricListener {

    /**
     * java.util.function.Function exists only from API level 24 (N) onward, which is why the enum
     * carries this annotation.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public enum MetricType implements Function<PerformanceMonitor, Number>{
        BITMAP_RECYCLE_RATIO {
            @Override
            public Number apply(PerformanceMonitor monitor) {
                return read(monitor);
            }

            public Number read(PerformanceMonitor monitor) {
                return monitor.getMetrics().getBitmapRecycleRatio();
            }
        },

        SCREEN_SHOT_DURATION(){
            @Override
            public Number apply(PerformanceMonitor monitor) {
                return read(monitor);
            }

            public Number read(PerformanceMonitor monitor) {
                return  monitor.getMetrics().getScreenshotDuration();
            }
        };

        /**
         * Returns a new array on each call, listing the constants in declaration order.
         */
        public static MetricType[] all(){
            return new MetricType[]{BITMAP_RECYCLE_RATIO, SCREEN_SHOT_DURATION};
        }
    }

    void accept(Number number);
}
