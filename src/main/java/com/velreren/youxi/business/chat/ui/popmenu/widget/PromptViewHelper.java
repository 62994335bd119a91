/*
 * Shows a prompt menu in a PopupWindow placed relative to a source view, and relays its item taps
 * and its closing to caller-supplied listeners. A PromptViewManager must be set before show, since
 * showing takes both the content view and the placement rule from it. The popup is first shown at
 * the source's on-screen position. On the content's first layout while visible, it is dismissed
 * and shown again so the placement is recalculated from the laid-out size. A tapped item goes to
 * the item listener and then the popup is dismissed; closing reports -1 to the dismiss listener.
 */
package com.velreren.youxi.business.chat.ui.popmenu.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public class PromptViewHelper {
    private Context context;
    private PopupWindow popupWindow;
    private PromptViewManager promptViewManager;
    private OnItemClickListener itemClickListener;
    private OnItemClickListener dismissListener;
    private PromptCreateListener createListener;

    public PromptViewHelper(final Context context) {
        this.context = context;
    }

    public void setDismissListener(OnItemClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    //PopupWindow计算位置是否会随着高度变化？
    private boolean shown;

    /**
     * The same PopupWindow is reused across calls; only its content and settings are reapplied.
     */
    private void showPopup(final View srcView) {
        final View promptView = promptViewManager.getPromptView();
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(context);
        }
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set along with outside touchability so taps outside the window
        // close it; the drawable is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setContentView(promptView);
        // Shared with the layout callback below, which runs later and reuses the coordinates that
        // getLocationOnScreen fills in.
        final int[] location = new int[2];
        promptView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // shown is set only after the re-show, so the dismiss here happens while shown is
                // false and notifyDismiss stays silent. Once true it stays true for this helper,
                // so later layouts do not re-show.
                if (!shown && popupWindow.isShowing()) {
                    //做综合判断，如果是已经显示的状态就需要先将其popupwindow隐藏再显示
                    popupWindow.dismiss();
                    showPopupAt(srcView, promptView, location);
                    shown = true;
                }
            }
        });
        srcView.getLocationOnScreen(location);
        //先展示一把
        showPopupAt(srcView, promptView, location);
    }


    public void showPopupAt(View srcView, View promptView, int[] location) {
        Location showLocation = promptViewManager.getLocation();
        // The manager's Location supplies the calculator; the first two entries of its result are
        // used as the window's x and y with no gravity.
        int[] coordinate = showLocation.calculateLocation.calculate(location, srcView, promptView);
        popupWindow.showAtLocation(srcView, Gravity.NO_GRAVITY, coordinate[0], coordinate[1]);
        // Set on every show so the window currently shown always reports its closing through
        // notifyDismiss.
        popupWindow.setOnDismissListener(() -> notifyDismiss());
    }

    private void notifyDismiss() {
        // -1 is passed through the item-click interface to mean no item. It is sent only once the
        // first re-show has happened.
        if (dismissListener != null && shown) {
            dismissListener.onItemClick(-1);
        }
    }

    /**
     * 展示PromptView的位置，位置参数需要由外面调用者指定。
     *
     * @param srcView 展示PromptView的参考组件，PromptView将以它为坐标参考系展示．
     */
    public void show(View srcView) {
        if (srcView == null) {
            return;
        }
        showPopup(srcView);
    }

    /**
     * 设置PromptView的UI管理者，并且设置点击事件
     */
    public void setPromptViewManager(PromptViewManager promptViewManager) {
        if (promptViewManager == null) {
            return;
        }
        this.promptViewManager = promptViewManager;
        // Forwarding happens only when both an item listener and a popup exist. The listener runs
        // before dismiss, and once shown is true that dismiss also reaches the dismiss listener.
        this.promptViewManager.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                if (PromptViewHelper.this.itemClickListener != null && popupWindow != null) {
                    PromptViewHelper.this.itemClickListener.onItemClick(postion);
                    popupWindow.dismiss();
                }
            };
        });
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setCreateListener(PromptCreateListener promptCreateListener) {
        this.createListener = promptCreateListener;
    }

    public interface PromptCreateListener {
        void onCreate(View v);
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    /**
     * <p> PromptViewMangager是用来管理PromptView的展示，它提供用户一个可以刷新内容和自定义UI的借口</p>
     */
    public static abstract class PromptViewManager {
        //设置用户点击事件监听
        public OnItemClickListener itemClickListener;
        protected Activity activity;
        private View promptView;
        private String[] dataArray;
        private Location location;

        /**
         * activity is assigned before initView because subclass createView reads it; initView runs
         * the overridden methods before the subclass constructor body.
         */
        public PromptViewManager(Activity activity, String[] optionArray, Location showLocation) {
            this.activity = activity;
            this.dataArray = optionArray;
            this.location = showLocation;
            initView();
        }

        public Location getLocation() {
            return location;
        }


        public View getPromptView() {
            return promptView;
        }

        /**
         * Called from the constructor, so the content view exists from construction on; calling it
         * again replaces the view and rebinds the same data.
         */
        public void initView() {
            promptView = createView();
            bindData(promptView, dataArray);
        }

        /**
         * 绑定数据，和给view设置事件。
         */
        public abstract void bindData(View view, String[] optionArray);

        /**
         * 创建PromptView
         */
        public abstract View createView();

        public void setItemClickListener(OnItemClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }
    }
}
