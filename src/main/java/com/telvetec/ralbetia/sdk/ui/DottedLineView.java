/*
 * Draws one straight line through the middle of the view, either as round dots or as a solid
 * stroke, set up from XML attributes. The constructors read orientation, colour and either a dot
 * diameter or a line width into a shared Paint. onLayout records the view size, and onDraw uses
 * that size to rebuild a single Path each frame. The dash effect that turns the stroke into dots
 * is created on the first draw that has a non-zero size.
 */
package com.telvetec.ralbetia.sdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.telvetec.ralbetia.sdk.R;

public class DottedLineView extends View{
    private Paint paint;
    private Path path;
    /**
     * The default of 1 gives a horizontal line; only 0 gives a vertical one.
     */
    private int mOrientation = 1;
    private int mWidth, mHeight;
    /**
     * Set when a dot diameter attribute is present; it chooses the stroke width source and whether
     * onDraw applies the dash effect.
     */
    private boolean isDot;

    private PathEffect effects;
    public DottedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DottedLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        path = new Path();
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DottedLineView,
                0,0);

        try{
            mOrientation = typedArray.getInt(R.styleable.DottedLineView_orientation,1);
            paint.setColor(typedArray.getColor(R.styleable.DottedLineView_paintColor,Color.CYAN));
            // -1 means no dot diameter was given: draw a plain line instead of dots
            float diameter = typedArray.getDimension(R.styleable.DottedLineView_dotDiameter,-1);
            isDot = diameter != -1;
            if(isDot)
                paint.setStrokeWidth(diameter);
            else
                paint.setStrokeWidth(typedArray.getDimension(R.styleable.DottedLineView_lineWidth, 50));
        }
        finally {
            // Recycled in finally so the TypedArray is released even if an attribute read throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw skips drawing until both sizes are non-zero.
        mWidth = right - left;
        mHeight = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mWidth != 0 && mHeight != 0) {
            float strokeWidth = paint.getStrokeWidth();
            if(effects == null && isDot) {
                // Each dash is only 0.1 px long, and the round cap turns it into a dot as wide as
                // the stroke; gaps are twice the stroke width. For example, a 4 px diameter gives
                // dots repeating every 8.1 px, with about 4 px of space between them.
                effects = new DashPathEffect(new float[]{.1f, strokeWidth * 2, .1f, strokeWidth * 2}, 0);
                paint.setPathEffect(effects);
            }

            // The path is reused across draws, so it must be cleared or earlier segments would be
            // drawn again.
            path.reset();

            // orientation 0 draws a vertical line, anything else a horizontal one
            if(mOrientation == 0){
                path.moveTo(mWidth / 2.f, 0);
                path.lineTo(mWidth / 2.f, mHeight);
                canvas.drawPath(path, paint);
            }
            else {
                path.moveTo(0, mHeight / 2.f);
                path.lineTo(mWidth, mHeight / 2.f);
                canvas.drawPath(path, paint);
            }
        }
    }
}
