/*
 * Paints a pull-to-refresh header background that grows with the pull distance. It uses a solid
 * color plus one of three layers: a per-header drawable, a shared default drawable, or a separate
 * gradient view. onDraw clips to the pulled height and fills localBackgroundColor. It then either
 * draws a drawable bottom-aligned at the pull offset or, in gradient mode, moves the gradient view
 * there. attachRecyclerView creates that view and a scroll listener; between pulls, the listener
 * and onDraw align it with the list's first child and hide it once that item scrolls away.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.bit.ColorUtil;
import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.qyui.screen.ScreenUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.scroll.RecyclerPositions;
import org.velreren.context.QyContext;

public class HeaderWithSkin extends HeaderNewView {

    public static final String BACKGROUND_KEY = "refresh_background";
    public static final String BACKGROUND_COLOR_KEY = "refresh_background_color";
    public static final String CIRCLE_COLOR_KEY = "refresh_circle_color";
    /**
     * Shared by every header instance and drawn only when no per-header drawable is set. Its
     * scaled size is measured once for all instances.
     */
    protected static Drawable sDefaultDrawable;
    private static boolean sDefaultDrawableMeasured;
    private static int sDrawableWidth;
    private static int sDrawableHeight;
    protected Drawable localDrawable;
    /**
     * The value -1 means no color: drawBackgroundColor paints nothing, and
     * updateLocalBackgroundColor hides the gradient view.
     */
    protected int localBackgroundColor = -1;
    /**
     * This is 130 dp, computed once from the application context. It sets the height of the
     * gradient view and drawable, the extra clip height in onDraw, and the offset that pushes the
     * gradient view off screen.
     */
    private static int gradientHeight = UiUtils.dipToPx(QyContext.getAppContext(), 130f);
    private SkinScrollListener scrollListener;
    private GradientView gradientView;
    private GradientDrawable gradientDrawable;
    private RecyclerView recyclerView;
    private boolean supportGradientColor = false;
    /**
     * Starts at 0, the color for which updateGradientColors builds a fully transparent gradient.
     */
    private int gradientColor = 0;
    private Paint paint = new Paint();
    private Rect colorRect = new Rect();


    /**
     * Rebuilds the top-to-bottom gradient for the given color, with withAlpha factor 1f at the top and 0f
     * at the bottom.
     */
    private void updateGradientColors(int color) {
        // gradientColor holds the last color applied, so repeated calls with the
        // same color do nothing.
        if (gradientColor != color) {
            gradientColor = color;
            int start = ColorUtil.withAlpha(1f, color);
            int end = ColorUtil.withAlpha(0f, color);
            // For color 0, both stops are forced to 0 whatever withAlpha returns.
            if (gradientColor == 0) {
                start = 0;
                end = 0;
            }

            int[] colors = new int[]{start, end};
            if (gradientDrawable == null) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start, end});
            } else {
                gradientDrawable.setColors(colors);
            }
            // The bounds follow the screen width, not this view's own size.
            gradientDrawable.setBounds(0, 0, ScreenUtils.getScreenWidth(getContext()), gradientHeight);
        }
    }

    public static void setSkinBg(Drawable drawable) {
    }

    private void drawBackgroundColor(Canvas canvas, int tempStart, int currentPos) {
        // Fills the strip from tempStart down to currentPos across the canvas width, which is the
        // area revealed by the pull so far.
        if (localBackgroundColor != -1) {
            paint.setColor(localBackgroundColor);
            colorRect.left = 0;
            colorRect.top = tempStart;
            colorRect.right = canvas.getWidth();
            colorRect.bottom = currentPos;
            canvas.drawRect(colorRect, paint);
        }
    }

    private void drawDrawable(Canvas canvas, int currentPos) {
        if (localDrawable != null) {
            // The measured size and this flag belong to this header instance.
            if(!localDrawableMeasured){
                // The width is the header's measured width, and the height keeps the drawable's
                // aspect ratio. For example, a 540x300 drawable on a 1080 px header is scaled by 2
                // to 1080x600.
                localDrawableWidth = getMeasuredWidth();
                if (localDrawableWidth > 0) {
                    float percent = (float) localDrawableWidth / localDrawable.getIntrinsicWidth();
                    localDrawableHeight = (int) (localDrawable.getIntrinsicHeight() * percent);
                }
                localDrawableMeasured = true;
            }
            // The bottom edge tracks the pull offset, so the upper part of the drawable lies
            // outside the clip until the pull is deep enough.
            localDrawable.setBounds(getLeft(), currentPos - localDrawableHeight, getLeft() + localDrawableWidth, currentPos);
            localDrawable.draw(canvas);
        } else if (sDefaultDrawable != null) {
            // Measured once while the class is loaded, using the width of whichever header draws
            // it first.
            if (!sDefaultDrawableMeasured) {
                measureDrawable(sDefaultDrawable);
                sDefaultDrawableMeasured = true;
            }
            sDefaultDrawable.setBounds(getLeft(), currentPos - sDrawableHeight, getLeft() + sDrawableWidth, currentPos);
            sDefaultDrawable.draw(canvas);
        }
    }

    private void updateGradientView(Canvas canvas, int tempStart, int currentPos) {
        // The gradient view's top is moved to the pull offset, so the fading gradient begins where
        // the solid fill ends.
        if (localBackgroundColor != -1 && supportGradientColor) {
            updateGradientColors(localBackgroundColor);
            gradientView.setTranslationY(currentPos);
            if(gradientView.getVisibility() != View.VISIBLE) {
                gradientView.setVisibility(View.VISIBLE);
            }

        }
    }

    private void measureDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        sDrawableWidth = getMeasuredWidth();
        if (sDrawableWidth > 0) {
            float percent = (float) sDrawableWidth / drawable.getIntrinsicWidth();
            sDrawableHeight = (int) (drawable.getIntrinsicHeight() * percent);
        }
    }

    public HeaderWithSkin(Context context) {
        super(context);
    }

    public HeaderWithSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderWithSkin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLoadingView(Context context) {
        super.initLoadingView(context);
        // Enables onDraw for this header; a view with the will-not-draw flag set skips onDraw.
        setWillNotDraw(false);
    }


    /**
     * The listener is nested and static, and its header is settable, so attachRecyclerView can
     * reuse one listener.
     */
    static class SkinScrollListener extends RecyclerView.OnScrollListener {
        private HeaderWithSkin header;

        public void setHeader(HeaderWithSkin header) {
            this.header = header;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (header == null) {
                return;
            }
            if (header.supportGradientColor) {
                // While item 0 is the first visible item, the gradient's top follows that child's
                // top and scrolls with the list head. If there is no child, the gradient is moved
                // up by its full height.
                if (recyclerView != null && RecyclerPositions.getFirstVisiblePosition(recyclerView) == 0) {
                    if (header.gradientView != null) {
                        View view = recyclerView.getChildAt(0);
                        if (view != null) {
                            header.gradientView.setTranslationY(view.getTop());
                        } else {
                            header.gradientView.setTranslationY(-gradientHeight);
                        }
                        int visible = header.gradientView.getVisibility();
                        if (visible != View.VISIBLE) {
                            header.gradientView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (header.gradientView != null) {
                    // Once the first item has scrolled away, the gradient is moved off screen and
                    // set GONE.
                    header.gradientView.setTranslationY(-gradientHeight);
                    int visible = header.gradientView.getVisibility();
                    if (visible != View.GONE) {
                        header.gradientView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Does nothing for an unchanged color. The gradient view is touched only when it exists and
     * gradient mode is on. Color -1 or a missing drawable clears and hides it; otherwise it gets
     * the drawable and is shown, aligned to the first child, only while the list is at its top.
     */
    public void updateLocalBackgroundColor(int color, boolean isUpdate) {
        if (localBackgroundColor != color) {
            localBackgroundColor = color;
            updateGradientColors(localBackgroundColor);
            if (gradientView != null && supportGradientColor) {
                if (localBackgroundColor == -1 || gradientDrawable == null) {
                    gradientView.setBackground(null);
                    int visible = gradientView.getVisibility();
                    if (visible != View.GONE) {
                        gradientView.setVisibility(View.GONE);
                    }
                } else {
                    gradientView.setBackground(gradientDrawable);
                    if (recyclerView != null && RecyclerPositions.getFirstVisiblePosition(recyclerView) == 0) {
                        View child = recyclerView.getChildAt(0);
                        if (child != null) {
                            gradientView.setTranslationY(child.getTop());
                            int visible = gradientView.getVisibility();
                            if (visible != View.VISIBLE) {
                                gradientView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    public GradientView attachRecyclerView(RecyclerView recyclerView) {
        // Switching to a different RecyclerView unregisters and drops the old listener, so a new
        // one is added below. Re-attaching the same RecyclerView keeps the existing listener
        // instead of adding a second one.
        if (this.recyclerView != null && this.recyclerView != recyclerView) {
            if (scrollListener != null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
            }
            scrollListener = null;
        }
        this.recyclerView = recyclerView;
        // If the last applied color is already 0, as on a fresh header, this leaves
        // gradientDrawable unchanged. It may therefore still be null when set as the background
        // below.
        updateGradientColors(0);
        // A new hidden GradientView is created on every call and is not added to any parent here;
        // the caller places the returned view.
        gradientView = new GradientView(QyContext.getAppContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gradientHeight);
        gradientView.setLayoutParams(layoutParams);
        gradientView.setBackground(gradientDrawable);
        gradientView.setVisibility(View.GONE);
        if (scrollListener == null) {
            scrollListener = new SkinScrollListener();
            scrollListener.setHeader(this);
            this.recyclerView.addOnScrollListener(scrollListener);
        } else {
            scrollListener.setHeader(this);
        }
        return gradientView;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // With a positive pull offset, the revealed area is painted. Otherwise only the gradient
        // view's position is maintained.
        if (indicator != null && indicator.getCurrentPos() > 0) {
            if (DebugLog.isDebug())
                DebugLog.d("SkinTest", "mIndicator:");
            canvas.save();
            int currentPosY = indicator.getCurrentPos();
            if (currentPosY < 0) {
                currentPosY = 0;
            }
            // The gradient path runs only when neither drawable is set. Its clip extends
            // gradientHeight below the pull offset.
            if (gradientView != null && supportGradientColor && localDrawable == null && sDefaultDrawable == null) {
                canvas.clipRect(0, 0, canvas.getWidth(), currentPosY + gradientHeight);
                drawBackgroundColor(canvas, 0, currentPosY);
                updateGradientView(canvas, 0, currentPosY);
            } else {
                canvas.clipRect(0, 0, canvas.getWidth(), currentPosY);
                drawBackgroundColor(canvas, 0, currentPosY);
                drawDrawable(canvas, currentPosY);
            }

            canvas.restore();
        } else if (supportGradientColor && gradientView != null) {
            if (recyclerView != null && RecyclerPositions.getFirstVisiblePosition(recyclerView) == 0) {
                View firstChildView = recyclerView.getChildAt(0);
                if (firstChildView != null) {
                    // The raw setter bypasses GradientView's equality and gradient-mode checks.
                    gradientView.setTranslationYRaw(firstChildView.getTop());
                    if (DebugLog.isDebug()) {
                        DebugLog.d("SkinTest", "getCurrentPosY:" + getTop());
                    }
                    int visible = gradientView.getVisibility();
                    if (visible != View.VISIBLE) {
                        gradientView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The parent's drawing runs after the background, so it paints over it.
        super.onDraw(canvas);
    }

    public void setLocalBackgroundColor(int localBackgroundColor) {
        updateLocalBackgroundColor(localBackgroundColor, false);
    }

    /**
     * 设置下拉时的drawable
     */
    public void setLocalSiteDrawable(Drawable drawable) {
        // Clearing the flag makes drawDrawable recompute the scaled size on the next draw. A
        // non-null drawable also disables the gradient path in onDraw.
        this.localDrawable = drawable;
        localDrawableMeasured = false;
    }

    /**
     * 是否支持渐变色背景.
     * 默认false
     * @param support 是否支持渐变
     */
    public void setSupportGradientColorBg(boolean support){
        // Turning support off hides the view at once. Turning it on shows nothing until the next
        // scroll, draw or color change repositions the view.
        if(supportGradientColor != support){
            supportGradientColor = support;
            if(!supportGradientColor && gradientView != null && gradientView.getVisibility() != View.GONE){
                gradientView.setVisibility(View.GONE);
            }
        }
    }

    private boolean localDrawableMeasured;
    private int localDrawableWidth;
    private int localDrawableHeight;

    /**
     * An inner class, so its setter reads the enclosing header's supportGradientColor.
     */
    public class GradientView extends View {
        public GradientView(Context context) {
            super(context);
        }

        public GradientView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public GradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public GradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public void setTranslationYRaw(int top) {
            super.setTranslationY(top);
        }

        @Override
        public void setTranslationY(float translationY) {
            // Requests are ignored while gradient mode is off and skipped when the value is
            // unchanged.
            if (supportGradientColor) {
                if (getTranslationY() != translationY) {
                    super.setTranslationY(translationY);
                }
            }
        }
    }

}
