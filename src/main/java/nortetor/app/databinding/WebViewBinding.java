/*
 * Binds a layout that has only a web view and a progress bar. The constructor maps 3 slots, with
 * the root ConstraintLayout at slot 0, and passes slot 2 as the loader and slot 1 as the web view.
 * dirtyFlags is 1 after construction and after invalidateAll and 0 after executeBindings, which
 * changes no view.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

public final class WebViewBinding extends WebViewBaseBinding {
    /**
     * Maps the web view to slot 1 and the loader to slot 2; the count of 3 given to mapBindings
     * must exceed the highest slot.
     */
    public static final SparseIntArray viewIdMap;
    /**
     * Starts at -1; the constructor replaces it with 1.
     */
    public long dirtyFlags = -1L;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(Ids.wvWebApps, 1);
        viewIdMap.put(Ids.pbLoader, 2);
    }

    public WebViewBinding(@NonNull View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 3, null, viewIdMap));
    }

    // Maps the views once and hands them to the base binding
    private WebViewBinding(View view, Object[] bindings) {
        // Takes slot 2 before slot 1 because the base constructor takes the loader first.
        super(view, (ProgressBar) bindings[2], (WebView) bindings[1]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        // Schedules the first pass, which only clears the flags.
        this.requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    /**
     * Marks the binding dirty again; the next pass only clears the mark.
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
     * Returns false, so field changes never schedule a rebind.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
