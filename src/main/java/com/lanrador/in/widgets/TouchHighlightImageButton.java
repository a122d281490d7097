/*
 * Asks for a redraw on every drawable state change, so onDraw adds or drops the overlay as the
 * pressed state flips. The overlay is one rectangle over the whole view, drawn after the image.
 */
package com.lanrador.in.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton that draws a translucent highlight over its picture while it is pressed.
 */
public class TouchHighlightImageButton extends ImageButton {

    Paint highlightPaint = new Paint();

    public TouchHighlightImageButton(Context context) {
        this(context, null);
    }

    public TouchHighlightImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchHighlightImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Alpha 0x55 is 85 of 255, so the black overlay is about one third opaque.
        highlightPaint.setColor(0x55000000);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Without this, the highlight would only appear or clear on the next unrelated redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
        }
    }
}
