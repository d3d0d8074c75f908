/*
 * Gives typed access to a gallery folder tile's views after inflation. viewsWithIds, filled when
 * the class loads, tells mapBindings which slot each of its six ids takes. The private constructor
 * casts slots 0 to 6, keeps the root as rootLayout, stores the binding on it and marks it dirty
 * for PlainBinding's rebind.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

/**
 * Binds one folder tile of the gallery: cover, bottom border, name, photo count and the overlay
 * that marks the last tile. Slot 0 is the root; slot 6, the overlay's label, is cast but not kept.
 */
public final class VhGalleryFoldersBinding extends PlainBinding {
    /**
     * Named viewsWithIds here where the other bindings use viewIds, but it plays the same role.
     */
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatImageView pImage;
    @NonNull
    public final AppCompatImageView pBorder;
    @NonNull
    public final AppCompatTextView name;
    @NonNull
    public final AppCompatTextView count;
    @NonNull
    public final ConstraintLayout transparentView;

    static {
        // The same ids appear in VhGalleryAlbumBinding with other slot numbers: ivPhoto is 1 here
        // and 5 there. Slot numbers only matter within one class.
        viewsWithIds.put(Ids.ivPhoto, 1);
        viewsWithIds.put(Ids.ivShadow, 2);
        viewsWithIds.put(Ids.tvFolderName, 3);
        viewsWithIds.put(Ids.tvPhotoCount, 4);
        viewsWithIds.put(Ids.cnslMoreFolders, 5);
        viewsWithIds.put(Ids.tvMoreLbl, 6);
    }

    public VhGalleryFoldersBinding(@NonNull View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 7, null, viewsWithIds));
    }

    private VhGalleryFoldersBinding(View view, Object[] bindings) {
        super(view);
        rootLayout = (ConstraintLayout) bindings[0];
        pImage = (AppCompatImageView) bindings[1];
        pBorder = (AppCompatImageView) bindings[2];
        name = (AppCompatTextView) bindings[3];
        count = (AppCompatTextView) bindings[4];
        transparentView = (ConstraintLayout) bindings[5];
        AppCompatTextView moreLabel = (AppCompatTextView) bindings[6];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
