/*
 * Builds one reservation row for a step-by-step itinerary stop. The constructor inflates the cell
 * layout, binds its views, fills in customer details and chooses the action controls from the
 * passenger status. The driver acts through the slide button, which is guarded by location and
 * distance checks, or through the missing button, which is guarded by a confirmation dialog. Both
 * paths put the row into a loading state and pass it, with its reservation, to
 * DriverActionCallback. The tinted pick-up and drop-off icons are static and shared by every row.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvetec.ralbetia.driver.Constants;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.manager.AppLocationManager;
import com.telvetec.ralbetia.driver.manager.RoadMapManager;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.driver.utility.Helper;
import com.telvetec.ralbetia.driver.widget.SlideButton;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;
import com.telvetec.ralbetia.sdk.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;

import java.text.DateFormat;

public class ReservationViewHolder
{
	private static final String	TAG					= ReservationViewHolder.class.getSimpleName();

	/**
	 * Created on the first construction and reused by every later row, tinted with the colour
	 * resolved from the first context passed in.
	 */
	private static Drawable		sClientPickUp;

	private static Drawable		sClientDropOff;

	// Views
	@Bind(R.id.imageButton_call)
	ImageButton					mImageButtonCall;

	@Bind(com.padambus.android_driver.Wdw_Now.R.id.textView_name)
	TextView					mTextViewName;

	@Bind(R.id.textView_passengers)
	TextView					mTextViewPassengers;

	@Bind(R.id.textView_extra_travel_number)
	TextView					mTextViewExtraTravelNumber;

	@Bind(R.id.slide_pickup_dropoff)
	SlideButton					mSlideButtonPickUpDropOff;

	@Bind(R.id.button_missing)
	ImageButton					mButtonMissing;

	@Bind(R.id.textView_done)
	TextView					mTextViewDone;

	@Bind(com.padambus.android_driver.Wdw_Now.R.id.progressBar)
	ProgressBar					mProgressBar;

	@Bind(R.id.textView_new_customer)
	TextView					mTextViewNewCustomer;

	@Bind(R.id.textView_initial_pickup)
	TextView					mTextViewInitialPickup;

	// Other
	protected final DateFormat	mTimeFormatShort;

	/**
	 * Root of the inflated cell; callers place it on screen through getView, since this holder
	 * creates its own view rather than receiving one.
	 */
	private View				mView;

	private final JSONPlaceReservation		mReservation;

	private final JSONPlace		mPlace;

	private final Context		mContext;

	/**
	 * Receives the pick-up, drop-off and missing actions together with this holder and its
	 * reservation.
	 */
	private final DriverActionCallback	mCallback;

	public ReservationViewHolder(final Context context, final JSONPlaceReservation reservation, final JSONPlace place, final DriverActionCallback callback)
	{
		mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT);

		mCallback = callback;
		mContext = context;

		// Inflates UI
		mView = LayoutInflater.from(context).inflate(R.layout.cell_reservation, null);
		// Fills the @Bind fields; every view access below depends on this call running first.
		ButterKnife.bind(this, mView);

		// Builds pick-up/drop-off icons
		if (sClientPickUp == null)
			sClientPickUp = ViewUtils.tint(context, R.drawable.ic_driver_client_pickup, R.color.appThemePickUp);

		if (sClientDropOff == null)
			sClientDropOff = ViewUtils.tint(context, R.drawable.ic_driver_client_dropoff, R.color.appThemeDropOff);

		mPlace = place;

		// Must be assigned before setState runs, because displayActionPickUp reads the initial
		// pick-up time from this field.
		mReservation = reservation;

		// Attaches customer information
		mTextViewName.setText(ParametersManager.INSTANCE.getServerParameters().getUserSettings().getPrivateLastName().isEnable() ? reservation.getCustomer()
				.getFirstName() : reservation.getCustomer().getName());
		// Concatenates with an empty string because TextView.setText(int) would treat the seat
		// count as a string resource id.
		mTextViewPassengers.setText("" + reservation.getRequestedSeats());
		// Any type other than DROPOFF, including PICKUP, gets the pick-up icon. The text colour
		// below uses the same test but falls back to the primary theme colour, not the pick-up
		// one.
		mTextViewPassengers.setCompoundDrawablesWithIntrinsicBounds((reservation.getType() == JSONPlaceReservation.Type.DROPOFF) ? sClientDropOff : sClientPickUp, null,
				null, null);
		mTextViewPassengers.setTextColor(context.getResources().getColor(
				(reservation.getType() == JSONPlaceReservation.Type.DROPOFF) ? R.color.appThemeDropOff : R.color.appThemePrimary));
		// Converts 3dp to pixels and truncates the result; at density 2.0 this gives 6px, and at
		// 1.5 it gives 4px.
		mTextViewPassengers.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
		final String extraTravelNumber = place.getExtraTravelNumber();
		// A null or empty travel number hides the label; otherwise the number is inserted into the
		// formatted string.
		if (TextUtils.isEmpty(extraTravelNumber))
			mTextViewExtraTravelNumber.setVisibility(View.GONE);
		else
			mTextViewExtraTravelNumber.setText(context.getString(R.string.itinerary_reservation_passenger_travel_number, extraTravelNumber));

		// Displays the new customer informative badge
		if (reservation.isCustomerNew())
			mTextViewNewCustomer.setVisibility(View.VISIBLE);
		else
			mTextViewNewCustomer.setVisibility(View.GONE);

		// Displays the call button if the parameters allow calling customers
		mImageButtonCall.setVisibility((ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getCallCustomer().isEnable()) ? View.VISIBLE : View.GONE);

		// Displays the action button
		setState(context, reservation);

		// Attaches slide button callback
		mSlideButtonPickUpDropOff.setSlideListener(new ReservationSlideButtonCallback());

		// Hides the loading indicator when done
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Maps status and type to the controls. INITIAL shows the pick-up slider. ONBOARD shows
	 * "picked up" for a PICKUP and the drop-off slider for a DROPOFF. CANCELLED and DROPPED_OFF
	 * show their done text. ONBOARD with any other type changes nothing, and any other status
	 * throws, which aborts the constructor.
	 */
	private void setState(final Context context, final JSONPlaceReservation reservation)
	{
		// Displays the action button
		if (reservation.getPassengerStatus() == JSONPlaceReservation.PassengersStatus.INITIAL)
			displayActionPickUp();
		else if (reservation.getPassengerStatus() == JSONPlaceReservation.PassengersStatus.ONBOARD)
		{
			if (reservation.getType() == JSONPlaceReservation.Type.PICKUP)
				displayActionDone(R.string.passenger_status_picked_up);
			else
				if (reservation.getType() == JSONPlaceReservation.Type.DROPOFF)
				displayActionDropOff();
		}
		else
			if (reservation.getPassengerStatus() == JSONPlaceReservation.PassengersStatus.CANCELLED)
			displayActionDone(R.string.passenger_status_cancelled_by_driver);
		else
			if (reservation.getPassengerStatus() == JSONPlaceReservation.PassengersStatus.DROPPED_OFF)
		{
			displayActionDone(R.string.passenger_status_dropped_off);
		}
		else
		{
			// The toast is shown first so the unexpected status appears on screen as well as in
			// the exception.
			Utils.showToast(context, "Bug with passenger status = " + reservation.getPassengerStatus() + " !");
			throw new IllegalStateException("Unknown case with passenger status = " + reservation.getPassengerStatus() + " !");
		}
	}

	/**
	 * Drop-off rows hide the initial pick-up time; setting the missing button to INVISIBLE keeps
	 * its space, so the slider does not shift.
	 */
	private void displayActionDropOff()
	{
		mTextViewInitialPickup.setVisibility(View.GONE);
		mSlideButtonPickUpDropOff.setText(R.string.action_customer_dropoff);
		mSlideButtonPickUpDropOff.setVisibility(View.VISIBLE);
		mButtonMissing.setVisibility(View.INVISIBLE);
		mTextViewDone.setVisibility(View.GONE);
	}

	/**
	 * Only this state shows the missing button. The initial pick-up time is formatted in the
	 * default locale's short style, such as 9:05 AM.
	 */
	private void displayActionPickUp()
	{
		mTextViewInitialPickup.setText(mTimeFormatShort.format(mReservation.getInitialPickupTime()));
		mSlideButtonPickUpDropOff.setText(R.string.action_customer_pickup);
		mSlideButtonPickUpDropOff.setVisibility(View.VISIBLE);
		mButtonMissing.setVisibility(View.VISIBLE);
		mTextViewDone.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE rather than GONE keeps the row's layout stable while the status text replaces the
	 * controls.
	 */
	private void displayActionDone(@StringRes final int stringId)
	{
		mSlideButtonPickUpDropOff.setVisibility(View.INVISIBLE);
		mButtonMissing.setVisibility(View.INVISIBLE);
		mTextViewDone.setVisibility(View.VISIBLE);
		mTextViewDone.setText(stringId);
	}

	/**
	 * Called just before each callback. Within this class the progress bar is hidden only in the
	 * constructor, so the row stays in this state until something outside it changes the row.
	 */
	private void showLoading()
	{
		// Displays loading
		mProgressBar.setVisibility(View.VISIBLE);

		// Replaces the button by a message label
		mSlideButtonPickUpDropOff.setVisibility(View.INVISIBLE);
		mButtonMissing.setVisibility(View.GONE);
		mTextViewDone.setVisibility(View.GONE);
	}

	/**
	 * Returns the root inflated in the constructor, the same instance on every call.
	 */
	public View getView()
	{
		return mView;
	}

	/**
	 * Uses the customer's full name even when the row shows only the first name.
	 */
	@OnClick(R.id.imageButton_call)
	public void onClickCall(final View v)
	{
		final Context context = v.getContext();
		Helper.callCustomer(context, mReservation.getCustomer().getName(), mReservation.getCustomer().getPhoneNumber());
	}

	/**
	 * Pauses the road map until the driver answers. Confirming shows loading and reports the
	 * reservation through onMissingClicked without resuming here; declining resumes it through
	 * resume(2000L).
	 */
	@OnClick(R.id.button_missing)
	public void onClickMissing(final View v)
	{
		// Pauses the roadmap manager while the driver confirms the missing customer
		RoadMapManager.getInstance().pause();

		// Gets the confirmation
		AlertUtils.showAlertDialog(
				mContext,
				null,
				mContext.getString(R.string.alert_pickup_cancelation_message_singular),
				null,
				null,
				null,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						// Reports the missing customer
						showLoading();
						mCallback.onMissingClicked(ReservationViewHolder.this, mReservation);
					}
				}, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						// Releases the roadmap manager pause
						RoadMapManager.getInstance().resume(2000L);
					}
				});
	}

	/**
	 * Inner, non-static class, so it can use the holder's place, reservation and callback; it runs
	 * when the driver drags the slider to its end.
	 */
	private class ReservationSlideButtonCallback implements SlideButton.SlideButtonCallback
	{
		@Override
		public void onSlideButtonEndReached(final SlideButton view)
		{
			final Context context = view.getContext();

			// Checks the distance between the current position and the reservation GPS location.
			final Location location = AppLocationManager.getInstance().getLastLocation();

			// Checks if we have a location
			if (location == null)
			{
				// No location available
				AlertHelper.showAlertDialog(context, context.getString(R.string.no_location_guard_popup_title), context.getString(R.string.no_location_guard_popup_message),
						null, context.getString(R.string.no_location_guard_popup_button_positive), context.getString(R.string.no_location_guard_popup_button_negative),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(final DialogInterface dialog, final int which)
							{
								// Validates the action pickup or dropoff
								validateSlideButton(view, true);
							}
						}, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(final DialogInterface dialog, final int which)
							{
								// Cancels validation
								view.reset();
							}
						});
				// Returns so that validation waits for the dialog: the positive button validates
				// with displaysAlert true, and the negative one moves the slider back through
				// reset.
				return;
			}

			// Retrieves the position
			final JSONNode node = mPlace.getNode();

			// Calculates the distance between the client and your position
			final float[] results = new float[3];
			// distanceBetween writes the distance in metres to results[0] and the initial and
			// final bearings to results[1] and results[2], so the array needs three slots; only
			// the distance is read.
			Location.distanceBetween(location.getLatitude(), location.getLongitude(), node.getPosition().getLatitude(), node.getPosition().getLongitude(), results);

			// Displays an alert to confirm
			// Checks if the distance greater than 100 meters
			if (results[0] > Constants.MAX_DISTANCE_WITHOUT_WARNING_METERS)
			{
				// The test is strictly greater, so a distance exactly equal to the constant passes
				// with no dialog; the buttons behave as in the no-location case.
				AlertHelper.showAlertDialog(context, context.getString(R.string.distance_guard_popup_title), context.getString(R.string.distance_guard_popup_message),
						null, context.getString(R.string.distance_guard_popup_button_positive), context.getString(R.string.distance_guard_popup_button_negative),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(final DialogInterface dialog, final int which)
							{
								// Validates the action pickup or dropoff
								validateSlideButton(view, true);
							}
						}, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(final DialogInterface dialog, final int which)
							{
								// Cancels validation
								view.reset();
							}
						});
				return;
			}

			// Close enough, so the action is validated at once, with displaysAlert false because
			// no dialog was shown.
			validateSlideButton(view, false);
		}

		/**
		 * Switches the row to loading, then calls onPickUpClicked for a PICKUP reservation and
		 * onDropOffClicked for any other type. displaysAlert is true when the driver went through
		 * a location or distance dialog first.
		 */
		private void validateSlideButton(final SlideButton view, final boolean displaysAlert)
		{
			// Displays loading animation
			showLoading();

			if (mReservation.getType() == JSONPlaceReservation.Type.PICKUP)
				mCallback.onPickUpClicked(ReservationViewHolder.this, mReservation, displaysAlert);
			else
				mCallback.onDropOffClicked(ReservationViewHolder.this, mReservation, displaysAlert);
		}
	}
}
