package com.telvetec.ralbetia.driver.screen.about;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.driver.R;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with an error naming the field or method in its description when the id is
   * absent from the layout, so a renamed id shows up at bind time rather than at the first click.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_version, "field 'mTextViewVersion'");
    target.mTextViewVersion = finder.castView(view, R.id.textView_version, "field 'mTextViewVersion'");
    view = finder.findRequiredView(source, R.id.textView_copyright, "field 'mTextViewCopyright'");
    target.mTextViewCopyright = finder.castView(view, R.id.textView_copyright, "field 'mTextViewCopyright'");
    view = finder.findRequiredView(source, R.id.button_facebook, "field 'mFacebook' and method 'onClickFacebook'");
    target.mFacebook = finder.castView(view, R.id.button_facebook, "field 'mFacebook'");
    // A debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap opens the page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFacebook();
      }
    });
    view = finder.findRequiredView(source, R.id.button_twitter, "field 'mTwitter' and method 'onClickTwitter'");
    target.mTwitter = finder.castView(view, R.id.button_twitter, "field 'mTwitter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTwitter();
      }
    });
    // More info, send email and terms get a listener but no field, so unbind has nothing of theirs
    // to clear.
    view = finder.findRequiredView(source, com.padambus.android_driver.Wdw_Now.R.id.textView_more_info, "method 'onClickMoreInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMoreInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.button_send_email, "method 'onClickSendEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSendEmail();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_terms_and_conditions, "method 'onClickTermsAndConditions'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTermsAndConditions();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mTextViewVersion = null;
    target.mTextViewCopyright = null;
    target.mFacebook = null;
    target.mTwitter = null;
  }
}
