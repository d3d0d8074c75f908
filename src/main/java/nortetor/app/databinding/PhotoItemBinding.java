/*
 * Binds the photo item layout. mapBindings fills a seven-slot array from the id table, the base
 * binding receives the container, photo, selection, shadow and overlay views, and the root
 * FrameLayout's tag is cleared. A single dirty-flag word starts at -1 and is set to 1 on
 * construction or invalidateAll. executeBindings clears that word and binds nothing, because the
 * layout has no variables.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public final class PhotoItemBinding extends PhotoItemBindingBase {
    public long mDirtyFlags = -1L;
    /**
     * Slot numbers are array positions: 0 is the root and 1 to 6 are the children, hence seven
     * slots in mapBindings.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {

        viewIds.put(nortetor.app.Ids.ivPhoto, 1);
        viewIds.put(nortetor.app.Ids.ivShadow, 2);
        viewIds.put(nortetor.app.Ids.overlayView, 3);
        viewIds.put(nortetor.app.Ids.ivSelection, 4);
        viewIds.put(nortetor.app.Ids.camera_layout, 5);
        viewIds.put(nortetor.app.Ids.camera_icon, 6);
    }

    public PhotoItemBinding(@NonNull View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 7, null, viewIds));
    }

    // Views are mapped once and handed to the base binding
    private PhotoItemBinding(View root, Object[] bindings) {
        // Slots are passed out of id order: 5 (camera_layout) becomes the container, then 1, 4 and
        // 2 go to the photo, selection and shadow images, and 3 goes to the overlay.
        super(root, (ConstraintLayout) bindings[5],
                (ImageView) bindings[1], (ImageView) bindings[4], (ImageView) bindings[2],
                (View) bindings[3]);
        ImageView cameraIcon = (ImageView) bindings[6];
        ((FrameLayout) bindings[0]).setTag(null);

        setRootTag(root);

        // Sets the pending state under the same lock that executeBindings and hasPendingBindings
        // use.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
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
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int value, Object variable, int variableId) {
        return false;
    }
}
