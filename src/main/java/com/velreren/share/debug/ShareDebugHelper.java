/*
 * Holds three process-wide debug switches in static fields and offers two debug-only dialogs for
 * share data. The switches are flipped either by text commands passed to
 * handleAnimationDebugCommand and handleDebugCommand, which match on substrings and show a toast,
 * or directly by the setters. Other code reads them through the getters. showInvalidDataDialog
 * lists a ShareBean's fields in red so they can be checked, and showDebugDialog shows
 * ShareDebugDialog only while DebugLogWrapper reports debug mode.
 */
package com.velreren.share.debug;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.context.QyContext;

import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

public class ShareDebugHelper {

    /**
     * The flags start false, are not persisted, and are shared by every caller in the process
     * without synchronization.
     */
    private static boolean debugEnabled;
    private static boolean testMode;
    private static boolean animationDebugEnabled;

    private ShareDebugHelper() {
    }

    /**
     * Turning on also switches DebugLogWrapper to debug, but turning off only clears this flag and
     * leaves DebugLogWrapper as it was. A string with neither substring changes nothing and shows
     * no toast. queryPkgName must not be null, since contains is called on it.
     */
    public static void handleAnimationDebugCommand(String queryPkgName) {
        if (queryPkgName.contains(".open")) {
            animationDebugEnabled = true;
            DebugLogWrapper.setDebug(true);
            ToastWrapper.showToast(
                    QyContext.getAppContext(), "分享动画调试已开启");
        } else if (queryPkgName.contains(".close")) {
            animationDebugEnabled = false;
            ToastWrapper.showToast(QyContext.getAppContext(), "分享动画调试已关闭");
        }
    }

    /**
     * Checks run in order and only the first matching substring applies, so "x.open.test" enables
     * debugging but leaves testMode untouched. Enabling also sets DebugLogWrapper's debug flag,
     * which is what showDebugDialog checks.
     */
    public static void handleDebugCommand(String queryPkgName) {
        if (queryPkgName.contains(".open")) {
            debugEnabled = true;
            DebugLogWrapper.setDebug(true);
            ToastWrapper.showToast(QyContext.getAppContext(), "分享调试已开启");
        } else if (queryPkgName.contains(".close")) {
            debugEnabled = false;
            ToastWrapper.showToast(QyContext.getAppContext(), "分享调试已关闭");
        } else if (queryPkgName.contains(".test")) {
            testMode = true;
            ToastWrapper.showToast(QyContext.getAppContext(), "分享进入测试模拟失败模式");
        } else if (queryPkgName.contains(".untest")) {
            testMode = false;
            ToastWrapper.showToast(QyContext.getAppContext(), "分享退出测试模拟失败模式");
        }
    }

    public static boolean isAnimationDebugEnabled() {
        return animationDebugEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setAnimationDebugEnabled(boolean animationDebugEnabled) {
        ShareDebugHelper.animationDebugEnabled = animationDebugEnabled;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        ShareDebugHelper.debugEnabled = debugEnabled;
    }

    public static void setTestMode(boolean testMode) {
        ShareDebugHelper.testMode = testMode;
    }

    /**
     * Field values are concatenated as they are, so a null title, desc, image or url appears as
     * the text "null". The shareType line shows the number from getShareAction, e.g. 1 for a web
     * page per the legend. The dismiss listener is set on the object returned by show(), after the
     * dialog is already visible.
     */
    public static void showInvalidDataDialog(Activity activity, ShareBean ShareBean, String errorTitle, DialogInterface.OnDismissListener dismissListener) {
        String title = ShareBean.getTitle();
        String des = ShareBean.getDesc();
        String image = ShareBean.getBitmapUrl();
        String url = ShareBean.getUrl();
        String shareType = String.valueOf(ShareBean.getShareAction());

        TextView textView = new TextView(activity);
        textView.setTextColor(Color.RED);
        textView.setText("错误信息为：" + errorTitle + "\n\n"
                + " 当前传给分享的数据为：\n\n"
                + " 标题title：" + title + "\n    (若为null，则有默认字段)\n\n"
                + " url：" + url + "\n\n"
                + " 描述des：" + des + "\n    (若为null，则有默认字段)\n\n"
                + " 图片：" + image + "\n    (若为null，非截图、非截GIF分享 有默认示例logo)\n\n"
                + " 分享类型shareType：" + shareType + "\n    (0：视频或截视频分享 1：网页分享 2：文字分享 3：截图分享 4：截GIF分享)");
        new CustomDialog.Builder(activity)
                .setTitle("Debug模式下分享数据错误弹框，通知调用方检查数据")
                .setContentView(textView)
                .show()
                .setOnDismissListener(dismissListener);

    }

    /**
     * Does nothing unless DebugLogWrapper reports debug mode. An earlier fragment tagged
     * ShareDebugDialog is removed in the same transaction that shows the new one, so repeated
     * calls do not stack dialogs under that tag.
     */
    public static void showDebugDialog(Activity activity, ShareBean bean, ShareDebugDismissListener dismissListener) {
        if (DebugLogWrapper.isDebug()) {
            FragmentManager fm = activity.getFragmentManager();
            Fragment fragment = fm.findFragmentByTag("ShareDebugDialog");
            FragmentTransaction ft = fm.beginTransaction();
            if (fragment != null) {
                ft.remove(fragment);
            }

            ShareDebugDialog dialog = ShareDebugDialog.newInstance(bean);
            dialog.setDismissListener(dismissListener);
            dialog.show(ft, "ShareDebugDialog");
        }
    }
}
