/*
 * Runs a staggered drop-in animation over the children of one container using a Rebound
 * SpringChain. start() builds the chain from the static tuning values, hides every child and posts
 * startAnimation; startAnimation attaches one spring per child, parks every spring at an offset
 * taken from the first child's height, and then drives the control spring to 0, so the chain pulls
 * each child up in turn while fading it in. stop() cancels the pending post and detaches the
 * listeners. The tuning values are static, so showSettingsDialog changes them for every instance,
 * and they take effect on the next start().
 */
package com.velreren.share.g;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.velreren.baselib.utils.bit.FloatUtils;
import com.velreren.share.R;
import com.velreren.share.helper.ShareUtils;

import java.util.List;

import org.velreren.basecore.widget.Toasts;

/**
 * 链式动画辅助类，负责弹簧动画筐架代码.
 */
public class ChainAnimator {

    /**
     * 弹簧链，控制子View动画效果；
     */
    private SpringChain springChain;
    /**
     * <p>子View容器；
     * <p>其中第一个子View，动画时将作为基准参考尺寸
     */
    private ViewGroup container;
    /**
     * 基准参考View高度的比例，默认0.4
     */
    private static double heightRatio = 0.40;
    /**
     * SpringChain.create 的第一个参数，默认120
     */
    private static int startOffset = 120;
    /**
     * SpringChain.create 的第二个参数，默认5
     */
    private static int tension = 5;
    /**
     * SpringChain.create 的第三个参数，默认100
     */
    private static int friction = 100;
    /**
     * SpringChain.create 的第四个参数，默认10
     */
    private static int mass = 10;
    /**
     * 透明度动画的持续时间
     */
    private static long fadeDuration = 200;

    /**
     * Runs on the UI thread 100 ms after start(). It reads measured heights, which stay 0 until
     * the container has been laid out, and it needs the springChain that start() created.
     */
    private Runnable startAnimation = new Runnable() {
        @Override
        public void run() {
            // Without a first child there is no reference height, so nothing is animated.
            if (container == null || container.getChildAt(0) == null) {
                return;
            }
            // 第一个子View高度乘以比例就是初始偏移的基准高度
            final double maxHeight = container.getChildAt(0).getMeasuredHeight() * heightRatio;

            // Example: a first child measured at 300 px with heightRatio 0.4 gives maxHeight 120,
            // so every child starts 120 px below its layout position.
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // 弹簧调整子View变换
                final View child = container.getChildAt(i);
                // Each listener captures exactly one child, and springs are added in child order,
                // so spring i moves child i and the follow order of the chain matches the visual
                // order.
                springChain.addSpring(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        // The fade-in fires once per child. Alpha is exactly 0 only after start()
                        // has hidden the child, and setting it to 0.01 before animating stops the
                        // next update from firing it again. With maxHeight 120, the fade starts
                        // when the value drops below 115.
                        double value = spring.getCurrentValue();
                        // 可见性动画：渐显效果
                        if (FloatUtils.floatsEqual(child.getAlpha(), 0.f) && value < maxHeight - 5) {
                            child.setAlpha(0.01f);
                            child.animate().setDuration(fadeDuration)
                                    .setInterpolator(new DecelerateInterpolator()).alpha(1f);
                        }
                        // 平移动画：上下弹动
                        child.setTranslationY((float) value);
                    }
                });
            }

            // 所有下坠相关弹簧立即设定到初始偏移的位置
            List<Spring> springs = springChain.getAllSprings();
            // Every spring starts at the same offset, so all children start equally low. Only the
            // control spring gets an end value; in a Rebound chain each of the other springs
            // follows the spring before it with a lag, which produces the cascade.
            for (int i = 0; i < springs.size(); i++) {
                springs.get(i).setCurrentValue(maxHeight);
            }
            // 立即设定控制器到0位置，其余链式弹簧会自动追随
            springChain.setControlSpringIndex(0)
                    .getControlSpring()
                    .setEndValue(0d);
        }
    };

    /**
     * The container is stored as given and start() and stop() call it directly, so it must be
     * non-null. Its first child sets the offset height.
     */
    public ChainAnimator(ViewGroup superContainer) {
        container = superContainer;
    }

    /**
     * 为指定按钮绑定调试参数弹箱入口
     */
    public void bindDebugTrigger(final Activity activity, final Dialog dialog, View button) {
        // Only a TextView can show the label, so any other view is left untouched.
        if (!(button instanceof TextView)) {
            return;
        }

        TextView quickTrigger = (TextView) button;
        quickTrigger.setText("点此调试动画参数");
        quickTrigger.setTextColor(Color.RED);
        quickTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host dialog is dismissed first so that the settings dialog opens in its
                // place.
                dialog.dismiss();
                showSettingsDialog(activity);
            }
        });
    }

    /**
     * 显示测试参数弹箱
     */
    public static void showSettingsDialog(final Activity activity) {
        // The six fields are filled from the current static values, so the dialog shows what the
        // next start() will use.
        final Dialog dlg = new Dialog(activity, R.style.Theme_dialog);
        View cusView = LayoutInflater.from(activity).inflate(R.layout.phone_chainanim_setting, null);
        final EditText etHeightRatio = cusView.findViewById(R.id.et__1);
        final EditText etStartOffset = cusView.findViewById(R.id.et__2);
        final EditText etTension = cusView.findViewById(R.id.et__3);
        final EditText etFriction = cusView.findViewById(R.id.et__4);
        final EditText etMass = cusView.findViewById(R.id.et__5);
        final EditText etFadeDuration = cusView.findViewById(R.id.et__6);

        etHeightRatio.setText(String.valueOf(heightRatio));
        etStartOffset.setText(String.valueOf(startOffset));
        etTension.setText(String.valueOf(tension));
        etFriction.setText(String.valueOf(friction));
        etMass.setText(String.valueOf(mass));
        etFadeDuration.setText(String.valueOf(fadeDuration));

        // 设定按板事件
        View.OnClickListener listener;
        cusView.findViewById(R.id.bt_chainanim).setOnClickListener(
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fields are parsed in order and each value is stored as soon as it
                        // parses. An entry that fails to parse throws NumberFormatException before
                        // the later fields are assigned and before the toast is shown.
                        heightRatio = Double.parseDouble(etHeightRatio.getText().toString());
                        startOffset = Integer.parseInt(etStartOffset.getText().toString());
                        tension = Integer.parseInt(etTension.getText().toString());
                        friction = Integer.parseInt(etFriction.getText().toString());
                        mass = Integer.parseInt(etMass.getText().toString());
                        fadeDuration = Long.parseLong(etFadeDuration.getText().toString());

                        Toasts.showShortTextToast(activity, "设置成功");
                        dlg.dismiss();
                    }
                });
        // 复位
        cusView.findViewById(R.id.bt_fuwei).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reset writes these values to the statics at once, not only to the
                        // fields. It then copies them into the inputs, so a confirm that follows
                        // saves them again.
                        heightRatio = 1;
                        startOffset = 55;
                        tension = 6;
                        friction = 85;
                        mass = 9;
                        fadeDuration = 250;

                        etHeightRatio.setText(String.valueOf(heightRatio));
                        etStartOffset.setText(String.valueOf(startOffset));
                        etTension.setText(String.valueOf(tension));
                        etFriction.setText(String.valueOf(friction));
                        etMass.setText(String.valueOf(mass));
                        etFadeDuration.setText(String.valueOf(fadeDuration));
                    }
                });

        dlg.setTitle(null);
        dlg.setContentView(cusView);
        dlg.show();
    }

    /**
     * 停止动画链
     */
    public void stop() {
        // Removing the pending post cancels a start() whose animation has not run yet. Clearing
        // the listeners stops running springs from moving or fading children, which stay at
        // whatever translation and alpha they had reached.
        container.removeCallbacks(startAnimation);
        if (springChain != null) {
            List<Spring> springs = springChain.getAllSprings();
            for (Spring spring : springs) {
                spring.removeAllListeners();
            }
        }
    }

    /**
     * 开始下坠动画；
     */
    public void start() {
        // 弹簧链组建
        springChain = SpringChain.create(
                startOffset,
                tension,
                friction,
                mass
        );

        // Children are hidden and the animation is posted only when ShareUtils.isDeviceSupported()
        // returns false. Otherwise the chain is built but never driven, and the children keep
        // their current state.
        if (!ShareUtils.isDeviceSupported()) {
            // 先隐藏子View，延迟开始动画
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = container.getChildAt(i);
                // Alpha 0 is the marker that the spring listener checks to start each child's
                // fade-in.
                child.setAlpha(0.f);
            }
            // The 100 ms delay gives the container a layout pass before startAnimation reads the
            // first child's measured height.
            container.postDelayed(startAnimation, 100);
        }
    }
}
