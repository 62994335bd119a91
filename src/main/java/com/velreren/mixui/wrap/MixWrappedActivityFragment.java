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
    private static final String ARG_WRAPPED_CLASS = "mix_wrapped_class";
    private static final String ARG_INTENT = "mix_wrapped_intent";
    private FragmentActivity containerActivity;
    private Class<? extends IMixWrappedActivity> wrappedClass;
    private IMixWrappedActivity wrappedActivity;
    private IMixWrappedContainer wrappedContainer;
    private Intent intent;

    /**
     * Used by the fragment manager when it re-creates the fragment with its host activity; onCreate
     * then takes the class and intent from the arguments and the host as the container.
     */
    public MixWrappedActivityFragment() {
    }

    public MixWrappedActivityFragment(FragmentActivity containerActivity, Class<? extends IMixWrappedActivity> wrappedClass) {
        this.containerActivity = containerActivity;
        this.wrappedClass = wrappedClass;
        Bundle args = new Bundle();
        args.putSerializable(ARG_WRAPPED_CLASS, wrappedClass);
        setArguments(args);
    }

    public void setWrappedContainer(IMixWrappedContainer container) {
        this.wrappedContainer = container;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
        getArguments().putParcelable(ARG_INTENT, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (wrappedClass == null) {
            containerActivity = requireActivity();
            wrappedClass = (Class<? extends IMixWrappedActivity>) requireArguments().getSerializable(ARG_WRAPPED_CLASS);
            intent = requireArguments().getParcelable(ARG_INTENT);
        }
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
