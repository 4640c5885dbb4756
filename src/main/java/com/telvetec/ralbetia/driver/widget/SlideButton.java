/*
 * Implements a slide-to-confirm control on top of a seek bar: the user drags the thumb across, and
 * reaching the maximum fires the callback once. Touches must start on the thumb and are ignored
 * while the end is reached. Releasing the thumb animates progress back to zero, and the end of
 * that animation clears the reached state. The label is drawn by wrapping the progress drawable in
 * TextOverlayDrawable once the view has a size.
 */
package com.telvetec.ralbetia.driver.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.utility.DLog;

/**
 * SlideButton es un widget basado en una SeekBar, que se puede deslizar
 * Si el usuario lo suelta antes del final, vuelve al inicio
 * Úselo cuando hace falta confirmar una acción.
 */
public class SlideButton extends AppCompatSeekBar {
    /**
     * Return duration in milliseconds from full progress; shorter distances get a proportionally
     * shorter animation.
     */
    private static final long MAX_TIME_TO_COME_BACK = 400;

    private static final String TAG = SlideButton.class.getSimpleName();

    private String mText;
    private boolean mEndReached;
    private SlideButtonCallback mListener;
    private TextOverlayDrawable mTextOverlayDrawable;
    private Drawable mThumb;

    public SlideButton(Context context) {
        super(context);
        init(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Index 0 is the first attribute of the SlideButton styleable, read as the label;
        // recycling in finally frees the array even if reading fails.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlideButton, 0, 0);

        try {
            mText = typedArray.getString(0);
        } finally {
            typedArray.recycle();
        }

        setPadding(0, 0, 0, 0);
        // Without a split track the track is drawn whole beneath the thumb; the method exists only
        // from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSplitTrack(false);
        }
        // A range of 0 to 100 makes progress a percentage of the slide.
        setMax(100);
        setOnSeekBarChangeListener(new SlideButtonChangeListener());
    }

    public void reset() {
        mEndReached = false;
        // Jumps back without animation; the change listener sees 0 and fires nothing.
        setProgress(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        if (w == 0 || h == 0) {
            return;
        }

        // Wraps only once, with bounds fixed at the first non-zero size; later size changes keep
        // those bounds.
        if (mTextOverlayDrawable == null && !TextUtils.isEmpty(mText)) {
            mTextOverlayDrawable = new TextOverlayDrawable(getProgressDrawable(), new Rect(0, 0, w, h));
            setProgressDrawable(mTextOverlayDrawable);
        }
    }

    public void setSlideListener(SlideButtonCallback listener) {
        mListener = listener;
    }

    @Override
    public void setThumbOffset(int thumbOffset) {
        super.setThumbOffset(thumbOffset);
    }

    @Override
    public void setThumb(final Drawable thumb) {
        super.setThumb(thumb);
        // mThumb has no initializer, so a thumb set while the superclass constructor runs stays
        // recorded.
        mThumb = thumb;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning false while the end is reached ignores every touch until reset or the return
        // animation clears the flag.
        if (mEndReached) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press outside the thumb's bounds is refused, so the gesture cannot start by
            // tapping the track; with no thumb recorded, any press is accepted.
            if (mThumb != null && !mThumb.getBounds().contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
        }

        return super.onTouchEvent(event);
    }

    private float getRatio() {
        // Float division, so progress 40 of 100 gives 0.4 rather than integer 0.
        return ((float) getProgress()) / getMax();
    }

    public void animate(int start, int end) {
        // Duration scales with the current progress, e.g. 400 ms * 0.5 = 200 ms at progress 50,
        // and 0 ms at progress 0.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", start, end)
                .setDuration((long) (MAX_TIME_TO_COME_BACK * getRatio()));

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag after the thumb has slid back makes the button usable again.
                if (mEndReached) {
                    mEndReached = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Without an overlay, the label appears once onSizeChanged creates one, which needs a
     * non-zero size: at once when the button is laid out already, else at its first layout.
     */
    public void setText(@StringRes int resource) {
        mText = getContext().getString(resource);
        if (mTextOverlayDrawable != null) {
            // draw reads mText each time, so invalidating is enough to show the new label.
            mTextOverlayDrawable.invalidateSelf();
        } else {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
    }

    public interface SlideButtonCallback {
        void onSlideButtonEndReached(SlideButton button);
    }

    private class SlideButtonChangeListener implements OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // mListener must be set before the thumb reaches the end, since it is called without a
            // null check; the flag limits it to one call per slide.
            if (progress >= getMax()) {
                if (!mEndReached) {
                    DLog.v(TAG, "onProgressChanged end reached");
                    mEndReached = true;
                    mListener.onSlideButtonEndReached(SlideButton.this);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the thumb always slides back, including after a completed slide.
            animate(getProgress(), 0);
        }
    }

    public class TextOverlayDrawable extends Drawable {

        public final Drawable mOrigin;
        private final Paint paint;
        private final Rect mBounds;

        public TextOverlayDrawable(Drawable origin, Rect bounds) {
            mOrigin = origin;
            mBounds = bounds;

            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    14, getResources().getDisplayMetrics()));
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The wrapped drawable is drawn in the fixed bounds from onSizeChanged, not in this
            // drawable's own bounds.
            mOrigin.setBounds(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);
            mOrigin.draw(canvas);

            float xPos = (canvas.getWidth() / 2);
            // This baseline centres the text vertically. Ascent is negative, so with ascent -13
            // and descent 3 on a 40 px canvas, 20 - (-5) gives 25.
            int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;

            canvas.drawText(mText, xPos, yPos, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter affect only the label paint, not the wrapped drawable.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    private class DismissAnimationListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // INVISIBLE hides the button but keeps its layout space.
            SlideButton.this.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
