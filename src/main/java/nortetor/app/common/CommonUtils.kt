/*
 * Holds process-wide state and helper functions for an Android app. Cached values such as the app
 * language, device info strings, the FCM token and session strings are mutable fields on
 * CommonUtils, and the AppUtils helpers fill them lazily and reuse them on later calls. Every
 * AppPrefs read or write is preceded by AppPrefs.instance.init(context), and callers are expected
 * to follow the same order. The helpers cover locale switching, camera capture through a
 * FileProvider URI, permission dialogs, device-info encoding, FCM token delivery through LiveData,
 * connectivity checks, analytics reports and intents into system or vendor settings screens.
 */
package nortetor.app.common

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.LocaleList
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spanned
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.collection.ArrayMap
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData

import com.soltefen.mobile.Glassbox
import com.google.android.material.datepicker.ScreenClickListener
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.jaredrummler.android.device.DeviceName

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.util.HashMap
import java.util.Locale

import nortetor.app.NBAppApplication
import nortetor.app.Ids
import nortetor.app.Layouts
import nortetor.app.Strings
import nortetor.app.Styles
import nortetor.app.model.AppPrefs
import nortetor.app.view.BaseActivity
import nortetor.app.view.HomeScreenActivity

import org.json.JSONObject

object CommonUtils {
    val errorCodeMap: HashMap<String, Int> = HashMap()
    const val PN_LANDING_TYPE_KEY = "PNLandingType"
    /**
     * Sent as the APPTYPE request parameter by buildRequestParams.
     */
    private const val APP_TYPE = 115
    /**
     * Cache for the stored language code. A blank value means not yet loaded, so getAppLanguage
     * reads it from prefs; setAppLanguage stores it trimmed and lowercased.
     */
    var appLanguage: String = ""
    const val WEB_URL_KEY: String = "WebUrl"
    const val COUNTRY_CODE_KEY: String = "KeyCountryCode"
    const val COUNTRY_NAME_KEY: String = "KeyCountryName"
    const val FRONT_AND_BACK_KEY: String = "FrontAndBack"
    /**
     * Cache of the URL-encoded device JSON built by getDeviceInfo. It is rebuilt only while this
     * value is blank.
     */
    var encodedDeviceInfo: String = ""
    /**
     * Cache of the flat device map string built by getDeviceInfoMap. It is rebuilt only while this
     * value is blank.
     */
    var deviceInfo: String = ""
    /**
     * One-shot flag. reportUserEvent reads it to pick the login source and then sets it back to
     * false, so only the next report says PUSH NOTIFICATION.
     */
    var fromPushNotification: Boolean = false
    /**
     * The strings "null" and "" both count as no token in getFcmToken.
     */
    var fcmToken: String = ""
    var openAlbumsOnResume: Boolean=false
    var ekycStatus: Int=0
    var ekycData: JSONObject? = null
    var selectedPhotoSide: Int=0
    /**
     * Receives tokens from SetLiveDataValue through setValue, so updates must be posted on the
     * main thread.
     */
    val fcmTokenLiveData = MutableLiveData<String>()
    var reviewRequested = false
    /**
     * Holds the manager created by the latest requestInAppReview call.
     */
    var reviewManager: ReviewManager? = null
    /**
     * Set by updateWebAppsCache: true only when a new version flag differs from the stored one.
     */
    var webAppsCacheChanged = false
    var sessionData: String = ""
    var sessionToken: String = ""
    /** The notification id of each chat sender, so one sender's messages share one notification. */
    val notificationIds: MutableMap<String, Int> = HashMap()
    /**
     * Stateless helper functions. They share the CommonUtils fields above as their caches.
     */
    object AppUtils {
        // Builds a map of member fields read from prefs and reports it to Glassbox. fromSource "1"
        // reports BasicInfo with page WebView. "3" adds app and device fields and reports
        // MemberInfo. "2" only sets the page and reports nothing, and any other value reports
        // nothing. Each pref is turned into a string with toString, so the "" passed as the
        // fallback becomes an empty field.
        fun reportUserEvent(context: Context, fromSource: String) {
            val dataMap: MutableMap<String, Any> = HashMap()

            // These version values are fixed text here, not read from the package manager, and
            // they are added only when fromSource is "3".
            val appVersionCode = "79"
            val appVersionText = "6.3"

            // AppPrefs is re-initialised with the context before every get, the same pattern used
            // throughout this file.
            AppPrefs.instance.init(context)

            // The first argument to AppPrefs.get is the fallback value and the second is the key.
            dataMap["MatriId"] =
                AppPrefs.get("", "MatriId").toString()

            AppPrefs.instance.init(context)
            dataMap["Membership"] =
                AppPrefs.get("", "MembershipType").toString()

            AppPrefs.instance.init(context)
            dataMap["Gender"] =
                AppPrefs.get("", "MemberGender").toString()

            AppPrefs.instance.init(context)
            dataMap["Age"] =
                AppPrefs.get("", "MemberAge").toString()

            AppPrefs.instance.init(context)
            dataMap["Residential"] =
                AppPrefs.get("", "MemberResidential")
                    .toString()

            AppPrefs.instance.init(context)
            dataMap["ProfileCreated"] =
                AppPrefs.get("", "MemberProfileCreatedBy")
                    .toString()

            AppPrefs.instance.init(context)
            dataMap["MemberSince"] =
                AppPrefs.get("", "MemberSinceDay").toString()

            AppPrefs.instance.init(context)
            dataMap["ProfileFrom"] =
                AppPrefs.get("", "MemberProfileFrom").toString()

            // DEVICE is used for DeviceVersion, so that field carries the device code name rather
            // than an OS version.
            if (fromSource == "3") {
                dataMap["AppVersionCode"] = appVersionCode
                dataMap["DeviceModel"] = Build.MODEL
                dataMap["DeviceVersion"] = Build.DEVICE
                dataMap["AppVersion"] = appVersionText
            }

            // Reading the push flag consumes it. After one report it is false again until other
            // code sets it.
            if (fromPushNotification) {
                dataMap["Login Source"] = "PUSH NOTIFICATION"
                fromPushNotification = false
            } else {
                dataMap["Login Source"] = "Direct"
            }
            dataMap.toString()

            // The page entry is added after the shared fields, so both reported events carry every
            // field gathered above.
            when (fromSource) {
                "1" -> {
                    dataMap["page"] = "WebView"
                    Glassbox.reportCustomEvent("BasicInfo", dataMap)
                }

                "2" -> {
                    dataMap["page"] = "Application Class"
                }

                "3" -> {
                    dataMap["page"] = "Auto Login API"
                    Glassbox.reportCustomEvent("MemberInfo", dataMap)
                }
            }
        }
        private const val VERSION_SEPARATOR = "#"
        // Maps the stored code to a locale tag and applies it both as the JVM default and to this
        // activity's resources. For example "tl" becomes "te", "mt" becomes "mr", and an unknown
        // or empty code falls back to "ta". The new Configuration carries only the locale, so
        // other configuration fields take their defaults when it is applied. getAppLanguage is
        // called once per branch, but after the first call it returns the cached field.
        fun applyLanguage(activity: Activity) {
            val langCode: String? = when {
                getAppLanguage(activity).equals("en", ignoreCase = true) -> "en"
                getAppLanguage(activity).equals("hi", ignoreCase = true) -> "hi"
                getAppLanguage(activity).equals("tl", ignoreCase = true) -> "te"
                getAppLanguage(activity).equals("bn", ignoreCase = true) -> "bn"
                getAppLanguage(activity).equals("mt", ignoreCase = true) -> "mr"
                getAppLanguage(activity).equals("or", ignoreCase = true) -> "or"
                getAppLanguage(activity).equals("gj", ignoreCase = true) -> "gj"
                getAppLanguage(activity).equals("ml", ignoreCase = true) -> "ml"
                getAppLanguage(activity).equals("kn", ignoreCase = true) -> "kn"
                getAppLanguage(activity).equals("pa", ignoreCase = true) -> "pa"
                else -> "ta"
            }
            val locale = Locale(langCode)
            Locale.setDefault(locale)
            val configuration = Configuration()
            configuration.locale = locale
            activity.resources.updateConfiguration(
                configuration,
                activity.resources.displayMetrics
            )
        }

        // Launches an image capture only if canAddPhoto allows one more photo. The output file and
        // its content URI are stored on NBAppApplication so they outlive this call, and the camera
        // writes the full image into that URI. If the file cannot be created, a storage toast is
        // shown. If the quota is reached, a toast shows the maximum count from prefs.
        fun openCameraForPhoto(activity: Activity, fromScreen: String?, requestCode: Int) {
            if (canAddPhoto(1, activity, fromScreen)) {
                val appApplication = activity.application as NBAppApplication
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                var photoFile: File? = null
                // createImageFile already catches IOException and returns null. A null file leads
                // to the storage toast below.
                try {
                    photoFile = createImageFile(activity)
                } catch (ignored: IOException) {
                }
                if (photoFile != null) {
                    appApplication.cameraPhotoFile = photoFile
                    // The authority must match the one used by saveBitmapToUri and the app's
                    // FileProvider declaration, or getUriForFile throws.
                    val photoUri = FileProvider.getUriForFile(
                        activity,
                        "${activity.packageName}.fileProvider",
                        photoFile
                    )
                    appApplication.mCameraPhotoUri = photoUri
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    // The screen names are matched case-sensitively here, while canAddPhoto
                    // matches them ignoring case.
                    if (fromScreen.equals(
                            "add_photo",
                            ignoreCase = false
                        ) || fromScreen.equals("registrationAddPhoto", ignoreCase = false)
                    ) {
                        // Each extra is a hint that some camera apps read to open the front lens.
                        // Apps that do not recognise an extra simply ignore it.
                        intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
                        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                        intent.putExtra("camerafacing", "front")
                        intent.putExtra("previous_mode", "front")
                        intent.putExtra("default_camera", "1")
                        intent.putExtra(
                            "default_mode",
                            "com.huawei.camera2.mode.photo.PhotoMode"
                        )
                        intent.putExtra(
                            "android.intent.extras.LENS_FACING_FRONT",
                            1
                        )
                    }
                    activity.startActivityForResult(intent, requestCode)
                } else {
                    val message = activity.getString(Strings.unable_to_access_storage)
                    Toast.makeText(activity, fromHtml(message), Toast.LENGTH_SHORT).show()
                }
            } else {
                // The quota message reads the limit again. It defaults to 0 when the key is
                // absent.
                var maxPhotoCount: Int
                AppPrefs.instance.init(activity)
                maxPhotoCount = AppPrefs.get(
                    0,
                    "MaximumPhotoCount"
                ) as Int
                val message = activity.getString(Strings.max_photo_warn, maxPhotoCount.toString())
                Toast.makeText(activity, fromHtml(message), Toast.LENGTH_SHORT).show()
            }
        }

        // Shows one of two non-cancelable permission dialogs. If the system says a rationale
        // should be shown, the user has declined before: the denial is recorded in prefs and the
        // dialog's main button uses PermissionRequestClickListener. Otherwise the dialog appears
        // only if an earlier call recorded a denial; its main button uses
        // DialogActionClickListener with a settings label. With no rationale and no recorded
        // denial, nothing is shown.
        fun showCameraPermissionDialog(context: Activity, requestCode: Int) {
            applyLanguage(context)
            AppPrefs.instance.init(context)
            var alertText = context.getString(Strings.permission_camera_access_required)
            val message = context.getString(Strings.camera_alert)
            val storageAlert = context.getString(Strings.storage_alert)
            val settingsAlert = context.getString(Strings.permission_continue)
            val later = context.getString(Strings.not_now)
            // Read before the rationale branch writes the flag, so the settings dialog can only
            // appear on a call after one that took the rationale path.
            val isPermissionDenied = AppPrefs.get(
                false,
                "camera_permission_denied"
            ) as Boolean
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)
            ) {
                AppPrefs.instance.init(context)
                AppPrefs.put(true, "camera_permission_denied", 1)

                alertText = context.getString(Strings.permission_camera_access_required)

                val alertDialog = AlertDialog.Builder(context, Styles.CustomAlertDialog).create()
                val dialogView: View =
                    context.layoutInflater.inflate(Layouts.permission_popup, null)
                val alertTitle =
                    dialogView.findViewById<TextView>(Ids.permission_allow)!!
                val alertContent =
                    dialogView.findViewById<TextView>(Ids.permission_allow_content)!!
                val alertContentNote =
                    dialogView.findViewById<TextView>(Ids.permission_allow_content_note)!!
                val alertSettings =
                    dialogView.findViewById<TextView>(Ids.settings_alert)!!
                val alwaysButton =
                    dialogView.findViewById<TextView>(Ids.permission_later_not)!!
                val cancelButton =
                    dialogView.findViewById<TextView>(Ids.permission_later)!!

                alertTitle.text = alertText
                // "noContent" is a sentinel string value that hides the message view instead of
                // showing that text.
                if (message == "noContent") {
                    alertContent.visibility = View.GONE
                } else {
                    alertContent.text = message
                }
                alertContentNote.text = storageAlert
                alertSettings.visibility = View.VISIBLE
                alwaysButton.text = settingsAlert
                cancelButton.text = later
                alertDialog.setView(dialogView)
                alwaysButton.setOnClickListener(
                    PermissionRequestClickListener(
                        alertDialog, context, requestCode
                    )
                )
                cancelButton.setOnClickListener(
                    ScreenClickListener(
                        alertDialog, 4
                    )
                )
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.setCancelable(false)
                alertDialog.show()
            } else if (!ActivityCompat
                    .shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)
            ) {
                if (isPermissionDenied) {
                    alertText = context.getString(Strings.permission_camera_access_required)
                    val cameraAlert = context.getString(Strings.camera_alert)
                    val storageAlertText = context.getString(Strings.storage_alert)
                    val settingsAlertText = context.getString(Strings.settings_alert)
                    val settingsTitle = context.getString(Strings.settings)
                    val notNow = context.getString(Strings.not_now)
                    applyLanguage(context)
                    val alertDialog = AlertDialog.Builder(context, Styles.CustomAlertDialog).create()
                    val dialogView: View =
                        context.layoutInflater.inflate(Layouts.permission_popup, null)
                    val alertTitle =
                        dialogView.findViewById<TextView>(Ids.permission_allow)!!
                    val alertContent =
                        dialogView.findViewById<TextView>(Ids.permission_allow_content)!!
                    val alertContentNote =
                        dialogView.findViewById<TextView>(Ids.permission_allow_content_note)!!
                    val alertSettings =
                        dialogView.findViewById<TextView>(Ids.settings_alert)!!
                    val alwaysButton =
                        dialogView.findViewById<TextView>(Ids.permission_later_not)!!
                    val cancelButton =
                        dialogView.findViewById<TextView>(Ids.permission_later)!!

                    alertTitle.text = alertText
                    alertContent.text =cameraAlert
                    // In this dialog the sentinel hides the storage note rather than the camera
                    // message.
                    if (storageAlertText == "noContent") {
                        alertContentNote.visibility = View.GONE
                    } else {
                        alertContentNote.text = storageAlertText
                    }
                    alertSettings.text = settingsAlertText
                    alwaysButton.text = settingsTitle
                    cancelButton.text = notNow
                    alertDialog.setView(dialogView)
                    alwaysButton.setOnClickListener(
                        DialogActionClickListener(
                            0, context, alertDialog
                        )
                    )
                    cancelButton.setOnClickListener(
                        DialogDismissClickListener(
                            alertDialog, 0
                        )
                    )
                    alertDialog.setCanceledOnTouchOutside(false)
                    alertDialog.setCancelable(false)
                    alertDialog.show()
                }
            }
        }

        // Enforces the photo quota only for the add_photo and registrationAddPhoto screens,
        // matched ignoring case. Any other screen, or null, always passes. For example, with 4
        // added, a max of 5 and 1 new, 5 > 5 is false so it returns true; with 5 added it returns
        // false. If MaximumPhotoCount is missing, the max is 0 and every new photo is refused on
        // those screens.
        fun canAddPhoto(newImageCount: Int, context: Context, fromScreen: String?): Boolean {
            if (fromScreen != null) {
                if (fromScreen.equals("add_photo", ignoreCase = true)
                    || fromScreen.equals("registrationAddPhoto", ignoreCase = true)
                ) {
                    AppPrefs.instance.init(context)
                    val addedPhotoCount: Int = AppPrefs.get(
                        0,
                        "AddedPhotoCount"
                    ) as Int
                    AppPrefs.instance.init(context)
                    val maxPhotoCount: Int = AppPrefs.get(
                        0,
                        "MaximumPhotoCount"
                    ) as Int
                    if (addedPhotoCount + newImageCount > maxPhotoCount) return false
                }
            }
            return true
        }

        @Suppress("DEPRECATION")
        fun fromHtml(source: String?): Spanned {
            return if (source != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(source)
                }
            } else {
                Html.fromHtml("")
            }
        }

        @Suppress("DEPRECATION")
        fun setLocale(context: Context, from: String) {
            try {
                val langCode: String? = when {
                    getAppLanguage(context).equals("en", ignoreCase = true) -> "en"
                    getAppLanguage(context).equals("hi", ignoreCase = true) -> "hi"
                    getAppLanguage(context).equals("tl", ignoreCase = true) -> "te"
                    getAppLanguage(context).equals("bn", ignoreCase = true) -> "bn"
                    getAppLanguage(context).equals("mt", ignoreCase = true) -> "mr"
                    getAppLanguage(context).equals("or", ignoreCase = true) -> "or"
                    getAppLanguage(context).equals("gj", ignoreCase = true) -> "gj"
                    getAppLanguage(context).equals("ml", ignoreCase = true) -> "ml"
                    getAppLanguage(context).equals("kn", ignoreCase = true) -> "kn"
                    getAppLanguage(context).equals("pa", ignoreCase = true) -> "pa"
                    else -> "ta"
                }
                val locale = Locale(langCode)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val newLocales = LocaleList(locale)
                    LocaleList.setDefault(newLocales)
                    Locale.setDefault(locale)
                    val config = context.resources.configuration
                    config.setLocales(newLocales)
                    context.createConfigurationContext(config)
                    context.resources.updateConfiguration(config, context.resources.displayMetrics)
                } else {
                    Locale.setDefault(locale)
                    val config = Configuration()
                    config.locale = locale
                    context.resources.updateConfiguration(config, context.resources.displayMetrics)
                }

                Locale.getDefault().toString()
            } catch (exception: Exception) {
                val errorLogger = ErrorLogger.getInstance(context)
                errorLogger.logException(exception)
            }
        }

        // Returns the cached language, loading it from prefs only when the cache is blank. If
        // prefs also hold an empty value, every call reads prefs again and returns "".
        fun getAppLanguage(context: Context): String {
            if (appLanguage.trim().isEmpty()) {
                AppPrefs.instance.init(context)
                appLanguage =
                    AppPrefs.get("", "AppLanguage") as String
            }
            return appLanguage
        }

        /**
         * Logs a Firebase screen view named [screen].
         */
        fun setCurrentScreen(context: Context, screen: String) {
            // Both screen_name and screen_class carry the same text, so analytics cannot tell the
            // screen name and class apart.
            val bundle = android.os.Bundle()
            bundle.putString("screen_name", screen)
            bundle.putString("screen_class", screen)
            com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle)
        }

        // Looks up this app's own package. NameNotFoundException is not caught here and would
        // reach the caller.
        fun getAppVersionName(ctx: Context): String? {
            val manager: PackageManager = ctx.packageManager
            val info: PackageInfo = manager.getPackageInfo(ctx.packageName, 0)
            return info.versionName
        }

        // Downloads and decodes an image on the calling thread, so it must not run on the main
        // thread, where Android rejects network access. The stream is opened through
        // FirebasePerfUrlConnection so the request is traced by Performance Monitoring. A null or
        // bad URL, a network error or an undecodable body all produce null.
        fun loadBitmap(url: String?): Bitmap? {
            var bitmap: Bitmap? = null
            var `is`: InputStream? = null
            try {
                `is` = FirebasePerfUrlConnection.openStream(URL(url))
                bitmap = BitmapFactory.decodeStream(`is`)
                `is`.close()
            } catch (ioe: Exception) {
                ioe.localizedMessage
            }
            return bitmap
        }

        // Builds the two common request parameters. LANG comes from getAppLanguage, so it is ""
        // when no language has been stored.
        fun buildRequestParams(context: Context): ArrayMap<String, String> {
            val params = ArrayMap<String, String>()
            params.put("APPTYPE", APP_TYPE.toString())
            params.put("LANG", getAppLanguage(context))
            return params
        }

        // Builds the device description once and reuses it from encodedDeviceInfo. It collects
        // build fields, app version, operator names and WebView details into a JSON object with a
        // nested DEVICEDET block, then URL-encodes the JSON as UTF-8. The local val shadows the
        // field, so the cache is written and read through the qualified name
        // CommonUtils.encodedDeviceInfo.
        fun getDeviceInfo(context: Context): String {
            val encodedDeviceInfo = encodedDeviceInfo
            if (encodedDeviceInfo == null || encodedDeviceInfo.trim().isEmpty()) {
                val brand = Build.MANUFACTURER
                val model = DeviceName.getDeviceName()
                var osVersion = Build.VERSION.SDK_INT
                val oSVersion = osVersion.toString()
                val release = Build.VERSION.RELEASE
                val product = Build.PRODUCT
                val fingerPrint = Build.FINGERPRINT
                var device = ""
                var version: String? = ""
                var versionNumber = 0
                var networkOperatorName = ""
                var simOperatorName = ""
                // Failures reading package info or telephony leave the empty and zero defaults in
                // place rather than aborting the build.
                try {
                    device = Build.DEVICE
                    version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                    if (osVersion >= Build.VERSION_CODES.P) {
                        // longVersionCode is narrowed to Int, which keeps only the low 32 bits of
                        // larger codes.
                        versionNumber = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
                    } else {
                        @Suppress("DEPRECATION")
                        versionNumber = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
                    }
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    networkOperatorName = telephonyManager.networkOperatorName
                    simOperatorName = telephonyManager.simOperatorName
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                osVersion = Build.VERSION.SDK_INT
                var webVersion = ""
                var webViewPackage = ""
                var androidWebViewVersion = 0
                // From API 26 the active WebView provider is read directly. A null provider throws
                // from the !! and is caught, leaving the web fields blank.
                if (osVersion >= Build.VERSION_CODES.O) {
                    try {
                        val webViewPackageInfo: PackageInfo = WebView.getCurrentWebViewPackage()!!
                        webViewPackage = webViewPackageInfo.packageName
                        webVersion = webViewPackageInfo.versionName ?: ""
                        @Suppress("DEPRECATION")
                        androidWebViewVersion = webViewPackageInfo.versionCode
                    } catch (ignored: NumberFormatException) {
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Only a missing package or a bad number is tolerated here
                    try {
                        // Below API 26 the WebView package is checked first. If its app info is
                        // missing or disabled, the major version of the Chrome package is used
                        // instead, taken as the text before the first dot: "120.0.6099" gives
                        // "120".
                        val webViewProvider = context.packageManager.getPackageInfo("com.google.android.webview", 0)
                        if (webViewProvider?.applicationInfo == null || !webViewProvider.applicationInfo!!.enabled) {
                            val chromeProvider = context.packageManager.getPackageInfo("com.android.chrome", 0)
                            webVersion = ""
                            val indexOf = chromeProvider.versionName?.indexOf(".")
                            if (indexOf != null) {
                                webVersion = chromeProvider.versionName?.substring(0, indexOf) ?: ""
                            }
                        } else {
                            // Splitting on "." directly would treat the dot as a regex matching
                            // every character, so dots are first swapped for VERSION_SEPARATOR and the
                            // split is on that. For example, "120.0.6099" becomes "120#0#6099" and
                            // then "120".
                            val s = webViewProvider.versionName?.replace(".", VERSION_SEPARATOR)
                            webViewProvider.versionName = s
                            webVersion = s?.split(VERSION_SEPARATOR.toRegex())?.toTypedArray()?.get(0) ?: ""
                        }
                    } catch (ignored: PackageManager.NameNotFoundException) {
                    } catch (ignored: NumberFormatException) {
                    }
                }
                // ANDROID_ID is the per-app, per-user device identifier from secure settings and
                // is sent as DEVICEID.
                val androidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

                val jsonObject = JSONObject()
                val mainObject = JSONObject()
                try {
                    jsonObject.put("APP_VERSION", versionNumber)
                    jsonObject.put("BRAND", brand)
                    jsonObject.put("DEVICE", device)
                    jsonObject.put("DEVICEID", androidID)
                    // LINE_NUMBER is always sent empty.
                    jsonObject.put("LINE_NUMBER", "")
                    jsonObject.put("MANUFACTURER", brand)
                    jsonObject.put("MODEL", model)
                    jsonObject.put("OP_NAME", networkOperatorName)
                    jsonObject.put("PRODUCT", product)
                    jsonObject.put("RELEASE", release)
                    jsonObject.put("APP_VERSION_NAME", version)
                    jsonObject.put("SIM_OP_NAME", simOperatorName)
                    jsonObject.put("DEVICEFINGERPRINT", fingerPrint)

                    // Web details and the SDK level sit beside DEVICEDET at the top level, not
                    // inside it.
                    mainObject.put("DEVICEDET", jsonObject)
                    mainObject.put("BUILDVERSION", oSVersion)
                    mainObject.put("WEBPACKAGE", webViewPackage)
                    mainObject.put("WEBVERSION", webVersion)
                    mainObject.put("WEBVIEWVERSION", androidWebViewVersion)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var encoded = ""
                try {
                    // The result is form-encoded text, so for example braces become %7B and %7D,
                    // ready to be placed in a query or form body.
                    encoded = URLEncoder.encode(mainObject.toString(), "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                CommonUtils.encodedDeviceInfo = encoded
            }
            return CommonUtils.encodedDeviceInfo
        }

        // Builds a flat variant of the device info from the same sources as getDeviceInfo, without
        // SIM operator, product or fingerprint fields. Its DEVICE key holds Build.DEVICE. The
        // map's toString output, such as "{BRAND=..., MODEL=...}", is cached in
        // CommonUtils.deviceInfo, and HashMap does not fix the order of its entries.
        fun getDeviceInfoMap(context: Context): String {
            val deviceInfo = deviceInfo
            if (deviceInfo == null || deviceInfo.trim().isEmpty()) {
                val brand = Build.MANUFACTURER
                val model = DeviceName.getDeviceName()
                var osVersion = Build.VERSION.SDK_INT
                val oSVersion = "" + osVersion
                val release = Build.VERSION.RELEASE
                val product = Build.DEVICE
                var version: String? = ""
                var versionNumber = 0
                var networkOperatorName = ""
                try {
                    version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                    if (osVersion >= Build.VERSION_CODES.P) {
                        versionNumber = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
                    } else {
                        @Suppress("DEPRECATION")
                        versionNumber = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
                    }
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    networkOperatorName = telephonyManager.networkOperatorName
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                osVersion = Build.VERSION.SDK_INT
                var webVersion = ""
                var webViewPackage = ""
                var androidWebViewVersion = 0
                if (osVersion >= Build.VERSION_CODES.O) {
                    try {
                        val webViewPackageInfo: PackageInfo = WebView.getCurrentWebViewPackage()!!
                        webViewPackage = webViewPackageInfo.packageName
                        webVersion = webViewPackageInfo.versionName ?: ""
                        @Suppress("DEPRECATION")
                        androidWebViewVersion = webViewPackageInfo.versionCode
                    } catch (ignored: NumberFormatException) {
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Only a missing package or a bad number is tolerated here
                    try {
                        val webViewProvider = context.packageManager.getPackageInfo("com.google.android.webview", 0)
                        if (webViewProvider?.applicationInfo == null || !webViewProvider.applicationInfo!!.enabled) {
                            val chromeProvider = context.packageManager.getPackageInfo("com.android.chrome", 0)
                            webVersion = ""
                            val indexOf = chromeProvider.versionName?.indexOf(".")
                            if (indexOf != null) {
                                webVersion = chromeProvider.versionName?.substring(0, indexOf) ?: ""
                            }
                        } else {
                            val s = webViewProvider.versionName?.replace(".", VERSION_SEPARATOR)
                            webViewProvider.versionName = s
                            webVersion = s?.split(VERSION_SEPARATOR.toRegex())?.toTypedArray()?.get(0) ?: ""
                        }
                    } catch (ignored: PackageManager.NameNotFoundException) {
                    } catch (ignored: NumberFormatException) {
                    }
                }
                val androidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

                val deviceMap = HashMap<String, String>()
                deviceMap["APP_VERSION"] = versionNumber.toString()
                deviceMap["BRAND"] = brand
                deviceMap["DEVICE"] = product
                // Both !! checks throw if the ANDROID_ID lookup or the version name comes back
                // null, before anything is cached.
                deviceMap["DEVICEID"] = androidID!!
                deviceMap["MODEL"] = model
                deviceMap["RELEASE"] = release
                deviceMap["OP_NAME"] = networkOperatorName
                deviceMap["APP_VERSION_NAME"] = version!!
                deviceMap["WEBPACKAGE"] = webViewPackage
                deviceMap["WEBVERSION"] = webVersion
                deviceMap["WEBVIEWVERSION"] = androidWebViewVersion.toString()
                deviceMap["BUILDVERSION"] = oSVersion

                CommonUtils.deviceInfo = deviceMap.toString()
            }
            return CommonUtils.deviceInfo
        }

        // Creates an empty JPEG in the app's external Pictures folder. createTempFile adds random
        // digits between the NBAPP_IMG_<millis> prefix and the .jpg suffix, so names never
        // collide. It returns null when external storage is unavailable, the folder cannot be
        // made, or creation fails.
        fun createImageFile(context: Context): File? {
            var imageFile: File? = null
            try {
                // Create an image file name
                val imageFileName = "NBAPP_IMG_" + System.currentTimeMillis().toString()
                val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                if (storageDir != null && (storageDir.exists() || storageDir.mkdirs())) {
                    imageFile = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".jpg",  /* suffix */
                        storageDir /* directory */
                    )
                }
            } catch (ignored: IOException) {
            }
            return imageFile
        }

        /**
         * A literal "null" is treated the same as an empty token. When neither the cache nor prefs
         * hold one, the asynchronous request below is started and the current empty value is
         * returned at once. Any token found later arrives through fcmTokenLiveData and fcmToken, and
         * is not written to prefs here.
         */
        fun getFcmToken(context: Context): String? {
            try {
                // The cached token wins; prefs are read only when the cache holds no token.
                if (fcmToken == "null" || fcmToken == "") {
                    AppPrefs.instance.init(context)
                    val appToken = AppPrefs.get("", "FCMToken") as String
                    if (appToken != "null" && appToken != "") {
                        AppPrefs.instance.init(context)
                        fcmToken = AppPrefs.get(
                            "",
                            "FCMToken"
                        ) as String
                        return fcmToken
                    }
                    // The listener runs after this function has returned. The final return below
                    // therefore hands back the still-empty cache on the first call.
                    FirebaseMessaging.getInstance().token
                        .addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                return@addOnCompleteListener
                            }
                            // Get new FCM registration token
                            val token = task.result
                            if (token?.isNotEmpty() == true) {
                                fcmToken = token
                                // Task listeners without an executor run on the main thread, which
                                // setValue on the LiveData requires.
                                SetLiveDataValue(token)
                            }
                        }
                }
            } catch (exception: Exception) {
                val errorLogger = ErrorLogger.getInstance(context)
                errorLogger.logException(exception)
                return null
            }
            return fcmToken
        }

        fun resetLanguageCache() {
            val appLanguage: String = appLanguage
        }

        // Returns false only when a foreground process whose package list contains this app's
        // package is found. A null process list, or any exception, counts as background.
        fun isAppInBackground(context: Context): Boolean {
            return try {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val runningAppProcesses = activityManager.runningAppProcesses
                runningAppProcesses == null ||
                    !runningAppProcesses.any {
                        it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                            it.pkgList.any { pkg -> pkg == context.packageName }
                    }
                    } catch (e: Exception) {
                val errorLogger = ErrorLogger.getInstance(context)
                errorLogger.logException(e)
                true // fallback: assume background if we can't determine
            }
        }

        // True only when the active network reports both INTERNET and VALIDATED, which means the
        // system has confirmed real connectivity. No active network, missing capabilities or an
        // exception all give false. getActiveNetwork requires the ACCESS_NETWORK_STATE permission.
        fun isInternetValidated(context: Context): Boolean {
            try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // Get the active network
                val activeNetwork = connectivityManager.activeNetwork

                activeNetwork?.let {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(it)

                    // Check if the network has both INTERNET and VALIDATED capabilities
                    return networkCapabilities?.run {
                        hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    } ?: false
                }
            } catch (exception: Exception) {
                val errorLogger = ErrorLogger.getInstance(context)
                errorLogger.logException(exception)
            }
            return false
        }

        // Always asks Firebase for a token and publishes it to fcmTokenLiveData on success. Unlike
        // getFcmToken, it does not write the fcmToken cache.
        fun requestFcmToken(context: Context) {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { s -> SetLiveDataValue(s) }
                .addOnFailureListener { e ->
                    e.printStackTrace()
                }

        }

        // Function object shared by both token paths so every token reaches observers through the
        // same LiveData.
        internal object SetLiveDataValue : (String) -> Unit {
            override fun invoke(s: String) {
                fcmTokenLiveData.setValue(s)
            }
        }

        // Returns 1 when the app's notifications are enabled and 0 otherwise. A null activity
        // throws from the !!.
        fun areNotificationsEnabled(activity: Activity?): Int {
            val context = activity!!.applicationContext
            val notificationManager = NotificationManagerCompat.from(context)
            return (if (notificationManager.areNotificationsEnabled()) 1 else 0)
        }

        // For three manufacturer names, points the intent at that vendor's autostart management
        // screen. For any other maker the intent stays empty. The activity is started only when
        // queryIntentActivities finds a match, so a missing or renamed vendor screen is skipped
        // instead of throwing.
        fun openAutoStartSettings(activity: HomeScreenActivity) {
            var intent = Intent()
            val manufacturer = Build.MANUFACTURER
            if ("xiaomi".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"
                )
            } else if ("oppo".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity"
                )
            } else if ("vivo".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.iqoo.secure",
                    "com.iqoo.secure.MainGuideActivity."
                )
            }
            val activities: List<ResolveInfo> =
                activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (activities.size > 0) {
                activity.startActivity(intent)
            }
        }

        // Opens a chat link in the com.whatsapp package with the number and text placed into the
        // query. If that package is absent, getPackageInfo throws and the catch swallows it, so
        // nothing happens. The link is started only if an activity resolves it.
        fun shareToWhatsApp(context: BaseActivity, phoneNumber: String?, message: String) {
            val packageManager = context.packageManager
            val intent = Intent(Intent.ACTION_VIEW)
            try {
                val info = packageManager.getPackageInfo(
                    "com.whatsapp",
                    PackageManager.GET_ACTIVITIES
                )
                val url = "https://api.whatsapp.com/send?phone=$phoneNumber&text=$message"
                intent.setPackage("com.whatsapp")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.parse(url)
                if (intent.resolveActivity(packageManager) != null) {
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Creates a review manager, keeps it in reviewManager and requests a review flow. The
        // completed task is handed to ReviewOrTokenListener with code 0, and a toast is shown when
        // the request fails. A null activity does nothing.
        fun requestInAppReview(activity: HomeScreenActivity?) {
            activity?.let {
                val newInAppReview = ReviewManagerFactory.create(it.applicationContext)
                reviewManager = newInAppReview

                newInAppReview.requestReviewFlow().addOnCompleteListener { task ->
                    ReviewOrTokenListener<com.google.android.play.core.review.ReviewInfo>(it, 0).onComplete(task)
                    if (!task.isSuccessful) {
                        Toast.makeText(it, "Review flow over", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Installed means the package manager can find com.whatsapp; only NameNotFoundException
        // maps to false.
        fun isWhatsAppInstalled(activity: HomeScreenActivity): Boolean {
            val packageManager: PackageManager = activity.packageManager
            val isInstalled: Boolean
            isInstalled = try {
                val packageInfo: PackageInfo = packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            return isInstalled
        }

        // Writes the bitmap as a PNG into the app's external Pictures folder and returns a content
        // URI through the same FileProvider authority as the camera path. PNG is lossless, so the
        // quality value 100 has no effect. An IOException returns null.
        fun saveBitmapToUri(bmp: Bitmap, activity: HomeScreenActivity): android.net.Uri? {
            var bmpUri: android.net.Uri? = null
            try {
                val file: File = File.createTempFile(
                    "NBAPP_IMG_" + System.currentTimeMillis().toString(), //prefix
                    ".png",  //suffix
                    activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) //directory
                )
                val out = FileOutputStream(file)
                bmp.setHasAlpha(true)
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.close()
                bmpUri = FileProvider.getUriForFile(
                    activity,
                    activity.packageName + ".fileProvider",
                    file
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return bmpUri
        }

        // Compares the server's version flag with the one stored in prefs. On first use it only
        // stores the flag and leaves webAppsCacheChanged as it was. An equal flag sets it to
        // false, and a different one sets it to true and stores the new flag. For example, stored
        // "3" and apiFlag "4" give true, and "4" is saved.
        fun updateWebAppsCache(context: Context, apiFlag: String) {
            AppPrefs.instance.init(context)
            val storedVersion: String = AppPrefs.get(
                "",
                "WebAppsClrCache"
            ) as String
            if (storedVersion.equals("")) {
                AppPrefs.instance.init(context)
                AppPrefs.put(
                    apiFlag, "WebAppsClrCache", 1
                )
            } else if (apiFlag == storedVersion) {
                // Unchanged version: no cache clearing needed
                webAppsCacheChanged = false
            } else {
                // Version changed: flag the web apps cache for clearing and store the new version
                webAppsCacheChanged = true
                AppPrefs.instance.init(context)
                AppPrefs.put(
                    apiFlag, "WebAppsClrCache", 1
                )
            }
        }

        // A null language is ignored and leaves the cache and prefs untouched. Otherwise " HI "
        // becomes "hi" in both. Lowercasing uses the current default locale, which applyLanguage
        // and setLocale may have changed.
        fun setAppLanguage(context: Context, resultLanguage: String?) {
            appLanguage = if (resultLanguage != null) {
                resultLanguage.trim().lowercase(Locale.getDefault())
            } else {
                return
            }
            AppPrefs.instance.init(context)
            AppPrefs.put(
                appLanguage, "AppLanguage", 2
            )
        }
    }

    /**
     * Exposes AppUtils.areNotificationsEnabled at the top level, returning 1 or 0.
     */
    fun getNotificationsEnabledFlag(activity: HomeScreenActivity) = AppUtils.areNotificationsEnabled(activity)

    /**
     * From API 26 the standard package extra is used. Older releases get the "app_package" and
     * "app_uid" extras instead. If no activity handles the notification-settings action, it falls
     * back to the app details screen, and that second start is not guarded.
     */
    fun openNotificationSettings(activity: HomeScreenActivity) {
        // Links to this app's notification settings
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            }
        } else {
            intent.apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra("app_package", activity.packageName)
                putExtra("app_uid", activity.getApplicationInfo().uid)
            }
        }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            val detailsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            detailsIntent.addCategory(Intent.CATEGORY_DEFAULT)
            detailsIntent.data = Uri.parse("package:" + activity.packageName)
            activity.startActivity(detailsIntent)
        }
    }
}
