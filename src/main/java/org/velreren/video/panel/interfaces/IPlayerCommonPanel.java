package org.velreren.video.panel.interfaces;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 播放器公共弹层面板接口。
 */


public interface IPlayerCommonPanel {

    //右侧弹层
    int RIGHT_PANEL = 0;
    //底部弹层
    int BOTTOM_PANEL = 1;
    /**
     * 获取弹层的名字
     */
    String getCommonPanelName();
    /**
     * 获取弹层
     */
    Fragment getFragment(String arguments, IPlayerCommonCallback callback, Bundle data);
    /**
     * 设置背景色
     */
    @Nullable
    Integer backgroundColor();
    /**
     * 设置弹层高度
     * @param screenHeight 屏幕高度
     * @return 弹层高度
     */
    int height(int screenHeight);
    /**
     * 设置弹层宽度
     *
     * @param screenWidth 屏幕宽度
     */
    int width(int screenWidth);
    /**
     * 是否处理返回键。
     */
    boolean onKeyBack();
    /**
     * 关闭弹层
     */
    void close(Object payload);
}
