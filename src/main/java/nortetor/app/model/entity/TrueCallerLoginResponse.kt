package nortetor.app.model.entity

/**
 * Unlike the mobile-number answer it also carries the session tokens, since no OTP step follows.
 */
data class TrueCallerLoginResponse(
    var RESPONSE: LoginData,
    var RTN: String,
    var ATN: String
) : BaseResponse()
