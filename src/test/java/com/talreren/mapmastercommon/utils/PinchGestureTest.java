/*
 * Feeds two-finger motion events to the ScaleGesture that create() returns, which must be a
 * PinchGesture. It checks the code onTouchEvent returns at each step. The gesture keeps pointer
 * state between calls, so the order of the events matters.
 */
package com.talreren.mapmastercommon.utils;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.talreren.mapmastercommon.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinchGestureTest {

    /**
     * Combines the pointer-down action with pointer index 1 in the index bits, as Android reports
     * a second finger touching down.
     */
    private static final int POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN
            | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void aSpreadOrPinchOfAHundredPixelsZoomsOncePerGesture() {
        ScaleGesture gesture = ScaleGesture.create();
        assertEquals(PinchGesture.class, gesture.getClass());
        // A move before any second pointer has gone down returns 4 and starts nothing.
        assertEquals(4, gesture.onTouchEvent(Ui.twoFingers(MotionEvent.ACTION_MOVE, 400)));
        assertEquals(4, gesture.onTouchEvent(Ui.twoFingers(POINTER_DOWN, 200)));
        assertEquals(1, gesture.getPointerState());
        assertEquals(4, gesture.onTouchEvent(Ui.twoFingers(MotionEvent.ACTION_MOVE, 299)));
        // Starting from 200, a move to 299 (a change of 99) still returns 4, while 300 (a change
        // of exactly 100) returns 2.
        assertEquals(2, gesture.onTouchEvent(Ui.twoFingers(MotionEvent.ACTION_MOVE, 300)));
        // Further movement in the same gesture returns 4 again, so the trigger fires once per
        // gesture. Pointer 1 going up returns 5 and ends the gesture.
        assertEquals(4, gesture.onTouchEvent(Ui.twoFingers(MotionEvent.ACTION_MOVE, 500)));
        assertEquals(5, gesture.onTouchEvent(Ui.twoFingers(MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 500)));

        assertEquals(4, gesture.onTouchEvent(Ui.twoFingers(POINTER_DOWN, 200)));
        assertEquals(4, gesture.onTouchEvent(Ui.twoFingers(MotionEvent.ACTION_MOVE, 101)));
        // In a new gesture from 200, moving down to 101 falls one short, and 100 returns the
        // opposite code 3.
        assertEquals(3, gesture.onTouchEvent(Ui.twoFingers(MotionEvent.ACTION_MOVE, 100)));
    }
}
