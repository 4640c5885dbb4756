/*
 * Polls the server for the driver's places on a Handler loop driven by responses, not by a fixed
 * timer. start() registers on the EventBus, marks the driver as in service and posts an immediate
 * QUERY_PLACE message; the handler sends the request and posts EventSyncPlaces with the outcome.
 * This class receives that event and, unless paused or stopped, schedules the next query 30 s
 * later. Consecutive failures are counted to decide when to warn the user, and
 * EventDriverServiceEnded clears the stored service state and stops the driver service.
 */
package com.telvetec.ralbetia.driver.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetec.ralbetia.driver.Constants;
import com.telvetec.ralbetia.driver.DriverApp;
import com.telvetec.ralbetia.driver.DriverAppService;
import com.telvetec.ralbetia.driver.event.EventSyncPlaces;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventDriverServiceEnded;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.driver.utility.PlacesHelper;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetSyncDriverPlaces;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.utility.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RoadMapManager {

    private static final String TAG = RoadMapManager.class.getSimpleName();

    public static final long NEXT_PLACES_INTERVAL_MS = 30000;

    private static RoadMapManager ourInstance;

    private Context mContext;
    private final MyHandler mHandler;
    private AppNotificationManager mNotificationManager = AppNotificationManager.getInstance();
    /**
     * Starts true; only resume() clears it, and it gates rescheduling in onEvent.
     */
    private boolean mStopped = true;
    /**
     * Counts REQUEST_FAILED events in a row; only a success resets it, while timeouts and
     * authentication failures leave it unchanged.
     */
    private int mCounterInternetError = 0;

    public static RoadMapManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new RoadMapManager(DriverApp.getAppContext());
        }
        return ourInstance;
    }

    private RoadMapManager(Context context) {
        mContext = context;
        // The handler binds to the Looper of the thread that first calls getInstance.
        mHandler = new MyHandler();
    }

    /**
     * Registers for events and starts querying places right away.
     */
    public void start() {
        EventBus.getDefault().register(this);
        SharedPrefUtils.saveDriverInService(true);
        resume(0);
    }

    public void resume(long delayMillis) {
        mStopped = false;
        // Clearing first keeps at most one query pending, whatever the delay.
        mHandler.removeMessages(MyHandler.QUERY_PLACE);
        if (delayMillis == 0) {
            mHandler.sendEmptyMessage(MyHandler.QUERY_PLACE);
        } else {
            mHandler.sendEmptyMessageDelayed(MyHandler.QUERY_PLACE, delayMillis);
        }
    }

    public void pause() {
        mStopped = true;
        // do not send request for places anymore until resumed.
        mHandler.removeMessages(MyHandler.QUERY_PLACE);
    }

    public void stop() {
        mStopped = true;
        mHandler.removeMessages(MyHandler.QUERY_PLACE);
        // Pairs with the registration in start(); calling stop() without a prior start() leaves
        // nothing to unregister.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventSyncPlaces event) {

        if (event.getState() == EventSyncPlaces.State.REQUEST_SUCCESS) {
            mCounterInternetError = 0;
        }
        if (event.getState() == EventSyncPlaces.State.REQUEST_FAILED) {
            mCounterInternetError++;
            // we show the internet problem after more than 3 failed requests in a row.
            if (mCounterInternetError > Constants.MAX_GET_DRIVER_NEXT_PLACES_ERROR_BEFORE_WARNING) {
                Utils.showToast(mContext, event.getError());
            }
        }

        // Any outcome schedules the next query, including timeouts and authentication failures; a
        // response arriving after pause() or stop() schedules nothing.
        if (!mStopped) {
            // send the request every 30 seconds
            resume(NEXT_PLACES_INTERVAL_MS);
        }
    }

    @Subscribe
    public void onEvent(EventDriverServiceEnded event) {
        SharedPrefUtils.saveDriverInService(false);
        SharedPrefUtils.saveInServiceBusId(-1); // clear the saved bus id.

        // Only the service is stopped here; this manager's own stop() is not called from this
        // handler.
        DriverAppService.doStopService(mContext);
    }

    /**
     * Static handler so it holds no reference to the outer instance.
     */
    public static class MyHandler extends Handler {
        public static final int QUERY_PLACE = 1;

        @Override
        public void dispatchMessage(Message msg) {
            // A query handled now also removes any delayed one, so a direct resume(0) does not
            // later fire a second request.
            removeMessages(QUERY_PLACE); // drop any pending query before handling this one
            if (msg.what == QUERY_PLACE) {
                DLog.v(TAG, "---> QUERY PLACE <---");
                final RalbetiaRestClientCallback callback = new RalbetiaRestClientCallback() {
                    @Override
                    public void onSuccess(@NonNull JSONObject responseJSON, @Nullable JSONPopup popup) {
                        final JSONResponseGetSyncDriverPlaces serverResponse =
                                new JSONResponseGetSyncDriverPlaces(responseJSON);
                        EventBus.getDefault().post(new EventSyncPlaces(EventSyncPlaces.State.REQUEST_SUCCESS,
                                PlacesHelper.getPlaces(serverResponse),
                                PlacesHelper.getCanceledReservations(serverResponse.getCanceledReservations()),
                                serverResponse.getMessage(), null, null));
                    }

                    @Override
                    public void onFailed(RalbetiaRestErrorCode errorCode, String errorMsg, @Nullable JSONError error) {
                        // Timeouts get their own state and do not count toward the failure
                        // warning.
                        if (errorMsg.contains(Constants.ERROR_TIMEOUT)) {
                            DLog.v(TAG, "On timeout in RoadMap");
                            EventBus.getDefault().post(new EventSyncPlaces(EventSyncPlaces.State.REQUEST_TIMEOUT,
                                    null, null, errorMsg, errorMsg, errorCode));
                        } else {
                            EventBus.getDefault().post(new EventSyncPlaces(EventSyncPlaces.State.REQUEST_FAILED,
                                    null, null, errorMsg, errorMsg, errorCode));
                        }
                    }

                    @Override
                    public void onAuthenticationFailed(JSONError jsonError) {
                        EventBus.getDefault().post(new EventSyncPlaces(EventSyncPlaces.State.AUTHENTIFICATION_FAILED,
                                null, null, null, jsonError.toString(), null));
                    }
                };
                // The request runs asynchronously; the EventSyncPlaces it posts reaches onEvent,
                // which schedules the next query.
                RalbetiaRestClientRequest.getDriverSyncDriverPlaces(callback);
            }
        }
    }
}
