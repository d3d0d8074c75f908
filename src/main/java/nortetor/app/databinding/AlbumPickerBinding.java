/*
 * Binds the album picker layout to a binding object with no variables. The public constructor
 * gathers the layout's views into a 16-slot array and passes eleven of them to the base binding,
 * which keeps them as fields. The only state is dirtyFlags: the constructor and invalidateAll set
 * it to 1, and executeBindings clears it to 0. hasPendingBindings reports whether that clear is
 * still pending, and every read and write of the flags holds the object's lock.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import nortetor.app.Ids;

public final class AlbumPickerBinding extends ActivityChooseGalleryMergedBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings builds; slot 0 holds the root,
     * so ids take slots 1 to 15, and the count of 16 passed to mapBindings must stay one above the
     * highest slot here.
     */
    public static final SparseIntArray viewIdMap;
    /**
     * Starts at -1 so every bit reads as dirty; the constructor narrows it to 1.
     */
    public long dirtyFlags = -1L;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(Ids.mergedRoot, 1);
        viewIdMap.put(Ids.topBar, 2);
        viewIdMap.put(Ids.backBtn, 3);
        viewIdMap.put(Ids.audioToggle, 4);
        viewIdMap.put(Ids.lang_spinner_layout, 5);
        viewIdMap.put(Ids.langSpinner, 6);
        viewIdMap.put(Ids.imageView, 7);
        viewIdMap.put(Ids.albumSelector, 8);
        viewIdMap.put(Ids.albumName, 9);
        viewIdMap.put(Ids.albumName_arrow, 10);
        viewIdMap.put(Ids.photoCountLabel, 11);
        viewIdMap.put(Ids.photoGrid, 12);
        viewIdMap.put(Ids.maxLimitWarning, 13);
        viewIdMap.put(Ids.btnSubmit, 14);
        viewIdMap.put(Ids.loadingLayout, 15);
    }

    public AlbumPickerBinding(@NonNull View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 16, null, viewIdMap));
    }

    // Maps the views once and hands them to the base binding
    private AlbumPickerBinding(View view, Object[] bindings) {
        // Passes slots 9, 10, 3, 14, 6, 15, 13, 11, 12 and 0 in the base constructor's parameter
        // order; a cast that does not match the view's real type throws ClassCastException during
        // construction.
        super(view, (TextView) bindings[9], (ImageView) bindings[10], (ImageView) bindings[3], (Button) bindings[14], (Spinner) bindings[6], (LinearLayout) bindings[15], (TextView) bindings[13], (TextView) bindings[11], (RecyclerView) bindings[12], (ConstraintLayout) bindings[0]);
        // Clears the layout tag on the root after mapping; setRootTag then records this binding on
        // the root view.
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        // Schedules the first pass; with the flags at 1, hasPendingBindings returns true until
        // executeBindings runs.
        this.requestRebind();
    }

    /**
     * The binding has no expressions to evaluate, so a pass only clears the flags.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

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

    /**
     * Reads under the same lock the writers hold, so the caller sees either the dirty value or the
     * cleared one.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    /**
     * No observable field is registered, so a field change never triggers a rebind.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
