package com.velreren.youxi.business.photographer.main.fragment.ui;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.ui.popup.AddMenuPopup;

/**
 * 摄影首页右上角的添加菜单：扫一扫、邀请码加入、邀请成员
 */
public class PhotographAddMenuPopup extends AddMenuPopup {

    public PhotographAddMenuPopup(@NonNull Activity context) {
        super(context, true);
    }
}
