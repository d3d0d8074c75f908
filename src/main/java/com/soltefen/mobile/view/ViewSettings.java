package com.soltefen.mobile.view;

/**
 * View recording defaults: views are masked (mode 1) unless configured otherwise.
 */
public class ViewSettings {

    public static final ViewSettings INSTANCE = new ViewSettings();

    public static ViewSettings getInstance() {
        return INSTANCE;
    }

    public Integer getMaskingDefaults() {
        return 1;
    }
}
