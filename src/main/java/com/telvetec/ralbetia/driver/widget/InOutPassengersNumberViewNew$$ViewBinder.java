/*
 * Wires an InOutPassengersNumberViewNew to the pickup and drop-off TextViews of its layout through
 * ButterKnife. bind finds each view by id, casts it to TextView and stores it in the target's
 * field, and unbind sets both fields back to null.
 */
package com.telvetec.ralbetia.driver.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;

public class InOutPassengersNumberViewNew$$ViewBinder<T extends com.telvetec.ralbetia.driver.widget.InOutPassengersNumberViewNew> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_passenger_number_pickup, "field 'mTextViewInfoPickUp'");
    target.mTextViewInfoPickUp = (TextView) finder.castView(view, R.id.textView_passenger_number_pickup, "field 'mTextViewInfoPickUp'");
    view = finder.findRequiredView(source, R.id.textView_passenger_number_dropoff, "field 'mTextViewInfoDropOff'");
    target.mTextViewInfoDropOff = (TextView) finder.castView(view, R.id.textView_passenger_number_dropoff, "field 'mTextViewInfoDropOff'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the target's counters are null, so setup must not be called on it until it is
    // bound again.
    target.mTextViewInfoPickUp = null;
    target.mTextViewInfoDropOff = null;
  }
}
