/*
 * Produces tinted copies of a drawable resource or a bitmap without changing the source. It also
 * starts a horizontal shake on a view that runs until stopCurrentAnimation clears it.
 */
package com.telvetec.ralbetia.sdk.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * View helpers: tinted copies of drawables and bitmaps, and a shake animation.
 */
public class ViewUtils {

    public static Drawable tint(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }

    public static Bitmap tint(Context context, Bitmap bitmap, @ColorRes int colorRes) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its colour, so a shape keeps its
        // outline in the new colour.
        paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    public static void shake(View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(1000);
        // CycleInterpolator(5) swings the 10-pixel offset through five sine cycles per 1000 ms
        // run, so the view moves between -10 and +10 px about five times a second.
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setRepeatCount(TranslateAnimation.INFINITE);
        view.startAnimation(shake);
    }

    public static void stopCurrentAnimation(View view) {
        view.clearAnimation();
    }
}
