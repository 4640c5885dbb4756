/*
 * Connects a BookingVH to its inflated cell. bind looks up ten views by resource id in the source,
 * casts each one to its field's type, stores it on the target, and wires the call button to
 * onClickCall. Every lookup is required, so a layout that lacks any of these ids fails at bind
 * time instead of leaving a null field. unbind clears the same ten fields, so the holder stops
 * referencing the views.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.driver.R;

public class BookingVH$$ViewBinder<T extends com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.BookingVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text argument names the field in the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.cell_reservation, "field 'mCell'");
    target.mCell = finder.castView(view, R.id.cell_reservation, "field 'mCell'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkBox, "field 'mCheckBox'");
    // This lookup names both the field and the click method, because this one view feeds both.
    view = finder.findRequiredView(source, R.id.imageButton_call, "field 'mImageButtonCall' and method 'onClickCall'");
    target.mImageButtonCall = finder.castView(view, R.id.imageButton_call, "field 'mImageButtonCall'");
    // The debouncing listener drops rapid repeated clicks before they reach onClickCall.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickCall(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.textView_name, "field 'mTextViewName'");
    target.mTextViewName = finder.castView(view, R.id.textView_name, "field 'mTextViewName'");
    view = finder.findRequiredView(source, R.id.button_passengers, "field 'mButtonPassengers'");
    target.mButtonPassengers = finder.castView(view, R.id.button_passengers, "field 'mButtonPassengers'");
    view = finder.findRequiredView(source, R.id.textView_new_customer, "field 'mTextViewFreshCustomer'");
    target.mTextViewFreshCustomer = finder.castView(view, R.id.textView_new_customer, "field 'mTextViewFreshCustomer'");
    view = finder.findRequiredView(source, R.id.textView_customer_group, "field 'mTextViewCustomerGroup'");
    target.mTextViewCustomerGroup = finder.castView(view, R.id.textView_customer_group, "field 'mTextViewCustomerGroup'");
    view = finder.findRequiredView(source, R.id.textView_price, "field 'mTextViewPrice'");
    target.mTextViewPrice = finder.castView(view, R.id.textView_price, "field 'mTextViewPrice'");
    view = finder.findRequiredView(source, R.id.imageView_isAccess, "field 'mImageViewAccess'");
    target.mImageViewAccess = finder.castView(view, R.id.imageView_isAccess, "field 'mImageViewAccess'");
    view = finder.findRequiredView(source, R.id.block_tag, "field 'mBlockCustomFields'");
    target.mBlockCustomFields = finder.castView(view, R.id.block_tag, "field 'mBlockCustomFields'");
  }

  /**
   * Clears the same ten fields that bind sets; a field added to bind belongs here too.
   */
  @Override public void unbind(T target) {
    target.mCell = null;
    target.mCheckBox = null;
    target.mImageButtonCall = null;
    target.mTextViewName = null;
    target.mButtonPassengers = null;
    target.mTextViewFreshCustomer = null;
    target.mTextViewCustomerGroup = null;
    target.mTextViewPrice = null;
    target.mImageViewAccess = null;
    target.mBlockCustomFields = null;
  }
}
