/*
 * Loads the places of one service from the server and lists them. newInstance stores the service
 * id in the arguments, and onViewCreated binds the views and attaches a PlaceAdapter. Each
 * onResume shows the progress bar, hides the list and starts a request. The request callback posts
 * a success or failure event on the default EventBus. The subscriber methods, active only between
 * onResume and onPause, hide the progress bar and then either fill the adapter or show an alert.
 */
package com.telvetec.ralbetia.driver.screen.places;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback;
import com.telvetec.ralbetia.driver.fragment.BaseFragment;
import com.telvetec.ralbetia.driver.screen.places.event.EventPlacesRequestFailed;
import com.telvetec.ralbetia.driver.screen.places.event.EventPlacesRequestSucceeded;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.driver.utility.VerticalSpaceItemDecoration;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONResponseGetServiceDetails;
import com.padambus.android_driver.Wdw_Now.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PlacesFragment extends BaseFragment {

    private static final String ARGS_SERVICE_ID = "args-service-id";

    @Bind(com.telvetec.ralbetia.driver.R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Created in onViewCreated. The success handler writes into it, so it must exist before any
     * response is handled.
     */
    private PlaceAdapter mAdapter;

    public static PlacesFragment newInstance(int serviceId) {
        PlacesFragment fragment = new PlacesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGS_SERVICE_ID, serviceId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.telvetec.ralbetia.driver.R.layout.fragment_places, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Fills mRecyclerView and mProgressBar, and every later use of those fields depends on
        // this call.
        ButterKnife.bind(this, view);

        mAdapter = new PlaceAdapter();

        // A vertical list whose own size does not change with the adapter's contents.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager
                .VERTICAL, false));
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getContext(), 10));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means the subscriber methods below run
        // only while the fragment is resumed.
        EventBus.getDefault().register(this);

        // Each resume, including a return from another screen, starts a fresh request. The
        // progress bar shows and the list stays hidden until an event arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        // Reads the id stored by newInstance, for example -1 when PlacesActivity found none in its
        // Intent.
        RalbetiaRestClientRequest.getDriverServiceDetails(getArguments().getInt(ARGS_SERVICE_ID),
                new RalbetiaDriverRestClientCallback(getActivity()) {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The response is parsed here and handed on through the bus; no views are
                        // touched inside the callback.
                        JSONResponseGetServiceDetails response = new JSONResponseGetServiceDetails(jsonObject);
                        EventBus.getDefault().post(new EventPlacesRequestSucceeded(response));
                    }

                    @Override
                    public void onFailed(RalbetiaRestErrorCode ralbetiaErrorCode, String message) {
                        // Carries both the error code and the message, although the failure
                        // handler below shows only the message.
                        EventBus.getDefault().post(new EventPlacesRequestFailed(ralbetiaErrorCode, message));
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe
    public void onEventRequestSuccess(EventPlacesRequestSucceeded event) {
        mProgressBar.setVisibility(View.GONE);
        // The list becomes visible only on success, and the adapter is refilled with the
        // response's places.
        mRecyclerView.setVisibility(View.VISIBLE);

        mAdapter.setPlaces(event.response.getPlaces());
    }

    @Subscribe
    public void onEventRequestFail(EventPlacesRequestFailed event) {
        mProgressBar.setVisibility(View.GONE);
        // Only the message text reaches the dialog. The list stays hidden, so after a failed load
        // neither the list nor the progress bar is visible.
        AlertHelper.showAlertDialog(getContext(), event.error);
    }

}
