/*
 * Holds four non-null strings, TITLE, BODY, CTA and WCTA, with data-class equality and copying.
 */
package nortetor.app.model.entity

data class ProfileDeactivate(
    var TITLE: String,
    var BODY: String,
    var CTA: String,
    var WCTA: String
)
