package com.velreren.mixui.wrap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velreren.mixui.splitscreen.IMixWrappedContainer;

/**
 * Hosts one wrapped activity in a pane: the activity is made on create, bound to the container
 * activity, shows its content view here and follows this fragment's lifecycle.
 */
public class MixWrappedActivityFragment extends Fragment {
    private final FragmentActivity containerActivity;
    private final Class<? extends IMixWrappedActivity> wrappedClass;
    private IMixWrappedActivity wrappedActivity;
    private IMixWrappedContainer wrappedContainer;
    private Intent intent;

    public MixWrappedActivityFragment(FragmentActivity containerActivity, Class<? extends IMixWrappedActivity> wrappedClass) {
        this.containerActivity = containerActivity;
        this.wrappedClass = wrappedClass;
    }

    public void setWrappedContainer(IMixWrappedContainer container) {
        this.wrappedContainer = container;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            wrappedActivity = wrappedClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + wrappedClass, e);
        }
        wrappedActivity.setContainerActivity(containerActivity);
        wrappedActivity.setWrappedActivityFragment(this);
        wrappedActivity.setMixSplitContainer(wrappedContainer);
        if (wrappedActivity instanceof Activity) {
            ((Activity) wrappedActivity).setIntent(intent);
        }
        wrappedActivity.notifyOnCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = wrappedActivity.getContentView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        wrappedActivity.notifyOnStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        wrappedActivity.notifyOnResume();
    }

    @Override
    public void onPause() {
        wrappedActivity.notifyOnPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        wrappedActivity.notifyOnStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        wrappedActivity.notifyOnDestroy();
        super.onDestroy();
    }
}
