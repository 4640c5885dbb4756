/*
 * Marks a place card as finished by laying a full-size "done" label over it, and removes that
 * label again when the card is rebound. Both steps act only when the card's root is a
 * RelativeLayout, and the label is found again through its view tag.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.RecyclerViewAnimationController;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;

import java.text.DateFormat;

public class PlaceViewHolder extends RecyclerView.ViewHolder implements RecyclerViewAnimationController.DoneStateCompatible
{
	/**
	 * View tag that identifies the done label, so hideDone can find it among the card's children.
	 */
	private static final int TAG_STATE_DONE = 0xFFFFFEBF;

	protected final DateFormat	mTimeFormatShort;

	public PlaceViewHolder(final View view)
	{
		super(view);

		mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT);
	}

	/**
	 * Removes any done label left from an earlier binding, so a reused card starts out not done.
	 */
	public void setUI(final JSONPlace place)
	{
		if (!(itemView instanceof RelativeLayout))
			return;

		hideDone();
	}

	@Override
	public void showDone()
	{
		if (!(itemView instanceof RelativeLayout))
			return;

		final TextView score = new TextView(itemView.getContext());
		score.setBackgroundResource(R.drawable.bkg_primary_box);
		score.setTextColor(0xFFFFFFFF);
		score.setText(R.string.text_first_cell_done);
		score.setGravity(Gravity.CENTER);
		score.setTag(TAG_STATE_DONE);
		// Converts 35dp to pixels and then sets the size in pixels, so the text follows screen
		// density but not the user's font scale; at density 2.0 this gives 70px.
		final float sizeInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, itemView.getResources().getDisplayMetrics());
		score.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
		((RelativeLayout) itemView).addView(score, itemView.getWidth(), itemView.getHeight());
	}

	@Override
	public void hideDone()
	{
		final View score = itemView.findViewWithTag(TAG_STATE_DONE);
		((RelativeLayout) itemView).removeView(score);
	}
}
