/*
 * Builds a vertical menu of rows inside a bubble-shaped layout and shows it as a popup next to an
 * anchor view, optionally with a full-screen mask below it. The constructor creates the bubble
 * layout and wraps it in a BasePopupWindow. Callers then add rows through the add methods, which
 * all end in createItem, and finally call one of the show methods. Each row goes both into the
 * bubble layout and into itemLayouts, so its position in that list is the index used by
 * updateIcons, updateIconUrls and setItemSelected. Subclasses restyle the menu through the
 * applyTheme, applyIconStyle and applyTextStyle hooks, and listeners can replace the red dot, add
 * a mark view or react to dismissal.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.qyui.style.render.engine.ThemedStyleManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.BasePopupWindow;
import org.velreren.basecore.widget.bubble.BubbleLinearLayout;
import org.velreren.basecore.widget.popupwindow.IDismissListener;
import org.velreren.basecore.widget.popupwindow.IMarkListener;
import org.velreren.basecore.widget.popupwindow.IRedDotListener;
import org.velreren.widget.R;

/**
 * desc  : 通用的气泡样式
 */
public class PopupOverView {

    /**
     * Created once in initPopup; every show method and hide skip silently while it is null.
     */
    protected BasePopupWindow popupWindow;

    /**
     * 气泡三角的方向
     */
    @IntDef({ARROW_TOP, ARROW_TOP_LEFT, ARROW_TOP_RIGHT, ARROW_BOTTOM, ARROW_BOTTOM_LEFT, ARROW_BOTTOM_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ArrowPosition {
    }

    /**
     * Values of ArrowPosition, consumed only by setArrowPosition.
     */
    public static final int ARROW_TOP = 0;
    public static final int ARROW_TOP_LEFT = 1;
    public static final int ARROW_TOP_RIGHT = 2;
    public static final int ARROW_BOTTOM = 3;
    public static final int ARROW_BOTTOM_LEFT = 4;
    public static final int ARROW_BOTTOM_RIGHT = 5;

    protected BubbleLinearLayout bubbleLayout;

    /**
     * Rows in the order they were added; the list index is the item index used by the update and
     * selection methods.
     */
    private List<LinearLayout> itemLayouts;

    protected Context context;

    /**
     * Used to add and remove the mask window, which lives outside the popup's own window.
     */
    private WindowManager windowManager;

    private int animStyle;

    /**
     * Package visibility lets StyleOnePopupOverView switch this on after construction; it is only
     * read when a show method runs.
     */
    boolean maskEnabled = false; //是否在弹窗下方展示遮罩

    private IDismissListener dismissListener;

    private IMarkListener markListener;
    private IRedDotListener redDotListener;

    protected String theme;

    /**
     * Created by the first masked show and reused afterwards; it is attached only while a masked
     * popup is open.
     */
    private View maskView;

    private boolean outsideTouchable = true;
    private boolean focusable = true;

    /**
     * Minimum bubble width in pixels, 150 dp, set in initPopup.
     */
    public int itemWidth = 0;

    public PopupOverView(Context context) {
        // An animStyle of -1 selects the default TitleBarPopAnim style in the full constructor.
        this(context, true, false, -1);
    }

    public PopupOverView(Context context, String theme) {
        this(context, true, false, -1, theme);
    }

    public PopupOverView(Context context, boolean outsideTouchable, boolean focusable, int animStyle) {
        this(context, outsideTouchable, focusable, animStyle, "");
    }

    public PopupOverView(Context context, boolean outsideTouchable, boolean focusable, int animStyle, String theme) {
        // theme and context must be assigned before initPopup. initPopup calls applyTheme, which
        // subclasses override and which runs before the subclass constructor body.
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.outsideTouchable = outsideTouchable;
        this.focusable = focusable;
        this.theme = theme;
        if (animStyle == -1) {
            this.animStyle = R.style.TitleBarPopAnim;
        } else {
            this.animStyle = animStyle;
        }
        initPopup(context);
    }

    private void removeMaskView() {
        // Only detaches a mask that is actually attached; removeViewImmediate on a view that was
        // never added would throw.
        if (maskView != null && maskView.getParent() != null) {
            windowManager.removeViewImmediate(maskView);
        }
    }

    // 按样式名渲染控件，传入主题时按该主题渲染
    public static void applyStyle(Context context, View view, String viewToken, String themeStr) {
        // An empty or null theme renders the token with the current theme; otherwise the given
        // theme name is passed along. TextView is checked before ImageView, and any other view
        // falls through to the generic render.
        if (TextUtils.isEmpty(themeStr)) {
            if (view instanceof TextView) {
                ThemedStyleManager
                        .getRenderManager(context)
                        .getTextRender(((TextView) view))
                        .render(viewToken);
            } else if (view instanceof ImageView) {
                ThemedStyleManager
                        .getRenderManager(context)
                        .getImageRender(((ImageView) view))
                        .render(viewToken);
            } else {
                ThemedStyleManager
                        .getRenderManager(context)
                        .getRender(view)
                        .render(viewToken);
            }
        } else {
            if (view instanceof TextView) {
                ThemedStyleManager
                        .getRenderManager(context)
                        .getTextRender(((TextView) view))
                        .render(themeStr, viewToken);
            } else if (view instanceof ImageView) {
                ThemedStyleManager
                        .getRenderManager(context)
                        .getImageRender(((ImageView) view))
                        .render(themeStr, viewToken);
            } else {
                ThemedStyleManager
                        .getRenderManager(context)
                        .getRender(view)
                        .render(themeStr, viewToken);
            }
        }
    }

    /**
     * Hook called from initPopup and before each icon update; the base class keeps the default
     * look.
     */
    protected void applyTheme(Context context) {

    }

    protected void applyIconStyle(ImageView imageView) {

    }

    /**
     * highlight marks a row as emphasized; the base class ignores it.
     */
    protected void applyTextStyle(TextView textView, boolean highlight) {

    }

    private View createItem(String imageUrl, @DrawableRes int res, String title,
                            View.OnClickListener listener, boolean highlight) {
        final LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setClickable(true);
        ll.setGravity(Gravity.CENTER_VERTICAL);

        boolean hasImage = false;

        // Integer.MIN_VALUE is the no-drawable marker used by the text and URL adders, so a
        // resource id of 0 still creates an icon. When both a URL and a resource are given, the
        // URL wins and the resource is not set.
        if (!TextUtils.isEmpty(imageUrl) || (res != Integer.MIN_VALUE)) {
            ImageView icon = new ImageView(context);
            {
                // Fixed ids let updateIcons, updateIconUrls and later lookups find the icon, text
                // and dot inside each row.
                icon.setId(R.id.icon_img);
            }
            hasImage = true;
            if (!TextUtils.isEmpty(imageUrl)) {
                icon.setTag(imageUrl);
                ImageLoader.clearImage(icon);
            } else if (res != Integer.MIN_VALUE) {
                icon.setImageResource(res);
            }
            icon.setClickable(false);
            // The icon is 18 dp square and sits 16 dp from the row's left edge.
            LinearLayout.LayoutParams iconLlp = new LinearLayout.LayoutParams(UiUtils.dip2px(18), UiUtils.dip2px(context, 18));
            iconLlp.leftMargin = UiUtils.dip2px(16);
            ll.addView(icon, iconLlp);
            applyIconStyle(icon);
        }

        TextView tv = new TextView(context);
        {
            tv.setId(R.id.bubble_text);
        }
        tv.setText(title);
        // White 17 dp text is the default look; applyTextStyle runs afterwards so subclasses can
        // override it.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tv.setTextColor(0xffffffff);
        tv.setClickable(false);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        ll.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.dip2px(context, 45)));
        applyTextStyle(tv, highlight);
        // The left margin is set after applyTextStyle, so it wins over any margin the hook sets: 8
        // dp after an icon, 30 dp when the row is text only.
        if (tv.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
            lp.leftMargin = hasImage ? UiUtils.dip2px(context, 8) : UiUtils.dip2px(context, 30);
        }

        // Added after the text, so by default a small dot sits just to the right of the title.
        final View bubbleView = createRedDotView(context);
        {
            bubbleView.setId(R.id.bubble_view);
        }
        ll.addView(bubbleView);

        // Only a mark listener can add a mark view; without one, nothing follows the dot.
        View markView = createMarkView(context, res, title);
        if (markView != null) {
            ll.addView(markView);
        }

        // The row takes the click because its icon and text are non-clickable. The red dot is
        // handled first, then the caller's listener, which may be null.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRedDotClick(bubbleView);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        // Every row is 45 dp tall and as wide as the bubble.
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(context, 45));
        bubbleLayout.addView(ll, itemLp);
        itemLayouts.add(ll);
        return ll;
    }

    /**
     * Without a red-dot listener, any click hides the dot; a listener takes over this decision
     * entirely.
     */
    protected void handleRedDotClick(View bubbleView) {
        if (redDotListener != null) {
            redDotListener.onRedDotViewClick(bubbleView);
        } else {
            bubbleView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-applies the theme, then sets icons by row index, so the array must line up with
     * itemLayouts rather than with icon rows. Example: rows text, icon, icon with icons {a, b, c}
     * give b and c to the two icon rows and drop a. Every row's text is restyled as not
     * highlighted, which clears an earlier highlight.
     */
    public void updateIcons(int[] icons, Context context) {
        applyTheme(context);
        if (CollectionUtils.isNotEmpty(itemLayouts) && context != null) {
            for (int i = 0; i < itemLayouts.size(); i++) {
                LinearLayout itemLayout = itemLayouts.get(i);
                ImageView icon = itemLayout.findViewById(R.id.icon_img);
                if (icon != null && i < icons.length) {
                    icon.setImageResource(icons[i]);
                }
                TextView textView = itemLayout.findViewById(R.id.bubble_text);
                applyTextStyle(textView, false);
            }
        }
    }

    /**
     * Uses the same index pairing as updateIcons; empty URLs and rows without icons keep their
     * current image.
     */
    public void updateIconUrls(String[] imgUrls, Context context) {
        applyTheme(context);
        if (CollectionUtils.isNotEmpty(itemLayouts) && context != null) {
            for (int i = 0; i < itemLayouts.size(); i++) {
                LinearLayout itemLayout = itemLayouts.get(i);
                ImageView icon = itemLayout.findViewById(R.id.icon_img);
                if (icon != null && i < imgUrls.length && StringUtils.isNotEmpty(imgUrls[i])) {
                    icon.setTag(imgUrls[i]);
                    ImageLoader.clearImage(icon);
                }
                TextView textView = itemLayout.findViewById(R.id.bubble_text);
                applyTextStyle(textView, false);
            }
        }
    }

    /**
     * Orientation 0 puts the arrow on top and 3 on the bottom. The plain TOP and BOTTOM cases
     * leave arrow style and gravity as they were, so switching back from a corner position does
     * not reset them. Unknown values change nothing.
     */
    public void setArrowPosition(@ArrowPosition int arrowPosition) {
        switch (arrowPosition) {
            case ARROW_TOP:
                bubbleLayout.setArrowOrientation(0);
                break;
            case ARROW_TOP_LEFT:
                bubbleLayout.setArrowOrientation(0);
                bubbleLayout.setArrowStyle(0);
                bubbleLayout.setArrowGravity(Gravity.START, 0);
                break;
            case ARROW_TOP_RIGHT:
                bubbleLayout.setArrowOrientation(0);
                bubbleLayout.setArrowStyle(2);
                bubbleLayout.setArrowGravity(Gravity.END, 0);
                break;
            case ARROW_BOTTOM:
                bubbleLayout.setArrowOrientation(3);
                break;
            case ARROW_BOTTOM_LEFT:
                bubbleLayout.setArrowOrientation(3);
                bubbleLayout.setArrowStyle(0);
                bubbleLayout.setArrowGravity(Gravity.START, 0);
                break;
            case ARROW_BOTTOM_RIGHT:
                bubbleLayout.setArrowOrientation(3);
                bubbleLayout.setArrowStyle(2);
                bubbleLayout.setArrowGravity(Gravity.END, 0);
                break;
        }
    }

    public void setDismissListener(IDismissListener listener) {
        dismissListener = listener;
    }

    public void setMarkListener(IMarkListener listener) {
        markListener = listener;
    }

    public void setMaskEnabled(boolean enabled) {
        maskEnabled = enabled;
    }

    public void setRedDotListener(IRedDotListener listener) {
        this.redDotListener = listener;
    }

    /**
     * Out-of-range indexes are ignored. The selected state is set on the row and its direct
     * children, so selector drawables on the icon and text react too.
     */
    public void setItemSelected(int index, boolean selected) {
        if (index >= 0 && index < itemLayouts.size()) {
            LinearLayout llRoot = itemLayouts.get(index);
            llRoot.setSelected(selected);
            for (int i = 0; i < llRoot.getChildCount(); i++) {
                llRoot.getChildAt(i).setSelected(selected);
            }
        }
    }

    /**
     * 开启遮罩时，在锚点所在窗口上添加一层全屏半透明遮罩
     * @param token 锚点所在窗口的token
     */
    private void showMask(IBinder token) {
        if (!maskEnabled) {
            return;
        }
        // The mask is a separate panel window on the anchor's window token, filling it with
        // translucent gray.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        lp.token = token;
        // Created once and reused for later shows.
        if (maskView == null) {
            maskView = new View(this.context);
            maskView.setBackgroundResource(R.color.bpa_alpha_gray3_CLR);
            maskView.setFitsSystemWindows(false);
        }
        windowManager.addView(maskView, lp);
    }

    private void initPopup(Context context) {
        // itemLayouts must exist before any add call.
        itemLayouts = new ArrayList<>();
        itemWidth = UiUtils.dip2px(context, 150);
        bubbleLayout = new BubbleLinearLayout(this.context);
        bubbleLayout.setMinimumWidth(itemWidth);
        bubbleLayout.setOrientation(LinearLayout.VERTICAL);
        // Styled before the popup is built, and before any subclass constructor body has run.
        applyTheme(context);
        popupWindow = BasePopupWindow.builder(this.context)
                .setContentView(bubbleLayout)
                .setFocusable(focusable)
                .setOutsideTouchable(outsideTouchable)
                .setBackgroundDrawable(new BitmapDrawable())
                .setAnimationStyle(animStyle)
                .build();
        // Runs on every dismissal path, including outside touches: the mask is removed first, then
        // the caller is told.
        popupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeMaskView();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public BubbleLinearLayout getBubbleLayout() {
        return bubbleLayout;
    }

    public List<LinearLayout> getItemLayouts() {
        return itemLayouts;
    }

    public BasePopupWindow getPopup() {
        return popupWindow;
    }

    /**
     * Each show method adds the mask before showing the popup, so the popup window is added after
     * it; all show methods are no-ops without a popup.
     */
    public void showAtAnchor(View anchor) {
        if (popupWindow != null) {
            showMask(anchor.getWindowToken());
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void showAtOffset(View anchor, int x, int y) {
        if (popupWindow != null) {
            showMask(anchor.getWindowToken());
            popupWindow.showAsDropDownAt(anchor, x, y);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showAtGravityOffset(View anchor, int gravity, int x, int y) {
        if (popupWindow != null) {
            showMask(anchor.getWindowToken());
            popupWindow.showAsDropDownWithGravity(anchor, gravity, x, y);
        }
    }

    public void showAtLocation(View anchor, int gravity, int x, int y) {
        if (popupWindow != null) {
            showMask(anchor.getWindowToken());
            popupWindow.showAtLocation(anchor, gravity, x, y);
        }
    }

    /**
     * The add methods differ only in what they pass to createItem: a null URL, Integer.MIN_VALUE
     * for no drawable, a null listener and highlight false when omitted.
     */
    public View addIconItem(@DrawableRes int res, String title) {
        return addItem(null, res, title, null, false);
    }

    public View addIconItemWithClick(@DrawableRes int res, String title, View.OnClickListener listener) {
        return addIconItemFull(res, title, listener, false);
    }

    public View addIconItemFull(@DrawableRes int res, String title,
                                View.OnClickListener listener, boolean highlight) {
        return createItem(null, res, title, listener, highlight);
    }

    public View addIconItemNoClick(@DrawableRes int res, String title, boolean highlight) {
        return createItem(null, res, title, null, highlight);
    }

    public View addTextItem(String title) {
        return addItem(null, Integer.MIN_VALUE, title, null, false);
    }

    public View addUrlIconItem(String imageUrl, @DrawableRes int res, String title, View.OnClickListener listener) {
        return addItem(imageUrl, res, title, listener, false);
    }

    public View addItem(String imageUrl, @DrawableRes int res, String title,
                        View.OnClickListener listener, boolean highlight) {
        return createItem(imageUrl, res, title, listener, highlight);
    }

    public View addTextItemWithClick(String title, View.OnClickListener listener) {
        return addItem(null, Integer.MIN_VALUE, title, listener, false);
    }

    public View addTextItemFull(String title, View.OnClickListener listener, boolean highlight) {
        return createItem(null, Integer.MIN_VALUE, title, listener, highlight);
    }

    public View addUrlItemWithClick(String imageUrl, String title, View.OnClickListener listener) {
        return addUrlIconItem(imageUrl, Integer.MIN_VALUE, title, listener);
    }

    public View addUrlItemFull(String imageUrl, String title, View.OnClickListener listener, boolean highlight) {
        return createItem(imageUrl, Integer.MIN_VALUE, title, listener, highlight);
    }

    public View addTextItemWithState(String title, boolean highlight) {
        return createItem(null, Integer.MIN_VALUE, title, null, highlight);
    }

    public LinearLayout addItemLayout(String imageUrl, String title) {
        return addItemLayoutFull(imageUrl, title, false);
    }

    public LinearLayout addItemLayoutFull(String imageUrl, String title, boolean highlight) {
        // The cast holds because createItem always returns the LinearLayout row.
        return (LinearLayout) createItem(imageUrl, Integer.MIN_VALUE, title, null, highlight);
    }

    /**
     * Returns null when no mark listener is set, so createItem adds nothing.
     */
    protected View createMarkView(Context context, int res, String title) {
        if (markListener != null) {
            return markListener.createMarkView(context, res, title);
        }
        return null;
    }

    /**
     * A red-dot listener's view replaces the default entirely, including its layout parameters.
     */
    protected View createRedDotView(Context context) {
        if (redDotListener != null) {
            return redDotListener.createRedDotView(context);
        }

        View bubbleView = new View(context);
        bubbleView.setBackgroundResource(R.drawable.popup_over_reddot_bg_shape);
        bubbleView.setVisibility(View.GONE);
        // The default dot is 6 dp square, shifted 4 dp up and 3 dp right of the text, and hidden
        // until made visible.
        LinearLayout.LayoutParams bubbleLp = new LinearLayout.LayoutParams(UiUtils.dip2px(this.context, 6), UiUtils.dip2px(this.context, 6));
        bubbleLp.topMargin = -UiUtils.dip2px(this.context, 4);
        bubbleLp.leftMargin = UiUtils.dip2px(this.context, 3);
        bubbleView.setLayoutParams(bubbleLp);

        return bubbleView;
    }

    /**
     * Dismissing runs the dismiss listener set in initPopup, which also removes the mask.
     */
    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Falls back to defaultColor when there is no context or no resources; otherwise color is a
     * color resource id resolved with ContextCompat.
     */
    protected int resolveColor(Context context, int color, int defaultColor) {
        if (context == null || context.getResources() == null) {
            return defaultColor;
        } else {
            return ContextCompat.getColor(context, color);
        }
    }
}
