/*
 * Shows a horizontally scrolling row of tabs bound to a ViewPager and keeps the checked tab, text
 * colours and a drawn indicator in step with paging. setViewPager registers the inner PageListener
 * and calls populateTabs, which builds one child per adapter page inside a RadioGroup and runs
 * updateTabSelection once after the next global layout. During a swipe, onPageScrolled stores
 * curTabPosition and positionOffset. updateTabColors and drawIndicator both read these two fields
 * to blend text colours and to slide, stretch or fade the indicator. Touch handling only detects a
 * drag past the touch slop to notify moved listeners, and leaves the scrolling itself to
 * HorizontalScrollView.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import com.velreren.baselib.utils.math.FloatUtils;
import com.velreren.baselib.utils.ui.UiUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.qyscrollview.R;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Opaque default for indicatorColor; a pstsIndicatorColor attribute in the layout replaces it
     * in initView.
     */
    protected static final int DEFAULT_INDICATOR_COLOR = 0xFF0BBE06;
    /**
     * Start colour of the LINE indicator's horizontal gradient when indicatorGradientEnabled is
     * on.
     */
    public static final int DEFAULT_GRADIENT_START_COLOR = 0xFF16E05A;
    /**
     * End colour of the same gradient; the gradient runs from start at the left end to end at the
     * right end.
     */
    public static final int DEFAULT_GRADIENT_END_COLOR = 0xFF16E09D;
    /**
     * State set that blendTabTextColor passes to a ColorStateList to read the colour of a checked,
     * enabled tab.
     */
    protected static final int[] CHECKED_ENABLED_STATE_SET = new int[] {
            android.R.attr.state_checked, android.R.attr.state_enabled
    };

    private static final String LOG_TAG = "PagerSlidingTabStrip";

    /**
     * One-entry attribute array, so initView can read android:textSize from the layout at index 0.
     */
    private static final int[] TEXT_SIZE_ATTRS = new int[] {
            android.R.attr.textSize
    };

    /**
     * Cached indicator bitmap shared by the SMILE and GRADIENT indicator types; drawIndicator
     * rebuilds it only when its cache check fails, not on every frame.
     */
    private Bitmap smileBitmap;
    /**
     * Hash of smileBitmap recorded when it was built with the gradient on; a different hash on a
     * later draw makes drawIndicator rebuild the bitmap.
     */
    private int smileBitmapHash;
    private Drawable cachedDrawable;
    /**
     * Indicator colour the cached bitmap was tinted with; it is set to 0 after an untinted build
     * for gradient mode, so a later tinted draw rebuilds the bitmap.
     */
    private int cachedIndicatorColor;
    /**
     * Paint for the bitmap indicators; drawIndicator rewrites its alpha on every frame to fade the
     * bitmap in and out.
     */
    private Paint bitmapPaint;

    /**
     * Callback invoked after a text tab has been added.
     */
    public interface ITextTabAddListener {
        /**
         * Receives the new RadioButton, its page index and the title produced by
         * String.valueOf(getPageTitle), so a null title arrives as the text "null".
         */
        void onTextTabAdded(RadioButton textView, int position, String tabText);
    }

    /**
     * Extra listener run by every tab's click handler after the page switch, and skipped while the
     * strip is forbidden.
     */
    protected OnClickListener tabClickListener;

    /**
     * Listeners registered through addOnTabChangedListener; null entries are never added.
     */
    public interface OnTabChangedListener {
        /**
         * Posted to the container's queue after updateTabSelection finishes, so listeners see the
         * tabs already checked, bolded and scrolled.
         */
        void onTabUpdated(ViewGroup view);

        /**
         * Forwarded from onScrollChanged with this strip as the view and the raw scroll
         * coordinates.
         */
        void onScrollChanged(ViewGroup view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * populateTabs checks the adapter for this interface and creates an ImageButton tab from the
     * returned drawable when no custom view was created for that page.
     */
    public interface IconTabProvider {
        @DrawableRes int getPageIconResId(int position);
    }

    /**
     * Set through setCustomTabProvider, which also turns on useCustomTabs; returning null from
     * createTabView makes populateTabs fall back to an icon or text tab for that page.
     */
    public interface ICustomTabProvider {

        View createTabView(int position);

    }

    /**
     * Null until setViewPager; while it is null, getCurrentItem returns -1 and setCurrentItem does
     * nothing.
     */
    protected ViewPager viewPager;

    /**
     * One listener instance for the life of the strip, so setViewPager can remove it before adding
     * it and never registers it twice on the same pager.
     */
    private final PageListener pageListener = new PageListener();

    /**
     * Colour state list per tab index, written by applyTabTextColor; blending and restoring read
     * it and leave a tab untouched when its index has no entry.
     */
    protected SparseArray<ColorStateList> tabTextColors = new SparseArray<ColorStateList>();

    private ITextTabAddListener textTabAddListener;

    private ICustomTabProvider customTabProvider;

    /**
     * Page count copied from the adapter in populateTabs; at zero, onDraw and scrollToTab return
     * before touching any tab.
     */
    protected int tabCount;

    /**
     * Left-hand page of the current swipe as reported by onPageScrolled; updateTabSelection and
     * state restore also set it to the settled page.
     */
    protected int curTabPosition = 0;
    /**
     * Fraction from 0 to 1 of the way the swipe has moved from curTabPosition toward
     * curTabPosition + 1; 0 means the pager is at rest on curTabPosition.
     */
    protected float positionOffset = 0;
    /**
     * Index of the tab drawn bold; setBoldTypeface moves it, and a negative value makes
     * setBoldTypeface return early.
     */
    public int boldPosition;

    protected Paint indicatorPaint;
    protected Paint underlinePaint;
    protected Paint dividerPaint;

    protected int indicatorColor = DEFAULT_INDICATOR_COLOR;
    protected int underlineColor = 0xffe6e6e6;
    protected int dividerColor = 0x00000000;
    /**
     * Field initialisers run after the super constructor, so getContext() already returns the
     * view's context here.
     */
    protected ColorStateList tabTextColor = ContextCompat.getColorStateList(getContext(), R.color.tab_color);
    protected int tabBackgroundRes = R.drawable.background_tab;

    /**
     * height of the tab indicator
     */
    protected int indicatorHeight = 3;

    /**
     * Width of the tab indicator
     */
    protected int indicatorWidth = 12;

    /**
     * margin bottom of the indicator
     */
    protected int indicatorBottomPadding = 0;

    /**
     * round radius of the tab indicator
     */
    protected int indicatorRoundRadius = 30;

    /**
     * whether the indicator is round rect
     */
    protected boolean indicatorRoundRect = false;

    /**
     * indicator type
     **/
    protected TabStripIndicatorType indicatorType = TabStripIndicatorType.LINE;
    /**
     * Drawable resource rendered by the SMILE and GRADIENT indicator types.
     */
    private int smileIndicatorRes = R.drawable.tab_strip_smile_indicator;

    /**
     * height of the underline of the parent view
     */
    protected int underlineHeight = 0;
    /**
     * padding of the divider in each tab
     */
    protected int dividerPadding = 12;

    /**
     * width of the divider
     */
    protected int dividerWidth = 1;
    /**
     * space left or right of the text
     */
    protected int tabPaddingLeftRight = 12;
    /**
     * Per-position left padding; applyTabPadding falls back to tabPaddingLeftRight, and
     * restoreTabPadding keeps the current padding, for a missing entry or a value of 0.
     */
    private SparseIntArray tabPaddingLeftMap = new SparseIntArray();
    /**
     * Per-position right padding, read the same way as the left map.
     */
    private SparseIntArray tabPaddingRightMap = new SparseIntArray();
    /**
     * size of the text in a tab
     */
    protected int textSize = 17;
    /**
     * scroll offset
     */
    protected int scrollOffset = 52;
    /**
     * the last position which is already scrolled
     */
    protected int lastScrollPosition = 0;

    /**
     * When true, tabs get zero padding and a layout weight of 1, so they share the width of the
     * strip.
     */
    protected boolean shouldExpand = false;
    /**
     * Read by styleTab, which calls setAllCaps(true) on a text tab while this is set.
     */
    protected boolean allCaps = true;
    protected Typeface typeface = null;
    protected int typefaceStyle = Typeface.NORMAL;
    /**
     * When true, page scrolling does not drag the strip along; onPageSelected and idle states
     * instead centre the tab with a smooth scroll.
     */
    protected boolean scrollToCenter = false;
    /**
     * Page last reported by onPageSelected; styleTab uses it to pick the selected text size and to
     * keep the gradient shader on that tab only.
     */
    protected int currentSelectedPosition;
    private boolean useCustomTabs = false;
    /**
     * True from a click on a different tab until the following onPageSelected.
     */
    private boolean clickScrolling = false;

    /**
     * RadioGroup container; checking one RadioButton tab inside it unchecks the others, and
     * clearCheck unchecks them all.
     */
    protected RadioGroup tabsContainer;

    /**
     * Left edge recorded by recordSelectedTabLeft; while positive, scrollToTab scrolls to it
     * instead of to the tab's own left edge.
     */
    private int savedTabLeft;
    private Runnable resetScrollRunnable = new Runnable() {

        @Override
        public void run() {
            // Clears the recorded left edge 500 ms after scrollToTab used it, so later scrolls go
            // back to following tabs.
            savedTabLeft = 0;
        }
    };
    /**
     * Outside pager listener; each PageListener callback forwards to it after the strip has
     * updated itself.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private List<OnTabChangedListener> tabChangedListeners = new ArrayList<OnTabChangedListener>();
    /**
     * Single listener set through the deprecated setter; onTouchEvent calls it before the
     * listeners in movedListeners.
     */
    private OnMovedListener movedListener;
    /**
     * Created on the first add and set back to null when the last listener is removed.
     */
    private ArrayList<OnMovedListener> movedListeners = null;
    /**
     * Set on the first move past the slop in a gesture so moved listeners fire once, and cleared
     * on up or cancel.
     */
    private boolean isDragging = false;
    /**
     * X of the active pointer at its down event; drag distance is measured from here.
     */
    private float touchDownX = 0.0f;
    /**
     * Pointer whose movement is measured, or -1 before any down event.
     */
    private int activePointerId = -1;
    private boolean touchActive = false;
    /**
     * Platform distance in pixels a finger must travel horizontally before the strip treats it as
     * a drag.
     */
    private final int touchSlop;

    protected boolean indicatorGradientEnabled = false;
    /**
     * When true, tab clicks return at once without changing the page or calling tabClickListener.
     */
    private boolean tabStripForbidden = false;
    private int gradientStartColor = DEFAULT_GRADIENT_START_COLOR;
    protected int gradientEndColor = DEFAULT_GRADIENT_END_COLOR;

    /**
     * When true, the selected text tab is painted with a LinearGradient shader instead of its text
     * colour.
     */
    protected boolean tabGradientEnabled = false;
    /**
     * Gradient pair used for any position without an entry in tabGradientColors.
     */
    protected int[] defaultGradientColors = {0xffe5a340, 0xffe5d08a};
    protected SparseArray<int[]> tabGradientColors = new SparseArray<int[]>();
    /**
     * Text size in pixels for the selected tab; 0 or less means the selected tab uses textSize
     * like the others.
     */
    protected int defaultSelectedTabTextSize = 0;

    /**
     * Reused by the GRADIENT indicator path so it builds no new Matrix or Rect objects on each
     * frame.
     */
    private Matrix bitmapMatrix;
    private Rect srcRect;
    private Rect dstRect;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * touchSlop is final, so it is read from ViewConfiguration here before initView runs.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bitmapMatrix = new Matrix();
        srcRect = new Rect(0, 0, 0, 0);
        dstRect = new Rect(0, 0, 0, 0);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();

        // Builds the container, paints and attribute values; it must run before any tab is added
        // or drawn.
        initView(context, attrs, defStyle, 0);
    }

    /**
     * Four-argument constructor available from API 21; it repeats the same set-up as the
     * three-argument one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bitmapMatrix = new Matrix();
        srcRect = new Rect(0, 0, 0, 0);
        dstRect = new Rect(0, 0, 0, 0);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();

        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Applies checked state and blended text colours to the two tabs involved in a swipe. At rest
     * the current tab is checked and given its full colour list. During a swipe the left tab fades
     * from its checked colour to its normal colour, and the right tab fades the other way. At
     * offset 0.4 the left weight is 1 - 0.4 * 1.25 = 0.5 and the right weight is 0.4 * 1.25 - 0.25
     * = 0.25, so the left fade ends at 0.8 and the right fade starts at 0.2.
     */
    private void updateTabColors() {
        View tabView = tabsContainer.getChildAt(curTabPosition);
        // Only at rest is a tab checked, so mid-swipe frames leave the checked state to clearCheck
        // in onPageScrolled.
        if (FloatUtils.floatsEqual(positionOffset, 0.0F)) {
            if (useCustomTabs) {
                // Unselects the labels of every custom tab first, so only the current one ends up
                // selected.
                deselectAllTabs();
            }
            if (useCustomTabs && tabView instanceof ViewGroup) {
                setChildrenSelected((ViewGroup) tabView, true);
            } else if (tabView instanceof Checkable) {
                ((Checkable) tabView).setChecked(true);
            }
        }

        // findTabTextView returns null in this class, so tabView stays the tab view itself unless
        // findTabTextView returns a label.
        if (useCustomTabs && tabView != null) {
            TextView textView = findTabTextView(tabView);
            if (textView != null) {
                tabView = textView;
            }
        }
        if (tabView instanceof TextView) {
            if (FloatUtils.floatsEqual(positionOffset, 0.0F)) {
                // At rest the tab gets its whole colour list back, so the checked state chooses
                // the colour again.
                updateTabTextColor(curTabPosition, (TextView) tabView);
            } else if (positionOffset < 0.8) {
                // fade from 1 to 0
                blendTabTextColor(curTabPosition, (TextView) tabView, 1 - positionOffset * 1.25f);
            } else if (tabView instanceof Checkable && ((Checkable) tabView).isChecked()) {
                // Past 0.8 a tab that is still checked is held at its normal colour, since its
                // fade has already reached weight 0.
                blendTabTextColor(curTabPosition, (TextView) tabView, 0);
            }
        }

        // fade from 0 to 1
        View rightTabView = tabsContainer.getChildAt(curTabPosition + 1);
        // Looks for a label inside a custom right-hand tab, in the same way as for the left tab.
        if (useCustomTabs && rightTabView != null) {
            TextView textView = findTabTextView(rightTabView);
            if (textView != null) {
                rightTabView = textView;
            }
        }
        if (rightTabView instanceof TextView) {
            // Until 0.2 the right tab stays at its normal colour; from there the weight climbs to
            // 1 at offset 1.0.
            if (positionOffset > 0.2) {
                blendTabTextColor(curTabPosition + 1, (TextView) rightTabView, positionOffset * 1.25f - 0.25f);
            } else {
                blendTabTextColor(curTabPosition + 1, (TextView) rightTabView, 0);
            }
        }
    }

    /**
     * Icon tabs are plain ImageButtons, so text colours, blending and typeface changes skip them.
     */
    private void addIconTab(final int position, int resId) {
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setImageResource(resId);
        addTabView(position, imageButton);
    }

    /**
     * Draws a vertical line at the right edge of every tab but the last, inset by dividerPadding
     * at the top and bottom; the default divider colour has zero alpha.
     */
    private void drawDividers(Canvas canvas, int parentHeight) {
        dividerPaint.setColor(dividerColor);
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab != null) {
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(),
                        parentHeight - dividerPadding, dividerPaint);
            }
        }
    }

    /**
     * The line's y sits half a stroke above the bottom, so a stroke of underlineHeight ends flush
     * with the bottom edge. With height 48 and underline 2, y is 47 and the stroke covers 46 to
     * 48.
     */
    private void drawUnderline(Canvas canvas, int parentHeight) {
        if (underlineHeight > 0) {
            underlinePaint.setColor(underlineColor);
            canvas.drawLine(0, parentHeight - underlineHeight / 2f, tabsContainer.getWidth(),
                    parentHeight - underlineHeight / 2f,
                    underlinePaint);
        }
    }

    /**
     * Renders the drawable at its intrinsic size; Bitmap.createBitmap throws for a width or height
     * that is not positive.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Renders at intrinsic size, then returns a filtered copy transformed by the matrix; only that
     * copy is kept.
     */
    private Bitmap scaledDrawableToBitmap(Drawable drawable, Matrix matrix) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Tracks the active pointer and its starting x for the slop check in onTouchEvent. It is
     * called from both onInterceptTouchEvent and onTouchEvent, so it still sees moves while a
     * child tab holds the touch.
     */
    private void handleTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                touchDownX = event.getX();
                touchActive = true;
                break;
            // A new finger becomes the measured pointer, and the drag distance restarts from where
            // it landed.
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(index);
                touchDownX = event.getX(index);
                break;
            // When the measured pointer lifts, the other of the first two pointers takes over:
            // index 0 lifting hands over to index 1, and any other index hands over to index 0.
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(index) == activePointerId) {
                    final int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    touchDownX = event.getX(newIndex);
                }
                break;
            // Ending the gesture clears isDragging, so the next gesture can notify moved listeners
            // again.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                if (touchActive) {
                    touchActive = false;
                }
                break;
        }
    }

    /**
     * Creates only the bitmap paint; the indicator, underline and divider paints are created in
     * initView just before this call.
     */
    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    /**
     * Called at most once per gesture, on the first move whose horizontal distance exceeds the
     * touch slop.
     */
    public interface OnMovedListener {
        void onMoved();
    }

    public boolean isIndicatorRoundRect() {
        return this.indicatorRoundRect;
    }

    public boolean isAllCaps() {
        return this.allCaps;
    }

    /**
     * 是否启用了自定义Tabs
     *
     * @return
     */
    public boolean isUseCustomTabs() {
        return useCustomTabs;
    }

    /**
     * 是否启用了indicator渐变
     *
     * @return
     */
    public boolean isIndicatorGradientEnabled() {
        return indicatorGradientEnabled;
    }


    public boolean isClickScrolling() {
        return clickScrolling;
    }

    /**
     * Registered on the ViewPager by setViewPager. It turns pager events into tab colour, checked
     * state, bold typeface, strip scrolling and redraw, then forwards each event to
     * pageChangeListener.
     */
    protected class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles, the strip scrolls to the settled page with no offset,
            // whatever mode it is in.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(getCurrentItem(), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Still refers to the tab from the previous callback, since curTabPosition is updated
            // further down.
            View tabView = tabsContainer.getChildAt(curTabPosition);

            // When the swipe's left page changes, the old left tab gets its full colour list back
            // and all radio tabs are unchecked; updateTabColors checks the new one once the offset
            // reaches 0.
            if (curTabPosition != position) {
                if (tabView instanceof TextView) {
                    updateTabTextColor(curTabPosition, (TextView) tabView);
                }
                tabsContainer.clearCheck();
            }

            // The old right-hand tab is reset too, unless it has just become the new left page.
            if (curTabPosition + 1 != position) {
                if (tabsContainer.getChildAt(curTabPosition + 1) instanceof TextView) {
                    updateTabTextColor(curTabPosition + 1,
                            (TextView) tabsContainer.getChildAt(curTabPosition + 1));
                }
            }
            curTabPosition = position;
            PagerSlidingTabStrip.this.positionOffset = positionOffset;
            // Without centring, the strip follows the finger by the offset times the tab width;
            // offset 0.5 on a 200 px tab scrolls to that tab's left edge plus 100.
            if (!scrollToCenter) {
                if (tabsContainer.getChildAt(position) != null) {
                    scrollToTab(position,
                            (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
                }
            }
            // Must follow the field updates above, because updateTabColors reads curTabPosition
            // and positionOffset.
            updateTabColors();
            // update the line position
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Set before setBoldTypeface and the other calls, because styleTab inside
            // updateAllTabs reads it for the selected size and the shader.
            currentSelectedPosition = position;
            if (scrollToCenter) {
                scrollToTab(position, 0);
            }
            // Moves the bold typeface from the previous bold tab to the new page.
            setBoldTypeface(position);
            updateAllTabs();
            // The gradient is applied after updateAllTabs, because styleTab removes the shader
            // from every tab other than the selected one.
            setTextGradientColor(position);

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            // Cleared last, so pageChangeListener can still read isClickScrolling as true for a
            // selection caused by a tap.
            clickScrolling = false;
        }

    }

    /**
     * Save the state of the tab strip
     *
     */
    private static class SavedState extends BaseSavedState {

        /**
         * Only the tab index is saved; onRestoreInstanceState copies it into curTabPosition.
         */
        private int savedPosition;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The superclass fields are written first, and the Parcel constructor reads them back
            // in the same order before this int.
            dest.writeInt(savedPosition);
        }

        SavedState(Parcelable state) {
            super(state);
        }

        private SavedState(Parcel in) {
            super(in);
            savedPosition = in.readInt();
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the saved state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice for each drag.
     */
    public void addOnMovedListener(OnMovedListener listener) {
        if (movedListeners == null) {
            movedListeners = new ArrayList<OnMovedListener>();
        }
        movedListeners.add(listener);
    }

    /**
     * @param listener
     * @deprecated use {@link #addOnMovedListener(OnMovedListener)} instead
     */
    @Deprecated
    public void setOnMovedListener(OnMovedListener listener) {
        // Kept separately from the list; onTouchEvent calls both this listener and every listed
        // one.
        this.movedListener = listener;
    }

    /**
     * Wires a tab's click to page switching, sets its padding and inserts it at the given child
     * index. populateTabs adds tabs in increasing order, so the child index matches the page
     * position.
     */
    protected void addTabView(final int position, View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabStripForbidden) {
                    return;
                }
                // Marked as a click only when the target differs from the current page.
                if (getCurrentItem() != position) {
                    clickScrolling = true;
                }
                // Switches without animation, so the intermediate scroll frames are skipped.
                setCurrentItem(position);
                if (tabClickListener != null) {
                    tabClickListener.onClick(v);
                }
            }
        });
        // Expanded tabs lose their padding because the layout weight decides their width.
        if (shouldExpand) {
            view.setPadding(0, 0, 0, 0);
        } else {
            applyTabPadding(view, position);
        }
        tabsContainer.addView(view, position, shouldExpand ? getExpandedTabLayoutParams()
                : getDefaultTabLayoutParams());
    }

    /**
     * Null is ignored; the same listener can be added more than once.
     */
    public void addOnTabChangedListener(OnTabChangedListener listener) {
        if (listener != null) {
            tabChangedListeners.add(listener);
        }
    }

    /**
     * Builds a single-line, centred RadioButton tab with a transparent background, then adds and
     * styles it before telling textTabAddListener.
     */
    protected void addTextTab(final int position, String text) {

        RadioButton radioButton = new RadioButton(getContext());
        // An empty ColorDrawable as the button drawable hides the radio circle and leaves only the
        // text.
        radioButton.setButtonDrawable(new ColorDrawable());
        radioButton.setText(text);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setLines(1);
        radioButton.setIncludeFontPadding(false);
        radioButton.setBackgroundColor(Color.TRANSPARENT);
        addTabView(position, radioButton);
        styleTab(radioButton, position);
        // The listener runs after styleTab. Text size, typeface, colour and all-caps set in the
        // callback are therefore kept.
        if (textTabAddListener != null) {
            textTabAddListener.onTextTabAdded(radioButton, position, text);
        }
    }

    /**
     * Copies indicatorColor into the paint.
     */
    protected void applyIndicatorColor() {
        indicatorPaint.setColor(indicatorColor);
    }

    /**
     * Stores the override and, when asked, reapplies it through updateAllTabs; restoreTabPadding
     * treats a value of 0 as no override.
     */
    public void setTabPaddingLeft(int position, int paddingLeft, boolean needUpdate) {
        tabPaddingLeftMap.put(position, paddingLeft);
        if (needUpdate) {
            updateAllTabs();
        }
    }

    /**
     * Stores a right-padding override, with the same rules as setTabPaddingLeft.
     */
    public void setTabPaddingRight(int position, int paddingRight, boolean needUpdate) {
        tabPaddingRightMap.put(position, paddingRight);
        if (needUpdate) {
            updateAllTabs();
        }
    }

    /**
     * 滑动过程中按偏移比例混合tab的普通文字颜色和选中文字颜色
     *
     * @param position
     * @param tabView
     * @param positionOffset
     */
    protected void blendTabTextColor(int position, TextView tabView, float positionOffset) {
        // Sets a blend of the tab's normal and checked colours, where weight 0 is normal and 1 is
        // checked; a tab with no stored colour list keeps its colour.
        if (tabView == null) {
            return;
        }
        ColorStateList colorStateList = tabTextColors.get(position);
        if (colorStateList == null) {
            return;
        }
        // White is used as the "not found" default, so a list whose plain colour is white is read
        // again for the enabled state, with dark grey as the fallback.
        int enabledColor =
                colorStateList.getColorForState(LinearLayout.EMPTY_STATE_SET, 0xffffffff);
        if (enabledColor == 0xffffffff) {
            enabledColor =
                    colorStateList.getColorForState(LinearLayout.ENABLED_STATE_SET, 0xff333333);
        }
        // The checked colour defaults to the normal colour, so a list without a checked entry
        // gives no visible blend.
        int focusedColor = colorStateList.getColorForState(CHECKED_ENABLED_STATE_SET, enabledColor);

        // Blends each channel in a straight line and truncates; black to white at weight 0.5 gives
        // 0xff7f7f7f.
        tabView.setTextColor(ColorUtils.blendARGB(enabledColor, focusedColor, positionOffset));
    }

    /**
     * Uses the per-position overrides or the shared default, and sets top and bottom padding to
     * zero. For custom tabs the padding goes on the label when findTabTextView finds one.
     */
    protected void applyTabPadding(View tab, int position) {
        int paddingLefRight = tabPaddingLeftMap.get(position, tabPaddingLeftRight);
        int paddingRight = tabPaddingRightMap.get(position, tabPaddingLeftRight);
        if (useCustomTabs && findTabTextView(tab) != null) {
            findTabTextView(tab).setPadding(paddingLefRight, 0, paddingRight, 0);
        } else {
            tab.setPadding(paddingLefRight, 0, paddingRight, 0);
        }
    }

    /**
     * Puts the left and right overrides back while keeping top and bottom. A map value of 0 keeps
     * the current side, and setPadding runs only when something changed.
     */
    protected void restoreTabPadding(View tab, int position) {
        int currentLeft = tab.getPaddingLeft();
        int currentRight = tab.getPaddingRight();
        int currentTop = tab.getPaddingTop();
        int currentBottom = tab.getPaddingBottom();
        int paddingLeft = tabPaddingLeftMap.get(position, 0);
        int paddingRight = tabPaddingRightMap.get(position, 0);
        if (paddingLeft == 0) {
            paddingLeft = currentLeft;
        }
        if (paddingRight == 0) {
            paddingRight = currentRight;
        }
        if (paddingLeft != currentLeft || paddingRight != currentRight) {
            tab.setPadding(paddingLeft, currentTop, paddingRight, currentBottom);
        }
    }

    /**
     * Resolves the colour resource through ContextCompat and applies it in the same way as
     * applyTabTextColor.
     */
    protected void applyTabTextColorRes(TextView tabView, int position, @ColorRes int textColorRes) {
        applyTabTextColor(tabView, position, ContextCompat.getColorStateList(getContext(), textColorRes));
    }

    /**
     * Also records the list under the position, so later blends and resets use this colour.
     */
    protected void applyTabTextColor(TextView tabView, int position, ColorStateList textColor) {
        if (tabView == null) {
            return;
        }
        tabView.setTextColor(textColor);
        tabTextColors.put(position, textColor);
    }

    /**
     * 根据索引更改颜色
     *
     * @param index
     * @param textColorRes
     */
    public void setTabColorRes(int index, @ColorRes int textColorRes) {
        if (tabsContainer == null) {
            return;
        }
        // Indices at or beyond the child count are ignored. A negative index reaches getChildAt,
        // which returns null, so nothing changes either.
        if (tabsContainer.getChildCount() > index) {
            View tab = tabsContainer.getChildAt(index);
            if (useCustomTabs && findTabTextView(tab) != null) {
                applyTabTextColorRes(findTabTextView(tab), index, textColorRes);
            } else if (tab instanceof TextView) {
                applyTabTextColorRes((TextView) tab, index, textColorRes);
            }
        }
    }

    /**
     * 根据index改颜色
     *
     * @param index
     * @param textColor
     */
    public void setTabColor(int index, ColorStateList textColor) {
        if (tabsContainer == null) {
            return;
        }
        // Same bounds rule as setTabColorRes; the list is stored for the index, so blending uses
        // it later.
        if (tabsContainer.getChildCount() > index) {
            View tab = tabsContainer.getChildAt(index);
            if (useCustomTabs && findTabTextView(tab) != null) {
                applyTabTextColor(findTabTextView(tab), index, textColor);
            } else if (tab instanceof TextView) {
                applyTabTextColor((TextView) tab, index, textColor);
            }
        }
    }

    /**
     * Restyles every tab only when the typeface reference or the style value differs from the
     * current one.
     */
    public void applyTypeface(Typeface typeface, int typefaceStyle) {
        if (this.typeface != typeface || this.typefaceStyle != typefaceStyle) {
            this.typeface = typeface;
            this.typefaceStyle = typefaceStyle;
            updateAllTabs();
        }
    }

    /**
     * Wrapping lets the tint work on older platform versions; callers mutate the drawable first so
     * the tint does not reach other users of the same resource.
     */
    protected Drawable tintDrawable(Drawable drawable, ColorStateList tintColor) {
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, tintColor);
        return drawable;
    }

    /**
     * Resets the colours of the last swipe pair, then checks, bolds and applies the gradient to
     * the pager's current tab and scrolls to it. It then posts onTabUpdated, so listeners run
     * after this call returns and see the finished state.
     */
    protected void updateTabSelection() {
        View selectedTab = tabsContainer.getChildAt(curTabPosition);
        if (selectedTab instanceof TextView) {
            updateTabTextColor(curTabPosition, (TextView) selectedTab);
            ((TextView) selectedTab).setTypeface(typeface, typefaceStyle);
        }
        if (tabsContainer.getChildAt(curTabPosition + 1) instanceof TextView) {
            updateTabTextColor(curTabPosition + 1,
                    (TextView) tabsContainer.getChildAt(curTabPosition + 1));
        }
        if (useCustomTabs) {
            deselectAllTabs();
        }
        // Takes the selection from the pager itself, not from the last scroll callback.
        curTabPosition = getCurrentItem();
        if (tabsContainer.getChildCount() > curTabPosition) {
            View tab = tabsContainer.getChildAt(curTabPosition);
            if (useCustomTabs && tab instanceof ViewGroup) {
                setChildrenSelected((ViewGroup) tab, true);
            } else if (tab instanceof Checkable) {
                ((Checkable) tab).setChecked(true);
            }
            setBoldTypeface(curTabPosition);
            setTextGradientColor(curTabPosition);
            scrollToTab(curTabPosition, 0);
        }
        // Posted redraw, so the indicator moves to the new tab.
        postInvalidate();
        tabsContainer.post(new Runnable() {
            @Override
            public void run() {
                for (OnTabChangedListener listener : tabChangedListeners) {
                    if (listener != null) {
                        listener.onTabUpdated(tabsContainer);
                    }
                }
            }
        });
    }

    /**
     * Returns null in this class, so every custom-tab branch that looks for a label falls back to
     * the tab view or does nothing, unless this method returns a label.
     */
    protected TextView findTabTextView(View tabView) {
        return null;
    }

    /**
     * Gives the tab its whole stored colour list again, so the checked state decides the colour
     * rather than a fixed blend.
     */
    protected void updateTabTextColor(int index, TextView textView) {
        if (textView == null) {
            return;
        }
        ColorStateList colorStateList = tabTextColors.get(index);
        if (colorStateList == null) {
            return;
        }

        textView.setTextColor(colorStateList);
    }

    protected void updateAllTabs() {
        // Bounded by both counts, so a container that holds more or fewer children than tabCount
        // is never read past its end.
        int count = Math.min(tabsContainer.getChildCount(), tabCount);
        for (int i = 0; i < count; i++) {
            View child = tabsContainer.getChildAt(i);
            if (child == null) {
                continue;
            }
            child.setBackgroundResource(tabBackgroundRes);
            // Restores padding overrides only; tabs without overrides keep whatever padding they
            // already have.
            restoreTabPadding(child, i);
            if (useCustomTabs) {
                // findTabTextView returns null here, and styleTab returns at once for null.
                styleTab(findTabTextView(child), i);
            } else if (child instanceof TextView) {
                styleTab((TextView) child, i);
            }
        }
    }

    /**
     * Sets size, typeface, colour, caps and shader for one text tab. It also stores tabTextColor
     * for the position, so restyling replaces a per-tab colour set through setTabColor.
     */
    protected void styleTab(TextView view, int position) {
        if (view == null) {
            return;
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // With textSize 51 and defaultSelectedTabTextSize 60, the selected tab gets 60 px and
        // every other tab gets 51 px.
        if (position == currentSelectedPosition && defaultSelectedTabTextSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSelectedTabTextSize);
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // The bold tab keeps the bold style even when typefaceStyle changes.
        if (position == boldPosition) {
            view.setTypeface(typeface, Typeface.BOLD);
        } else {
            view.setTypeface(typeface, typefaceStyle);
        }
        applyTabTextColor(view, position, tabTextColor);
        if (allCaps) {
            view.setAllCaps(true);
        }
        // 启用tab渐变时，清除非选中tab文字的渐变着色
        if (tabGradientEnabled && null != view.getPaint() && getCurrentSelectedPosition() != position) {
            view.getPaint().setShader(null);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // ignore state type mismatches
        try {
            // A ClassCastException is thrown when saved state stored under a child's id does not
            // match that child's type; it is caught so restore goes on without that state.
            super.dispatchRestoreInstanceState(container);
        } catch (ClassCastException ignore) {
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // ignore state type mismatches
        try {
            // Saving tolerates the same type mismatch as restoring.
            super.dispatchSaveInstanceState(container);
        } catch (ClassCastException ignore) {
        }
    }

    public int getBoldPosition() {
        return boldPosition;
    }

    public int getCurTabPosition() {
        return curTabPosition;
    }

    protected int getCurrentItem() {
        // Returns -1 while no pager is attached.
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    public int getCurrentSelectedPosition() {
        return currentSelectedPosition;
    }

    public ICustomTabProvider getCustomTabProvider() {
        return customTabProvider;
    }

    public int getDefaultSelectedTabTextSize() {
        return defaultSelectedTabTextSize;
    }

    protected RadioGroup.LayoutParams getDefaultTabLayoutParams() {
        // Tabs wrap their content horizontally and fill the strip's height.
        return new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    protected RadioGroup.LayoutParams getExpandedTabLayoutParams() {
        // Weight 1 splits spare width equally; fillViewport makes the container as wide as the
        // strip.
        return new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                1.0f);
    }

    public int getIndicatorBottomPadding() {
        return indicatorBottomPadding;
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public int getIndicatorRoundRadius() {
        return indicatorRoundRadius;
    }

    public TabStripIndicatorType getIndicatorType() {
        return indicatorType;
    }

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    protected PageListener getPageListener() {
        return pageListener;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public int getTabBackground() {
        return tabBackgroundRes;
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    public ColorStateList getTabTextColor() {
        return tabTextColor;
    }

    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    protected float getTabCenterX(View tab, int tabPosition) {
        // Centre of the tab's content area in strip coordinates, so uneven padding moves it. A tab
        // spanning 100 to 300 with padding 20 on the left and 0 on the right gives (100 + 300 +
        // 20) / 2 = 210.
        return getPaddingLeft() + (tab.getLeft() + tab.getRight() + tab.getPaddingLeft()
                - tab.getPaddingRight()) / 2.0f;
    }

    protected float getTabStartX(View tab, int tabPosition) {
        // Left edge of the tab's content; the same tab gives 100 + 20 = 120 with no strip padding.
        return getPaddingLeft() + tab.getLeft() + tab.getPaddingLeft();
    }

    protected void deselectAllTabs() {
        // Only custom tabs that are ViewGroups are affected; a RadioButton tab is unchecked
        // through the RadioGroup instead.
        for (int i = 0, count = tabsContainer.getChildCount(); i < count; i++) {
            View tabView = tabsContainer.getChildAt(i);
            if (tabView instanceof ViewGroup) {
                setChildrenSelected((ViewGroup) tabView, false);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending reset so it cannot run on a detached view.
        if (resetScrollRunnable != null) {
            removeCallbacks(resetScrollRunnable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Edit mode and an empty strip draw nothing beyond the scroll view itself.
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();
        if (height <= 0) {
            return;
        }
        // Indicator first, then underline, then dividers, so later layers paint over earlier ones
        // where they overlap.
        drawIndicator(canvas, height);
        drawUnderline(canvas, height);

        // draw divider
        drawDividers(canvas, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Pointer tracking sees every event, while the choice to intercept stays with
        // HorizontalScrollView.
        handleTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // State of another type goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        try {
            // A mismatched superclass state is skipped so the tab index can still be restored.
            super.onRestoreInstanceState(savedState.getSuperState());
        } catch (ClassCastException ignore) {
        }

        curTabPosition = savedState.savedPosition;
        // A new layout lets the tabs and indicator reflect the restored index.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {

        // The superclass state is wrapped, so scroll position and similar data survive with the
        // tab index.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.savedPosition = curTabPosition;
        return savedState;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        // Each scroll step is forwarded with this strip as the view and the raw scroll
        // coordinates.
        for (OnTabChangedListener listener : tabChangedListeners) {
            if (listener != null) {
                listener.onScrollChanged(this, x, y, oldx, oldy);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();

        // Only moves inside an active gesture with a known pointer are measured.
        if (action == MotionEvent.ACTION_MOVE && touchActive && activePointerId != -1) {
            final int pointerId = activePointerId;
            final int pointerIndex = event.findPointerIndex(pointerId);
            // findPointerIndex gives -1 when the pointer has gone, and the range check skips that
            // case.
            if (pointerIndex < event.getPointerCount() && pointerIndex >= 0) {
                // Only horizontal distance counts; a drag of exactly touchSlop pixels is not
                // enough.
                if (Math.abs(event.getX(pointerIndex) - touchDownX) > touchSlop) {
                    if (!isDragging) {
                        isDragging = true;
                        if (movedListener != null) {
                            movedListener.onMoved();
                        }
                        if (movedListeners != null) {
                            // The copy lets a listener remove itself while the loop runs without a
                            // ConcurrentModificationException.
                            final ArrayList<OnMovedListener> listeners =
                                    (ArrayList<OnMovedListener>) movedListeners.clone();
                            for (OnMovedListener listener : listeners) {
                                listener.onMoved();
                            }
                        }
                    }
                }
            }
        }

        // Scrolling and flinging are still handled by HorizontalScrollView.
        return super.onTouchEvent(event);
    }

    public void recordSelectedTabLeft() {
        // Records the current tab's left edge, so the next scrollToTab returns to it.
        View tab = tabsContainer.getChildAt(curTabPosition);
        if (tab != null) {
            savedTabLeft = tab.getLeft();
        }
    }

    public void removeOnMovedListener(OnMovedListener movedListener) {
        if (movedListeners == null) {
            return;
        }
        movedListeners.remove(movedListener);
        // An empty list is dropped, so onTouchEvent skips the loop entirely.
        if (movedListeners.size() == 0) {
            movedListeners = null;
        }
    }

    /**
     * Scrolls the strip so the tab, moved by the offset, lands scrollOffset pixels from the left
     * edge; in centre mode it smooth-scrolls the tab to the middle. It returns the tab view only
     * when a centred scroll starts, and null otherwise.
     */
    public View scrollToTab(int tabPosition, int positionOffset) {
        if (tabCount == 0) {
            return null;
        }
        int newScrollPosition;
        // A recorded left edge takes priority; the reset is posted so the record lasts only 500
        // ms.
        if (savedTabLeft > 0) {
            newScrollPosition = savedTabLeft;
            postDelayed(resetScrollRunnable, 500);
        } else {
            View tabView = tabsContainer.getChildAt(tabPosition);
            if (tabView == null) {
                return null;
            }
            newScrollPosition = tabView.getLeft() + positionOffset;
        }
        // Only the first tab at rest skips the shift, so it stays flush left. For a tab at 400 px
        // with a 156 px offset, the target is 244.
        if (tabPosition > 0 || positionOffset > 0) {
            newScrollPosition -= scrollOffset;
        }

        // Moves under 10 dp are skipped. lastScrollPosition changes only when a scroll happens, so
        // small steps add up until they pass the threshold.
        if (Math.abs(newScrollPosition - lastScrollPosition) > UiUtils.dipToPx(10.0F)) {
            lastScrollPosition = newScrollPosition;
            if (scrollToCenter) {
                View tabView = tabsContainer.getChildAt(tabPosition);
                if (tabView == null) {
                    return null;
                }
                int halfTabsWidth = tabView.getMeasuredWidth() / 2;
                // Tab centre minus half the strip's width, plus the strip's own left: a tab at 600
                // with width 200 in a 1080 px strip at left 0 scrolls to 160.
                int scroll = tabView.getLeft() + halfTabsWidth - getWidth() / 2 + getLeft();
                smoothScrollTo(scroll, 0);
                return tabView;
            } else {
                scrollTo(newScrollPosition, 0);
            }
        }
        return null;
    }

    /**
     * Only direct TextView children change; deeper descendants keep their selected state.
     */
    protected void setChildrenSelected(ViewGroup tab, boolean selected) {
        if (tab == null) {
            return;
        }

        int tabCount = tab.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tab.getChildAt(i);
            if (child instanceof TextView) {
                child.setSelected(selected);
            }
        }
    }

    /**
     * Draws the indicator for curTabPosition moved by positionOffset toward the next tab. LINE
     * stretches toward the next tab and then shrinks onto it. SMILE shrinks and fades the bitmap
     * at the current centre and regrows it at the next one. GRADIENT does the same with a
     * prescaled bitmap aligned to the content's start edge.
     */
    protected void drawIndicator(Canvas canvas, int parentHeight) {
        if (indicatorHeight <= 0) {
            return;
        }

        // The indicator sits above the underline.
        parentHeight -= underlineHeight;
        final View currentTab = tabsContainer.getChildAt(curTabPosition);

        if (currentTab == null) {
            return;
        }
        final float currentPosLeft = getTabCenterX(currentTab, curTabPosition);

        // A tab whose centre is at or left of 0 is treated as not laid out, and nothing is drawn.
        if (currentPosLeft <= 0) {
            return;
        }

        final View nextTab = tabsContainer.getChildAt(curTabPosition + 1);
        // The last tab has no neighbour, so the next position equals the current one and the
        // indicator stays in place.
        final float nextTabLeft =
                (nextTab != null) ? getTabCenterX(nextTab, curTabPosition + 1) : currentPosLeft;
        float left, right;
        if (indicatorType == TabStripIndicatorType.LINE) {
            indicatorPaint.setColor(indicatorColor);
            // Centres 200 and 500 with width 36: offset 0.25 gives 182 to 368, offset 0.5 gives
            // 182 to 518, and offset 0.75 gives 332 to 518, so the line grows rightward first and
            // then pulls in its left end.
            if (positionOffset <= 0.5f) { // mid-x moves from lineStart to lineEnd
                left = currentPosLeft - indicatorWidth / 2f;
                right = currentPosLeft + indicatorWidth / 2f + (nextTabLeft - currentPosLeft)
                        * positionOffset * 2;
            } else { // mid-x moves from lineStart to lineEnd
                left = nextTabLeft - indicatorWidth / 2f
                        - ((nextTabLeft - currentPosLeft) * (1 - positionOffset)) * 2;
                right = nextTabLeft + indicatorWidth / 2f;
            }
            // Line ends are pulled in by half the stroke height.
            float indicatorSize = indicatorHeight / 2f;
            if (indicatorGradientEnabled) {
                float gradientLeft = left + indicatorSize;
                float gradientRight = right - indicatorSize;
                // A rounded rectangle already fills exactly from left to right, so its gradient
                // uses the full span.
                if (indicatorRoundRect) {
                    gradientLeft = left;
                    gradientRight = right;
                }
                // A new shader on each frame, because the span moves as the offset changes; MIRROR
                // only matters outside the span.
                LinearGradient gradient = new LinearGradient(gradientLeft, parentHeight
                        - indicatorHeight / 2f - indicatorBottomPadding, gradientRight,
                        parentHeight - indicatorHeight / 2f
                                - indicatorBottomPadding, gradientStartColor,
                        gradientEndColor,
                        Shader.TileMode.MIRROR);
                indicatorPaint.setShader(gradient);
            } else {
                indicatorPaint.setShader(null);
            }
            if (indicatorRoundRect) {
                indicatorPaint.setStyle(Paint.Style.FILL);
                indicatorPaint.setStrokeCap(Paint.Cap.BUTT);
                indicatorPaint.setStrokeWidth(1);
                RectF rect = new RectF();
                rect.left = left;
                rect.right = right;
                // The rectangle's bottom comes from the tab's bottom edge minus the padding, and
                // its height is indicatorHeight.
                rect.bottom = currentTab.getBottom() - indicatorBottomPadding;
                rect.top = rect.bottom - indicatorHeight;
                // A frame whose rectangle cannot be drawn just leaves the indicator out.
                try {
                    canvas.drawRoundRect(rect, indicatorRoundRadius, indicatorRoundRadius,
                            indicatorPaint);
                } catch (IllegalArgumentException e) {
                    // ignore drawing failure
                }
            } else {
                canvas.drawLine(left + indicatorSize,
                        parentHeight - indicatorHeight / 2f - indicatorBottomPadding,
                        right - indicatorSize,
                        parentHeight - indicatorHeight / 2f - indicatorBottomPadding,
                        indicatorPaint);
            }
            DebugLog.d(LOG_TAG, "line : ");
        } else if (indicatorType == TabStripIndicatorType.SMILE) {
            // With the gradient on, the bitmap is drawn untinted and rebuilt when missing or when
            // its hash differs from the recorded one.
            if (indicatorGradientEnabled) {
                if (smileBitmap == null || smileBitmap.hashCode() != smileBitmapHash) {
                    Drawable drawable = getResources().getDrawable(smileIndicatorRes);
                    smileBitmap = drawableToBitmap(drawable);
                    cachedIndicatorColor = 0;
                    smileBitmapHash = smileBitmap.hashCode();
                    DebugLog.d(LOG_TAG, "smile : get bitmap 111 "
                            + drawable.toString() + " "
                            + smileBitmap.toString());
                }
            } else {
                // Without the gradient, the bitmap is tinted with indicatorColor and rebuilt
                // whenever that colour changes.
                if (smileBitmap == null || cachedIndicatorColor != indicatorColor) {
                    Drawable drawable = getResources().getDrawable(smileIndicatorRes);
                    drawable = drawable.mutate();
                    Drawable tintDrawable = tintDrawable(drawable,
                            ColorStateList.valueOf(indicatorColor));
                    smileBitmap = drawableToBitmap(tintDrawable);
                    cachedIndicatorColor = indicatorColor;
                    DebugLog.d(LOG_TAG, "smile : get bitmap 222 " + tintDrawable.toString()
                            + " " + smileBitmap.toString() + " | color : "
                            + Integer.toHexString(indicatorColor));
                }
            }
            if (smileBitmap == null) {
                return;
            }
            float scale;
            // Offset 0.25 gives scale 0.75 and alpha 127, offset 0.5 gives scale 0.5 and alpha 0,
            // and offset 0.75 gives scale 0.75 and alpha 127. The bitmap fades out on the current
            // tab and fades back in on the next one.
            if (positionOffset <= 0.5f) {
                scale = 1 - positionOffset;
                float alpha = 255 * (1 + (-2 * positionOffset));
                bitmapPaint.setAlpha((int) alpha);
            } else {
                scale = positionOffset;
                float alpha = 255 * (2 * positionOffset - 1);
                bitmapPaint.setAlpha((int) alpha);
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            if (smileBitmap.getWidth() > 0 && smileBitmap.getHeight() > 0) {
                Bitmap scaledBitmap;
                try {
                    // A scaled copy is made on each frame; any failure is logged and the frame
                    // skips the indicator.
                    scaledBitmap = Bitmap.createBitmap(smileBitmap, 0, 0,
                            smileBitmap.getWidth(), smileBitmap.getHeight(), matrix, true);
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                    return;
                }
                if (scaledBitmap == null) {
                    return;
                }
                // Centred on the current tab for the first half of the swipe and on the next tab
                // for the second half.
                if (positionOffset <= 0.5f) {
                    left = currentPosLeft - scaledBitmap.getWidth() / 2f;
                    right = currentPosLeft + scaledBitmap.getWidth() / 2f;
                } else {
                    left = nextTabLeft - scaledBitmap.getWidth() / 2f;
                    right = nextTabLeft + scaledBitmap.getWidth() / 2f;
                }
                Rect src = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
                RectF dst = new RectF();
                dst.left = left;
                dst.right = right;
                dst.bottom = currentTab.getBottom() - indicatorBottomPadding;
                // Width follows the scaled bitmap, while height is always indicatorHeight, so the
                // image is stretched vertically to fit.
                dst.top = dst.bottom - indicatorHeight;
                canvas.drawBitmap(scaledBitmap, src, dst, bitmapPaint);
            }
        } else if (indicatorType == TabStripIndicatorType.GRADIENT) {
            // Aligns to the content's start edge rather than its centre; a start at or left of 0
            // skips drawing.
            float currentPoxStart = getTabStartX(currentTab, curTabPosition);

            if (currentPoxStart <= 0) {
                return;
            }
            float nextTabStart = (nextTab != null) ? getTabStartX(nextTab, curTabPosition + 1)
                    : currentPoxStart;
            if (indicatorGradientEnabled) {
                if (smileBitmap == null || smileBitmap.hashCode() != smileBitmapHash) {
                    Drawable drawable = getResources().getDrawable(smileIndicatorRes);
                    Matrix matrix = new Matrix();
                    // The bitmap is resized once per cache miss from the indicator size over the
                    // drawable's intrinsic size, so the per-frame scaling starts from that size.
                    float scalew = (indicatorHeight * 1.0f) / drawable.getIntrinsicHeight();
                    float scaleh = (indicatorWidth * 1.0f) / drawable.getIntrinsicWidth();
                    matrix.postScale(scalew, scaleh);
                    smileBitmap = scaledDrawableToBitmap(drawable, matrix);
                    cachedIndicatorColor = 0;
                    smileBitmapHash = smileBitmap.hashCode();
                }
            } else {
                if (smileBitmap == null || cachedIndicatorColor != indicatorColor) {
                    // Mutating first keeps the tint off other drawables loaded from the same
                    // resource.
                    Drawable drawable = getResources().getDrawable(smileIndicatorRes).mutate();
                    Drawable tintDrawable = tintDrawable(drawable,
                            ColorStateList.valueOf(indicatorColor));
                    Matrix matrix = new Matrix();
                    float scalew = (indicatorHeight * 1.0f) / tintDrawable.getIntrinsicHeight();
                    float scaleh = (indicatorWidth * 1.0f) / tintDrawable.getIntrinsicWidth();
                    matrix.postScale(scalew, scaleh);
                    smileBitmap = scaledDrawableToBitmap(tintDrawable, matrix);
                    cachedIndicatorColor = indicatorColor;
                }
            }
            if (smileBitmap == null) {
                return;
            }
            float scale;
            if (positionOffset <= 0.5f) {
                scale = 1 - positionOffset;
                float alpha = 255 * (1 + (-2 * positionOffset));
                bitmapPaint.setAlpha((int) alpha);
            } else {
                scale = positionOffset;
                float alpha = 255 * (2 * positionOffset - 1);
                bitmapPaint.setAlpha((int) alpha);
            }
            // A bitmap with no area cannot be scaled, so the frame is skipped.
            if (smileBitmap.getWidth() <= 0 || smileBitmap.getHeight() <= 0) {
                return;
            }

            Bitmap scaledBitmap;
            try {
                // setScale replaces the matrix's earlier contents, so the shared matrix carries
                // nothing over between frames.
                bitmapMatrix.setScale(scale, scale);
                scaledBitmap = Bitmap.createBitmap(smileBitmap, 0, 0, smileBitmap.getWidth(),
                        smileBitmap.getHeight(), bitmapMatrix, true);

                if (scaledBitmap == null) {
                    return;
                }
            } catch (Exception e) {
                ExceptionUtils.logException(e);
                return;
            }

            // Placed on the current tab's start for the first half of the swipe and on the next
            // tab's start for the second half.
            if (positionOffset <= 0.5f) {
                left = currentPoxStart;
                right = currentPoxStart + scaledBitmap.getWidth();
            } else {
                left = nextTabStart;
                right = nextTabStart + scaledBitmap.getWidth();
            }

            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = scaledBitmap.getWidth();
            srcRect.bottom = scaledBitmap.getHeight();

            // Integer destination coordinates truncate the float edges.
            dstRect.left = (int) left;
            dstRect.right = (int) right;
            dstRect.bottom = currentTab.getBottom() - indicatorBottomPadding;
            dstRect.top = dstRect.bottom - indicatorHeight;

            canvas.drawBitmap(scaledBitmap, srcRect, dstRect, bitmapPaint);
        }
    }

    /**
     * Only stores the flag and redraws; styleTab reads it when tabs are next styled.
     */
    public void setAllCaps(boolean textAllCaps) {
        if (allCaps != textAllCaps) {
            allCaps = textAllCaps;
            invalidate();
        }
    }

    /**
     * Only stores the index; no tab typeface changes until styleTab or setBoldTypeface runs.
     */
    public void setBoldPosition(int boldPosition) {
        this.boldPosition = boldPosition;
    }

    /**
     * Gives the previously bold tab the normal style and the given tab bold, then records the
     * given position; a negative boldPosition turns this off.
     */
    protected void setBoldTypeface(int position) {
        if (getBoldPosition() < 0) {
            return;
        }
        View tabView = tabsContainer.getChildAt(getBoldPosition());
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTypeface(typeface, typefaceStyle);
        }
        View boldTabView = tabsContainer.getChildAt(position);
        if (boldTabView instanceof TextView) {
            ((TextView) boldTabView).setTypeface(typeface, Typeface.BOLD);
        }
        this.boldPosition = position;
    }

    /**
     * Out-of-range positions and a missing pager are ignored, and any exception from the pager is
     * logged instead of thrown.
     */
    protected void setCurrentItem(int position) {
        try {
            if (position < 0 || position >= tabCount || viewPager == null) {
                return;
            }
            viewPager.setCurrentItem(position, false);
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * The provider is used only by the next populateTabs; existing tabs stay as they are.
     */
    public void setCustomTabProvider(ICustomTabProvider tabProvider) {
        this.customTabProvider = tabProvider;
        useCustomTabs = true;
    }

    /**
     * Takes effect the next time styleTab runs.
     */
    public void setDefaultSelectedTabTextSize(int defaultSelectedTabTextSize) {
        this.defaultSelectedTabTextSize = defaultSelectedTabTextSize;
    }

    // Set the color of the divider lines between tabs.
    public void setDividerColor(@ColorInt int dividerColor) {
        // Redraws only when the colour actually changes; the same pattern is used by the setters
        // below.
        if (this.dividerColor != dividerColor) {
            this.dividerColor = dividerColor;
            invalidate();
        }
    }

    public void setDividerColorResource(@ColorRes int dividerColorId) {
        setDividerColor(ContextCompat.getColor(getContext(), dividerColorId));
    }

    // Set the top and bottom padding of the divider lines.
    public void setDividerPadding(int dividerPadding) {
        if (this.dividerPadding != dividerPadding) {
            this.dividerPadding = dividerPadding;
            invalidate();
        }
    }

    /**
     * No redraw is requested, so the change shows on the next frame.
     */
    public void setEnableIndicatorGradientColor(boolean enableIndicatorGradientColor) {
        indicatorGradientEnabled = enableIndicatorGradientColor;
    }

    /**
     * Turning it off removes the shader from every text tab; turning it on applies the gradient to
     * the selected page right away.
     */
    public void setEnableTabGradientColor(boolean gradientEnabled) {
        tabGradientEnabled = gradientEnabled;
        if (!gradientEnabled) {
            int count = Math.min(tabsContainer.getChildCount(), tabCount);
            for (int i = 0; i < count; i++) {
                View child = tabsContainer.getChildAt(i);
                if (child == null || !(child instanceof TextView)) {
                    continue;
                }
                TextView textView = (TextView) child;
                textView.getPaint().setShader(null);
            }
        } else {
            setTextGradientColor(currentSelectedPosition);
        }
    }

    public void setIndicatorBottomPadding(int indicatorBottomPadding) {
        if (this.indicatorBottomPadding != indicatorBottomPadding) {
            this.indicatorBottomPadding = indicatorBottomPadding;
            invalidate();
        }
    }

    // Set the color of the tab line indicator.
    public void setIndicatorColor(@ColorInt int indicatorColorInt) {
        if (this.indicatorColor != indicatorColorInt) {
            this.indicatorColor = indicatorColorInt;
            invalidate();
        }
    }

    public void setIndicatorColorResource(@ColorRes int indicatorColorId) {
        setIndicatorColor(ContextCompat.getColor(getContext(), indicatorColorId));
    }

    public void setIndicatorGradientEndColor(int indicatorGradientEndColor) {
        this.gradientEndColor = indicatorGradientEndColor;
    }

    public void setIndicatorGradientStartColor(int indicatorGradientStartColor) {
        this.gradientStartColor = indicatorGradientStartColor;
    }

    // Set the height of the tab line indicator.
    public void setIndicatorHeight(int indicatorHeight) {
        if (this.indicatorHeight != indicatorHeight) {
            this.indicatorHeight = indicatorHeight;
            // The stroke width matters only for drawLine; the rounded rectangle path fills its
            // rectangle with a stroke width of 1.
            if (!indicatorRoundRect) {
                indicatorPaint.setStrokeWidth(indicatorHeight);
            }
            invalidate();
        }
    }

    public void setIndicatorRoundRadius(int indicatorRoundRadius) {
        if (this.indicatorRoundRadius != indicatorRoundRadius) {
            this.indicatorRoundRadius = indicatorRoundRadius;
            invalidate();
        }
    }

    public void setIndicatorRoundRect(boolean indicatorRoundRect) {
        if (this.indicatorRoundRect != indicatorRoundRect) {
            this.indicatorRoundRect = indicatorRoundRect;
            invalidate();
        }
    }

    /**
     * Only the resource id is stored; drawIndicator reads it the next time it builds the cached
     * bitmap.
     */
    public void setIndicatorSmileRes(int indicatorRes) {
        this.smileIndicatorRes = indicatorRes;
    }

    public void setIndicatorType(TabStripIndicatorType indicatorType) {
        this.indicatorType = indicatorType;
    }

    // Set the width of the tab line indicator.
    public void setIndicatorWidth(int indicatorWidth) {
        if (this.indicatorWidth != indicatorWidth) {
            this.indicatorWidth = indicatorWidth;
            invalidate();
        }
    }

    /**
     * Replaces any earlier listener; only one is forwarded to.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    // Set the horizontal scroll offset used when scrolling to a tab.
    public void setScrollOffset(int scrollOffset) {
        if (this.scrollOffset != scrollOffset) {
            this.scrollOffset = scrollOffset;
            invalidate();
        }
    }

    /**
     * Read on each page event; no scroll happens until the next one.
     */
    public void setSelectTabToCenter(boolean scrollToCenterEnabled) {
        scrollToCenter = scrollToCenterEnabled;
    }

    // Set whether the tabs fill
    public void setShouldExpand(boolean shouldExpand) {
        // Only relayout is requested; existing tabs keep their layout params and padding until
        // they are rebuilt.
        if (this.shouldExpand != shouldExpand) {
            this.shouldExpand = shouldExpand;
            requestLayout();
        }
    }

    // Set background
    public void setTabBackground(@DrawableRes int tabBackground) {
        // Stored here; updateAllTabs sets it as each tab's background.
        if (this.tabBackgroundRes != tabBackground) {
            this.tabBackgroundRes = tabBackground;
            invalidate();
        }
    }

    public void setTabClickListener(OnClickListener listener) {
        this.tabClickListener = listener;
    }


    // Set the inner space of both sides of each tab.
    public void setTabPaddingLeftRight(int paddingPx) {
        // Padding is reapplied directly because updateAllTabs only restores per-position
        // overrides.
        if (this.tabPaddingLeftRight != paddingPx) {
            this.tabPaddingLeftRight = paddingPx;
            if (!shouldExpand) {
                for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                    applyTabPadding(tabsContainer.getChildAt(i), i);
                }
            }
            updateAllTabs();
        }
    }

    public void setTabStripForbidden(boolean tabStripForbidden) {
        this.tabStripForbidden = tabStripForbidden;
    }

    // Set title text color state.
    public void setTabTextColor(ColorStateList textColor) {
        // Compared by reference, so a new but equal list still restyles every tab.
        if (this.tabTextColor != textColor) {
            this.tabTextColor = textColor;
            updateAllTabs();
        }
    }

    public void setTextColorResource(@ColorRes int textColorId) {
        setTabTextColor(ContextCompat.getColorStateList(getContext(), textColorId));
    }

    /**
     * getWidth is 0 before layout. updateTabSelection, run after the first global layout, applies
     * the gradient again with the measured width.
     */
    protected void setTextGradientColor(int selectPosition) {
        if (!tabGradientEnabled) {
            return;
        }
        if (selectPosition < 0 || selectPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View child = tabsContainer.getChildAt(selectPosition);
        if (child == null || !(child instanceof TextView)) {
            return;
        }

        // Colours set for this position with setTabGradientColors, or the default pair.
        int[] gradientColors = tabGradientColors.get(selectPosition);
        if (gradientColors == null) {
            gradientColors = defaultGradientColors;
        }
        TextView tabTextView = (TextView) child;
        // A null positions array spreads the colours evenly across the tab's width.
        LinearGradient linearGradient = new LinearGradient(0, 0, tabTextView.getWidth(),
                0, gradientColors,
                null,
                Shader.TileMode.CLAMP);
        tabTextView.getPaint().setShader(linearGradient);
        tabTextView.invalidate();
    }

    // Set the default text size to the tab title
    public void setTextSize(int textSizePx) {
        // Pixels, applied with COMPLEX_UNIT_PX in styleTab.
        if (this.textSize != textSizePx) {
            this.textSize = textSizePx;
            updateAllTabs();
        }
    }

    public void setTextTabAddListener(ITextTabAddListener addListener) {
        this.textTabAddListener = addListener;
    }

    public void setTabGradientColors(int index, int[] colors) {
        // Used the next time setTextGradientColor runs for this index.
        tabGradientColors.put(index, colors);
    }

    // Set the color of the underline
    public void setUnderlineColor(@ColorInt int underlineColorInt) {
        if (this.underlineColor != underlineColorInt) {
            this.underlineColor = underlineColorInt;
            invalidate();
        }
    }

    public void setUnderlineColorResource(@ColorRes int underlineColorId) {
        setUnderlineColor(ContextCompat.getColor(getContext(), underlineColorId));
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        if (this.underlineHeight != underlineHeightPx) {
            this.underlineHeight = underlineHeightPx;
            // The stroke width must follow the height, because drawUnderline draws a single line
            // of that thickness.
            underlinePaint.setStrokeWidth(underlineHeight);
            invalidate();
        }
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;

        // The pager is stored before this check, so it stays referenced even when this throws.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // Remove then add keeps a single registration when the same pager is set again.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        populateTabs();
    }

    /**
     * Builds the RadioGroup container, converts the dp defaults to pixels, lets layout attributes
     * override them, and then creates the paints. At density 3, an indicator height of 3 dp
     * becomes 9 px unless pstsIndicatorHeight gives a pixel size.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        tabsContainer = new RadioGroup(context);
        // fillViewport lets the container span the whole strip for expanded tabs, and
        // setWillNotDraw(false) makes onDraw run for the indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Conversion happens before the attributes are read, because getDimensionPixelSize returns
        // pixels that must not be converted again.
        scrollOffset = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        indicatorHeight = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        indicatorWidth = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorWidth, dm);
        indicatorRoundRadius = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorRoundRadius, dm);
        tabPaddingLeftRight = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        dividerWidth = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        // The default text size is converted as dp, not sp.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, dm);

        // get system attrs (android:textSize)
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_SIZE_ATTRS);
        // An android:textSize in the layout overrides the converted default.
        textSize = a.getDimensionPixelSize(0, textSize);
        a.recycle();

        // get custom attrs
        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a
                .getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        scrollToCenter = a
                .getBoolean(R.styleable.PagerSlidingTabStrip_pstsScrollToCenter, scrollToCenter);
        underlineColor = a
                .getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = a
                .getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight,
                        indicatorHeight);
        indicatorWidth = a
                .getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorWidth,
                        indicatorWidth);
        indicatorRoundRadius = a
                .getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorRadius,
                        indicatorRoundRadius);
        indicatorRoundRect = a
                .getBoolean(R.styleable.PagerSlidingTabStrip_pstsIndicatorRect, indicatorRoundRect);
        underlineHeight = a
                .getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight,
                        underlineHeight);
        dividerPadding = a
                .getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding,
                        dividerPadding);
        tabPaddingLeftRight = a
                .getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight,
                        tabPaddingLeftRight);
        tabBackgroundRes = a
                .getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundRes);
        shouldExpand = a
                .getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        scrollOffset = a
                .getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset,
                        scrollOffset);
        allCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, allCaps);

        a.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        // The stroke width equals the indicator height, so a LINE indicator drawn with drawLine
        // has that thickness.
        indicatorPaint.setStrokeWidth(indicatorHeight);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.FILL);
        underlinePaint.setStrokeWidth(underlineHeight);
        underlinePaint.setStrokeCap(Paint.Cap.BUTT);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
        // The bitmap paint must exist before onDraw can draw a SMILE or GRADIENT indicator.
        initPaints();
    }

    /**
     * Rebuilds every tab from the pager's adapter and needs viewPager to be set. For each page it
     * uses a custom view when the provider returns one, then an icon when the adapter provides
     * icons, and otherwise a text tab with the page title.
     */
    public void populateTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // tabCount is updated here, before any tab is added.
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tabView = null;
            if (useCustomTabs && customTabProvider != null) {
                tabView = customTabProvider.createTabView(i);
            }
            if (tabView != null) {
                addTabView(i, tabView);
            } else if (adapter instanceof IconTabProvider) {
                addIconTab(i, ((IconTabProvider) adapter).getPageIconResId(i));
            } else {
                addTextTab(i, String.valueOf(adapter.getPageTitle(i)));
            }
        }
        // A one-shot layout listener, so selection, bold, gradient and scrolling run once the tabs
        // have real sizes.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Returns without removing itself when there is no pager, so it checks again after
                // the next layout.
                if (viewPager == null) {
                    return;
                }

                // Before API 16 the removal method had the older name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                updateTabSelection();
            }
        });
    }

}
