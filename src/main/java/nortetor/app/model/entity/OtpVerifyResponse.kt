/*
 * Groups a nullable MSG with the non-null WEBVIEWURL, MAXPHOTOADD and COOKIERESET strings and a
 * nested GlassboxMemberInfo.
 */
package nortetor.app.model.entity

data class OtpVerifyResponse(
    var MSG: String?,
    var WEBVIEWURL: String,
    var MAXPHOTOADD: String,
    var COOKIERESET: String,
    var GLASSBOXEMEMBERINFO: GlassboxMemberInfo
) {
    /**
     * The nested GlassboxMemberInfo appears here through its own toString.
     */
    override fun toString(): String =
        "OTPVerifyResponse(MSG=$MSG, WEBVIEWURL=$WEBVIEWURL, MAXPHOTOADD=$MAXPHOTOADD, COOKIERESET=$COOKIERESET, GLASSBOXEMEMBERINFO=$GLASSBOXEMEMBERINFO)"
}
