/*
 * Builds a black title bar in code for the web container: a back button at the left, a close
 * button beside it that starts hidden, a centered single-line title, a hidden bottom divider, and
 * an optional right-hand menu area. init stores the bridge and calls buildContent, which must run
 * before the title, close and divider setters do anything, since they do nothing while those views
 * are null. The right menu layout is created lazily by initRightMenuLayout, and several getters
 * create it on demand. When more than one menu item is given, the items go into a popup whose
 * content view setMoreItemPopWindow must install first.
 */
package com.iqiyi.webview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.container.R;
import com.iqiyi.webview.sensor.DensityUtils;
import com.iqiyi.webview.logging.LogUtils2;

public class WebNavigation extends FrameLayout implements IWebWidget {


    public static final String TAG = "WebNavigation";
    public Bridge mBridge;

    public TextView mTitleLabel;

    private AppCompatImageView mFinishButton;

    private AppCompatImageView mCloseButton;

    private TextView mBottomLine;

    private RelativeLayout mRightMenuLayout;

    private LinearLayout mRightMoreMenuItemParent;

    /**
     * When true, WebNavigationListener leaves the title alone as page titles arrive; it is only
     * stored here.
     */
    private boolean mShouldLockTitle;


    public WebNavigation(@NonNull Context context) {
        super(context);
    }

    /**
     * 构建默认布局
     */
    @Override
    public View init(@NonNull Bridge bridge) {
        this.mBridge = bridge;
        return buildContent(getContext());
    }

    public View buildContent(Context context) {
        LogUtils2.debug(TAG, "buildContent(): " + this);

        // Bar height is 42 dp converted to pixels for the current density, at the full width of
        // the parent.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 42));
        setLayoutParams(layoutParams);

        setBackgroundColor(Color.BLACK);

        // 返回按钮
        mFinishButton = new AppCompatImageView(context);
        mFinishButton.setImageResource(R.drawable.drawable_widget_navigation_back);
        addView(mFinishButton);

        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = DensityUtils.dpToPx(context, 10);
        llp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mFinishButton.setLayoutParams(llp);

        // 关闭按钮
        mCloseButton = new AppCompatImageView(context);
        mCloseButton.setImageResource(R.drawable.drawable_widget_navigation_close);
        addView(mCloseButton);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 45 dp left margin places the close button just right of the back button, which has a
        // 10 dp margin.
        lp.leftMargin = DensityUtils.dpToPx(context, 45);
        lp.rightMargin = DensityUtils.dpToPx(context, 20);
        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mCloseButton.setLayoutParams(lp);
        mCloseButton.setVisibility(View.GONE);

        // 标题
        mTitleLabel = new TextView(context);
        mTitleLabel.setSingleLine();
        mTitleLabel.setGravity(Gravity.CENTER);
        // TruncateAt.valueOf with "END" resolves to TruncateAt.END, so long titles end in an
        // ellipsis on one line.
        mTitleLabel.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mTitleLabel.setTextColor(Color.WHITE);
        addView(mTitleLabel);

        // The title has a fixed 215 dp width and is centered, so it keeps clear of the side
        // buttons; longer text is ellipsized.
        FrameLayout.LayoutParams titlelp = new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 215), FrameLayout.LayoutParams.MATCH_PARENT);
        titlelp.gravity = Gravity.CENTER;
        titlelp.setMargins(98, 0, 98, 0);
        mTitleLabel.setLayoutParams(titlelp);

        //bottom line
        mBottomLine = new TextView(context);
        // A 1 pixel light grey line, pinned to the bottom edge by the layout params below; it
        // stays hidden until showBottomLine(true).
        mBottomLine.setHeight(1);
        mBottomLine.setBackgroundColor(Color.parseColor("#E6E7EA"));
        mBottomLine.setVisibility(View.GONE);
        addView(mBottomLine);

        LayoutParams blp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        blp.gravity = Gravity.BOTTOM;
        mBottomLine.setLayoutParams(blp);

        return this;
    }

    public RelativeLayout initRightMenuLayout() {
        // Creates and adds the layout only once; repeated calls return the same instance, anchored
        // to the end edge and centered vertically.
        if (mRightMenuLayout == null) {
            mRightMenuLayout = new RelativeLayout(getContext());
            LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

            mRightMenuLayout.setLayoutParams(lp);
            addView(mRightMenuLayout);
        }
        return mRightMenuLayout;
    }

    /**
     * 设置更多菜单弹窗
     *
     * @param popupWindow 弹窗
     */
    public void setMoreItemPopWindow(PopupWindow popupWindow) {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // parent; the inner menu parent is kept so that addRightMoreMenuItem can fill it.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.web_navigation_more_menu_layout, null);
        mRightMoreMenuItemParent = contentView.findViewById(R.id.web_navigation_menu_parent);
        popupWindow.setContentView(contentView);
    }

    /**
     * 添加右侧多个tab栏
     *
     * @param popupMenuItems     popupWindow的按钮列表
     * @param showPopWindowButton 气泡按钮
     */
    public void addRightMoreMenuItem(View[] popupMenuItems, ImageView showPopWindowButton) {
        // Null or empty input leaves the current menu untouched.
        if (popupMenuItems == null || popupMenuItems.length <= 0) {
            return;
        }
        // mRightMenuLayout is used without a null check, so initRightMenuLayout, or one of the
        // methods that create it, must have run first.
        mRightMenuLayout.removeAllViews();
        // A single item sits directly in the bar. With two or more, only the popup button goes in
        // the bar, 35 dp wide and full height, and every item moves into the popup's parent, which
        // needs setMoreItemPopWindow to have been called earlier.
        if (popupMenuItems.length == 1) {
            mRightMenuLayout.addView(popupMenuItems[0]);
        } else {
            // The -1 height is MATCH_PARENT.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 35), -1);
            lp.rightMargin = DensityUtils.dpToPx(getContext(), 3);
            mRightMenuLayout.addView(showPopWindowButton, lp);
            mRightMoreMenuItemParent.removeAllViews();
            for (View item : popupMenuItems) {
                mRightMoreMenuItemParent.addView(item);
            }
        }
    }

    public void setRightMenuBackground(Drawable backgroundDrawable) {
        // Does nothing until setMoreItemPopWindow has created the popup's item parent.
        if (mRightMoreMenuItemParent != null) {
            mRightMoreMenuItemParent.setBackgroundDrawable(backgroundDrawable);
        }
    }


    public TextView getTitleTextView () {
        return this.mTitleLabel;
    }

    /**
     * 显示右侧的内容，添加到右侧菜单栏的布局中
     */
    public void showRightMenuIcon(View rightMenuIcon) {
        // Creates the menu layout if it is missing; any earlier icon or items are removed so only
        // this view shows.
        if (mRightMenuLayout == null) {
            mRightMenuLayout = initRightMenuLayout();
        }
        mRightMenuLayout.removeAllViews();
        // An ImageView is scaled to fit inside its bounds and given a 6 dp right margin; other
        // views keep their own layout params.
        if (rightMenuIcon instanceof ImageView) {
            ((ImageView) rightMenuIcon).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.rightMargin = DensityUtils.dpToPx(getContext(), 6);
            rightMenuIcon.setLayoutParams(rlp);
        }
        mRightMenuLayout.addView(rightMenuIcon);
    }

    public void setImageViewColorFilter(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    public void clearRightMenu() {
        if (mRightMenuLayout != null) {
            mRightMenuLayout.removeAllViews();
        }
    }

    public void showCloseButton(boolean show) {
        if (mCloseButton != null) {
            mCloseButton.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void showRightMenu(boolean show) {
        if (mRightMenuLayout == null) {
            mRightMenuLayout = initRightMenuLayout();
        }
        mRightMenuLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void showBottomLine(boolean show) {
        if (mBottomLine != null) {
            mBottomLine.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public String getTitleText() {
        // Returns an empty string before buildContent has run.
        return mTitleLabel != null ? mTitleLabel.getText().toString() : "";
    }

    public void setTitleText(String title) {
        if (mTitleLabel != null) {
            mTitleLabel.setText(title);
        }
    }

    public void setTitleTextSize(int unit, float textSize) {
        if (mTitleLabel != null) {
            mTitleLabel.setTextSize(unit, textSize);
        }
    }

    public void setTitleTextTypeface(Typeface typeface) {
        if (mTitleLabel != null) {
            mTitleLabel.setTypeface(typeface);
        }
    }


    public void setTitleColor(int color) {
        if (mTitleLabel != null) {
            mTitleLabel.setTextColor(color);
        }
    }

    public ImageView getFinishButton() {
        return mFinishButton;
    }

    public ImageView getCloseButton() {
        return mCloseButton;
    }

    public int getRightMenuChildCount() {
        if (mRightMenuLayout == null) {
            // Calling this creates and attaches the right menu layout as a side effect if it did
            // not exist.
            mRightMenuLayout = initRightMenuLayout();
        }
        return mRightMenuLayout.getChildCount();
    }

    public int getRightMenuHeight() {
        if (mRightMenuLayout == null) {
            mRightMenuLayout = initRightMenuLayout();
        }
        // getHeight is 0 until the layout has been measured and laid out.
        return mRightMenuLayout.getHeight();
    }

    public boolean getShouldLockTitle() {
        return mShouldLockTitle;
    }

    public void setShouldLockTitle(boolean shouldLockTitle) {
        this.mShouldLockTitle = shouldLockTitle;
    }
}
