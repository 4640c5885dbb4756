/*
 * Supplies the single card at the top of the step-by-step itinerary: getItemCount never exceeds 1,
 * so only the first place of the list is shown. getItemViewType picks that card's kind from the
 * place's state. onCreateViewHolder builds the matching holder with the shared
 * DriverActionCallback, and onBindViewHolder fills it and remembers it for getFirstViewHolder.
 * reloadData replaces the list, and removeAt drops the finished place so the next one takes the
 * card's slot.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.CurrentPlaceViewHolder;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.DriverActionCallback;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.InParkingViewHolder;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.NextPlaceViewHolder;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.PlaceViewHolder;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.utility.Utils;

import java.util.List;

/**
 * Adapter for displaying the "step by step" card view of the current place.
 */

class PlaceAdapter extends RecyclerView.Adapter {

  private static final String TAG = "PlaceAdapter";

  /**
   * View type ids shared by getItemViewType and onCreateViewHolder; getViewTypePrettyDescription
   * maps them to names for the log.
   */
  private static final int VIEW_TYPE_CURRENT_PLACE = 0;
  private static final int VIEW_TYPE_DRIVING_TO_PARKING_GARAGE = 1;
  @Deprecated
  private static final int VIEW_TYPE_NEXT_PLACE = 2; // Next places now uses the Bottom sheet View.
  private static final int VIEW_TYPE_WAITING_IN_PARKING_GARAGE = 3;
  private static final int VIEW_TYPE_DEVIATION_ACKNOWLEDGMENT = 4;
  private final DriverActionCallback mCallback;

  private List<JSONPlace> mNextPlaces;
  @Nullable
  private PlaceViewHolder mFirstViewHolder;

  @Deprecated
  public PlaceAdapter(@NonNull DriverActionCallback callback) {
    mCallback = callback;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    DLog.i(TAG, "onCreateViewHolder for type " + getViewTypePrettyDescription(viewType));
    switch (viewType) {
      case VIEW_TYPE_NEXT_PLACE:
        return NextPlaceViewHolder.newInstance(parent);

      case VIEW_TYPE_WAITING_IN_PARKING_GARAGE:
        return InParkingViewHolder.newInstance(parent);

      // Driving to a parking falls through to the current-place case, so both types use
      // CurrentPlaceViewHolder.
      case VIEW_TYPE_DRIVING_TO_PARKING_GARAGE:

      case VIEW_TYPE_CURRENT_PLACE:
        return CurrentPlaceViewHolder.newInstance(parent, mCallback);

      case VIEW_TYPE_DEVIATION_ACKNOWLEDGMENT:
        return DeviationAcknowledgmentViewHolder.newInstance(parent, mCallback);

      default:
        return null;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    DLog.i(TAG, "onBindViewHolder at position: " + position);
    final PlaceViewHolder placeHolder = (PlaceViewHolder) holder;
    // Only the holder bound at position 0 is kept; it stays null until the first bind.
    if (position == 0) {
      mFirstViewHolder = placeHolder;
    }
    placeHolder.setUI(getItem(position));
  }

  @Override
  public int getItemViewType(int position) {
    int viewType = VIEW_TYPE_NEXT_PLACE;
    if (position == 0) {
      final JSONPlace place = mNextPlaces.get(0);
      // A place waiting for confirmation gets the deviation card even if it is a parking.
      // Otherwise a parking already visited shows the waiting card, a parking not yet visited
      // shows the driving card, and any other place shows the current-place card.
      if(place.isWaitingForConfirm()) {
        // Deviation acknowledgment
        viewType = VIEW_TYPE_DEVIATION_ACKNOWLEDGMENT;
      } else if (place.isParking()) {
        viewType = place.isParkingAlreadyVisited() ? VIEW_TYPE_WAITING_IN_PARKING_GARAGE : VIEW_TYPE_DRIVING_TO_PARKING_GARAGE;
      } else {
        viewType = VIEW_TYPE_CURRENT_PLACE;
      }
    }
    DLog.i(TAG, "getItemViewType at position: " + position + " is " + getViewTypePrettyDescription(viewType));
    return viewType;
  }

  @Override
  public int getItemCount() {
    // A null or empty list gives no card.
    return mNextPlaces != null && !mNextPlaces.isEmpty() ? 1 : 0;
  }

  private JSONPlace getItem(int position) {
    return mNextPlaces.get(position);
  }

  @Nullable
  public PlaceViewHolder getFirstViewHolder() {
    return mFirstViewHolder;
  }

  public void reloadData(List<JSONPlace> nextPlaces) {
    DLog.i(TAG, "reloadData, main thread ? " + Utils.isMainThread());
    // The list is kept by reference, so removeAt later removes from the caller's list as well.
    mNextPlaces = nextPlaces;
    notifyDataSetChanged();
  }

  public void removeAt(int position) {
    DLog.i(TAG, "removeAt " + position + ", main thread ? " + Utils.isMainThread());
    // Requires reloadData first and a mutable list; a position past the end makes remove throw.
    if (mNextPlaces.isEmpty()) return;
    mNextPlaces.remove(position);
    notifyItemRemoved(position);
    // The one card stays while places remain: the next place comes in where the removed one was.
    if (!mNextPlaces.isEmpty()) notifyItemInserted(position);
  }

  public String getViewTypePrettyDescription(int viewType) {
    // Any value outside the five types falls back to the last string.
    return viewType == VIEW_TYPE_CURRENT_PLACE ? "VIEW_TYPE_CURRENT_PLACE" :
            viewType == VIEW_TYPE_DRIVING_TO_PARKING_GARAGE ? "VIEW_TYPE_DRIVING_TO_PARKING_GARAGE" :
                    viewType == VIEW_TYPE_NEXT_PLACE ? "VIEW_TYPE_NEXT_PLACE" :
                            viewType == VIEW_TYPE_DEVIATION_ACKNOWLEDGMENT ? "VIEW_TYPE_DEVIATION_ACKNOWLEDGMENT" :
                                    viewType == VIEW_TYPE_WAITING_IN_PARKING_GARAGE ? "VIEW_TYPE_WAITING_IN_PARKING_GARAGE" : "unknown :/";
  }
}
