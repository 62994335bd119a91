package com.iqiyi.webcontainer.utils;

import android.app.Activity;

import org.velreren.basecore.widget.ui.IPermissionsCallBack;

/**
 * What adding a page's calendar event needs from its host: the activity and a way to ask for
 * the calendar permissions.
 */
public interface IH5CalendarContainer {

    Activity getActivity();

    void checkPermissions(int requestCode, String[] permissions, IPermissionsCallBack callback);
}
