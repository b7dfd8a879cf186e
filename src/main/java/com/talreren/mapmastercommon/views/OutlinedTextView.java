/*
 * Draws its text twice: first a stroked outline in strokeColor and strokeWidth, then
 * AppCompatTextView's normal fill on top, so the outline shows around the glyphs.
 */
package com.talreren.mapmastercommon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/*
 * Text view that draws a stroke outline behind its text.
 */
public class OutlinedTextView extends AppCompatTextView {
	
	private TextPaint textPaint;
	private int strokeColor = Color.BLACK;
	private int strokeWidth = 2;
	
	public OutlinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The paint is created lazily and restyled on every draw so it follows the current text
		// size, typeface and flags.
		if(textPaint == null)
			textPaint = new TextPaint();
		textPaint.setTextSize(getTextSize());
		textPaint.setTypeface(getTypeface());
		textPaint.setFlags(getPaintFlags());
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(strokeColor);
		textPaint.setStrokeWidth(strokeWidth);
		String str = getText().toString();
		// The outline is centered across the full width at the first baseline, so it lines up with
		// text laid out as one horizontally centered line.
		canvas.drawText(str, (getWidth() - textPaint.measureText(str)) / 2, getBaseline(), textPaint);
		super.onDraw(canvas);
	}
	
	/**
	 * Neither setter redraws the view; the new value is used on the next draw.
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}
	
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
}
