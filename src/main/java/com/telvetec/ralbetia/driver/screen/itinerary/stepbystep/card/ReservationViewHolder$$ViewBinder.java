/*
 * Wires a reservation card's layout into its holder. bind looks up each required child view in the
 * source, casts it into the matching holder field, and routes the call and missing buttons to the
 * holder's click methods; unbind nulls those same fields. bind must run before the holder touches
 * any field, and each id it looks up has to exist in the inflated layout.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.widget.SlideButton;

public class ReservationViewHolder$$ViewBinder<T extends com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.ReservationViewHolder>
		implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, final Object source)
	{
		View selectedView;
		// findRequiredView fails when the id is absent, and the text passed in names the field and
		// method for that failure message; castView then converts the found view to the field's
		// declared type.
		selectedView = finder.findRequiredView(source, R.id.imageButton_call, "field 'mImageButtonCall' and method 'onClickCall'");
		target.mImageButtonCall = finder.castView(selectedView, R.id.imageButton_call, "field 'mImageButtonCall'");
		// The debouncing listener drops rapid repeat clicks before they reach the holder, so a
		// double tap does not trigger onClickCall twice.
		selectedView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(final View v)
			{
				target.onClickCall(v);
			}
		});
		// These two ids come from a different R class than the rest, matching the annotations on
		// the holder's fields.
		selectedView = finder.findRequiredView(source, com.padambus.android_driver.Wdw_Now.R.id.textView_name, "field 'mTextViewName'");
		target.mTextViewName = finder.castView(selectedView, com.padambus.android_driver.Wdw_Now.R.id.textView_name, "field 'mTextViewName'");
		selectedView = finder.findRequiredView(source, R.id.textView_passengers, "field 'mTextViewPassengers'");
		target.mTextViewPassengers = finder.castView(selectedView, R.id.textView_passengers, "field 'mTextViewPassengers'");
		selectedView = finder.findRequiredView(source, R.id.textView_extra_travel_number, "field 'mTextViewExtraTravelNumber'");
		target.mTextViewExtraTravelNumber = finder.castView(selectedView, R.id.textView_extra_travel_number, "field 'mTextViewExtraTravelNumber'");
		selectedView = finder.findRequiredView(source, R.id.slide_pickup_dropoff, "field 'mSlideButtonPickUpDropOff'");
		target.mSlideButtonPickUpDropOff = finder.castView(selectedView, R.id.slide_pickup_dropoff, "field 'mSlideButtonPickUpDropOff'");
		selectedView = finder.findRequiredView(source, R.id.button_missing, "field 'mButtonMissing' and method 'onClickMissing'");
		target.mButtonMissing = finder.castView(selectedView, R.id.button_missing, "field 'mButtonMissing'");
		// Uses the same debouncing as the call button and forwards to onClickMissing, which opens
		// a confirmation dialog before anything is reported.
		selectedView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(final View v)
			{
				target.onClickMissing(v);
			}
		});
		selectedView = finder.findRequiredView(source, R.id.textView_done, "field 'mTextViewDone'");
		target.mTextViewDone = finder.castView(selectedView, R.id.textView_done, "field 'mTextViewDone'");
		selectedView = finder.findRequiredView(source, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
		target.mProgressBar = finder.castView(selectedView, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
		selectedView = finder.findRequiredView(source, R.id.textView_new_customer, "field 'mTextViewNewCustomer'");
		target.mTextViewNewCustomer = finder.castView(selectedView, R.id.textView_new_customer, "field 'mTextViewNewCustomer'");
		selectedView = finder.findRequiredView(source, R.id.textView_initial_pickup, "field 'mTextViewInitialPickup'");
		target.mTextViewInitialPickup = finder.castView(selectedView, R.id.textView_initial_pickup, "field 'mTextViewInitialPickup'");
	}
	
	/**
	 * Clears each of the ten fields assigned in bind, so the holder drops its references to the
	 * card's views.
	 */
	@Override
	public void unbind(final T target)
	{
		target.mImageButtonCall = null;
		target.mTextViewName = null;
		target.mTextViewPassengers = null;
		target.mTextViewExtraTravelNumber = null;
		target.mSlideButtonPickUpDropOff = null;
		target.mButtonMissing = null;
		target.mTextViewDone = null;
		target.mProgressBar = null;
		target.mTextViewNewCustomer = null;
		target.mTextViewInitialPickup = null;
	}
}
