/*
 * Draws a translucent grey rectangle with a thick dark border over the whole view, then draws its
 * children on top through dispatchDraw. The paints are built once at construction. The setters
 * swap them but do not invalidate, so a change shows on the next draw.
 */
package com.talreren.mapmastercommon.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class InfoView extends RelativeLayout {
	
	private Paint innerPaint;
	private Paint borderPaint;
	
	public InfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initPaints();			
	}
	
	/**
	 * Sets the inner and border paints for the view.
	 */
	private void initPaints()
	{
		// Init the container's background values to a translucent grey
		setWillNotDraw(false);		
		innerPaint = new Paint();
		innerPaint.setARGB(192, 75, 75, 75);		
		innerPaint.setAntiAlias(true);
		borderPaint = new Paint();
		borderPaint.setARGB(192, 0, 0, 0);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The stroke is centered on the view's edges, so about half of its 6 pixels fall outside
		// the view and are clipped.
		borderPaint.setStrokeWidth(6);
	}
	
	@Override
    @SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas)
	{
		// Set the background rectangle
		RectF rec = new RectF();		
		rec.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		
		canvas.drawRect(rec, innerPaint);
		canvas.drawRect(rec, borderPaint);
		
		super.dispatchDraw(canvas);
	}

	public void setBorderPaint(Paint borderPaint) {
		this.borderPaint = borderPaint;
	}

	public void setInnerPaint(Paint innerPaint) {
		this.innerPaint = innerPaint;
	}
}
