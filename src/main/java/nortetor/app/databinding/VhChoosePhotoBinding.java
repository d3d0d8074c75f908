/*
 * Gives typed access to one photo cell after inflation. viewIds, filled once when the class loads,
 * tells mapBindings which slot each id goes to. The private constructor casts the slots, clears
 * the FrameLayout root's tag, stores the binding on the root and marks it dirty.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

/**
 * Binds the vh_choose_photo layout: one photo of the grid and its selection mark.
 */
public final class VhChoosePhotoBinding extends PlainBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    @NonNull
    public final ImageView ivPhoto;
    @NonNull
    public final ImageView ivSelection;

    static {
        viewIds.put(Ids.ivPhoto, 1);
        viewIds.put(Ids.ivSelection, 2);
    }

    public VhChoosePhotoBinding(@NonNull View view) {
        // Slot count 3: the root plus the two ids.
        this(view, ViewDataBinding.mapBindings(null, view, 3, null, viewIds));
    }

    private VhChoosePhotoBinding(View view, Object[] bindings) {
        super(view);
        ivPhoto = (ImageView) bindings[1];
        ivSelection = (ImageView) bindings[2];
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
