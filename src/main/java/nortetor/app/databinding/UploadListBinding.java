/*
 * Binds the upload list layout, which has no variables. The constructor maps 5 slots, with slot 0
 * as the root, and passes slots 1, 3 and 4 to the base binding as the back button, list and done
 * button. dirtyFlags is 1 after construction and after invalidateAll and 0 after executeBindings,
 * which is the only change a pass makes. Every access to the flags holds the object's lock.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import nortetor.app.Ids;

public final class UploadListBinding extends UploadListBaseBinding {
    /**
     * Each id gets a slot from 1 to 4; the count of 5 given to mapBindings covers these and the
     * root at slot 0.
     */
    public static final SparseIntArray viewIdMap;
    /**
     * Starts at -1; the constructor sets it to 1.
     */
    public long dirtyFlags = -1L;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(Ids.ibBack, 1);
        viewIdMap.put(Ids.tvPhotoLbl, 2);
        viewIdMap.put(Ids.rvUploadList, 3);
        viewIdMap.put(Ids.tvDone, 4);
    }

    public UploadListBinding(@NonNull View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 5, null, viewIdMap));
    }

    // Maps the views once and hands them to the base binding
    private UploadListBinding(View view, Object[] bindings) {
        // The casts must match the view types in the layout, or construction throws
        // ClassCastException.
        super(view, (AppCompatImageView) bindings[1], (RecyclerView) bindings[3], (AppCompatTextView) bindings[4]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Ties this binding to the root view.
        this.setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        // Schedules the first pass, which only resets the flags to 0.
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
     * Marks the binding dirty again; the next pass clears it without touching any view.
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
