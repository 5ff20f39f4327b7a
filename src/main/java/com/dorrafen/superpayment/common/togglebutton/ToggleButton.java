/*
 * Draws the switch itself: position runs from 0 to 1, and onDraw places the knob and picks the
 * track color from it. toggle flips the on/off flag at once, then moves position to match, either
 * right away or over a 200 ms animation that redraws on every frame.
 */
package com.dorrafen.superpayment.common.togglebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track with a round knob that sits on the left when off and on the
 * right when on. Each click flips it.
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = Color.parseColor("#4CD964");

    private static final int OFF_COLOR = Color.parseColor("#E1E1E1");

    /** Whether clicks animate the knob. */
    public boolean defaultAnimate = true;

    /**
     * Starts false, with position 0, so a new switch is off.
     */
    private boolean toggleOn;

    /** Knob position, 0 at the off end and 1 at the on end. */
    private float position;

    private ValueAnimator animator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF track = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new ToggleButtonClickListener(this));
    }

    /** Flips the state; with animate the knob slides, otherwise it jumps. */
    public void toggle(boolean animate) {
        toggleOn = !toggleOn;
        float target = toggleOn ? 1f : 0f;
        // Cancelling a running slide lets the new one start from the knob's current place, so a
        // quick second click reverses it midway.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(position, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    position = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            position = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp unless the parent dictates otherwise; at density 2.0 that is 100 by
        // 60 pixels.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        track.set(0, 0, width, height);
        // The track takes the on color once the knob passes the halfway point.
        paint.setColor(position >= 0.5f ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);

        float knobRadius = radius - 2;
        // The knob center runs from radius to width minus radius: at 100 by 60 pixels it moves
        // from x 30 to x 70, and the knob radius of 28 leaves a 2 pixel rim.
        float centerX = radius + (width - 2 * radius) * position;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, radius, knobRadius, paint);
    }
}
