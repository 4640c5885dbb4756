/*
 * Shows the driver's itinerary one step at a time: the current place as a card at the top, the
 * following places in a bottom sheet, and a loading spinner or a message when there is nothing to
 * show. Place lists arrive as EventSyncPlaces events on EventBus, including those posted by this
 * fragment's own PlaceActionsDoneCallback. Each one is copied into mPlaces, mCurrentPlace and
 * mMessage, and then refreshUI redraws the screen from those fields. Driver actions also arrive as
 * events and are sent to the server through RalbetiaRestClientRequest or PlacesHelper, with
 * RoadMapManager paused while most requests are pending and resumed when a reply comes back.
 * Events are received only between onResume and onPause.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvetec.ralbetia.driver.DriverAppService;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.activity.SplashActivity;
import com.telvetec.ralbetia.driver.event.EventAbsentActionsDone;
import com.telvetec.ralbetia.driver.event.EventArrivedToBookingAction;
import com.telvetec.ralbetia.driver.event.EventCallCentral;
import com.telvetec.ralbetia.driver.event.EventDropoffActionsDone;
import com.telvetec.ralbetia.driver.event.EventNavigateToAction;
import com.telvetec.ralbetia.driver.event.EventPickupActionsDone;
import com.telvetec.ralbetia.driver.event.EventServiceStartedActionDone;
import com.telvetec.ralbetia.driver.event.EventSyncPlaces;
import com.telvetec.ralbetia.driver.fragment.BaseFragment;
import com.telvetec.ralbetia.driver.manager.DeviationAlertManager;
import com.telvetec.ralbetia.driver.manager.RoadMapManager;
import com.telvetec.ralbetia.driver.objects.BookingPlace;
import com.telvetec.ralbetia.driver.objects.Place;
import com.telvetec.ralbetia.driver.objects.PlaceReservation;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.CurrentPlaceViewHolderNew;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.NextPlaceViewHolderNew;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventDeviationConfirmAction;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventDriverServiceEnded;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventGoFromBookingWithoutActions;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventGoToParkingAction;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventLeaveParkingActionDone;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventPassengerInsertion;
import com.telvetec.ralbetia.driver.screen.reservations.ReservationsActivity;
import com.telvetec.ralbetia.driver.screen.settings.SettingsFragment;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.driver.utility.Helper;
import com.telvetec.ralbetia.driver.utility.IntentHelper;
import com.telvetec.ralbetia.driver.utility.PlacesHelper;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetSyncDriverPlaces;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONResponsePermanenceContact;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ItineraryStepByStepFragment extends BaseFragment {
    private static final String TAG = ItineraryStepByStepFragment.class.getSimpleName();

    /**
     * Ties the location permission request made in checkLocationSettings to its answer in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;

    /**
     * Becomes true once the driver refuses every requested location permission. While it is true,
     * checkLocationSettings stops asking.
     */
    private boolean mLocationPermissionDenied;
    private Context mContext;
    /**
     * Null until the first sync event arrives. refreshUI shows the full-page loader while it is
     * null and the message text while it is empty.
     */
    private List<Place> mPlaces;
    private ArrayList<PlaceReservation> mCanceledReservations;
    /**
     * The place drawn on the top card. A place stored by PlacesHelper wins over the first place of
     * a newly synced list.
     */
    private Place mCurrentPlace;
    /**
     * Server message from the latest sync event. It is shown under the loader or as the text for
     * an empty list.
     */
    private String mMessage;
    private ViewTreeObserver mObserver;
    @Bind(R.id.block_current_place)
    LinearLayout mBlockCurrentPlace;
    @Bind(R.id.bottom_sheet)
    NestedScrollView mBottomSheetNextPlaces;
    @Bind(R.id.bottom_sheet_background)
    View mBottomSheetBackground;
    @Bind(R.id.block_info)
    LinearLayout mBlockInfo;
    @Bind(R.id.textView_message)
    TextView mTextViewMessage;
    @Bind(com.padambus.android_driver.Wdw_Now.R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.floatingActionButton_call_center)
    FloatingActionButton mFloatingButtonCall;
    /**
     * True from a successful action reply until the 1000 ms finish animation in refreshUI ends.
     */
    private boolean finishAnimation = false;
    private NextPlacesBottomSheet mNextPlacesBottomSheet;
    /**
     * Cleared when a deviation card is drawn, which leaves refreshUI with no card to animate.
     */
    private CurrentPlaceViewHolderNew mCurrentPlaceViewHolderNew;
    private DeviationAcknowledgmentViewHolderNew mDeviationPlaceViewHolderNew;


    public static ItineraryStepByStepFragment newInstance() {
        return new ItineraryStepByStepFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity serves as the context for dialogs, toasts and permission checks
        // throughout.
        mContext = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the passengers item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_itinerary_ste_by_step, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_passengers) {
            // Booking places are taken from the latest synced list. They and the canceled
            // reservations are passed to ReservationsActivity as strings.
            ArrayList<BookingPlace> bookingPlaces = PlacesHelper.getBookingPlaces(mPlaces);
            startActivity(ReservationsActivity.createIntent(getContext(),
                    PlacesHelper.formatToStringBookingPlacesForExtra(bookingPlaces),
                    PlacesHelper.formatListReservationsToString(mCanceledReservations)));
            //manage click on menu item
            return true;
        }
        // Returning false reports that this fragment did not handle any other item.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // A denial is remembered so the check does not ask again; a grant re-runs it.
                mLocationPermissionDenied = true;
                // Example: with two results, fine denied and coarse granted, the flag goes true &
                // true = true and then true & false = false. It ends false, and the following
                // check finds coarse location granted, so it does not ask again. An empty result
                // array leaves the flag true.
                for (int grantResult : grantResults) {
                    mLocationPermissionDenied &= grantResult != PackageManager.PERMISSION_GRANTED;
                }
                checkLocationSettings();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_itinerary_step_by_step_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Fills the @Bind fields through ItineraryStepByStepFragment$$ViewBinder. Every view call
        // below depends on this running first.
        ButterKnife.bind(this, view);
        mBlockCurrentPlace.removeAllViews();
        // The bottom sheet controller needs the bound views, so it is built after binding and
        // before refreshUI calls reloadData on it.
        mNextPlacesBottomSheet = new NextPlacesBottomSheet(mBottomSheetNextPlaces, mBottomSheetBackground, mFloatingButtonCall);
        // Hides the spinner and the sheet background. refreshUI then shows the loader again
        // straight away whenever mPlaces is still null.
        showInitialState();
        refreshUI();
        // Waits for the first layout pass, because the block and peek heights are not known before
        // it.
        setHeightForContainer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects a second registration of the same subscriber, so this check avoids an
        // exception when the fragment is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        resumeSyncDriverListener();
        // Checks location again every time the screen comes back to the foreground.
        checkLocationSettings();
        // Deviation alerts stay paused while this screen is visible and are resumed in onPause
        // when it leaves.
        DeviationAlertManager.getInstance().pause();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        pauseSyncDriver();
        DeviationAlertManager.getInstance().resume();
    }

    @Subscribe
    public void onEventServiceEnded(EventDriverServiceEnded event) {
        DLog.v(TAG, "onEventServiceEnded");
        // The dialog only displays the error, because its click listener does nothing.
        AlertUtils.showAlertDialog(getActivity(), event.getError(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    @Subscribe
    public void onEventSyncPlaces(EventSyncPlaces event) {
        DLog.v(TAG, "onEventSyncPlaces");
        switch (event.getState()) {
            case REQUEST_SUCCESS:
                DLog.v(TAG, "EventSyncPlaces : REQUEST_SUCCESS");
                mPlaces = event.getPlaces();
                mCanceledReservations = event.getCanceledReservations();
                // A stored place keeps the top card on that place across a resync. Without one,
                // the first place of the new list is used.
                if (PlacesHelper.getStoredPlace() != null) {
                    mCurrentPlace = PlacesHelper.getStoredPlace();
                } else {
                    mCurrentPlace = PlacesHelper.getFirstPlace(mPlaces);
                }
                break;
            case REQUEST_FAILED:
                DLog.v(TAG, "EventSyncPlaces : REQUEST_FAILED");

                // Every failure branch below returns, so none of them reaches the shared update
                // after the outer switch. Each one sets mMessage and redraws on its own.
                switch (event.getCode()) {
                    case DRIVER_SHIFT_DID_END_820:
                        DLog.v(TAG, "EventSyncPlaces : REQUEST_FAILED - END SHIFT");
                        // STATE LOGIN SHIFT DID END , SHOW DIALOG & FINISH
                        AlertHelper.showAlertDialog(mContext, null, event.getError(), null,
                                mContext.getString(R.string.my_profile_button_logout),
                                mContext.getString(R.string.dialog_quit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            DLog.v(TAG, mContext.getString(R.string.dialog_disconnect));
                                            DriverAppService.doStopService(getActivity());
                                            Helper.logOut();
                                            startActivity(SplashActivity.createIntentLogOut(getActivity()));
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            DriverAppService.doStopService(getActivity());
                                            getActivity().finish();
                                        }
                                    }
                                });
                        // Clearing the stored place makes the next successful sync start from the
                        // list's first place.
                        PlacesHelper.clearStoredPlace();
                        mMessage = event.getMessage();
                        refreshUI();
                        return;
                    // A lost connection leaves the stored place and the current list untouched;
                    // only the message changes.
                    case NO_INTERNET:
                        DLog.v(TAG, "EventSyncPlaces : REQUEST_FAILED - NO INTERNET");
                        mMessage = event.getMessage();
                        refreshUI();
                        return;
                    default:
                        AlertHelper.showAlertDialog(mContext, event.getError(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming this dialog posts EventServiceStartedActionDone.
                                EventBus.getDefault().post(new EventServiceStartedActionDone());
                            }
                        });
                        PlacesHelper.clearStoredPlace();
                        mMessage = event.getMessage();
                        refreshUI();
                        return;
                }

            // A timeout changes no data. It falls through to the shared message update and redraw.
            case REQUEST_TIMEOUT:
                DLog.v(TAG, "EventSyncPlaces : REQUEST_TIMEOUT");
                break;
            case AUTHENTIFICATION_FAILED:
                DLog.v(TAG, "EventSyncPlaces : AUTHENTIFICATION FAILED");
                // Logs out and opens the splash screen. The message update and redraw after the
                // switch still run.
                Helper.logOut();
                startActivity(SplashActivity.createIntentLogOut(mContext));
                break;
        }
        mMessage = event.getMessage();
        refreshUI();
    }

    @Subscribe
    public void onEventDeviationConfirmAction(EventDeviationConfirmAction event) {
        DLog.v(TAG, "onEventDeviationConfirmAction");
        // Sync is paused before the deviation is reported and navigation starts at once. The
        // server reply reaches PlaceActionsDoneCallback, which resumes sync and posts the new
        // places.
        pauseSyncDriver();
        Place place = event.getPlace();
        navigateTo(place);
        RalbetiaRestClientRequest.syncDriverParkingPlace(place.getId(), Place.Action.DEVIATION.getValue(), new PlaceActionsDoneCallback(getActivity()));
    }

    @Subscribe
    public void onEventNavigateToAction(EventNavigateToAction event) {
        DLog.v(TAG, "onEventNavigateToAction");
        navigateTo(event.getPlace());
    }

    @Subscribe
    public void onEventLeaveParkingActionDone(EventLeaveParkingActionDone event) {
        DLog.v(TAG, "onEventLeaveParkingActionDone");
        pauseSyncDriver();
        // Reported as PARKING_LEAVE. Sync stays paused until PlaceActionsDoneCallback gets a
        // reply.
        RalbetiaRestClientRequest.syncDriverParkingPlace(event.getParkingPlace().getId(), Place.Action.PARKING_LEAVE.getValue(), new PlaceActionsDoneCallback(getActivity()));
    }

    @Subscribe
    public void onEventGoToParkingActionDone(EventGoToParkingAction event) {
        DLog.v(TAG, "onEventGoToParkingActionDone");
        // This handler reports PARKING_ARRIVAL without pausing sync first.
        RalbetiaRestClientRequest.syncDriverParkingPlace(event.getParkingPlace().getId(), Place.Action.PARKING_ARRIVAL.getValue(), new PlaceActionsDoneCallback(getActivity()));
    }

    @Subscribe
    public void onEventGoFromBookingWithoutActions(EventGoFromBookingWithoutActions event) {
        DLog.v(TAG, "onEventGoFromBookingWithoutActions");
        // Posts the booking place unchanged, with the callback that plays the finish animation. It
        // also clears the stored place so the next list starts from its first place.
        PlacesHelper.postBookingPlace(event.getBookingPlace(), new PlaceActionsDoneCallback(getActivity()));
        PlacesHelper.clearStoredPlace();
    }

    @Subscribe
    public void onEventArrivedToBookingPlaceActionDone(EventArrivedToBookingAction event) {
        DLog.v(TAG, "onEventArrivedToBookingPlaceActionDone");
        pauseSyncDriver();
        BookingPlace place = event.getBookingPlace();
        // Marked as visited and posted with no callback, so no finish animation plays and no new
        // list arrives. The card is redrawn from local data, and sync stays paused until a later
        // call resumes it.
        place.setIsAlreadyVisited(true);
        PlacesHelper.postBookingPlace(place, null);
        refreshUI();
    }

    @Subscribe
    public void onEventPickupActions(EventPickupActionsDone event) {
        DLog.v(TAG, "onEventPickupActions");
        pauseSyncDriver();
        BookingPlace bookingPlace = event.getBookingPlace();
        List<PlaceReservation> selectedPickups = event.getSelectedPickups();
        bookingPlace.setPickups(selectedPickups);
        // Selected passengers move from to-pickup to pickups. A place is complete only when
        // both lists are empty.
        bookingPlace.removeToPickup(selectedPickups);
        // Example: a place has two passengers to pick up and none to drop off, and the driver
        // selects both. To-pickup becomes empty, so the place is complete and is posted with
        // PlaceActionsDoneCallback. If only one of the two is selected, one remains, so the place
        // is posted without a callback and the card is redrawn.
        if (bookingPlace.getToPickup().isEmpty() && bookingPlace.getToDropoff().isEmpty()) {
            PlacesHelper.postBookingPlace(bookingPlace, new PlaceActionsDoneCallback(getActivity()));
            PlacesHelper.clearStoredPlace();
        } else {
            PlacesHelper.postBookingPlace(bookingPlace, null);
            refreshUI();
        }
    }

    @Subscribe
    public void onEventDropoffActions(EventDropoffActionsDone event) {
        DLog.v(TAG, "onEventDropoffActions");
        pauseSyncDriver();
        BookingPlace bookingPlace = event.getBookingPlace();
        // Every pending drop-off is done in one step: the whole to-dropoff list is recorded as the
        // drop-offs and is then removed through removeToDropoff.
        bookingPlace.setDropoffs(bookingPlace.getToDropoff());
        bookingPlace.removeToDropoff();
        if (bookingPlace.getToPickup().isEmpty() && bookingPlace.getToDropoff().isEmpty()) {
            PlacesHelper.postBookingPlace(bookingPlace, new PlaceActionsDoneCallback(getActivity()));
            PlacesHelper.clearStoredPlace();
        } else {
            PlacesHelper.postBookingPlace(bookingPlace, null);
            refreshUI();
        }
    }

    @Subscribe
    public void onEventAbsentActions(EventAbsentActionsDone event) {
        DLog.v(TAG, "onEventAbsentActions");
        pauseSyncDriver();
        BookingPlace bookingPlace = event.getBookingPlace();
        List<PlaceReservation> selectedAbsent = event.getSelectedAbsent();
        // Absent passengers leave to-pickup the same way picked-up ones do, so marking the last
        // waiting passenger absent can complete the place.
        bookingPlace.setAbsents(selectedAbsent);
        bookingPlace.removeToPickup(selectedAbsent);
        if (bookingPlace.getToPickup().isEmpty() && bookingPlace.getToDropoff().isEmpty()) {
            PlacesHelper.postBookingPlace(bookingPlace, new PlaceActionsDoneCallback(getActivity()));
            PlacesHelper.clearStoredPlace();
        } else {
            PlacesHelper.postBookingPlace(bookingPlace, null);
            refreshUI();
        }
    }

    @Subscribe
    public void onEventCallCentralAction(EventCallCentral event) {
        // Asks the server for the contact number. CallCentralAction then decides whether a call
        // can be offered.
        RalbetiaRestClientRequest.permanenceContact(new CallCentralAction());
    }

    @Subscribe
    public void onEventPassengerInsertionAction(EventPassengerInsertion event) {
        DLog.v(TAG, "onEventPassengerInsertionActions");
        final NextPlaceViewHolderNew view = event.getSender();
        // A value of -1 in either field marks a panel opening or closing rather than a submission.
        // Sync is paused while the panel is open and resumed when it closes, and the other rows
        // are collapsed around the sender's adapter position.
        if (event.getPassengerNumber() == -1 || event.getDropoffId() == -1) {
            switch (event.getState()) {
                case OPEN:
                    pauseSyncDriver();
                    break;
                case CLOSE:
                    resumeSyncDriverListener();
                    break;
            }
            mNextPlacesBottomSheet.collapseNonFocusViews(view.getAdapterPosition());
        } else {
            view.showLoading();
            // The insertion is made against the current place's id. The sender row shows a spinner
            // until either reply arrives.
            RalbetiaRestClientRequest.driverInsertionPassenger(mCurrentPlace.getId(), event.getDropoffId(), event.getPassengerNumber(), new RalbetiaRestClientCallback() {
                @Override
                public void onSuccess(@NonNull JSONObject jsonObject, @Nullable JSONPopup jsonPopup) {
                    resumeSyncDriverListener();
                    JSONResponseGetSyncDriverPlaces response = new JSONResponseGetSyncDriverPlaces(jsonObject);
                    // Replaces the list from the reply without calling refreshUI and without
                    // changing mCurrentPlace.
                    mPlaces = PlacesHelper.getPlaces(response);
                    Toast.makeText(mContext, R.string.insertion_passenger_success, Toast.LENGTH_SHORT).show();
                    view.hideLoading();
                    view.closeBlockSeats();
                }

                @Override
                public void onFailed(RalbetiaRestErrorCode code, String errorMsg, @Nullable JSONError error) {
                    view.hideLoading();
                    AlertUtils.showAlertDialog(mContext, errorMsg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dismiss is skipped once the fragment is detached, but the seats
                            // block is closed either way.
                            if (isAdded()) {
                                dialog.dismiss();
                            }
                            view.closeBlockSeats();
                        }
                    });
                }

                @Override
                public void onAuthenticationFailed(JSONError error) {
                    view.hideLoading();
                    AlertUtils.showAlertDialog(mContext, error.getJSONErrorDetail().getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isAdded()) {
                                dialog.dismiss();
                            }
                            // Only logs out here. Unlike the other authentication failures in this
                            // fragment, no splash screen is opened.
                            Helper.logOut();
                        }
                    });
                }
            });
        }
    }

    /**
     * Draws the screen from mPlaces, mCurrentPlace and mMessage. A null list shows the loader and
     * an empty list shows the message. Otherwise the sheet is reloaded and the top card becomes
     * the deviation card when the current place is waiting for confirmation, or the place card
     * when it is not.
     */
    private void refreshUI() {
        DLog.v(TAG, "refreshUI");
        mBlockInfo.setVisibility(View.VISIBLE);
        mBlockCurrentPlace.setVisibility(View.VISIBLE);
        // finishAnimation is set by PlaceActionsDoneCallback before it posts the new places. The
        // finished card animates first, and after 1000 ms the flag is cleared and the new place is
        // drawn. Only a place card plays it; a deviation card has none.
        if (finishAnimation) {
            // Any refreshUI call that comes before the delayed one also sees the flag set, so it
            // schedules another redraw and restarts the animation.
            mBlockCurrentPlace.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishAnimation = false;
                    refreshUI();
                }
            }, 1000);
            if (mCurrentPlaceViewHolderNew != null) {
                mCurrentPlaceViewHolderNew.finishAnimation();
            }
        } else {
            // Old cards are removed before a new one is added, so this method never leaves more
            // than one card in the block.
            mBlockCurrentPlace.removeAllViews();
            if (mPlaces == null) {
                showFullPageLoading(mMessage);
            } else if (mPlaces.isEmpty()) {
                showFullPageMessage(mMessage);
            } else {
                mBlockInfo.setVisibility(View.GONE);
                mNextPlacesBottomSheet.reloadData(mPlaces);
                if (mCurrentPlace.isWaitingForConfirm()) {
                    mDeviationPlaceViewHolderNew = new DeviationAcknowledgmentViewHolderNew(mContext, mBlockCurrentPlace, mCurrentPlace);
                    mCurrentPlaceViewHolderNew = null;
                    mBlockCurrentPlace.addView(mDeviationPlaceViewHolderNew.getView());
                } else {
                    mCurrentPlaceViewHolderNew = new CurrentPlaceViewHolderNew(mContext, mBlockCurrentPlace, mCurrentPlace);
                    mBlockCurrentPlace.addView(mCurrentPlaceViewHolderNew.getView());
                }
            }
        }
    }

    private void showInitialState() {
        mProgressBar.setVisibility(View.GONE);
        mBottomSheetBackground.setVisibility(View.GONE);
    }


    private void showFullPageLoading(@Nullable String message) {
        DLog.v(TAG, "showFullPageLoading with message: " + message);
        mProgressBar.setVisibility(View.VISIBLE);
        mBlockCurrentPlace.setVisibility(View.INVISIBLE);
        mBottomSheetNextPlaces.setVisibility(View.INVISIBLE);
        // A null or empty message hides the text, so only the spinner shows.
        if (TextUtils.isEmpty(message)) {
            mTextViewMessage.setVisibility(View.GONE);
        } else {
            mTextViewMessage.setVisibility(View.VISIBLE);
            mTextViewMessage.setText(message);
        }
    }

    /**
     * Unlike the loader, this view shows the text even when it is empty, and it hides the spinner.
     */
    private void showFullPageMessage(String message) {
        DLog.v(TAG, "showFullPageMessage " + message);
        mProgressBar.setVisibility(View.GONE);
        mBlockCurrentPlace.setVisibility(View.INVISIBLE);
        mTextViewMessage.setVisibility(View.VISIBLE);
        mTextViewMessage.setText(message);
        mBottomSheetNextPlaces.setVisibility(View.INVISIBLE);
    }

    private void setHeightForContainer() {
        mObserver = mBottomSheetNextPlaces.getViewTreeObserver();
        mObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Shrink the current place block so it is not covered by the bottom sheet's peek area
                int height = mBlockCurrentPlace.getHeight() - mNextPlacesBottomSheet.getPeekHeight();
                mBlockCurrentPlace.getLayoutParams().height = height;
                mBlockCurrentPlace.requestLayout();
                // The listener removes itself after the first call. Otherwise every later layout
                // pass would subtract the peek height again, giving 900, then 600, and so on.
                mBottomSheetNextPlaces.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * With location services off it only logs. Permissions are requested only when neither fine
     * nor coarse location is granted and the driver has not denied them here. The answer comes
     * back through onRequestPermissionsResult, which calls this again.
     */
    public void checkLocationSettings() {
        if (!Utils.isLocationEnabled(getContext())) {
            DLog.v(TAG, "Location is disabled !");
        } else if (!mLocationPermissionDenied
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DLog.v(TAG, "Location permissions not granted");
            // Both permissions are requested together. A grant for either one is enough for the
            // check above to pass next time.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_PERMISSION);
        }
    }

    private void navigateTo(Place place) {
        JSONNode jsonNode = place.getNode();
        // The navigation app comes from the driver's saved choice, and the destination from the
        // latitude and longitude of the place's node.
        Intent intentNavigation = IntentHelper.getNavigationAppIntent(
                SharedPrefUtils.getNavigationDriverChoice(),
                jsonNode.getPosition().getLatitude(),
                jsonNode.getPosition().getLongitude());
        // When no app intent is returned, a SettingsFragment dialog for the node is shown instead.
        if (intentNavigation == null) {
            SettingsFragment.newInstanceAlertDialog(jsonNode).show(getChildFragmentManager(), "dialog");
        } else {
            startActivity(intentNavigation);
        }
    }

    private void resumeSyncDriverListener() {
        // Called from onResume, from both PlaceActionsDoneCallback reply paths, and from a
        // passenger panel closing or an insertion succeeding.
        RoadMapManager.getInstance().resume(0);
    }

    private void pauseSyncDriver() {
        RoadMapManager.getInstance().pause();
    }

    private void pauseListeners() {
        pauseSyncDriver();
        EventBus.getDefault().unregister(this);
        DeviationAlertManager.getInstance().pause();
    }

    /**
     * Handles the reply to the contact-number request made in onEventCallCentralAction.
     */
    private class CallCentralAction extends RalbetiaRestClientCallback {

        @Override
        public void onSuccess(@NonNull JSONObject jsonObject, @Nullable JSONPopup jsonPopup) {
            JSONResponsePermanenceContact response = new JSONResponsePermanenceContact(jsonObject);
            final Context context = getActivity();
            final String phoneNumber = response.getPhoneNumber();
            Intent intent = Utils.getIntentDial(context, phoneNumber);
            // When no app can handle the dial intent, the number is shown as text in a one-button
            // dialog. Otherwise a confirmation dialog dials the number when the positive button is
            // pressed.
            if (!Utils.doesActivityExist(context, intent)) {
                String title = getString(R.string.alert_dialog_cannot_contact_permanence_title);
                String message = phoneNumber;
                String positiveButton = getString(R.string.alert_dialog_cannot_contact_permanence_button);
                AlertHelper.showAlertDialog(context, title, message, null, positiveButton, null);
            } else {
                String title = getString(R.string.alert_dialog_contact_permanence_title);
                String message = getString(R.string.alert_dialog_contact_permanence_message);
                String positiveButton = getString(R.string.alert_dialog_contact_permanence_confirm_button);
                String negativeButton = getString(R.string.alert_dialog_contact_permanence_cancel_button);
                AlertHelper.showAlertDialog(context, title, message, null, positiveButton, negativeButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds a new dial intent from the captured context and number.
                                startActivity(Utils.getIntentDial(context, phoneNumber));
                            }
                        }, null);
            }
        }

        @Override
        public void onFailed(RalbetiaRestErrorCode code, String errorMsg, @Nullable JSONError jsonResponseError) {
            DLog.v(TAG, "Call Central onFailed : " + errorMsg);
            AlertHelper.showAlertDialog(getContext(), errorMsg);
        }

        @Override
        public void onAuthenticationFailed(JSONError error) {
            DLog.v(TAG, "Call Central onAuthentificationFailed : " + error);
            Helper.logOut();
            Intent intent = SplashActivity.createIntentLogOut(mContext);
            startActivity(intent);
        }
    }

    private class PlaceActionsDoneCallback extends RalbetiaRestClientCallback {

        /**
         * onFailed shows its dialog, posts the failure and resumes sync only while this referenced
         * context still exists.
         */
        WeakReference<Context> mWR;

        PlaceActionsDoneCallback(Context context) {
            mWR = new WeakReference<>(context);
        }

        @Override
        public void onSuccess(@NonNull JSONObject jsonObject, @Nullable JSONPopup jsonPopup) {
            DLog.v(TAG, "Booking onSuccess : " + jsonObject.toString());
            // Set before posting, so the refreshUI that the posted event triggers in this fragment
            // plays the finish animation first.
            finishAnimation = true;
            JSONResponseGetSyncDriverPlaces response = new JSONResponseGetSyncDriverPlaces(jsonObject);
            // The new list goes through onEventSyncPlaces, which picks the stored or first place
            // and then redraws.
            EventBus.getDefault().post(new EventSyncPlaces(EventSyncPlaces.State.REQUEST_SUCCESS,
                    PlacesHelper.getPlaces(response),
                    PlacesHelper.getCanceledReservations(response.getCanceledReservations()),
                    response.getMessage(), null ,null));
            resumeSyncDriverListener();
        }

        @Override
        public void onFailed(RalbetiaRestErrorCode code, String errorMsg, @Nullable JSONError jsonResponseError) {
            DLog.v(TAG, "Booking onFailed : " + errorMsg);
            if (jsonResponseError != null) {
                DLog.v(TAG, "Booking onFailed server response : " + jsonResponseError);
            }
            if (mWR.get() != null) {
                AlertHelper.showAlertDialog(mWR.get(), errorMsg);
                // The event carries the error code, and onEventSyncPlaces branches on it. For
                // example, NO_INTERNET only sets the message, while a code it does not list shows
                // a second dialog and clears the stored place.
                EventBus.getDefault().post(new EventSyncPlaces(EventSyncPlaces.State.REQUEST_FAILED, null, null, null, errorMsg, code));
                resumeSyncDriverListener();
            }
        }

        @Override
        public void onAuthenticationFailed(JSONError error) {
            DLog.v(TAG, "Booking onAuthentificationFailed : " + error);
            Helper.logOut();
            // Ends the session and sends the driver back to the splash screen to sign in.
            Intent intent = SplashActivity.createIntentLogOut(mContext);
            startActivity(intent);
        }
    }
}
