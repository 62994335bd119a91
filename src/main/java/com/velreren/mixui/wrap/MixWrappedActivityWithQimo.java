/*
 * Lets an activity run either on its own or embedded inside a host FragmentActivity, where it
 * counts as wrapped once setContainerActivity has set a host and wrapEnable() is true. While
 * wrapped, its window, theme, system services and platform fragment manager come from the host,
 * and its content goes into rootLayout2, a FrameLayout the host can fetch via getContentView. The
 * host drives its lifecycle through the notifyOn* methods, which reach a private
 * FragmentController instead of the platform callbacks. setContainerActivity must run before those
 * calls, because it builds the controller, the root layout and the copied host fields they use.
 * Launches try the split container's right panel first, and finish removes this page from that
 * panel.
 */
package com.velreren.mixui.wrap;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;

import com.velreren.baselib.utils.ReflectionUtils;
import com.velreren.baselib.utils.ui.OrientationCompat;
import com.velreren.mixui.api.R;
import com.velreren.mixui.splitscreen.IMixWrappedContainer;
import com.velreren.mixui.transform.AspectRatioDispatcher;
import com.velreren.mixui.util.MixUIUtils;
import com.velreren.mixui.util.SplitScreenHelper;

import org.velreren.basecore.widget.ui.BaseQimoActivity;

/**
 * 使用Qimo的基类
 *
 */
public abstract class MixWrappedActivityWithQimo extends BaseQimoActivity implements IMixWrappedActivity {
    /**
     * Main-thread handler used by finish so the right panel is changed on a later main-loop pass,
     * not inside the finish call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Makes dispatchActivityCreated run only on the first wrapped onStart.
     */
    private boolean startedOnce;

    private FragmentActivity containerActivity;
    private MixWrappedActivityFragment wrappedFragment;
    private Intent wrappedIntent;
    private WindowManager windowManager;
    protected IMixWrappedContainer splitContainer;

    //fragment manager相关管理
    private FragmentController fragmentController;

    //素材和界面相关
    private FrameLayout rootLayout2;

    /**
     * Last aspect ratio pushed to views and fragments; it starts at 0, so the first non-zero ratio
     * is always applied.
     */
    private float activityRatio;

    /**
     * Reads the named field from the host activity and writes the value into the same field of
     * this activity. Only the write is inside a try block, so a failed write is silently skipped.
     */
    private void copyContainerField(String fieldName) {
        Object field = ReflectionUtils.on(containerActivity).get(fieldName);
        setContainerField(fieldName, field);
    }

    private void setContainerField(String fieldName, Object value) {
        try {
            ReflectionUtils.on(this).set(fieldName, value);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Acts only when the rounded ratio differs from the last one, so repeated resumes or config
     * changes with the same screen size do nothing. It resizes rootLayout2 for the new ratio and
     * then tells every fragment in the support fragment manager.
     */
    protected void notifyAspectRatio() {
        float cRatio = getActivityRatio();
        if (cRatio != activityRatio) {
            activityRatio = cRatio;
            FrameLayout contentView = rootLayout2;
            AspectRatioDispatcher.applyAspectRatioToView(contentView,
                    activityRatio);
            AspectRatioDispatcher.dispatchAspectRatio(
                    getSupportFragmentManager().getFragments(), activityRatio);
        }
    }

    //region 重载方法
    @Override
    public <T extends View> T findViewById(int id) {
        // Unwrapped activities use the normal window lookup; wrapped ones search only rootLayout2
        // and return null before setContainerActivity has created it.
        if (isNotWrapped()) {
            return super.findViewById(id);
        }
        if (rootLayout2 != null) {
            View target = rootLayout2.findViewById(id);
            if (target != null) {
                return (T) target;
            }
            // 未找到时,请求content则返回根布局
            if (id == android.R.id.content) {
                return (T) rootLayout2;
            }
        }
        return null;
    }

    @Override
    public FragmentManager getFragmentManager() {
        if (isNotWrapped()) {
            return super.getFragmentManager();
        }
        // The platform fragment manager comes from the host, while getSupportFragmentManager keeps
        // this activity's own manager.
        return containerActivity.getFragmentManager();
    }

    @Override
    public Intent getIntent() {
        if (isNotWrapped()) {
            return super.getIntent();
        }
        // Null until setIntent is called in wrapped mode, because the platform intent is never
        // read here.
        return wrappedIntent;
    }

    @Override
    @NonNull
    public final androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if (isNotWrapped()) {
            return super.getSupportFragmentManager();
        }
        // Every call re-points the manager's mParent field at wrappedFragment, so a fragment set
        // after the first call still takes effect.
        androidx.fragment.app.FragmentManager fragmentManager = super.getSupportFragmentManager();
        ReflectionUtils.on(fragmentManager).set("mParent", wrappedFragment);
        return fragmentManager;
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if (isNotWrapped()) {
            return super.getSystemService(name);
        }
        return containerActivity.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        if (isNotWrapped()) {
            return super.getTheme();
        }
        return containerActivity.getTheme();
    }

    @Override
    public Window getWindow() {
        if (isNotWrapped()) {
            return super.getWindow();
        }
        return containerActivity.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        if (isNotWrapped()) {
            return super.getWindowManager();
        }
        // Looked up once from the host on the first wrapped call and then reused.
        if (windowManager == null) {
            windowManager = containerActivity.getWindowManager();
        }
        return windowManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the unwrapped path calls super.onCreate and adjusts orientation; a wrapped page
        // keeps whatever orientation the host has.
        if (isNotWrapped()) {
            super.onCreate(savedInstanceState);
            if (MixUIUtils.isQiyiHdApp(this)) {
                // 未指定方向时跟随前一个界面
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    OrientationCompat.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                }
            } else {
                // 重置为竖屏
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                    OrientationCompat.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            return;
        }
        // Wrapped pages only bring their fragments to the created state; attachHost(null) precedes
        // dispatchCreate, and any exception is swallowed so a failing fragment does not crash the
        // host.
        try {
            fragmentController.attachHost(null);
            fragmentController.dispatchCreate();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onStart() {
        if (isNotWrapped()) {
            super.onStart();
        } else {
            try {
                if (!startedOnce) {
                    startedOnce = true;
                    fragmentController.dispatchActivityCreated();
                }
                // Clears the saved-state flag and runs queued fragment transactions before moving
                // fragments to started, so transactions committed during create are applied first.
                fragmentController.noteStateNotSaved();
                fragmentController.execPendingActions();
                fragmentController.dispatchStart();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onResume() {
        if (isNotWrapped()) {
            super.onResume();
            // Rechecks the aspect ratio on resume, but only for an unwrapped page on a device or
            // app that passes the MixUIUtils checks.
            if (MixUIUtils.isQiyiHdApp(this) || MixUIUtils.isFoldDevice(this)) {
                notifyAspectRatio();
            }
        } else {
            try {
                fragmentController.dispatchResume();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onPause() {
        if (isNotWrapped()) {
            super.onPause();
        } else {
            try {
                fragmentController.dispatchPause();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onStop() {
        if (isNotWrapped()) {
            super.onStop();
        } else {
            try {
                fragmentController.dispatchStop();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (isNotWrapped()) {
            super.onDestroy();
        } else {
            try {
                fragmentController.dispatchDestroy();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * The notifyOn* methods are the host's entry points; they call the overridden lifecycle
     * methods so the wrapped branch, not the platform callback, runs.
     */
    @Override
    public void notifyOnCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    @Override
    public void notifyOnStart() {
        onStart();
    }

    @Override
    public void notifyOnResume() {
        onResume();
    }

    @Override
    public void notifyOnPause() {
        onPause();
    }

    @Override
    public void notifyOnStop() {
        onStop();
    }

    @Override
    public void notifyOnDestroy() {
        onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isNotWrapped()) {
            super.onBackPressed();
        } else {
            // In wrapped mode Back closes this page through finish, which takes it out of the
            // right panel instead of ending the host.
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The super call runs in both modes; only unwrapped pages then recheck their aspect ratio.
        super.onConfigurationChanged(newConfig);
        if (isNotWrapped()) {
            if (MixUIUtils.isQiyiHdApp(this) || MixUIUtils.isFoldDevice(this)) {
                notifyAspectRatio();
            }
        }
    }

    /**
     * 是否启用包装模式,子类可重写返回false以不使用包装
     */
    @Override
    public boolean wrapEnable() {
        return true;
    }

    @Override
    public boolean isWrapped() {
        // Wrapped needs both the subclass switch and a host; before setContainerActivity every
        // override takes the normal activity path.
        return wrapEnable() && containerActivity != null;
    }

    @Override
    public boolean isNotWrapped() {
        return !isWrapped();
    }

    @Override
    public void setWrappedActivityFragment(MixWrappedActivityFragment fragment) {
        wrappedFragment = fragment;
    }

    @Override
    public void setContainerActivity(FragmentActivity activity) {
        containerActivity = activity;
        // Makes the host the base context; a ContextWrapper accepts a base context only once, so
        // this method must be called once, on an instance that is not yet attached.
        attachBaseContext(containerActivity);

        // Copies the host's window, application, activity info, main thread and instrumentation
        // into this activity's own fields so framework code reading them finds the host's values.
        copyContainerField("mWindow");

        copyContainerField("mApplication");
        copyContainerField("mActivityInfo");
        copyContainerField("mMainThread");
        copyContainerField("mInstrumentation");

        // When called off the main thread, the handler and UI-thread fields are pointed at the
        // main looper so posted work and thread checks target the UI thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            setContainerField("mHandler", new Handler(Looper.getMainLooper()));
            setContainerField("mUiThread", Looper.getMainLooper().getThread());
        }

        //Fragment宿主回调,转发到当前被包装的Activity
        FragmentHostCallback callback = new FragmentHostCallback<FragmentActivity>(this, new Handler(Looper.getMainLooper()), 0) {
            @Nullable
            @Override
            public View onFindViewById(int id) {
                return MixWrappedActivityWithQimo.this.findViewById(id);
            }

            @NonNull
            @Override
            public LayoutInflater onGetLayoutInflater() {
                return MixWrappedActivityWithQimo.this.getLayoutInflater().cloneInContext(MixWrappedActivityWithQimo.this);
            }

            @Override
            public void onStartActivityFromFragment(@NonNull Fragment fragment,
                          @SuppressLint("UnknownNullness") Intent intent,
                          int requestCode, @Nullable Bundle options) {
                MixWrappedActivityWithQimo.this.normalStartActivityFromFragment(fragment, intent, requestCode, options);
            }

            @Override
            public FragmentActivity onGetHost() {
                return MixWrappedActivityWithQimo.this;
            }

            @Override
            public boolean onHasView() {
                return true;
            }
        };
        // The new controller is stored in the mFragments field and the component is set to the
        // host's package with this class, so the activity looks like an entry of its own.
        fragmentController = FragmentController.createController(callback);
        setContainerField("mFragments", fragmentController);
        setContainerField("mComponent", new ComponentName(containerActivity, getClass()));

        // Created with the host as context and the mix_id_root_container id, filling its parent;
        // setContentView adds children here and findViewById searches it.
        rootLayout2 = new FrameLayout(containerActivity);
        rootLayout2.setId(R.id.mix_id_root_container);
        rootLayout2.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getContentView() {
        return rootLayout2;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isNotWrapped()) {
            super.setContentView(layoutResID);
        } else {
            // Passing rootLayout2 as the parent attaches the inflated layout to it, so repeated
            // calls stack layouts instead of replacing them.
            LayoutInflater.from(containerActivity).inflate(layoutResID, rootLayout2);
        }
    }

    @Override
    public void setContentView(View view) {
        if (isNotWrapped()) {
            super.setContentView(view);
        } else {
            // Added as a child that fills rootLayout2; earlier content is not removed.
            rootLayout2.addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isNotWrapped()) {
            super.setContentView(view, params);
        } else {
            rootLayout2.addView(view, params);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        if (isNotWrapped()) {
            super.setIntent(newIntent);
        } else {
            wrappedIntent = newIntent;
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (isNotWrapped()) {
            // Unwrapped starts pass -1 as the request code, so no result is expected.
            normalStartActivity(intent, -1, options);
        } else {
            startActivityInContainer(intent, -1, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (isNotWrapped()) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            startActivityInContainer(intent, requestCode, options);
        }
    }

    private void startActivityInContainer(Intent intent, int requestCode, @Nullable Bundle options) {
        if (isWrapped()) {
            // The right panel is tried first. If it refuses, the launch falls back to the
            // container with the request code.
            boolean result = MixUIUtils.openRightPanel(false, splitContainer, intent, options);
            if (result) {
                return;
            }
        }
        normalStartActivity(intent, requestCode, options);
    }

    @Override
    public void finish() {
        if (isNotWrapped()) {
            super.finish();
        } else {
            // Posted instead of run at once; if no split container is set, finish has no visible
            // effect in wrapped mode.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (splitContainer != null) {
                        splitContainer.removeRightView(wrappedFragment);
                    }
                }
            });
        }
    }

    @Override
    public void setMixSplitContainer(IMixWrappedContainer container) {
        splitContainer = container;
    }

    @Override
    public int getContainerWidth() {
        if (splitContainer == null) {
            // With no split container the width is MATCH_PARENT, which is -1.
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return splitContainer.getWrappedContainerWidth();
    }

    protected void normalStartActivity(Intent intent, int requestCode, @Nullable Bundle options) {
        if (isWrapped()) {
            // Wrapped launches go through the host, so any result is delivered to the host
            // activity.
            containerActivity.startActivityForResult(intent, requestCode, options);
        } else {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    protected void normalStartActivityFromFragment(Fragment fragment,
                                                   Intent intent, int requestCode, @Nullable Bundle options) {
        if (isWrapped()) {
            containerActivity.startActivityFromFragment(fragment, intent, requestCode, options);
        } else {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
        }
    }

    protected float getActivityRatio() {
        int width = SplitScreenHelper.getScreenWidth(this);
        int height = SplitScreenHelper.getScreenHeight(this);
        // Width over height rounded to two decimals: 1080x2340 gives 0.4615, times 100 is 46.15,
        // rounded to 46, divided by 100 gives 0.46.
        return (Math.round(1.0f * width / height * 100) / (float) 100);
    }
    //endregion
}
