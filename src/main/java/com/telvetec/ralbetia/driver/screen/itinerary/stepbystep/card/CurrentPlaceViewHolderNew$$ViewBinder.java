/*
 * Connects a CurrentPlaceViewHolderNew to the views of an inflated layout and later disconnects
 * it. bind takes a finder and a source object, looks up each resource id in the source, casts the
 * found view to the type of the matching target field and stores it there. unbind sets the same
 * twenty-six fields back to null. The holder's fields must be reachable from this package, which
 * is why they carry no private modifier. Any field added to or removed from the holder's bindings
 * has to appear in both methods: in bind for the lookup and in unbind for the release.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.view.View;

import com.telvetec.ralbetia.driver.R;

/**
 * The type parameter lets the same binder serve subclasses of the holder, since every assignment
 * goes through T and only touches fields declared on CurrentPlaceViewHolderNew.
 */
public class CurrentPlaceViewHolderNew$$ViewBinder<T extends com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.CurrentPlaceViewHolderNew> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Looks up the views one after another and writes each into target. The quoted field description
   * is passed along only so the finder can name the field if a lookup or cast fails. In
   * ButterKnife a required lookup throws when the id is absent from the source, so a layout
   * lacking one of these ids stops binding at that point and the fields after it stay unassigned.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for every lookup; each pair of lines finds a view by id and
    // then casts it to the declared type of the field named in the description.
    view = finder.findRequiredView(source, R.id.block_anim_done, "field 'mBlockAnimDone'");
    target.mBlockAnimDone = finder.castView(view, R.id.block_anim_done, "field 'mBlockAnimDone'");
    view = finder.findRequiredView(source, R.id.block_header, "field 'mBlockHeader'");
    target.mBlockHeader = finder.castView(view, R.id.block_header, "field 'mBlockHeader'");
    view = finder.findRequiredView(source, R.id.textView_clock, "field 'mTextViewClock'");
    target.mTextViewClock = finder.castView(view, R.id.textView_clock, "field 'mTextViewClock'");
    view = finder.findRequiredView(source, R.id.extra_minutes, "field 'mExtraMinutes'");
    target.mExtraMinutes = finder.castView(view, R.id.extra_minutes, "field 'mExtraMinutes'");
    view = finder.findRequiredView(source, R.id.textView_node_name, "field 'mTextViewNodeName'");
    target.mTextViewNodeName = finder.castView(view, R.id.textView_node_name, "field 'mTextViewNodeName'");
    view = finder.findRequiredView(source, R.id.textView_address, "field 'mTextViewAddress'");
    target.mTextViewAddress = finder.castView(view, R.id.textView_address, "field 'mTextViewAddress'");
    view = finder.findRequiredView(source, R.id.imageButton_navigate, "field 'mImageButtonNavigationTo'");
    target.mImageButtonNavigationTo = finder.castView(view, R.id.imageButton_navigate, "field 'mImageButtonNavigationTo'");
    view = finder.findRequiredView(source, R.id.block_scroll, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.block_scroll, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.textView_passenger_dropoff_actions, "field 'mTextViewPassengersDropoff'");
    target.mTextViewPassengersDropoff = finder.castView(view, R.id.textView_passenger_dropoff_actions, "field 'mTextViewPassengersDropoff'");
    view = finder.findRequiredView(source, R.id.textView_passenger_pickup_actions, "field 'mTextViewPassengersPickup'");
    target.mTextViewPassengersPickup = finder.castView(view, R.id.textView_passenger_pickup_actions, "field 'mTextViewPassengersPickup'");
    view = finder.findRequiredView(source, R.id.block_reservations, "field 'mBlockReservations'");
    target.mBlockReservations = finder.castView(view, R.id.block_reservations, "field 'mBlockReservations'");
    view = finder.findRequiredView(source, R.id.block_pickup_selectAll, "field 'mBlockSelectAll'");
    target.mBlockSelectAll = finder.castView(view, R.id.block_pickup_selectAll, "field 'mBlockSelectAll'");
    view = finder.findRequiredView(source, R.id.checkbox_selectAll, "field 'mCheckBoxAll'");
    target.mCheckBoxAll = finder.castView(view, R.id.checkbox_selectAll, "field 'mCheckBoxAll'");
    view = finder.findRequiredView(source, R.id.textView_select_all, "field 'mTextViewSelectAll'");
    target.mTextViewSelectAll = finder.castView(view, R.id.textView_select_all, "field 'mTextViewSelectAll'");
    view = finder.findRequiredView(source, R.id.block_doneAction, "field 'mBlockDoneAction'");
    target.mBlockDoneAction = finder.castView(view, R.id.block_doneAction, "field 'mBlockDoneAction'");
    view = finder.findRequiredView(source, R.id.slidebutton, "field 'mSlideButton'");
    target.mSlideButton = finder.castView(view, R.id.slidebutton, "field 'mSlideButton'");
    view = finder.findRequiredView(source, R.id.button_missing, "field 'mMissingButton'");
    target.mMissingButton = finder.castView(view, R.id.button_missing, "field 'mMissingButton'");
    view = finder.findRequiredView(source, R.id.button_leave_place, "field 'mLeaveButton'");
    target.mLeaveButton = finder.castView(view, R.id.button_leave_place, "field 'mLeaveButton'");
    view = finder.findRequiredView(source, R.id.parkingProgressBar, "field 'mParkingProgressBar'");
    target.mParkingProgressBar = finder.castView(view, R.id.parkingProgressBar, "field 'mParkingProgressBar'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    // Both separator lines are declared as plain View in the holder, so the found view is stored
    // directly with no cast.
    view = finder.findRequiredView(source, R.id.seplineTop, "field 'mSeplineTop'");
    target.mSeplineTop = view;
    view = finder.findRequiredView(source, R.id.seplineBottom, "field 'mSeplineBottom'");
    target.mSeplineBottom = view;
    view = finder.findRequiredView(source, R.id.block_arrivalToPlace, "field 'mBlockButtonActions'");
    target.mBlockButtonActions = finder.castView(view, R.id.block_arrivalToPlace, "field 'mBlockButtonActions'");
    view = finder.findRequiredView(source, R.id.block_pickup_dropoff_actions, "field 'mBlockSlideActions'");
    target.mBlockSlideActions = finder.castView(view, R.id.block_pickup_dropoff_actions, "field 'mBlockSlideActions'");
    view = finder.findRequiredView(source, R.id.textView_no_driver_actions, "field 'mTextViewNoDriverActions'");
    target.mTextViewNoDriverActions = finder.castView(view, R.id.textView_no_driver_actions, "field 'mTextViewNoDriverActions'");
    view = finder.findRequiredView(source, R.id.imageview_access, "field 'mImageAccess'");
    target.mImageAccess = finder.castView(view, R.id.imageview_access, "field 'mImageAccess'");
  }

  /**
   * Clears every reference that bind set, so the holder no longer keeps the inflated views alive.
   * This list must stay in step with bind, because a field left out here would still hold its view
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.mBlockAnimDone = null;
    target.mBlockHeader = null;
    target.mTextViewClock = null;
    target.mExtraMinutes = null;
    target.mTextViewNodeName = null;
    target.mTextViewAddress = null;
    target.mImageButtonNavigationTo = null;
    target.mScrollView = null;
    target.mTextViewPassengersDropoff = null;
    target.mTextViewPassengersPickup = null;
    target.mBlockReservations = null;
    target.mBlockSelectAll = null;
    target.mCheckBoxAll = null;
    target.mTextViewSelectAll = null;
    target.mBlockDoneAction = null;
    target.mSlideButton = null;
    target.mMissingButton = null;
    target.mLeaveButton = null;
    target.mParkingProgressBar = null;
    target.mProgressBar = null;
    target.mSeplineTop = null;
    target.mSeplineBottom = null;
    target.mBlockButtonActions = null;
    target.mBlockSlideActions = null;
    target.mTextViewNoDriverActions = null;
    target.mImageAccess = null;
  }
}
