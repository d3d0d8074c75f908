/*
 * Binds the views of one layout into final fields. The public constructor has
 * ViewDataBinding.mapBindings walk the view tree and fill an array indexed by viewIds; the private
 * one casts each slot to its field, clears the root's tag, tags the root and invalidates so a
 * first bind runs.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

/**
 * Binds the activity_add_photo_full_image layout: the photo shown full size, the submit button and
 * the back button.
 */
public final class ActivityAddPhotoFullImageBinding extends PlainBinding {
    /**
     * Maps each layout id to its slot in the bindings array; slot 0 is the FrameLayout root, so
     * mapped views use slots 1 to 3.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    @NonNull
    public final ImageView ivPhotoView;
    @NonNull
    public final AppCompatTextView tvsubmit;
    @NonNull
    public final AppCompatImageView ibBack;

    static {
        viewIds.put(Ids.ivPhotoView, 1);
        viewIds.put(Ids.tvsubmit, 2);
        viewIds.put(Ids.ibBack, 3);
    }

    public ActivityAddPhotoFullImageBinding(@NonNull View view) {
        // 4 is the array size: the root plus the three mapped views.
        this(view, ViewDataBinding.mapBindings(null, view, 4, null, viewIds));
    }

    private ActivityAddPhotoFullImageBinding(View view, Object[] bindings) {
        super(view);
        // Each cast must match the view's class in the layout, or construction throws
        // ClassCastException.
        ivPhotoView = (ImageView) bindings[1];
        tvsubmit = (AppCompatTextView) bindings[2];
        ibBack = (AppCompatImageView) bindings[3];
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
