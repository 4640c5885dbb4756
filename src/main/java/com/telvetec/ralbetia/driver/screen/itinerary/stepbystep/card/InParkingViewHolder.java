/*
 * Shows a parked-place card with the minutes left before departure and a button to leave. setUI
 * stores the place, fills the address, enables the button only when the place allows leaving, and
 * starts a handler that refreshes the countdown once a minute. A tap on the button switches the
 * card to a spinner and posts a leave request on the default EventBus. The card stays in that
 * state until setUI runs again.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.EventDriverWantToLeaveParking;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class InParkingViewHolder extends PlaceViewHolder {
    @Bind(R.id.textView_time_left)
    TextView mTextViewTimeLeft;
    @Bind(R.id.textView_address)
    TextView mTextViewAddress;
    @Bind(R.id.button_leave_place)
    Button mButtonLeavePlace;
    @Bind(com.padambus.android_driver.Wdw_Now.R.id.progressBar)
    ProgressBar mProgressBar;

    private JSONPlace mPlace;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs this holder.
     */
    private Handler mHandler = new MyHandler(this);

    public InParkingViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public static InParkingViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_in_parking, parent, false);
        return new InParkingViewHolder(view);
    }

    @Override
    public void setUI(JSONPlace place) {
        super.setUI(place);

        mPlace = place;
        // Starts the once-a-minute refresh chain. The message reads mPlace, so mPlace is assigned
        // first.
        mHandler.sendEmptyMessage(MyHandler.TIMER);

        mTextViewAddress.setText(mPlace.getNode().getPosition().getAddress());
        mButtonLeavePlace.setEnabled(mPlace.canLeavePlace());

        showLoading(false);
    }

    private void refreshMinutesLeft() {
        Context context = mTextViewTimeLeft.getContext();
        int count = getMinutesLeft(mPlace.getDepartureTime());
        mTextViewTimeLeft.setText(context.getString(R.string.in_parking_time_left, count));
    }

    private int getMinutesLeft(Date date) {
        Date currentDate = new Date();
        // The float division keeps fractional minutes, and the int cast then truncates toward
        // zero. For example, 90 seconds left gives 1.5, shown as 1. After departure the count
        // turns negative.
        return (int) ((float) ((date.getTime() - currentDate.getTime())) / DateUtils.MINUTE_IN_MILLIS);
    }

    public void showLoading(boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        mButtonLeavePlace.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    @OnClick(R.id.button_leave_place)
    void onClickGo() {
        // The button is hidden until a later setUI calls showLoading(false).
        showLoading(true);
        EventBus.getDefault().post(new EventDriverWantToLeaveParking(mPlace.getId()));
    }

    public static class MyHandler extends Handler {
        private static final int TIMER = 1;

        private final WeakReference<InParkingViewHolder> mWR;

        public MyHandler(InParkingViewHolder holder) {
            mWR = new WeakReference<>(holder);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The weak reference lets the holder be collected. Once it is gone, the message is
            // dropped and the chain stops, because nothing is rescheduled.
            if (mWR.get() == null) {
                return;
            }

            if (msg.what == TIMER) {
                mWR.get().refreshMinutesLeft();
                // Each TIMER message schedules the next one a minute later, which keeps the label
                // current.
                sendEmptyMessageDelayed(MyHandler.TIMER, DateUtils.MINUTE_IN_MILLIS);
            }
        }
    }
}
