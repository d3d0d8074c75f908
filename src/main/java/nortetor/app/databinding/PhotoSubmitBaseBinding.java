/*
 * Holds the photo submit layout's submit frame, photo grid, back button and avatar image as final
 * fields with no view model. The concrete binding maps the layout and passes these four views in.
 */
package nortetor.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class PhotoSubmitBaseBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout submitBtnLayout;
    @NonNull
    public final GridView photoGridView;
    @NonNull
    public final AppCompatImageView backButton;
    @NonNull
    public final AppCompatImageView avatarImage;

    public PhotoSubmitBaseBinding(View view, FrameLayout submitBtnLayout, GridView photoGridView, AppCompatImageView backButton, AppCompatImageView avatarImage) {
        // Reserves no local field slots, since this binding observes no fields.
        super(null, view, 0);
        this.submitBtnLayout = submitBtnLayout;
        this.photoGridView = photoGridView;
        this.backButton = backButton;
        this.avatarImage = avatarImage;
    }
}
