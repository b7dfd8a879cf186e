/*
 * White LinearLayout that draws a gray line along its bottom edge and then its children through
 * dispatchDraw; setBorderPaint swaps the line's paint for the next draw.
 */
package com.talreren.mapmastercommon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UnderLinedLinearLayout extends LinearLayout {
	
	private Paint borderPaint;
	
	public UnderLinedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();			
	}
	
	/**
	 * Sets the border paint and the white background for the view.
	 */
	private void initPaint()
	{
		setWillNotDraw(false);		
		borderPaint = new Paint();
		borderPaint.setColor(Color.GRAY);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(4);
		setBackgroundColor(Color.WHITE);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The line lies on the bottom edge, so about half of its 4-pixel stroke falls outside the
		// view and is clipped.
		canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), borderPaint);
		super.dispatchDraw(canvas);
	}

	public void setBorderPaint(Paint borderPaint) {
		this.borderPaint = borderPaint;
	}	
}
