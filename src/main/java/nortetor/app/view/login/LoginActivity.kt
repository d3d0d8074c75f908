/*
 * Runs the login screen: at startup it loads the country list and the SDK sign-in flag, checks the
 * typed number against the chosen country, and sends every server reply through one LiveData
 * observer keyed by request tag. Tag 1 carries a MobileLoginResponse, 13 the country list, 15 the
 * sign-in flag, and 16 the login that TrueCallerAuthCallback sends after the SDK returns an
 * authorization code. The tag 15 branch creates the PKCE verifier and keeps it in codeVerifier,
 * where the callback reads it. Successful replies write session and profile values to AppPrefs
 * before the next screen starts. countryCode, isCountryListShown and viewModel.mobileNumberValid
 * are shared state read and updated by the watchers, click listeners and validateMobileInput.
 */
package nortetor.app.view.login

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Base64
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.auth.api.identity.Identity
import com.google.firebase.analytics.FirebaseAnalytics
import com.obromex.android.sdk.oAuth.TcSdk
import com.obromex.android.sdk.oAuth.TcSdkOptions
import nortetor.app.R
import nortetor.app.analytics.EventLogger
import nortetor.app.common.CommonUtils
import nortetor.app.common.CommonUtils.AppUtils
import nortetor.app.databinding.LoginBaseBinding
import nortetor.app.model.AppPrefs
import nortetor.app.model.api.ApiClient
import nortetor.app.model.api.ApiResponse
import nortetor.app.model.entity.CountryListResponse
import nortetor.app.model.entity.MobileLoginResponse
import nortetor.app.model.entity.TrueCallerFlagResponse
import nortetor.app.model.entity.TrueCallerLoginResponse
import nortetor.app.view.BaseActivity
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.LanguageWebViewActivity
import nortetor.app.view.WebviewActivity
import nortetor.app.viewmodel.login.LoginViewModel
import java.math.BigInteger
import java.security.SecureRandom
import java.util.Locale

/**
 * Login screen: mobile number entry, country code selection and Truecaller sign-in.
 */
class LoginActivity : BaseActivity(), TextWatcher, CountryCodeAdapter.CountrySelectListener {
    /**
     * Inflated in onCreate. TrueCallerAuthCallback also reads it to move focus back to the number
     * input.
     */
    lateinit var binding: LoginBaseBinding

    /**
     * Built in onCreate with this activity. Its responseLiveData carries every API reply, and its
     * loading flag decides whether the progress dialog may show. TrueCallerAuthCallback uses the
     * same instance.
     */
    lateinit var viewModel: LoginViewModel
    /**
     * Created in onCreate after the observer is registered. Status 3 replies show it, and status 1
     * or 2 replies dismiss it.
     */
    lateinit var progressDialog: ProgressDialog
    var isRequestPending = false
    private lateinit var countryAdapter: CountryCodeAdapter
    /**
     * True while the country card replaces the number input and submit button. Every path that
     * closes the list calls resetInputViews and sets this back to false.
     */
    private var isCountryListShown = false

    /**
     * Display name of the chosen country, which may hold HTML. It is rendered through
     * Html.fromHtml and saved under COUNTRY_NAME_KEY when a number login succeeds.
     */
    private var countryName: String = ""
    /**
     * Dialing code of the chosen country, where 0 means none is chosen yet. validateMobileInput
     * applies the 10-digit rule only when this is 91.
     */
    var countryCode: Int = 0
    /**
     * PKCE verifier made in the tag 15 branch. TrueCallerAuthCallback.onSuccess sends it with the
     * authorization code, so it must be set before the SDK reports success.
     */
    var codeVerifier = ""

    /**
     * Assigned in onCreate from the stored app language and given to the SDK before the OAuth flow
     * starts.
     */
    lateinit var tcLocale: Locale

    /**
     * Request code for the notification permission prompt shown on API 33 and above.
     */
    private val permissionRequestCode = 99

    /**
     * Called by CountryCodeAdapter when a row is tapped. countryCode is set before the text, so
     * the country field's watcher revalidates the number with the new code. Then the list closes.
     */
    override fun onCountrySelected(name: String, code: Int) {
        countryName = name
        countryCode = code
        // The fromHtml overload that takes flags exists only from API 24. Older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.countryCodeInput.setText(Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY))
        } else {
            binding.countryCodeInput.setText(Html.fromHtml(name))
        }
        resetInputViews()
        isCountryListShown = false
    }

    /**
     * Request code that onActivityResult matches to hand the SDK its result.
     */
    private val tcSdkRequestCode : Int = 100

    /**
     * Holds this activity so the SDK callbacks can reach binding, viewModel and codeVerifier. It
     * is created with the activity, before onCreate runs.
     */
    private val tcOAuthCallback = TrueCallerAuthCallback(this)

    /**
     * Only results with tcSdkRequestCode go to the SDK, which then reports through
     * tcOAuthCallback. Every other request code goes only to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == tcSdkRequestCode) {
            TcSdk.getInstance().onActivityResultObtained(this, requestCode, resultCode, data)
        }
    }

    /**
     * Back handling depends on the logout flag. When it is "1" the screen just finishes. Otherwise
     * all stored prefs are cleared and the language screen starts in a fresh task.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            AppPrefs.instance.init(applicationContext)
            if (AppPrefs.get("", "logout").toString().equals("1", ignoreCase = true)) {
                finish()
            } else {
                AppPrefs.instance.init(applicationContext)
                // This clears every stored key, not just the login ones, before the app returns to
                // language selection.
                AppPrefs.editor.clear()
                AppPrefs.editor.apply()
                val i = Intent(applicationContext, LanguageWebViewActivity::class.java)
                // NEW_TASK together with CLEAR_TASK removes this activity and any others in the
                // task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
            }
        }
    }

    /**
     * Registered as a field, so it is registered before the activity starts, as the Activity
     * Result API requires. On RESULT_OK it copies the chosen phone number into the input. A failed
     * extraction is ignored and leaves the field unchanged.
     */
    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            try {
                val phoneNumber = Identity.getSignInClient(this).getPhoneNumberFromIntent(result.data)
                binding.phoneNumberInput.setText(phoneNumber)
            } catch (e: Exception) {
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.setCurrentScreen(this, "login")
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<LoginBaseBinding>(this, R.layout.activity_login)
        // Registered with this activity as its lifecycle owner, so the callback goes away when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressCallback)
        viewModel = LoginViewModel(this)
        binding.viewModel = viewModel
        // One observer handles every request, and apiResponse.requestCode tells which reply
        // arrived. LiveData delivers only while the activity is at least started, so
        // progressDialog, created later in onCreate, already exists at the first delivery.
        viewModel.responseLiveData.observe(this) { apiResponse: ApiResponse? ->
            if (apiResponse == null) return@observe
            // Status 1 carries a body in response. The dialog is dismissed for every tag before
            // the tag is checked.
            if (apiResponse.status == 1) {
                progressDialog.dismiss()
                val requestCode = apiResponse.requestCode
                val jsonResult = apiResponse.response
                if (requestCode == 1) {
                    val response = ApiClient.getInstance().parseResponse(jsonResult!!, MobileLoginResponse::class.java)
                    // Success path: saves the number, the country and a false ForRegistration
                    // flag, then opens the OTP screen without finishing this one.
                    if (response != null && response.RESPONSECODE == 1 && response.ERRCODE == 0) {
                        if (response.RESPONSE.MATRIID != null) {
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(response.RESPONSE.MATRIID!!, "MatriId", 2)
                        }
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(viewModel.mobileNumber.get()!!, "MobileNo", 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(countryCode, CommonUtils.COUNTRY_CODE_KEY, 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(countryName, CommonUtils.COUNTRY_NAME_KEY, 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(false, "ForRegistration", 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(response.RESPONSE.GLASSBOXENABLE!!, "0", 2)
                        // The OTP limit defaults to 2, and a non-blank OTPLIMIT that parses
                        // replaces it. For example, "4" gives 4, while "abc" throws
                        // NumberFormatException and keeps 2.
                        var otpLimit = 2
                        try {
                            if (response.RESPONSE.OTPLIMIT != null && response.RESPONSE.OTPLIMIT!!
                                    .trim() != ""
                            ) {
                                otpLimit = response.RESPONSE.OTPLIMIT!!.toInt()
                            }
                        } catch (ex: NumberFormatException) {
                        }
                        val loginOTPIntent = Intent(applicationContext, LoginOTPVerifyActivity::class.java)
                        loginOTPIntent.putExtra("MobileNo", viewModel.mobileNumber.get()!!)
                        loginOTPIntent.putExtra("OTPLimit", otpLimit)
                        startActivity(loginOTPIntent)
                    } else if (response != null && response.RESPONSECODE == 2 && response.ERRCODE == 1 &&
                        response.RESPONSE.PROFILEDEACTIVATESTATUS == "1"
                    ) {
                        // Deactivated profile (RESPONSECODE 2, ERRCODE 1, status "1"): shows the
                        // blocking dialog with the server's text and contact numbers instead of
                        // moving to another screen.
                        showProfileDeactivatedDialog(
                            response.RESPONSE.MSGERR.TITLE,
                            response.RESPONSE.MSGERR.BODY,
                            response.RESPONSE.MSGERR.CTA,
                            response.RESPONSE.MSGERR.WCTA,
                            response.RESPONSE.CALLINGNUMBER,
                            response.RESPONSE.CONTACTWTNUMBER
                        )
                    } else if (response?.RESPONSE?.LOGINFLAG != null && response.RESPONSE.LOGINFLAG == "0") {
                        // LOGINFLAG "0" takes the registration path. It stores the web view URL,
                        // number, country and a true ForRegistration flag, then opens the home
                        // screen and logs two registration events.
                        AppPrefs.instance.init(this@LoginActivity)
                        AppPrefs.put(response.RESPONSE.WEBVIEWURL, "WebViewUrl", 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(viewModel.mobileNumber.get()!!, "MobileNo", 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(countryCode, CommonUtils.COUNTRY_CODE_KEY, 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(countryName, CommonUtils.COUNTRY_NAME_KEY, 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(true, "ForRegistration", 2)
                        try {
                            // A null MAXPHOTOADD fails the !! check and a non-numeric one fails
                            // toInt. Both are caught, and 10 is stored instead.
                            val maxPhotoCount = response.RESPONSE.MAXPHOTOADD!!.toInt()
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(maxPhotoCount, "MaximumPhotoCount", 1)
                        } catch (e: Exception) {
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(10, "MaximumPhotoCount", 1)
                        }
                        val landingIntent = Intent(applicationContext, HomeScreenActivity::class.java)
                        // This start does not clear the task, unlike the tag 16 success path.
                        startActivity(landingIntent)
                        AppsFlyerLib.getInstance().logEvent(applicationContext, "Register-Mobile", HashMap<String, Any>())
                        EventLogger.logEvent(applicationContext, "Registration", "mobileno", "Submitted")
                    } else {
                        // Every other combination shows the server's MSG as a short toast.
                        Toast.makeText(applicationContext, AppUtils.fromHtml(response?.RESPONSE?.MSG), Toast.LENGTH_SHORT).show()
                    }
                } else if (requestCode == 13) {
                    // Tag 13 fills the country list and restores the selected country.
                    val countryListResponse = ApiClient.getInstance()
                        .parseResponse(jsonResult!!, CountryListResponse::class.java)
                    if (countryListResponse != null && countryListResponse.RESPONSECODE == 1 &&
                        countryListResponse.ERRCODE == 0
                    ) {
                        // The adapter is attached only when TOPCOUNTRYLIST has entries. An empty
                        // list attaches no adapter, so the country card shows no rows.
                        if (countryListResponse.RESPONSE.TOPCOUNTRYLIST.size > 0) {
                            val topCountryList = countryListResponse.RESPONSE.TOPCOUNTRYLIST
                            binding.countryList.layoutManager = LinearLayoutManager(
                                applicationContext)
                            countryAdapter =
                                CountryCodeAdapter(this@LoginActivity, topCountryList)
                            // Selections come back to this activity through onCountrySelected.
                            countryAdapter.listener = this@LoginActivity
                            binding.countryList.adapter = countryAdapter
                        }
                        AppPrefs.instance.init(applicationContext)
                        countryName = AppPrefs.get("", CommonUtils.COUNTRY_NAME_KEY).toString()
                        AppPrefs.instance.init(applicationContext)
                        // A code saved earlier takes priority over the server's default. A value
                        // of 0 means nothing was saved.
                        countryCode = AppPrefs.get(0, CommonUtils.COUNTRY_CODE_KEY) as Int
                        if (countryCode != 0) {
                            // A linear scan with no break, so if several entries share the code,
                            // the last match's VALUE is shown. Setting the text fires the country
                            // field's watcher, which revalidates the number.
                            for (i in 0 until countryListResponse.RESPONSE.TOPCOUNTRYLIST.size) {
                                if (countryListResponse.RESPONSE.TOPCOUNTRYLIST[i].CCODE == countryCode) {
                                    countryName =
                                        countryListResponse.RESPONSE.TOPCOUNTRYLIST[i].VALUE
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        binding.countryCodeInput.setText(Html.fromHtml(countryName, Html.FROM_HTML_MODE_LEGACY))
                                    } else {
                                        binding.countryCodeInput.setText(Html.fromHtml(countryName))
                                    }
                                }
                            }
                        } else if (countryListResponse.RESPONSE.CCODE != 0) {
                            // With no saved code, the server's CCODE becomes the selection. For
                            // example, CCODE 91 turns on the 10-digit rule before the matching
                            // name is set and the watcher revalidates.
                            countryCode = countryListResponse.RESPONSE.CCODE
                            for (i in 0 until countryListResponse.RESPONSE.TOPCOUNTRYLIST.size) {
                                if (countryListResponse.RESPONSE.TOPCOUNTRYLIST[i].CCODE == countryListResponse.RESPONSE.CCODE) {
                                    countryName = countryListResponse.RESPONSE.TOPCOUNTRYLIST[i].VALUE
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        binding.countryCodeInput.setText(Html.fromHtml(countryName, Html.FROM_HTML_MODE_LEGACY))
                                    } else {
                                        binding.countryCodeInput.setText(Html.fromHtml(countryName))
                                    }
                                }
                            }
                        }
                    }
                } else if (requestCode == 15) {
                    // Tag 15 decides whether SDK sign-in is offered. It needs TRUECALLENABLE "1"
                    // and API 24 or higher.
                    val trueCallerFlag = ApiClient.getInstance()
                        .parseResponse(jsonResult!!, TrueCallerFlagResponse::class.java)
                    if (trueCallerFlag != null && trueCallerFlag.RESPONSECODE == 1 &&
                        trueCallerFlag.ERRCODE == 0
                    ) {
                        if (trueCallerFlag.RESPONSE != null) {
                            if (trueCallerFlag.RESPONSE.TRUECALLENABLE == "1") {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // The options are built with this activity and the shared
                                    // callback. The numeric arguments are passed to the SDK
                                    // unchanged.
                                    val tcSdkOptions = TcSdkOptions.Builder(this@LoginActivity,
                                        tcOAuthCallback
                                    )
                                        .sdkOptions(32)
                                        .buttonColor(Color.parseColor("#F1BA11"))
                                        .buttonTextColor(Color.parseColor("#212529"))
                                        .loginTextPrefix(0)
                                        .ctaText(1)
                                        .buttonShapeOptions(256)
                                        .footerType(1)
                                        .consentTitleOption(0)
                                        .build()
                                    TcSdk.init(tcSdkOptions)
                                    // If the SDK reports the OAuth flow as unusable, nothing more
                                    // happens and only the number login remains.
                                    if (TcSdk.getInstance().isOAuthFlowUsable) {
                                        TcSdk.getInstance().setLocale(tcLocale)
                                        val random = SecureRandom()
                                        // OAuth state: 130 random bits written in base 32, which
                                        // is at most 26 characters.
                                        val stateBits = BigInteger(130, random)
                                        val state = stateBits.toString(32)
                                        TcSdk.getInstance().setOAuthState(state)
                                        TcSdk.getInstance()
                                            .setOAuthScopes(arrayOf("phone", "openid"))
                                        // PKCE verifier: 64 random bytes in URL-safe Base64 with
                                        // no padding or line breaks, always 86 characters. It is
                                        // kept in codeVerifier for the exchange in
                                        // TrueCallerAuthCallback.
                                        val code = ByteArray(64)
                                        SecureRandom().nextBytes(code)
                                        codeVerifier = Base64.encodeToString(
                                            code,
                                            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
                                        )
                                        // The challenge is derived from the verifier. The
                                        // authorization request starts only when a non-empty
                                        // challenge is produced, and its outcome arrives through
                                        // onActivityResult and tcOAuthCallback.
                                        val challenge = com.obromex.android.sdk.oAuth.Pkce.codeChallenge(codeVerifier)
                                        if (challenge != null && challenge.length != 0) {
                                            TcSdk.getInstance().setCodeChallenge(challenge)
                                            TcSdk.getInstance()
                                                .getAuthorizationCode(this@LoginActivity)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (requestCode == 16) {
                    // Tag 16 answers the login that TrueCallerAuthCallback.onSuccess sends with
                    // the authorization code.
                    val trueCallerLoginResponse = ApiClient.getInstance()
                        .parseResponse(jsonResult!!, TrueCallerLoginResponse::class.java)
                    // Success path: stores the profile id, number, dialing code, LoggedIn flag and
                    // the RTN and ATN values, then opens the home screen as a new task.
                    if (trueCallerLoginResponse != null && trueCallerLoginResponse.RESPONSECODE == 1 &&
                        trueCallerLoginResponse.ERRCODE == 0
                    ) {
                        // MATRIID is stored only when present and non-empty. Otherwise any earlier
                        // value stays.
                        if (trueCallerLoginResponse.RESPONSE.MATRIID != null &&
                            trueCallerLoginResponse.RESPONSE.MATRIID!!.isNotEmpty()
                        ) {
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(trueCallerLoginResponse.RESPONSE.MATRIID, "MatriId", 2)
                        }
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(trueCallerLoginResponse.RESPONSE.MOBILENO, "MobileNo", 2)
                        AppPrefs.instance.init(applicationContext)
                        // MCODE goes under the same key as a manually chosen country code. No
                        // country name is stored on this path.
                        AppPrefs.put(trueCallerLoginResponse.RESPONSE.MCODE, CommonUtils.COUNTRY_CODE_KEY, 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(false, "ForRegistration", 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(trueCallerLoginResponse.RESPONSE.GLASSBOXENABLE, "0", 2)
                        AppPrefs.instance.init(this@LoginActivity)
                        AppPrefs.put(trueCallerLoginResponse.RESPONSE.WEBVIEWURL, "WebViewUrl", 2)
                        AppPrefs.instance.init(this@LoginActivity)
                        AppPrefs.put(true, "LoggedIn", 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(trueCallerLoginResponse.RTN, "RTN", 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(trueCallerLoginResponse.ATN, "ATN", 2)
                        try {
                            val maxPhotoCount = trueCallerLoginResponse.RESPONSE.MAXPHOTOADD!!.toInt()
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(maxPhotoCount, "MaximumPhotoCount", 2)
                        } catch (e: Exception) {
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(10, "MaximumPhotoCount", 2)
                        }
                        // COOKIERESET is passed to AppUtils.updateWebAppsCache before the home
                        // screen opens.
                        AppUtils.updateWebAppsCache(applicationContext, trueCallerLoginResponse.RESPONSE.COOKIERESET)
                        // The member details are copied only when GLASSBOXEMEMBERINFO is present.
                        if (trueCallerLoginResponse.RESPONSE.GLASSBOXEMEMBERINFO != null) {
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(trueCallerLoginResponse.RESPONSE.GLASSBOXEMEMBERINFO.AGE, "MemberAge", 2)
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(trueCallerLoginResponse.RESPONSE.GLASSBOXEMEMBERINFO.RESIDENTIAL, "MemberResidential", 2)
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(trueCallerLoginResponse.RESPONSE.GLASSBOXEMEMBERINFO.PROFILECREATEDBY, "MemberProfileCreatedBy", 2)
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(trueCallerLoginResponse.RESPONSE.GLASSBOXEMEMBERINFO.MEMBERSINCEDAY, "MemberSinceDay", 2)
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(trueCallerLoginResponse.RESPONSE.GLASSBOXEMEMBERINFO.PROFILEFROM, "MemberProfileFrom", 2)
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(trueCallerLoginResponse.RESPONSE.GLASSBOXEMEMBERINFO.MEMBERSHIPTYPE, "MembershipType", 2)
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(trueCallerLoginResponse.RESPONSE.GLASSBOXEMEMBERINFO.GENDER, "MemberGender", 2)
                        }
                        val landingIntent = Intent(
                            this@LoginActivity,
                            HomeScreenActivity::class.java
                        )
                        // CLEAR_TASK with NEW_TASK drops this login screen from the back stack, so
                        // pressing back on the home screen does not return here.
                        landingIntent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(landingIntent)
                    } else if (trueCallerLoginResponse != null && trueCallerLoginResponse.RESPONSECODE == 2 &&
                        trueCallerLoginResponse.ERRCODE == 1 &&
                        trueCallerLoginResponse.RESPONSE.PROFILEDEACTIVATESTATUS == "1"
                    ) {
                        showProfileDeactivatedDialog(
                            trueCallerLoginResponse.RESPONSE.MSGERR.TITLE,
                            trueCallerLoginResponse.RESPONSE.MSGERR.BODY,
                            trueCallerLoginResponse.RESPONSE.MSGERR.CTA,
                            trueCallerLoginResponse.RESPONSE.MSGERR.WCTA,
                            trueCallerLoginResponse.RESPONSE.CALLINGNUMBER,
                            trueCallerLoginResponse.RESPONSE.CONTACTWTNUMBER
                        )
                    } else if (trueCallerLoginResponse?.RESPONSE?.LOGINFLAG != null && trueCallerLoginResponse.RESPONSE.LOGINFLAG == "0") {
                        // Registration path for an SDK login. It works like tag 1's LOGINFLAG "0"
                        // branch, but the number and code come from the reply and no analytics
                        // events are logged.
                        AppPrefs.instance.init(this@LoginActivity)
                        AppPrefs.put(trueCallerLoginResponse.RESPONSE.WEBVIEWURL, "WebViewUrl", 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(trueCallerLoginResponse.RESPONSE.MOBILENO, "MobileNo", 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(trueCallerLoginResponse.RESPONSE.MCODE, CommonUtils.COUNTRY_CODE_KEY, 2)
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(true, "ForRegistration", 2)
                        try {
                            val maxPhotoCount = trueCallerLoginResponse.RESPONSE.MAXPHOTOADD!!.toInt()
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(maxPhotoCount, "MaximumPhotoCount", 2)
                        } catch (e: Exception) {
                            AppPrefs.instance.init(this@LoginActivity)
                            AppPrefs.put(10, "MaximumPhotoCount", 2)
                        }
                        val landingIntent = Intent(
                            applicationContext, HomeScreenActivity::class.java
                        )
                        startActivity(landingIntent)
                    } else {
                        Toast.makeText(applicationContext, AppUtils.fromHtml(trueCallerLoginResponse?.RESPONSE?.MSG), Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (apiResponse.status == 3) {
                // Status 3 shows the dialog only while viewModel.loading is set and the dialog
                // is not already visible. Status 2 only dismisses it.
                if (viewModel.loading && !progressDialog.isShowing()) {
                    progressDialog.show()
                }
            } else if (apiResponse.status == 2 && progressDialog.isShowing()) {
                progressDialog.dismiss()
            }
        }
        // From API 33, notifications need a runtime grant. The prompt is requested on every launch
        // while permission is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(applicationContext, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf("android.permission.POST_NOTIFICATIONS"), permissionRequestCode)
        }
        AppPrefs.instance.init(this)
        // A missing language setting defaults to "tm".
        val appLanguage = AppPrefs.get("tm", "AppLanguage") as String?
        // Maps the app's language code to the locale used by the Truecaller SDK
        tcLocale = Locale(
            when {
                appLanguage.equals("tm", ignoreCase = true) -> "ta"
                appLanguage.equals("en", ignoreCase = true) -> "en"
                appLanguage.equals("tl", ignoreCase = true) -> "te"
                appLanguage.equals("ml", ignoreCase = true) -> "ml"
                appLanguage.equals("kn", ignoreCase = true) -> "kn"
                appLanguage.equals("mt", ignoreCase = true) -> "mr"
                appLanguage.equals("bn", ignoreCase = true) -> "bn"
                appLanguage.equals("hi", ignoreCase = true) -> "hi"
                appLanguage.equals("pa", ignoreCase = true) -> "pa"
                // "or", "gj" and any unlisted code all fall back to English.
                appLanguage.equals("or", ignoreCase = true) -> "en"
                appLanguage.equals("gj", ignoreCase = true) -> "en"
                else -> "en"
            }
        )
        AppPrefs.instance.init(applicationContext)
        // Prefills the number stored by an earlier login.
        viewModel.mobileNumber.set(AppPrefs.get("", "MobileNo").toString())
        // Posted so focus is requested after the view is attached and laid out.
        binding.phoneNumberInput.post {
            binding.phoneNumberInput.requestFocus()
        }
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.loading))
        // Neither a touch outside nor the back key dismisses it. Only the observer's dismiss calls
        // do.
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        // Starts with the grey, not-yet-valid look. validateMobileInput switches it.
        binding.submitButton.setBackgroundResource(R.drawable.grey_btn_border)
        binding.phoneNumberInput.addTextChangedListener(this)
        // The Done key submits through the button's click handler. Returning false lets the editor
        // finish its default handling as well.
        binding.phoneNumberInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.submitButton.performClick()
            }
            false
        }
        // Another screen can pass a deactivation message in the intent. The dialog appears only
        // when all six extras are non-null and non-empty.
        val profileActivateStatus = intent?.getStringExtra("ProfileActivateStatus")
        if (profileActivateStatus != null && profileActivateStatus != "") {
            val title = intent?.getStringExtra("Title")
            val body = intent?.getStringExtra("Body")
            val cta = intent?.getStringExtra("Cta")
            val whatsappCta = intent?.getStringExtra("Wcta")
            val callNum = intent?.getStringExtra("CallNum")
            val whatsappNum = intent?.getStringExtra("WhastappNum")
            if (title != "" && title != null && body != "" && body != null &&
                cta != "" && cta != null && whatsappCta != "" && whatsappCta != null &&
                callNum != "" && callNum != null && whatsappNum != "" && whatsappNum != null
            ) {
                showProfileDeactivatedDialog(title, body, cta, whatsappCta, callNum, whatsappNum)
            }
        }
        // The icon shows the other language: English when the app is in "tm", otherwise Tamil.
        if (AppUtils.getAppLanguage(this) == "tm") {
            binding.rightThumbnail.setImageResource(R.drawable.ic_english)
        } else {
            binding.rightThumbnail.setImageResource(R.drawable.ic_tamil)
        }
        // The country list request runs only when AppUtils reports a validated connection. When
        // offline, a toast appears unless the app is in the background.
        val countryContext = viewModel.activity
        if (AppUtils.isInternetValidated(countryContext)) {
            val params = AppUtils.buildRequestParams(countryContext)
            // Both startup requests share viewModel.loading and the same LiveData. Their
            // responses are told apart only by the tags 13 and 15.
            viewModel.loading = true
            // Because loading was set first, this status 3 value makes the observer show the
            // progress dialog.
            viewModel.responseLiveData.value = ApiResponse(0, null, "", 3, "")
            val countryListCall = viewModel.apiService?.getCountryList(params)
            params["type"] = "country"
            if (countryListCall != null) {
                ApiClient.getInstance().callApi(countryListCall, viewModel, 13, countryContext)
            }
        } else {
            if (!AppUtils.isAppInBackground(countryContext.applicationContext)) {
                Toast.makeText(countryContext, AppUtils.fromHtml(countryContext.getString(R.string.check_network_connection)), Toast.LENGTH_SHORT).show()
            }
        }
        // The sign-in flag is fetched only on API 24 and higher, matching the API check in the tag
        // 15 branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val trueCallerContext = viewModel.activity
            if (AppUtils.isInternetValidated(trueCallerContext)) {
                val params = AppUtils.buildRequestParams(trueCallerContext)
                viewModel.loading = true
                viewModel.responseLiveData.value = ApiResponse(0, null, "", 3, "")
                val trueCallerCall = viewModel.apiService?.getTrueCallerEnabled(params)
                params["type"] = "truecall"
                if (trueCallerCall != null) {
                    ApiClient.getInstance().callApi(trueCallerCall, viewModel, 15, trueCallerContext)
                }
            } else {
                if (!AppUtils.isAppInBackground(trueCallerContext.applicationContext)) {
                    Toast.makeText(trueCallerContext, AppUtils.fromHtml(trueCallerContext.getString(R.string.check_network_connection)), Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Builds the consent text with two clickable spans that open WebviewActivity on the terms
        // and privacy pages.
        try {
            val conditionText = getString(R.string.registration_frm_txt_click_accept_condition)
            val spannable = SpannableString(conditionText)
            val conditionString = resources.getString(R.string.registration_frm_txt_click_accept_condition)
            val termsSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(applicationContext, WebviewActivity::class.java)
                    intent.putExtra("WebViewUrl", "https://www.app.example/terms.html")
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.BLACK
                    ds.isUnderlineText = true
                }
            }
            val privacySpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(applicationContext, WebviewActivity::class.java)
                    intent.putExtra("WebViewUrl", "https://www.app.example/privacy-policy.html")
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.BLACK
                    ds.isUnderlineText = true
                }
            }
            // The terms span starts at the first "T" and covers 3 characters, and the privacy span
            // starts at "Privacy" and covers 14. If either is missing, indexOf returns -1, setSpan
            // throws, the empty catch takes it, and the label keeps its layout text.
            spannable.setSpan(termsSpan, conditionString.indexOf("T"),
                conditionString.indexOf("T") + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(privacySpan, conditionString.indexOf("Privacy"),
                conditionString.indexOf("Privacy") + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.firstLabel.isClickable = true
            // LinkMovementMethod is what makes the spans respond to taps. A highlight color of 0
            // removes the tap highlight.
            binding.firstLabel.movementMethod = LinkMovementMethod.getInstance()
            binding.firstLabel.text = spannable
            binding.firstLabel.highlightColor = 0
        } catch (e: Exception) {
        }
        AppPrefs.instance.init(applicationContext)
        // When the logout flag is "1" the back arrow is hidden. Otherwise it runs the same back
        // handling as the system back key.
        if (AppPrefs.get("", "logout").toString().equals("1", ignoreCase = true)) {
            binding.leftThumbnail.visibility = View.GONE
        }
        binding.leftThumbnail.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Touching or focusing the number input closes the country list. The touch listener
        // returns false, so the touch still reaches the field.
        binding.phoneNumberInput.setOnTouchListener { _, _ ->
            if (isCountryListShown) {
                resetInputViews()
                isCountryListShown = false
            }
            false
        }
        binding.phoneNumberInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && isCountryListShown) {
                resetInputViews()
                isCountryListShown = false
            }
        }
        // Any change to the country text re-enables the number input and revalidates it, because
        // the rules depend on countryCode. It also resets the subtitle.
        binding.countryCodeInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.subtitleLabel.text = getString(R.string.enter_mobile_no)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.phoneNumberInput.isEnabled = true
                validateMobileInput(binding.phoneNumberInput.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        // Toggles between the number input and the country list. isCountryListShown records which of
        // the two is showing.
        binding.topRow.setOnClickListener {
            if (isCountryListShown) {
                resetInputViews()
                isCountryListShown = false
            } else {
                binding.phoneNumberInput.visibility = View.GONE
                binding.submitButton.visibility = View.GONE
                binding.carrierCard.visibility = View.VISIBLE
                isCountryListShown = true
            }
        }
    }

    /**
     * Calls TcSdk.clear when the activity is destroyed. The SDK was set up with this activity in
     * the tag 15 branch.
     */
    override fun onDestroy() {
        super.onDestroy()
        TcSdk.clear()
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen_view event on every resume, using the same value for screen name and
        // class.
        var firebaseAnalytics = FirebaseAnalytics.getInstance(this@LoginActivity)
        val bundle = Bundle()
        bundle.putString("screen_name", "reglogin-mobileno")
        bundle.putString("screen_class", "reglogin-mobileno")
        firebaseAnalytics.logEvent("screen_view", bundle)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Watcher for the number input: every keystroke revalidates the whole text.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        validateMobileInput(binding.phoneNumberInput.text.toString())
    }

    /**
     * Waits 500 ms on the main thread, then focuses the number input and asks for the soft
     * keyboard.
     */
    fun showKeyboardDelayed() {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.phoneNumberInput.requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.phoneNumberInput, InputMethodManager.SHOW_IMPLICIT)
        }, 500L)
    }

    // Helper to reset views to default
    fun resetInputViews() {
        // Restores the number views hidden while the country list is open. It does not change
        // isCountryListShown; callers reset that themselves.
        binding.phoneNumberInput.visibility = View.VISIBLE
        binding.submitButton.visibility = View.VISIBLE
        binding.carrierCard.visibility = View.GONE
        binding.brandLogo.setImageResource(R.drawable.ic_drop_down)
        binding.topRow.background = getDrawable(R.drawable.grey_rectangle)
    }

    fun validateMobileInput(inputText: String) {
        // Code 91 gets the strict rule and a 10-character cap. Any other code needs at least 5
        // characters and allows up to 50.
        if (countryCode == 91) {
            val filterArray =
                arrayOfNulls<InputFilter>(1)
            filterArray[0] = InputFilter.LengthFilter(10)
            binding.phoneNumberInput.filters = filterArray
            val input = inputText.trim()
            // Indian mobile numbers have 10 digits and start with 6, 7, 8 or 9
            if (input.trim().length == 10) {
                var isValidPrefix = true
                try {
                    val sub = input.substring(0, 1)
                    // A non-digit first character maps to 3, which fails the prefix check. For
                    // example, "9876543210" passes and "5876543210" fails.
                    val firstDigit: Int = if (sub.trim().matches("[0-9]+".toRegex())) {
                        sub.toInt()
                    } else {
                        3
                    }
                    if (!TextUtils.isDigitsOnly(sub) || !(firstDigit == 6 || firstDigit == 7 || firstDigit == 8 || firstDigit == 9)) {
                        isValidPrefix = false
                    }
                } catch (e: Exception) {
                }
                if (isValidPrefix) {
                    viewModel.mobileNumberValid = true
                    viewModel.mobileNumberValid = true

                    // VALID
                    binding.phoneNumberInput.setTextColor(
                        ContextCompat.getColor(
                            this@LoginActivity, R.color.black
                        )
                    )
                    binding.secondLabel.visibility = View.GONE

                    binding.submitButton.setBackgroundResource(R.drawable.sandal_btn_border)

                    return
                }
            }

            // INVALID MOBILE
            if (viewModel.mobileNumberValid) {
                // The invalid look is applied only on a change from valid to invalid, so repeated
                // invalid keystrokes don't redraw it. The first grey button comes from onCreate.
                viewModel.mobileNumberValid = false
                showInvalidMobileState()
            }
        } else {
            // The 50-character cap is set only once the text reaches 5 characters. Below that the
            // earlier filter stays, for example the 10-character cap left over from code 91.
            if (inputText.trim().length >= 5) {
                val filterArray =
                    arrayOfNulls<InputFilter>(1)
                filterArray[0] = InputFilter.LengthFilter(50)
                binding.phoneNumberInput.filters = filterArray
                viewModel.mobileNumberValid = true
                viewModel.mobileNumberValid = true

                // VALID
                binding.phoneNumberInput.setTextColor(
                    ContextCompat.getColor(
                        this@LoginActivity, R.color.black
                    )
                )
                binding.secondLabel.visibility = View.GONE
                binding.submitButton.setBackgroundResource(R.drawable.sandal_btn_border)

                return
            }

            // INVALID MOBILE
            if (viewModel.mobileNumberValid) {
                viewModel.mobileNumberValid = false
                showInvalidMobileState()
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, so only the close button dismisses it. Every view
     * is looked up with !!, so the layout must contain all of these ids.
     */
    fun showProfileDeactivatedDialog(
        title: String, body: String, cta: String, whatsappCta: String,
        callNum: String, whatsappNum: String
    ) {
        val profileDeactivateDialog: Dialog =
            Dialog(this, R.style.Theme_D1NoTitleDim)
        profileDeactivateDialog.setCancelable(false)
        profileDeactivateDialog.setContentView(R.layout.profiledeactivaete_popup)

        val titleTv: TextView = profileDeactivateDialog.findViewById<TextView>(R.id.title)!!
        titleTv.text = title
        val bodyTv: TextView = profileDeactivateDialog.findViewById<TextView>(R.id.body)!!
        bodyTv.text = body
        val ctaTv: TextView = profileDeactivateDialog.findViewById<TextView>(R.id.cta)!!
        ctaTv.text = cta
        val whatsappCtaTv: TextView = profileDeactivateDialog.findViewById<TextView>(R.id.ctaw)!!
        whatsappCtaTv.text = whatsappCta
        profileDeactivateDialog.show()
        val callButton: LinearLayout = profileDeactivateDialog.findViewById<LinearLayout>(R.id.call)!!
        val whatsappButton: LinearLayout = profileDeactivateDialog.findViewById<LinearLayout>(R.id.whatsapp)!!
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission. If
        // it fails to start, a toast appears.
        callButton.setOnClickListener {
            try {
                val callNumber = "tel:$callNum"
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(callNumber))
                startActivity(intent)
            } catch (ex: Exception) {
                Toast.makeText(this@LoginActivity, "Invalid Calling Number", Toast.LENGTH_SHORT).show()
            }
        }
        // The intent is limited to one app package. If that app is not installed, startActivity
        // throws and the toast appears instead.
        whatsappButton.setOnClickListener {
            try {
                val url = "https://api.whatsapp.com/send?phone=$whatsappNum"
                val i = Intent(Intent.ACTION_VIEW)
                i.setPackage("com.whatsapp")
                i.data = Uri.parse(url)
                startActivity(i)
            } catch (ex: Exception) {
                Toast.makeText(this@LoginActivity, "Invalid Whatsapp Number", Toast.LENGTH_SHORT).show()
            }
        }

        val closeBtn: ImageView = profileDeactivateDialog.findViewById<ImageView>(R.id.close_btn)!!
        closeBtn.setOnClickListener {
            profileDeactivateDialog.dismiss()
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Sets red text, a visible error label and a grey button. validateMobileInput reverses all
     * three when the number becomes valid.
     */
    fun showInvalidMobileState() {
        binding.secondLabel.visibility = View.VISIBLE
        binding.phoneNumberInput.setTextColor(
            ContextCompat.getColor(
                this@LoginActivity, R.color.invalid_red
            )
        )
        binding.submitButton.setBackgroundResource(R.drawable.grey_btn_border)
    }
}
