/*
 * Binds the photo submit layout, which has no variables. The constructor maps 7 slots from the
 * layout, with slot 0 as the root, and passes slots 6, 5, 1 and 4 to the base binding. dirtyFlags
 * is set to 1 by the constructor and by invalidateAll and cleared by executeBindings, and
 * hasPendingBindings reads it.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

public final class PhotoSubmitBinding extends PhotoSubmitBaseBinding {
    /**
     * Gives each id its slot in the mapped array; the count of 7 passed to mapBindings must stay
     * one above the highest slot here.
     */
    public static final SparseIntArray viewIdMap;
    /**
     * Starts at -1; the constructor replaces it with 1.
     */
    public long dirtyFlags = -1L;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(Ids.ibBack, 1);
        viewIdMap.put(Ids.tvChoosePhotoLbl, 2);
        viewIdMap.put(Ids.cnslPhoto, 3);
        viewIdMap.put(Ids.ivAvatar, 4);
        viewIdMap.put(Ids.gvPhotos, 5);
        viewIdMap.put(Ids.flSubmit, 6);
    }

    public PhotoSubmitBinding(@NonNull View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 7, null, viewIdMap));
    }

    // Maps the views once and hands them to the base binding
    private PhotoSubmitBinding(View view, Object[] bindings) {
        // Slots go in parameter order: 6 is the submit frame, 5 the grid, 1 the back button and 4
        // the avatar; a wrong type fails with ClassCastException.
        super(view, (FrameLayout) bindings[6], (GridView) bindings[5], (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[4]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Records this binding on the root view, so the binding can be looked up from that view.
        this.setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        // Schedules the first pass; until it runs, hasPendingBindings returns true.
        this.requestRebind();
    }

    /**
     * No expressions exist, so a pass only clears the flags under the lock.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    /**
     * Marks the binding dirty and schedules a pass that only clears the mark again.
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
     * Returns false, because no observable field is registered to change.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
