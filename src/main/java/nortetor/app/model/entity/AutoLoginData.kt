/*
 * The RESPONSE part of an auto-login answer. @SerializedName ties each property to its upper-case
 * JSON key, so MSGERR fills deactivateMessage.
 */
package nortetor.app.model.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson can build it without this constructor, so a key missing from the JSON leaves its non-null
 * property null.
 */
data class AutoLoginData(
    @SerializedName("WEBVIEWURL") var webViewUrl: String,
    @SerializedName("GLASSBOXENABLE") var glassboxEnable: String,
    @SerializedName("MAXPHOTOADD") var maxPhotoAdd: String,
    @SerializedName("GLASSBOXEMEMBERINFO") var glassboxMemberInfo: GlassboxMemberInfo,
    @SerializedName("COOKIERESET") var cookieReset: String,
    @SerializedName("WEBVIEWNOTIFICATION") var webViewNotification: String,
    @SerializedName("PROFILEDEACTIVATESTATUS") var profileDeactivateStatus: String,
    @SerializedName("MSGERR") var deactivateMessage: ProfileDeactivate,
    @SerializedName("CALLINGNUMBER") var callingNumber: String,
    @SerializedName("CONTACTWTNUMBER") var contactWtNumber: String
)
