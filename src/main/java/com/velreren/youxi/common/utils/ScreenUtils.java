package com.velreren.youxi.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.velreren.youxi.common.app.AppConfig;

/**
 * 获取并缓存当前设备的屏幕宽高。
 */
public class ScreenUtils {
	public static void initScreenSize(final Activity context) {
		// Measuring is skipped only when both are nonzero.
		if (AppConfig.screenWidth != 0 && AppConfig.screenHeight != 0) {
			return ;
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();

		context.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// Width in pixels goes to screenWidth and height to screenHeight.
		AppConfig.screenWidth = displayMetrics.widthPixels;
		AppConfig.screenHeight = displayMetrics.heightPixels;
	
	    ImmersiveStatusBarHelper.getStatusBarHeight(context);
	}



}
