/*
 * Abstract base holding the merged gallery screen's views as final fields. Unlike the plain
 * bindings beside it, it takes every view as a constructor argument, so a subclass must locate the
 * views and pass them in.
 */
package nortetor.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the merged gallery screen: the album selector, the photo grid with its count and limit
 * warning, the language spinner, the submit button and the upload progress layout.
 */
public abstract class ActivityChooseGalleryMergedBinding extends ViewDataBinding {
    @NonNull
    public final TextView albumName;
    @NonNull
    public final ImageView albumNameArrow;
    @NonNull
    public final ImageView backBtn;
    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final Spinner langSpinner;
    @NonNull
    public final LinearLayout uploadProgress;
    @NonNull
    public final TextView maxLimitWarning;
    @NonNull
    public final TextView photoCountLabel;
    @NonNull
    public final RecyclerView photoGrid;
    @NonNull
    public final ConstraintLayout rootLayout;

    public ActivityChooseGalleryMergedBinding(View view, TextView albumName, ImageView albumNameArrow, ImageView backBtn, Button btnSubmit, Spinner langSpinner, LinearLayout uploadProgress, TextView maxLimitWarning, TextView photoCountLabel, RecyclerView photoGrid, ConstraintLayout rootLayout) {
        // No DataBindingComponent is given, and 0 declares no observable local fields, so nothing
        // is registered for change tracking at this level.
        super(null, view, 0);
        // Views are stored as given with no null checks despite @NonNull, so the caller must pass
        // every view.
        this.albumName = albumName;
        this.albumNameArrow = albumNameArrow;
        this.backBtn = backBtn;
        this.btnSubmit = btnSubmit;
        this.langSpinner = langSpinner;
        this.uploadProgress = uploadProgress;
        this.maxLimitWarning = maxLimitWarning;
        this.photoCountLabel = photoCountLabel;
        this.photoGrid = photoGrid;
        this.rootLayout = rootLayout;
    }
}
