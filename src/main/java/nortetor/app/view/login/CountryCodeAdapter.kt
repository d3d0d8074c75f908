/*
 * Shows the CountryCode list as RecyclerView rows, rendering each entry's VALUE as HTML in tvName
 * and giving every row its own CountryItemClickListener. Selection state lives in selectedPosition
 * and selectedHolder on the adapter. The click listener changes that state, restyles the rows and
 * reports the pick through listener, so listener must be assigned before the first click.
 */
package nortetor.app.view.login

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import nortetor.app.Layouts
import nortetor.app.databinding.CountryCodeItemBinding
import nortetor.app.model.entity.CountryCode

class CountryCodeAdapter(
    val context: LoginActivity,
    val countries: ArrayList<CountryCode>
) :
    RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder>() {
    /**
     * Starts at 0. CountryItemClickListener sets it from the previously selected holder's position
     * before refreshing that row.
     */
    var selectedPosition = 0
    /**
     * Null until the first click. It holds the row drawn as selected so that the next click can
     * restore its default style.
     */
    var selectedHolder: CountryViewHolder? = null
    lateinit var listener: CountrySelectListener

    inner class CountryViewHolder(val binding: CountryCodeItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        return CountryViewHolder(
            DataBindingUtil.inflate<CountryCodeItemBinding>(
                LayoutInflater.from(parent.context),
                Layouts.country_code_list_item,
                parent,
                false
            )!!
        )
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        holder.apply {
            binding.apply {
                // API 24 and above take the compact-mode flag, and older releases use the
                // single-argument form.
                tvName.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        countries[position].VALUE, Html.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    Html.fromHtml(countries[position].VALUE)
                }
                // A new listener is made on each bind and captures the bound adapter position and this
                // holder.
                root.setOnClickListener(CountryItemClickListener(this@CountryCodeAdapter, position, holder))
            }
        }
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    interface CountrySelectListener {
        fun onCountrySelected(country: String, countryCode: Int)
    }
}
