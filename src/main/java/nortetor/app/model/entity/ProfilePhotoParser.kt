/*
 * Holds a photo's PHOTOID, PHOTOURL and PATH as non-null strings, extending BaseResponse.
 */
package nortetor.app.model.entity

data class ProfilePhotoParser(
    var PHOTOID: String,
    var PHOTOURL: String,
    var PATH: String
) : BaseResponse()
