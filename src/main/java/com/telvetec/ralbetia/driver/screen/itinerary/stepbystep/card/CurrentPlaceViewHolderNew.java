/*
 * Builds and drives one card showing the stop the driver is at or heading to in a step-by-step
 * itinerary. The constructor inflates the layout, binds its views and calls bind, which resets the
 * card and then picks a mode from the place's type and visited flag: heading to a booking stop,
 * dropping off, picking up, a visited stop with nothing to do, heading to a parking, or waiting in
 * one. Each mode wires the slide button or the leave button to post an event on the default
 * EventBus, sometimes after a distance warning dialog, and then shows a progress bar in place of
 * the controls. A handler holding the card weakly refreshes the clock text on a repeating timer,
 * and a static place field shared by all instances feeds that timer and the distance checks.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.Constants;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.event.EventAbsentActionsDone;
import com.telvetec.ralbetia.driver.event.EventArrivedToBookingAction;
import com.telvetec.ralbetia.driver.event.EventDropoffActionsDone;
import com.telvetec.ralbetia.driver.event.EventNavigateToAction;
import com.telvetec.ralbetia.driver.event.EventPickupActionsDone;
import com.telvetec.ralbetia.driver.manager.AppLocationManager;
import com.telvetec.ralbetia.driver.manager.RoadMapManager;
import com.telvetec.ralbetia.driver.objects.BookingPlace;
import com.telvetec.ralbetia.driver.objects.ParkingPlace;
import com.telvetec.ralbetia.driver.objects.Place;
import com.telvetec.ralbetia.driver.objects.PlaceReservation;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventGoFromBookingWithoutActions;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventGoToParkingAction;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventLeaveParkingActionDone;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.driver.utility.Helper;
import com.telvetec.ralbetia.driver.utility.PlacesHelper;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;
import com.telvetec.ralbetia.driver.widget.SlideButton;
import com.telvetec.ralbetia.sdk.RalbetiaSDK;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;
import com.telvetec.ralbetia.sdk.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class CurrentPlaceViewHolderNew {

    private static final String TAG = CurrentPlaceViewHolderNew.class.getSimpleName();

    private final Context mContext;
    protected final DateFormat mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT);

    /**
     * The bound fields below are filled by ButterKnife.bind in the constructor through the binder,
     * so they are null until then and must not be private.
     */
    @Bind(R.id.block_anim_done)
    LinearLayout mBlockAnimDone;

    @Bind(R.id.block_header)
    ConstraintLayout mBlockHeader;

    @Bind(R.id.textView_clock)
    TextView mTextViewClock;
    @Bind(R.id.extra_minutes)
    TextView mExtraMinutes;
    @Bind(R.id.textView_node_name)
    TextView mTextViewNodeName;
    @Bind(R.id.textView_address)
    TextView mTextViewAddress;
    @Bind(R.id.imageButton_navigate)
    ImageButton mImageButtonNavigationTo;

    @Bind(R.id.block_scroll)
    NestedScrollView mScrollView;

    @Bind(R.id.textView_passenger_dropoff_actions)
    TextView mTextViewPassengersDropoff;

    @Bind(R.id.textView_passenger_pickup_actions)
    TextView mTextViewPassengersPickup;

    @Bind(R.id.block_reservations)
    LinearLayout mBlockReservations;

    @Bind(R.id.block_pickup_selectAll)
    LinearLayout mBlockSelectAll;
    @Bind(R.id.checkbox_selectAll)
    CheckBox mCheckBoxAll;
    @Bind(R.id.textView_select_all)
    TextView mTextViewSelectAll;

    @Bind(R.id.block_doneAction)
    LinearLayout mBlockDoneAction;

    @Bind(R.id.slidebutton)
    SlideButton mSlideButton;

    @Bind(R.id.button_missing)
    ImageButton mMissingButton;

    @Bind(R.id.button_leave_place)
    Button mLeaveButton;

    @Bind(R.id.parkingProgressBar)
    ProgressBar mParkingProgressBar;

    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;

    @Bind(R.id.seplineTop)
    View mSeplineTop;

    @Bind(R.id.seplineBottom)
    View mSeplineBottom;

    @Bind(R.id.block_arrivalToPlace)
    LinearLayout mBlockButtonActions;

    @Bind(R.id.block_pickup_dropoff_actions)
    LinearLayout mBlockSlideActions;

    @Bind(R.id.textView_no_driver_actions)
    TextView mTextViewNoDriverActions;

    @Bind(R.id.imageview_access)
    ImageView mImageAccess;

    /**
     * Root of the inflated card layout; the caller gets it through getView and attaches it itself.
     */
    private View mView;

    /**
     * Being static, this place is shared by every instance. Each constructor call replaces it, and
     * MyHandler and both distance checks read it rather than the place passed to the mode methods.
     */
    private static Place mPlace;

    /**
     * Created during field initialisation, before the constructor body runs. The no-argument
     * Handler constructor uses the looper of the constructing thread, and the handler holds this
     * card only weakly.
     */
    private Handler mHandler = new MyHandler(this);

    public CurrentPlaceViewHolderNew(Context context, LinearLayout parent, Place thisPlace) {

        // attachToRoot is false: the parent only supplies layout parameters, and the caller adds
        // the view through getView.
        mView = LayoutInflater.from(context).inflate(R.layout.view_current_place_new, parent, false);

        // Binding has to come before bind below, because every step of bind touches the bound
        // views.
        ButterKnife.bind(this, mView);

        mContext = context;

        mPlace = thisPlace;

        bind(thisPlace);
    }

    /**
     * Order matters. resetView restores the visibility and clock states that an earlier mode may
     * have changed, then the header is filled, and only then does the mode-specific method hide or
     * relabel parts of the card.
     */
    private void bind(Place currentPlace) {
        resetView();
        initCurrentPlaceView(currentPlace);
        initActionTypeView(currentPlace);
    }

    private void initCurrentPlaceView(Place currentPlace) {
        // Initial header text is the latest booking time. Most modes later overwrite it with a
        // countdown, an arrival time or a leave message.
        mTextViewClock.setText(mTimeFormatShort.format(currentPlace.getLatestBookingTime().toDate()));
        mTextViewAddress.setText(currentPlace.getNode().getPosition().getAddress());
        mTextViewNodeName.setText(currentPlace.getNode().getName());

        initGpsButton(currentPlace);
    }


    /**
     * The navigation button shakes until it has been clicked once for this place id. The click is
     * stored through SharedPrefUtils before the navigate event is posted, so any later card for
     * the same place id starts without the shake.
     */
    private void initGpsButton(Place currentPlace) {
        if (SharedPrefUtils.hasNavigationButtonBeenClicked(currentPlace.getId())) {
            ViewUtils.stopCurrentAnimation(mImageButtonNavigationTo);
        } else {
            ViewUtils.shake(mImageButtonNavigationTo);
        }

        mImageButtonNavigationTo.setOnClickListener(v -> {
            SharedPrefUtils.saveButtonNavigationClicked(currentPlace.getId());
            EventBus.getDefault().post(new EventNavigateToAction(currentPlace));
        });
    }

    /**
     * A booking place always takes the booking path, and a parking place is split by its visited
     * flag. The two checks are independent, so a place of neither type keeps only the header and
     * the reset state.
     */
    private void initActionTypeView(Place currentPlace) {
        if (currentPlace instanceof BookingPlace)
            showBookingPlaceActionsView((BookingPlace) currentPlace);

        if (currentPlace instanceof ParkingPlace) {
            if (currentPlace.isAlreadyVisited())
                showInParkingView((ParkingPlace) currentPlace);
            else
                showGoParkingView((ParkingPlace) currentPlace);
        }
    }

    /**
     * Undoes what a previous mode may have left behind. removeCallbacksAndMessages(this) drops
     * queued handler items whose token is this holder. The clock states, block visibility and
     * slide button are then brought back to their defaults.
     */
    private void resetView() {
        mHandler.removeCallbacksAndMessages(this);
        resetClockStyle();
        mBlockHeader.setVisibility(View.VISIBLE);
        mBlockButtonActions.setVisibility(View.VISIBLE);
        mBlockSlideActions.setVisibility(View.VISIBLE);
        mSlideButton.reset();
        mImageAccess.setVisibility(View.GONE);

        mTextViewNoDriverActions.setVisibility(View.GONE);
    }

    /**
     * An unvisited stop gets the arrival view with the leave button. A visited stop hides the
     * arrival buttons, and drop-offs take precedence over pickups, so a stop with both shows the
     * drop-off view first. A stop with neither gets the driver-only slide.
     */
    private void showBookingPlaceActionsView(BookingPlace bookingPlace) {
        //check if there is access for booking place
        mImageAccess.setVisibility(isAccessBookingPlace(bookingPlace) ? View.VISIBLE : View.INVISIBLE);

        if (!bookingPlace.isAlreadyVisited()) {
            showGoToBookingPlaceView(bookingPlace);
        } else {
            mBlockButtonActions.setVisibility(View.GONE);

            if (!bookingPlace.getToDropoff().isEmpty())
                showDropOffView(bookingPlace);
            else if (!bookingPlace.getToPickup().isEmpty())
                showPickupView(bookingPlace);

            if (bookingPlace.getToDropoff().isEmpty() && bookingPlace.getToPickup().isEmpty())
                showBookingPlaceWithOnlyDriverInsertion(bookingPlace);
        }
    }


    /**
     * Used for a visited booking stop with no pickups and no drop-offs. The pickup controls are
     * hidden, an explanatory message is shown, and reaching the end of the slide moves on through
     * confirmBookingWithoutActions.
     */
    private void showBookingPlaceWithOnlyDriverInsertion(BookingPlace bookingPlace) {
        mProgressBar.setVisibility(View.GONE);
        mMissingButton.setVisibility(View.GONE);
        mBlockSelectAll.setVisibility(View.GONE);

        mTextViewNoDriverActions.setVisibility(View.VISIBLE);
        mTextViewNoDriverActions.setText(R.string.current_place_no_driver_actions);
        mSlideButton.setText(R.string.current_place_no_driver_actions_slide_button);

        mSlideButton.setSlideListener(new SlideButton.SlideButtonCallback() {
            @Override
            public void onSlideButtonEndReached(SlideButton slideButton) {
                confirmBookingWithoutActions(bookingPlace);
            }
        });
    }

    /**
     * The clock is styled from the gap between the arrival time and the latest booking time, then
     * shows the latest booking time. The slide block is hidden, so only the leave button,
     * relabelled as arrived, remains for the driver. The passenger counts are filled below it.
     */
    private void initGoToBookingPlaceView(BookingPlace bookingPlace) {
        isLateOrEarlyToPlace(bookingPlace.getArrivalTime().toDate(), bookingPlace.getLatestBookingTime().toDate());
        mTextViewClock.setText(mTimeFormatShort.format(bookingPlace.getLatestBookingTime().toDate()));
        mBlockSlideActions.setVisibility(View.GONE);
        mParkingProgressBar.setVisibility(View.GONE);

        mLeaveButton.setText(RalbetiaSDK.getContext().getString(R.string.parking_button_arrived));

        showDropoffsToDo(bookingPlace.getTotalDropoffPassengers());
        showPickupsToDo(bookingPlace.getTotalPickupPassengers());
    }

    /**
     * Returns true only when the territory's access extras exist and are enabled and at least one
     * pickup reservation has a wheelchair count above zero. Drop-off reservations are not looked
     * at, and missing extras give false.
     */
    private boolean isAccessBookingPlace(BookingPlace bookingPlace) {
        if (ParametersManager.INSTANCE.getCurrentTerritoryParams().getExtras() != null && ParametersManager.INSTANCE.getCurrentTerritoryParams().getExtras().getAccess() != null && ParametersManager.INSTANCE.getCurrentTerritoryParams().getExtras().getAccess().isEnable()) {
            for (PlaceReservation bookingReservation : bookingPlace.getToPickup()) {
                if (bookingReservation.getAccess() != null && bookingReservation.getAccess().getWheelchairNumber() > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * When the last location is too far from the stop, the warning dialog decides. Confirming
     * posts the arrival event; cancelling only logs, so the button stays as it was and can be
     * pressed again.
     */
    private void showGoToBookingPlaceView(BookingPlace booking) {
        initGoToBookingPlaceView(booking);
        mLeaveButton.setOnClickListener(v -> {
            if (isLocationTooFarFromBooking()) {
                showProtectionLocationDialog(new EnableProtectionLocationDialog() {
                    @Override
                    public void confirmContinueWithoutLocation() {
                        confirmGoToBookingPlaceActions(booking);
                    }

                    @Override
                    public void cancelContinueWithoutLocation() {
                        DLog.v(TAG, "Protection Location : CANCEL BUTTON");
                    }
                });
            } else {
                confirmGoToBookingPlaceActions(booking);
            }
        });
    }

    /**
     * A count of zero hides the line, one uses the singular string and anything higher the plural.
     * For example, 3 gives the plural text formatted with 3, passed to Helper.getSpannable
     * together with "3" and the pickup colour.
     */
    private void showPickupsToDo(int pickupsToDo) {
        SpannableString strPickupsToDo;

        if (pickupsToDo != 0) {
            String text;
            if (pickupsToDo > 1)
                text = RalbetiaSDK.getContext().getString(R.string.passenger_to_pick_plurial, pickupsToDo);
            else
                text = RalbetiaSDK.getContext().getString(R.string.passenger_to_pick_singular, pickupsToDo);

            strPickupsToDo = Helper.getSpannable(RalbetiaSDK.getContext(),
                    text,
                    R.color.appThemePickUp, String.valueOf(pickupsToDo));

            mTextViewPassengersPickup.setTextSize(20F);
            mTextViewPassengersPickup.setText(strPickupsToDo);
        } else
            mTextViewPassengersPickup.setVisibility(View.GONE);
    }

    /**
     * Mirrors showPickupsToDo for drop-offs, using the drop-off strings and colour; zero hides the
     * drop-off line.
     */
    private void showDropoffsToDo(int dropoffsToDo) {

        SpannableString strDropoffsToDo;
        if (dropoffsToDo != 0) {
            String text;
            if (dropoffsToDo > 1)
                text = RalbetiaSDK.getContext().getString(R.string.passenger_to_drop_plurial, dropoffsToDo);
            else
                text = RalbetiaSDK.getContext().getString(R.string.passenger_to_drop_singular, dropoffsToDo);

            strDropoffsToDo = Helper.getSpannable(RalbetiaSDK.getContext(),
                    text,
                    R.color.appThemeDropOff, String.valueOf(dropoffsToDo));

            mTextViewPassengersDropoff.setTextSize(20F);
            mTextViewPassengersDropoff.setText(strDropoffsToDo);
        } else
            mTextViewPassengersDropoff.setVisibility(View.GONE);
    }

    /**
     * The slide controls are hidden behind the progress bar before the event is posted, so the
     * finished slide cannot be repeated from this card.
     */
    private void confirmBookingWithoutActions(BookingPlace bookingPlace) {
        showLoadingAfterSlideAction();
        EventBus.getDefault().post(new EventGoFromBookingWithoutActions(bookingPlace));
    }

    private void confirmGoToBookingPlaceActions(BookingPlace booking) {
        EventBus.getDefault().post(new EventArrivedToBookingAction(booking));
    }

    private void showLoadingAfterSlideAction() {
        mProgressBar.setVisibility(View.VISIBLE);
        mMissingButton.setVisibility(View.INVISIBLE);
        mSlideButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Click-based counterpart of showLoadingAfterSlideAction, used by the parking leave button; it
     * swaps that button for the parking progress bar.
     */
    private void showLoadingAfterClickAction() {
        mParkingProgressBar.setVisibility(View.VISIBLE);
        mLeaveButton.setVisibility(View.INVISIBLE);
    }

    /**
     * After the slide ends, a far location opens the warning dialog. Cancelling resets the slide
     * button so the driver can slide again, while confirming, or being close enough, posts the
     * parking event.
     */
    private void showGoParkingView(ParkingPlace parkingPlace) {

        initGoParkingView(parkingPlace);

        mSlideButton.setSlideListener(new SlideButton.SlideButtonCallback() {
            @Override
            public void onSlideButtonEndReached(SlideButton slideButton) {
                if (isLocationTooFarFromParking()) {
                    showProtectionLocationDialog(new EnableProtectionLocationDialog() {
                        @Override
                        public void confirmContinueWithoutLocation() {
                            confirmGoParkingActions(parkingPlace);
                        }

                        @Override
                        public void cancelContinueWithoutLocation() {
                            mSlideButton.reset();
                        }
                    });
                } else {
                    confirmGoParkingActions(parkingPlace);
                }
            }
        });
    }

    /**
     * Unlike the booking arrival view, the clock here shows the arrival time. The arrival buttons
     * and pickup controls are hidden, leaving the slide button labelled for the parking
     * checkpoint.
     */
    private void initGoParkingView(ParkingPlace parkingPlace) {
        isLateOrEarlyToPlace(parkingPlace.getArrivalTime().toDate(), parkingPlace.getLatestBookingTime().toDate());
        mTextViewClock.setText(mTimeFormatShort.format(parkingPlace.getArrivalTime().toDate()));

        mBlockButtonActions.setVisibility(View.GONE);
        mMissingButton.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mBlockSelectAll.setVisibility(View.GONE);
        mParkingProgressBar.setVisibility(View.GONE);

        mSlideButton.setText(R.string.btn_parking_checkpoint);
    }

    private void confirmGoParkingActions(ParkingPlace parkingPlace) {
        showLoadingAfterSlideAction();
        EventBus.getDefault().post(new EventGoToParkingAction(parkingPlace));
    }

    /**
     * The leave listener is attached only when the place can be left; otherwise initInParkingView
     * has already disabled the button, and it has no listener.
     */
    private void showInParkingView(ParkingPlace parkingPlace) {
        initInParkingView(parkingPlace);

        if (parkingPlace.getCanLeavePlace()) {
            mLeaveButton.setOnClickListener(v -> {
                if (isLocationTooFarFromParking()) {
                    showProtectionLocationDialog(new EnableProtectionLocationDialog() {
                        @Override
                        public void confirmContinueWithoutLocation() {
                            confirmInParkingActions(parkingPlace);
                        }

                        @Override
                        public void cancelContinueWithoutLocation() {
                            DLog.v(TAG, "Protection Location : CANCEL BUTTON");
                        }
                    });
                } else {
                    confirmInParkingActions(parkingPlace);
                }
            });
        }
    }

    private void initInParkingView(ParkingPlace parkingPlace) {
        // The message is queued, so its first refresh runs after this method returns. It then
        // replaces the clock text set below with a countdown to the departure time, repeated every
        // minute.
        mHandler.sendEmptyMessage(MyHandler.PARKING_TIMER);

        mBlockSlideActions.setVisibility(View.GONE);
        mTextViewPassengersDropoff.setVisibility(View.GONE);
        mParkingProgressBar.setVisibility(View.GONE);
        mTextViewPassengersPickup.setText(RalbetiaSDK.getContext().getString(R.string.in_parking_special_message));

        // Example: latest booking time 10:30 and now 10:12:45 give 30 minus 12, which is 18
        // minutes; the current minute is not counted.
        int minutesLeft = getMinutesLeft(parkingPlace.getLatestBookingTime().toDate(), false);

        mTextViewClock.setText(RalbetiaSDK.getContext().getString(R.string.in_parking_time_left, minutesLeft));
        mMissingButton.setVisibility(View.GONE);

        mLeaveButton.setEnabled(parkingPlace.getCanLeavePlace());
    }

    private void confirmInParkingActions(ParkingPlace parkingPlace) {
        showLoadingAfterClickAction();
        EventBus.getDefault().post(new EventLeaveParkingActionDone(parkingPlace));
    }

    /**
     * Rows for free bookings are added at index 0. When payment is enabled and some bookings must
     * be paid, their rows are inserted at index 0 of both the list and the layout, so they sit
     * above the free ones. All listeners below share listVH, which makes the list the only source
     * of which rows exist.
     */
    private void showPickupView(BookingPlace booking) {
        initPickupView();

        final List<BookingVH> listVH;
        boolean isPaymentEnabled = false;

        // Payment counts as disabled when the territory has no payment features at all.
        if (ParametersManager.INSTANCE.getCurrentTerritoryParams().getPaymentFeatures() != null) {
            isPaymentEnabled = ParametersManager.INSTANCE.getCurrentTerritoryParams().getPaymentFeatures().isEnable();
        }

        BookingsViewHolder freePickupVH = new BookingsViewHolder(mBlockReservations);
        List<PlaceReservation> freeBookings = PlacesHelper.getFreeBookings(booking.getToPickup());
        List<PlaceReservation> bookingsToPay = PlacesHelper.getBookingsToPay(booking.getToPickup());
        listVH = freePickupVH.populatePickups(freeBookings, isPaymentEnabled);
        mBlockReservations.addView(freePickupVH.getView(), 0);

        //if payment is enabled
        if (isPaymentEnabled && !bookingsToPay.isEmpty()) {
            // The 10-pixel bottom margin separates the block of bookings to pay from the free
            // block placed under it.
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 10);

            BookingsViewHolder bookingsToPayVH = new BookingsViewHolder(mBlockReservations);
            // Inserting at index 0 keeps listVH in the same top-to-bottom order as the views in
            // mBlockReservations.
            listVH.addAll(0, bookingsToPayVH.populatePickupsToPay(bookingsToPay));
            mBlockReservations.addView(bookingsToPayVH.getView(), 0, layoutParams);
        }

        // select single client
        if (listVH.size() == 1) {
            mBlockSelectAll.setVisibility(View.GONE);
            listVH.get(0).setCheckBox(true);
            listVH.get(0).getView().setSelected(true);
            listVH.get(0).disableCell();
        }

        //select all case
        mBlockSelectAll.setVisibility(View.GONE);

        // The new state is the opposite of the select-all checkbox and is copied to every row's
        // checkbox. Setting mCheckBoxAll afterwards also fires its change listener below, which
        // applies the same state again.
        mBlockSelectAll.setOnClickListener(v -> {
            boolean check = !mCheckBoxAll.isChecked();

            for (BookingVH vh : listVH) {
                vh.mCheckBox.setChecked(check);
            }
            mBlockSelectAll.setSelected(check);
            mCheckBoxAll.setChecked(check);
        });

        // Whenever the select-all checkbox changes, every row's checkbox and the block's selected
        // state follow it.
        mCheckBoxAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (BookingVH vh : listVH) {
                vh.mCheckBox.setChecked(isChecked);
            }
            mBlockSelectAll.setSelected(isChecked);
        });

        //missing case
        mMissingButton.setOnClickListener(v -> {
            // Rows are chosen by the selected state of their view, not by their checkbox, and each
            // row's tag holds its PlaceReservation.
            final List<PlaceReservation> reservations = new ArrayList<>();

            for (BookingVH vh : listVH) {
                if (vh.getView().isSelected())
                    reservations.add((PlaceReservation) vh.getView().getTag());
            }

            // With nothing selected, only a toast is shown. Otherwise the message is singular or
            // plural to match the number of chosen reservations.
            if (reservations.isEmpty()) {
                Utils.showToast(RalbetiaSDK.getContext(), RalbetiaSDK.getContext().getString(R.string.error_at_least_one_action));
            } else {

                String message;
                if (reservations.size() > 1) {
                    message = mContext.getString(R.string.alert_pickup_cancelation_message_plurial);
                } else {
                    message = mContext.getString(R.string.alert_pickup_cancelation_message_singular);
                }

                // Confirming swaps the controls for the progress bar and posts the absent event
                // with the chosen reservations. Declining calls RoadMapManager.resume with 2000.
                AlertUtils.showAlertDialog(mContext,
                        null,
                        message,
                        null,
                        null,
                        null,
                        (dialog, which) -> {
                            mProgressBar.setVisibility(View.VISIBLE);
                            mMissingButton.setVisibility(View.INVISIBLE);
                            mSlideButton.setVisibility(View.INVISIBLE);

                            EventBus.getDefault().post(new EventAbsentActionsDone(booking, reservations));
                        }
                        ,
                        (dialog, which) -> RoadMapManager.getInstance().resume(2000));
            }
        });

        // Uses the same selection rule as the missing button. An empty selection shows a toast and
        // resets the slide button so the driver can choose and slide again.
        mSlideButton.setSlideListener(new SlideButton.SlideButtonCallback() {
            @Override
            public void onSlideButtonEndReached(SlideButton slideButton) {
                List<PlaceReservation> reservations = new ArrayList<>();

                for (BookingVH vh : listVH) {
                    if (vh.getView().isSelected())
                        reservations.add((PlaceReservation) vh.getView().getTag());
                }

                if (reservations.isEmpty()) {
                    Utils.showToast(RalbetiaSDK.getContext(), RalbetiaSDK.getContext().getString(R.string.error_at_least_one_action));
                    mSlideButton.reset();
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);

                    mSlideButton.setVisibility(View.INVISIBLE);
                    mMissingButton.setVisibility(View.INVISIBLE);

                    EventBus.getDefault().post(new EventPickupActionsDone(booking, reservations));
                }
            }
        });
    }

    private void initPickupView() {
        // Starts the ten-second refresh that counts down to the latest booking time, counting the
        // current minute.
        mHandler.sendEmptyMessage(MyHandler.TIMER);

        mProgressBar.setVisibility(View.GONE);
        mSlideButton.setText(R.string.action_customer_pickup);
        mTextViewSelectAll.setText(R.string.button_select_all);

        stickPickupSlideButtonAtBottom();
    }

    /**
     * Inflates one row per pickup, tags each row with its reservation and inserts it at index i,
     * so the layout order matches the pickup list and listVH.
     */
    private List<BookingVH> populatePickups(BookingPlace bookingPlace) {
        List<BookingVH> listVH = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < bookingPlace.getToPickup().size(); i++) {
            BookingVH vh = new BookingVH(inflater, mBlockReservations, bookingPlace.getToPickup().get(i));
            listVH.add(vh);
            vh.getView().setTag(bookingPlace.getToPickup().get(i));

            mBlockReservations.addView(vh.getView(), i);
        }
        return listVH;
    }

    /**
     * Keeps the done block pinned to the bottom while the reservations overflow. Free space is the
     * card height minus the slide block top, the select-all bottom and 1 dp. Example: height 1000,
     * top 700, bottom 100 and 1 dp of 3 px leave 197; reservations of 300 overflow by 103, giving
     * a translation of -103 at scroll 0 and -53 at scroll 50. Without overflow, the translation is
     * left unchanged.
     */
    private void stickPickupSlideButtonAtBottom() {

        NestedScrollView.OnScrollChangeListener onScrollChangeListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, RalbetiaSDK.getContext().getResources().getDisplayMetrics());

            int freeSpaceHeight = (int) (mView.getHeight() - (mBlockSlideActions.getTop() + mBlockSelectAll.getBottom() + pixels));

            if (mBlockReservations.getHeight() - freeSpaceHeight > 0) {
                mBlockDoneAction.setTranslationY(-(mBlockReservations.getHeight() - freeSpaceHeight) + scrollY);
            }
        };

        mScrollView.setOnScrollChangeListener(onScrollChangeListener);

        // Posting runs the calculation once after the pending layout pass with a zero scroll, so
        // the block is placed before the user scrolls.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                onScrollChangeListener.onScrollChange(mScrollView, 0, 0, 0, 0);
            }
        });

    }


    private void showDropOffView(BookingPlace booking) {
        // Whether pickups remain decides the clock. A drop-off-only stop shows a fixed leave
        // message, while a stop with pickups starts the ten-second countdown.
        boolean noPickups = booking.getToPickup().size() == 0;
        initDropoffView(noPickups);

        // The drop-off rows are inserted at index 0, ahead of anything already in the reservations
        // block.
        BookingsViewHolder dropoffVH = new BookingsViewHolder(mBlockReservations);
        dropoffVH.populateDropOffs(booking.getToDropoff());
        mBlockReservations.addView(dropoffVH.getView(), 0);

        mSlideButton.setSlideListener(new SlideButton.SlideButtonCallback() {
            @Override
            public void onSlideButtonEndReached(SlideButton slideButton) {
                confirmDropoffActions(booking);
            }
        });
    }

    private void initDropoffView(boolean noPickups) {

        if (noPickups)
            initClockForDropOffOnly();
        else
            mHandler.sendEmptyMessage(MyHandler.TIMER);

        mProgressBar.setVisibility(View.GONE);

        mMissingButton.setVisibility(View.GONE);
        mBlockSelectAll.setVisibility(View.GONE);

        mSlideButton.setText(R.string.action_customer_dropoff);

        stickDropoffSlideButtonAtBottom();
    }

    private void initClockForDropOffOnly() {
        mTextViewClock.setText(RalbetiaSDK.getContext().getString(R.string.in_place_leave));
    }

    /**
     * The slide button is hidden and the missing button set to GONE before posting, so the
     * progress bar is the only control left.
     */
    private void confirmDropoffActions(BookingPlace bookingPlace) {
        mProgressBar.setVisibility(View.VISIBLE);
        mSlideButton.setVisibility(View.INVISIBLE);
        mMissingButton.setVisibility(View.GONE);

        EventBus.getDefault().post(new EventDropoffActionsDone(bookingPlace));
    }

    /**
     * Same pinning calculation as stickPickupSlideButtonAtBottom, registered on the same scroll
     * view, so whichever ran last is the active listener.
     */
    private void stickDropoffSlideButtonAtBottom() {
        NestedScrollView.OnScrollChangeListener onScrollChangeListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, RalbetiaSDK.getContext().getResources().getDisplayMetrics());

            int freeSpaceHeight = (int) (mView.getHeight() - (mBlockSlideActions.getTop() + mBlockSelectAll.getBottom() + pixels));

            if (mBlockReservations.getHeight() - freeSpaceHeight > 0) {
                mBlockDoneAction.setTranslationY(-(mBlockReservations.getHeight() - freeSpaceHeight) + scrollY);
            }
        };

        mScrollView.setOnScrollChangeListener(onScrollChangeListener);

        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                onScrollChangeListener.onScrollChange(mScrollView, 0, 0, 0, 0);
            }
        });
    }

    /**
     * The clock's look is carried by the view's activated and enabled states rather than by set
     * colours. Resetting clears both states and hides the extra-minutes line.
     */
    private void resetClockStyle() {
        mTextViewClock.setActivated(false);
        mTextViewClock.setEnabled(false);
        mExtraMinutes.setVisibility(View.GONE);
    }

    private void displayLateClockStyle() {
        mTextViewClock.setEnabled(true);
        mExtraMinutes.setEnabled(true);
    }

    private void displayEarlyClockStyle() {
        mTextViewClock.setActivated(true);
        mExtraMinutes.setActivated(true);
    }

    /**
     * Both times are cut to whole minutes since the epoch. Example: estimated 10:07 against client
     * 10:05 gives late by 2, enabling the clock. Client 10:09 against estimated 10:07 gives early
     * by 2, activating it. Equal minutes reset the style.
     */
    private void isLateOrEarlyToPlace(Date estimatedTime, Date clientTime) {
        long estimatedDateTimeInMinute = estimatedTime.getTime() / DateUtils.MINUTE_IN_MILLIS;
        long clientDateTimeInMinute = clientTime.getTime() / DateUtils.MINUTE_IN_MILLIS;
        long deltaTimeMinute;

        if (clientDateTimeInMinute != estimatedDateTimeInMinute) {

            mExtraMinutes.setVisibility(View.VISIBLE);

            if (clientDateTimeInMinute < estimatedDateTimeInMinute) {
                displayLateClockStyle();

                deltaTimeMinute = estimatedDateTimeInMinute - clientDateTimeInMinute;
                mExtraMinutes.setText(RalbetiaSDK.getContext().getString(R.string.itinerary_late_minutes, deltaTimeMinute));
            } else {
                displayEarlyClockStyle();

                deltaTimeMinute = clientDateTimeInMinute - estimatedDateTimeInMinute;
                mExtraMinutes.setText(RalbetiaSDK.getContext().getString(R.string.itinerary_advance_minutes, deltaTimeMinute));
            }
        } else {
            resetClockStyle();
        }
    }

    /**
     * Seconds are zeroed before dividing by a minute, so the result is a difference of whole
     * minutes. Example: latest 10:30:20 and now 10:12:40 give 30 minus 12, which is 18, or 19 when
     * the current minute is included. A past time gives a negative value.
     */
    private int getMinutesLeft(Date latestBookingTime, boolean includeCurrentMinute) {
        latestBookingTime = resetSecondsOfTime(latestBookingTime);
        Date timeOfRequest = resetSecondsOfTime(new Date());

        long deltaInMinutes = latestBookingTime.getTime() / DateUtils.MINUTE_IN_MILLIS - timeOfRequest.getTime() / DateUtils.MINUTE_IN_MILLIS;

        if (includeCurrentMinute) {
            deltaInMinutes += 1;
        }

        return (int) deltaInMinutes;
    }

    private Date resetSecondsOfTime(Date dateToPurge) {
        // Only the seconds field is cleared, in the default time zone; milliseconds keep their
        // value.
        Calendar purged = Calendar.getInstance();
        purged.setTime(dateToPurge);
        purged.set(Calendar.SECOND, 0);
        return purged.getTime();
    }

    /**
     * A result of zero or less switches to the leave message; otherwise the clock shows the
     * remaining minutes.
     */
    private void refreshMinutesLeft(DateTime timeToReachOnTheCard, boolean includeCurrentMinute) {
        Context context = mTextViewClock.getContext();

        int minutesLeftBeforeGoing = getMinutesLeft(timeToReachOnTheCard.toDate(), includeCurrentMinute);

        if (minutesLeftBeforeGoing <= 0) {
            mTextViewClock.setText(RalbetiaSDK.getContext().getString(R.string.in_place_leave));
        } else {
            mTextViewClock.setText(context.getString(R.string.time_left_before_going, minutesLeftBeforeGoing));
        }
    }


    /**
     * Replaces the card's content with a centred white done message. The height is summed from the
     * three blocks just hidden; their heights still come from the last layout pass, so the done
     * block takes over the space they filled.
     */
    public void finishAnimation() {
        mBlockAnimDone.removeAllViews();

        mBlockHeader.setVisibility(View.GONE);
        mBlockSlideActions.setVisibility(View.GONE);
        mBlockButtonActions.setVisibility(View.GONE);

        TextView textDone = new TextView(RalbetiaSDK.getContext());
        textDone.setText(R.string.text_first_cell_done);
        textDone.setTextColor(Color.WHITE);
        textDone.setGravity(Gravity.CENTER);
        textDone.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, RalbetiaSDK.getContext().getResources().getDisplayMetrics()));

        mBlockAnimDone.getLayoutParams().height = mBlockHeader.getHeight() + mBlockButtonActions.getHeight() + mBlockSlideActions.getHeight();
        mBlockAnimDone.setBackgroundColor(RalbetiaSDK.getContext().getResources().getColor(R.color.appThemePrimary));

        mBlockAnimDone.addView(textDone);
    }

    public View getView() {
        return mView;
    }

    /**
     * No known location gives false, so the action goes ahead without the dialog. The distance is
     * measured from the static place's node in metres, and element 0 of the result holds it.
     */
    private boolean isLocationTooFarFromParking() {
        final Location current = AppLocationManager.getInstance().getLastLocation();

        if (current == null)
            return false;

        JSONNode nodeParking = mPlace.getNode();
        float[] resultDistance = new float[3];

        Location.distanceBetween(
                current.getLatitude(),
                current.getLongitude(),
                nodeParking.getPosition().getLatitude(),
                nodeParking.getPosition().getLongitude(),
                resultDistance);

        // distance in meters
        return resultDistance[0] > Constants.MAX_PARKING_DISTANCE_WITHOUT_WARNING_METERS;
    }

    /**
     * Same check as for parking, using the general threshold instead of the parking one.
     */
    private boolean isLocationTooFarFromBooking() {
        final Location current = AppLocationManager.getInstance().getLastLocation();

        if (current == null)
            return false;

        JSONNode nodeParking = mPlace.getNode();
        float[] resultDistance = new float[3];

        Location.distanceBetween(
                current.getLatitude(),
                current.getLongitude(),
                nodeParking.getPosition().getLatitude(),
                nodeParking.getPosition().getLongitude(),
                resultDistance);

        // distance in meters
        return resultDistance[0] > Constants.MAX_DISTANCE_WITHOUT_WARNING_METERS;
    }

    /**
     * The positive button calls confirmContinueWithoutLocation and the negative one
     * cancelContinueWithoutLocation on the given callbacks.
     */
    private AlertDialog showProtectionLocationDialog(EnableProtectionLocationDialog dialog) {
        return AlertHelper.showAlertDialog(
                mContext,
                mContext.getString(R.string.distance_guard_popup_title),
                mContext.getString(R.string.distance_guard_popup_message),
                null,
                mContext.getString(R.string.distance_guard_popup_button_positive),
                mContext.getString(R.string.distance_guard_popup_button_negative),
                (dialog1, which) -> {
                    dialog.confirmContinueWithoutLocation();

                },
                (dialog1, which) -> {
                    dialog.cancelContinueWithoutLocation();
                }
        );
    }

    /**
     * Drives the clock countdown on a self-repeating message loop. It holds the card weakly, so
     * the loop does not keep a discarded card alive.
     */
    public static class MyHandler extends Handler {

        private static final int TIMER = 1;
        private static final int PARKING_TIMER = 2;

        private final WeakReference<CurrentPlaceViewHolderNew> mWR;

        public MyHandler(CurrentPlaceViewHolderNew currentPlaceViewHolder) {
            mWR = new WeakReference<>(currentPlaceViewHolder);
        }

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // Once the card has been collected, the message is dropped without rescheduling, which
            // ends the loop.
            if (mWR.get() == null)
                return;

            // TIMER refreshes toward the latest booking time, counting the current minute, every
            // 10 seconds. PARKING_TIMER refreshes toward the departure time every 60 seconds. Each
            // message schedules the next, so each extra send of the same code starts another
            // parallel loop.
            switch (msg.what) {
                case TIMER:
                    //pickup or dropoff
                    mWR.get().refreshMinutesLeft(mPlace.getLatestBookingTime(), true);
                    sendEmptyMessageDelayed(msg.what, 10000);
                    break;

                case PARKING_TIMER:
                    //parking
                    mWR.get().refreshMinutesLeft(mPlace.getDepartureTime(), false);
                    sendEmptyMessageDelayed(msg.what, 60000);
                    break;
            }
        }
    }

    /**
     * Callbacks for the distance warning dialog, filled in by each action that checks the driver's
     * distance.
     */
    private abstract class EnableProtectionLocationDialog {
        public abstract void confirmContinueWithoutLocation();

        public abstract void cancelContinueWithoutLocation();

    }
}
