/*
 * Holds the upload list screen's back button, list and done button as final fields with no view
 * model. The concrete binding maps the layout and passes the three views in order.
 */
package nortetor.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class UploadListBaseBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView backButton;
    @NonNull
    public final RecyclerView uploadList;
    @NonNull
    public final AppCompatTextView doneButton;

    public UploadListBaseBinding(View view, AppCompatImageView backButton, RecyclerView uploadList, AppCompatTextView doneButton) {
        // Reserves no local field slots, so no field change can ever reach onFieldChange.
        super(null, view, 0);
        this.backButton = backButton;
        this.uploadList = uploadList;
        this.doneButton = doneButton;
    }
}
