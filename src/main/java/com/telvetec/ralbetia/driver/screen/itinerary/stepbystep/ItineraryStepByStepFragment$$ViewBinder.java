/*
 * Connects the itinerary fragment's view fields to the views of its inflated layout. bind looks up
 * each id under the given source through the ButterKnife finder and assigns the matching field,
 * and unbind sets every one of those seven fields back to null. ItineraryStepByStepFragment calls
 * ButterKnife.bind in onViewCreated, so these fields are filled before the bottom sheet is built
 * and before refreshUI first touches them.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvetec.ralbetia.driver.R;

public class ItineraryStepByStepFragment$$ViewBinder<T extends com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.ItineraryStepByStepFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView raises an error when the id is absent, and the quoted field name appears in
    // its message. castView then checks the found view against the field's type. Only
    // mBottomSheetBackground skips the cast, because it is held as a plain View.
    target.mBlockCurrentPlace = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.block_current_place, "field 'mBlockCurrentPlace'"), R.id.block_current_place, "field 'mBlockCurrentPlace'");
    target.mBottomSheetNextPlaces = (NestedScrollView) finder.castView((View) finder.findRequiredView(source, R.id.bottom_sheet, "field 'mBottomSheetNextPlaces'"), R.id.bottom_sheet, "field 'mBottomSheetNextPlaces'");
    target.mBottomSheetBackground = (View) finder.findRequiredView(source, R.id.bottom_sheet_background, "field 'mBottomSheetBackground'");
    target.mBlockInfo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.block_info, "field 'mBlockInfo'"), R.id.block_info, "field 'mBlockInfo'");
    target.mTextViewMessage = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_message, "field 'mTextViewMessage'"), R.id.textView_message, "field 'mTextViewMessage'");
    target.mProgressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'"), com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
    target.mFloatingButtonCall = (FloatingActionButton) finder.castView((View) finder.findRequiredView(source, R.id.floatingActionButton_call_center, "field 'mFloatingButtonCall'"), R.id.floatingActionButton_call_center, "field 'mFloatingButtonCall'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field leaves the fragment holding no view references after unbind.
    target.mBlockCurrentPlace = null;
    target.mBottomSheetNextPlaces = null;
    target.mBottomSheetBackground = null;
    target.mBlockInfo = null;
    target.mTextViewMessage = null;
    target.mProgressBar = null;
    target.mFloatingButtonCall = null;
  }
}
