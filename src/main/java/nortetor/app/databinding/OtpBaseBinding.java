/*
 * Holds the views of the one-time-code screen as final fields, set once by the constructor,
 * together with the view model that subclasses receive through setViewModel. Four
 * PasteDetectEditText fields hold the code digits, one box per digit, so the code length shown is
 * fixed by these fields. A concrete subclass maps the layout and passes the views in parameter
 * order, and same-typed parameters swapped by mistake would still compile.
 */
package nortetor.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import nortetor.app.view.PasteDetectEditText;
import nortetor.app.viewmodel.login.LoginOtpViewModel;

public abstract class OtpBaseBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout otpRootLayout;
    /**
     * The first of four separate digit boxes; code that reads the whole entry has to combine all
     * four fields.
     */
    @NonNull
    public final PasteDetectEditText firstDigitInput;
    @NonNull
    public final PasteDetectEditText secondDigitInput;
    @NonNull
    public final PasteDetectEditText thirdDigitInput;
    @NonNull
    public final PasteDetectEditText fourthDigitInput;
    @NonNull
    public final FrameLayout submitButton;
    @NonNull
    public final AppCompatImageView backArrow;
    @NonNull
    public final AppCompatImageView closeButton;
    @NonNull
    public final RelativeLayout headerRow;
    @NonNull
    public final AppCompatTextView countdownText;
    @NonNull
    public final AppCompatTextView otpExpiredText;
    @NonNull
    public final AppCompatTextView tvNumberText;
    @NonNull
    public final LinearLayout otpContainer;
    @NonNull
    public final AppCompatTextView languageHint;

    /**
     * Null until setViewModel stores a model, so any handler that reads it must allow for null.
     */
    public LoginOtpViewModel viewModel;

    /**
     * Takes the views in the order the fields are declared and stores them without checks.
     */
    public OtpBaseBinding(View view, ConstraintLayout otpRootLayout, PasteDetectEditText firstDigitInput, PasteDetectEditText secondDigitInput, PasteDetectEditText thirdDigitInput, PasteDetectEditText fourthDigitInput, FrameLayout submitButton, AppCompatImageView backArrow, AppCompatImageView closeButton, RelativeLayout headerRow, AppCompatTextView countdownText, AppCompatTextView otpExpiredText, AppCompatTextView tvNumberText, LinearLayout otpContainer, AppCompatTextView languageHint) {
        // Reserves 4 local field slots, the number of observable fields a subclass can track and
        // receive through onFieldChange.
        super(null, view, 4);
        this.otpRootLayout = otpRootLayout;
        this.firstDigitInput = firstDigitInput;
        this.secondDigitInput = secondDigitInput;
        this.thirdDigitInput = thirdDigitInput;
        this.fourthDigitInput = fourthDigitInput;
        this.submitButton = submitButton;
        this.backArrow = backArrow;
        this.closeButton = closeButton;
        this.headerRow = headerRow;
        this.countdownText = countdownText;
        this.otpExpiredText = otpExpiredText;
        this.tvNumberText = tvNumberText;
        this.otpContainer = otpContainer;
        this.languageHint = languageHint;
    }

    /**
     * Each concrete binding defines how a new model is stored and which views it refreshes.
     */
    public abstract void setViewModel(LoginOtpViewModel viewModel);
}
