package com.velreren.youxi.business.chat.ui.popmenu.widget.location;

import android.view.View;

/**
 * 提示小窗口在下面，居中显示
 */
public class BelowCenterCalculator implements ICalculateLocation {
	
	/**
	 * Example: source at (300, 400), 100 wide and 80 tall; prompt 200x80. The offset is 50, so the result is
	 * (250, 480). A narrower prompt gives a negative offset, which shifts it right.
	 */
	@Override
	public int[] calculate(int[] srcViewLocation, View srcView, View promptView) {
		int[] result = new int[2];
		// Integer division drops the odd pixel. A width difference of 101 gives an offset of 50.
		int offsetX = (promptView.getWidth() - srcView.getWidth()) / 2;
        result[0] = srcViewLocation[0] - offsetX;
        result[1] = srcViewLocation[1] + srcView.getHeight();
        return result;
	}
}
