/*
 * Connects the verification fragment's fields and handlers to the views of its inflated layout.
 * bind looks up each view by ID in source, stores it in the matching field of target, then
 * attaches listeners that forward focus, text and click events to the fragment's methods. The
 * phone number field and the four code boxes each get a focus listener and a text listener; the
 * resend button gets a click listener. unbind must follow bind and clears the stored view
 * references.
 */
package com.telvetec.ralbetia.driver.screen.phonenumberverification;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.driver.R;

/**
 * Typed on the fragment class so the anonymous listeners can call its package-private handlers and
 * assign its package-private fields directly.
 */
public class PhoneNumberVerificationFragment$$ViewBinder<T extends com.telvetec.ralbetia.driver.screen.phonenumberverification.PhoneNumberVerificationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports an error carrying the given description when the ID is absent from
    // source, so every view looked up here must exist in the layout.
    view = finder.findRequiredView(source, R.id.ccp, "field 'mCountryCodePicker'");
    target.mCountryCodePicker = finder.castView(view, R.id.ccp, "field 'mCountryCodePicker'");
    // The phone field is looked up once and reused for the field assignment and both listener
    // registrations that follow.
    view = finder.findRequiredView(source, R.id.editText_phoneNumber, "field 'mEditTextPhoneNumber', method 'onFocusPhoneNumberChanged', and method 'onPhoneNumberTextChanged'");
    target.mEditTextPhoneNumber = finder.castView(view, R.id.editText_phoneNumber, "field 'mEditTextPhoneNumber'");
    ((android.view.View) view).setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          // Only the focus flag is forwarded; the fragment uses it to put the cursor at the end of
          // the number.
          target.onFocusPhoneNumberChanged(p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          // This fires for every change, including the fragment's own setText calls, so the
          // fragment's handler must stop its own reformatting loop.
          target.onPhoneNumberTextChanged(p0);
        }

        // Only onTextChanged is forwarded; the other two TextWatcher callbacks are required by the
        // interface and do nothing here.
        @Override
        public void beforeTextChanged(CharSequence s,
          int start,
          int count,
          int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });
    // The four code boxes share one focus handler but each has its own text handler, which is how
    // each box knows which box to move focus to next.
    view = finder.findRequiredView(source, R.id.editText_1, "field 'mEditText1', method 'onFocusChanged', and method 'onTextChangedFirst'");
    target.mEditText1 = finder.castView(view, R.id.editText_1, "field 'mEditText1'");
    ((android.view.View) view).setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          // castParam casts the focused View to EditText so the shared onFocusChanged handler can
          // clear the box that actually received focus.
          target.onFocusChanged(finder.<android.widget.EditText>castParam(p0, "onFocusChange", 0, "onFocusChanged", 0), p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          // Text in box 1 goes to onTextChangedFirst, which trims it to one character and moves
          // focus to box 2.
          target.onTextChangedFirst(p0);
        }

        @Override
        public void beforeTextChanged(CharSequence s,
          int start,
          int count,
          int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });
    view = finder.findRequiredView(source, R.id.editText_2, "field 'mEditText2', method 'onFocusChanged', and method 'onTextChangedSecond'");
    target.mEditText2 = finder.castView(view, R.id.editText_2, "field 'mEditText2'");
    ((android.view.View) view).setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          target.onFocusChanged(finder.<android.widget.EditText>castParam(p0, "onFocusChange", 0, "onFocusChanged", 0), p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          // Box 2 hands off to box 3 through onTextChangedSecond.
          target.onTextChangedSecond(p0);
        }

        @Override
        public void beforeTextChanged(CharSequence s,
          int start,
          int count,
          int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });
    view = finder.findRequiredView(source, R.id.editText_3, "field 'mEditText3', method 'onFocusChanged', and method 'onTextChangedThird'");
    target.mEditText3 = finder.castView(view, R.id.editText_3, "field 'mEditText3'");
    ((android.view.View) view).setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          target.onFocusChanged(finder.<android.widget.EditText>castParam(p0, "onFocusChange", 0, "onFocusChanged", 0), p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          // Box 3 hands off to box 4 through onTextChangedThird.
          target.onTextChangedThird(p0);
        }

        @Override
        public void beforeTextChanged(CharSequence s,
          int start,
          int count,
          int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });
    view = finder.findRequiredView(source, R.id.editText_4, "field 'mEditText4', method 'onFocusChanged', and method 'onTextChangedFourth'");
    target.mEditText4 = finder.castView(view, R.id.editText_4, "field 'mEditText4'");
    ((android.view.View) view).setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          target.onFocusChanged(finder.<android.widget.EditText>castParam(p0, "onFocusChange", 0, "onFocusChanged", 0), p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          // Box 4's handler is the one that checks for a full code and submits it.
          target.onTextChangedFourth(p0);
        }

        @Override
        public void beforeTextChanged(CharSequence s,
          int start,
          int count,
          int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });
    view = finder.findRequiredView(source, R.id.button_resend_code, "field 'mButtonResendCode' and method 'onClickResendCode'");
    target.mButtonResendCode = finder.castView(view, R.id.button_resend_code, "field 'mButtonResendCode'");
    // DebouncingOnClickListener ignores a second click arriving in quick succession, so a double
    // tap does not start two resend requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickResendCode();
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners attached in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mCountryCodePicker = null;
    target.mEditTextPhoneNumber = null;
    target.mEditText1 = null;
    target.mEditText2 = null;
    target.mEditText3 = null;
    target.mEditText4 = null;
    target.mButtonResendCode = null;
  }
}
