package nortetor.app.model.entity

/**
 * CCODE is the country the server suggests for this device, 0 when it has none.
 */
data class CountryListData(
    var TOPCOUNTRYLIST: ArrayList<CountryCode>,
    var CCODE: Int
)
