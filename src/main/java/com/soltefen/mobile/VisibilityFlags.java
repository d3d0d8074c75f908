/*
 * Holds per-view recording options as public fields that the getters read. The builder subclass
 * sets those fields on itself and returns this, so there is no separate build step. Fields that
 * are never set keep Java's defaults: false for the booleans and null for the others.
 */
package com.soltefen.mobile;

import java.util.Map;

/**
 * How a view shows in the recording, built with {@link #builder()}.
 */
public class VisibilityFlags {

    public Object touchState;
    public String screenName;
    public String group;
    public boolean sensitive;
    public boolean sensitiveByDefault;
    public boolean omitAnalytics;
    public boolean unmasked;
    public boolean overlapping;
    /**
     * Has no getter here; it is read through the field.
     */
    public Map<String, String> customAttributes;

    /**
     * Each call returns a new builder, so separate chains never share state.
     */
    public static VisibilityFlagsBuilder builder() {
        return new VisibilityFlagsBuilder();
    }

    public Object getTouchState() {
        return touchState;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getGroup() {
        return group;
    }

    public boolean isSensitive() {
        return sensitive;
    }

    public boolean isSensitiveByDefault() {
        return sensitiveByDefault;
    }

    public boolean isOmitAnalytics() {
        return omitAnalytics;
    }

    public boolean isUnmasked() {
        return unmasked;
    }

    public boolean isOverlapping() {
        return overlapping;
    }

    /**
     * Sets the flags one by one; the builder is itself the flags it built.
     */
    public static class VisibilityFlagsBuilder extends VisibilityFlags {

        /**
         * Changes nothing, because the defaults are the fields' initial values.
         */
        public VisibilityFlagsBuilder defaults() {
            return this;
        }

        public VisibilityFlagsBuilder touchMode(Object touchState) {
            this.touchState = touchState;
            return this;
        }

        public VisibilityFlagsBuilder withScreenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public VisibilityFlagsBuilder withGroup(String group) {
            this.group = group;
            return this;
        }

        public VisibilityFlagsBuilder withCustomAttributes(Map<String, String> customAttributes) {
            // Stores the caller's map itself, so later changes to that map show in these flags.
            this.customAttributes = customAttributes;
            return this;
        }

        /**
         * This is the only boolean setter that takes a value, so it alone can turn its flag off
         * again.
         */
        public VisibilityFlagsBuilder sensitive(boolean sensitive) {
            this.sensitive = sensitive;
            return this;
        }

        /**
         * This setter and the three below it only turn their flag on; calling one twice has the
         * same effect as calling it once.
         */
        public VisibilityFlagsBuilder sensitiveByDefault() {
            sensitiveByDefault = true;
            return this;
        }

        public VisibilityFlagsBuilder omitAnalytics() {
            omitAnalytics = true;
            return this;
        }

        public VisibilityFlagsBuilder unmask() {
            unmasked = true;
            return this;
        }

        public VisibilityFlagsBuilder overlapping() {
            overlapping = true;
            return this;
        }
    }
}
