package nortetor.app.common

/**
 * Told which item of a list was tapped.
 */
interface ItemClickListener {
    fun onItemClickListener(position: Int)
}
