/*
 * Places the prompt directly above the source view with right edges aligned: x moves left by the
 * width difference, and y moves up by the prompt height.
 */
package com.velreren.youxi.business.chat.ui.popmenu.widget.location;

import android.view.View;

/**
 * 尽量向上显示小窗口，且小窗口在右对齐参照View
 */
public class AboveEndCalculator implements ICalculateLocation {
	
	@Override
	public int[] calculate(int[] srcViewLocation, View srcView, View promptView) {
		int[] result = new int[2];
		int offsetX = promptView.getWidth() - srcView.getWidth();
		result[0] = srcViewLocation[0] - offsetX;
		result[1] = srcViewLocation[1] - promptView.getHeight();
        return result;
	}
}
