/*
 * Drives the collapsible list of upcoming places at the bottom of the itinerary screen. The
 * constructor binds the sheet's views and attaches a BottomSheetBehavior to the sheet. It ties the
 * slide offset to a dimming background, the title arrow and the call button, then sets up a
 * vertical RecyclerView with BottomSheetAdapter. reloadData feeds in a list whose first entry is
 * the current place: the title counts, and the list shows, only the places after it.
 * collapseNonFocusViews asks the adapter to rebind every row but one.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.event.EventCallCentral;
import com.telvetec.ralbetia.driver.objects.Place;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.NextPlaceViewHolderNew;
import com.telvetec.ralbetia.sdk.parameters.ParametersManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Controller for the next places bottom sheet.
 */

public class NextPlacesBottomSheet {

  private static final String TAG = "NextPlacesBottomSheet";

  @Bind(R.id.bottom_sheet_block_title)
  RelativeLayout mBottomSheetBlockTitle;
  @Bind(R.id.textView_places_to_come)
  TextView mBottomSheetText;
  @Bind(R.id.bottom_sheet_recyclerView)
  RecyclerView mBottomSheetRecyclerView;

  @Bind(R.id.arrow_left)
  ImageView mViewArrowLeft;

  private final NestedScrollView mView;
  private final View mBackground;
  private final BottomSheetBehavior<NestedScrollView> mBottomSheetBehavior;
  private final BottomSheetAdapter mBottomSheetAdapter;
  private final FloatingActionButton mButtonCall;

  public NextPlacesBottomSheet(@NonNull NestedScrollView nextPlaceSheet, @NonNull View background, @NonNull FloatingActionButton callActionButton) {
    mButtonCall = callActionButton;

    mBackground = background;
    // Hidden at start because the sheet starts collapsed; onSlide shows it again once the sheet
    // moves.
    mBackground.setVisibility(View.GONE);

    final Context context = nextPlaceSheet.getContext();
    mView = nextPlaceSheet;
    ButterKnife.bind(this, nextPlaceSheet);

    // The listener reads mBottomSheetBehavior only when tapped, after the constructor has assigned
    // it below; any state other than collapsed toggles to collapsed.
    mBottomSheetBlockTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int state = mBottomSheetBehavior.getState();
        mBottomSheetBehavior.setState(state == BottomSheetBehavior.STATE_COLLAPSED ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
      }
    });
    // from throws unless the sheet's layout params are CoordinatorLayout params holding a
    // BottomSheetBehavior.
    mBottomSheetBehavior = BottomSheetBehavior.from(nextPlaceSheet);
    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);


    // The initial visibility follows the call-customer feature flag from the server parameters;
    // once the sheet slides, onSlide sets it instead.
    mButtonCall.setVisibility(ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getCallCustomer().isEnable() ? View.VISIBLE : View.GONE);
    mButtonCall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EventBus.getDefault().post(new EventCallCentral());
      }
    });

    mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(@NonNull View bottomSheet, int newState) {
      }

      @Override
      public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        // slideOffset is 0 when collapsed and 1 when expanded; halfway, 0.5, gives a
        // half-transparent background and an arrow turned 90 degrees, and fully open turns it 180.
        mBackground.setVisibility((slideOffset == 0.0F) ? View.GONE : View.VISIBLE);
        mBackground.setAlpha(slideOffset);
        mViewArrowLeft.setRotation(slideOffset * 180F);
        // The call button shows only when the sheet is fully collapsed.
        mButtonCall.setVisibility((slideOffset == 0F && ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getCallCentral().isEnable()) ? View.VISIBLE : View.GONE);
      }
    });

    // Posted so the title's height is read later on the UI thread, after layout; read in the
    // constructor it would still be 0. That height becomes the peek height, so only the title
    // shows when collapsed.
    mBottomSheetBlockTitle.post(new Runnable() {
      @Override
      public void run() {
        final int peekHeight = mBottomSheetBlockTitle.getHeight();
        mBottomSheetBehavior.setPeekHeight(peekHeight);
      }
    });

    mBottomSheetAdapter = new BottomSheetAdapter();
    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    final DividerItemDecoration itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
    itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider_bottom_sheet));
    mBottomSheetRecyclerView.setLayoutManager(layoutManager);
    mBottomSheetRecyclerView.addItemDecoration(itemDecoration);
    mBottomSheetRecyclerView.setAdapter(mBottomSheetAdapter);
    mBottomSheetRecyclerView.setFocusable(false);
  }

  public void setVisibility(int visibility) {
    mView.setVisibility(visibility);
  }

  public void reloadData(List<Place> nextPlaces) {
    final Context context = mBottomSheetText.getContext();
    // An empty list only sets the count to 0 and returns: the adapter keeps its previous rows and
    // the sheet's visibility is left as it was.
    if (nextPlaces.isEmpty()) {
      mBottomSheetText.setText(context.getString(R.string.itinerary_next_places_to_come, 0));
      return;
    }
    mBottomSheetAdapter.reloadData(nextPlaces);
    // The first place is the current one, so the count excludes it; with 4 places the title says 3
    // and the adapter shows 3 rows.
    mBottomSheetText.setText(context.getString(R.string.itinerary_next_places_to_come, nextPlaces.size() - 1));

    mView.setVisibility(View.VISIBLE);
  }

  /**
   * Collapse every ViewHolder except the one at the given position.
   *
   * @param positionToKeepExpanded Position to keep expanded.
   */
  public void collapseNonFocusViews(int positionToKeepExpanded) {
    // Collapsing works by rebinding: collapseItem calls notifyItemChanged, so each other row goes
    // through onBindViewHolder and setUI again.
    for (int i = 0; i < mBottomSheetAdapter.getItemCount(); i++) {
      if (i != positionToKeepExpanded) {
        mBottomSheetAdapter.collapseItem(i);
      }
    }
  }

  public int getPeekHeight() {
    return mBottomSheetBlockTitle.getHeight();
  }

  static class BottomSheetAdapter extends RecyclerView.Adapter {
    private List<Place> mNextPlaces;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return NextPlaceViewHolderNew.Companion.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Row position maps to list index position + 1, because index 0 is the current place; row 0
      // shows the second place.
      final Place placeCurrent = mNextPlaces.get(0);
      final Place placeNext = mNextPlaces.get(position + 1);
      // A row is marked as the last place when the current place is a parking, or when the next
      // place has the same node id as the current one.
      final boolean lastPlace = placeCurrent.isParking() || placeCurrent.getNode().getId() == placeNext.getNode().getId();
      ((NextPlaceViewHolderNew) holder).setUI(placeNext, lastPlace);
    }

    @Override
    public int getItemCount() {
      // One row fewer than places; no list, or a list of 0 or 1 places, gives no rows.
      return mNextPlaces == null ? 0 : (mNextPlaces.size() >= 2 ? mNextPlaces.size() - 1 : 0);
    }

    private void reloadData(List<Place> nextPlaces) {
      mNextPlaces = nextPlaces;
      notifyDataSetChanged();
    }

    /**
     * Collapse the item at the given position.
     *
     * @param position Index item
     */
    private void collapseItem(int position) {
      notifyItemChanged(position);
    }
  }
}
