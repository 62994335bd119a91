/*
 * Builds WebContainerView instances hosted by either a Fragment or a FragmentActivity, chosen by
 * the static factory used to create the factory. Each constructor sets only one of the two fields.
 * build and buildBare branch on whether fragment is null and pass the same host to both the
 * container builder and a BridgeImpl builder. build also adds navigation, error and progress
 * widgets in that order, while buildBare creates the container with the bridge alone.
 */
package com.iqiyi.webview.sensor;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.container.WebContainerView;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.widget.WebErrorView;
import com.iqiyi.webview.widget.WebNavigation;
import com.iqiyi.webview.widget.WebProgressBar;

public class WebContainerViewFactory {
    private Fragment fragment;
    private FragmentActivity activity;

    private WebContainerViewFactory(Fragment fragment) {
        this.fragment = fragment;
    }

    private WebContainerViewFactory(FragmentActivity activity) {
        this.activity = activity;
    }

    public static WebContainerViewFactory ofFragment(Fragment fragment) {
        return new WebContainerViewFactory(fragment);
    }

    public static WebContainerViewFactory ofActivity(FragmentActivity activity) {
        return new WebContainerViewFactory(activity);
    }

    /**
     * 使用默认引导页和进度条
     *
     * @return WebContainerView
     */
    public WebContainerView build(WebViewPlaceholder webViewPlaceholder) {
        Context context;
        WebContainerView.Builder builder;
        if (fragment == null) {
            builder = new WebContainerView.Builder(activity);
            builder.setBridgeBuilder(new BridgeImpl.Builder(activity));
            context = activity;
        } else {
            builder = new WebContainerView.Builder(fragment);
            builder.setBridgeBuilder(new BridgeImpl.Builder(fragment));
            // The widgets get their Context from Fragment.getContext(), which is null while the
            // fragment is not attached to a host.
            context = fragment.getContext();
        }
        return builder.addWidget(new WebNavigation(context))
                .addWidget(new WebErrorView(context))
                .addWidget(new WebProgressBar(context))
                .create();
    }

    /**
     * 使用无引导页和进度条
     *
     * @return WebContainerView
     */
    public WebContainerView buildBare() {
        WebContainerView.Builder builder;
        // Host selection is the same as in build, minus the Context lookup, because no widgets are
        // added.
        if (fragment == null) {
            builder = new WebContainerView.Builder(activity);
            builder.setBridgeBuilder(new BridgeImpl.Builder(activity));
        } else {
            builder = new WebContainerView.Builder(fragment);
            builder.setBridgeBuilder(new BridgeImpl.Builder(fragment));
        }
        return builder.create();
    }
}
