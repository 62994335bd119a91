/*
 * Places the prompt directly above the source view with left edges aligned: x is kept, and y is
 * raised by the prompt height.
 */
package com.velreren.youxi.business.chat.ui.popmenu.widget.location;

import android.view.View;

/**
 * 尽量向上显示小窗口，且小窗口在左对齐参照View
 */
public class AboveStartCalculator implements ICalculateLocation {
	
	@Override
	public int[] calculate(int[] srcViewLocation, View srcView, View promptView) {
		return new int[] { srcViewLocation[0], srcViewLocation[1] - promptView.getHeight() };
	}
}
