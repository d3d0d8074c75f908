/*
 * Pairs a nested OtpVerifyResponse with the RTN and ATN strings, extending BaseResponse.
 */
package nortetor.app.model.entity

data class OtpVerifyParser(
    var RESPONSE: OtpVerifyResponse,
    var RTN: String,
    var ATN: String
) : BaseResponse() {
    override fun toString(): String =
        "OTPVerifyParser(RESPONSE=$RESPONSE, RTN=$RTN, ATN=$ATN)"
}
