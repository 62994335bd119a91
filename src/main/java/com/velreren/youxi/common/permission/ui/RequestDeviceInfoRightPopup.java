/*
 * Shows a permission popup with the parent's layout, buttons and callback; it passes no
 * description or icon ids, so bindContent keeps the layout's defaults.
 */
package com.velreren.youxi.common.permission.ui;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.R;

public class RequestDeviceInfoRightPopup extends RequestRightPopup {



    public RequestDeviceInfoRightPopup(@NonNull Context context, @NonNull RequestRightsPopupCallback callback) {
        super(context, callback);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.right_request_mobile_system_popup;
    }
}
