/*
 * Binds the photo-source layout into five final view fields. The public constructor has
 * mapBindings fill a six-slot array using viewIds; the private one casts slots 1 to 5 to their
 * fields, clears the tag of the ConstraintLayout root in slot 0, tags the root and invalidates so
 * a first bind runs.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import nortetor.app.Ids;

/**
 * Binds the activity_choose_photos_from layout: the photo folders, the camera and WhatsApp
 * choices, the link to the full gallery and the close button.
 */
public final class ActivityChoosePhotosFromBinding extends PlainBinding {
    /**
     * Shared by all instances and filled once in the static block; its slot numbers must match the
     * indices the private constructor reads.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    @NonNull
    public final RecyclerView rvPhotoFolders;
    @NonNull
    public final ConstraintLayout cnslFromCamera;
    @NonNull
    public final ConstraintLayout cnslFromWhatsApp;
    @NonNull
    public final TextView tvViewGallery;
    @NonNull
    public final ImageView ivClose;

    static {
        viewIds.put(Ids.rvPhotoFolders, 1);
        viewIds.put(Ids.cnslFromCamera, 2);
        viewIds.put(Ids.cnslFromWhatsApp, 3);
        viewIds.put(Ids.tvViewGallery, 4);
        viewIds.put(Ids.ivClose, 5);
    }

    public ActivityChoosePhotosFromBinding(@NonNull View view) {
        // 6 is the root slot plus the five mapped ids.
        this(view, ViewDataBinding.mapBindings(null, view, 6, null, viewIds));
    }

    private ActivityChoosePhotosFromBinding(View view, Object[] bindings) {
        super(view);
        // A cast that does not match the layout's view class throws ClassCastException during
        // construction.
        rvPhotoFolders = (RecyclerView) bindings[1];
        cnslFromCamera = (ConstraintLayout) bindings[2];
        cnslFromWhatsApp = (ConstraintLayout) bindings[3];
        tvViewGallery = (TextView) bindings[4];
        ivClose = (ImageView) bindings[5];
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
