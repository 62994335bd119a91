/*
 * Default IToast that shows short text toasts and falls back to the application context when no
 * context, or a null one, is passed.
 */
package com.velreren.share.wrapper.toast;

import android.content.Context;

import com.velreren.share.delegate.IToast;

import org.velreren.basecore.widget.Toasts;
import org.velreren.context.QyContext;

public class DefaultToast implements IToast {

    @Override
    public void defaultToast(String message) {
        Toasts.showShortTextToast(QyContext.getAppContext(), message);
    }

    @Override
    public void defaultToast(Context context, String msg) {
        Context context1 = context == null ? QyContext.getAppContext() : context;
        Toasts.showShortTextToast(context1, msg);
    }

    @Override
    public void defaultToast(Context context, int msgId) {
        Context context1 = context == null ? QyContext.getAppContext() : context;
        // The string resource id is resolved against the chosen context before showing; an unknown
        // id makes getString throw.
        Toasts.showShortTextToast(context1, context1.getString(msgId));
    }


}
