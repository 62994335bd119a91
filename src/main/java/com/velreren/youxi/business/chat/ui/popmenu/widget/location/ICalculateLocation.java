package com.velreren.youxi.business.chat.ui.popmenu.widget.location;

import android.view.View;

/**
 * 确定提示小窗口的位置
 */
public interface ICalculateLocation {
	/**
	 * 
	 * @param srcViewLocation 参照View的绝对坐标
	 * @param srcView 参照View
	 * @param promptView 要显示的提示View
	 * @return 提示View的坐标
	 */
	public int[] calculate(int[] srcViewLocation, View srcView, View promptView);
}
