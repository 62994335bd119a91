package org.velreren.video.module.api.qypage;

import android.content.Context;

import java.util.Map;

import org.velreren.video.module.icommunication.Callback;

/**
 * The page module ("qypage"): device form, report and share web pages.
 */
public interface IQYPageApi {

    boolean isTabletDevice(Context context);

    boolean isForwardToSwan(Context context, String url);

    void reportMsg(String tvId);

    void openShareWebview(Context context, String url, String title, String from, int requestCode);

    void showNegativeDialogWithListener(Context context, Map<String, Object> extras,
                                        Callback<Object> callback, Callback<Object> dismissCallback);
}
