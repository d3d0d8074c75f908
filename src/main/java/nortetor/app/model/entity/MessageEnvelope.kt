/*
 * Bundles a message's ID, type and common data as three non-null strings.
 */
package nortetor.app.model.entity

data class MessageEnvelope( val ID:String, val MSGTYPE:String, val COMMONDATA:String) {
    override fun toString(): String = "RESPONSE(ID=$ID, MSGTYPE=$MSGTYPE, COMMONDATA=$COMMONDATA)"
}
