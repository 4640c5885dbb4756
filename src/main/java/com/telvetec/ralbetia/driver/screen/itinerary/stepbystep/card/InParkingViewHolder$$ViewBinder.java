/*
 * Assigns the time-left label, the address label, the leave button and the progress bar of an
 * InParkingViewHolder by resource id. It routes leave-button clicks to onClickGo through a
 * debouncing listener, so a quick double tap posts only one leave request. unbind nulls the same
 * four fields, after which the holder's setUI and showLoading would fail on null views.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.driver.R;

public class InParkingViewHolder$$ViewBinder<T extends InParkingViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.textView_time_left, "field 'mTextViewTimeLeft'");
        target.mTextViewTimeLeft = finder.castView(view, R.id.textView_time_left, "field 'mTextViewTimeLeft'");
        view = finder.findRequiredView(source, R.id.textView_address, "field 'mTextViewAddress'");
        target.mTextViewAddress = finder.castView(view, R.id.textView_address, "field 'mTextViewAddress'");
        // findRequiredView fails when the id is absent. The description names both the field and
        // the click method, because this view gets a listener as well.
        view = finder.findRequiredView(source, R.id.button_leave_place, "field 'mButtonLeavePlace' and method 'onClickGo'");
        target.mButtonLeavePlace = finder.castView(view, R.id.button_leave_place, "field 'mButtonLeavePlace'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickGo();
            }
        });
        view = finder.findRequiredView(source, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
    }

    @Override public void unbind(T target) {
        target.mTextViewTimeLeft = null;
        target.mTextViewAddress = null;
        target.mButtonLeavePlace = null;
        target.mProgressBar = null;
    }
}
