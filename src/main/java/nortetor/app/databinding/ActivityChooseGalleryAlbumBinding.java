/*
 * Binds the gallery album layout into ten final view fields. mapBindings fills an eleven-slot
 * array from viewIds, and the private constructor casts slots 1 to 10 to their fields, clears the
 * tag of the ConstraintLayout root in slot 0, tags the root and invalidates. Each field is set
 * once during construction.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

/**
 * Binds the activity_choose_gallery_album layout: the album grid, the link to the full gallery,
 * the back button and, for ID proofs, the front and back sides with the submit button.
 */
public final class ActivityChooseGalleryAlbumBinding extends PlainBinding {
    /**
     * Keys are layout ids and values the slot each view lands in; a view whose id is not listed
     * here is not bound to any field.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    @NonNull
    public final LinearLayout frontSide;
    @NonNull
    public final LinearLayout backSide;
    @NonNull
    public final ImageView frontImg;
    @NonNull
    public final ImageView backImg;
    @NonNull
    public final TextView frontTxt;
    @NonNull
    public final TextView backTxt;
    @NonNull
    public final FrameLayout flSubmit;
    @NonNull
    public final TextView tvViewGallery;
    @NonNull
    public final AppCompatImageView ibBack;
    @NonNull
    public final GridView gvGallery;

    static {
        viewIds.put(Ids.front_side, 1);
        viewIds.put(Ids.back_side, 2);
        viewIds.put(Ids.front_img, 3);
        viewIds.put(Ids.back_img, 4);
        viewIds.put(Ids.front_txt, 5);
        viewIds.put(Ids.back_txt, 6);
        viewIds.put(Ids.flSubmit, 7);
        viewIds.put(Ids.tvViewGallery, 8);
        viewIds.put(Ids.ibBack, 9);
        viewIds.put(Ids.gvGallery, 10);
    }

    public ActivityChooseGalleryAlbumBinding(@NonNull View view) {
        // 11 is the slot count, the root at 0 plus the ten ids above; it must stay one more than
        // the largest slot in viewIds.
        this(view, ViewDataBinding.mapBindings(null, view, 11, null, viewIds));
    }

    private ActivityChooseGalleryAlbumBinding(View view, Object[] bindings) {
        super(view);
        // Slot numbers here must match those put into viewIds, and each cast must match the view's
        // class in the layout, or construction throws ClassCastException.
        frontSide = (LinearLayout) bindings[1];
        backSide = (LinearLayout) bindings[2];
        frontImg = (ImageView) bindings[3];
        backImg = (ImageView) bindings[4];
        frontTxt = (TextView) bindings[5];
        backTxt = (TextView) bindings[6];
        flSubmit = (FrameLayout) bindings[7];
        tvViewGallery = (TextView) bindings[8];
        ibBack = (AppCompatImageView) bindings[9];
        gvGallery = (GridView) bindings[10];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // setRootTag marks the root so the binding can be found again from the view.
        setRootTag(view);
        invalidateAll();
    }
}
