/*
 * Draws a white, stroked, three-quarter arc inset from the view's edges, and spins it about its
 * own centre while loading is on. startLoading starts an endless one-second linear rotation, and
 * stopLoading clears it, which leaves the arc drawn but still.
 */
package com.brilano.common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * A spinning arc shown while an ad loads.
 */
public class LoadingIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void startLoading() {
        // The pivot sits at half the view's width and height, so the arc turns in place.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        startAnimation(spin);
    }

    public void stopLoading() {
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc is inset by 8 pixels on each side, matching the stroke width, so the stroke
        // stays inside the view. A 100 by 100 view gets an oval from 8 to 92.
        bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
        canvas.drawArc(bounds, 0, 270, false, paint);
    }
}
