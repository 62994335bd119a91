/*
 * Adds named font styles to GeneralAlertDialog's title, message, buttons, icon and button area.
 * BaseAlertDialogBuilder collects the style names, a subclass may preset them in
 * initDefaultFontStyles, and create copies every one onto the dialog. onCreate then applies each
 * non-empty style to its view, unless autoApplyFontStyle was turned off.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import org.velreren.basecore.widget.StyleHelper;
import com.velreren.qyui.style.theme.ThemeCache2;

/**
 * 实现以下功能：
 * 1. 标题、消息等文字加上统一的字体样式
 *
 * 约定：如果字体样式为空，保持 UI 编写时候的默认设置
 */
public class BaseAlertDialog extends GeneralAlertDialog {

    public BaseAlertDialog(@NonNull Context context) {
        super(context);
    }

    public BaseAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns -1 when the context has no Resources or the name is empty; otherwise the result of
     * getIdentifier in the app's own package.
     */
    private static int getResourceId(@NonNull Context context, String name, String defType) {
        int id = -1;
        Resources resources = context.getResources();
        String pkgName = context.getPackageName();
        if (resources != null && !TextUtils.isEmpty(name)) {
            id = resources.getIdentifier(name, defType, pkgName);
        }
        return id;
    }

    /**
     * Set by the builder's create; a null or empty value leaves that view untouched.
     */
    protected String titleFontStyle;
    protected String messageFontStyle;
    protected String positiveButtonFontStyle;
    protected String negativeButtonFontStyle;
    protected String neutralButtonFontStyle;
    protected String extraFontStyle;
    protected boolean autoApplyFontStyle = true;
    protected String customViewFontStyle;

    /**
     * Only visible views are styled. Before styling, the view is tagged "1" under the looked-up
     * id, and the inherited darkTheme flag picks the dark-theme variant.
     */
    private void applyFontStyle(View view, String fontStyle) {
        if (view.getVisibility() == View.VISIBLE) {
            int id = getResourceId(view.getContext(), "view_tag_ignore_reset_font_family", "id");
            if (id != -1)
                view.setTag(id, "1");
            if (darkTheme)
                StyleHelper.applyStyleWithTheme(getContext(), view, fontStyle, ThemeCache2.THEME_DARK);
            else
                StyleHelper.applyStyle(getContext(), view, fontStyle);
        }
    }

    /**
     * 统一设置各个控件的字体样式
     */
    protected void applyFontStyles() {
        // Each style goes only to its own view: extraFontStyle to iconImg and customViewFontStyle
        // to btnArea. Views other than btnArea are not null-checked, so each must exist when its
        // style is set.
        if (!TextUtils.isEmpty(titleFontStyle)) applyFontStyle(titleTv, titleFontStyle);
        if (!TextUtils.isEmpty(messageFontStyle)) applyFontStyle(messageTv, messageFontStyle);
        if (!TextUtils.isEmpty(positiveButtonFontStyle))
            applyFontStyle(confirmBtn, positiveButtonFontStyle);
        if (!TextUtils.isEmpty(negativeButtonFontStyle))
            applyFontStyle(cancelBtn, negativeButtonFontStyle);
        if (!TextUtils.isEmpty(neutralButtonFontStyle))
            applyFontStyle(neutralBtn, neutralButtonFontStyle);
        if (!TextUtils.isEmpty(extraFontStyle)) applyFontStyle(iconImg, extraFontStyle);
        if (!TextUtils.isEmpty(customViewFontStyle)) {
            if(btnArea != null){
                applyFontStyle(btnArea, customViewFontStyle);
            }
        }
    }

    /**
     * 设置自定义 VIEW 的统一字体样式
     */
    public void setCustomViewFontStyle(String customStyle) {
        this.customViewFontStyle = customStyle;
    }

    /**
     * @param titleStyle 标题样式
     */
    public void setTitleFontStyle(String titleStyle) {
        this.titleFontStyle = titleStyle;
    }

    /**
     * @param fontStyle 确定按钮样式
     */
    public void setPositiveButtonFontStyle(String fontStyle) {
        this.positiveButtonFontStyle = fontStyle;
    }

    /**
     * @param fontStyle 中立按钮样式
     */
    public void setNeutralButtonFontStyle(String fontStyle) {
        this.neutralButtonFontStyle = fontStyle;
    }

    /**
     * @param fontStyle 额外控件样式
     */
    public void setExtraFontStyle(String fontStyle) {
        this.extraFontStyle = fontStyle;
    }

    public void setNegativeButtonFontStyle(String negativeButtonStyle) {
        this.negativeButtonFontStyle = negativeButtonStyle;
    }

    public void setMessageFontStyle(String messageStyle) {
        this.messageFontStyle = messageStyle;
    }

    /**
     * Dialog.onCreate runs once, on the first show or create, so styles and the flag copied by the
     * builder's create are in place; setters called later take effect only through another
     * applyFontStyles call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (autoApplyFontStyle) {
            applyFontStyles();
        }
    }

    /**
     * Mirrors the dialog's style fields so they can be chained before the dialog exists.
     */
    public abstract static class BaseAlertDialogBuilder<T extends BaseAlertDialog> extends GeneralAlertDialog.Builder<T, BaseAlertDialogBuilder<T>> {
        protected String titleFontStyle;
        protected String messageFontStyle;
        protected String positiveButtonFontStyle;
        protected String negativeButtonFontStyle;
        protected String neutralButtonFontStyle;
        protected String extraFontStyle;
        protected String customViewFontStyle;
        protected boolean autoApplyFontStyle = true;

        /**
         * Each constructor calls initDefaultFontStyles after super, so an override can preset
         * these fields; later setters still replace the presets.
         */
        public BaseAlertDialogBuilder(Activity context) {
            super(context);
            initDefaultFontStyles();
        }

        public BaseAlertDialogBuilder(Activity context, int themeResId) {
            super(context, themeResId);
            initDefaultFontStyles();
        }

        public BaseAlertDialogBuilder(Activity context, int themeResId, boolean isFlatTextAction) {
            super(context, themeResId, isFlatTextAction);
            initDefaultFontStyles();
        }

        @Override
        abstract T createDialog(Activity context, int themeResId);

        protected void initDefaultFontStyles() {

        }

        /**
         * 取消使用默认设置的字体样式
         */
        public BaseAlertDialogBuilder<T> disableFontStyle() {
            // Same as setAutoApplyFontStyle(false); the value reaches the dialog only through
            // create.
            this.autoApplyFontStyle = false;
            return this;
        }

        public BaseAlertDialogBuilder<T> setAutoApplyFontStyle(boolean autoApplyFontStyle) {
            this.autoApplyFontStyle = autoApplyFontStyle;
            return this;
        }

        /**
         * @param titleStyle 标题样式
         */
        public BaseAlertDialogBuilder<T> setTitleFontStyle(String titleStyle) {
            this.titleFontStyle = titleStyle;
            return this;
        }

        /**
         * @param fontStyle 确定按钮样式
         */
        public BaseAlertDialogBuilder<T> setPositiveButtonFontStyle(String fontStyle) {
            this.positiveButtonFontStyle = fontStyle;
            return this;
        }

        /**
         * @param fontStyle 中立按钮样式
         */
        public BaseAlertDialogBuilder<T> setNeutralButtonFontStyle(String fontStyle) {
            this.neutralButtonFontStyle = fontStyle;
            return this;
        }

        /**
         * @param fontStyle 额外控件样式
         */
        public BaseAlertDialogBuilder<T> setExtraFontStyle(String fontStyle) {
            this.extraFontStyle = fontStyle;
            return this;
        }

        /**
         * @param negativeButtonStyle 取消按钮样式
         */
        public BaseAlertDialogBuilder<T> setNegativeButtonFontStyle(String negativeButtonStyle) {
            this.negativeButtonFontStyle = negativeButtonStyle;
            return this;
        }

        /**
         * @param messageStyle 消息样式
         */
        public BaseAlertDialogBuilder<T> setMessageFontStyle(String messageStyle) {
            this.messageFontStyle = messageStyle;
            return this;
        }

        /**
         * Copies every field, nulls included, so an unset style stays skipped and the dialog keeps
         * its layout defaults.
         */
        @Override
        public T create() {
            T t = super.create();
            t.setTitleFontStyle(titleFontStyle);
            t.setMessageFontStyle(messageFontStyle);
            t.setPositiveButtonFontStyle(positiveButtonFontStyle);
            t.setNegativeButtonFontStyle(negativeButtonFontStyle);
            t.setNeutralButtonFontStyle(neutralButtonFontStyle);
            t.setExtraFontStyle(extraFontStyle);
            t.setCustomViewFontStyle(customViewFontStyle);
            t.autoApplyFontStyle = autoApplyFontStyle;
            return t;
        }
    }
}
