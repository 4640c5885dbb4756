/*
 * Shows the driver's screen before a service begins. On each resume it greets the driver, shows a
 * spinner and hides the start button, then asks the server for the current driver service. The
 * answer decides what follows: no service shows the server's message and the start button; a ready
 * service tells the host through Callback straight away; any other service shows its date, hours,
 * address and bus plate along with the start button. Pressing start checks that location is on,
 * starts the service on the server and, on success, also reports through Callback. The host must
 * implement Callback, because onAttach casts the context to it.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.startservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvetec.ralbetia.driver.Driver;
import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.fragment.BaseFragment;
import com.telvetec.ralbetia.driver.manager.AppLocationManager;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONDriverService;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONResponseGetCurrentDriverService;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONBusProfile;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.text.DateFormat;

import org.json.JSONObject;

public class ItineraryStartServiceFragment extends BaseFragment {
    private static final String TAG = ItineraryStartServiceFragment.class.getSimpleName();

    @Bind(R.id.imageView_profile_picture)
    CircleImageView mImageViewProfilePicture;
    @Bind(R.id.textView_welcome)
    TextView mTextViewWelcome;
    @Bind(R.id.block_next_place)
    RelativeLayout mBlockNextPlace;
    @Bind(R.id.textView_date)
    TextView mTextViewDate;
    @Bind(R.id.textView_hour)
    TextView mTextViewHour;
    @Bind(R.id.textView_address)
    TextView mTextViewAddress;
    @Bind(com.padambus.android_driver.Wdw_Now.R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.textView_api_message)
    TextView mTextViewApiMessage;
    @Bind(R.id.textView_next_service)
    TextView mTextViewNextService;
    @Bind(R.id.button_start_service)
    Button mButtonStartService;
    @Bind(R.id.textView_bus_plate_info)
    TextView mTextViewBusPlateInfo;

    /**
     * Short time and medium date formats, fixed to the default locale at the time the fragment is
     * constructed.
     */
    private DateFormat mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    private DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * Set in onAttach from the host context. Both paths that report a started service call it.
     */
    private Callback mCallback;

    public interface Callback {
        void onDriverServiceStarted();
    }

    public static ItineraryStartServiceFragment newInstance() {
        return new ItineraryStartServiceFragment();
    }

    // =================================================================================================================
    // LIFECYCLE

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement Callback.
        mCallback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_itinerary_start_service, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding comes before tinting, because tinting writes into the bound image view.
        ButterKnife.bind(this, view);

        tintDrawables();
    }

    private void tintDrawables() {
        // The bundled default picture is decoded and tinted with the theme's primary color every
        // time the view is created; no user photo is loaded here.
        Bitmap defaultProfilePicture = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile_picture);
        mImageViewProfilePicture.setImageBitmap(ViewUtils.tint(getContext(), defaultProfilePicture, R.color.appThemePrimary));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen fetches the service again. The start
        // button stays hidden until a response arrives, so it cannot be pressed while the state is
        // unknown.
        mTextViewWelcome.setText(getString(R.string.itinerary_start_welcome, Driver.getCurrentUser().getName()));
        showProgressBar();
        mButtonStartService.setVisibility(View.GONE);
        // The callback goes through canContinue before touching the fragment, so a response that
        // arrives after the fragment has left is ignored.
        RalbetiaRestClientRequest.getCurrentDriverService(new CurrentDriverServiceCallback(this));
    }

    // =================================================================================================================
    // CALLBACK

    @OnClick(R.id.button_start_service)
    public void onClickStartService() {
        Context context = getContext();
        // With location off, only the alert is shown and no request is sent.
        if (!Utils.isLocationEnabled(context)) {
            AlertHelper.showAlertEnableLocation(context, true);
        } else {
            // The loading dialog is shown before the request. Both outcomes dismiss it, but only
            // while the fragment is still added.
            final ProgressDialog loading = AlertHelper.showLoading(context);
            RalbetiaRestClientRequest.startDriverService(new RalbetiaDriverRestClientCallback(getActivity()) {
                @Override
                public void onSuccess(JSONObject response) {
                    if (ItineraryStartServiceFragment.this.isAdded()) {
                        loading.dismiss();
                    }
                    mCallback.onDriverServiceStarted();
                }

                @Override
                public void onFailed(RalbetiaRestErrorCode errorCode, String errorMessage) {
                    if (ItineraryStartServiceFragment.this.isAdded()) {
                        loading.dismiss();
                    }
                    // The server's error text is shown in a dialog. The start button was visible
                    // for this click and stays visible, so the driver can retry.
                    AlertUtils.showAlertDialog(ItineraryStartServiceFragment.this.getActivity(), errorMessage);
                }
            });
        }
    }

    // =================================================================================================================
    // PRIVATE

    private void showEmptyNextPlace(String text) {
        // The message is shown exactly as it came in the response.
        mTextViewApiMessage.setVisibility(View.VISIBLE);
        mTextViewApiMessage.setText(text);
    }

    private void hideEmptyNextPlace() {
        mTextViewApiMessage.setVisibility(View.GONE);
    }

    /**
     * With a null service, the block and heading still show, but the three text views become
     * INVISIBLE and keep their space, so the layout does not shift.
     */
    public void showNextPlaceBlock(JSONDriverService driverService) {
        mTextViewNextService.setVisibility(View.VISIBLE);
        mBlockNextPlace.setVisibility(View.VISIBLE);
        mTextViewHour.setVisibility(driverService != null ? View.VISIBLE : View.INVISIBLE);
        mTextViewDate.setVisibility(driverService != null ? View.VISIBLE : View.INVISIBLE);
        mTextViewAddress.setVisibility(driverService != null ? View.VISIBLE : View.INVISIBLE);
        initNextServiceView(driverService);
    }

    private void initNextServiceView(JSONDriverService driverService) {
        if (driverService != null) {
            // The start date feeds both the date line and the first time in the hour line. The
            // hour line puts the start and end times into the itinerary_start_hour format.
            mTextViewDate.setText(mDateFormat.format(driverService.getStartDate()));
            mTextViewHour.setText(getString(R.string.itinerary_start_hour, mTimeFormat.format(driverService.getStartDate()),
                    mTimeFormat.format(driverService.getEndDate())));
            mTextViewAddress.setText(getString(R.string.itinerary_start_address, driverService.getAddress()));
            // Plate visibility changes only through this call, so with a null service the plate
            // view keeps its previous state.
            manageBusPlateInfo(driverService.getBus());
        }
    }

    private void manageBusPlateInfo(@Nullable JSONBusProfile busProfile) {
        // A missing bus sets the plate to GONE, which, unlike the INVISIBLE fields above, frees
        // its space.
        if (busProfile != null) {
            mTextViewBusPlateInfo.setVisibility(View.VISIBLE);
            mTextViewBusPlateInfo.setText(busProfile.getPlate());
        }
        else {
            mTextViewBusPlateInfo.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the layout positions steady when the block comes back.
     */
    public void hideNextPlaceBlock() {
        mTextViewNextService.setVisibility(View.INVISIBLE);
        mBlockNextPlace.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the screen to its loading state. The start button is left to the caller; onResume
     * hides it.
     */
    public void showProgressBar() {
        mBlockNextPlace.setVisibility(View.INVISIBLE);
        mTextViewNextService.setVisibility(View.INVISIBLE);
        mTextViewApiMessage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    private void onCurrentDriverServiceCallSuccess(JSONObject response) {
        // The spinner is hidden first, whichever of the three branches follows.
        hideProgressBar();

        JSONResponseGetCurrentDriverService driverServiceResponse = new JSONResponseGetCurrentDriverService(response);
        JSONDriverService driverService = driverServiceResponse.getCurrentDriverService();
        // No current service: the button and the server's message are shown, and the next-place
        // block stays hidden.
        if (driverService == null) {
            mButtonStartService.setVisibility(View.VISIBLE);
            hideNextPlaceBlock();
            showEmptyNextPlace(driverServiceResponse.getMessage());
        } else if (driverService.isDriverServiceReady()) {
            // A ready service is reported straight away. The start button stays hidden, as
            // onResume left it.
            mCallback.onDriverServiceStarted();
        } else {
            // The bus id, if a bus is assigned, is handed to the location manager before the
            // driver presses start.
            if (driverService.getBus() != null) {
                AppLocationManager.getInstance().setBusId(driverService.getBus().getId());
            }
            // Not ready yet: the service details are shown and any earlier API message is hidden.
            mButtonStartService.setVisibility(View.VISIBLE);
            showNextPlaceBlock(driverService);
            hideEmptyNextPlace();
        }
    }

    /**
     * On failure, the start button is shown so the driver can still try. No message is shown, and
     * the block stays hidden from showProgressBar.
     */
    private void onCurrentDriverServiceCallFail() {
        hideProgressBar();
        mButtonStartService.setVisibility(View.VISIBLE);
    }

    // =================================================================================================================
    // INNER CLASS

    private class CurrentDriverServiceCallback extends RalbetiaDriverRestClientCallback {
        /**
         * The request result reaches the fragment only through this reference, which get() can
         * return as null.
         */
        private final WeakReference<ItineraryStartServiceFragment> mWR;

        public CurrentDriverServiceCallback(ItineraryStartServiceFragment fragment) {
            mWR = new WeakReference<>(fragment);
        }

        /**
         * All five conditions must hold: the fragment is reachable, it has an activity, that
         * activity is not finishing, and the fragment is neither being removed nor detached.
         * Otherwise, updating views could touch a screen that is being torn down.
         */
        boolean canContinue(Fragment fragment) {
            return fragment != null
                    && fragment.getActivity() != null
                    && !fragment.getActivity().isFinishing()
                    && !fragment.isRemoving()
                    && fragment.isAdded();
        }

        @Override
        public void onSuccess(JSONObject response) {
            ItineraryStartServiceFragment fragment = mWR.get();
            // Returning here leaves the screen unchanged; the spinner set in onResume is not
            // cleared.
            if (!canContinue(fragment)) {
                return;
            }
            fragment.onCurrentDriverServiceCallSuccess(response);
        }

        @Override
        public void onFailed(RalbetiaRestErrorCode errorCode, String errorMessage) {
            ItineraryStartServiceFragment fragment = mWR.get();
            if (!canContinue(fragment)) {
                return;
            }
            fragment.onCurrentDriverServiceCallFail();
        }
    }
}
