/*
 * Gson's SerializedName binds the JSON key RESPONSE to the lower-case response property.
 */
package nortetor.app.model.entity

import com.google.gson.annotations.SerializedName

data class RegistrationFlowParser(@SerializedName("RESPONSE")var response: RegistrationFlowResponse) : BaseResponse()
