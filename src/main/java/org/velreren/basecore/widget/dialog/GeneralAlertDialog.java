/*
 * Builds and shows a themed alert dialog. The nested Builder collects texts, listeners, colors,
 * typefaces and flags through chained setters. Its create() then picks one of five layout
 * resources from the emotion flag, the style and the close flag, inflates it, binds every part and
 * passes it to a new GeneralAlertDialog through setContentView. The dialog class itself looks up
 * the same view ids again in onCreate, so its getters and setters only reach real views once the
 * dialog has been shown or created. Button and close clicks run the stored listener first and then
 * dismiss the dialog when dismissOnError is true. Two Runnables posted after layout adjust a
 * multi-line message and cap the content height.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.lang.reflect.Field;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.theme.ThemeManager;
import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.qyui.style.render.engine.ThemedStyleManager;
import com.velreren.qyui.style.theme.ThemeCache2;

/**
 * <pre>
 * GeneralAlertDialog,提供系列构造样式:
 * 内部样式: 默认||垂直
 * 外部样式: 静态文字结构||emotion感表达结构
 * eg:
 *     emotion参数控制显示:
 *      GeneralAlertDialog.DefaultBuilder builder = new DefaultBuilder(activity, GeneralAlertDialog.Builder.STYLE_VERTICAL, emotion);
 * 提供默认完整的样式
 */
public class GeneralAlertDialog extends Dialog {
    /**
     * Log tag used by Builder.show when showing the window fails with a BadTokenException.
     */
    private static final String TAG = "GeneralAlertDialog";

    /**
     * Context given to the constructor, kept as a protected field so subclasses can use it.
     */
    protected Context context;

    /**
     * Every view field below is filled by initViews from the content view's ids. Each one stays
     * null until onCreate runs, and stays null afterwards if the inflated layout has no view with
     * that id.
     */
    protected ImageView iconImg;

    protected ImageView closeImg;

    protected TextView titleTv;

    protected TextView messageTv;

    protected Button confirmBtn;

    protected Button cancelBtn;

    protected Button neutralBtn;

    protected View optionLayout;

    protected CheckBox optionCheckBox;

    protected TextView optionTv;

    protected ImageView optionArrow;

    protected View divider;

    protected View singleLine;

    protected View secondLine;

    /**
     * Only some layouts may contain R.id.id_btn_area, so this reference can be null even after
     * initViews.
     */
    @Nullable
    protected View btnArea;//按钮
    /**
     * Copied from the builder's flag at the end of Builder.create.
     */
    protected boolean darkTheme = false;


    /**
     * Each color helper resolves its resource through ContextCompat on every call. Comparisons in
     * the builder are therefore made against the color as currently resolved from resources.
     */
    private static int getLevel1Color(Context context) {
        return ContextCompat.getColor(context, R.color.base_level1_CLR);
    }

    /*vip 提醒文字*/
    private static int getVipGoldenColor(Context context) {
        return ContextCompat.getColor(context, R.color.vip_golden_text3_CLR);
    }

    private static int getLevel2Color(Context context) {
        return ContextCompat.getColor(context, R.color.base_level2_CLR);
    }

    private static int getGreenColor(Context context) {
        return ContextCompat.getColor(context, R.color.base_green2_CLR);
    }

    //默认的颜色
    private static int getDefaultColor(Context context) {
        return ContextCompat.getColor(context, R.color.base_level1_CLR);
    }

    private static int getLevel3Color(Context context) {
        return ContextCompat.getColor(context, R.color.base_level3_CLR);
    }

    /**
     * Uses the platform's default dialog theme. Builder.create instead goes through the themed
     * constructor with R.style.standard_dialog_style.
     */
    public GeneralAlertDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public GeneralAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Looks views up on the dialog window, so it must run after setContentView. Builder.create has
     * already set the content view before onCreate can run.
     */
    protected void initViews() {
        iconImg = findViewById(R.id.icon_img);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        neutralBtn = findViewById(R.id.neutral_btn);
        divider = findViewById(R.id.divider);
        singleLine = findViewById(R.id.single_line);
        secondLine = findViewById(R.id.second_line);
        closeImg = findViewById(R.id.close_img);
        optionCheckBox = findViewById(R.id.option_checkbox);
        optionTv = findViewById(R.id.option_btn);
        optionArrow = findViewById(R.id.option_arrow);
        optionLayout = findViewById(R.id.option_ll);
        btnArea = findViewById(R.id.id_btn_area);
    }

    /*----------------------public methods --------------------*/

    public void setNeutralText(@StringRes int resId) {
        // The null check makes this a silent no-op before onCreate has bound the views. Text set
        // on a dialog that was never shown or created is dropped, not stored for later.
        Button button = this.neutralBtn;
        if (button != null) {
            button.setText(resId);
        }
    }

    public void setNeutralText(@Nullable CharSequence text) {
        Button button = this.neutralBtn;
        if (button != null) {
            button.setText(text);
        }
    }

    public void setConfirmText(@StringRes int resId) {
        Button button = this.confirmBtn;
        if (button != null) {
            button.setText(resId);
        }
    }

    public void setConfirmText(@Nullable CharSequence text) {
        Button button = this.confirmBtn;
        if (button != null) {
            button.setText(text);
        }
    }

    public ImageView getIconView() {
        return iconImg;
    }

    public TextView getMessageView() {
        return messageTv;
    }

    /**
     * Dialog calls onCreate once, on the first show() or create(). By then Builder.create has
     * already supplied the content view, so initViews finds the inflated children.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public Button getCancelButton() {
        return cancelBtn;
    }

    public Button getNeutralButton() {
        return neutralBtn;
    }

    public CheckBox getOptionCheckBox() {
        return optionCheckBox;
    }

    public TextView getOptionTextView() {
        return optionTv;
    }

    @Override
    public void setTitle(@Nullable CharSequence text) {
        super.setTitle(text);
        TextView textView = this.titleTv;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public View getOptionLayout() {
        return optionLayout;
    }

    public Button getConfirmButton() {
        return confirmBtn;
    }

    public TextView getTitleView() {
        return titleTv;
    }

    public void setMessage(@StringRes int resId) {
        TextView textView = this.messageTv;
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public void setMessage(@Nullable CharSequence text) {
        TextView textView = this.messageTv;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setCancelText(@StringRes int resId) {
        Button button = this.cancelBtn;
        if (button != null) {
            button.setText(resId);
        }
    }

    public void setCancelText(@Nullable CharSequence text) {
        Button button = this.cancelBtn;
        if (button != null) {
            button.setText(text);
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
        TextView textView = this.titleTv;
        if (textView != null) {
            textView.setText(titleId);
        }
    }

    /*----------------------- public methods end --------------------*/


    /**
     * <pre>
     * AlertDialog + builder pattern, 用于封装定制化
     * style 0: 默认样式, 1: 垂直样式
     */
    public static class Builder<T  extends GeneralAlertDialog,  V extends Builder<T, V>> {

        /**
         * create treats every style value other than STYLE_VERTICAL as the horizontal layout.
         * isDefaultStyle reports true only for exactly 0.
         */
        public static final int STYLE_DEFAULT = 0;
        // 垂直样式
        public static final int STYLE_VERTICAL = 1;


        /**
         * Limit in dp on the measured height of the content area. It is converted to pixels and
         * enforced after layout by HeightLimiter.
         */
        private static final int CONTENT_MAX_HEIGHT_DP = 340;//内容最大高度

        /**
         * Default top margin in dp for the emotion layouts, converted once in the constructor with
         * the activity's density.
         */
        private static final int TOP_MARGIN_DP = 25;

        private Activity activity;
        @Nullable
        private Drawable iconDrawable;
        private CharSequence titleText;
        private CharSequence messageText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * Tokens resolved through ThemedStyleManager, and only in applyDarkTheme while the dark
         * style is switched in.
         */
        private String titleColorToken = "$base_level1_CLR";
        private String messageColorToken = "$base_level2_CLR";
        private String lineColorToken = "$base_line_CLR";
        /**
         * Compared in create through isVerticalStyle to choose between the vertical and horizontal
         * layouts.
         */
        private int style = STYLE_DEFAULT;
        private boolean emotion = false;

        private boolean optionEnabled = false;
        private View.OnClickListener optionClickListener;
        private CharSequence optionText;
        @ColorInt
        private int optionColor;
        @Nullable
        private Drawable optionIconDrawable;
        private CompoundButton.OnCheckedChangeListener optionCheckListener;
        /**
         * When null at create time, it is replaced by WRAP_CONTENT params, and the replacement
         * stays in this field for later create calls on the same builder.
         */
        private ViewGroup.LayoutParams contentLayoutParams = null;
        private int contentGravity = Gravity.CENTER;
        private boolean closeLayout = false;
        private View.OnClickListener closeListener;
        private View contentView;
        private View customView;
        private int layoutRes;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        /**
         * When true, clicks on the buttons and the close image dismiss the dialog after their
         * listener runs. When false, the dialog stays open and the listener must dismiss it.
         */
        private boolean dismissOnError = true;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean optionArrowVisible = true;
        private boolean checkVisible = true;
        private Typeface optionTypeface = null;
        private Typeface positiveTypeface = null;
        private Typeface negativeTypeface = null;
        private Typeface neutralTypeface = null;
        /**
         * Stored in pixels. The constructor fills it from TOP_MARGIN_DP, and setTopMargin
         * overwrites it with a raw pixel value.
         */
        private int topMarginPx;
        private float dimAmount = 0.6f;
        private int gravity = Gravity.CENTER;
        protected boolean darkTheme = false;

        /**
         * All three button colors start as base_level1_CLR. applyButtonColors leaves any button
         * whose color still equals that value with the text color from its layout.
         */
        @ColorInt
        private int positiveColor;
        @ColorInt
        private int negativeColor;
        @ColorInt
        private int neutralColor;

        public Builder(Activity activity) {
            this(activity, STYLE_DEFAULT);
        }

        public Builder(Activity activity, int style) {
            this(activity, style, false);
        }

        /**
         * Reads the density and the default colors from the activity right away, so the activity's
         * resources must be usable when the builder is constructed.
         */
        public Builder(Activity activity, int style, boolean emotion) {
            this.activity = activity;
            this.style = style;
            this.emotion = emotion;
            topMarginPx = dpToPx(activity, TOP_MARGIN_DP);
            optionColor = ContextCompat.getColor(activity, R.color.base_level1_CLR);
            positiveColor = ContextCompat.getColor(activity, R.color.base_level1_CLR);
            negativeColor = ContextCompat.getColor(activity, R.color.base_level1_CLR);
            neutralColor = ContextCompat.getColor(activity, R.color.base_level1_CLR);
        }


        /**
         * Shows the option row only when optionText is non-empty; otherwise the row is hidden and
         * no listener or color is bound. The arrow and check drawables are selected by drawable
         * level according to optionColor, and colors with no matching level are tinted instead.
         */
        private void bindOptionView(View layout) {
            final CheckBox checkBox = layout.findViewById(R.id.option_checkbox);
            TextView optionView = layout.findViewById(R.id.option_btn);
            ImageView optionArrow = layout.findViewById(R.id.option_arrow);
            if (!TextUtils.isEmpty(optionText)) {
                layout.setVisibility(View.VISIBLE);
                optionView.setText(optionText);
                layout.setOnClickListener(optionClickListener);
                optionView.setTextColor(optionColor);
                if (optionTypeface != null) {
                    optionView.setTypeface(optionTypeface);
                }
                //只要存在optionIcon, 无需判断光环
                if (optionIconDrawable != null) {//外界指定
                    // A caller-supplied icon is always shown and tinted with optionColor, even
                    // when optionArrowVisible is false.
                    optionArrow.setVisibility(View.VISIBLE);
                    optionArrow.setImageDrawable(tintDrawable(optionIconDrawable));
                } else {
                    optionArrow.setVisibility(optionArrowVisible ? View.VISIBLE : View.GONE);
                    // Colors are compared as resolved ints, so the first branch whose color is
                    // equal wins. For example, with the default optionColor equal to
                    // base_level1_CLR, neither the green nor the golden check matches, the level2
                    // check fails, and the level1 branch sets level 0 with no tint.
                    Drawable arrowDra = optionArrow.getDrawable();
                    if (optionColor == getGreenColor(activity)) {
                        arrowDra.setLevel(1);
                    } else if (optionColor == getVipGoldenColor(activity)) {
                        arrowDra.setLevel(2);
                    } else if (optionColor == getLevel2Color(activity)) {
                        arrowDra.setLevel(0);
                    } else if (optionColor == getLevel1Color(activity)) {//默认值
                        arrowDra.setLevel(0);
                    } else {//tint
                        // Any color outside the four known ones uses level 1 of the layout's arrow
                        // drawable, tinted with optionColor.
                        arrowDra.setLevel(1);
                        optionArrow.setImageDrawable(tintDrawable(arrowDra));
                    }
                }

                // A null listener leaves any listener already on the checkbox in place.
                if (optionCheckListener != null) {//设置了选择监听器
                    checkBox.setOnCheckedChangeListener(optionCheckListener);
                }
                checkBox.setVisibility(checkVisible ? View.VISIBLE : View.GONE);
                //按颜色设置check图标的level, 其他颜色使用tint
                Drawable checkDra = getCompoundButtonDrawable(checkBox);
                if (checkDra != null) {
                    if (optionColor == getGreenColor(activity) || optionColor == getLevel2Color(activity) || optionColor == getLevel3Color(activity)) {
                        checkDra.setLevel(1);
                    } else if (optionColor == getVipGoldenColor(activity)) {
                        checkDra.setLevel(2);
                    } else {
                        checkDra.setLevel(0);
                        checkBox.setButtonDrawable(tintDrawable(checkDra));
                    }
                }
            } else {
                layout.setVisibility(View.GONE);
            }
        }

        /**
         * Used by every button and the close image after their listener. A BadTokenException from
         * dismiss is caught and ignored, so a click on a dialog whose window is already gone does
         * not crash.
         */
        private void dismissDialog(Dialog dialog) {
            if (dismissOnError) {
                try {
                    dialog.dismiss();
                } catch (WindowManager.BadTokenException e) {
                }
            }
        }

        /**
         * An empty positive or negative text hides that button together with the shared
         * second_line separator, so that separator shows only when both buttons have text. Click
         * handlers are attached only when a dialog is passed in; create passes the dialog it just
         * built.
         */
        private void bindButtons(GeneralAlertDialog dialog, Button positiveBtn, Button negativeBtn, View secondLine) {
            if (!TextUtils.isEmpty(positiveText)) {
                positiveBtn.setText(positiveText);
                if (dialog != null) {
                    // The listener runs before dismissal, so it sees the dialog still showing and
                    // gets BUTTON_POSITIVE as the which argument.
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                            dismissDialog(dialog);
                        }
                    });
                }
            } else {
                positiveBtn.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
            }

            // Mirrors the positive branch with BUTTON_NEGATIVE, and hides the same separator when
            // negativeText is empty.
            if (!TextUtils.isEmpty(negativeText)) {
                negativeBtn.setText(negativeText);
                if (dialog != null) {
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (negativeListener != null) {
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                            dismissDialog(dialog);
                        }
                    });
                }
            } else {
                negativeBtn.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
            }

        }

        /**
         * A color is applied only when it differs from the default level1 color. Setting a button
         * explicitly to base_level1_CLR therefore keeps the layout's own text color, while
         * setPositiveColor with the green color changes it.
         */
        private void applyButtonColors(Button positiveBtn, Button negativeBtn, Button neutralBtn) {
            //按钮颜色, 仅在不是默认颜色时设置
            if (positiveColor != getDefaultColor(activity)) {
                positiveBtn.setTextColor(positiveColor);
            }

            if (negativeColor != getDefaultColor(activity)) {
                negativeBtn.setTextColor(negativeColor);
            }

            if (neutralColor != getDefaultColor(activity)) {
                neutralBtn.setTextColor(neutralColor);
            }
        }

        /**
         * Only runs for emotion layouts, and only acts when there is no title. The params object
         * is edited in place before create calls setContentView, so the 9dp top margin is in
         * effect at the first layout pass.
         */
        private void applyTitleMargin(CharSequence title, TextView message, CharSequence messageStr, LinearLayout contentLayout) {
            if (message != null && TextUtils.isEmpty(title)) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) message.getLayoutParams();
                layoutParams.topMargin = UiUtils.dip2px(message.getContext(), 9f);
            }
        }

        /**
         * Rounds to the nearest pixel. For example, 25dp at density 2.75 gives 68.75 + 0.5 =
         * 69.25, which truncates to 69 px.
         */
        private int dpToPx(Context context, float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5);
        }

        /**
         * Applies the dark background and dark token colors only when dark rendering was requested
         * and the system is not already in dark mode. The system-dark case gets only the
         * background, set earlier in create.
         */
        private void applyDarkTheme(TextView title, TextView message, View bottomLayout, View divider, View singleLine, View line) {
            //暗黑逻辑
            if (darkTheme && !ThemeManager.isDarkMode(activity)) {
                if (bottomLayout != null) {
                    bottomLayout.setBackgroundResource(R.drawable.stand_dialog_bg_dark);
                }
                // The current style name is saved, the dark style is switched in for the color
                // lookups below, and the saved name is restored at the end. Any code that runs
                // afterwards sees the original style again.
                String originStyle = ThemedStyleManager.getCurrentStyleName(activity);
                ThemedStyleManager.setStyle(activity, ThemeCache2.THEME_DARK);

                if (title != null) {
                    title.setTextColor(ThemedStyleManager.getColor(activity, titleColorToken));
                }
                if (message != null) {
                    message.setTextColor(ThemedStyleManager.getColor(activity, messageColorToken));
                }

                if (divider != null) {
                    divider.setBackgroundColor(ThemedStyleManager.getColor(activity, lineColorToken));
                }

                if (singleLine != null) {
                    singleLine.setBackgroundColor(ThemedStyleManager.getColor(activity, lineColorToken));
                }

                if (line != null) {
                    line.setBackgroundColor(ThemedStyleManager.getColor(activity, lineColorToken));
                }

                ThemedStyleManager.setStyle(activity, originStyle);
            }
        }

        /**
         * Returns the checkbox's button drawable, or null when it cannot be read; the caller skips
         * level and tint handling on null.
         */
        private Drawable getCompoundButtonDrawable(CompoundButton checkBox) {
            Drawable buttonDra = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // getButtonDrawable exists only from API 23. Older releases read CompoundButton's
                // private field by reflection, and lookup or access errors print a stack trace and
                // fall through to null.
                buttonDra = checkBox.getButtonDrawable();
            } else {
                Field buttonDrawableField = null;
                try {
                    buttonDrawableField = CompoundButton.class.getDeclaredField("mButtonDrawable");
                    buttonDrawableField.setAccessible(true);
                    buttonDra = (Drawable) buttonDrawableField.get(checkBox);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return buttonDra;
        }

        /**
         * Wraps the drawable with DrawableCompat so the tint also works on older releases, then
         * tints it with optionColor. The returned drawable must be set back on the view, because
         * the wrapper may be a different object.
         */
        private Drawable tintDrawable(Drawable optionIconDra) {
            Drawable checkTintRightDra = DrawableCompat.wrap(optionIconDra);
            DrawableCompat.setTint(checkTintRightDra, optionColor);
            return checkTintRightDra;
        }

        /**
         * The neutral button is shown only when all three texts are non-empty, so a neutral text
         * with just one other button stays hidden.
         */
        private boolean hasAllButtons() {
            return !TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(neutralText);
        }

        private boolean hasPositiveAndNeutral() {
            return !TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(neutralText);
        }


        /**
         * 设置关闭按钮点击监听器
         * 返回Builder自身，允许链式操作
         */
        public V setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            // The unchecked cast relies on subclasses binding V to their own type, as
            // DefaultBuilder does, so chained calls return the subclass.
            return (V) this;
        }

        /**
         * 设置自定义的内容View, 仅在未设置提示消息时显示
         * 返回Builder自身，允许链式操作
         */
        public V setCustomView(View customView) {
            // The custom view is added by create only when messageText is empty, since a non-empty
            // message takes priority.
            this.customView = customView;
            return (V) this;
        }

        /**
         * 设置自定义的内容View以及布局参数
         * 返回Builder自身，允许链式操作
         */
        public V setCustomView(View customView, ViewGroup.LayoutParams layoutParams) {
            this.customView = customView;
            this.contentLayoutParams = layoutParams;
            return (V) this;
        }

        /**
         * 设置背景灰度, 默认0.6F
         * 返回Builder自身，允许链式操作
         */
        public V setDimAmount(float dimAmount) {
            // Applied to the dialog window in create; 0.6 is the starting value.
            this.dimAmount = dimAmount;
            return (V) this;
        }

        /**
         * 设置本弹窗是否为一个关于emotion的类型
         * 返回Builder自身，允许链式操作
         */
        public V setEmotion(boolean emotion) {
            this.emotion = emotion;
            return (V) this;
        }

        /**
         * 设置是否使用暗黑主题
         * 返回Builder自身，允许链式操作
         */
        public V setDarkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return (V) this;
        }

        /**
         * 设置弹窗窗口的对齐方式
         * 返回Builder自身，允许链式操作
         */
        public V setGravity(int gravity) {
            // Gravity of the whole dialog window, separate from contentGravity, which aligns only
            // the message text.
            this.gravity = gravity;
            return (V) this;
        }

        /**
         * 设置图标
         * 返回Builder自身，允许链式操作
         */
        public V setIconRes(@DrawableRes int resId) {
            // Activity.getDrawable exists from API 21, and older releases use the Resources
            // variant. The drawable is resolved immediately, with the activity's current
            // configuration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iconDrawable = activity.getDrawable(resId);
            } else {
                iconDrawable = activity.getResources().getDrawable(resId);
            }
            return (V) this;
        }

        /**
         * 设置图标
         * 返回Builder自身，允许链式操作
         */
        public V setIconBitmap(Bitmap icon) {
            // A null bitmap leaves any earlier icon in place. Use setIcon(null) to clear it.
            if (icon != null) {
                iconDrawable = new BitmapDrawable(icon);
            }
            return (V) this;
        }

        /**
         * 设置图标
         * 返回Builder自身，允许链式操作
         */
        public V setIcon(Drawable icon) {
            this.iconDrawable = icon;
            return (V) this;
        }

        /**
         * 设置提示消息
         * 返回Builder自身，允许链式操作
         */
        public V setMessageRes(@StringRes int messageId) {
            messageText = activity.getText(messageId);
            return (V) this;
        }

        /**
         * 设置提示消息
         * 返回Builder自身，允许链式操作
         */
        public V setMessage(CharSequence message) {
            messageText = message;
            return (V) this;
        }

        /**
         * 设置提示消息文字的对齐方式
         * 返回Builder自身，允许链式操作
         */
        public V setContentGravity(int gravity) {
            this.contentGravity = gravity;
            return (V) this;
        }

        /**
         * 设置不是一个可以返回的弹窗
         * 返回Builder自身，允许链式操作
         */
        public V setNotCancelable(boolean notCancelable) {
            // Stores the inverse. setNotCancelable(true) is the same as setCancelable(false), and
            // whichever of the two is called last wins.
            this.cancelable = !notCancelable;
            return (V) this;
        }

        /**
         * 设置取消按钮
         * 返回Builder自身，允许链式操作
         */
        public V setNegativeButton(@StringRes int messageId, DialogInterface.OnClickListener listener) {
            // The string resource is resolved to text at call time, not at create time.
            return setNegativeButton(activity.getText(messageId), listener);
        }

        /**
         * 设置取消按钮
         * 返回Builder自身，允许链式操作
         */
        public V setNegativeButton(CharSequence message, DialogInterface.OnClickListener listener) {
            negativeText = message;
            negativeListener = listener;
            return (V) this;
        }

        /**
         * 设置取消按钮的字体颜色
         * 返回Builder自身，允许链式操作
         */
        public V setNegativeColor(@ColorInt int negativeColor) {
            this.negativeColor = negativeColor;
            return (V) this;
        }

        /**
         * 设置取消按钮的字体样式
         * 返回Builder自身，允许链式操作
         */
        public V setNegativeTypefaceStyle(int style) {
            // Turns a Typeface style constant such as Typeface.BOLD into the matching default
            // typeface.
            return setNegativeTypeface(Typeface.defaultFromStyle(style));
        }

        /**
         * 设置取消按钮的字体样式
         * 返回Builder自身，允许链式操作
         */
        public V setNegativeTypeface(Typeface negativeTypeface) {
            this.negativeTypeface = negativeTypeface;
            return (V) this;
        }


        /**
         * 设置第三个按钮, 仅在三个按钮都设置时显示
         * 返回Builder自身，允许链式操作
         */
        public V setNeutralButton(@StringRes int messageId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(activity.getText(messageId), listener);
        }

        /**
         * 设置第三个按钮, 仅在三个按钮都设置时显示
         * 返回Builder自身，允许链式操作
         */
        public V setNeutralButton(CharSequence message, DialogInterface.OnClickListener listener) {
            // Stored even when it will never be shown. create displays the neutral button only
            // when positive and negative texts are also set.
            neutralText = message;
            neutralListener = listener;
            return (V) this;
        }

        /**
         * 设置第三个按钮的字体颜色
         * 返回Builder自身，允许链式操作
         */
        public V setNeutralColor(@ColorInt int neutralColor) {
            this.neutralColor = neutralColor;
            return (V) this;
        }

        /**
         * 设置第三个按钮的字体样式
         * 返回Builder自身，允许链式操作
         */
        public V setNeutralTypefaceStyle(int style) {
            return setNeutralTypeface(Typeface.defaultFromStyle(style));
        }

        /**
         * 设置第三个按钮的字体样式
         * 返回Builder自身，允许链式操作
         */
        public V setNeutralTypeface(Typeface neutralTypeface) {
            this.neutralTypeface = neutralTypeface;
            return (V) this;
        }


        /**
         * 设置取消监听器
         * 返回Builder自身，允许链式操作
         */
        public V setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return (V) this;
        }


        /**
         * 设置消失监听器
         * 返回Builder自身，允许链式操作
         */
        public V setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return (V) this;
        }

        /**
         * 设置可选区域文字
         * 返回Builder自身，允许链式操作
         */
        public V setOptionText(@StringRes int messageId, View.OnClickListener listener) {
            return setOptionText(activity.getText(messageId), listener);
        }

        /**
         * An empty or null message hides the whole option row at create time, regardless of
         * listeners or colors.
         */
        public V setOptionText(CharSequence message, View.OnClickListener listener) {
            optionText = message;
            optionClickListener = listener;
            return (V) this;
        }

        /**
         * 设置可选区域文字及图标的颜色
         */
        public V setOptionColor(@ColorInt int optionColor) {
            // The color is used for the option text, the arrow and checkbox level choice, and
            // every tint in bindOptionView.
            this.optionColor = optionColor;
            return (V) this;
        }

        /**
         * 设置可选区域文字及图标的颜色
         */
        public V setOptionColor(@ColorRes int resId, Context context) {
            // A null context leaves the current option color unchanged.
            if (context != null) {
                this.optionColor = ContextCompat.getColor(context, resId);
            }
            return (V) this;
        }

        /**
         * 设置确认按钮的字体样式
         * 返回Builder自身，允许链式操作
         */
        public V setPositiveTypefaceStyle(int style) {
            return setPositiveTypeface(Typeface.defaultFromStyle(style));
        }

        /**
         * 设置确认按钮的字体样式
         * 返回Builder自身，允许链式操作
         */
        public V setPositiveTypeface(Typeface positiveTypeface) {
            // Writes the same field as setConfirmTypeface, so the later call of the two wins.
            this.positiveTypeface = positiveTypeface;
            return (V) this;
        }

        /**
         * 是否显示可选区域开关, 默认为true
         * 返回Builder自身，允许链式操作
         */
        public V setCheckVisible(boolean checkVisible) {
            this.checkVisible = checkVisible;
            return (V) this;
        }

        /**
         * 设置可选区域开关监听器
         * 返回Builder自身，允许链式操作
         */
        public V setOptionCheckListener(CompoundButton.OnCheckedChangeListener listener) {
            this.optionCheckListener = listener;
            return (V) this;
        }


        /**
         * 设置可选区域箭头图标, 会更改tint
         * 返回Builder自身，允许链式操作
         */
        public V setOptionIconRes(@DrawableRes int resId) {
            // Setting an option icon makes bindOptionView show and tint it, skipping the level
            // logic for the arrow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                optionIconDrawable = activity.getDrawable(resId);
            } else {
                optionIconDrawable = activity.getResources().getDrawable(resId);
            }
            return (V) this;
        }

        /**
         * 设置可选区域箭头图标
         * 返回Builder自身，允许链式操作
         */
        public V setOptionIconBitmap(Bitmap icon) {
            if (icon != null) {
                optionIconDrawable = new BitmapDrawable(icon);
            }
            return (V) this;
        }

        /**
         * 创建弹窗
         */
        public T create() {
            // Builds a new dialog and a freshly inflated layout on each call, so one builder can
            // create several independent dialogs from the same settings.
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int theme = R.style.standard_dialog_style;

            // Goes through createDialog so code in this package can return a GeneralAlertDialog
            // subclass. create casts the result to T.
            GeneralAlertDialog dialog = createDialog(activity, theme);
            //内容布局
            if (isEmotion()) {
                // closeLayout matters only for the emotion vertical layout. For example, emotion
                // true with STYLE_DEFAULT always uses stand_emo_dialog, and emotion false uses the
                // noti layouts whatever closeLayout holds.
                if (isVerticalStyle()) {
                    layoutRes = closeLayout ? R.layout.stand_emo_dialog_vertical_close : R.layout.stand_emo_dialog_vertical;
                } else {
                    layoutRes = R.layout.stand_emo_dialog;
                }
            } else {
                layoutRes = isVerticalStyle() ? R.layout.stand_noti_dialog_vertical : R.layout.stand_noti_dialog;
            }
            // Inflated without a parent. The dialog window becomes its parent when setContentView
            // runs at the end.
            contentView = inflater.inflate(layoutRes, null);

            // Dim amount and gravity go on the window before content is set. A null window skips
            // both.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(dimAmount);
                window.setGravity(gravity);
            }

            ImageView iconIv = contentView.findViewById(R.id.icon_img);
            TextView titleTv = contentView.findViewById(R.id.title);
            TextView messageTv = contentView.findViewById(R.id.message);

            LinearLayout optionLo = contentView.findViewById(R.id.option_ll);
            Button positiveBtn = contentView.findViewById(R.id.confirm_btn);
            Button negativeBtn = contentView.findViewById(R.id.cancel_btn);
            Button neutralBtn = contentView.findViewById(R.id.neutral_btn);
            LinearLayout contentLayout = contentView.findViewById(R.id.ll_content);
            final ImageView closeImg = contentView.findViewById(R.id.close_img);
            View divider = contentView.findViewById(R.id.divider);
            View singleLine = contentView.findViewById(R.id.single_line);
            View line = contentView.findViewById(R.id.second_line);
            View bottomLayout = contentView.findViewById(R.id.layout);
            // The title and content views are dereferenced without null checks, and their params
            // are cast to LinearLayout params. Every layout chosen above must contain both views
            // as children of a LinearLayout.
            LinearLayout.LayoutParams titleLP = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
            LinearLayout.LayoutParams contentLP = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();

            //图标
            boolean visibleIcon = isEmotion() || iconDrawable != null;
            // Emotion layouts always show the icon view, using the layout's own image when no icon
            // was set. Other layouts show it only when an icon was supplied.
            iconIv.setVisibility(visibleIcon ? View.VISIBLE : View.GONE);
            if (iconDrawable != null) {//指定了默认图片
                iconIv.setImageDrawable(iconDrawable);

                //感性样式: 按图片比例确定icon高度
                if (isEmotion()) {
                    if (iconDrawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                        if (bitmap != null) {
                            ViewGroup.LayoutParams lp = iconIv.getLayoutParams();
                            // Keeps the bitmap's aspect ratio at the layout's width. For example,
                            // a width of 300 px and a 600x400 bitmap give 300 * 400 / 600 = 200
                            // px. Multiplying before dividing avoids losing precision to integer
                            // division.
                            lp.height = lp.width * bitmap.getHeight() / bitmap.getWidth();
                            iconIv.setLayoutParams(lp);
                        }
                    }
                }
            }

            //感性样式: 设置布局的顶部margin
            if (isEmotion()) {
                // Emotion layouts offset the main container by topMarginPx, and only when its
                // params support margins.
                LinearLayout layoutLo = (LinearLayout) contentView.findViewById(R.id.layout);
                ViewGroup.LayoutParams layoutParams = layoutLo.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                    mlp.topMargin = topMarginPx;
                    layoutLo.setLayoutParams(mlp);
                }
            }
            //标题
            if (!TextUtils.isEmpty(titleText)) {
                titleTv.setText(titleText);
                //标题
                titleTv.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
            } else {
                titleTv.setVisibility(View.GONE);
                // With the title gone, the content area gets weight 1 so it fills the freed space.
                contentLP.weight = 1f;
            }

            // A null typeface keeps the layout's own typeface for that button.
            if (positiveTypeface != null) {
                positiveBtn.setTypeface(positiveTypeface);
            }
            if (negativeTypeface != null) {
                negativeBtn.setTypeface(negativeTypeface);
            }
            if (neutralTypeface != null) {
                neutralBtn.setTypeface(neutralTypeface);
            }
            //按钮文字颜色
            applyButtonColors(positiveBtn, negativeBtn, neutralBtn);

            // Only some layouts have a close image. Its click runs closeListener and then
            // dismisses under the same dismissOnError rule as the buttons.
            if (closeImg != null) {
                closeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (closeListener != null) {
                            closeListener.onClick(view);
                        }
                        dismissDialog(dialog);
                    }
                });
            }

            // Option binding is skipped when the layout has no option row.
            if (optionLo != null) {
                bindOptionView(optionLo);
            }
            // When the neutral button is hidden, its single_line separator is hidden with it.
            if (hasAllButtons()) {
                neutralBtn.setText(neutralText);
                neutralBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                        dismissDialog(dialog);
                    }
                });
            } else {
                neutralBtn.setVisibility(View.GONE);
                singleLine.setVisibility(View.GONE);
            }

            // Called after the neutral branch, so each button's visibility and separators are
            // settled before the content is bound.
            bindButtons(dialog, positiveBtn, negativeBtn, line);

            //内容
            if (!TextUtils.isEmpty(messageText)) {
                messageTv.setText(messageText);
                messageTv.setGravity(contentGravity);
                //多行时调整行间距
                LineSpacingFixer fixer = new LineSpacingFixer(messageTv);
                // Starting at the spacing step applies 1.2x line spacing once the message wraps,
                // without shrinking the text.
                fixer.step = LineSpacingFixer.STEP_LINE_SPACING;
                messageTv.post(fixer);
            } else if (customView != null) {
                // The layout's default children of the content area are removed, so the custom
                // view is its only child.
                contentLayout.removeAllViews();
                if (contentLayoutParams == null) {
                    contentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // A view can have only one parent, so a custom view reused from an earlier dialog
                // is detached first; otherwise addView would throw.
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                contentLayout.addView(customView, contentLayoutParams);
            } else {
                // With neither a message nor a custom view, the content area is hidden and the
                // title takes its weight.
                contentLayout.setVisibility(View.GONE);
                titleLP.weight = 1f;
            }

            //暗黑模式下的布局背景
            if (bottomLayout != null && ThemeManager.isDarkMode(activity)) {
                // In system dark mode the container always gets the dark background, whatever
                // darkTheme holds.
                bottomLayout.setBackgroundResource(R.drawable.stand_dialog_bg_dark);
            }

            // Runs after the system-dark check. It only acts when darkTheme is set and the system
            // is light, so the two paths never both apply.
            applyDarkTheme(titleTv, messageTv, bottomLayout, divider, singleLine, line);

            //高度限制
            contentLayout.post(new HeightLimiter(contentLayout, dpToPx(activity, CONTENT_MAX_HEIGHT_DP)));

            dialog.darkTheme = darkTheme;
            // Cancel behavior comes from the builder: back-press cancel defaults to true, and
            // outside-touch cancel defaults to false.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Null listeners are not passed on, so listeners set on the dialog by other means are
            // kept.
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            if (isEmotion()) {
                // Runs after the message is bound. It adjusts only the message's margin when the
                // title is empty.
                applyTitleMargin(titleText, messageTv, messageText, contentLayout);
            }

            // The content view is set last, after every child is bound. onCreate, triggered later
            // by show or create, then finds these same views.
            dialog.setContentView(contentView);
            // Unchecked cast. It holds only when createDialog returns an instance of T;
            // DefaultBuilder sets T to GeneralAlertDialog.
            return (T) dialog;
        }

        /**
         * 设置可选区域箭头图标
         * 返回Builder自身，允许链式操作
         */
        public V setOptionIcon(Drawable icon) {
            this.optionIconDrawable = icon;
            return (V) this;
        }

        /**
         * 创建弹窗实例
         */
        GeneralAlertDialog createDialog(Activity activity, int theme) {
            // Package-private hook. The theme id comes from create.
            return new GeneralAlertDialog(activity, theme);
        }

        /**
         * 设置可选区域箭头是否可见, 默认可见
         * 返回Builder自身，允许链式操作
         */
        public V setOptionArrowVisible(boolean optionArrowVisible) {
            this.optionArrowVisible = optionArrowVisible;
            return (V) this;
        }

        /**
         * 设置确认按钮
         * 返回Builder自身，允许链式操作
         */
        public V setPositiveButton(@StringRes int messageId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(activity.getText(messageId), listener);
        }

        /**
         * 设置确认按钮
         * 返回Builder自身，允许链式操作
         */
        public V setPositiveButton(CharSequence message, DialogInterface.OnClickListener listener) {
            positiveText = message;
            positiveListener = listener;
            return (V) this;
        }

        /**
         * 设置确认按钮的字体颜色
         * 返回Builder自身，允许链式操作
         */
        public V setPositiveColor(@ColorInt int positiveColor) {
            this.positiveColor = positiveColor;
            return (V) this;
        }

        /**
         * 设置确认按钮的字体样式
         * 返回Builder自身，允许链式操作
         */
        public V setConfirmTypefaceStyle(int style) {
            return setConfirmTypeface(Typeface.defaultFromStyle(style));
        }

        /**
         * 设置确认按钮的字体样式
         * 返回Builder自身，允许链式操作
         */
        public V setConfirmTypeface(Typeface positiveTypeface) {
            this.positiveTypeface = positiveTypeface;
            return (V) this;
        }

        /**
         * 设置垂直感性样式是否使用带关闭按钮的布局
         * 返回Builder自身，允许链式操作
         */
        public V setVerticalClose(boolean close) {
            // Read only when the emotion flag and the vertical style are both set.
            this.closeLayout = close;
            return (V) this;
        }

        // 构造中预设得变量标签
        protected boolean isEmotion() {
            // Returns the flag set in the constructor or by setEmotion. create calls it several
            // times to choose the layout, the icon rules and the margins.
            return emotion;
        }

        /**
         * 设置标题
         * 返回Builder自身，允许链式操作
         */
        public V setTitle(@StringRes int titleId) {
            titleText = activity.getText(titleId);
            return (V) this;
        }

        public boolean isDarkTheme() {
            return darkTheme;
        }

        /**
         * 设置标题
         * 返回Builder自身，允许链式操作
         */
        public V setTitle(CharSequence title) {
            titleText = title;
            return (V) this;
        }

        /**
         * True only for exactly STYLE_DEFAULT. A style such as 5 is neither default nor vertical,
         * yet create still lays it out horizontally.
         */
        protected boolean isDefaultStyle() {
            return style == STYLE_DEFAULT;
        }

        /**
         * 设置感性样式顶部的margin
         */
        public V setTopMargin(int margin) {
            // Takes pixels, not dp, and replaces the density-scaled default computed in the
            // constructor.
            this.topMarginPx = margin;
            return (V) this;
        }

        protected boolean isVerticalStyle() {
            return style == STYLE_VERTICAL;
        }

        public V setOptionEnabled(boolean optionEnabled) {
            this.optionEnabled = optionEnabled;
            return (V) this;
        }

        protected boolean isOptionEnabled() {
            return optionEnabled;
        }

        /**
         *
         * @return 返回弹窗
         */
        public T show() {
            // Creates a new dialog on every call. If the window token is invalid, the exception is
            // logged and the dialog is still returned, unshown.
            T dialog = create();
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException exception) {
                DebugLog.e(TAG, exception);
            }
            return dialog;
        }

        /* 点击按钮后是否关闭弹窗 */
        public V setDismissOnError(boolean dismissOnError) {
            // Controls whether button and close clicks dismiss the dialog after running their
            // listener (see dismissDialog).
            this.dismissOnError = dismissOnError;
            return (V) this;
        }

        /**
         * 设置是否可以返回取消
         * 返回Builder自身，允许链式操作
         */
        public V setCancelable(boolean cancelable) {
            // Writes the same field as setNotCancelable with the opposite meaning.
            this.cancelable = cancelable;
            return (V) this;
        }

        /**
         * 设置点击外部是否取消
         * 返回Builder自身，允许链式操作
         */
        public V setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            // Starts false, so touches outside do not cancel unless this is called.
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return (V) this;
        }

        /**
         * Runnable that adjusts a multi-line message after layout. Single-line text is never
         * changed. STEP_SHRINK_TEXT sets the size to 15dp and reposts itself to apply spacing
         * after the re-layout. STEP_LINE_SPACING sets 1.2x spacing, then resets the step to 0 so
         * later runs do nothing.
         */
        private static class LineSpacingFixer implements Runnable {
            static final int STEP_SHRINK_TEXT = 1;
            static final int STEP_LINE_SPACING = 2;
            int step = 0;
            TextView textView;

            LineSpacingFixer(TextView textView) {
                this.textView = textView;
            }

            @Override
            public void run() {
                // Returns early for one line or none, which also covers text that has not been
                // laid out yet.
                if (textView.getLineCount() <= 1) {
                    return;
                }

                switch (step) {
                    case STEP_SHRINK_TEXT:
                        // 缩小文字
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                        // Reposting lets the smaller text re-wrap before the line count is checked
                        // again for the spacing step.
                        step = STEP_LINE_SPACING;
                        textView.post(this);
                        break;
                    case STEP_LINE_SPACING:
                        // Adds no extra spacing and multiplies line height by 1.2. For example, a
                        // 20 px line becomes 24 px.
                        textView.setLineSpacing(0f, 1.2f);
                        step = 0;
                        break;
                }
            }
        }

        /**
         * Runnable that caps a view's height after it has been measured. Views at or under the
         * limit keep their params.
         */
        private static class HeightLimiter implements Runnable {
            private View targetView;
            private int maxHeight;

            public HeightLimiter(View targetView, int maxHeight) {
                this.targetView = targetView;
                this.maxHeight = maxHeight;
            }

            @Override
            public void run() {
                // For example, CONTENT_MAX_HEIGHT_DP at density 3 gives 1020 px. A measured height
                // of 1300 px is fixed to 1020 px, while 800 px is left alone.
                if (targetView.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams lp = targetView.getLayoutParams();
                    lp.height = maxHeight;
                    targetView.setLayoutParams(lp);
                }
            }
        }

    }

    /**
     * Binds the dialog type to GeneralAlertDialog and the self type to DefaultBuilder, so every
     * chained setter returns DefaultBuilder and create returns a GeneralAlertDialog without casts.
     */
    public static class DefaultBuilder extends Builder<GeneralAlertDialog, DefaultBuilder> {

        public DefaultBuilder(Activity activity) {
            super(activity);
        }

        public DefaultBuilder(Activity activity, int style) {
            super(activity, style);
        }

        public DefaultBuilder(Activity activity, int style, boolean emotion) {
            super(activity, style, emotion);
        }
    }

}
