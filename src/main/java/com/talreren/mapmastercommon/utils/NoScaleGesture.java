package com.talreren.mapmastercommon.utils;

import android.view.MotionEvent;

//for use on devices that lack multitouch
public class NoScaleGesture extends ScaleGesture {

	/**
	 * Every event yields no gesture, so pinch zoom never triggers.
	 */
	@Override
	public int onTouchEvent(MotionEvent event) {

		//no gesture
		return 4;
	}

}
