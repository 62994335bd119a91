package com.velreren.youxi.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.velreren.youxi.common.app.AppConfig;

/**
 * 获取并缓存当前设备的屏幕宽高。
 */
public class ScreenUtils {
	public static void initScreenSize(final Activity context) {
		// loginState and versionCode hold width and height here. Measuring is skipped only when
		// both are nonzero.
		if (AppConfig.loginState != 0 && AppConfig.versionCode != 0) {
			return ;
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();

		context.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// Width in pixels goes to loginState and height to versionCode.
		AppConfig.loginState = displayMetrics.widthPixels;
		AppConfig.versionCode = displayMetrics.heightPixels;
	
	    ImmersiveStatusBarHelper.getStatusBarHeight(context);
	}



}
