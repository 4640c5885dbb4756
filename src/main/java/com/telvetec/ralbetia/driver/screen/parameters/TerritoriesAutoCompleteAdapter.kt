/*
 * Backs the territory search list. It shows the configured territories minus the current one, and
 * its Filter narrows them by a case-insensitive prefix match on area name or tags. Each filter
 * pass starts again from the constructor list. publishResults first tells the
 * TerritorySelectionDelegate whether anything matched, then swaps in the shown items through
 * refresh. Bound holders are remembered so deselectAll can clear the highlight on every row except
 * the chosen one.
 */
package com.telvetec.ralbetia.driver.screen.parameters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.sdk.parameters.ParametersManager

import io.ralbetia.models.backend.parameters.PTerritoryParameters

class TerritoriesAutoCompleteAdapter(private val territoryList: ArrayList<PTerritoryParameters>?, private val context: Context, private val listener: TerritorySelectionDelegate) : RecyclerView.Adapter<TerritoryViewHolder>(), Filterable {
    /**
     * A null incoming list becomes empty, so territoryNames starts as the whole list minus the
     * current territory.
     */
    private var rawList: ArrayList<PTerritoryParameters> = ArrayList(territoryList ?: arrayListOf())
    private var territoryNames = parseTerritoryList(rawList)

    /**
     * Every bind appends here, including rebinds of the same holder, so repeats may occur;
     * deselectAll only reapplies a flag to them.
     */
    private var viewList = arrayListOf<TerritoryViewHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TerritoryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_territory, parent, false)
        return TerritoryViewHolder(view, listener)
    }

    override fun getItemCount(): Int {
        return territoryNames.size
    }

    override fun onBindViewHolder(holder: TerritoryViewHolder, position: Int) {
        if (territoryNames.size != 0) {
            holder.bindView(territoryNames[position].geography.areaName)
            // Rebinding clears the selected state, so a recycled row never shows another
            // territory's highlight.
            holder.getView().isSelected = false
        }
        viewList.add(holder)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filteredList: ArrayList<PTerritoryParameters> = ArrayList()
                val input = constraint.toString()
                // performFiltering runs off the main thread. An empty query restores the whole
                // list minus the current territory, and a null constraint becomes the text "null"
                // through toString.
                if (input.isEmpty()) {
                    filteredList.clear()
                    filteredList.addAll(parseTerritoryList(territoryList))
                } else {
                    filteredList.clear()
                    val listToSearch = parseTerritoryList(territoryList)
                    for (territory in listToSearch) {
                        // Example: query "LIL" keeps a territory whose area name is Nord if one of
                        // its tags is "lille", since both sides are lowercased and any single tag
                        // may match.
                        if (territory.geography.areaName.toLowerCase().startsWith(input.toLowerCase())
                                || territory.territoryTags.any { it.toLowerCase().startsWith(input.toLowerCase()) }) {
                            filteredList.add(territory)
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                filterResults.count = filteredList.size
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Runs on the main thread; the delegate hears about empty or non-empty results
                // before the list is swapped.
                if (results!!.count == 0) listener.noItemFound() else listener.itemsFounds()
                refresh(results.values as ArrayList<PTerritoryParameters>)
            }
        }
    }

    /**
     * Replaces the shown items in place and redraws everything; results must not be territoryNames
     * itself, since that list is cleared before copying.
     */
    fun refresh(results: ArrayList<PTerritoryParameters>) {
        territoryNames.clear()
        territoryNames.addAll(results)
        notifyDataSetChanged()
    }

    /**
     * Reads the current territory at call time, so a change of current territory shows on the next
     * filter or refresh; null input yields an empty list.
     */
    fun parseTerritoryList(allTeritories: ArrayList<PTerritoryParameters>?): ArrayList<PTerritoryParameters> {
        val selectedTerritory = ParametersManager.currentTerritoryParams
        val selectedAreaName = selectedTerritory?.geography?.areaName ?: ""
        val listWithoutSelected = ArrayList<PTerritoryParameters>()
        allTeritories?.let { list ->
            for (territory in list) {
                if (territory.geography.areaName != selectedAreaName) {
                    listWithoutSelected.add(territory)
                }
            }
        }
        return listWithoutSelected
    }

    fun deselectAll(selectedItem: Int) {
        for (viewHolder in viewList) {
            // Each remembered holder's adapterPosition is compared, so only rows at other
            // positions lose their highlight.
            if (viewHolder.adapterPosition != selectedItem) {
                viewHolder.getView().isSelected = false
            }
        }
    }
}
