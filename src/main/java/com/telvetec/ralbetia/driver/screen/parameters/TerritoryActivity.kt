/*
 * Lets the user pick a territory from ParametersManager's list and make it the current one. Typing
 * in the search field feeds the adapter's Filter, and its results come back through the
 * TerritorySelectionDelegate callbacks. Those callbacks show or hide the validate button, the
 * no-results block and the more-info block. Selecting a row enables the validate button and points
 * its click at that row's name; the click stores the territory through ParametersManager and
 * finishes the activity. initView must build the adapter before the text watcher is attached,
 * because mAdapter is lateinit.
 */
package com.telvetec.ralbetia.driver.screen.parameters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.activity.BaseActivity
import com.telvetec.ralbetia.sdk.parameters.ParametersManager
import com.telvetec.ralbetia.sdk.utility.Utils

import io.ralbetia.models.backend.parameters.PTerritoryParameters

import kotlinx.android.synthetic.main.activity_territory.*

class TerritoryActivity : BaseActivity(), TerritorySelectionDelegate {
    private var territoryList: ArrayList<PTerritoryParameters>? = null
    private lateinit var mAdapter: TerritoriesAutoCompleteAdapter
    private var firstSignIn = false

    // Order matters: the button listener is replaced so it commits this name, then other rows are
    // deselected so only one stays highlighted.
    override fun itemSelected(name: String, position: Int) {
        enableValidateButton()
        manageOnClickValidateButton(name)
        Utils.hideSoftKeyboard(this)
        mAdapter.deselectAll(position)
    }

    // Only disables the button; the listener from the last selection stays attached but a disabled
    // button does not receive clicks.
    override fun itemDeselected() {
        disableValidateButton()
    }

    // Empty results hide and disable the validate button, so an earlier selection cannot be
    // committed while nothing is listed.
    override fun noItemFound() {
        showNoResultsView()
        disableValidateButton()
        hideValidateButton()
        hideMoreInfoView()
    }

    // Shows the button again but leaves it enabled or disabled as the last selection left it.
    override fun itemsFounds() {
        showValidateButton()
        hideNoResultsView()
        showMoreInfoView()
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, TerritoryActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_territory)
        // The theme must supply an action bar or the non-null assertion throws; up navigation
        // shows only when firstSignIn is false.
        supportActionBar!!.setDisplayHomeAsUpEnabled(!firstSignIn)
        initView()
    }

    private fun initView() {
        hideCurrentTerritory()
        editext_search.hint = getString(R.string.edittext_hint_search_territory)
        initTerritoryList()
        initValidateButton(getString(R.string.button_confirm))
        hideMoreInfoView()
        hideNoResultsView()
        manageEdittext(mAdapter)
    }

    private fun initTerritoryList() {
        val orientation = LinearLayoutManager.VERTICAL
        val dividerDecoration = DividerItemDecoration(this, orientation)
        // The list is fetched once here, and every later filter works from this snapshot held by
        // the adapter.
        territoryList = ParametersManager.territoryParameters
        recycler_territories.removeItemDecoration(dividerDecoration)
        recycler_territories.removeAllViews()
        recycler_territories.layoutManager = LinearLayoutManager(this)
        mAdapter = TerritoriesAutoCompleteAdapter(territoryList, this, this)
        recycler_territories.adapter = mAdapter
        recycler_territories.addItemDecoration(dividerDecoration)
    }

    private fun manageEdittext(adapter: TerritoriesAutoCompleteAdapter) {
        editext_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Each text change refilters; results arrive later through the adapter's
            // publishResults.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter.filter.filter(s)
            }

        })
    }

    private fun showCurrentTerritory(currentTerritory: String?) {
        block_current_territory.visibility = View.VISIBLE
        textView_title.text = getString(R.string.current_territory_title)
        textView_current_territory.text = currentTerritory
    }

    private fun hideCurrentTerritory() {
        block_current_territory.visibility = View.GONE
    }

    // Requires a current territory, otherwise the non-null assertion throws. Clearing the search
    // text also fires onTextChanged and an empty-query filter. The explicit refresh shows the list
    // minus the new current territory straight away.
    private fun updateCurrentTerritory() {
        val territoryParameters = ParametersManager.currentTerritoryParams!!
        showCurrentTerritory(territoryParameters.geography.areaName)
        editext_search.text.clear()
        val list = mAdapter.parseTerritoryList(territoryList)
        mAdapter.refresh(ArrayList(list))
        disableValidateButton()
    }

    private fun showNoResultsView() {
        block_no_results.visibility = View.VISIBLE
        initNoResultsView()
    }

    private fun hideNoResultsView() {
        block_no_results.visibility = View.GONE
    }

    private fun initNoResultsView() {
        textView_no_results.text = getString(R.string.text_more_info_territory)
    }

    private fun showValidateButton() {
        button_validate.visibility = View.VISIBLE
    }

    private fun hideValidateButton() {
        button_validate.visibility = View.GONE
    }

    // Enabled and disabled states are also shown by tint: the primary color versus light grey.
    private fun enableValidateButton() {
        button_validate.isEnabled = true
        ViewCompat.setBackgroundTintList(button_validate, ContextCompat.getColorStateList(this, R.color.appThemePrimary))
    }

    private fun disableValidateButton() {
        button_validate.isEnabled = false
        ViewCompat.setBackgroundTintList(button_validate, ContextCompat.getColorStateList(this, R.color.greyLight))
    }

    private fun initValidateButton(textButton: String) {
        button_validate.text = textButton
        disableValidateButton()

    }

    // Each call replaces the previous listener, so the button always commits the most recently
    // selected name.
    private fun manageOnClickValidateButton(selectedTerritory: String) {
        button_validate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ParametersManager.setCurrentTerritoryParams(selectedTerritory)
                finish()
            }
        })
    }

    private fun showMoreInfoView() {
        block_more_info.visibility = View.VISIBLE
        initMoreInfoText()
    }

    private fun hideMoreInfoView() {
        block_more_info.visibility = View.GONE
    }

    private fun initMoreInfoText() {
        textView_more_info.text = getString(R.string.text_more_info_territory)
    }

}
