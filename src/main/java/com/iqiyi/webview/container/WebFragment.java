package com.iqiyi.webview.container;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.sensor.PluginRegistry;
import com.iqiyi.webview.webcore.BridgeImpl;

public abstract class WebFragment extends Fragment {
    private static final String TAG = "WebFragment";
    private BridgeImpl.Builder mBridgeBuilder;

    private BridgeImpl mBridge;

    protected Activity mActivity;

    protected FrameLayout mRootLayout;

    protected WebViewCore mWebViewCore;

    private Bridge createBridge() {
        mBridge = mBridgeBuilder.create();
        return mBridge;
    }

    protected BridgeImpl.Builder configBridge(BridgeImpl.Builder builder) {
        builder.setWebView(mWebViewCore).addInnerPlugins(PluginRegistry.getPluginClasses());
        return builder;
    }

    protected WebViewCore createWebViewCore(Context context) {
        mWebViewCore = new WebViewCore(context);
        return mWebViewCore;
    }

    public Bridge getBridge() {
        return mBridge;
    }

    public WebViewCore getWebViewCore() {
        return mWebViewCore;
    }

    protected View inflateLayout(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // root container
        return inflater.inflate(R.layout.fragment_layout_webview, container, false);
    }

    protected void load(Bundle savedInstanceState) {
        getArguments();
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * {@link #setRetainInstance(boolean)} to retain their instance,
     * as this callback tells the fragment when it is fully associated with
     * the new activity instance.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if (mActivity != null) {
            // Bridge config
            configBridge(mBridgeBuilder);
            createBridge();
            load(savedInstanceState);
        } else {
            LogUtils2.warn(TAG, "WebFragment's activity is null!!!");
        }
    }

    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        mActivity = (Activity) context;

        mBridgeBuilder = new BridgeImpl.Builder(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     *
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(inflater, container, savedInstanceState);

        mRootLayout = (FrameLayout) view.findViewById(R.id.fragment_root);

        createWebViewCore(mActivity);

        buildContent();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBridge != null) {
            mBridge.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mBridge != null) {
            mBridge.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mBridge != null) {
            mBridge.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mBridge != null) {
            mBridge.onStart();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    protected void buildContent() {

    }
}
