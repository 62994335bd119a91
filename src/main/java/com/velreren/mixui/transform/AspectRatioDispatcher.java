/*
 * Pushes an aspect ratio to every IMixRotateView in a fragment tree or a view tree, depth-first.
 * It recurses into child fragment managers or child views whether or not the parent implements the
 * interface.
 */
package com.velreren.mixui.transform;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

public class AspectRatioDispatcher {

    public static void dispatchAspectRatio(List<Fragment> list, float aspectRatio) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (Fragment fragment : list) {
            if (fragment instanceof IMixRotateView) {
                // An exception from one listener is ignored, so the walk still reaches its
                // siblings and children.
                try {
                    ((IMixRotateView) fragment).onAspectRatioChange(aspectRatio);
                } catch (Exception e) {
                }
            }
            dispatchAspectRatio(fragment.getChildFragmentManager().getFragments(), aspectRatio);
        }
    }

    public static void applyAspectRatioToView(View view, float aspectRatio) {
        if (view instanceof IMixRotateView) {
            try {
                ((IMixRotateView) view).onAspectRatioChange(aspectRatio);
            } catch (Exception e) {

            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                applyAspectRatioToView(child, aspectRatio);
            }
        }

    }


}
