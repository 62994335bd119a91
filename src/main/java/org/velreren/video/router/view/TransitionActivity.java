/*
 * Shown when a route is missing. It reads a registry id and its JSON from the launching intent and
 * shows a loading view. It then asks the dynamic router to sync its schemes and rebuilds the
 * target intent through RouterRegistry. On success it closes itself and starts that intent. If the
 * sync fails or no intent can be built, it swaps the loading view for an empty view, and tapping
 * that view retries the same sequence with the id and JSON stored in fields during onCreate.
 */
package org.velreren.video.router.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.component.router.R;

import org.velreren.video.router.dynamic.AbsDynamicRouter;
import org.velreren.video.router.exception.RouteNotFoundException;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.RouterRegistry;
import org.velreren.video.router.utils.APMUtils;
import org.velreren.video.router.utils.IntentUtils;
import org.velreren.video.router.utils.LogUtils;

/**
 * 跳转过渡界面，用于处理动态更新Scheme
 */
public class TransitionActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "TransitionActivity";

    /**
     * The launcher must put both extras under these keys as non-empty strings; otherwise onCreate
     * logs an error and finishes immediately.
     */
    public static final String REGISTRY_ID_KEY = "PARAM_REGISTRY_ID";
    public static final String REGISTRY_JSON_KEY = "PARAM_REGISTRY_JSON";

    /**
     * These are stored as fields so that a retry from onClick can reuse the values read in
     * onCreate.
     */
    private String registryId;
    private String registryJson;

    private View loadingView;
    private View emptyView;

    private void bindViews() {
        loadingView = findViewById(R.id.router_loading_view);
        emptyView = findViewById(R.id.router_empty_view);
        // This activity is registered as the click listener only for the empty view, which makes
        // that view the retry trigger.
        emptyView.setOnClickListener(this); // 点击事件重试
    }

    /**
     * The null checks tolerate calls made before bindViews, or when the layout lacks the view.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (null != emptyView) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setLoadingViewVisible(boolean visible) {
        if (null != loadingView) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A RouteNotFoundException is reported on every call, including each retry, before the sync
     * starts. When there is no dynamic router, no callback runs and the views keep whatever state
     * the caller set.
     */
    private void updateSchemesAndStart(final Context context, final String registryId, final String registryJson) {
        /// 上报异常信息
        APMUtils.reportBizException(new RouteNotFoundException("Route " + registryId + " not found"), "update dynamic schemes");

        // 更新Scheme
        AbsDynamicRouter dynamicRouter = ActivityRouter.getInstance().getDynamicRouter();
        if (null != dynamicRouter) {
            dynamicRouter.syncDynamicSchemes(new AbsDynamicRouter.DynamicSchemeCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    // 找到对应的Intent
                    QYIntent intent = RouterRegistry.getInstance().createIntent(registryId, registryJson);
                    if (null != intent) {
                        // 将intent传递到下一个页面
                        finish();
                        ActivityRouter.getInstance().start(context, intent, null);
                    } else {
                        setLoadingViewVisible(false);
                        setEmptyViewVisible(true);
                    }
                }

                @Override
                public void onError() {
                    setLoadingViewVisible(false);
                    setEmptyViewVisible(true);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.router_empty_view) {
            // 重试
            setLoadingViewVisible(true);
            setEmptyViewVisible(false);
            updateSchemesAndStart(this, registryId, registryJson);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bindViews looks up the two views by id.
        setContentView(R.layout.activity_router_transition);
        bindViews();

        // 初始化参数
        registryId = IntentUtils.getStringExtra(getIntent(), REGISTRY_ID_KEY);
        registryJson = IntentUtils.getStringExtra(getIntent(), REGISTRY_JSON_KEY);
        if (TextUtils.isEmpty(registryId) || TextUtils.isEmpty(registryJson)) {
            LogUtils.error(TAG, "Invalid Intent parameters, key=" + registryId + ", json=" + registryJson);
            finish();
            return;
        }

        // 默认显示等待界面
        setLoadingViewVisible(true);
        setEmptyViewVisible(false);
        // 动态加载Scheme
        updateSchemesAndStart(this, registryId, registryJson);
    }
}
