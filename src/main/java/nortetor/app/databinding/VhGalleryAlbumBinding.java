/*
 * Gives typed access to an album tile's views once it is inflated. The public constructor maps the
 * six ids of viewIds into a seven-slot array, with slot 0 holding the FrameLayout root. The
 * private one casts each slot into a final field, stores the binding on the root and marks it
 * dirty for PlainBinding.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

/**
 * Binds one tile of the album list: either an album (cover, bottom border, name and photo count)
 * or, in its place, the camera tile.
 */
public final class VhGalleryAlbumBinding extends PlainBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    @NonNull
    public final ConstraintLayout albumLayout;
    @NonNull
    public final ConstraintLayout viewCamera;
    @NonNull
    public final TextView albumName;
    @NonNull
    public final TextView albumCount;
    @NonNull
    public final ImageView albumImgView;
    @NonNull
    public final ImageView albumBottomView;

    static {
        // Both the album and camera containers are mapped for every tile; nothing in this class
        // chooses which one is seen.
        viewIds.put(Ids.cnslAlbum, 1);
        viewIds.put(Ids.cnslCamera, 2);
        viewIds.put(Ids.tvFolderName, 3);
        viewIds.put(Ids.tvPhotoCount, 4);
        // ivPhoto fills albumImgView and ivShadow fills albumBottomView.
        viewIds.put(Ids.ivPhoto, 5);
        viewIds.put(Ids.ivShadow, 6);
    }

    public VhGalleryAlbumBinding(@NonNull View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 7, null, viewIds));
    }

    private VhGalleryAlbumBinding(View view, Object[] bindings) {
        super(view);
        albumLayout = (ConstraintLayout) bindings[1];
        viewCamera = (ConstraintLayout) bindings[2];
        albumName = (TextView) bindings[3];
        albumCount = (TextView) bindings[4];
        albumImgView = (ImageView) bindings[5];
        albumBottomView = (ImageView) bindings[6];
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
