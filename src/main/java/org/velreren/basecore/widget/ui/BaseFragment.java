/*
 * Writes a DebugLog lifecycle line for each overridden Fragment callback, tagged with the concrete
 * subclass name, and otherwise defers to Fragment. The setup callbacks onAttach, onCreate, onStart
 * and onResume log after calling super. The view callbacks and the teardown callbacks onPause,
 * onStop, onDestroy and onDetach log before it.
 */
package org.velreren.basecore.widget.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.velreren.android.corejar.debug.DebugLog;

public class BaseFragment extends Fragment {
    /**
     * getClass() resolves to the runtime subclass, so a subclass named ProfileFragment logs under
     * its own fully qualified name rather than under BaseFragment.
     */
    private final String tag = getClass().getName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugLog.logLifecycle(tag, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logLifecycle(tag, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        DebugLog.logLifecycle(tag, "onCreateView");
        // The result passes through unchanged from Fragment, so this adds only the trace line.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        DebugLog.logLifecycle(tag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        DebugLog.logLifecycle(tag, "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The flag is appended to the message, e.g. onHiddenChanged=true when the fragment is
        // hidden.
        DebugLog.logLifecycle(tag, "onHiddenChanged=" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        DebugLog.logLifecycle(tag, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logLifecycle(tag, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.logLifecycle(tag, "onStart");
    }

    @Override
    public void onStop() {
        DebugLog.logLifecycle(tag, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        DebugLog.logLifecycle(tag, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }
}
