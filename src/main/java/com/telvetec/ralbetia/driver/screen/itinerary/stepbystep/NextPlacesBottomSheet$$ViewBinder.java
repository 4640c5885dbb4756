/*
 * Binds NextPlacesBottomSheet to the sheet view: bind finds the title block, the places-to-come
 * text, the recycler view and the left arrow in source by id and casts each into the controller's
 * field, and unbind clears them. It sets no click handlers, since the controller adds its own
 * listeners after binding.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;

public class NextPlacesBottomSheet$$ViewBinder<T extends NextPlacesBottomSheet> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bottom_sheet_block_title, "field 'mBottomSheetBlockTitle'");
    target.mBottomSheetBlockTitle = finder.castView(view, R.id.bottom_sheet_block_title, "field 'mBottomSheetBlockTitle'");
    // The text view's id differs from its field name; the string passed is the field name, used
    // only in the error when the view is missing.
    view = finder.findRequiredView(source, R.id.textView_places_to_come, "field 'mBottomSheetText'");
    target.mBottomSheetText = finder.castView(view, R.id.textView_places_to_come, "field 'mBottomSheetText'");
    view = finder.findRequiredView(source, R.id.bottom_sheet_recyclerView, "field 'mBottomSheetRecyclerView'");
    target.mBottomSheetRecyclerView = finder.castView(view, R.id.bottom_sheet_recyclerView, "field 'mBottomSheetRecyclerView'");
    view = finder.findRequiredView(source, R.id.arrow_left, "field 'mViewArrowLeft'");
    target.mViewArrowLeft = finder.castView(view, R.id.arrow_left, "field 'mViewArrowLeft'");
  }

  @Override
  public void unbind(T target) {
    target.mBottomSheetBlockTitle = null;
    target.mBottomSheetText = null;
    target.mBottomSheetRecyclerView = null;
    target.mViewArrowLeft = null;
  }
}
