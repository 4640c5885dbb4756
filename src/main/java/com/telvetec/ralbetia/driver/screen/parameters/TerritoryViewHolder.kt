/*
 * Holds one territory row: binding sets its name and installs a click listener that toggles the
 * selected state and reports the change to the delegate.
 */
package com.telvetec.ralbetia.driver.screen.parameters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.cell_territory.view.*

class TerritoryViewHolder(private val container: View, private val listener: TerritorySelectionDelegate) : RecyclerView.ViewHolder(container) {

    fun bindView(territoryName: String) {
        container.textView_name.text = territoryName
        manageClick(territoryName)
    }

    private fun manageClick(territoryName: String) {
        container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Tapping a selected row deselects it; adapterPosition is read at click time.
                val isSelected = !container.isSelected
                container.isSelected = isSelected
                if (isSelected) listener.itemSelected(territoryName, adapterPosition) else listener.itemDeselected()
            }

        })

    }

    fun getView(): View {
        return container
    }
}
