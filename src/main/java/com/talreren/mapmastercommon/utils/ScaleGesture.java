package com.talreren.mapmastercommon.utils;

import android.os.Build;
import android.view.MotionEvent;

//base class for NoScaleGesture and PinchGesture
public abstract class ScaleGesture {

	/**
	 * 0 until a second pointer lands, at which point PinchGesture sets 1.
	 */
	protected int pointerState = 0;

    public ScaleGesture() {}

	//check for multitouch availability on this Android device
	public static boolean isMultiTouchSupported() {
		// Multitouch is treated as available from API level 8.
		if (Build.VERSION.SDK_INT >= 8)
			return true;

		return false;
	}

    //factory method
	public static ScaleGesture create() {

		if (isMultiTouchSupported()){
			return new PinchGesture();

		} else {
			return new NoScaleGesture();
		}
	}

	public int getPointerState() {
		return pointerState;
	}

	/**
	 * Returns 2 for zoom in, 3 for zoom out, 4 for no gesture and 5 when multitouch ends.
	 */
	public abstract int onTouchEvent(MotionEvent event);


	public void setPointerState(int pointerState) {
		this.pointerState = pointerState;
	}

}
