/*
 * Shows one paged list of a driver's services for the mode passed in its arguments, loading pages
 * from the REST client and appending them to a DriverServiceAdapter. A pull to refresh, or
 * fetchData from the parent tab, replaces the adapter and requests from offset zero; scrolling
 * onto the loading footer requests the next page, with the current row count as the offset.
 * mLoadingMore keeps one page request in flight at a time, and each callback carries the adapter
 * it was sent for, so a result arriving after a refresh is dropped. showResult then shows the
 * server's message for an empty page, or stamps the sync time and adds or removes the footer by
 * comparing loaded rows with the server's total.
 */
package com.telvetec.ralbetia.driver.screen.services;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.adapter.DriverServiceAdapter;
import com.telvetec.ralbetia.driver.fragment.BaseFragment;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetDriverShifts;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DriverServicesFragment extends BaseFragment {

    private static final String TAG = DriverServicesFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the mode's ordinal; onViewCreated maps it back by
     * position, so the Mode constant order must stay stable for restored fragments.
     */
    private static final String ARGS_MODE = "args-mode";

    @Bind(R.id.listView)
    ListView mListView;
    @Bind(R.id.textView_refresh_date)
    TextView mTextViewRefreshDate;
    @Bind(R.id.textView_empty)
    TextView mTextViewEmpty;
    @Bind(R.id.swipeContainer)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Spinner row attached as the list footer while more pages remain; null when no footer is
     * shown.
     */
    private RelativeLayout mListFooterView;
    private DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private DateFormat mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    /**
     * Most recent parsed page; its getCount is the server's total, compared with the adapter's row
     * count to decide whether more pages exist. Null until the first page arrives.
     */
    private JSONResponseGetDriverShifts mLastPagination;
    /**
     * Created when a load starts, not when data arrives, and replaced on each refresh.
     */
    private DriverServiceAdapter mAdapter;
    private MySwipeRefresh mSwipeRefresh;
    /**
     * Set by loadMore and cleared only by the success or failure handler, so scroll events do not
     * start a second page request while one is pending.
     */
    private boolean mLoadingMore;
    /**
     * Set by a refresh so the next loadMore builds a fresh adapter and restarts at offset zero.
     */
    private boolean mReset;
    private DriverServicesTabFragment.Mode mode;
    /**
     * Records a fetchData call made before the view was bound; onActivityCreated runs it once the
     * swipe layout exists.
     */
    private boolean mRefreshRequested;

    public static DriverServicesFragment newInstance(DriverServicesTabFragment.Mode mode) {
        Bundle args = new Bundle();
        args.putInt(ARGS_MODE, mode.ordinal());

        DriverServicesFragment fragment = new DriverServicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        return inflater.inflate(R.layout.fragment_driver_services, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Recovers the mode from the stored ordinal; with the current constant order, 2 maps to
        // CANCELLED.
        int modeOrdinal = getArguments().getInt(ARGS_MODE);
        mode = DriverServicesTabFragment.Mode.values()[modeOrdinal];

        ButterKnife.bind(this, view);
        initViews();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept in a field because fetchData calls its onRefresh directly as well as through the
        // swipe gesture.
        mSwipeRefresh = new MySwipeRefresh();
        mSwipeRefreshLayout.setOnRefreshListener(mSwipeRefresh);

        // Runs a fetch the parent asked for while the view was missing, now that the layout and
        // listener exist.
        if (mRefreshRequested) {
            mRefreshRequested = false;
            fetchData();
        }

        // If the view is recreated while the adapter is kept, the existing rows are reattached
        // instead of reloaded. Until a first page has come back there is no result to show.
        if(mAdapter != null) {
            mListView.setAdapter(mAdapter);
            if (mLastPagination != null) {
                showResult();
            }
        }
    }

    private void initViews() {
        mListView.setOnScrollListener((new AbsListView.OnScrollListener() {
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                if(mAdapter != null && mLastPagination != null) {
                    DLog.d(TAG, "onScroll lastVisiblePosition: " + view.getLastVisiblePosition()
                            + ", adapter: " + mAdapter.getCount() + " (max: " + mLastPagination.getCount()
                            + "), hasFooter: " + (mListFooterView != null)
                            + ", firstVisibleItem: " + firstVisibleItem
                            + ", visibleItemCount: " + visibleItemCount
                            + ", totalItemCount: " + totalItemCount);

                    if(!mLoadingMore) {
                        // The footer sits at position getCount, so this fires only when the
                        // spinner row scrolls into view: with 20 rows loaded the footer is
                        // position 20. With no footer the last position is getCount minus 1 and
                        // nothing is requested.
                        if (view.getLastVisiblePosition() == mAdapter.getCount()) {
                            DLog.v(TAG, "Bottom reached");
                            // Stops paging once every server row is loaded, for example 45 of 45.
                            if(mAdapter.getCount() != mLastPagination.getCount()) {
                                loadMore();
                            }
                        }
                    }
                }
            }

            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }
        }));
    }

    private void loadMore() {
        mLoadingMore = true;
        // A refresh or the first load swaps in a new empty adapter, which discards loaded rows and
        // makes callbacks of older requests mismatch and be dropped.
        if(mAdapter == null || mReset) {
            DLog.v(TAG, "Create new adapter");
            mReset = false;
            mAdapter = new DriverServiceAdapter(getActivity());
            mListView.setAdapter(mAdapter);
        }
        // The request offset is the number of rows already loaded: 0 after a reset, 20 after one
        // page of 20.
        int skip = mAdapter.getCount();

        DLog.v(TAG, "onRefresh shifts "+mode);
        if(mode == DriverServicesTabFragment.Mode.PAST) {
            // Each callback is built after the adapter swap above, so it captures the adapter this
            // request's rows belong to.
            RalbetiaRestClientRequest.getDriverPastServices(new DriverServiceCallback(this), skip);
        } else if(mode == DriverServicesTabFragment.Mode.NEXT) {
            RalbetiaRestClientRequest.getDriverNextServices(new DriverServiceCallback(this), skip);
        } else if(mode == DriverServicesTabFragment.Mode.CANCELLED) {
            RalbetiaRestClientRequest.getDriverCancelledServices(new DriverServiceCallback(this), skip);
        }
    }

    public void showLoadingPagination(boolean start) {
        if(start) {
            // Keeps at most one footer spinner; a call while one is attached does nothing.
            if (mListView.getFooterViewsCount() != 0)
                return;

            DLog.v(TAG, "show bottom loading");
            mListView.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));

            ProgressBar progressBar = new ProgressBar(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Top margin of 16dp converted to pixels for this screen, e.g. 32 px at density 2.0.
            params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar.setLayoutParams(params);

            AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            mListFooterView = new RelativeLayout(getActivity());
            mListFooterView.setLayoutParams(params2);
            mListFooterView.addView(progressBar);

            mListView.addFooterView(mListFooterView);
        } else {
            DLog.v(TAG, "hide bottom loading");
            // Forgets the footer after removing it so the next start call can attach a new one.
            mListView.removeFooterView(mListFooterView);
            mListFooterView = null;
        }
    }

    // Accessed by parent
    public boolean hasData() {
        // True as soon as a load has started, even before a page arrives, so the parent does not
        // refetch a tab whose first request is pending.
        return mAdapter != null;
    }

    // Accessed by parent
    public void fetchData() {
        // No bound view yet, or it was unbound: the request is remembered and replayed from
        // onActivityCreated.
        if (mSwipeRefreshLayout == null) {
            mRefreshRequested = true;
            return;
        }

        // Posted to the layout's message queue; onRefresh is called directly because
        // setRefreshing(true) only shows the spinner and does not notify the listener.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                mSwipeRefresh.onRefresh();
            }
        });
    }

    private class MySwipeRefresh implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            DLog.v(TAG, "on PULL to refresh for " + mLoadingMore);
            // Forces loadMore to replace the adapter, so a refresh starts at offset zero even
            // while a page request is still pending.
            mReset = true;
            hideError();
            loadMore();
        }
    }

    private void showError(String message) {
        mTextViewEmpty.setText(message);
        mTextViewEmpty.setVisibility(View.VISIBLE);
        // Clears loaded rows so the message does not sit beside stale entries; the adapter object
        // itself is kept.
        if (mAdapter != null) {
            mAdapter.clearAndNotify();
        }
    }

    private void hideError() {
        // INVISIBLE keeps the text view's space in the layout, whereas showResult uses GONE.
        mTextViewEmpty.setVisibility(View.INVISIBLE);
    }

    private void showEmpty(String message) {
        mTextViewEmpty.setText(message);
        mTextViewEmpty.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.clearAndNotify();
        }
    }

    private void showResult() {
        // Only the newest page is checked: an empty page shows the server's message and clears the
        // rows.
        if(mLastPagination.getShifts().isEmpty()) {
            showEmpty(mLastPagination.getMessage());
        } else {
            Date now = new Date();
            String tmp = getString(R.string.common_date_time_indication,
                    mDateFormat.format(now), mTimeFormat.format(now)
            );
            mTextViewRefreshDate.setText(getString(R.string.all_service_places_last_sync, tmp));
            mTextViewEmpty.setVisibility(View.GONE);
            // Keeps the spinner footer while loaded rows differ from the server total, e.g. 40 of
            // 45, and removes it at 45 of 45; onScroll relies on this footer to detect the bottom.
            showLoadingPagination(mAdapter.getCount() != mLastPagination.getCount());
        }
    }

    private void onDriverServiceCallSuccess(JSONObject response) {
        mSwipeRefreshLayout.setRefreshing(false);
        mLastPagination = new JSONResponseGetDriverShifts(response);
        // Appends to the adapter the request was sent for; the callback has already checked it is
        // still the current one.
        mAdapter.addAndNotify(mLastPagination.getShifts());

        showResult();

        // Cleared last, so the next scroll onto the footer may request another page.
        mLoadingMore = false;
    }

    private void onDriverServiceCallFail(String error) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Shows the error text and clears loaded rows, then removes the footer so scrolling cannot
        // page further until a refresh.
        showError(error);
        showLoadingPagination(false);

        mLoadingMore = false;
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive. Results are dropped
     * once the fragment is gone, removing, or its activity is finishing, and when a refresh has
     * replaced the adapter the request was sent for. A tab that the pager has only detached keeps
     * its rows, which show when its view comes back.
     */
    private static class DriverServiceCallback extends RalbetiaDriverRestClientCallback {
        private final WeakReference<DriverServicesFragment> mWR;
        /**
         * Adapter that was current when the request was sent; a later mismatch with the fragment's
         * field means a refresh replaced it.
         */
        private final DriverServiceAdapter mAdapter;

        public DriverServiceCallback(DriverServicesFragment bla) {
            mWR = new WeakReference<>(bla);
            mAdapter = bla.mAdapter;
        }

        @Override
        public void onSuccess(@NonNull JSONObject response) {
            DriverServicesFragment fragment = mWR.get();
            if(fragment == null || fragment.getActivity() == null || fragment.isRemoving()
                    || fragment.getActivity().isFinishing() || fragment.mAdapter != mAdapter) {
                return;
            }

            fragment.onDriverServiceCallSuccess(response);
        }

        @Override
        public void onFailed(final RalbetiaRestErrorCode code, final String error) {
            DriverServicesFragment fragment = mWR.get();
            if(fragment == null || fragment.getActivity() == null || fragment.isRemoving()
                    || fragment.getActivity().isFinishing() || fragment.mAdapter != mAdapter) {
                return;
            }

            fragment.onDriverServiceCallFail(error);
        }
    }
}
