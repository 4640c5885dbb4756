/*
 * Connects a DriverServiceAdapter.ViewHolder to the views of one list row through ButterKnife.
 * bind looks up each of the five required TextViews by resource ID, casts it and stores it in the
 * matching holder field. It then attaches a debouncing click listener to the cell view that
 * forwards taps to the holder's onClick. unbind clears those five fields but leaves the cell's
 * listener in place.
 */
package com.telvetec.ralbetia.driver.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.driver.R;

public class DriverServiceAdapter$ViewHolder$$ViewBinder<T extends DriverServiceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with a message naming the field when the ID is absent from the
        // row, so every one of these IDs must exist in the inflated layout.
        target.textViewDate = finder.castView((View) finder.findRequiredView(source, R.id.textView_date, "field 'textViewDate'"), R.id.textView_date, "field 'textViewDate'");
        target.textViewAddress = finder.castView((View) finder.findRequiredView(source, R.id.textView_address, "field 'textViewAddress'"), R.id.textView_address, "field 'textViewAddress'");
        target.textViewStart = finder.castView((View) finder.findRequiredView(source, R.id.textView_start, "field 'textViewStart'"), R.id.textView_start, "field 'textViewStart'");
        target.textViewDuration = finder.castView((View) finder.findRequiredView(source, R.id.textView_duration, "field 'textViewDuration'"), R.id.textView_duration, "field 'textViewDuration'");
        target.textViewRalbetiaNumber = finder.castView((View) finder.findRequiredView(source, R.id.textView_ralbetia_number, "field 'textViewRalbetiaNumber'"), R.id.textView_ralbetia_number, "field 'textViewRalbetiaNumber'");
        view = finder.findRequiredView(source, R.id.cell, "method 'onClick'");
        // DebouncingOnClickListener filters out repeated taps that arrive in quick succession, so
        // a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the bound fields are released; the listener set on the cell view keeps its
        // reference to target.
        target.textViewDate = null;
        target.textViewAddress = null;
        target.textViewStart = null;
        target.textViewDuration = null;
        target.textViewRalbetiaNumber = null;
    }
}
