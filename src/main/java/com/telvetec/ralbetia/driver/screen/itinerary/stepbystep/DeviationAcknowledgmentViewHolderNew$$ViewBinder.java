/*
 * Binds DeviationAcknowledgmentViewHolderNew to its inflated view: the address text, OK button and
 * progress bar are found by id in source and cast into the holder's fields, and unbind clears
 * them. Unlike the other deviation holder's binder it attaches no click listener, because this
 * holder wires its button itself in bind.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;

public class DeviationAcknowledgmentViewHolderNew$$ViewBinder<T extends DeviationAcknowledgmentViewHolderNew> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_new_address, "field 'mTextViewNewAddress'");
    target.mTextViewNewAddress = finder.castView(view, R.id.textView_new_address, "field 'mTextViewNewAddress'");
    view = finder.findRequiredView(source, R.id.button_ok, "field 'mButtonOk'");
    target.mButtonOk = finder.castView(view, R.id.button_ok, "field 'mButtonOk'");
    view = finder.findRequiredView(source, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
  }

  @Override
  public void unbind(T target) {
    target.mTextViewNewAddress = null;
    target.mButtonOk = null;
    target.mProgressBar = null;
  }
}
