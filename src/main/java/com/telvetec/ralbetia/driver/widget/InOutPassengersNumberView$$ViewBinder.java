/*
 * Wires an InOutPassengersNumberView to the two counter TextViews of its layout through
 * ButterKnife. bind finds each view by id in the source, casts it to TextView and assigns it to
 * the matching field of the target, and unbind clears both fields.
 */
package com.telvetec.ralbetia.driver.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;

public class InOutPassengersNumberView$$ViewBinder<T extends com.telvetec.ralbetia.driver.widget.InOutPassengersNumberView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The field description lets a lookup or cast failure name the field it was meant for.
        view = finder.findRequiredView(source, R.id.textView_passenger_number_pickup, "field 'mTextViewInfoPickUp'");
        target.mTextViewInfoPickUp = (TextView)finder.castView(view, R.id.textView_passenger_number_pickup, "field 'mTextViewInfoPickUp'");
        view = finder.findRequiredView(source, R.id.textView_passenger_number_dropoff, "field 'mTextViewInfoDropOff'");
        target.mTextViewInfoDropOff = (TextView)finder.castView(view, R.id.textView_passenger_number_dropoff, "field 'mTextViewInfoDropOff'");
    }

    @Override
    public void unbind(T target) {
        target.mTextViewInfoPickUp = null;
        target.mTextViewInfoDropOff = null;
    }
}
