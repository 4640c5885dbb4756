/*
 * Shows a booking's custom field values as a row of tag-styled labels. Construction inflates the
 * layout, empties the parent and adds the layout as its only child, then creates one TextView per
 * field inside the flexbox. An empty list still clears the parent and leaves the flexbox empty.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexboxLayout
import com.telvetec.ralbetia.driver.R

import io.ralbetia.models.backend.parameters.modules.customfields.PCustomerBookingCustomField

class CustomFieldsView(
    context: Context,
    parent: ViewGroup,
    customFields: List<PCustomerBookingCustomField>
) {

    private val view: View =
        LayoutInflater.from(context).inflate(R.layout.view_custom_fields, parent, false)

    init {
        // Clearing first makes a new instance replace any earlier custom fields view rather than
        // sit beside it.
        parent.removeAllViews()
        parent.addView(view)
        initView(context, customFields)
    }

    fun getView(): View {
        return view
    }

    private fun initView(context: Context, customFields: List<PCustomerBookingCustomField>) {
        setFieldsView(context, customFields)
    }

    private fun setFieldsView(context: Context, customFields: List<PCustomerBookingCustomField>) {
        customFields.forEach { customField ->
            val textView = TextView(context)
            // Only the field's value is shown on its label.
            textView.text = customField.value
            setViewParams(context, textView)
            view.findViewById<FlexboxLayout>(R.id.flexBox).addView(textView)
        }
    }

    private fun setViewParams(context: Context, textView: TextView) {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        // setMargins takes pixels, so these gaps, like the elevation below, do not scale with
        // screen density.
        layoutParams.setMargins(5, 5, 5, 10)
        textView.layoutParams = layoutParams
        textView.background = ContextCompat.getDrawable(context, R.drawable.bkg_booking_tag)
        textView.elevation = 8f
    }

}
