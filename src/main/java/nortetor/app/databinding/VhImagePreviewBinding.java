/*
 * Gives typed access to one upload preview cell after inflation. The public constructor maps three
 * ids into a four-slot array through mapBindings. The private one casts the slots, clears the
 * FrameLayout root's tag, stores the binding on the root and marks it dirty, a mark that
 * PlainBinding's rebind only clears.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.appcompat.widget.AppCompatImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

/**
 * Binds the vh_image_preview layout: one photo of the upload list: the photo, its upload progress
 * and its cancel button.
 */
public final class VhImagePreviewBinding extends PlainBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    @NonNull
    public final ImageView ivPhoto;
    @NonNull
    public final ProgressBar pbHorizontalLoader;
    @NonNull
    public final AppCompatImageView ivCancelUpload;

    static {
        viewIds.put(Ids.ivPhoto, 1);
        viewIds.put(Ids.pbHorizontalLoader, 2);
        viewIds.put(Ids.ivCancelUpload, 3);
    }

    public VhImagePreviewBinding(@NonNull View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 4, null, viewIds));
    }

    private VhImagePreviewBinding(View view, Object[] bindings) {
        super(view);
        ivPhoto = (ImageView) bindings[1];
        // Each cast must match the view type in the layout, ProgressBar here and
        // AppCompatImageView for the cancel button, or construction throws ClassCastException.
        pbHorizontalLoader = (ProgressBar) bindings[2];
        ivCancelUpload = (AppCompatImageView) bindings[3];
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
