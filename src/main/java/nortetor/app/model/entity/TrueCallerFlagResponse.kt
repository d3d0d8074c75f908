/*
 * Carries a TrueCallerFlagData payload in its RESPONSE field as a BaseResponse.
 */
package nortetor.app.model.entity

data class TrueCallerFlagResponse(val RESPONSE: TrueCallerFlagData) : BaseResponse() {
}
