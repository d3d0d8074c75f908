/*
 * Handles a tap on a country row. It restores the default look of the previously selected row,
 * reports the tapped country, then draws the tapped row as selected and remembers it as
 * selectedHolder.
 */
package nortetor.app.view.login

import android.view.View
import nortetor.app.ColorResources
import nortetor.app.DrawableResources

internal class CountryItemClickListener(
    private val adapter: CountryCodeAdapter,
    val position: Int, val holder: CountryCodeAdapter.CountryViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.apply {
            val context = context
            selectedHolder?.apply {
                binding.root.background = context.getDrawable(DrawableResources.grey_rectangle)
                binding.ivSelect.setImageResource(DrawableResources.ic_unselect_circle)
                // selectedPosition takes the old row's position so that notifyItemChanged rebinds
                // that row.
                selectedPosition = absoluteAdapterPosition
                binding.tvName.setTextColor(context.resources.getColor(ColorResources.black))
                notifyItemChanged(selectedPosition)
            }
            // Reads from the position captured at bind time, not from the holder's current adapter
            // position.
            listener.onCountrySelected(countries[position].VALUE, countries[position].CCODE)
            holder.binding.root.background =
                context.getDrawable(DrawableResources.theme_bg)
            selectedHolder = holder
            holder.binding.apply {
                ivSelect.setImageResource(DrawableResources.ic_radio_on)
                tvName.setTextColor(context.resources.getColor(ColorResources.white))
            }
        }
    }
}
