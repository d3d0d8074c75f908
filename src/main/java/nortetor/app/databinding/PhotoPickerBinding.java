/*
 * Binds the photo picker layout and routes clicks on the photo container to the view model's
 * upload action. The constructor maps 8 view slots, passes seven to the base binding, and builds
 * one PositionClickCallback that has this binding as its handler. dirtyFlags uses two bits: bit 2
 * asks for the click listener to be attached, and bit 1 records that a new model was set.
 * executeBindings acts only on bit 2, while onPositionClick reads the current model at click time,
 * so a model swap takes effect without re-attaching the listener.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;
import nortetor.app.generated.callback.PositionClickCallback;
import nortetor.app.viewmodel.photo.ChoosePhotoViewModel;

public final class PhotoPickerBinding extends PhotoPickerBaseBinding implements PositionClickCallback.ClickHandler {
    /**
     * Slot 1 has no entry here: mapBindings fills the slots of views that carry binding
     * expressions from their layout tags, and slot 1 is the container that gets the click
     * listener.
     */
    public static final SparseIntArray viewIdMap;
    /**
     * Starts at -1, so every bit is dirty; the constructor narrows it to 2.
     */
    public long dirtyFlags = -1L;
    /**
     * Created once and reused on every pass that attaches it.
     */
    public final PositionClickCallback clickback0;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(Ids.ibBack, 2);
        viewIdMap.put(Ids.tvChoosePhotoLbl, 3);
        viewIdMap.put(Ids.tvMoreThanOneLbl, 4);
        viewIdMap.put(Ids.pbLoader, 5);
        viewIdMap.put(Ids.gvPhotos, 6);
        viewIdMap.put(Ids.tv_upload, 7);
    }

    public PhotoPickerBinding(@NonNull View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 8, null, viewIdMap));
    }

    // Maps the views once and hands them to the base binding
    private PhotoPickerBinding(View view, Object[] bindings) {
        // Casts slots 1, 6, 2, 5, 3, 4 and 7 in the base constructor's parameter order; a type
        // that does not match the layout throws ClassCastException.
        super(view, (FrameLayout) bindings[1], (GridView) bindings[6], (AppCompatImageView) bindings[2], (ProgressBar) bindings[5], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[7]);
        // Clears the binding tag on the container once mapping no longer needs it.
        this.photoContainer.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.setRootTag(view);
        // Must be built before the flags are set and the rebind requested, because the first pass
        // attaches this field.
        this.clickback0 = new PositionClickCallback(this, 1);
        synchronized (this) {
            // Sets only bit 2, so the first pass attaches the click listener.
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }

    /**
     * Handles a click on the container; sourceId is not read, and with no model set the click does
     * nothing.
     */
    @Override
    public final void onPositionClick(int sourceId) {
        // Copies the field into a local so a concurrent setViewModel cannot change it between the
        // null check and the call.
        ChoosePhotoViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.getListener().onUploadClick();
        }

    }

    /**
     * Snapshots and clears the flags under the lock, then works from the snapshot; flags set after
     * the snapshot remain for the next pass.
     */
    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Example: the constructor leaves flags at 2, so the listener is attached; after
        // setViewModel the flags are 1, and the pass clears them without attaching it again.
        if ((flags & 2L) != 0L) {
            this.photoContainer.setOnClickListener(this.clickback0);
        }

    }

    /**
     * Sets 2, not 3, so a full rebind re-attaches the listener and drops a pending bit 1.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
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

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Stores the model, marks bit 1 while keeping any other pending bit, notifies observers of the
     * binding, and schedules a pass.
     */
    @Override
    public final void setViewModel(ChoosePhotoViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyChange();
        this.requestRebind();
    }
}
