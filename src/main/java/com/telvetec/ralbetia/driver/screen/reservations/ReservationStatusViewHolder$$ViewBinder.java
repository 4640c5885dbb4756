/*
 * Fills a reservation row holder's call button, name, departure and arrival lines, status label
 * and two dot images from the row view. It also wires the call button to the holder's onClickCall.
 * unbind clears all seven view fields.
 */
package com.telvetec.ralbetia.driver.screen.reservations;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.driver.R;

public class ReservationStatusViewHolder$$ViewBinder<T extends com.telvetec.ralbetia.driver.screen.reservations.ReservationStatusViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method because one view backs both. If the id
    // is missing, the lookup fails with this text.
    view = finder.findRequiredView(source, R.id.imageButton_call, "field 'mImageButton' and method 'onClickCall'");
    target.mImageButton = finder.castView(view, R.id.imageButton_call, "field 'mImageButton'");
    // The debouncing listener drops a click that follows another too closely. Otherwise it casts
    // the clicked view to ImageButton and passes it to onClickCall.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall(finder.<ImageButton>castParam(p0, "doClick", 0, "onClickCall", 0));
      }
    });
    // This id comes from a different resource class than the others, matching the holder's own
    // annotation for this field.
    view = finder.findRequiredView(source, com.padambus.android_driver.Wdw_Now.R.id.textView_name, "field 'mTextViewName'");
    target.mTextViewName = finder.castView(view, com.padambus.android_driver.Wdw_Now.R.id.textView_name, "field 'mTextViewName'");
    view = finder.findRequiredView(source, R.id.line1, "field 'mTextViewDeparture'");
    target.mTextViewDeparture = finder.castView(view, R.id.line1, "field 'mTextViewDeparture'");
    view = finder.findRequiredView(source, R.id.line2, "field 'mTextViewArrival'");
    target.mTextViewArrival = finder.castView(view, R.id.line2, "field 'mTextViewArrival'");
    view = finder.findRequiredView(source, R.id.textView_status, "field 'mTextViewStatus'");
    target.mTextViewStatus = finder.castView(view, R.id.textView_status, "field 'mTextViewStatus'");
    // The two dot views are looked up before the holder's constructor tints them, so both must
    // exist in the row layout.
    view = finder.findRequiredView(source, R.id.dot_departure, "field 'mImageViewDotDeparture'");
    target.mImageViewDotDeparture = finder.castView(view, R.id.dot_departure, "field 'mImageViewDotDeparture'");
    view = finder.findRequiredView(source, R.id.dot_arrival, "field 'mImageViewDotArrival'");
    target.mImageViewDotArrival = finder.castView(view, R.id.dot_arrival, "field 'mImageViewDotArrival'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener set in bind stays on the view.
    target.mImageButton = null;
    target.mTextViewName = null;
    target.mTextViewDeparture = null;
    target.mTextViewArrival = null;
    target.mTextViewStatus = null;
    target.mImageViewDotDeparture = null;
    target.mImageViewDotArrival = null;
  }
}
