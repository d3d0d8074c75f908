/*
 * Binds the web screen layout, which has no variables. The constructor maps 6 slots, with the root
 * ConstraintLayout at slot 0, and passes five views to the base binding in an order that differs
 * from the map's slot order. dirtyFlags is set to 1 by the constructor and by invalidateAll and
 * cleared by executeBindings, and hasPendingBindings reads it under the same lock.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

public final class WebAppsBinding extends WebAppsBaseBinding {
    /**
     * Each id takes a slot from 1 to 5; the count of 6 passed to mapBindings is one above the
     * highest slot.
     */
    public static final SparseIntArray viewIdMap;
    /**
     * Starts at -1; the constructor narrows it to 1.
     */
    public long dirtyFlags = -1L;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(Ids.wvWebApps, 1);
        viewIdMap.put(Ids.pbLoader, 2);
        viewIdMap.put(Ids.llRegLoader, 3);
        viewIdMap.put(Ids.animationView, 4);
        viewIdMap.put(Ids.cnslAddPhotoLoader, 5);
    }

    public WebAppsBinding(@NonNull View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 6, null, viewIdMap));
    }

    // Maps the views once and hands them to the base binding
    private WebAppsBinding(View view, Object[] bindings) {
        // Slot 5 (cnslAddPhotoLoader) becomes loaderLayout and slot 4 (animationView) splashLayout.
        super(view, (ConstraintLayout) bindings[5], (LinearLayout) bindings[3], (ProgressBar) bindings[2], (WebView) bindings[1], (View) bindings[4]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Records this binding on the root view after the root's tag has been cleared.
        this.setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        // Schedules the first pass; hasPendingBindings returns true until that pass clears the
        // flags.
        this.requestRebind();
    }

    /**
     * With no expressions to evaluate, a pass only clears the flags.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    /**
     * Sets the single dirty bit and schedules a pass, which changes no view.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // The layout declares no variable that is set by id.
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    /**
     * Returns false, since no observable field is registered.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
