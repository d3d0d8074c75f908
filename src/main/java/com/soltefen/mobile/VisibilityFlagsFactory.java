/*
 * Static shortcuts that each return a fresh VisibilityFlags builder preset with one setting,
 * leaving the caller to add more.
 */
package com.soltefen.mobile;

public class VisibilityFlagsFactory {

    public static VisibilityFlags.VisibilityFlagsBuilder defaultBuilder() {
        return VisibilityFlags.builder().defaults();
    }

    public static VisibilityFlags.VisibilityFlagsBuilder forScreen(String name) {
        return VisibilityFlags.builder().withScreenName(name);
    }

    public static VisibilityFlags.VisibilityFlagsBuilder forGroup(String name) {
        return VisibilityFlags.builder().withGroup(name);
    }

    public static VisibilityFlags.VisibilityFlagsBuilder overlappingBuilder() {
        return VisibilityFlags.builder().overlapping();
    }

    public static VisibilityFlags.VisibilityFlagsBuilder copyBuilder(final VisibilityFlags flags) {
        // Value-carrying properties are set through their setters, while the boolean flags below
        // are switched on only when true, because their builder methods take no argument. A false
        // flag is therefore left at the new builder's initial state.
        VisibilityFlags.VisibilityFlagsBuilder builder = VisibilityFlags.builder()
                .touchMode(flags.getTouchState())
                .withScreenName(flags.getScreenName())
                .sensitive(flags.isSensitive())
                .withGroup(flags.getGroup())
                .withCustomAttributes(flags.customAttributes);
        if (flags.isOmitAnalytics()) builder.omitAnalytics();
        if (flags.isUnmasked()) builder.unmask();
        if (flags.isSensitiveByDefault()) builder.sensitiveByDefault();
        if (flags.isOverlapping()) builder.overlapping();
        return builder;
    }

    /**
     * Sets sensitivity explicitly either way, unlike sensitiveByDefaultBuilder, which only
     * switches a flag on.
     */
    public static VisibilityFlags.VisibilityFlagsBuilder sensitiveBuilder(boolean sensitive){
        return VisibilityFlags.builder().sensitive(sensitive);
    }

    public static VisibilityFlags.VisibilityFlagsBuilder sensitiveByDefaultBuilder(){
        return VisibilityFlags.builder().sensitiveByDefault();
    }

    public static VisibilityFlags.VisibilityFlagsBuilder unmaskedBuilder(){
        return VisibilityFlags.builder().unmask();
    }
}
