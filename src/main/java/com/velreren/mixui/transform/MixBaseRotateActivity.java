/*
 * Base activity that tracks the window aspect ratio and routes activity starts into split-screen
 * panes when the MixUIUtils app check passes. When notifyAspectRatio sees a new ratio, it informs
 * this activity first, then the content view tree, then each fragment tree, then the right panel.
 * Starts are tried in order: the enclosing split container when wrapped; otherwise the first
 * IMixWrappedContainer fragment, then a lazily built MixRightPanel if a subclass allows it. A
 * normal start is the final fallback.
 */
package com.velreren.mixui.transform;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velreren.baselib.utils.ui.OrientationCompat;
import com.velreren.mixui.util.MixUIUtils;
import com.velreren.mixui.splitscreen.IMixWrappedContainer;
import com.velreren.mixui.splitscreen.MixRightPanel;
import com.velreren.mixui.wrap.MixWrappedActivityWithQimo;

import java.util.List;

public abstract class MixBaseRotateActivity extends MixWrappedActivityWithQimo implements IMixRotateView {
    private static final String TAG11 = "MixBaseRotateActivity";
    private MixRightPanel rightPanel;
    private float aspectRatio;
    private View contentView;

    private void applyAspectToContent() {
        if (contentView == null) {
            contentView = findViewById(android.R.id.content);
        }
        AspectRatioDispatcher.applyAspectRatioToView(contentView, aspectRatio);
    }

    /**
     * Returns the first added fragment that implements IMixWrappedContainer. A fragment failing
     * either test is searched through its children instead.
     */
    private IMixWrappedContainer findWrappedContainer(List<Fragment> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        for (Fragment fragment : list) {
            IMixWrappedContainer wrappedContainer = null;
            if (fragment.isAdded() && fragment instanceof IMixWrappedContainer) {
                wrappedContainer = (IMixWrappedContainer) fragment;
            } else {
                wrappedContainer = findWrappedContainer(fragment.getChildFragmentManager().getFragments());
            }
            if (wrappedContainer != null) {
                return wrappedContainer;
            }
        }
        return null;
    }

    private void startActivityInSplit(Intent intent, int requestCode, Bundle options) {
        // A wrapped activity tries only its enclosing splitContainer before falling back to a
        // normal start.
        if (isWrapped()) {
            if (MixUIUtils.openRightPanel(false, splitContainer, intent, options)) {
                return;
            }
        } else {
            if (MixUIUtils.openRightPanel(true, getWrappedContainer(), intent, options)) {
                return;
            }
            // The right panel is built only when a subclass overrides canUseRightPanel to return
            // true.
            if (canUseRightPanel()) {
                createRightPanel();
                if (MixUIUtils.openRightPanel(false, rightPanel, intent, options)) {
                    return;
                }
            }
        }
        // Reached when no pane accepted the intent.
        normalStartActivity(intent, requestCode, options);
    }

    /**
     * Created once. When called off the UI thread, the panel may not yet be in the decor view when
     * this returns.
     */
    private void createRightPanel() {
        if (rightPanel == null) {
            rightPanel = new MixRightPanel(this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) getWindow().getDecorView()).addView(rightPanel);
                }
            });
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public IMixWrappedContainer getWrappedContainer() {
        return findWrappedContainer(getSupportFragmentManager().getFragments());
    }

    @Override
    protected void notifyAspectRatio() {
        float hdAspectRatio = getActivityRatio();
        // Exact float comparison: the work runs only on a real change, so repeated calls with the
        // same ratio do nothing.
        if (hdAspectRatio != aspectRatio) {
            aspectRatio = hdAspectRatio;
            onAspectRatioChange(aspectRatio);
            applyAspectToContent();
            AspectRatioDispatcher.dispatchAspectRatio(getSupportFragmentManager().getFragments(), aspectRatio);
            if (rightPanel != null) {
                rightPanel.refresh();
            }
        }
    }

    @Override
    public void onAspectRatioChange(float aspectRatio) {

    }

    public boolean canUseRightPanel() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The right panel gets the first chance to consume a back press.
        if (rightPanel != null && rightPanel.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation value 3 is requested only when the app check passes and no orientation was
        // set; otherwise a requested 3 is replaced by 1.
        if (MixUIUtils.isQiyiHdApp(this)) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                OrientationCompat.setRequestedOrientation(this, 3);
            }
        } else {
            if (getRequestedOrientation() == 3) {
                OrientationCompat.setRequestedOrientation(this, 1);
            }
        }

    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (MixUIUtils.isQiyiHdApp(this)) {
            // -1 marks a start that expects no result.
            startActivityInSplit(intent, -1, options);
        } else {
            normalStartActivity(intent, -1, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (MixUIUtils.isQiyiHdApp(this)) {
            startActivityInSplit(intent, requestCode, options);
        } else {
            normalStartActivity(intent, requestCode, options);
        }
    }
}
