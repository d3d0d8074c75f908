/*
 * Holds the upload screen's views as final fields: three layout sections, five icons, a progress
 * bar, an upload list and five labels, plus the PhotoUploadViewModel that subclasses receive
 * through setViewModel. A concrete binding maps the layout and passes the views in parameter
 * order. Fifteen views follow the root view, and the many same-typed parameters mean a swapped
 * pair still compiles, so the order is the only guard.
 */
package nortetor.app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import nortetor.app.viewmodel.photo.PhotoUploadViewModel;

public abstract class PhotoUploadBaseBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final ConstraintLayout bodyLayout;
    @NonNull
    public final ConstraintLayout footerLayout;

    /**
     * firstIcon to fifthIcon are separate fields with no shared list, so code that treats them as
     * a row must name each one.
     */
    @NonNull
    public final AppCompatImageView firstIcon;
    @NonNull
    public final AppCompatImageView secondIcon;
    @NonNull
    public final AppCompatImageView thirdIcon;
    @NonNull
    public final AppCompatImageView fourthIcon;
    @NonNull
    public final AppCompatImageView fifthIcon;

    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView uploadList;
    /**
     * firstLabel to fifthLabel are five separate fields; their order in the parameter list decides
     * which view each one gets.
     */
    @NonNull
    public final AppCompatTextView firstLabel;
    @NonNull
    public final AppCompatTextView secondLabel;
    @NonNull
    public final AppCompatTextView thirdLabel;
    @NonNull
    public final AppCompatTextView fourthLabel;
    @NonNull
    public final AppCompatTextView fifthLabel;

    /**
     * Null until setViewModel stores a model.
     */
    public PhotoUploadViewModel viewModel;

    /**
     * Stores each view as passed; nothing checks for null.
     */
    public PhotoUploadBaseBinding(View view, ConstraintLayout headerLayout, ConstraintLayout bodyLayout, ConstraintLayout footerLayout, AppCompatImageView firstIcon, AppCompatImageView secondIcon, AppCompatImageView thirdIcon, AppCompatImageView fourthIcon, AppCompatImageView fifthIcon, ProgressBar progressBar, RecyclerView uploadList, AppCompatTextView firstLabel, AppCompatTextView secondLabel, AppCompatTextView thirdLabel, AppCompatTextView fourthLabel, AppCompatTextView fifthLabel) {
        // Reserves no local field slots, so no observable field of the model triggers a rebind.
        super(null, view, 0);
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;

        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;

        this.progressBar = progressBar;
        this.uploadList = uploadList;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
    }

    /**
     * Each concrete binding defines how the model is stored and what a change rebinds.
     */
    public abstract void setViewModel(PhotoUploadViewModel viewModel);
}
