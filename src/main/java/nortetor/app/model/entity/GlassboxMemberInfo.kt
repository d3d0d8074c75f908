package nortetor.app.model.entity

/**
 * Member details that a login answer carries for the session recorder's member-info event.
 */
data class GlassboxMemberInfo(
    var AGE: String,
    var RESIDENTIAL: String,
    var PROFILECREATEDBY: String,
    var MEMBERSINCEDAY: String,
    var PROFILEFROM: String,
    var MEMBERSHIPTYPE: String,
    var GENDER: String
)
