package com.velreren.baselib.immersion;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

/** Ties an activity's (or a fragment's or dialog's) bar to the lifecycle of the fragment that holds it. */
class ImmersionDelegate {

    private final ImmersionBar bar;

    ImmersionDelegate(Activity activity, Dialog dialog) {
        Activity owner = activity != null ? activity : dialog != null ? dialog.getOwnerActivity() : null;
        bar = owner == null ? null : ImmersionBar.with(owner);
    }

    ImmersionDelegate(Object object) {
        Activity owner = null;
        if (object instanceof Activity) {
            owner = (Activity) object;
        } else if (object instanceof Fragment) {
            owner = ((Fragment) object).getActivity();
        } else if (object instanceof Dialog) {
            owner = ((Dialog) object).getOwnerActivity();
        }
        bar = owner == null ? null : ImmersionBar.with(owner);
    }

    ImmersionBar getImmersionBar() {
        return bar;
    }

    void onActivityCreated(Configuration configuration) {
        if (bar != null) {
            bar.init();
        }
    }

    void onConfigurationChanged(Configuration configuration) {
        if (bar != null) {
            bar.init();
        }
    }

    void onResume() {
        if (bar != null) {
            bar.init();
        }
    }

    void onDestroy() {
        if (bar != null) {
            bar.destroy();
        }
    }
}
