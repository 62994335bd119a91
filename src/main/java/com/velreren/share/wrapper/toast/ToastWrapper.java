/*
 * Static toast facade over a replaceable IToast, DefaultToast by default, and null replacements
 * are ignored. Each show method maps to one defaultToast overload: context plus text, context plus
 * string resource, or text alone.
 */
package com.velreren.share.wrapper.toast;

import android.content.Context;

import androidx.annotation.StringRes;

import com.velreren.share.delegate.IToast;

public class ToastWrapper {
    private static IToast toast = new DefaultToast();

    public static void setToast(IToast delegate) {
        if (delegate != null) {
            toast = delegate;
        }
    }

    public static void showToast(Context context, String message) {
        toast.defaultToast(context, message);
    }


    public static void showToastRes(Context context, @StringRes int msgId) {
        toast.defaultToast(context, msgId);
    }

    public static void showToastMessage(String message) {
        toast.defaultToast(message);
    }
}
