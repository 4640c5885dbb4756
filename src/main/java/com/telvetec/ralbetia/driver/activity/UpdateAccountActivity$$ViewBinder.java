/*
 * Binds UpdateAccountActivity's views for ButterKnife: it stores the country code picker in the
 * target and hooks the phone field's editor action to the target's handler.
 */
package com.telvetec.ralbetia.driver.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hbb20.CountryCodePicker;
import com.telvetec.ralbetia.driver.R;

public class UpdateAccountActivity$$ViewBinder<T extends UpdateAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.countryCodePicker, "field 'mCountryCodePicker'");
    target.mCountryCodePicker = finder.castView(view, R.id.countryCodePicker, "field 'mCountryCodePicker'");
    view = finder.findRequiredView(source, R.id.activity_updateAccount_editText_phoneNumber, "method 'onPhoneNumberEditorAction'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is passed on, and the handler's result becomes the listener's, so the
        // action counts as consumed only when the handler returns true.
        return target.onPhoneNumberEditorAction(p1);
      }
    });
  }

  /**
   * Only the picker field is cleared, and the listener set in bind stays on the phone field.
   */
  @Override public void unbind(T target) {
    target.mCountryCodePicker = null;
  }
}
