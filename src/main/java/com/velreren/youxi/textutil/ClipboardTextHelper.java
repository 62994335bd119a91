/*
 * Reads clipboard text and switches TextViews between an editable and a read-only look.
 */
package com.velreren.youxi.textutil;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.youxi.app.YouXiApplication;

public class ClipboardTextHelper {

    /**
     * Uses only the first item of the primary clip; returns "" when there is no clipboard, no
     * clip, no items or no text, so the result is never null.
     */
    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) YouXiApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null
                && clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClip().getItemCount() > 0) {

            ClipData.Item clip = clipboard.getPrimaryClip().getItemAt(0);
            // 剪贴板项没有文本时按空处理
            String pasteInfo = clip.getText() == null ? "" : String.valueOf(clip.getText());
            if (!TextUtils.isEmpty(pasteInfo)) {
                return pasteInfo;
            }
        }

        return "";
    }

    public static void setReadOnlyTextColor(final TextView textView, final Activity activity,
                                            final int readOnlyFontColorResId) {

        applyTextStyle(textView, activity, readOnlyFontColorResId, true);
    }

    /**
     * The color is applied to any TextView, while cursor and focus are changed only for an
     * EditText; readOnly=true hides the cursor and blocks focus.
     */
    public static void applyTextStyle(final TextView textView, final Activity activity,
                                      final int fontColorResId, final boolean readOnly) {

        final int color = activity.getResources().getColor(fontColorResId);
        textView.setTextColor(color);

        if (textView instanceof EditText) {
            textView.setCursorVisible(!readOnly);
            textView.setFocusable(!readOnly);
            textView.setFocusableInTouchMode(!readOnly);
        }
    }

    /**
     * Same as setReadOnlyTextColor but with readOnly=false, which re-enables the cursor and focus
     * on an EditText.
     */
    public static void setEditableTextColor(final TextView textView,
                                            final Activity activity,
                                            final int readOnlyFontColorResId) {

        applyTextStyle(textView, activity, readOnlyFontColorResId, false);
    }
}
