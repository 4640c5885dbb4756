/*
 * Backs a list of driver services: each row shows a service's start date and time, its address, a
 * start label and its duration, and tapping a row opens the places screen for that service. The
 * adapter owns a list that callers refill with clearAndNotify followed by addAndNotify. getView
 * reuses recycled rows, keeps a ViewHolder in each row's tag and calls set to fill it. set also
 * stores the service on the date TextView, so the holder's onClick can read back which service the
 * row currently shows.
 */
package com.telvetec.ralbetia.driver.adapter;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.screen.places.PlacesActivity;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONDriverService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.Duration;

public class DriverServiceAdapter extends BaseAdapter {
    private final List<JSONDriverService> mList = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    /**
     * Short-style formats in the default locale, built once and reused by every row's set call.
     */
    private DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private DateFormat mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    private Context mContext;

    public DriverServiceAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void clearAndNotify() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so a refresh must call clearAndNotify first or rows appear
     * twice.
     */
    public void addAndNotify(List<JSONDriverService> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public JSONDriverService getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every row reports itself disabled, so the list's own item-click handling never fires; taps
     * reach the ViewHolder through the listener bound on the cell view instead.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public String getString(int resId, Object... formatArgs) {
        return mContext.getString(resId, formatArgs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached with setTag; otherwise the holder stored earlier is read back from the
        // tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_driver_service, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // set runs on every call, recycled rows included, so each text and the date view's tag are
        // overwritten with this position's service.
        holder.set(getItem(position));

        return convertView;
    }

    /**
     * Non-static inner class so that set can use the enclosing adapter's date formats and its
     * getString helper.
     */
    public class ViewHolder {
        private final String TAG = ViewHolder.class.getSimpleName();
        @Bind(R.id.textView_date)
        public TextView textViewDate;
        @Bind(R.id.textView_address)
        public TextView textViewAddress;
        @Bind(R.id.textView_start)
        public TextView textViewStart;
        @Bind(R.id.textView_duration)
        public TextView textViewDuration;
        @Bind(R.id.textView_ralbetia_number)
        public TextView textViewRalbetiaNumber;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.cell)
        void onClick(View view) {
            //noinspection ConstantConditions
            Context context = view.getContext();
            // The tag holds the service passed to the last set call on this row; after recycling
            // it points to the row's current service.
            JSONDriverService driverService = (JSONDriverService) textViewDate.getTag();
            context.startActivity(PlacesActivity.createIntent(context, driverService.getId()));
        }

        public void set(JSONDriverService jsonDriverService) {
            // format the date string
            final String date = getString(R.string.driver_service_format_date_start_end, mDateFormat.format(jsonDriverService.getStartDate()), mTimeFormat.format(jsonDriverService.getStartDate()));
            textViewDate.setText(date);
            textViewDate.setTag(jsonDriverService);
            // format the address string
            final String description = getString(R.string.driver_service_address, jsonDriverService.getAddress());
            textViewAddress.setText(Html.fromHtml(description));
            // start date splitted
            final String startDate = getString(R.string.driver_service_start, date);
            textViewStart.setText(Html.fromHtml(startDate));
            // duration
            Duration duration = Duration.millis(jsonDriverService.getEndDate().getTime() - jsonDriverService.getStartDate().getTime());
            int hours = (int) duration.getStandardHours();
            int min = (int) duration.minus(hours * DateUtils.HOUR_IN_MILLIS).getStandardMinutes();
            String durationString = getString(R.string.driver_service_format_date_duration_hour, hours);
            // The minute part is appended only when non-zero, so an exact three-hour service shows
            // just the hour string; leftover seconds are dropped by truncation.
            if (min != 0) durationString += " " + getString(R.string.driver_service_format_date_duration_min, min);
            String durationHtml = getString(R.string.driver_service_duration, durationString);
            textViewDuration.setText(Html.fromHtml(durationHtml));
            // ralbetia number
            textViewRalbetiaNumber.setVisibility(View.GONE);
        }
    }
}
