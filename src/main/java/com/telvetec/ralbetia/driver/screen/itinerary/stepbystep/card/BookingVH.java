/*
 * Builds and fills one reservation row for a place in the step-by-step itinerary. The constructor
 * inflates the row without attaching it, binds its views, links the checkbox to the row's selected
 * state, and stores the customer's name and phone for the call button. bind then fills the name,
 * the type-specific controls, the customer group and the custom fields from the reservation and
 * the server parameters. Pickup rows get a checkbox, an optional call button, the price when
 * unpaid, and, when several seats are booked and passenger removal is enabled, a dialog that
 * lowers the seat count and writes it back into the reservation. Dropoff rows hide the checkbox
 * and the call button and offer no seat change.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.objects.PlaceReservation;
import com.telvetec.ralbetia.driver.utility.Helper;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;
import com.telvetec.ralbetia.sdk.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;

import io.ralbetia.models.backend.parameters.modules.customfields.PCustomerBookingCustomField;

import java.util.List;

public class BookingVH {
    //****************************************
    // Statics
    //****************************************

    private static final String TAG = "BookingVH";

    //****************************************
    // Fields
    //****************************************

    private String callName;
    /**
     * Captured once in the constructor and used only by onClickCall.
     */
    private String phoneNumber;

    @SuppressWarnings("all")
    @Bind(R.id.cell_reservation)
    ConstraintLayout mCell;
    @Bind(R.id.checkBox)
    CheckBox mCheckBox;
    @Bind(R.id.imageButton_call)
    ImageButton mImageButtonCall;
    @Bind(R.id.textView_name)
    TextView mTextViewName;
    @Bind(R.id.button_passengers)
    Button mButtonPassengers;
    @Bind(R.id.textView_new_customer)
    TextView mTextViewFreshCustomer;
    @Bind(R.id.textView_customer_group)
    TextView mTextViewCustomerGroup;
    @Bind(R.id.textView_price)
    TextView mTextViewPrice;
    @Bind(R.id.imageView_isAccess)
    ImageView mImageViewAccess;
    @Bind(R.id.block_tag)
    ViewGroup mBlockCustomFields;
    private View mView;
    /**
     * Both tinted arrow icons are static: they are created lazily with the first row's context and
     * then shared by every BookingVH.
     */
    private static Drawable sPickupIcon;
    private static Drawable sDropoffIcon;
    //****************************************
    // Constructor
    //****************************************

    BookingVH(LayoutInflater layoutInflater,
              LinearLayout container,
              PlaceReservation reservation) {
        // attachToRoot is false, so the container only supplies layout parameters and the caller
        // must add getView() itself.
        mView = layoutInflater.inflate(R.layout.cell_reservation_new, container, false);
        // Must run before any field access, because the annotated view fields stay null until this
        // binding.
        ButterKnife.bind(this, mView);

        // Mirrors the checkbox into the cell's selected state, so both setCheckBox and taps on the
        // row update how the row looks when selected.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mCell.setSelected(checked);
            }
        });// force checkbox binding in setSelected to cell
        Context context = container.getContext();
        callName = reservation.getCustomer().getName();
        phoneNumber = reservation.getCustomer().getPhoneNumber();
        bind(context, reservation);
    }

    //****************************************
    // Methods
    //****************************************

    @OnClick(R.id.imageButton_call)
    public void onClickCall(View v) {
        Helper.callCustomer(v.getContext(), callName, phoneNumber);
    }

    private void bind(Context context, PlaceReservation reservation) {
        // Price and access icon start hidden and are shown only by setType in the cases that need
        // them, so a dropoff row never shows a price.
        mImageViewAccess.setVisibility(View.GONE);
        mTextViewPrice.setVisibility(View.GONE) ;

        // Shows only the first name when the private-last-name setting is enabled; otherwise it
        // shows getName.
        mTextViewName.setText(ParametersManager.INSTANCE.getServerParameters().getUserSettings().getPrivateLastName().isEnable() ? reservation.getCustomer().getFirstName() : reservation.getCustomer().getName());
        setType(context, reservation);
        setCustomerGroup(reservation.getCustomer().getPricingGroup());
        setCustomField(context, reservation.getCustomer().getCustomFields());
    }

    private void setType(Context context, PlaceReservation reservation) {
        switch (reservation.getPlaceType()) {
            case PICKUP:
                mTextViewFreshCustomer.setVisibility(reservation.isNewCustomer() ? View.VISIBLE : View.GONE);
                mImageButtonCall.setVisibility(!ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getCallCustomer().isEnable() ? View.GONE : View.VISIBLE);
                setPassengerNumberLabel(context,reservation);
                showPrice(reservation.getHasPaid(), reservation.getPrice());
                // The access icon can appear only when the territory has the access extra, that
                // extra is enabled, and the reservation carries access data; otherwise it stays
                // hidden from bind.
                if(ParametersManager.INSTANCE.getCurrentTerritoryParams().getExtras().getAccess() != null  &&  ParametersManager.INSTANCE.getCurrentTerritoryParams().getExtras().getAccess().isEnable()  && reservation.getAccess() != null  ){
                    setAccessLabel(reservation.getAccess().getIsAccess());
                }
                // A tap anywhere on a pickup row toggles the checkbox, and the checkbox listener
                // then updates the cell's selected state.
                mCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCell.setSelected(mCell.isSelected());
                        mCheckBox.setChecked(!mCheckBox.isChecked());
                    }
                });
                break;
            case DROPOFF:
                mTextViewFreshCustomer.setVisibility(reservation.isNewCustomer() ? View.VISIBLE : View.GONE);
                // Dropoff rows cannot be checked or called, and they get no row click listener.
                mCheckBox.setVisibility(View.GONE);
                mImageButtonCall.setVisibility(View.GONE);
                setPassengerNumberLabel(context,reservation);
                if(ParametersManager.INSTANCE.getCurrentTerritoryParams().getExtras().getAccess() != null  &&  ParametersManager.INSTANCE.getCurrentTerritoryParams().getExtras().getAccess().isEnable()  && reservation.getAccess() != null  ){
                    setAccessLabel(reservation.getAccess().getIsAccess());
                }
                break;
        }
    }

    private void showPrice(boolean hasPaid, float price){
        // The price text is set even when the ride is paid; only its visibility depends on
        // payment.
        mTextViewPrice.setVisibility(hasPaid ? View.GONE : View.VISIBLE) ;
        mTextViewPrice.setText(Helper.formatPrice(price));
    }

    private void setAccessLabel(boolean isAccess) {
        mImageViewAccess.setVisibility(isAccess ? View.VISIBLE : View.GONE) ;
    }

    /**
     * Set the number of passengers label
     */
    private void setPassengerNumberLabel(Context context,PlaceReservation reservation) {
        mButtonPassengers.setText(String.valueOf(reservation.getRequestedSeats()));

        if (sPickupIcon == null) sPickupIcon = ViewUtils.tint(context, R.drawable.ic_arrow_up, android.R.color.white);

        if (sDropoffIcon == null) sDropoffIcon = ViewUtils.tint(context, R.drawable.ic_arrow_down, android.R.color.white);

        mButtonPassengers.setActivated(reservation.getPlaceType() == JSONPlaceReservation.Type.DROPOFF);
        // Converts 5dp to pixels for the current screen; at density 2.0 that is 10 pixels.
        mButtonPassengers.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()));

        // Only pickups can change their seat count; dropoffs go straight to the disabled path.
        if (reservation.getPlaceType() == JSONPlaceReservation.Type.PICKUP) {
            mButtonPassengers.setCompoundDrawablesWithIntrinsicBounds(null, null, sPickupIcon, null);
            refreshPassengerNumber(context,reservation);
        } else {
            mButtonPassengers.setCompoundDrawablesWithIntrinsicBounds(null, null, sDropoffIcon, null);
            disableModifyPassengerNumber(context);
        }
    }

    private void setCustomerGroup(@Nullable String customerGroup) {
        if (customerGroup != null) {
            mTextViewCustomerGroup.setVisibility(View.VISIBLE);
            mTextViewCustomerGroup.setText(customerGroup);
        } else {
            mTextViewCustomerGroup.setVisibility(View.GONE);
        }
    }

    private void setCustomField(Context context , @Nullable List<PCustomerBookingCustomField> customFields) {
        if (customFields != null) {
            // Any non-null list, including an empty one, shows the block; CustomFieldsView fills
            // it, and the instance itself is not kept.
            mBlockCustomFields.setVisibility(View.VISIBLE);
            new CustomFieldsView(context , mBlockCustomFields , customFields);
        } else {
            mBlockCustomFields.setVisibility(View.GONE);
        }
    }

    private void refreshPassengerNumber(Context context,PlaceReservation reservation) {
        // The dialog is offered only when more than one seat is booked and removal is enabled.
        // With 3 seats it opens; with 1 seat the row takes the disabled path, since the count
        // cannot drop below one.
        if (reservation.getRequestedSeats() > 1 && ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getRemovePassenger().isEnable()) {
                manageOnClickModifyPassengerNumber(context, reservation);
        } else {
            disableModifyPassengerNumber(context);
        }
    }

    private void disableModifyPassengerNumber(Context context) {
        // With removal enabled, a tap shows a message instead of the dialog, and this replaces the
        // dialog listener once the count reaches one. With removal disabled, no listener is
        // installed here.
        if (ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getRemovePassenger().isEnable()){
        mButtonPassengers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, R.string.disable_remove_passenger_message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    }

    private void manageOnClickModifyPassengerNumber(final Context context,final PlaceReservation reservation){
        mButtonPassengers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyPassengerDialog(context,reservation);
            }
        });
    }
    private void showModifyPassengerDialog(Context context, PlaceReservation reservation) {
        // show() runs before initDialogView because an AlertDialog returns its buttons and its
        // content views only after it is shown. The builder is given null listeners so that the
        // buttons exist; initAcceptButton and initCancelButton then replace those listeners.
        initDialogView(context,new AlertDialog.Builder(context)
                .setView(R.layout.dialog_modify_number)
                .setPositiveButton(R.string.edit_button, null)
                .setNegativeButton(R.string.cancel_button, null)
                .show(),reservation);
    }

    private void initAcceptButton(final Context context, final AlertDialog dialog, final PlaceReservation reservation, final TextView textViewPassengerNumber) {
        Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setTextColor(getView().getResources().getColor(R.color.appThemePrimary));
        // Replacing the button's own listener means the dialog no longer dismisses itself, so both
        // handlers call dismiss explicitly.
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view only holds numbers written from the add and remove handlers'
                // counter, so it parses back to the chosen count, which becomes the booked seat
                // count.
                reservation.setRequestedSeats(Integer.parseInt(textViewPassengerNumber.getText().toString()));
                mButtonPassengers.setText(String.valueOf(reservation.getRequestedSeats()));
                // Re-evaluates the row with the new count, so lowering it to 1 swaps the dialog
                // listener for the disabled message.
                refreshPassengerNumber(context,reservation);
                dialog.dismiss();
            }
        });
    }

    private void initCancelButton(final AlertDialog dialog) {
        Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonNegative.setTextColor(getView().getResources().getColor(R.color.appThemePrimary));
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void initDialogView(Context context, final AlertDialog dialog, final PlaceReservation reservation) {
        ImageView imageViewAdd = dialog.findViewById(R.id.imageView_add);
        ImageView imageViewRemove = dialog.findViewById(R.id.imageView_remove);
        TextView textViewPassengerNumber = dialog.findViewById(R.id.textView_number);
        TextView textViewModifyPassengerNumber = dialog.findViewById(R.id.textView_title);
        textViewPassengerNumber.setText(String.valueOf(reservation.getRequestedSeats()));
        textViewModifyPassengerNumber.setText(R.string.dialog_remove_passenger_title);

        initAcceptButton(context, dialog, reservation, textViewPassengerNumber);
        initCancelButton(dialog);
        manageClickActions(imageViewAdd, imageViewRemove, textViewPassengerNumber, reservation);
    }

    private void manageClickActions(final ImageView imageButtonAdd,final ImageView imageButtonRemove,final TextView textViewPassengerNumber, final PlaceReservation reservation){

        // A one-element array lets both anonymous click handlers share and change the current
        // count.
        final int[] passengerNumber = {reservation.getRequestedSeats()};
        // The booked seat count is passed as the upper bound: the dialog can lower the count and
        // raise it again, but never above what was booked.
        manageModifyAddPassenger(textViewPassengerNumber,imageButtonAdd,imageButtonRemove,reservation.getRequestedSeats(), passengerNumber);
        manageModifyRemovePassenger(textViewPassengerNumber,imageButtonRemove,imageButtonAdd, passengerNumber);

        // The counter was just set to the booked seats, so at setup add starts disabled and remove
        // enabled. For example, with 4 seats the dialog opens at 4 and only remove is usable.
        if (passengerNumber[0] == reservation.getRequestedSeats()) {
            disableButton(imageButtonAdd);
            enableButton(imageButtonRemove);
        }
    }

    private void manageModifyAddPassenger(final TextView textViewPassengerNumber, final ImageView addButton,
                                          final ImageView removeButton, final int passengerNumber, final int[] passenger) {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passenger[0]++;
                // Reaching the booked count again disables add; remove is enabled again in the
                // same step.
                if (passenger[0] == passengerNumber) {
                    disableButton(addButton);
                    enableButton(removeButton);
                }
                textViewPassengerNumber.setText(String.valueOf(passenger[0]));
            }
        });
    }

    private void manageModifyRemovePassenger(final TextView textViewPassengerNumber,final ImageView removeButton,
                                             final ImageView addButton,final int[] passenger) {
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every removal enables add again, and reaching 1 disables remove, so with 4
                // booked the count stays between 1 and 4.
                passenger[0]--;
                enableButton(addButton);
                if (passenger[0] == 1) {
                    disableButton(removeButton);
                }
                textViewPassengerNumber.setText(String.valueOf(passenger[0]));
            }
        });
    }

    private void disableButton(ImageView imageView){
        // Disabled buttons are dimmed to 0.2 alpha and stop being clickable; enabled ones use 0.6
        // alpha.
        imageView.setAlpha(0.2f);
        imageView.setClickable(false);
    }

    private void enableButton(ImageView imageView){
        imageView.setAlpha(0.6f);
        imageView.setClickable(true);
    }

    public View getView() {
        return mView;
    }

    public void setCheckBox(boolean checked) {
        // Changing the check state fires the checkbox listener, so the cell's selected state
        // follows it.
        mCheckBox.setChecked(checked);
    }

    //****************************************
    // Methods - Public
    //****************************************

    public void disableCell() {
        // Disables the row and its checkbox, so neither reacts to taps.
        mCell.setEnabled(false);
        mCheckBox.setEnabled(false);
    }
}
