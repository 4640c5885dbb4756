/*
 * Connects ItineraryStartServiceFragment to its inflated layout. bind resolves eleven views by id
 * into the fragment's fields and routes clicks on the start button to onClickStartService. unbind
 * nulls the same eleven fields. The fragment's lifecycle and response-handling code reads these
 * fields, so they are usable only between bind and unbind.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.startservice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.driver.R;

public class ItineraryStartServiceFragment$$ViewBinder<T extends ItineraryStartServiceFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is stored only after castView checks it against the field's type. A layout whose
   * view has a different class fails here with a message naming the field, rather than later in
   * fragment code.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_profile_picture, "field 'mImageViewProfilePicture'");
    target.mImageViewProfilePicture = finder.castView(view, R.id.imageView_profile_picture, "field 'mImageViewProfilePicture'");
    view = finder.findRequiredView(source, R.id.textView_welcome, "field 'mTextViewWelcome'");
    target.mTextViewWelcome = finder.castView(view, R.id.textView_welcome, "field 'mTextViewWelcome'");
    view = finder.findRequiredView(source, R.id.block_next_place, "field 'mBlockNextPlace'");
    target.mBlockNextPlace = finder.castView(view, R.id.block_next_place, "field 'mBlockNextPlace'");
    view = finder.findRequiredView(source, R.id.textView_date, "field 'mTextViewDate'");
    target.mTextViewDate = finder.castView(view, R.id.textView_date, "field 'mTextViewDate'");
    view = finder.findRequiredView(source, R.id.textView_hour, "field 'mTextViewHour'");
    target.mTextViewHour = finder.castView(view, R.id.textView_hour, "field 'mTextViewHour'");
    view = finder.findRequiredView(source, R.id.textView_address, "field 'mTextViewAddress'");
    target.mTextViewAddress = finder.castView(view, R.id.textView_address, "field 'mTextViewAddress'");
    // The progress bar id comes from a separate R class, but it must still resolve to a view
    // inside this layout, or the required lookup fails.
    view = finder.findRequiredView(source, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.textView_api_message, "field 'mTextViewApiMessage'");
    target.mTextViewApiMessage = finder.castView(view, R.id.textView_api_message, "field 'mTextViewApiMessage'");
    view = finder.findRequiredView(source, R.id.textView_next_service, "field 'mTextViewNextService'");
    target.mTextViewNextService = finder.castView(view, R.id.textView_next_service, "field 'mTextViewNextService'");
    // The start button is both stored in a field and given a listener, which is why its
    // description names both.
    view = finder.findRequiredView(source, R.id.button_start_service, "field 'mButtonStartService' and method 'onClickStartService'");
    target.mButtonStartService = finder.castView(view, R.id.button_start_service, "field 'mButtonStartService'");
    // Debouncing drops a tap that arrives before the previous one has been handled, so a double
    // tap sends one start request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickStartService();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_bus_plate_info, "field 'mTextViewBusPlateInfo'");
    target.mTextViewBusPlateInfo = finder.castView(view, R.id.textView_bus_plate_info, "field 'mTextViewBusPlateInfo'");
  }

  /**
   * Views and listeners are left as they are. After this call, any fragment code that touches
   * these fields throws a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mImageViewProfilePicture = null;
    target.mTextViewWelcome = null;
    target.mBlockNextPlace = null;
    target.mTextViewDate = null;
    target.mTextViewHour = null;
    target.mTextViewAddress = null;
    target.mProgressBar = null;
    target.mTextViewApiMessage = null;
    target.mTextViewNextService = null;
    target.mButtonStartService = null;
    target.mTextViewBusPlateInfo = null;
  }
}
