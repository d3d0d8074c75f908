package nortetor.app.model.entity

/**
 * The RESPONSE part of a login answer, by mobile number or by one-tap sign-in. LOGINFLAG "0" marks
 * a number that has no member yet; PROFILEDEACTIVATESTATUS "1" with MSGERR a deactivated profile.
 */
data class LoginData(
    var MATRIID: String?,
    var MOBILENO: String,
    var MCODE: Int,
    var GLASSBOXENABLE: String?,
    var OTPLIMIT: String?,
    var WEBVIEWURL: String,
    var MAXPHOTOADD: String?,
    var COOKIERESET: String,
    var GLASSBOXEMEMBERINFO: GlassboxMemberInfo,
    var PROFILEDEACTIVATESTATUS: String,
    var MSGERR: ProfileDeactivate,
    var CALLINGNUMBER: String,
    var CONTACTWTNUMBER: String,
    var LOGINFLAG: String?,
    var MSG: String?
)
