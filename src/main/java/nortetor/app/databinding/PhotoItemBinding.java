package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the photo item layout. Slot 0 is the root FrameLayout and ids take slots 1 to 6, so the
 * array needs 7 slots.
 */
public final class PhotoItemBinding extends PhotoItemBindingBase {
    public long mDirtyFlags = -1L;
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
        this(root, ViewDataBinding.h(root, 7, viewIds));
    }

    // Views are mapped once and handed to the base binding
    private PhotoItemBinding(View root, Object[] bindings) {
        // containerLayout gets slot 5 (camera_layout). photoView, selectionView, shadowView and
        // overlayView get slots 1, 4, 2 and 3.
        super(root, (ConstraintLayout) bindings[5],
                (ImageView) bindings[1], (ImageView) bindings[4], (ImageView) bindings[2],
                (View) bindings[3]);
        // Cast but not kept.
        ImageView cameraIcon = (ImageView) bindings[6];
        ((FrameLayout) bindings[0]).setTag(null);

        k(root);

        synchronized (this) {
            // Only bit 1 is set here, unlike the overlay binding, which uses 2.
            mDirtyFlags = 1L;
        }
        j();
    }
    @Override
    public final void e() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public final boolean f() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean i(Object variable, int variableId, int value) {
        return false;
    }
}
