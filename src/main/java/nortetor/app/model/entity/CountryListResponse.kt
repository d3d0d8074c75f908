/*
 * Country list answer: BaseResponse codes plus the list under RESPONSE.
 */
package nortetor.app.model.entity

data class CountryListResponse(var RESPONSE: CountryListData) : BaseResponse()
