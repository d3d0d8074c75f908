/*
 * Gson's SerializedName binds the upper-case JSON keys WEBVIEWURL, WEBLOGIN and MAXPHOTOADD to
 * camel-case string properties.
 */
package nortetor.app.model.entity

import com.google.gson.annotations.SerializedName

data class RegistrationFlowResponse(
    @SerializedName("WEBVIEWURL")var webviewUrl: String,
    @SerializedName("WEBLOGIN")var weblogin: String,
    @SerializedName("MAXPHOTOADD")var maxPhotoAdd: String
)
