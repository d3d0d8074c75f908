/*
 * Binds a four-box one-time-code entry screen to a LoginOtpViewModel and routes its clicks.
 * Pending work is kept as bits in mDirtyFlags, which setViewModel, invalidateAll and onFieldChange
 * set under a lock. executeBindings takes and clears those bits, re-reads only the changed digit
 * observables and pushes them into their boxes. Inverse listeners carry typed text the other way,
 * from a box back to its observable. Each click listener is a PositionClickCallback holding a
 * fixed number, and onPositionClick uses that number to open the language dialog, close the
 * screen, submit the code or request a resend.
 */
package nortetor.app.databinding

import android.content.Context
import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.databinding.InverseBindingListener
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import nortetor.app.Ids
import nortetor.app.R
import nortetor.app.Strings
import nortetor.app.Styles
import nortetor.app.common.CommonUtils
import nortetor.app.generated.callback.PositionClickCallback
import nortetor.app.model.AppPrefs
import nortetor.app.model.api.ApiClient
import nortetor.app.model.api.ApiInterface
import nortetor.app.model.api.ApiResponse
import nortetor.app.model.entity.BaseResponse
import nortetor.app.view.LanguageDialogFragment
import nortetor.app.view.PasteDetectEditText
import nortetor.app.viewmodel.login.LoginOtpViewModel
import retrofit2.Call

/**
 * Each bindings slot is cast to a view type, so the indexes here must match the slot numbers in
 * sViewsWithIds and in the layout's binding tags, or the casts fail at construction.
 */
class LoginOtpVerifyBindingImpl private constructor(view: android.view.View, bindings: Array<Any?>) : OtpBaseBinding(view, bindings[9] as ConstraintLayout, bindings[3] as PasteDetectEditText, bindings[4] as PasteDetectEditText, bindings[5] as PasteDetectEditText, bindings[6] as PasteDetectEditText, bindings[7] as FrameLayout, bindings[2] as AppCompatImageView, bindings[1] as AppCompatImageView, bindings[8] as RelativeLayout, bindings[10] as AppCompatTextView, bindings[14] as AppCompatTextView, bindings[11] as AppCompatTextView, bindings[12] as LinearLayout, bindings[16] as AppCompatTextView), PositionClickCallback.ClickHandler {
  /**
   * Each listener reads one input box and writes it into one observable of the view model, using
   * the same reversed box-to-digit pairing as executeBindings.
   */
  val digit1InverseBindingAdapter: InverseBindingListener
  val digit2InverseBindingAdapter: InverseBindingListener
  val digit3InverseBindingAdapter: InverseBindingListener
  val digit4InverseBindingAdapter: InverseBindingListener
  /**
   * The number given to each callback in init picks its branch in onPositionClick: resend 4, back
   * 2, submit 3, language 1.
   */
  val resendCallback: PositionClickCallback
  val backCallback: PositionClickCallback
  val submitCallback: PositionClickCallback
  val languageCallback: PositionClickCallback
  /**
   * Bits: 0x1 to 0x8 are otpDigit1 to otpDigit4, 0x10 is the view model and 0x20 is a full rebind.
   * The starting value of -1 has every bit set, and init replaces it with 32.
   */
  var mDirtyFlags: Long = -1

  /**
   * Seventeen view slots. sViewsWithIds gives the slot for views that are found by id rather than by
   * binding tag.
   */
  constructor(view: View) : this(view, ViewDataBinding.mapBindings(null, view, 17, null, sViewsWithIds))

  /**
   * Bit 0x10 is part of every digit mask, so a new view model makes all four digit blocks
   * re-register and re-read. Click listeners are not set up again, because that needs 0x20.
   */
  override fun setViewModel(viewModel: LoginOtpViewModel?) {
    this.viewModel = viewModel
    synchronized(this) {
      mDirtyFlags = mDirtyFlags or 16
    }
    notifyChange()
    requestRebind()
  }

  /**
   * Any set bit, including one set while executeBindings is running, counts as pending.
   */
  override fun hasPendingBindings(): Boolean {
    synchronized(this) {
      return if (mDirtyFlags != 0L) {
        true
      } else false
    }
  }

  /**
   * Assigning 32 clears the other bits, but 0x20 is in every mask, so the next pass redoes
   * everything, including the text watchers and click listeners.
   */
  override fun invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 32
    }
    requestRebind()
  }

  /**
   * Returning false tells the caller that no variable was accepted for any id.
   */
  override fun setVariable(variableId: Int, variable: Any?): Boolean {
    // The view model is set through setViewModel, not by id.
    return false
  }

  /**
   * Every branch does nothing while the view model is null, and numbers other than 1 to 4 are
   * ignored.
   */
  override fun onPositionClick(position: Int) {
    when (position) {
        1 -> {
          val vm = viewModel
          if (vm != null) {
            val activity = vm.activity
            val dialog = LanguageDialogFragment()
            dialog.setStyle(DialogFragment.STYLE_NORMAL, Styles.CustomBottomSheetDialogTheme)
            // The activity is both the dialog's listener and its host, and the dialog is shown on
            // the activity's fragment manager.
            dialog.listener = activity
            dialog.mActivity = activity
            dialog.show(activity.supportFragmentManager, "ChangeLang")
          }
        }
        2 -> {
          val vm = viewModel
          if (vm != null) {
            vm.activity.finish()
          }
        }
        3 -> {
          val vm = viewModel
          if (vm != null) {
            vm.submitOtp()
          }
        }
        4 -> {
          val vm = viewModel
          if (vm != null) {
            val context: Context = vm.activity
            // Without a validated connection the tap does nothing, and no message is shown.
            if (CommonUtils.AppUtils.isInternetValidated(context)) {
              // Resend only while the allowed number of resends is not used up
              if (vm.resendLimit!! > vm.otpSendCount) {
                // The preferences are initialised with this context before each read.
                AppPrefs.instance.init(context)
                val matriId = AppPrefs.get("", "MatriId").toString()
                val params = CommonUtils.AppUtils.buildRequestParams(context)
                params.put("ID", matriId)
                AppPrefs.instance.init(context)
                params.put("MOBILENO", AppPrefs.get("", "MobileNo").toString())
                AppPrefs.instance.init(context)
                params.put("MCODE", AppPrefs.get("", CommonUtils.COUNTRY_CODE_KEY).toString())
                // The busy state and a placeholder response for request code 3 are set before the
                // call starts.
                vm.submitting = true
                // Request code 3 here must match the code passed to callApi, so the
                // response is routed to the same request.
                vm.responseLiveData.value = ApiResponse(0, null, "", 3, "")
                val apiInterface: ApiInterface? = vm.apiService
                val call: Call<BaseResponse>? = apiInterface?.resendLoginOTP(params)
                if (call != null) {
                  ApiClient.getInstance().callApi(call, vm, 3, context)
                }
                // The count goes up on every attempt that passes the limit check, whether or not
                // apiService produced a call.
                vm.otpSendCount++
              } else {
                Toast.makeText(context, CommonUtils.AppUtils.fromHtml(context.getString(Strings.max_otp_reached)), Toast.LENGTH_SHORT).show()
              }
            }
          }
        }
    }
  }

  /**
   * localFieldId is the slot given to updateRegistration in executeBindings: 0 to 3 for otpDigit1
   * to otpDigit4. Returning true asks the framework to rebind.
   */
  override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
    when (localFieldId) {
        0 -> {
          return onDigit1Changed(fieldId)
        }
        1 -> {
          return onDigit2Changed(fieldId)
        }
        2 -> {
          return onDigit3Changed(fieldId)
        }
        3 -> {
          // Field id 0 stands for a change of all properties
          if (fieldId != 0) {
            return false
          }
          synchronized(this) {
            // Slot 3 is otpDigit4, so it sets bit 0x8, the same bit that the 0x38 checks test.
            mDirtyFlags = mDirtyFlags or 0x8L
          }
          return true
        }
    }
    return false
  }

  /**
   * Only a whole-object change, field id 0, sets bit 0x1. Any other property id is ignored and
   * false is returned.
   */
  fun onDigit1Changed(fieldId: Int): Boolean {
    if (fieldId != 0) {
      return false
    }
    synchronized(this) {
      mDirtyFlags = mDirtyFlags or 0x1L
    }
    return true
  }

  fun onDigit2Changed(fieldId: Int): Boolean {
    if (fieldId != 0) {
      return false
    }
    synchronized(this) {
      mDirtyFlags = mDirtyFlags or 0x2L
    }
    return true
  }

  fun onDigit3Changed(fieldId: Int): Boolean {
    if (fieldId != 0) {
      return false
    }
    synchronized(this) {
      mDirtyFlags = mDirtyFlags or 0x4L
    }
    return true
  }

  /**
   * The flags are copied and cleared under the lock, so changes that arrive during this pass set
   * new bits and lead to another pass, not lost updates.
   */
  override fun executeBindings() {
    var digit1: String? = null
    var digit2: String? = null
    var digit3: String? = null
    var digit4: String? = null
    val dirtyFlags: Long
    synchronized(this) {
      dirtyFlags = mDirtyFlags
      mDirtyFlags = 0
    }
    val viewModel: LoginOtpViewModel? = this@LoginOtpVerifyBindingImpl.viewModel
    // 0x3f covers all six bits. If none is set, no observable is read, and the later checks also
    // fail.
    if (dirtyFlags and 0x3fL != 0L) {
      // 0x31 is otpDigit1, the view model or a full rebind. Example: setViewModel sets 0x10, and
      // 0x10 and 0x31 is non-zero, so this block runs.
      if (dirtyFlags and 0x31L != 0L) {
        var digit1LiveData: ObservableField<String>? = null
        if (viewModel != null) {
          digit1LiveData = viewModel.otpDigit1
        }
        // With a null view model, slot 0 is registered with null, so it stops listening, and
        // digit1 stays null, which is then written into the box.
        updateRegistration(0, digit1LiveData)
        if (digit1LiveData != null) {
          digit1 = digit1LiveData.get()
        }
      }
      if (dirtyFlags and 0x32L != 0L) {
        var digit2LiveData: ObservableField<String>? = null
        if (viewModel != null) {
          digit2LiveData = viewModel.otpDigit2
        }
        updateRegistration(1, digit2LiveData)
        if (digit2LiveData != null) {
          digit2 = digit2LiveData.get()
        }
      }
      if (dirtyFlags and 0x34L != 0L) {
        var digit3LiveData: ObservableField<String>? = null
        if (viewModel != null) {
          digit3LiveData = viewModel.otpDigit3
        }
        updateRegistration(2, digit3LiveData)
        if (digit3LiveData != null) {
          digit3 = digit3LiveData.get()
        }
      }
      if (dirtyFlags and 0x38L != 0L) {
        var digit4LiveData: ObservableField<String>? = null
        if (viewModel != null) {
          digit4LiveData = viewModel.otpDigit4
        }
        updateRegistration(3, digit4LiveData)
        if (digit4LiveData != null) {
          digit4 = digit4LiveData.get()
        }
      }
    }
    if (dirtyFlags and 0x38L != 0L) {
      // Each on-screen box is paired in reverse with a view model field: firstDigitInput shows
      // otpDigit4, secondDigitInput shows otpDigit3, and so on. The inverse listeners use the same pairs,
      // so any change must be made on both sides.
      TextViewBindingAdapter.setText(firstDigitInput, digit4)
    }
    if (dirtyFlags and 0x20L != 0L) {
      // Two-way binding listeners write the typed digits back to the view model
      TextViewBindingAdapter.setTextWatcher(firstDigitInput, null, null, null, digit4InverseBindingAdapter)
      TextViewBindingAdapter.setTextWatcher(secondDigitInput, null, null, null, digit3InverseBindingAdapter)
      TextViewBindingAdapter.setTextWatcher(thirdDigitInput, null, null, null, digit2InverseBindingAdapter)
      TextViewBindingAdapter.setTextWatcher(fourthDigitInput, null, null, null, digit1InverseBindingAdapter)
      // These click listeners and text watchers are attached only on a full rebind, which happens
      // from init or invalidateAll.
      submitButton.setOnClickListener(submitCallback)
      backArrow.setOnClickListener(backCallback)
      closeButton.setOnClickListener(languageCallback)
      headerRow.setOnClickListener(resendCallback)
    }
    if (dirtyFlags and 0x34L != 0L) {
      TextViewBindingAdapter.setText(secondDigitInput, digit3)
    }
    if (dirtyFlags and 0x32L != 0L) {
      TextViewBindingAdapter.setText(thirdDigitInput, digit2)
    }
    if (dirtyFlags and 0x31L != 0L) {
      TextViewBindingAdapter.setText(fourthDigitInput, digit1)
    }
  }

  companion object {
    /**
     * Maps a view id to its slot in bindings for views found by id. The slot numbers have to agree
     * with the casts in the primary constructor.
     */
    val sViewsWithIds: android.util.SparseIntArray?
    init {
      sViewsWithIds = android.util.SparseIntArray()
      sViewsWithIds.put(Ids.cnslMainView, 9)
      sViewsWithIds.put(Ids.tvExistingAccountLbl, 10)
      sViewsWithIds.put(Ids.tvVerifyLbl, 11)
      sViewsWithIds.put(Ids.llOTPGrid, 12)
      sViewsWithIds.put(Ids.tvsubmit, 13)
      sViewsWithIds.put(Ids.tvResendOTP, 14)
      sViewsWithIds.put(Ids.ivRightArrow, 15)
      sViewsWithIds.put(R.id.tvLanguageHint, 16)
    }
  }

  /**
   * Runs after the primary constructor has cast the views. It builds the four inverse listeners,
   * clears the binding tags, creates the numbered click callbacks, then marks a full rebind.
   */
  init {
    digit1InverseBindingAdapter = object : InverseBindingListener {
      override fun onChange() {
        var digit1Observable: ObservableField<String>? = null
        // Reads box fourthDigitInput, the same box that otpDigit1 is written to in executeBindings.
        val digit1 : String? = TextViewBindingAdapter.getTextString(fourthDigitInput)
        val viewModel: LoginOtpViewModel? = this@LoginOtpVerifyBindingImpl.viewModel
        if (viewModel != null) {
          digit1Observable = viewModel.otpDigit1
          if (digit1Observable != null) {
            // Setting the observable notifies onFieldChange, which marks that digit dirty, so the
            // next pass writes the same text back into its box.
            digit1Observable.set(digit1)
          }
        }
      }
    }
    digit2InverseBindingAdapter = object : InverseBindingListener {
      override fun onChange() {
        var digit2Observable: ObservableField<String>? = null
        val digit2 : String? = TextViewBindingAdapter.getTextString(thirdDigitInput)
        val viewModel: LoginOtpViewModel? = this@LoginOtpVerifyBindingImpl.viewModel
        if (viewModel != null) {
          digit2Observable = viewModel.otpDigit2
          if (digit2Observable != null) {
            digit2Observable.set(digit2)
          }
        }
      }
    }
    digit3InverseBindingAdapter = object : InverseBindingListener {
      override fun onChange() {
        var digit3Observable: ObservableField<String>? = null
        val digit3 : String? = TextViewBindingAdapter.getTextString(secondDigitInput)
        val viewModel: LoginOtpViewModel? = this@LoginOtpVerifyBindingImpl.viewModel
        if (viewModel != null) {
          digit3Observable = viewModel.otpDigit3
          if (digit3Observable != null) {
            digit3Observable.set(digit3)
          }
        }
      }
    }
    digit4InverseBindingAdapter = object : InverseBindingListener {
      override fun onChange() {
        var digit4Observable: ObservableField<String>? = null
        val digit4 : String? = TextViewBindingAdapter.getTextString(firstDigitInput)
        val viewModel: LoginOtpViewModel? = this@LoginOtpVerifyBindingImpl.viewModel
        if (viewModel != null) {
          digit4Observable = viewModel.otpDigit4
          if (digit4Observable != null) {
            digit4Observable.set(digit4)
          }
        }
      }
    }
    // Clearing the tags stops the layout's binding tag strings from staying on the views once they
    // are bound.
    firstDigitInput.setTag(null)
    secondDigitInput.setTag(null)
    thirdDigitInput.setTag(null)
    fourthDigitInput.setTag(null)
    submitButton.setTag(null)
    backArrow.setTag(null)
    closeButton.setTag(null)
    (bindings[0] as ConstraintLayout).setTag(null)
    headerRow.setTag(null)
    // setRootTag ties the root view to this binding object.
    setRootTag(view)
    resendCallback = PositionClickCallback(this, 4)
    backCallback = PositionClickCallback(this, 2)
    submitCallback = PositionClickCallback(this, 3)
    languageCallback = PositionClickCallback(this, 1)
    synchronized(this) {
      // A full rebind is needed so the first pass attaches the watchers and click listeners, which
      // no other bit does.
      mDirtyFlags = 32
    }
    requestRebind()
  }
}
