/*
 * Connects DeviationAcknowledgmentViewHolder to its layout. bind looks up the address text, the OK
 * button and the progress bar in source and casts each one into the matching holder field, and it
 * routes OK clicks to onClickLetsGo. unbind sets the fields back to null. The fields are written
 * directly, so they must stay non-private in the holder.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.driver.R;

public class DeviationAcknowledgmentViewHolder$$ViewBinder<T extends DeviationAcknowledgmentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if this id is absent from the inflated layout; the description
    // string only names the field in that error.
    view = finder.findRequiredView(source, R.id.textView_new_address, "field 'mTextViewNewAddress'");
    target.mTextViewNewAddress = finder.castView(view, R.id.textView_new_address, "field 'mTextViewNewAddress'");
    view = finder.findRequiredView(source, R.id.button_ok, "field 'mButtonOk' and method 'onClickLetsGo'");
    target.mButtonOk = finder.castView(view, R.id.button_ok, "field 'mButtonOk'");
    // The debouncing listener ignores further clicks until the main thread has moved on, so a
    // quick double tap calls onClickLetsGo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLetsGo();
      }
    });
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
