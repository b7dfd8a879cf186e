/*
 * Draws a translucent bar from the left edge whose width is msLeft's share of timeLimitMS. The bar
 * is green above two thirds of the width, yellow from one third and red below; a limit of 0 draws
 * nothing.
 */
package com.talreren.mapmastercommon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownView extends AppCompatTextView {

    private Paint paint;
    private int msLeft;
    private double pixelsPerMs;
    private int barWidth;

    private int timeLimitMS;
    private int highThreshold;
    private int lowThreshold;


    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    public void resetTimer() {
        timeLimitMS = 0;
        postInvalidate();
    }

    public int getMsLeft() {
        return msLeft;
    }

    public int getTimeLimitMS() {
        return timeLimitMS;
    }

    public void reduceMsLeft(int ms) {
        // Can go below zero; a negative bar width is then passed to drawRect.
        msLeft -= ms;
        postInvalidate(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (timeLimitMS != 0) {
            // A 300 px width with a 60000 ms limit gives 0.005 pixels per millisecond, so 30000 ms
            // left draws a 150 px bar.
            pixelsPerMs = (double) canvas.getWidth() / timeLimitMS;
            highThreshold = (canvas.getWidth() / 3) * 2;
            lowThreshold = (canvas.getWidth() / 3) * 1;
            barWidth = (int) (pixelsPerMs * msLeft);


            if (barWidth > highThreshold) {
                paint.setColor(Color.argb(125, 28, 171, 81));

            } else if (barWidth >= lowThreshold) {
                paint.setColor(Color.argb(125, 241, 239, 40));

            } else {
                paint.setColor(Color.argb(125, 226, 36, 32));

            }

            canvas.drawRect(0, 0, barWidth, canvas.getHeight(), paint);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does not redraw; the new value shows on the next invalidation.
     */
    public void setMsLeft(int ms) {
        msLeft = ms;
    }

    public void setTimeLimitMS(int ms) {
        timeLimitMS = ms;
        postInvalidate();
    }
}
