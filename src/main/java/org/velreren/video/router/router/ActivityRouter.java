package org.velreren.video.router.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.router.biz.IBizRouter;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.dynamic.AbsDynamicRouter;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryBeanUtils;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.view.TransitionActivity;

/**
 * Opens pages by route url ("iqiyi://router/...") or by registry json ({"biz_id":..}) through
 * the tables of {@link RouterRegistry}. A registry that maps to no page goes to the business
 * routers, then, with a dynamic router, to {@link TransitionActivity}, which fetches the dynamic
 * routes and tries again.
 */
public class ActivityRouter {

    public static final String DEFAULT_SCHEME = "iqiyi";

    private static final String TAG = "ActivityRouter";

    private static volatile ActivityRouter sInstance;

    private Context mContext;
    private final List<IBizRouter> mBizRouters = new CopyOnWriteArrayList<>();
    private volatile AbsDynamicRouter mDynamicRouter;

    private ActivityRouter() {
    }

    public static ActivityRouter getInstance() {
        if (sInstance == null) {
            synchronized (ActivityRouter.class) {
                if (sInstance == null) {
                    sInstance = new ActivityRouter();
                }
            }
        }
        return sInstance;
    }

    /**
     * The context opens pages when a caller passes none.
     */
    public void init(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    /**
     * The key names the app's routes in a dynamic route service; this app's routes are all in its
     * own tables, so the key only goes to the log.
     */
    public void init(Context context, String routerKey) {
        init(context);
        LogUtils.debug(TAG, "router key " + routerKey);
    }

    public void initExtendBizRouters(List<IBizRouter> bizRouters) {
        mBizRouters.addAll(bizRouters);
    }

    public void setDynamicRouter(AbsDynamicRouter dynamicRouter) {
        mDynamicRouter = dynamicRouter;
    }

    public AbsDynamicRouter getDynamicRouter() {
        return mDynamicRouter;
    }

    public void start(Context context, String url) {
        start(context, url, null);
    }

    public void start(Context context, String url, IRouteCallBack callback) {
        if (url != null && url.trim().startsWith("{")) {
            startRegistry(context, url, callback);
        } else {
            start(context, new QYIntent(url), callback);
        }
    }

    public void start(Context context, QYIntent intent) {
        start(context, intent, null);
    }

    public void start(Context context, QYIntent intent, IRouteCallBack callback) {
        open(context, intent, callback, false);
    }

    public void startForResult(Activity activity, QYIntent intent) {
        startForResult(activity, intent, null);
    }

    /**
     * The page answers to the intent's request code.
     */
    public void startForResult(Activity activity, QYIntent intent, IRouteCallBack callback) {
        open(activity, intent, callback, true);
    }

    private void startRegistry(Context context, String registryJson, IRouteCallBack callback) {
        String json = RouterRegistry.getInstance().isRedirectEnabled()
                ? RegistryBeanUtils.normalizeRegistryString(registryJson) : registryJson;
        RegistryBean bean = RegistryBeanUtils.parseRegistryBean(json);
        if (bean == null) {
            notFound(context, registryJson, callback);
            return;
        }
        String registryId = bean.bizId + "_" + bean.bizSubId;
        QYIntent intent = RouterRegistry.getInstance().createIntent(registryId, json);
        if (intent != null) {
            start(context, intent, callback);
            return;
        }
        Context from = context != null ? context : mContext;
        for (IBizRouter bizRouter : mBizRouters) {
            if (bizRouter.route(from, bean)) {
                if (callback != null) {
                    callback.afterOpen(from, registryJson);
                }
                return;
            }
        }
        if (mDynamicRouter != null && from != null) {
            Intent transition = new Intent(from, TransitionActivity.class)
                    .putExtra(TransitionActivity.REGISTRY_ID_KEY, registryId)
                    .putExtra(TransitionActivity.REGISTRY_JSON_KEY, json);
            if (!(from instanceof Activity)) {
                transition.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(transition);
            return;
        }
        notFound(from, registryJson, callback);
    }

    private void open(Context context, QYIntent intent, IRouteCallBack callback, boolean forResult) {
        Context from = context != null ? context : mContext;
        String url = intent.getUrl();
        if (callback != null) {
            callback.beforeOpen(from, url);
        }
        String activityClass = RouterRegistry.getInstance().findActivity(url);
        if (activityClass == null || from == null) {
            notFound(from, url, callback);
            return;
        }
        Intent target = new Intent();
        target.setClassName(from.getPackageName(), activityClass);
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                target.putExtra(name, uri.getQueryParameter(name));
            }
        }
        target.putExtras(intent.getExtras());
        target.addFlags(intent.getFlags());
        try {
            if (forResult && from instanceof Activity) {
                ((Activity) from).startActivityForResult(target, intent.getRequestCode());
            } else {
                if (!(from instanceof Activity)) {
                    target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                from.startActivity(target);
            }
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "open " + url + " failed: " + e);
            if (callback != null) {
                callback.error(from, url, e);
            }
            return;
        }
        if (callback != null) {
            callback.afterOpen(from, url);
        }
    }

    private void notFound(Context context, String url, IRouteCallBack callback) {
        LogUtils.error(TAG, "no route for " + url);
        if (callback != null) {
            callback.notFound(context, url);
        }
    }
}
