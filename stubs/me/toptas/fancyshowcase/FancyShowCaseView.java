/*
 * Stand-in for FancyShowCaseView (a UI library that no registry serves): a small working replacement
 * with only the members the code calls. show() lays a dimmed overlay over the activity with the
 * title at the chosen gravity; a tap on it removes it and tells the queue, which shows the next one.
 */
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Draws no cut-out around the focus view, unlike the library, which highlights it.
 */
public class FancyShowCaseView extends FrameLayout {
    private final Activity activity;
    private View focus;
    private String title;
    private int titleGravity = Gravity.CENTER;
    private int titleSize = 19;
    private FocusShape focusShape = FocusShape.CIRCLE;
    private int roundRectRadius;
    private Runnable onDismiss;

    FancyShowCaseView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public View getFocus() {
        return focus;
    }

    public String getTitle() {
        return title;
    }

    public FocusShape getFocusShape() {
        return focusShape;
    }

    public int getRoundRectRadius() {
        return roundRectRadius;
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    void setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    public void show() {
        setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        setClickable(true);
        TextView text = new TextView(activity);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        text.setTextSize(titleSize);
        text.setGravity(Gravity.CENTER);
        int padding = 32;
        text.setPadding(padding, padding, padding, padding);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, titleGravity));
        setOnClickListener(v -> hide());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    public static class Builder {
        private final FancyShowCaseView view;

        public Builder(Activity activity) {
            view = new FancyShowCaseView(activity);
        }

        public Builder focusOn(View focus) {
            view.focus = focus;
            return this;
        }

        /**
         * Does nothing here; the library turns off its focus animation.
         */
        public Builder disableFocusAnimation() {
            return this;
        }

        /**
         * Does nothing here; the library places the title relative to the focus.
         */
        public Builder enableAutoTextPosition() {
            return this;
        }

        public Builder fitSystemWindows(boolean fit) {
            view.setFitsSystemWindows(fit);
            return this;
        }

        /**
         * The unit is ignored, so setTextSize reads the size as scaled pixels; the library applies
         * the given unit.
         */
        public Builder titleSize(int size, int unit) {
            view.titleSize = size;
            return this;
        }

        public Builder title(String title) {
            view.title = title;
            return this;
        }

        public Builder titleGravity(int gravity) {
            view.titleGravity = gravity;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            view.focusShape = shape;
            return this;
        }

        public Builder roundRectRadius(int radius) {
            view.roundRectRadius = radius;
            return this;
        }

        public FancyShowCaseView build() {
            return view;
        }
    }
}
