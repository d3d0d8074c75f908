package nortetor.app.model.entity

/**
 * TRUECALLENABLE is "1" when the one-tap sign-in may be offered.
 */
data class TrueCallerFlagData(var TRUECALLENABLE: String)
