package nortetor.app.model.entity

import com.google.gson.annotations.SerializedName

/**
 * The answer to an auto-login with a saved session: fresh tokens and the member's settings.
 */
data class AutoLoginResponse(
    @SerializedName("RESPONSE") var response: AutoLoginData,
    @SerializedName("RTN") var rtn: String,
    @SerializedName("ATN") var atn: String
) : BaseResponse()
