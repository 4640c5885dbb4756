/*
 * Assigns the four views of a NextPlaceViewHolder card by resource id: the hour, the node name,
 * the parking note and the passenger count view. Each lookup fails with the named field when its
 * id is missing from source. unbind nulls the same four fields, and no click listener is attached.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.widget.InOutPassengersNumberView;

public class NextPlaceViewHolder$$ViewBinder<T extends NextPlaceViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.textView_hour, "field 'mTextViewHour'");
        target.mTextViewHour = finder.castView(view, R.id.textView_hour, "field 'mTextViewHour'");
        view = finder.findRequiredView(source, R.id.textView_node_name, "field 'mTextViewNodeName'");
        target.mTextViewNodeName = finder.castView(view, R.id.textView_node_name, "field 'mTextViewNodeName'");
        view = finder.findRequiredView(source, R.id.textView_info_parking, "field 'mTextViewInfoParking'");
        target.mTextViewInfoParking = finder.castView(view, R.id.textView_info_parking, "field 'mTextViewInfoParking'");
        view = finder.findRequiredView(source, R.id.inOutPassengersNumberView, "field 'mInOutPassengersNumberView'");
        target.mInOutPassengersNumberView = finder.castView(view, R.id.inOutPassengersNumberView, "field 'mInOutPassengersNumberView'");
    }

    @Override public void unbind(T target) {
        target.mTextViewHour = null;
        target.mTextViewNodeName = null;
        target.mTextViewInfoParking = null;
        target.mInOutPassengersNumberView = null;
    }
}
