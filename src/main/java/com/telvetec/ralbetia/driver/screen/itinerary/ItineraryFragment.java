/*
 * Hosts the driver's itinerary in a child container and decides which screen fills it. On each
 * start, a persisted in-service flag selects the step-by-step screen; otherwise the start-service
 * screen is shown. Before step-by-step can appear, location must be enabled and at least one
 * location permission granted. A missing permission triggers a request whose result is stored in a
 * flag and acted on at the next onResume. The location-settings dialog is kept in a field, so only
 * one is shown at a time and it is dismissed on stop.
 */
package com.telvetec.ralbetia.driver.screen.itinerary;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.DriverAppService;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.fragment.BaseFragment;
import com.telvetec.ralbetia.driver.screen.itinerary.startservice.ItineraryStartServiceFragment;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.ItineraryStepByStepFragment;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;

public class ItineraryFragment extends BaseFragment {
    private static final String TAG = ItineraryFragment.class.getSimpleName();
    /**
     * Marks this fragment's own permission request, so onRequestPermissionsResult can pass every
     * other code on to BaseFragment.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    /**
     * Set by the permission result and consumed, then cleared, in onResume.
     */
    private boolean mReturningWithPermissionsResult;
    /**
     * Non-null while a turn-on-location dialog from this fragment is showing; cleared in onStop.
     */
    private AlertDialog mAlertDialogTurnOnLocation;

    public static ItineraryFragment newInstance() {
        return new ItineraryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_itinerary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    /**
     * This runs on every start, including a return from the background. replace is used below, so
     * child screens do not pile up.
     */
    @Override
    public void onStart() {
        super.onStart();

        // If we're already rolling, then just show the step by step.
        if (SharedPrefUtils.isDriverInService()) {
            DLog.v(TAG, "Driver was in service (shared pref) -> show itinerary stepbystep.");
            showItineraryStepByStep();
        } else {
            showItineraryInitial();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a permission is granted, the step-by-step flow is retried here instead of in the
        // result callback, once the fragment is resumed again.
        if (mReturningWithPermissionsResult) {
            showItineraryStepByStep();
        }
        // Cleared whether or not it was set, so a single grant leads to exactly one retry.
        mReturningWithPermissionsResult = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the visible screen. Nulling the field
        // lets showItineraryStepByStep open a fresh dialog the next time location is found off.
        if (mAlertDialogTurnOnLocation != null) {
            mAlertDialogTurnOnLocation.dismiss();
            mAlertDialogTurnOnLocation = null;
        }
    }

    // =================================================================================================================
    // OVERRIDE BaseFragment

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Retried only when fine or coarse location was granted, so a denial is not asked again.
            for (int grantResult : grantResults) {
                // The results are ORed together. For example, [DENIED, GRANTED] sets the flag to
                // true. An empty array, as when the request is interrupted, leaves the flag
                // unchanged.
                mReturningWithPermissionsResult |= grantResult == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // =================================================================================================================
    // PUBLIC

    public void showItineraryStepByStep() {
        // The checks run in order: location service first, then permission, then start. While
        // location is off, nothing else happens until this method is called again.
        if (!Utils.isLocationEnabled(getContext())) {
            // The null check stops repeated calls from stacking several dialogs.
            if (mAlertDialogTurnOnLocation == null) {
                mAlertDialogTurnOnLocation = AlertHelper.showAlertEnableLocation(getContext(), false);
            }
        } else if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // This branch is reached only when both fine and coarse are denied; holding either one
            // is enough to go on to the start branch.
            requestPermissions(
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_PERMISSIONS);
        } else {
            // The background service is started before the child screen is swapped in.
            DriverAppService.doStartService(getActivity());
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ItineraryStepByStepFragment.newInstance())
                    .commit();
        }
    }

    public void showItineraryInitial() {
        // replace removes whatever child is currently in the container, including a step-by-step
        // screen.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, ItineraryStartServiceFragment.newInstance())
                .commit();
    }
}
