/*
 * Displays one reservation row: the customer name, departure and arrival lines with short-format
 * times and addresses, a colored status label and a call button. The constructor binds the views
 * and sets the tinted dot images. bind then fills the row from a reservation and keeps it, so
 * onClickCall can reach that customer. Two server-side settings from ParametersManager decide
 * whether the call button shows and whether only the first name is displayed.
 */
package com.telvetec.ralbetia.driver.screen.reservations;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.utility.Helper;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONDriverReservationStatus;
import com.telvetec.ralbetia.sdk.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;

import java.text.DateFormat;

class ReservationStatusViewHolder extends RecyclerView.ViewHolder {

    /**
     * Static, so shared by every holder. Each drawable is tinted once, with the context of the
     * first holder built, and later holders reuse the same drawable objects.
     */
    private static Drawable sDotArrival;
    private static Drawable sDotDeparture;

    @Bind(R.id.imageButton_call)
    ImageButton mImageButton;

    @Bind(com.padambus.android_driver.Wdw_Now.R.id.textView_name)
    TextView mTextViewName;
    @Bind(R.id.line1)
    TextView mTextViewDeparture;
    @Bind(R.id.line2)
    TextView mTextViewArrival;
    @Bind(R.id.textView_status)
    TextView mTextViewStatus;

    @Bind(R.id.dot_departure)
    ImageView mImageViewDotDeparture;
    @Bind(R.id.dot_arrival)
    ImageView mImageViewDotArrival;

    private JSONDriverReservationStatus mReservation;


    /**
     * Formats times in the default locale's short style, for example 3:30 PM in a US locale.
     */
    private DateFormat mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT);

    public ReservationStatusViewHolder(View itemView) {
        super(itemView);
        // Must run before tintDrawables, which writes into the bound dot image views.
        ButterKnife.bind(this, itemView);

        // tint departure and arrival icons
        tintDrawables(itemView.getContext());
    }

    private void tintDrawables(Context context) {
        if (sDotArrival == null)
            sDotArrival = ViewUtils.tint(context, R.drawable.dot_arrival, R.color.appThemeDropOff);

        if (sDotDeparture == null)
            sDotDeparture = ViewUtils.tint(context, R.drawable.dot_departure, R.color.appThemePickUp);

        mImageViewDotDeparture.setImageDrawable(sDotDeparture);
        mImageViewDotArrival.setImageDrawable(sDotArrival);
    }

    /**
     * Formats the string resource through the row's context. bind uses it to put time and address
     * into a resource's placeholders.
     */
    public String getString(@StringRes int res, Object... args) {
        return itemView.getContext().getString(res, args);
    }

    public int getColor(@ColorRes int res) {
        return ContextCompat.getColor(itemView.getContext(), res);
    }

    public void bind(JSONDriverReservationStatus reservation) {

        // Read again on every bind, so a recycled row picks up the current setting.
        mImageButton.setVisibility(ParametersManager.INSTANCE.getServerParameters().getAppFeatures()
                .getCallCustomer().isEnable() ? View.VISIBLE : View.GONE);

        // Kept for onClickCall. A click before the first bind would find it null.
        mReservation = reservation;

        // When the private last name setting is on, only the first name is shown; otherwise
        // getName supplies the full name.
        boolean onlyFirstName = ParametersManager.INSTANCE.getServerParameters()
                .getUserSettings()
                .getPrivateLastName()
                .isEnable();

        mTextViewName.setText(onlyFirstName ?
                reservation.getCustomer().getFirstName() :
                reservation.getCustomer().getName());

        // build departure
        String departure = getString(R.string.passenger_list_departure,
                mTimeFormatShort.format(reservation.getPickUpTime()),
                reservation.getPickUpAddress());
        // The formatted string is parsed as HTML, so markup in the resource shows as styled text.
        mTextViewDeparture.setText(Html.fromHtml(departure));


        // build arrival
        String arrival = getString(R.string.passenger_list_arrival,
                mTimeFormatShort.format(reservation.getDropOffTime()),
                reservation.getDropOffAddress());
        // Built the same way as the departure line, but from the drop-off time and address.
        mTextViewArrival.setText(Html.fromHtml(arrival));

        // set passenger status
        setStatus(reservation);
    }

    @OnClick(R.id.imageButton_call)
    public void onClickCall(ImageButton view) {
        // Uses the reservation from the latest bind, so a recycled holder calls the customer it
        // currently shows.
        Helper.callCustomer(view.getContext(), mReservation.getCustomer().getName(),
                mReservation.getCustomer().getPhoneNumber());
    }

    /**
     * Set the status of this passenger
     */
    public void setStatus(JSONDriverReservationStatus reservation) {

        // A passenger status outside the four cases below leaves an empty label with color 0,
        // which is a fully transparent background. A null status makes the switch throw
        // NullPointerException.
        String status = "";
        int color = 0;

        switch (reservation.getPassengerStatus()) {
            case INITIAL:
                status = getString(R.string.passenger_status_initial);
                color = getColor(R.color.passenger_status_initial);
                break;
            case ONBOARD:
                status = getString(R.string.passenger_status_picked_up);
                color = getColor(R.color.passenger_status_picked_up);
                break;
            case DROPPED_OFF:
                status = getString(R.string.passenger_status_dropped_off);
                color = getColor(R.color.passenger_status_dropped_off);
                break;
            // A cancelled passenger's wording comes from the reservation status, not the passenger
            // status. For example, CHANGED_BY_USER gives the changed-by-user text on the cancelled
            // color.
            case CANCELLED:
                status = getReservationStatusWording(reservation.getStatus());
                color = getColor(R.color.passenger_status_cancelled);
                break;
        }

        // set color and name status
        mTextViewStatus.setBackgroundColor(color);
        mTextViewStatus.setText(status);
    }

    private String getReservationStatusWording(JSONDriverReservationStatus.Status reservationStatus) {

        String status;
        switch (reservationStatus) {
            case CANCELED_BY_USER:
                status = getString(R.string.passenger_status_cancelled_by_user);
                break;
            case CANCELED_BY_DRIVER:
                status = getString(R.string.passenger_status_cancelled_by_driver);
                break;
            case CANCELED_BY_SYSTEM:
                status = getString(R.string.passenger_status_cancelled_by_system);
                break;
            case CANCELED_BY_ADMIN:
                status = getString(R.string.reservation_status_cancelled_by_admin);
                break;
            case CHANGED_BY_ADMIN:
                status = getString(R.string.reservation_status_changed_by_admin);
                break;
            case CHANGED_BY_USER:
                status = getString(R.string.reservation_status_changed_by_user);
                break;
            // Any other reservation status falls back to the cancelled-by-system wording, so the
            // method always returns some text.
            default:
                status = getString(R.string.passenger_status_cancelled_by_system);
                break;
        }

        return status;
    }
}
