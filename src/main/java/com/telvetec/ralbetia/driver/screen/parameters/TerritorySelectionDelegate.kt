/*
 * Callbacks for territory row selection and for filter results being empty.
 */
package com.telvetec.ralbetia.driver.screen.parameters

interface TerritorySelectionDelegate {
    fun itemSelected(name: String, position: Int)

    fun itemDeselected()

    fun noItemFound()

    fun itemsFounds()

}
