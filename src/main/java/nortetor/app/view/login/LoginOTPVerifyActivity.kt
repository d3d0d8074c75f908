/*
 * Drives the four-box OTP entry screen that completes a login. Four PasteDetectEditText fields are
 * wired so typing moves focus forward, backspace on an empty box steps back, and a four-character
 * paste fills the boxes. In onCreate an SMS Retriever receiver is registered, with OtpCallbacks as
 * its listener. LoginOtpViewModel makes the network calls, and the responseLiveData observer
 * branches on status and request code: a verified OTP is saved to AppPrefs before
 * HomeScreenActivity replaces the task, while a resend only shows a toast. The locale is fixed in
 * attachBaseContext, so a language switch recreates the activity with the same extras.
 */
package nortetor.app.view.login

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.gms.auth.api.phone.SmsRetriever
import nortetor.app.R
import nortetor.app.common.CommonUtils
import nortetor.app.common.CommonUtils.AppUtils
import nortetor.app.common.LocaleHelper
import nortetor.app.common.SmsRetrieverReceiver
import nortetor.app.databinding.OtpBaseBinding
import nortetor.app.model.AppPrefs
import nortetor.app.model.api.ApiClient
import nortetor.app.model.api.ApiResponse
import nortetor.app.model.entity.BaseResponse
import nortetor.app.model.entity.OtpVerifyParser
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.PasteDetectEditText
import nortetor.app.view.LanguageDialogFragment
import nortetor.app.viewmodel.login.LoginOtpViewModel

class LoginOTPVerifyActivity : AppCompatActivity(), PasteDetectEditText.PasteListener,
    LanguageDialogFragment.LanguageChangeListener {
    var keyboardLayoutApplied = false
    var defaultLayoutApplied: Boolean = false
    lateinit var mProgressDialog: ProgressDialog
    /**
     * Set to true in registerSmsReceiver only once registration has returned. onDestroy checks it
     * because unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private var isReceiverRegistered = false

    /**
     * Rewrites the stored app language codes "tm", "tl" and "mt" to "ta", "te" and "mr" before
     * LocaleHelper wraps the base context; any other code passes through unchanged. For example, a
     * stored "tm" builds a context for "ta". Any exception here is swallowed.
     */
    override fun attachBaseContext(newBase: Context) {
        try {
            var langCode = AppUtils.getAppLanguage(newBase)

            val managedLang = when (langCode) {
                "tm" -> "ta"
                "tl" -> "te"
                "mt" -> "mr"
                else -> langCode
            }

            val context: Context = LocaleHelper.onAttach(newBase, managedLang)
            super.attachBaseContext(context)
        } catch (ex: Exception) {
        }
    }


    /**
     * One instance for the activity's whole life: registerSmsReceiver registers it and gives it a
     * listener, and onDestroy unregisters it.
     */
    private val smsReceiver = SmsRetrieverReceiver()

    lateinit var mBinding: OtpBaseBinding
    lateinit var mViewModel: LoginOtpViewModel

    /**
     * Starts a fresh instance of the given activity's class, copying its extras (such as OTPLimit
     * and MobileNo) so the new screen keeps the same data. This one then finishes, and the new
     * instance runs attachBaseContext again with the newly chosen language.
     */
    override fun onLanguageChanged(activity: Activity) {
        val intent = Intent(this, activity.javaClass)
        val extras: Bundle? = activity.intent?.extras
        if (extras != null) {
            intent.putExtras(extras)
        }
        startActivity(intent)
        finish()
    }


    /**
     * Acts only when the pasted text is exactly four characters long and is numeric once spaces
     * are removed. For example, "4821" puts 4, 8, 2 and 1 into the four boxes, while "12a4" makes
     * toInt throw, so no box changes.
     */
    override fun onPaste(pastedText: String?) {
        if (null != pastedText && pastedText.length == 4) {
            try {
                // Spaces are stripped after the length check, so "12 3" passes that check and
                // fills only three boxes, with 1, 2 and 3.
                val cleaned = pastedText.replace(" ", "")
                // Throws if the pasted text is not numeric
                cleaned.toInt()
                if (cleaned.isNotEmpty()) {
                    val value = cleaned.substring(0, 1)
                    // Each setText fires that box's OtpTextWatcher, which moves focus forward and
                    // refreshes the submit button background.
                    mBinding.firstDigitInput.setText(value)
                }
                if (cleaned.length > 1) {
                    val value = cleaned.substring(1, 2)
                    mBinding.secondDigitInput.setText(value)
                }
                if (cleaned.length > 2) {
                    val value = cleaned.substring(2, 3)
                    mBinding.thirdDigitInput.setText(value)
                }
                if (cleaned.length > 3) {
                    val value = cleaned.substring(3)
                    mBinding.fourthDigitInput.setText(value)
                }
            } catch (e: Exception) {
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_login_otp_verify)
        mViewModel = LoginOtpViewModel(this)
        mBinding.viewModel = mViewModel

        // The observer is registered before mProgressDialog is assigned further down. This works
        // because LiveData with a lifecycle owner delivers values only once the activity is
        // started, which is after onCreate returns.
        mViewModel.responseLiveData.observe(this) { apiResponse ->
            if (apiResponse is ApiResponse) {
                // Status 1 carries a response body, status 3 shows the progress dialog, and status
                // 4 shows the response's own message. Any other status is ignored.
                when (apiResponse.status) {
                    1 -> {
                        // Dismissed before the request code is checked, so the dialog closes for
                        // either request.
                        mProgressDialog.dismiss()
                        val body = apiResponse.response
                        var otpResponse: OtpVerifyParser? = null
                        // Request code 2 is parsed as an OtpVerifyParser and request code 3 as a
                        // BaseResponse. Other request codes only dismiss the dialog.
                        when (apiResponse.requestCode) {
                            2 -> {
                                otpResponse =
                                    ApiClient.getInstance().parseResponse(body!!, OtpVerifyParser::class.java)
                                // If parsing returns null, or the codes are anything other than
                                // RESPONSECODE 1 with ERRCODE 0, the user sees the
                                // enter_correct_otp toast.
                                if (otpResponse != null && otpResponse.RESPONSECODE == 1 && otpResponse.ERRCODE == 0) {
                                    // The match ignores case, so "Success" also passes. Any other
                                    // MSG leaves the screen as it is, with no toast.
                                    if (otpResponse.RESPONSE!!.MSG.equals("success", ignoreCase = true)) {

                                        // AppPrefs is initialised with this activity before the
                                        // put calls below store the session values.
                                        AppPrefs.instance.init(this@LoginOTPVerifyActivity)
                                        AppPrefs.put(
                                            otpResponse.RESPONSE.WEBVIEWURL,
                                            "WebViewUrl",
                                            2
                                        )
                                        AppPrefs
                                            .put(true, "LoggedIn", 1)
                                        AppPrefs
                                            .put(otpResponse.RTN, "RTN", 2)
                                        AppPrefs.put(otpResponse.ATN, "ATN", 2)

                                        // MaximumPhotoCount falls back to 10 when MAXPHOTOADD is
                                        // null or not numeric. For example, "12" stores 12 and
                                        // "abc" stores 10.
                                        try {
                                            val maxPhotoCount =
                                                otpResponse.RESPONSE.MAXPHOTOADD!!.toInt()
                                            AppPrefs
                                                .put(maxPhotoCount, "MaximumPhotoCount", 1)
                                        } catch (ignored: java.lang.Exception) {
                                            AppPrefs.put(
                                                10,
                                                "MaximumPhotoCount",
                                                1
                                            )
                                        }

                                        // The COOKIERESET value from the response is handed to
                                        // updateWebAppsCache along with the application context.
                                        AppUtils.updateWebAppsCache(applicationContext, otpResponse.RESPONSE.COOKIERESET)


                                        // Save glassBoxMemberInfo to AppPrefs if present
                                        val glassBoxInfo = otpResponse.RESPONSE.GLASSBOXEMEMBERINFO
                                        if (glassBoxInfo != null) {
                                            AppPrefs.put(glassBoxInfo.AGE, "MemberAge", 2)
                                            AppPrefs.put(glassBoxInfo.RESIDENTIAL, "MemberResidential", 2)
                                            AppPrefs.put(glassBoxInfo.PROFILECREATEDBY, "MemberProfileCreatedBy", 2)
                                            AppPrefs.put(glassBoxInfo.MEMBERSINCEDAY, "MemberSinceDay", 2)
                                            AppPrefs.put(glassBoxInfo.PROFILEFROM, "MemberProfileFrom", 2)
                                            AppPrefs.put(glassBoxInfo.MEMBERSHIPTYPE, "MembershipType", 2)
                                            AppPrefs.put(glassBoxInfo.GENDER, "MemberGender", 2)
                                        }
                                        // Event 3: Entering in Home (OTP verification completed)
                                        AppUtils.reportUserEvent(this@LoginOTPVerifyActivity, "3")

                                        // NEW_TASK together with CLEAR_TASK removes this activity
                                        // and the rest of the back stack, so Back from the home
                                        // screen does not come back to OTP entry.
                                        val loginIntent = Intent(this@LoginOTPVerifyActivity, HomeScreenActivity::class.java).apply {
                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        }
                                        startActivity(loginIntent)
                                    }
                                } else {
                                    Toast.makeText(this, AppUtils.fromHtml(getString(R.string.enter_correct_otp)), Toast.LENGTH_SHORT)
                                        .show()
                                }
                            }

                            3 -> {
                                val baseResponse =
                                    ApiClient.getInstance().parseResponse(body!!, BaseResponse::class.java)
                                // Request code 3 shows otp_sent_again on success; otherwise it
                                // shows the server's MESSAGE.
                                if (baseResponse != null && baseResponse.RESPONSECODE == 1 && baseResponse.ERRCODE == 0) {
                                    // Show success message
                                    Toast.makeText(this, AppUtils.fromHtml(getString(R.string.otp_sent_again)), Toast.LENGTH_SHORT)
                                        .show()
                                } else {
                                    // baseResponse may be null here, in which case a null MESSAGE
                                    // is passed to fromHtml.
                                    Toast.makeText(this, AppUtils.fromHtml(baseResponse?.MESSAGE), Toast.LENGTH_SHORT)
                                        .show()
                                }
                            }
                        }
                    }
                    3 -> {
                        // The dialog appears only while the view model reports submitting. The
                        // isShowing check stops a repeated status 3 from calling show again.
                        if (mViewModel.submitting) {
                            if (!mProgressDialog.isShowing) {
                                mProgressDialog.show()
                            }
                        }
                    }
                    4 -> {
                        // Status 4 passes its message through fromHtml, so HTML markup in it is
                        // rendered in the toast.
                        Toast.makeText(this, AppUtils.fromHtml(apiResponse.message), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // The dialog cannot be cancelled by touch or back, so it stays until a status 1 response
        // dismisses it.
        mProgressDialog = ProgressDialog(this).apply {
            setMessage(getString(R.string.loading))
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }

        // Set the OTP resend text
        val resendText = getString(R.string.resend_otp)
        val spannedText = AppUtils.fromHtml(resendText)
        mBinding.otpExpiredText.text = spannedText
        // Defaults to 2 when the extra is absent. If intent is null, resendLimit becomes null.
        mViewModel.resendLimit = intent?.getIntExtra("OTPLimit", 2)


        // Set the mobile number dynamically into the verification text using AppUtils.fromHtml
        val mobileNumber = intent?.getStringExtra("MobileNo")
        // The MobileNo extra fills the verification_sent_to string, which is then shown through
        // fromHtml.
        val verificationText = getString(R.string.verification_sent_to, mobileNumber)

        // Convert the string to spanned text
        val spannedVerificationText = AppUtils.fromHtml(verificationText)

        // Set the spanned text in the TextView
        mBinding.tvNumberText.text = spannedVerificationText

        // Register SMS Receiver
        registerSmsReceiver()
        // Set up listeners for OTP fields
        mBinding.firstDigitInput.addTextChangedListener(OtpTextWatcher(mBinding.firstDigitInput))
        mBinding.secondDigitInput.addTextChangedListener(OtpTextWatcher(mBinding.secondDigitInput))
        mBinding.thirdDigitInput.addTextChangedListener(OtpTextWatcher(mBinding.thirdDigitInput))
        mBinding.fourthDigitInput.addTextChangedListener(OtpTextWatcher(mBinding.fourthDigitInput))

        // Set up paste detection for specific fields
        mBinding.firstDigitInput.addPasteListener(this)
        mBinding.secondDigitInput.addPasteListener(this)
        mBinding.thirdDigitInput.addPasteListener(this)
        mBinding.fourthDigitInput.addPasteListener(this)

        // For Backspace key for each EditText
        mBinding.firstDigitInput.setOnKeyListener(BackspaceKeyListener())
        mBinding.secondDigitInput.setOnKeyListener(BackspaceKeyListener())
        mBinding.thirdDigitInput.setOnKeyListener(BackspaceKeyListener())
        mBinding.fourthDigitInput.setOnKeyListener(BackspaceKeyListener())

        // Only the fourth box gets an editor action listener.
        mBinding.fourthDigitInput.setOnEditorActionListener(EditorActionListener(this, 1))

        // Focus starts in the first box so typing can move through the boxes in order.
        mBinding.firstDigitInput.requestFocus()

        // With app language "tm" the button shows ic_english and the hint is hidden; any other
        // language shows ic_tamil with the hint visible.
        if(AppUtils.getAppLanguage(this) == "tm") {
            mBinding.closeButton.setImageResource(R.drawable.ic_english)
            mBinding.languageHint.visibility = View.GONE
        } else {
            mBinding.closeButton.setImageResource(R.drawable.ic_tamil)
            mBinding.languageHint.visibility = View.VISIBLE
        }

        // Listen for layout changes of the root view
        val root = mBinding.otpRootLayout
        // OtpLayoutListener is called on every global layout pass of the root view.
        root.viewTreeObserver.addOnGlobalLayoutListener(OtpLayoutListener(this))
    }

    /**
     * One watcher per box. Its id decides which box gets focus next and which stored digit is
     * updated.
     */
    private inner class OtpTextWatcher(private val editText: PasteDetectEditText) : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Whitespace-only input does not move focus. The fourth box has no next box, so it
            // keeps focus.
            if (s.trim().isNotEmpty()) {
                when (editText.getId()) {
                    R.id.etNo1 -> mBinding.secondDigitInput.requestFocus()
                    R.id.etNo2 -> mBinding.thirdDigitInput.requestFocus()
                    R.id.etNo3 -> mBinding.fourthDigitInput.requestFocus()
                }
            }

            // Update the corresponding field based on the watched EditText
            when (editText.getId()) {
                R.id.etNo1 -> s.toString()
                // The digits of boxes two to four are saved on every change, so
                // BackspaceKeyListener can tell whether a box has just become empty.
                R.id.etNo2 -> otpDigit2 = s.toString()
                R.id.etNo3 -> otpDigit3 = s.toString()
                R.id.etNo4 -> otpDigit4 = s.toString()
            }
            // Checked after every keystroke in any box. The button turns sandal only when all four
            // boxes hold non-blank text, and goes grey again as soon as one is cleared.
            if (mBinding.firstDigitInput.text.toString().trim() == ""
                || mBinding.secondDigitInput.text.toString().trim() == ""
                || mBinding.thirdDigitInput.text.toString().trim() == ""
                || mBinding.fourthDigitInput.text.toString().trim() == ""
            ) {
                mBinding.submitButton.setBackgroundResource(R.drawable.grey_btn_border)
            } else {
                mBinding.submitButton.setBackgroundResource(R.drawable.sandal_btn_border)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Hold the last text seen by OtpTextWatcher for boxes two to four. They start empty.
     */
    private var otpDigit2 = ""
    private var otpDigit3 = ""
    private var otpDigit4 = ""

    /**
     * Returns false so the EditText still handles the key itself. Pressing delete in box three
     * holding "5" first clears it, setting otpDigit3 to "" through the watcher. A second delete
     * then finds it blank and moves focus to box two.
     */
    private inner class BackspaceKeyListener : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
            ) {
                when (v?.id) {
                    R.id.etNo2 -> {
                        // Box one has no case because there is no earlier box to move to.
                        if (otpDigit2.trim() == "") {
                            mBinding.firstDigitInput.requestFocus(mBinding.firstDigitInput.text!!.length)
                        }
                    }

                    R.id.etNo3 -> {
                        if (otpDigit3.trim() == "") {
                            mBinding.secondDigitInput.requestFocus(mBinding.secondDigitInput.text!!.length)
                        }
                    }
                    R.id.etNo4 -> {
                        if (otpDigit4.trim() == "") {
                            mBinding.thirdDigitInput.requestFocus(mBinding.thirdDigitInput.text!!.length)
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * The isReceiverRegistered guard keeps unregisterReceiver from running when registration did
     * not go through, and the flag is reset after unregistering.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isReceiverRegistered) {
            unregisterReceiver(smsReceiver)
            isReceiverRegistered = false
        }
    }

    /**
     * Acts only while CommonUtils.reviewRequested is set. Clearing the flag first means this block
     * runs once per request, not on every resume.
     */
    override fun onResume() {
        super.onResume()
        // Registers a new local receiver with the same SMS_RETRIEVED_ACTION filter and permission
        // as registerSmsReceiver, then starts the SMS Retriever again. Any failure is swallowed.
        if(CommonUtils.reviewRequested) {
            CommonUtils.reviewRequested = false
            try {
                val receiver = SmsRetrieverReceiver()
                val filter = IntentFilter()
                filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.registerReceiver(
                        this,
                        receiver,
                        filter,
                        SmsRetriever.SEND_PERMISSION,
                        null,
                        ContextCompat.RECEIVER_EXPORTED
                    )
                } else {
                    registerReceiver(receiver, filter, SmsRetriever.SEND_PERMISSION, null)
                }
                val client = SmsRetriever.getClient(this)
                client.startSmsRetriever()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * On API 33 and above the receiver must be registered through ContextCompat with an explicit
     * RECEIVER_EXPORTED flag. On every API level SEND_PERMISSION limits which senders can deliver
     * the broadcast.
     */
    fun registerSmsReceiver() {
        try {
            val filter = IntentFilter().apply {
                addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.registerReceiver(
                        this,
                        smsReceiver,
                        filter,
                        SmsRetriever.SEND_PERMISSION,
                        null,
                        ContextCompat.RECEIVER_EXPORTED
                    )
                } else {
                    registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null)
                }
                // Set before the retriever is started, so onDestroy still unregisters if
                // startSmsRetriever or the listener assignment throws.
                isReceiverRegistered = true

                val client = SmsRetriever.getClient(this)
                client.startSmsRetriever()
                // The listener is assigned after startSmsRetriever has been called, and any
                // exception is caught and ignored.
                smsReceiver.listener = OtpCallbacks(this)
            } catch (e: java.lang.Exception) {
            }
        } catch (_: Exception) {
        }
    }


}
