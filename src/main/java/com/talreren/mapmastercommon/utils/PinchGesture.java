package com.talreren.mapmastercommon.utils;

import android.annotation.TargetApi;
import android.view.MotionEvent;

//use for multitouch capable Android devices
@TargetApi(5)
public class PinchGesture extends ScaleGesture {

    //span between the two pointers at pointer-down and at the latest move
	private double startDistance;
    private double lastDistance;

    private double spanBetween(MotionEvent event){
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt((x * x) + (y * y));
    }

	@Override
	public int onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// ACTION_MASK strips the pointer index bits so that secondary-pointer actions match their
		// cases.
		switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:	{
                // Pointers 0 and 1 must both exist before spanBetween reads them.
                if(event.getPointerCount() >= 2) {
                    startDistance = spanBetween(event);
                    //second pointer is down
                    setPointerState(1);
                }
                break;
            }

			case MotionEvent.ACTION_POINTER_UP:	{
				//multi touch ended
				return 5;
			}

			case MotionEvent.ACTION_MOVE: {

				if(pointerState == 1) {
					if (event.getPointerCount() >= 2) {
                        // Zero means no pinch is armed, so each pinch yields at most one zoom step
                        // until the next pointer down.
                        if(startDistance != 0){

                            lastDistance = spanBetween(event);

                            // A 100-pixel change in span is the trigger: a span going from 200 to
                            // 310 zooms in, and from 200 to 95 zooms out.
                            if(lastDistance - startDistance >= 100){
                                startDistance = 0;	//resetting for next event
                                //zoom in
                                return 2;

                            } else if(lastDistance - startDistance <= -100){
                                startDistance = 0; //resetting for next event
                                //zoom out
                                return 3;
                            }
                        }
					}
				}
				break;
			}
		}
		//no gesture
		return 4;
	}
}
