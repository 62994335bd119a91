/*
 * A fragment that owns one ImmersionDelegate and forwards its own lifecycle events to it. The
 * delegate is created lazily by the first getImmersionBar call and dropped in onDestroy, so a call
 * after destruction builds a fresh one.
 */
package com.velreren.baselib.immersion;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public final class SupportRequestManagerFragment extends Fragment {
    private ImmersionDelegate delegate;

    public ImmersionBar getImmersionBar(Activity activity, Dialog dialog) {
        // Only the first call's arguments matter; later calls return the existing delegate's bar
        // even when given a different activity, dialog or object.
        if (delegate == null) {
            delegate = new ImmersionDelegate(activity, dialog);
        }
        return delegate.getImmersionBar();
    }

    public ImmersionBar getImmersionBarForObject(Object object) {
        if (delegate == null) {
            delegate = new ImmersionDelegate(object);
        }
        return delegate.getImmersionBar();
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lifecycle callbacks that arrive before any getImmersionBar call find no delegate and do
        // nothing.
        if (delegate != null) {
            delegate.onActivityCreated(getResources().getConfiguration());
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }

    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
            delegate = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }
}
