/*
 * Holds the five child views of a photo item as public final fields, so code holding the binding
 * reads them directly; the subclass supplies them from its mapped array.
 */
package nortetor.app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class PhotoItemBindingBase extends ViewDataBinding{
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final ImageView photoView;
    @NonNull
    public final ImageView selectionView;
    @NonNull
    public final ImageView shadowView;
    @NonNull
    public final View overlayView;

    public PhotoItemBindingBase(View view, ConstraintLayout containerLayout,
            ImageView photoView, ImageView selectionView, ImageView shadowView, View overlayView) {
        // Passes no binding component and zero observed local fields, which matches a subclass
        // whose onFieldChange ignores every change.
        super(null, view, 0);

        this.containerLayout = containerLayout;
        this.photoView = photoView;
        this.selectionView = selectionView;
        this.shadowView = shadowView;
        this.overlayView = overlayView;
    }
}
