/*
 * Runs the startup screen: it fetches registration-flow settings, stores them in AppPrefs, then
 * routes the user to the home or login screen based on saved login state, push-notification extras
 * and any launch URI. Every server reply comes in through the view model's responseLiveData and is
 * dispatched by request code and status inside the single observer set up in onCreate. The order
 * is: settings fetch under code 18, then processIntentExtras, then after a delay handleIntentData,
 * which asks the view model to auto-login or look up a deep link; the observer handles later
 * replies under codes 4, 12 and 5. Fields such as retryCount, pushCode, pushPayload and the
 * deactivation texts carry state between these asynchronous steps, so they must be written before
 * the branch that reads them runs.
 */
package nortetor.app.view

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import nortetor.app.R
import nortetor.app.common.CommonUtils
import nortetor.app.common.ReviewOrTokenListener
import nortetor.app.common.ErrorLogger
import nortetor.app.databinding.StatusBaseBinding
import nortetor.app.model.AppPrefs
import nortetor.app.model.api.ApiClient
import nortetor.app.model.api.ApiInterface
import nortetor.app.model.api.ApiResponse
import nortetor.app.model.entity.AutoLoginResponse
import nortetor.app.model.entity.DeepLinkResponse
import nortetor.app.model.entity.RegistrationFlowParser
import nortetor.app.view.login.LoginActivity
import nortetor.app.viewmodel.SplashViewModel
import retrofit2.Call

/**
 * Push and deep-link values such as launchMode, attemptCount, referUrl, ticketToken and commonData
 * are kept on the view model; processIntentExtras and the code 12 branch set them, and the
 * auto-login success branch reads them.
 */
class SplashScreenActivity : BaseActivity() {

    /**
     * Assigned in onCreate before the observer or processIntentExtras touch its loader or
     * statusMessage views.
     */
    lateinit var binding: StatusBaseBinding
    /**
     * Created with this activity in onCreate; the observer below listens to its responseLiveData.
     */
    lateinit var viewModel: SplashViewModel


    /**
     * Overwritten with the current intent's data each time handleIntentData runs.
     */
    private var launchUri: Uri? = null
    /**
     * Counts auto-login retries after error code 61; with the limit of 2, a third 61 reply falls
     * through to the fallback routing.
     */
    private var retryCount = 0
    /**
     * Landing type copied from a push intent and forwarded to the home screen on a successful
     * auto-login; stays 0 when the launch was not from a push.
     */
    private var pushCode = 0
    /**
     * Only permission results carrying this code are handled in onRequestPermissionsResult.
     */
    private val PERMISSION_REQUEST_CODE = 100

    /**
     * Web URL from a push intent, never null: a missing extra becomes "".
     */
    private var pushPayload = ""

    /**
     * Set to "1" when the auto-login reply reports a deactivated profile; the code 5 branch then
     * passes it and the texts and numbers below to the login screen.
     */
    private var profileDeactivateStatus: String = ""
    private var deactivateTitle: String = ""
    var deactivateBody: String = ""
    var deactivateCta: String = ""
    var deactivateWhatsappCta: String = ""
    var callingNumber: String = ""
    var whatsappNumber: String = ""

    companion object {
        /**
         * Error code that, together with response code 1, marks a successful auto-login.
         */
        const val ZERO_CODE = 0
    }


    /* ---------------------------------------------------------------------
     * LIFECYCLE
     * --------------------------------------------------------------------- */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // Draw content behind the status bar area
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            // Clear the translucent status flag
            try {
                // The system does not draw statusBarColor while FLAG_TRANSLUCENT_STATUS is set, so
                // the flag is masked out of the attributes and the result written back.
                val attributes = window.attributes
                attributes.flags =
                    attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
                window.attributes = attributes
            } catch (e: Exception) {
                // ignored
            }
            // Make status bar transparent 
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            // ignored
        }
        binding = androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_splash)
        viewModel = SplashViewModel(this)
        // AppPrefs is initialised with a context ahead of its reads and writes throughout this
        // class, often again right before each one.
        AppPrefs.instance.init(this)
        AppPrefs.mSharedPref.contains("notification_scheduled")

        // Set up observer for API responses
        viewModel.responseLiveData.observe(
            this@SplashScreenActivity
        ) { res ->
            if (res is ApiResponse) {
                // The observer runs for every value posted to responseLiveData, including the
                // status-3 marker set further down; only statuses 1 and 2 cause any action.
                val requestCode = res.requestCode
                val resultType = res.status
                // Status 1 carries a response body to parse; status 2 is handled further down
                // without one and is also what the offline path posts.
                if (resultType == 1) {
                    val responseString = res.response
                    if (requestCode == 4) {
                        val apiClient = ApiClient.getInstance()
                        // A null result skips the success test and matches neither retry nor
                        // deactivation, so the user is routed by the saved Weblogin flag.
                        val autoLoginResponse = apiClient.parseResponse(
                            responseString,
                            AutoLoginResponse::class.java
                        ) as AutoLoginResponse?
                        if (autoLoginResponse != null && autoLoginResponse.RESPONSECODE == 1 && autoLoginResponse.ERRCODE == ZERO_CODE) {
                            // Success path: stores both tokens, the web view URL and the glassbox
                            // flag under key "0", then the photo limit and member details, before
                            // leaving for the home screen.
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(autoLoginResponse.rtn, "RTN", 2)
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(autoLoginResponse.atn, "ATN", 2)
                            AppPrefs.instance.init(this)
                            AppPrefs.put(autoLoginResponse.response.webViewUrl, "WebViewUrl", 2)
                            AppPrefs.instance.init(this)
                            AppPrefs.put(autoLoginResponse.response.glassboxEnable, "0", 2)
                            try {
                                // maxPhotoAdd must be a decimal integer string; "12" stores 12,
                                // while a non-numeric or missing value throws and the catch stores
                                // 10.
                                var photoCount: Int =
                                    autoLoginResponse.response.maxPhotoAdd.toInt()
                                AppPrefs.instance.init(this)
                                AppPrefs.put(photoCount, "MaximumPhotoCount", 1)
                            } catch (e: Exception) {
                                AppPrefs.instance.init(this)
                                AppPrefs.put(10, "MaximumPhotoCount", 1)
                            }
                            // Member details are saved only when the reply includes them;
                            // otherwise values saved earlier stay as they were.
                            if (autoLoginResponse.response.glassboxMemberInfo != null) {
                                AppPrefs.instance.init(this)
                                AppPrefs.put(
                                    autoLoginResponse.response.glassboxMemberInfo.AGE,
                                    "MemberAge",
                                    2
                                )
                                AppPrefs.instance.init(this)
                                AppPrefs.put(
                                    autoLoginResponse.response.glassboxMemberInfo.RESIDENTIAL,
                                    "MemberResidential",
                                    2
                                )
                                AppPrefs.instance.init(this)
                                AppPrefs.put(
                                    autoLoginResponse.response.glassboxMemberInfo.PROFILECREATEDBY,
                                    "MemberProfileCreatedBy",
                                    2
                                )
                                AppPrefs.instance.init(this)
                                AppPrefs.put(
                                    autoLoginResponse.response.glassboxMemberInfo.MEMBERSINCEDAY,
                                    "MemberSinceDay",
                                    2
                                )
                                AppPrefs.instance.init(this)
                                AppPrefs.put(
                                    autoLoginResponse.response.glassboxMemberInfo.PROFILEFROM,
                                    "MemberProfileFrom",
                                    2
                                )
                                AppPrefs.instance.init(this)
                                AppPrefs.put(
                                    autoLoginResponse.response.glassboxMemberInfo.MEMBERSHIPTYPE,
                                    "MembershipType",
                                    2
                                )
                                AppPrefs.instance.init(this)
                                AppPrefs.put(
                                    autoLoginResponse.response.glassboxMemberInfo.GENDER,
                                    "MemberGender",
                                    2
                                )
                            }
                            AppPrefs.instance.init(applicationContext)
                            // Reads back the value stored under key "0" a few lines above; only
                            // "1" triggers the user event report.
                            if (AppPrefs.get("0", "0")!! == "1") {
                                CommonUtils.AppUtils.reportUserEvent(
                                    this@SplashScreenActivity,
                                    "3"
                                )
                            }
                            // cookieReset from the reply is handed over before the home screen
                            // opens.
                            CommonUtils.AppUtils.updateWebAppsCache(
                                applicationContext,
                                autoLoginResponse.response.cookieReset
                            )
                            val i = Intent(
                                applicationContext,
                                HomeScreenActivity::class.java
                            )
                            // FirebaseAction is always passed; the remaining push extras only when
                            // launchMode is unset or non-zero.
                            i.putExtra("FirebaseAction", viewModel.referUrl)
                            // A push launch without a MessageType extra sets launchMode to 0, so
                            // launchMode 0 sends only FirebaseAction, while 410 also sends the
                            // notification flag, attemptCount, ticketToken, payload and landing
                            // type.
                            if (viewModel.launchMode == null || viewModel.launchMode != 0) {
                                i.putExtra(
                                    "WebviewNotification",
                                    autoLoginResponse.response.webViewNotification
                                )
                                i.putExtra("MessageType", viewModel.launchMode)
                                i.putExtra("KeyUniqueId", viewModel.attemptCount)
                                i.putExtra("CustomerSupportNo", viewModel.ticketToken)
                                i.putExtra(CommonUtils.WEB_URL_KEY, pushPayload)
                                i.putExtra(CommonUtils.PN_LANDING_TYPE_KEY, pushCode)
                            }
                            startActivity(i)
                            finish()
                        } else {
                            // RETRY logic for 61
                            if (autoLoginResponse != null && autoLoginResponse.ERRCODE == 61 && retryCount < 2) {
                                retryCount++
                                Handler().postDelayed(Runnable {
                                    handleIntentData()
                                }, 500)
                            } else if (autoLoginResponse != null && autoLoginResponse.RESPONSECODE == 2 && autoLoginResponse.ERRCODE == 1 && autoLoginResponse.response.profileDeactivateStatus == "1") {
                                // Deactivation texts and contact numbers are kept in fields
                                // because the code 5 branch builds the login intent from them
                                // after logout.
                                profileDeactivateStatus =
                                    autoLoginResponse.response.profileDeactivateStatus
                                deactivateTitle = autoLoginResponse.response.deactivateMessage.TITLE
                                deactivateBody = autoLoginResponse.response.deactivateMessage.BODY
                                deactivateCta = autoLoginResponse.response.deactivateMessage.CTA
                                deactivateWhatsappCta = autoLoginResponse.response.deactivateMessage.WCTA
                                callingNumber = autoLoginResponse.response.callingNumber
                                whatsappNumber = autoLoginResponse.response.contactWtNumber
                                viewModel.logout()
                            } else {
                                // Any other outcome routes by the saved Weblogin flag, which
                                // defaults to "1", the home screen, when never stored.
                                AppPrefs.instance.init(this@SplashScreenActivity)
                                if (AppPrefs.get("1", "Weblogin").toString() == "1") {
                                    val i = Intent(
                                        applicationContext,
                                        HomeScreenActivity::class.java
                                    )
                                    startActivity(i)
                                    finish()
                                } else {
                                    val loginIntent = Intent(
                                        applicationContext,
                                        LoginActivity::class.java
                                    )
                                    startActivity(loginIntent)
                                    finish()
                                }
                            }
                        }
                    } else if (requestCode == 18) {
                        // Code 18 carries the registration-flow settings.
                        val flowResponse = ApiClient.getInstance().parseResponse(
                            responseString,
                            RegistrationFlowParser::class.java
                        ) as RegistrationFlowParser?
                        try {
                            // A null flowResponse, response or maxPhotoAdd throws here through !!, and
                            // the catch stores the default of 10.
                            val maxPhotoCount: Int =
                                flowResponse?.response?.maxPhotoAdd!!.toInt()
                            AppPrefs.instance.init(this)
                            AppPrefs.put(maxPhotoCount, "MaximumPhotoCount", 2)
                        } catch (e: Exception) {
                            AppPrefs.instance.init(this)
                            AppPrefs.put(10, "MaximumPhotoCount", 2)
                        }
                        AppPrefs.instance.init(this)
                        // A missing reply, response or URL stores an empty string.
                        AppPrefs.put(
                            if (flowResponse != null && flowResponse.response != null && flowResponse.response.webviewUrl != null) flowResponse.response
                                .webviewUrl else "", "WebViewUrl", 2
                        )
                        AppPrefs.instance.init(this)
                        // A missing weblogin value stores 1, which sends later Weblogin-based
                        // routing to the home screen.
                        AppPrefs.put(
                            if (flowResponse != null && flowResponse.response != null && flowResponse.response.weblogin != null) flowResponse.response
                                .weblogin else 1,
                            "Weblogin", 2
                        )
                        // Startup continues only after the settings are saved, so later routing
                        // sees the new Weblogin and WebViewUrl values.
                        processIntentExtras()
                    } else if (requestCode == 12) {
                        // Code 12 carries the reply to a deep-link lookup.
                        val apiClient = ApiClient.getInstance()
                        val deepLinkResponse = apiClient.parseResponse(
                            responseString,
                            DeepLinkResponse::class.java
                        ) as DeepLinkResponse?
                        // A reply that cannot be parsed names no link, so the saved session logs
                        // in as on a start without one.
                        if (deepLinkResponse == null) {
                            AppPrefs.instance.init(this@SplashScreenActivity)
                            viewModel.autoLogin(AppPrefs.get("", "MatriId").toString(), viewModel.launchMode.toString())
                            return@observe
                        }
                        // ID names the account the link was meant for; it decides below whether
                        // the saved session may auto-login.
                        var matriId: String? = deepLinkResponse!!.response.ID
                        val messageType: String? = deepLinkResponse.response.MSGTYPE
                        val commonData: String? = deepLinkResponse.response.COMMONDATA
                        // A non-empty MSGTYPE replaces launchMode, so the auto-login success
                        // branch forwards it to the home screen; it must be a decimal integer
                        // string.
                        if (messageType != null && !("" == messageType)) {
                            viewModel.launchMode = messageType.toInt()
                            // For type "410" the link's ID is swapped for the saved one, so the
                            // comparison below always matches and the user auto-logs in.
                            if (messageType == "410") {
                                AppPrefs.instance.init(this@SplashScreenActivity)
                                matriId =
                                    AppPrefs.get("", "MatriId").toString()
                            }
                        }
                        if (commonData != null && !("" == commonData)) {
                            viewModel.commonData = commonData
                        }
                        AppPrefs.instance.init(this@SplashScreenActivity)
                        AppPrefs.instance.init(this@SplashScreenActivity)
                        // With a saved MatriId of "A1", a link ID of "A1" auto-logs in with the
                        // link's message type, while "B2" logs out instead.
                        if (matriId == AppPrefs.get("", "MatriId").toString()) {
                            viewModel.autoLogin(
                                matriId,
                                messageType
                            )
                        } else {
                            viewModel.logout()
                        }
                    } else if (requestCode == 5) {
                        // Code 5 routes by the saved Weblogin flag, defaulting to the home screen
                        // when it was never stored.
                        AppPrefs.instance.init(this)
                        if (AppPrefs.get("1", "Weblogin").toString() == "1") {
                            val i = Intent(
                                applicationContext,
                                HomeScreenActivity::class.java
                            )
                            startActivity(i)
                            finish()
                        } else {
                            val loginIntent = Intent(
                                applicationContext,
                                LoginActivity::class.java
                            )
                            // Clearing the task leaves the login screen as the only activity.
                            loginIntent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            // Deactivation texts are attached only when the auto-login reply
                            // marked the profile deactivated.
                            if (profileDeactivateStatus == "1") {
                                loginIntent.putExtra("Title", deactivateTitle)
                                loginIntent.putExtra("Body", deactivateBody)
                                loginIntent.putExtra("Cta", deactivateCta)
                                loginIntent.putExtra("Wcta", deactivateWhatsappCta)
                                loginIntent.putExtra(
                                    "ProfileActivateStatus",
                                    profileDeactivateStatus
                                )
                                loginIntent.putExtra("CallNum", callingNumber)
                                loginIntent.putExtra("WhastappNum", whatsappNumber)
                            }
                            startActivity(loginIntent)
                            finish()
                        }
                    }
                } else if (resultType == 2) {
                    // Status 2 on the settings fetch, also posted when offline, still runs
                    // processIntentExtras with the settings saved on an earlier start.
                    if (requestCode == 18) {
                        processIntentExtras()
                        // Startup goes on here, so the screen stays to take the auto-login or
                        // deep link reply.
                        return@observe
                    } else {
                        // For other codes with status 2, a saved mobile number plus a chosen app
                        // language leads to login; otherwise Language is set to true and the home
                        // screen opens.
                        AppPrefs.instance.init(this@SplashScreenActivity)
                        if (AppPrefs.get("", "MobileNo")
                                .toString() != "" && CommonUtils.AppUtils.getAppLanguage(this@SplashScreenActivity) != ""
                        ) {
                            val intent = Intent(
                                applicationContext,
                                LoginActivity::class.java
                            )
                            startActivity(intent)
                        } else {
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(true, "Language", 2)
                            val i = Intent(
                                applicationContext,
                                HomeScreenActivity::class.java
                            )
                            startActivity(i)
                        }
                    }
                    // Runs for both status-2 routes above, after the new screen has been started.
                    finish()
                }
            }
        }

        // Finish when launched from the launcher while the task already exists
        val shouldFinish = !isTaskRoot &&
                intent.action != null &&
                intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                intent.action == Intent.ACTION_MAIN


        // A launcher tap on an already running task would stack a second splash screen; finishing
        // here, before the settings request is sent, lets the existing task show instead.
        if (shouldFinish) {
            finish()
            return
        }

        // Fetch the registration flow settings
        val splashViewModel = viewModel
        val activity = splashViewModel.activity
        if (CommonUtils.AppUtils.isInternetValidated(activity)) {
            // The request carries device details, app version, FCM token, the notification
            // permission state as "true" or "false", and ANDROID_ID.
            val params = CommonUtils.AppUtils.buildRequestParams(activity)
            params["DEVICEDETAIL"] = CommonUtils.AppUtils.getDeviceInfo(activity)
            params["APPVERSION"] = CommonUtils.AppUtils.getAppVersionName(activity)
            params["REGISTERID"] = CommonUtils.AppUtils.getFcmToken(activity)
            params["NALLOW"] = CommonUtils.AppUtils.areNotificationsEnabled(activity).toString()
            params["DEVICEID"] =
                Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
            // Status 3 matches neither observer branch, so this marks code 18 as pending without
            // any navigation.
            splashViewModel.responseLiveData.value = ApiResponse(18, null, "", 3, "")
            var call: Call<RegistrationFlowParser>? = null
            val apiInterface: ApiInterface? = splashViewModel.apiService
            if (apiInterface != null) {
                call = apiInterface.getRegistrationFLowURL(params)
            }
            if (call != null) {
                // Code 18 is passed with the call, matching the observer's branch for
                // registration-flow replies.
                ApiClient.getInstance().callApi(call, splashViewModel, 18, activity)
            }
        } else {
            // Without internet the fetch is skipped and, after 500 ms, a status-2 value for code
            // 18 is posted so the observer continues startup with saved settings.
            Handler().postDelayed(
                {
                    splashViewModel.responseLiveData.value = ApiResponse(18, null, "", 2, "")
                }, 500
            )
        }

    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later handleIntentData and processIntentExtras calls
        // read the newest launch's data and extras.
        this.setIntent(intent)
    }


    /* ---------------------------------------------------------------------
     * PERMISSIONS
     * --------------------------------------------------------------------- */

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first result is checked, as for a single requested permission.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppPrefs.instance.init(this)
                // 0 means no install date is stored yet; a grant records the current time once and
                // leaves an existing date untouched.
                val install: Long = AppPrefs.get(0L, "app_install_date") as Long
                if (install == 0L) {
                    AppPrefs.put(
                        System.currentTimeMillis(),
                        "app_install_date",
                        1
                    )
                }
            } else {
                // Shown when the result is empty or the first entry was denied.
                Toast.makeText(
                    this,
                    "Notification Permission Denied",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /* ---------------------------------------------------------------------
     * DEEP LINK / INTENT HANDLING
     * --------------------------------------------------------------------- */

    fun handleIntentData() {
        // Any exception, such as a URI without "//" that makes the split below too short, is
        // swallowed and leaves the screen as it is.
        try {
            val uri = intent.data
            launchUri = uri

            if (uri != null) {
                val host = uri.toString().split("/")[2]
                // Links from this host get no path lookup and go straight to auto-login with the
                // saved MatriId.
                if (host.contains("nortetor.onelink.me")) {
                    AppPrefs.instance.init(this)
                    viewModel.autoLogin(
                        AppPrefs.get("", "MatriId").toString(),
                        viewModel.launchMode.toString()
                    )
                } else {
                    val data = uri.toString().substring(uri.toString().indexOf('/', 0) + 2)
                    val deepLinkPath = data.substring(data.indexOf('/', 0) + 1)
                    viewModel.loadDeepLink(deepLinkPath)
                }
            } else {
                // With no URI, auto-login uses the saved MatriId and the current launchMode, which
                // becomes the string "null" when never set.
                AppPrefs.instance.init(this)
                viewModel.autoLogin(
                    AppPrefs.get("", "MatriId").toString(),
                    viewModel.launchMode.toString()
                )
            }
        } catch (e: Exception) {
            // intentionally ignored
        }
    }

    /**
     * Processes intent extras and handles various intent scenarios
     * Handles navigation based on login status and intent data
     */
    private fun processIntentExtras() {

        val intent = intent

        // Check if intent exists and handle exception data
        if (intent != null && intent.getBooleanExtra("FromCrash", false)) {

            // Read only when FromCrash is true; an Exception extra that is not a Throwable becomes
            // null through the safe cast and nothing is recorded.
            val exception = this.intent?.extras?.get("Exception") as? Throwable

            exception?.let {

                val logger = ErrorLogger.getInstance(applicationContext)
                val crashKind = intArrayOf(1)

                try {
                    // prepare runs before its tag goes into the Crashlytics key; if anything here
                    // throws, the stack trace is printed and the exception is not recorded.
                    logger.prepare()

                    if (crashKind[0] == 1) {
                        FirebaseCrashlytics.getInstance().setCustomKey("BMCRASH##" + logger.tag, "")
                    }
                    if (crashKind[0] == 2) {
                        FirebaseCrashlytics.getInstance()
                            .setCustomKey("BMREDIRECTSPLASH1##" + logger.tag, "")
                    }
                    if (crashKind[0] == 3) {
                        FirebaseCrashlytics.getInstance()
                            .setCustomKey("BMREDIRECTSPLASH2##" + logger.tag, "")
                    }

                    FirebaseCrashlytics.getInstance().recordException(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Get the current intent again
        val currentIntent = intent

        // Handle push notification data
        if (currentIntent != null) {
            if (currentIntent.getBooleanExtra("FromPushNotify", false)) {

                CommonUtils.fromPushNotification = true

                // -1 marks a missing id, so no notification is cancelled; otherwise the tapped
                // notification is removed from the tray.
                val notificationID = currentIntent.getIntExtra("KeyUniqueId", -1)
                if (notificationID != -1) {
                    (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                        .cancel(notificationID)
                }

                // referUrl is forwarded to the home screen on every successful auto-login,
                // attemptCount and ticketToken only when launchMode is non-zero.
                viewModel.attemptCount = currentIntent.getIntExtra("KeyUniqueId", 0)
                viewModel.launchMode = currentIntent.getIntExtra("MessageType", 0)
                viewModel.senderId = currentIntent.getStringExtra("SenderId")
                viewModel.referUrl = currentIntent.getStringExtra("FirebaseAction")
                viewModel.ticketToken = currentIntent.getStringExtra("CustomerSupportNo")

                pushCode =
                    currentIntent.getIntExtra(CommonUtils.PN_LANDING_TYPE_KEY, 0)

                pushPayload = currentIntent.getStringExtra(CommonUtils.WEB_URL_KEY)
                    ?.ifEmpty { "" } ?: ""
            }
        }

        // Cancel forced notification if required
        if (intent.getBooleanExtra("StopService", false)) {
            // setPackage limits the broadcast to receivers in this app.
            val cancelIntent = Intent("cancelNotification")
            cancelIntent.setPackage(packageName)
            sendBroadcast(cancelIntent)
        }

        // Fetch FCM Token
        FirebaseMessaging.getInstance()
            .token
            .addOnCompleteListener(
                ReviewOrTokenListener(this, 1)
            )

        // Navigate based on login status
        AppPrefs.instance.init(this)
        // A missing value reads as false, so a fresh install takes the not-logged-in route.
        val isLoggedIn = AppPrefs.get(false, "LoggedIn") as Boolean?
        if (isLoggedIn != null && isLoggedIn) {
            // Logged in: the loader is hidden and, after 2 s, handleIntentData chooses between
            // auto-login and a deep-link lookup.
            binding.loader.visibility = View.GONE
            Handler().postDelayed(
                {
                    handleIntentData()
                }, 2000
            )

        } else {
            // Not logged in: after 2.5 s the home screen opens directly, without any auto-login.
            Handler().postDelayed(
                {
                    startActivity(
                        Intent(this@SplashScreenActivity, HomeScreenActivity::class.java)
                    )
                    finish()
                }, 2500
            )
        }

        // Click listener for binding layout
        val clickListener = MultiClickListener(this, 1)
        binding.statusMessage.setOnClickListener(clickListener)
    }
}
