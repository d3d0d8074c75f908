/*
 * Supplies spinner rows for a list of language names, building each row from the item_spinner_lang
 * layout and putting the name at that position into its langText view.
 */
package nortetor.app.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import nortetor.app.Ids
import nortetor.app.Layouts

class LanguageSpinnerAdapter(private val context: Context, private val languages: List<String>) :
    ArrayAdapter<String>(context, 0, languages) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(parent, position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(parent, position)
    }

    /**
     * Both the closed spinner and its drop-down use this same row; convertView is ignored, so each
     * call inflates a new view.
     */
    private fun createItemView(parent: ViewGroup, position: Int): View {
        val itemView = LayoutInflater.from(context)
            .inflate(Layouts.item_spinner_lang, parent, false)
        itemView.findViewById<TextView>(Ids.langText)!!.text = languages[position]
        return itemView
    }
}
