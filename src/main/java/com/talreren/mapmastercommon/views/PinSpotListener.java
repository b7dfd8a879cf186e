/*
 * Callback that receives the Spot a pin was moved to.
 */
package com.talreren.mapmastercommon.views;

import com.talreren.mapmastercommon.utils.Spot;

public interface PinSpotListener {
	public void onSpotChanged(Spot spot);	
}
