/*
 * Draws a 270-degree arc whose start angle moves on each drawn frame. The view keeps redrawing
 * itself only while it is visible. Both fades last 200 ms.
 */
package com.valrera.android.sdk.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a spinning amber arc that fades in on smoothToShow and out on smoothToHide.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        paint.setStyle(Paint.Style.STROKE);
        // Six density-independent pixels converted to real pixels: a density of 3 gives an 18 px
        // stroke.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        // Starts hidden, so nothing draws until smoothToShow.
        setVisibility(GONE);
    }

    public void smoothToShow() {
        // Alpha is set to 0 before the view is made visible, so the fade starts from clear and
        // does not flash.
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(200);
    }

    public void smoothToHide() {
        // Visibility becomes GONE only after the fade ends, which also stops the redraw loop in
        // onDraw.
        animate().alpha(0f).setDuration(200).withEndAction(() -> setVisibility(GONE));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the full stroke width so the stroke is not clipped at the view's
        // edges.
        float inset = paint.getStrokeWidth();
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, angle, 270, false, paint);
        // Advances 10 degrees per frame and wraps: 355 becomes 5.
        angle = (angle + 10) % 360;
        if (getVisibility() == VISIBLE) {
            // Each frame asks for the next one while visible; a hidden view stops asking.
            postInvalidateOnAnimation();
        }
    }
}
