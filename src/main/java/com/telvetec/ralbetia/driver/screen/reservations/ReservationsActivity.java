/*
 * Hosts the passenger list. It reads two optional string lists from the launching Intent, sets up
 * the toolbar with an up button, and hands both lists to a MyRidersFragment placed in the
 * container. createIntent builds the matching Intent.
 */
package com.telvetec.ralbetia.driver.screen.reservations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.activity.BaseActivity;

import java.util.ArrayList;

public class ReservationsActivity extends BaseActivity {

    @Bind(R.id.container)
    FrameLayout mContainer;

    @Bind(R.id.app_bar)
    Toolbar mToolbar;

    private final String TAG = ReservationsActivity.class.getSimpleName();
    /**
     * createIntent and onCreate both use these keys, so each list is read back under the key it
     * was written with.
     */
    private final static String EXTRA_NEXT_BOOKING_PLACES = "extra_next_bookings_places";
    private final static String EXTRA_CANCELED_RESERVATIONS = "extra_canceled_reservations";


    public static Intent createIntent(Context context, @Nullable ArrayList<String> nextBookingPlaces, @Nullable ArrayList<String> canceledReservations) {
        Intent i = new Intent(context, ReservationsActivity.class);
        Bundle b = new Bundle();
        // A null list is stored as null under its key, so onCreate reads null back and passes it
        // on as it is.
        b.putStringArrayList(EXTRA_NEXT_BOOKING_PLACES, nextBookingPlaces);
        b.putStringArrayList(EXTRA_CANCELED_RESERVATIONS, canceledReservations);
        i.putExtras(b);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard);
        // Must follow setContentView so that the container and toolbar are found, and come before
        // setSupportActionBar, which needs mToolbar.
        ButterKnife.bind(this);

        ArrayList<String> nextBookings = getIntent().getStringArrayListExtra(EXTRA_NEXT_BOOKING_PLACES);
        ArrayList<String> canceledReservations = getIntent().getStringArrayListExtra(EXTRA_CANCELED_RESERVATIONS);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.menu_passengers);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Instantiate fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                MyRidersFragment.Companion.newInstance(nextBookings, canceledReservations)).commit();

    }
}
