/*
 * Builds and shows sample snackbars of several variants over an activity's window. Most methods
 * make the snackbar the screen width minus 32dp, set its texts through chained setters, call
 * show(), and then place it at the bottom of the activity's decor view with a vertical offset.
 * Where a button listener is attached, a click dismisses the snackbar and shows a short toast.
 */
package org.velreren.basecore.widget.snackbar;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.widget.R;

import com.velreren.baselib.utils.ui.ScreenUtils;

public class SnackBarDemo {

    public static void showBasicSnackBar(final Activity activity) {
        Point screenSize = new Point();
        ScreenUtils.getScreenSize(activity, screenSize);
        // The snackbar keeps a 32dp margin across the screen width. For example, on a 1080px wide
        // screen where 32dp converts to 96px, the snackbar is 984px wide.
        int width = screenSize.x - ScreenUtils.dpToPx(activity, 32.0F);
        final BaseSnackbar snackbar = new Snackbar1(activity, true, width, 0);
        snackbar.setTitleText("您的预约内容已上线")
                .setButtonText("了解详情").show();
        // The listener is attached after show() through getButton(). It captures the final local
        // so that a click dismisses this same snackbar instance.
        snackbar.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                ToastUtils.showShort(activity, "点解了Button");

            }
        });
        // The snackbar is anchored to the decor view so it is placed relative to the whole window,
        // with Gravity.BOTTOM and a y offset of 200.
        snackbar.showAtLocationWithOffset(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                200);
    }

    public static void showSnackBarWithAction(Activity activity) {
        // This variant is built from the activity alone, so no width is computed here.
        final BaseSnackbar snackbar = new LegacySnackbar1(activity);
        snackbar.setTitleText("风起洛阳").setSubtitleText("雾里看花迷失了你我").setButtonText("立即查看").show();
        snackbar.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                ToastUtils.showShort(activity, "点解了Button");
            }
        });
        snackbar.showAtLocationWithOffset(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                200);
    }

    public static void showSecondSnackBar(Activity activity) {
        Point screenSize = new Point();
        ScreenUtils.getScreenSize(activity, screenSize);
        int width = screenSize.x - ScreenUtils.dpToPx(activity, 32.0F);
        final BaseSnackbar snackbar = new Snackbar2(activity, true , width , 0);
        snackbar.setTitleText("北辙南辕").setSubtitleText("您的预约内容已上线 SnackBar2")
                .setButtonText("了解详情").show();
        snackbar.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                ToastUtils.showShort(activity, "点解了Button");
            }
        });
        snackbar.showAtLocationWithOffset(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                200);
    }

    public static void showRetainSnackBar(Activity activity) {
        Point screenSize = new Point();
        ScreenUtils.getScreenSize(activity, screenSize);
        int width = screenSize.x - ScreenUtils.dpToPx(activity, 32.0F);
        // The fifth argument is a style resource that only this variant receives.
        final Snackbar3 snackbar = new Snackbar3(activity,true , width , 0 , R.style.category_retain_pop);
        // Auto-dismiss is turned off and, unlike the first three methods, no button click listener
        // is set here.
        snackbar.setAutoDismiss(false).setTitleText("北辙南辕").setSubtitleText("您的预约内容已上线 SnackBar3")
                .setButtonText("了解详情").setImageResId(R.drawable.default_refresh_bg)
                .show();
        snackbar.showAtLocationWithOffset(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                200);
    }

    public static void showImageSnackBar(Activity activity) {
        Point screenSize = new Point();
        ScreenUtils.getScreenSize(activity, screenSize);
        int width = screenSize.x - ScreenUtils.dpToPx(activity, 32.0F);
        final Snackbar4 snackbar = new Snackbar4(activity, true, width, 0);
        // This variant auto-dismisses with a duration of 3000 ms. Its image is given as a tag
        // string rather than a resource id.
        snackbar.setAutoDismiss(true).setDurationMs(3000L)
                .setTitleText("北辙南辕").setSubtitleText("您的预约内容已上线 SnackBar4")
                .setButtonText("立即观看")
                .setImageTag("https://pic3.zhimg.com/80/eddd8515b3fae737c8154396c3aa3de5_720w.jpg")
                .show();
        // The y offset is 400 here, twice the value the other methods use.
        snackbar.showAtLocationWithOffset(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                400);
    }

}
