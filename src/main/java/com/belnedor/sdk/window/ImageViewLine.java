/*
 * Extends ImageView to draw a thin green hairline along its bottom edge on top of the image.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView加底部Line。
 */
public class ImageViewLine extends ImageView {

    private Paint mPaint;

    public ImageViewLine(Context context) {
        this(context, null);
    }

    public ImageViewLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(73, 196, 45));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws along the last pixel row, from x 0 to width - 1, so the line stays inside the
        // bounds; a 100x40 view gets its line at y 39.
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
    }
}
