/*
 * Declares the methods a share panel view and its presenter must offer, with most calls taking a
 * Context or Activity plus the ShareBean being shared. The view side covers showing the dialog,
 * its inner image, the platform list and a debug dialog, and hiding with an int direction. The
 * presenter side covers showing and image loading, platform lookup, item clicks, the several ways
 * of dismissing, plugin loading and red-dot state.
 */
package com.velreren.share.contract;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;

public interface ShareContract {

    interface IView {
        // 显示弹框
        boolean showDialog();

        // ↓↓↓↓↓  下面是拆分的弹框的内容  ↓↓↓↓↓
        // 显示内部图片
        void showInnerImageView(Bitmap bitmap, ShareBean bean);
        // 隐藏内部图片
        void hideInnerImageView();
        // 显示可用的分享平台
        void showPlatfroms(Context context, ShareBean bean);
        // 显示调试弹框
        void showDebugDialog(Activity context, ShareBean bean, String errorTitle);
        // 隐藏
        void hiddenDialog(int direction);
    }

    /**
     * The dismiss methods are split by cause (back key, cancel button, warning dialog), while
     * doDialogDismissEvent takes an int animation direction like the one IView.hiddenDialog takes.
     */
    interface IPresenter {
        // 展示
        void show(Activity activity, ShareBean bean);
        // 加载图片
        void loadImage(Context context, ShareBean bean);

        // 获取可用平台
        List<String> getUsefulSharePlatforms(Context context, ShareBean bean);

        // 平台点击方法
        void doItemClickEvent(Context context, ShareBean bean, String subtype);

        // 自定义平台点击
        void doCustomizedItemClickEvent(int sub_type);

        // 跳转外部页面
        void jumpToWebpage(Activity activity, String url);

        // 通过返回键关闭弹框
        void doDismissByKeyDownEvent(Context context, ShareBean bean);

        // 通过点击取消按钮关闭弹框
        void doDismissByCancelBtnEvent(Context context, ShareBean bean);

        // 销毁弹框的逻辑
        void doDialogDismissEvent(Context context, ShareBean bean, int directionAnima);

        // 加载插件
        void loadPlugin();

        // 插件是否加载完成
        boolean isSharePluginInstalled(Context context);

        // 单个平台分享
        void sendSingleShare(Context context, ShareBean bean, String platform_name);

        // 错误提示弹框关闭
        void doWarnDialogDissmissEvent(Context context);

        // 是台湾地区版本
        boolean isTaiWanMode();

        // 需要展示泡泡红点
        boolean isShowRedDot();

        // 设置泡泡红点消失
        void setShowRedDotFalse();
    }
}
