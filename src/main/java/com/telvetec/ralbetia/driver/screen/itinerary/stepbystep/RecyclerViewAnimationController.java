/*
 * Runs the step-by-step list's "first stop completed" animation around data reloads. A caller
 * first passes the previous and new place lists to prepareRemoveFirstCellAnimationEventually,
 * which sets a flag. If shouldRunRemoveFirstCellAnimation then agrees, animateRemoveFirstCell
 * shows the done state on the first cell and removes that cell a second later. When the item
 * animator installed in the constructor finishes that removal, it calls reloadData, which
 * subclasses implement, one change duration later.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.PlaceViewHolder;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetDriverNextPlaces;
import com.telvetec.ralbetia.sdk.utility.Utils;

/**
 * This is where we are trying to keep clean from animation related code.
 */
abstract public class RecyclerViewAnimationController {

    //****************************************
    // region Statics
    //****************************************

    private static final String TAG = "RecyclerViewAnimationController";

    /**
     * How long the first cell shows its done state before it is removed from the adapter.
     */
    private static final long MARK_FIRST_CELL_AS_DONE_DURATION_MS = 1000;

    // endregion

    //****************************************
    // region Fields
    //****************************************

    private final RecyclerView mRecyclerView;
    private final PlaceAdapter mPlaceAdapter;

    /**
     * Written by prepareRemoveFirstCellAnimationEventually and read by
     * shouldRunRemoveFirstCellAnimation; true means the first place changed between two loads.
     */
    private boolean mShouldAnimateFirstCellRemoval;

    public interface DoneStateCompatible {
        void showDone();

        void hideDone();
    }

    // endregion

    //****************************************
    // region Constructors
    //****************************************

    public RecyclerViewAnimationController(RecyclerView recyclerView, PlaceAdapter placeAdapter) {
        mRecyclerView = recyclerView;
        mPlaceAdapter = placeAdapter;

        mRecyclerView.setItemAnimator(new DriverItemAnimator() {
            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder item) {
                DLog.d(TAG, "onRemoveFinished, main thread ? " + Utils.isMainThread());

                // Waits one change duration after the removal animation ends before reloadData
                // runs, so the reload does not start while that animation is still running.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                }, getChangeDuration());
            }
        });
    }

    // endregion

    //****************************************
    // region Public methods
    //****************************************

    /**
     * The purpose here is to check if the first place was the same on old reservations and new ones.
     * If not: we will trigger the remove animation for this cell.
     */
    void prepareRemoveFirstCellAnimationEventually(JSONResponseGetDriverNextPlaces oldReservations,
                                                   JSONResponseGetDriverNextPlaces newReservations) {

        // The flag is cleared only when both lists are non-empty and start with the same id. A
        // missing old response, an empty list, or differing first ids (say 12, then 15) all
        // request the removal animation.
        if (oldReservations != null
                && !newReservations.getPlaces().isEmpty()
                && !oldReservations.getPlaces().isEmpty()
                && oldReservations.getPlaces().get(0).getId() == newReservations.getPlaces().get(0).getId()) {
            mShouldAnimateFirstCellRemoval = false;
        } else {
            mShouldAnimateFirstCellRemoval = true;
        }
    }

    boolean shouldRunRemoveFirstCellAnimation() {
        PlaceViewHolder firstCell = mPlaceAdapter.getFirstViewHolder();

        // Both the flag and a bound first holder are required, because animateRemoveFirstCell uses
        // that holder without checking it; callers gate that call on this method.
        return mShouldAnimateFirstCellRemoval
                && firstCell != null;
    }

    void animateRemoveFirstCell() {
        DLog.i(TAG, "animate remove first cell");
        mPlaceAdapter.getFirstViewHolder().showDone();

        // Remove first item
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after the done state has been visible for a second; this removal then
                // reaches onRemoveFinished in the animator and, through it, reloadData.
                mPlaceAdapter.removeAt(0);
            }
        }, MARK_FIRST_CELL_AS_DONE_DURATION_MS);
    }

    abstract public void reloadData();

    // endregion

}
