/*
 * Static readers that turn a view's properties into the plain values the recording stores; the
 * ones returning objects give null where the view offers nothing.
 */
package com.soltefen.mobile.view;

import android.graphics.Rect;
import android.text.InputType;
import android.view.View;

/**
 * Reads what the recording describes of a view.
 */
public class ViewUtils {

    public static String charSeqToString(CharSequence text) {
        return text == null ? null : text.toString();
    }

    public static String getInputTypeName(int inputType) {
        // Only the class bits pick the name; e.g. TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD
        // gives "password", while other text variations such as email give "text".
        switch (inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
                return "number";
            case InputType.TYPE_CLASS_PHONE:
                return "phone";
            case InputType.TYPE_CLASS_DATETIME:
                return "datetime";
            case InputType.TYPE_CLASS_TEXT:
                return (inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD ? "password" : "text";
            default:
                // Any other class, including TYPE_NULL, has no name.
                return null;
        }
    }

    /**
     * The resource name of the view's id, or null when it has none.
     */
    public static String getViewIDName(View view) {
        // An id that is not a resource, such as one from View.generateViewId, makes
        // getResourceEntryName throw; the catch turns that into null.
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Rect getVisibleBounds(View view) {
        Rect bounds = new Rect();
        // getGlobalVisibleRect fills bounds in root-view coordinates and returns false when no
        // part of the view is visible, so a hidden or off-screen view gives null.
        return view.getGlobalVisibleRect(bounds) ? bounds : null;
    }

    public static boolean isClickable(View view) {
        // A view with a click listener counts even when its clickable flag was cleared later.
        return view.isClickable() || view.hasOnClickListeners();
    }
}
