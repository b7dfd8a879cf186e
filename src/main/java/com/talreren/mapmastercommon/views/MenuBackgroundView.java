/*
 * Fills a scroll view's background with a random patch of zoom-5 map tiles, loaded by resource
 * name and cached. The patch size and random starting tile are chosen once, at the first measure.
 * onDraw then builds each key from that fixed offset, drawing cached bitmaps or decoding missing
 * ones. Tiles stay in a plain map until recycleTiles recycles and drops them.
 */
package com.talreren.mapmastercommon.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.talreren.mapmastercommon.GlobalGameUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MenuBackgroundView extends ScrollView {
	
	private int tilesAcross = 0;
	private int tilesDown = 0;
	private boolean needsLayout = true;
	int tileOffsetX;
	int tileOffsetY;
	/**
	 * Unbounded cache of decoded tiles by key; only recycleTiles clears it.
	 */
	Map<String, Bitmap> tileCache;
	private Bitmap tileBitmap;
	private StringBuilder keyBuilder;
	private String tileKey;
	private BitmapFactory.Options decodeOptions;
	
	public MenuBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	private void initialize(Context context) {
		keyBuilder = new StringBuilder(10);
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inDither = false;
		decodeOptions.inJustDecodeBounds = false;
		decodeOptions.inSampleSize = 1;
		decodeOptions.mCancel = false;
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

		setWillNotDraw(false);		
		tileCache = new HashMap<String, Bitmap>();
	}
	
	/**
	 * Recycles currently loaded tiles.
	 */
	public void recycleTiles() {
		for(Map.Entry<String, Bitmap> entry : tileCache.entrySet()) {
		    Bitmap bitmap = entry.getValue();
		    if (bitmap != null) {
		    	bitmap.recycle();
		    }
		}
		tileCache.clear();		
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for(int tileRow = 0; tileRow <= tilesDown; tileRow++) {
			for(int tileCol = 0; tileCol <= tilesAcross; tileCol++) {
				keyBuilder.setLength(0);
				keyBuilder.append("z5x")
				   	.append(tileOffsetX + tileCol)
				   	.append("y")
				   	.append(tileOffsetY + tileRow);
				tileKey = keyBuilder.toString();
				tileBitmap = tileCache.get(tileKey); 
				int left = tileCol * 256;
				int top = tileRow * 256;
				if (tileBitmap != null) {
					// Each tile is drawn into a 256-pixel square at its grid cell.
					canvas.drawBitmap(tileBitmap, null, new RectF(left, top, left + 256, top + 256), null);
				} else {
					int tileResId = getResources().getIdentifier(tileKey, "drawable", GlobalGameUtils.getAppPackageName());
					// Names with no drawable resource (id 0) leave their cell empty.
					if (tileResId != 0) {
						tileBitmap = BitmapFactory.decodeResource(getResources(), tileResId, decodeOptions);
						canvas.drawBitmap(tileBitmap, null, new RectF(left, top, left + 256, top + 256), null);
						tileCache.put(tileKey, tileBitmap);
					}
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Offsets are fixed after the first measure so later re-measures do not move the
		// background.
		if (needsLayout) {
			double widthOffsetEstimate = MeasureSpec.getSize(widthMeasureSpec);
			// Example: width 720 gives ceil(2.8) + 1 = 4, and onDraw's inclusive loop draws 5
			// columns; the height gets two spare rows instead of one.
			tilesAcross = (int)Math.ceil(widthOffsetEstimate / 256) + 1;
			double heightOffsetEstimate = MeasureSpec.getSize(heightMeasureSpec);
			tilesDown = (int)Math.ceil(heightOffsetEstimate / 256) + 2;
			// Random tile offset within hard-coded bounds
			tileOffsetX = new Random().nextInt(31 - tilesAcross);
			tileOffsetY = new Random().nextInt(23 - tilesDown) + 4;
			needsLayout = false;
		}
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		

	}
}
