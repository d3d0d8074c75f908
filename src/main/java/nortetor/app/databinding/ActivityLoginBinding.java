/*
 * Keeps the login screen and its LoginViewModel in step through a bitmask. setViewModel,
 * invalidateAll and onFieldChange set bits under the instance lock and request a rebind;
 * executeBindings then takes and clears the mask and pushes only the affected values into the
 * inputs. Typed text flows back through the two inverse listeners, and the submit callback is
 * attached on the first bind. The view model is read from the inherited viewModel field, which
 * stays null until set.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import nortetor.app.Ids;
import nortetor.app.generated.callback.PositionClickCallback;
import nortetor.app.viewmodel.login.LoginViewModel;

/**
 * Binds the login layout. The phone number and country code inputs are bound both ways to the view
 * model's mobileNumber and countryCode, and a click on the submit button asks the view model for an
 * OTP. Dirty bits: 0x1 mobileNumber, 0x2 countryCode, 0x4 view model, 0x8 first bind.
 */
public final class ActivityLoginBinding extends LoginBaseBinding implements PositionClickCallback.ClickHandler {
    /**
     * Maps layout ids to slots 1 to 14 in the bindings array; slot 0 is the LinearLayout root.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * Starts with every bit set, but invalidateAll in the constructor replaces it with the
     * first-bind bit alone.
     */
    public long dirtyFlags = -1L;
    /**
     * Created with position 1; onPositionClick ignores the position it gets.
     */
    public final PositionClickCallback submitCallback;

    static {
        viewIds.put(Ids.cc_recyclerview, 1);
        viewIds.put(Ids.heading, 2);
        viewIds.put(Ids.drop_down, 3);
        viewIds.put(Ids.down_icon, 4);
        viewIds.put(Ids.etMobileNo, 5);
        viewIds.put(Ids.flSubmit, 6);
        viewIds.put(Ids.ibBack, 7);
        viewIds.put(Ids.ivChangeLang, 8);
        viewIds.put(Ids.recycler_card, 9);
        viewIds.put(Ids.tvEnterMobileLbl, 10);
        viewIds.put(Ids.textView, 11);
        viewIds.put(Ids.tvMobileError, 12);
        viewIds.put(Ids.tvCountryNameError, 13);
        viewIds.put(Ids.contry_name, 14);
    }

    /** Writes the typed phone number back to the view model. */
    private final InverseBindingListener phoneNumberChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the field once, so the null check and the call use the same model.
            LoginViewModel model = viewModel;
            if (model != null) {
                // Setting the field notifies this binding through the registration made in
                // executeBindings; TextViewBindingAdapter.setText then skips the identical text,
                // so typing does not loop.
                model.getMobileNumber().set(TextViewBindingAdapter.getTextString(phoneNumberInput));
            }
        }
    };

    /** Writes the country code text back to the view model. */
    private final InverseBindingListener countryCodeChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            LoginViewModel model = viewModel;
            if (model != null) {
                model.getCountryCode().set(TextViewBindingAdapter.getTextString(countryCodeInput));
            }
        }
    };

    public ActivityLoginBinding(@NonNull View view) {
        // 15 slots: the root at 0 plus the fourteen ids in viewIds.
        this(view, ViewDataBinding.mapBindings(null, view, 15, null, viewIds));
    }

    private ActivityLoginBinding(View view, Object[] bindings) {
        // The casts follow the superclass constructor's parameter order, and each must match the
        // view's class in the layout.
        super(view, (RecyclerView) bindings[1], (TextView) bindings[2], (RelativeLayout) bindings[3], (ImageView) bindings[4], (AppCompatEditText) bindings[5], (FrameLayout) bindings[6], (AppCompatImageView) bindings[7], (AppCompatImageView) bindings[8], (CardView) bindings[9], (TextView) bindings[10], (AppCompatTextView) bindings[11], (AppCompatTextView) bindings[12], (AppCompatTextView) bindings[13], (AppCompatEditText) bindings[14]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(view);
        // Created before invalidateAll, whose requested first bind attaches it to the submit
        // button.
        submitCallback = new PositionClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void onPositionClick(int position) {
        LoginViewModel model = viewModel;
        if (model != null) {
            // A click before any view model is set does nothing.
            model.requestLoginOtp();
        }
    }

    @Override
    public void setViewModel(LoginViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Locked because executeBindings reads and clears the mask under the same lock, so a
            // bit set during a bind is not lost.
            dirtyFlags |= 0x4L;
        }
        // requestRebind schedules executeBindings, which re-reads both fields from the new model.
        notifyChange();
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing: the first-bind bit alone still refreshes both inputs,
            // since the masks 0xd and 0xe both include 0x8.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change waits to be bound, including right after construction.
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable can be set by id, so the view model reaches this binding only through
        // setViewModel.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is mobileNumber and 1 is countryCode; field id 0 stands for any change.
        if (fieldId != 0 || localFieldId > 1) {
            // Other local fields and specific property ids are ignored; returning false requests
            // no rebind.
            return false;
        }
        synchronized (this) {
            // E.g. a change in countryCode, local field 1, sets bit 0x2.
            dirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Taking and zeroing the mask in one locked step means changes made during the bind
            // set fresh bits for the next pass.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        LoginViewModel model = viewModel;
        String mobileNumber = null;
        String countryCode = null;
        // 0xd covers mobileNumber 0x1, the view model 0x4 and first bind 0x8; e.g. flags of 0x2
        // skip this block.
        if ((flags & 0xdL) != 0L) {
            ObservableField<String> field = model != null ? model.getMobileNumber() : null;
            // Moves registration slot 0 to the current model's field, or clears it when the model
            // is null, in which case the input gets null text.
            updateRegistration(0, field);
            if (field != null) {
                mobileNumber = field.get();
            }
            TextViewBindingAdapter.setText(phoneNumberInput, mobileNumber);
        }
        // 0xe covers countryCode 0x2, the view model and first bind.
        if ((flags & 0xeL) != 0L) {
            ObservableField<String> field = model != null ? model.getCountryCode() : null;
            updateRegistration(1, field);
            if (field != null) {
                countryCode = field.get();
            }
            TextViewBindingAdapter.setText(countryCodeInput, countryCode);
        }
        // Watchers and the click listener are attached only on the first bind, so later rebinds do
        // not stack them.
        if ((flags & 0x8L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(phoneNumberInput, null, null, null, phoneNumberChanged);
            TextViewBindingAdapter.setTextWatcher(countryCodeInput, null, null, null, countryCodeChanged);
            submitButton.setOnClickListener(submitCallback);
        }
    }
}
