package com.telvetec.ralbetia.driver.utility;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An ItemDecoration allows the application to add a special drawing and layout offset
 * to specific item views from the adapter's data set. This can be useful for drawing dividers
 * between items, highlights, visual grouping boundaries and more.
 *
 * This implementation adds a space in dp in the bottom of each item.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;

    /**
     * @param context         used to access the resources and to convert the heightInDp param in pixels
     * @param heightInDp      the space height in dp
     */
    public VerticalSpaceItemDecoration(Context context, int heightInDp) {
        // Converted once, at construction, using the display density. For example, 8dp at density
        // 2.0 gives 16px; the cast drops any fraction.
        mVerticalSpaceHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                heightInDp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so the last item also gets the space and nothing is added above
        // the first item.
        outRect.bottom = mVerticalSpaceHeight;
    }
}
