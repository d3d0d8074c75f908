package nortetor.app.common

/**
 * Told which item of a list was tapped.
 */
interface ItemClickListener {
    fun onItemClick(position: Int)
}
