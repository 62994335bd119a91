/*
 * Builds a title bar from phone_title_bar with a logo, title, custom content area, divider and a
 * row of menu views, configured from Titlebar XML attributes in initAttributes. Menu resources are
 * inflated into a PopupMenu's Menu, and inflateMenu creates one ImageView or TextView per item
 * inside menuContainer, using the item id as the view id so the setMenu* methods can find each
 * view. A click on one of those views is mapped back to its menu item by child position and passed
 * to the OnMenuItemClickListener, so menuContainer children and menu items must stay in the same
 * order. Right margins across the visible menu views are recomputed by updateMenuMargins whenever
 * items are added or their visibility changes.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.widget.qytitlebar.R;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;

public class Titlebar extends RelativeLayout implements View.OnClickListener {

    protected RelativeLayout titlebarRoot;
    protected ImageView logoView;
    protected TextView titleView;
    private FrameLayout contentContainer;
    protected LinearLayout menuContainer;
    private View dividerView;
    /**
     * Its Menu holds the inflated items, which back both the views in menuContainer and the
     * position lookup in onClick.
     */
    protected PopupMenu popupMenu;
    private MenuItem.OnMenuItemClickListener menuItemClickListener;

    /**
     * -1 means unset: inflateMenu keeps its 16 dp default size unless this is positive, and
     * applies a typeface style only when menuItemTextStyle is 0 or more.
     */
    private int menuItemTextSize = -1;
    /**
     * Field initializers run after the RelativeLayout constructor, so getContext() is already
     * available here and in the menuSpace default.
     */
    protected int menuItemTextColor = ContextCompat.getColor(getContext(), R.color.base_level1_CLR);
    private int menuItemTextStyle = -1;
    /**
     * Right gap after each icon menu view other than the rightmost visible one. It defaults to 16
     * dp and can be replaced by the menuSpace attribute.
     */
    private int menuSpace = dpToPx(16);

    protected boolean enableSkin = false;
    /**
     * Becomes true only when the tb_logo attribute is present.
     */
    protected boolean hasLogo = false;

    public Titlebar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Runs from every constructor. Views are looked up right after the layout is inflated into
     * this view. With null attrs nothing else runs, so setHomeAsUp is never applied and the field
     * defaults stay. Order matters: menu text size, colour, style and spacing are read before
     * tb_menu is inflated so the created views use them, and adjustFont runs last so it overrides
     * any titleTextSize. The TypedArray is recycled at the end.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.phone_title_bar, this, true);
        titlebarRoot = (RelativeLayout) findViewById(R.id.phone_title_bar);
        logoView = (ImageView) findViewById(R.id.phone_title_logo);
        titleView = (TextView) findViewById(R.id.phone_title_text);
        contentContainer = (FrameLayout) findViewById(R.id.phone_title_content_view);
        menuContainer = (LinearLayout) findViewById(R.id.phone_title_menu_container);
        dividerView = findViewById(R.id.phone_title_divider);
        popupMenu = new PopupMenu(context, menuContainer);

        if (attrs != null) {
            TypedArray titleBarTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Titlebar);

            if (titleBarTypedArray.hasValue(R.styleable.Titlebar_enableSkin)) {
                enableSkin = titleBarTypedArray.getBoolean(R.styleable.Titlebar_enableSkin, false);
            }

            if (titleBarTypedArray.hasValue(R.styleable.Titlebar_tb_logo)) {
                hasLogo = true;
                Drawable logoResDrawable = titleBarTypedArray.getDrawable(R.styleable.Titlebar_tb_logo);
                logoView.setImageDrawable(logoResDrawable);
            }
            // homeAsUp is true when the attribute is absent, so a logo tap finishes the activity
            // unless the XML sets it false; showTitle likewise defaults to visible.
            setHomeAsUp(titleBarTypedArray.hasValue(R.styleable.Titlebar_homeAsUp)
                    ? titleBarTypedArray.getBoolean(R.styleable.Titlebar_homeAsUp, true) : true);
            boolean showTitle = titleBarTypedArray.hasValue(R.styleable.Titlebar_showTitle)
                    ? titleBarTypedArray.getBoolean(R.styleable.Titlebar_showTitle, true) : true;

            titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            if (titleBarTypedArray.hasValue(R.styleable.Titlebar_tb_title)) {
                CharSequence titleText = titleBarTypedArray.getText(R.styleable.Titlebar_tb_title);
                titleView.setText(titleText);
            }

            if (titleBarTypedArray.hasValue(R.styleable.Titlebar_titleTextColor)) {
                int titleTextColor = titleBarTypedArray.getColor(R.styleable.Titlebar_titleTextColor,
                        ContextCompat.getColor(getContext(), R.color.color_gray_7_3));
                titleView.setTextColor(titleTextColor);
            }

            if (titleBarTypedArray.hasValue(R.styleable.Titlebar_titleTextSize)) {
                // getDimensionPixelSize already returns pixels, so the size is applied as
                // COMPLEX_UNIT_PX.
                int titleTextSize = titleBarTypedArray.getDimensionPixelSize(R.styleable.Titlebar_titleTextSize, dpToPx(18));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            }

            if (titleBarTypedArray.hasValue(R.styleable.Titlebar_dividerColor)) {
                int dividerColor = titleBarTypedArray.getColor(R.styleable.Titlebar_dividerColor, Color
                        .parseColor("#e7e7e7"));
                dividerView.setBackgroundDrawable(new ColorDrawable(dividerColor));
            }

            if (titleBarTypedArray.hasValue(R.styleable.Titlebar_menuItemTextSize)) {
                menuItemTextSize = titleBarTypedArray.getDimensionPixelSize(R.styleable.Titlebar_menuItemTextSize, -1);
            }

            if (titleBarTypedArray.hasValue(R.styleable.Titlebar_menuItemTextColor)) {
                menuItemTextColor = titleBarTypedArray.getColor(R.styleable.Titlebar_menuItemTextColor,
                        ContextCompat.getColor(getContext(), R.color.color_gray_7_6));
            }

            if (titleBarTypedArray.hasValue(R.styleable.Titlebar_menuItemTextStyle)) {
                menuItemTextStyle = titleBarTypedArray.getInt(R.styleable.Titlebar_menuItemTextStyle, -1);
            }

            if (titleBarTypedArray.hasValue(R.styleable.Titlebar_menuSpace)) {
                menuSpace = titleBarTypedArray.getDimensionPixelSize(R.styleable.Titlebar_menuSpace, dpToPx(16));
            }

            if (titleBarTypedArray.hasValue(R.styleable.Titlebar_tb_menu)) {
                inflateMenu(titleBarTypedArray.getResourceId(R.styleable.Titlebar_tb_menu, 0));
            }

            boolean isAdjustFont = titleBarTypedArray.hasValue(R.styleable.Titlebar_adjustFont)
                    ? titleBarTypedArray.getBoolean(R.styleable.Titlebar_adjustFont, false) : false;
            if (isAdjustFont) {
                adjustFontSizes();
            }
            titleBarTypedArray.recycle();
        }
    }

    /**
     * Sets the title text size in dp from FontUtils for the key "base_font_size_4-2". Title,
     * content and menu heights become 40, 42 or 44 dp, chosen by FontUtils.selectBySizeType. That
     * conversion uses the application context's display metrics, not this view's.
     */
    public void adjustFontSizes() {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontUtils.getDpFontSize("base_font_size_4-2"));
        float height = FontUtils.selectBySizeType(40.f, 42.f,44.f);
        titleView.getLayoutParams().height = UiUtils.dipToPx(QyContext.getAppContext(), height);
        contentContainer.getLayoutParams().height = UiUtils.dipToPx(QyContext.getAppContext(), height);
        menuContainer.getLayoutParams().height = UiUtils.dipToPx(QyContext.getAppContext(), height);
    }

    /**
     * Walks children from last to first, so the rightmost visible view is met first and gets 16
     * dp. Every other visible TextView gets 16 dp and every other visible icon gets menuSpace.
     * Gone children are skipped and keep their old margins. Example: menuSpace 24 px with icon,
     * text, icon visible from left to right gives the right icon 16 dp, the text 16 dp and the
     * left icon 24 px.
     */
    private void updateMenuMargins() {
        int count = menuContainer.getChildCount();
        boolean isEltFirstVisible = true;
        for (int i = count - 1; i >= 0; i--) {
            View menuChild = menuContainer.getChildAt(i);
            if (menuChild.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuChild.getLayoutParams();
                if (isEltFirstVisible) {
                    params.rightMargin = (menuChild instanceof TextView) ? dpToPx(16) : dpToPx(16);
                    isEltFirstVisible = false;
                } else {
                    params.rightMargin = (menuChild instanceof TextView) ? dpToPx(16) : menuSpace;
                }
            }
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; at density 2.625, 44 dp gives
     * 115.5 + 0.5, which becomes 116 px.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources()
                .getDisplayMetrics().density;
        return (int)(((float)dp) * density + 0.5);
    }

    /**
     * Appends rather than replaces: start is the Menu size before inflating, so a second call
     * builds views only for the new items and keeps child position i matched to menu index i for
     * onClick. Items with an icon become ImageViews with a fixed background and their index as
     * tag. Other items become 16 dp TextViews, resized in pixels when menuItemTextSize is positive
     * and styled when menuItemTextStyle is 0 or more. Each view takes its item's id and
     * visibility, and margins are then recomputed for the whole row.
     */
    @SuppressLint("WrongConstant")
    public void inflateMenu(@MenuRes int resId) {
        Menu menu = popupMenu.getMenu();
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        int start = menu.size();
        menuInflater.inflate(resId, menu);
        int length = menu.size();
        MenuItem menuItem;
        for (int i = start; i < length; i++) {
            menuItem = menu.getItem(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            View menuItemView;
            params.bottomMargin = 0;
            params.topMargin = 0;
            params.leftMargin = 0;
            if (menuItem.getIcon() != null) {
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(menuItem.getIcon());
                int bgRid = R.drawable.title_bar_back_bg_dark;
                iv.setBackgroundResource(bgRid);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                params.height = LayoutParams.WRAP_CONTENT;
                params.width = LayoutParams.WRAP_CONTENT;
                params.rightMargin = dpToPx(16);
                iv.setTag(i);
                menuItemView = iv;

            } else {
                TextView textView = new TextView(getContext());
                textView.setText(menuItem.getTitle());
                textView.setTextColor(menuItemTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                if (menuItemTextSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuItemTextSize);
                }
                if (menuItemTextStyle >= 0) {
                    Typeface tf = textView.getTypeface();
                    textView.setTypeface(tf, menuItemTextStyle);
                }
                params.rightMargin = dpToPx(16);
                menuItemView = textView;
            }
            menuItemView.setId(menuItem.getItemId());
            menuItemView.setOnClickListener(this);
            params.weight = 1;

            menuContainer.addView(menuItemView, params);

            menuItemView.setVisibility(menuItem.isVisible() ? View.VISIBLE : View.GONE);
        }
        updateMenuMargins();
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Children added straight to this container would shift the position-to-item mapping that
     * onClick relies on.
     */
    public LinearLayout getmMenuContainer() {
        return menuContainer;
    }

    /**
     * Each call adds one more child without clearing the container, and it hides the logo.
     */
    public void setContentView(View contentView) {
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.addView(contentView);
    }

    public void setCustomContentView(View contendView, FrameLayout.LayoutParams layoutParams) {
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.addView(contendView, layoutParams);
    }

    /**
     * Only attaches a listener; passing false leaves any listener already on the logo in place.
     */
    public void setHomeAsUp(boolean homeAsUp) {
        if (homeAsUp && logoView != null) {
            logoView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishActivity();
                }

            });
        }
    }

    /**
     * Finishes only when this view's own context is an Activity; a context that merely wraps one
     * ends nothing.
     */
    private void finishActivity() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public void setLogo(Drawable drawable) {
        if (logoView != null) {
            logoView.setImageDrawable(drawable);
        }
    }

    public void setLogoVisibility(boolean visibility) {
        if (logoView != null) {
            logoView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setMenuIconResource(@IdRes int id, @DrawableRes int resId) {
        View menuChild = menuContainer.findViewById(id);
        if (menuChild instanceof ImageView) {
            ((ImageView) menuChild).setImageResource(resId);
        }
    }

    public void setMenuIconDrawable(@IdRes int id, Drawable drawble) {
        if (drawble == null) {
            return;
        }
        View menuChild = menuContainer.findViewById(id);
        if (menuChild instanceof ImageView) {
            ((ImageView) menuChild).setImageDrawable(drawble);
        }
    }

    /**
     * A null bitmap is ignored. Otherwise the icon becomes a 44 dp square with no side margins,
     * but a later updateMenuMargins pass sets its right margin again.
     */
    public void setMenuIconBitmap(@IdRes int id, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        View menuChild = menuContainer.findViewById(id);
        if (menuChild instanceof ImageView) {
            ImageView imageView = (ImageView) menuChild;
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            linearLayoutParams.width = linearLayoutParams.height = dpToPx(44);
            linearLayoutParams.leftMargin = 0;
            linearLayoutParams.rightMargin = 0;
            imageView.setLayoutParams(linearLayoutParams);
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setMenuTextRes(@IdRes int id, @StringRes int resId) {
        View menuChild = menuContainer.findViewById(id);
        if (menuChild != null && menuChild instanceof TextView) {
            ((TextView) menuChild).setText(resId);
        }

    }

    public void setMenuText(@IdRes int id, String text) {
        View menuChild = menuContainer.findViewById(id);
        if (menuChild != null && menuChild instanceof TextView) {
            ((TextView) menuChild).setText(text);
        }
    }

    public void setMenuTextColor(@IdRes int id, @ColorInt int color) {
        View menuChild = menuContainer.findViewById(id);
        if (menuChild != null && menuChild instanceof TextView) {
            ((TextView) menuChild).setTextColor(color);
        }
    }

    /**
     * The left margin is set only for icon views, but the preceding sibling's right margin is
     * zeroed for any view found. An unknown id gives index -1 and changes nothing else. A later
     * updateMenuMargins pass, from inflateMenu or setMenuItemVisibility, restores that sibling's
     * right margin.
     */
    public void setmenuItemMargin(@IdRes int id, int left) {
        View menuChild = menuContainer.findViewById(id);
        if (menuChild instanceof ImageView) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((ImageView) menuChild).getLayoutParams();
            if (lp != null) {
                lp.leftMargin = left;
            }
        }
        int index = menuContainer.indexOfChild(menuChild);
        if (index > 0) {
            menuChild = menuContainer.getChildAt(index - 1);
            if (menuChild != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menuChild.getLayoutParams();
                if (lp != null) {
                    lp.rightMargin = 0;
                }
            }
        }
    }


    /**
     * Recomputing the margins keeps the rightmost visible view at 16 dp after an item is hidden or
     * shown.
     */
    public void setMenuItemVisibility(@IdRes int id, boolean visiblity) {
        View menuChild = menuContainer.findViewById(id);
        if (menuChild != null) {
            menuChild.setVisibility(visiblity ? View.VISIBLE : View.GONE);
            updateMenuMargins();
        }
    }

    public void setMenuTextSize(@IdRes int id, int unit, float size) {
        View menuChild = menuContainer.findViewById(id);
        if (menuChild != null && menuChild instanceof TextView) {
            ((TextView) menuChild).setTextSize(unit, size);
        }
    }

    /**
     * A negative style is ignored, matching the -1 unset convention of menuItemTextStyle; the
     * style is applied on top of the view's current typeface.
     */
    public void setMenuTextStyle(@IdRes int id, int style) {
        if (style < 0) {
            return;
        }
        View menuChild = menuContainer.findViewById(id);
        if (menuChild != null && menuChild instanceof TextView) {
            TextView textView = (TextView) menuChild;
            Typeface tf = textView.getTypeface();
            textView.setTypeface(tf, style);
        }
    }

    public void setOnLogoClickListener(OnClickListener listener) {
        if (logoView != null) {
            logoView.setOnClickListener(listener);
        }
    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * Only the views created by inflateMenu use this listener. The clicked view's child position
     * selects menu.getItem(i), and with no listener set the click is dropped.
     */
    @Override
    public void onClick(View v) {
        int count = menuContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View menuChild = menuContainer.getChildAt(i);
            if (menuChild == v) {
                Menu menu = popupMenu.getMenu();
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(menu.getItem(i));
                }
                break;
            }
        }
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleVisibility(boolean visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Colours this outer layout rather than titlebarRoot, so a background on the inflated root
     * would still draw over it.
     */
    public void setTitlebarBackground(@ColorInt int color) {
        setBackgroundColor(color);
    }
}
