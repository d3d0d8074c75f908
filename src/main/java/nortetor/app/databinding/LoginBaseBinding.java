/*
 * Holds the login layout's views as final fields, and a view model that concrete subclasses
 * receive through setViewModel. A subclass maps the views from the layout and passes them to the
 * constructor in parameter order. Several parameters share a type, so swapping two of them still
 * compiles but wires the wrong view.
 */
package nortetor.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import nortetor.app.viewmodel.login.LoginViewModel;

public abstract class LoginBaseBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView countryList;
    @NonNull
    public final TextView welcomeTitle;
    @NonNull
    public final RelativeLayout topRow;
    @NonNull
    public final ImageView brandLogo;
    @NonNull
    public final AppCompatEditText phoneNumberInput;
    @NonNull
    public final FrameLayout submitButton;
    @NonNull
    public final AppCompatImageView leftThumbnail;
    @NonNull
    public final AppCompatImageView rightThumbnail;
    @NonNull
    public final CardView carrierCard;
    @NonNull
    public final TextView subtitleLabel;
    @NonNull
    public final AppCompatTextView firstLabel;
    @NonNull
    public final AppCompatTextView secondLabel;
    @NonNull
    public final AppCompatTextView thirdLabel;
    @NonNull
    public final AppCompatEditText countryCodeInput;

    /**
     * Holds the model given to setViewModel; it stays null until a model is set, so code that
     * reads it must handle null.
     */
    public LoginViewModel viewModel;

    /**
     * Stores each view exactly as it is given; nothing here checks for null despite the
     * annotations on the fields.
     */
    public LoginBaseBinding(View view, RecyclerView countryList, TextView welcomeTitle, RelativeLayout topRow, ImageView brandLogo, AppCompatEditText phoneNumberInput, FrameLayout submitButton, AppCompatImageView leftThumbnail, AppCompatImageView rightThumbnail, CardView carrierCard, TextView subtitleLabel, AppCompatTextView firstLabel, AppCompatTextView secondLabel, AppCompatTextView thirdLabel, AppCompatEditText countryCodeInput) {
        // Passes no binding component and reserves 2 local field slots, which are the observable
        // fields a subclass can track through onFieldChange.
        super(null, view, 2);
        this.countryList = countryList;
        this.welcomeTitle = welcomeTitle;
        this.topRow = topRow;
        this.brandLogo = brandLogo;
        this.phoneNumberInput = phoneNumberInput;
        this.submitButton = submitButton;
        this.leftThumbnail = leftThumbnail;
        this.rightThumbnail = rightThumbnail;
        this.carrierCard = carrierCard;
        this.subtitleLabel = subtitleLabel;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.countryCodeInput = countryCodeInput;
    }

    /**
     * Declared abstract so that each concrete binding defines how the model reaches its views and
     * what the model refreshes.
     */
    public abstract void setViewModel(LoginViewModel viewModel);
}
