/*
 * Holds the photo picker's container, grid, back button, loader and three labels as final fields,
 * plus the ChoosePhotoViewModel that subclasses receive through setViewModel. The concrete binding
 * passes in the mapped views, and reads the model when the container is clicked.
 */
package nortetor.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import nortetor.app.viewmodel.photo.ChoosePhotoViewModel;

public abstract class PhotoPickerBaseBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout photoContainer;
    @NonNull
    public final GridView photoGrid;
    @NonNull
    public final AppCompatImageView backButton;
    @NonNull
    public final ProgressBar loader;
    @NonNull
    public final AppCompatTextView chooseLabel;
    @NonNull
    public final AppCompatTextView moreThanOneLabel;
    @NonNull
    public final AppCompatTextView uploadLabel;

    /**
     * Stays null until setViewModel is called; click handling that reads it must cope with null.
     */
    public ChoosePhotoViewModel viewModel;

    public PhotoPickerBaseBinding(View view, FrameLayout photoContainer, GridView photoGrid, AppCompatImageView backButton, ProgressBar loader, AppCompatTextView chooseLabel, AppCompatTextView moreThanOneLabel, AppCompatTextView uploadLabel) {
        // Reserves no local field slots, so no observable field of the model is tracked for
        // rebinding.
        super(null, view, 0);
        this.photoContainer = photoContainer;
        this.photoGrid = photoGrid;
        this.backButton = backButton;
        this.loader = loader;
        this.chooseLabel = chooseLabel;
        this.moreThanOneLabel = moreThanOneLabel;
        this.uploadLabel = uploadLabel;
    }

    /**
     * Each concrete binding decides what storing a new model marks dirty and rebinds.
     */
    public abstract void setViewModel(ChoosePhotoViewModel viewModel);
}
