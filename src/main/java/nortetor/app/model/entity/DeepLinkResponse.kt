/*
 * Deep link answer: BaseResponse codes plus a MessageEnvelope under RESPONSE.
 */
package nortetor.app.model.entity

import com.google.gson.annotations.SerializedName

data class DeepLinkResponse(@SerializedName("RESPONSE") var response: MessageEnvelope) : BaseResponse()
