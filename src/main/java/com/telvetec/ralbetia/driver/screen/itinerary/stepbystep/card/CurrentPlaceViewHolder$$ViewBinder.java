/*
 * Looks up each view of a CurrentPlaceViewHolder card by resource id, casts it to the type of the
 * matching field and assigns it to the holder. It also routes clicks on the navigate button to
 * onClickNavigate. bind must run before the holder reads any of these fields. unbind nulls every
 * field that bind assigned, so the holder stops referencing the card's views.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.widget.SlideButton;

public class CurrentPlaceViewHolder$$ViewBinder<T extends CurrentPlaceViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is not found in source. The description string names
        // the field, so that failure points at the field whose view is missing.
        view = finder.findRequiredView(source, R.id.textView_hour, "field 'mTextViewHour'");
        target.mTextViewHour = finder.castView(view, R.id.textView_hour, "field 'mTextViewHour'");
        view = finder.findRequiredView(source, R.id.textView_node_name, "field 'mTextViewNode'");
        target.mTextViewNode = finder.castView(view, R.id.textView_node_name, "field 'mTextViewNode'");
        view = finder.findRequiredView(source, R.id.textView_address, "field 'mTextViewAddress'");
        target.mTextViewAddress = finder.castView(view, R.id.textView_address, "field 'mTextViewAddress'");
        // The description names both the field and the click method because this one view fills a
        // field and also receives the click listener attached just below.
        view = finder.findRequiredView(source, R.id.imageButton_navigate, "field 'mImageButtonNavigationTo' and method 'onClickNavigate'");
        target.mImageButtonNavigationTo = finder.castView(view, R.id.imageButton_navigate, "field 'mImageButtonNavigationTo'");
        // DebouncingOnClickListener drops a click that arrives too close to a previous one, so a
        // quick double tap runs onClickNavigate only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickNavigate();
            }
        });
        view = finder.findRequiredView(source, R.id.textView_late, "field 'mTextViewLate'");
        target.mTextViewLate = finder.castView(view, R.id.textView_late, "field 'mTextViewLate'");
        view = finder.findRequiredView(source, R.id.textView_advance, "field 'mTextViewAdvance'");
        target.mTextViewAdvance = finder.castView(view, R.id.textView_advance, "field 'mTextViewAdvance'");
        // These two ids are read from the fully qualified R class, which is the same R class that
        // CurrentPlaceViewHolder imports for its @Bind annotations.
        view = finder.findRequiredView(source, com.padambus.android_driver.Wdw_Now.R.id.block_reservations, "field 'mBlockReservations'");
        target.mBlockReservations = finder.castView(view, com.padambus.android_driver.Wdw_Now.R.id.block_reservations, "field 'mBlockReservations'");
        view = finder.findRequiredView(source, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.block_top, "field 'mBlockTop'");
        target.mBlockTop = finder.castView(view, R.id.block_top, "field 'mBlockTop'");
        view = finder.findRequiredView(source, R.id.block_slidingbutton, "field 'mBlockSlidingButton'");
        target.mBlockSlidingButton = finder.castView(view, R.id.block_slidingbutton, "field 'mBlockSlidingButton'");
        view = finder.findRequiredView(source, R.id.slidebutton, "field 'mSlideButton'");
        target.mSlideButton = finder.castView(view, R.id.slidebutton, "field 'mSlideButton'");
    }

    /**
     * Clears exactly the fields that bind assigned. Any field read after this point is null, so no
     * holder method that touches views may run after unbind.
     */
    @Override public void unbind(T target) {
        target.mTextViewHour = null;
        target.mTextViewNode = null;
        target.mTextViewAddress = null;
        target.mImageButtonNavigationTo = null;
        target.mTextViewLate = null;
        target.mTextViewAdvance = null;
        target.mBlockReservations = null;
        target.mProgressBar = null;
        target.mBlockTop = null;
        target.mBlockSlidingButton = null;
        target.mSlideButton = null;
    }
}
