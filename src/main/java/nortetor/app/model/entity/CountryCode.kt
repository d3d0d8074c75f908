package nortetor.app.model.entity

/**
 * One country of the login list. VALUE is HTML text for display, CCODE the dialling code.
 */
data class CountryCode(
    var VALUE: String,
    var CCODE: Int,
    var COUNTRYKEY: String
)
