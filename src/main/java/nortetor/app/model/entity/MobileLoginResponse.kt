/*
 * Answer to a login OTP request: BaseResponse codes plus LoginData.
 */
package nortetor.app.model.entity

data class MobileLoginResponse(var RESPONSE: LoginData) : BaseResponse()
