/*
 * Sends statistics pingbacks through the Pingback library and keeps a cached user id up to date on
 * login and logout broadcasts. getInstance builds the single instance lazily and registers the
 * broadcast receiver. deliver passes a bean to DeliverHelper.constructUrl, whose callback either
 * filters the bean with shouldDeliver and sends it guaranteed or not, or sends it with the
 * parameter appender. The URL helpers wrap a string in a PingBackTask and send it guaranteed or
 * with a retry limit. Each private sender drops a task that is null or has an empty event name,
 * and recycles a task only after its URL has gone to the request builder.
 */
package org.velreren.android.corejar.deliver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.support.PingBackTask;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.params.ExtendedParameterAppender;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DragonQosReportBean;
import org.velreren.video.module.deliver.exbean.FileDownloadStatistics;
import org.velreren.video.module.deliver.exbean.MdbQosStatistics;
import org.velreren.video.module.deliver.exbean.PingbackQosBean;
import org.velreren.video.module.deliver.exbean.PingbackQosLiteBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class MessageDelivery {
    public static final String TAG = "MessageDelivery";

    private static volatile MessageDelivery instance;
    /**
     * Set to true only after registerReceiver returns; if registration throws, it stays false and
     * the next getInstance call tries again.
     */
    private static boolean registered = false;

    public final ExecutorService executor;

    public final PassportCache passportCache;


    private MessageDelivery() {
        // Uses one worker thread named MessageDelivery_singlePool; priority 4 is one below
        // Thread.NORM_PRIORITY (5).
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread t = new Thread(r, "MessageDelivery_singlePool");
                int priority = 4;
                t.setPriority(priority);
                return t;
            }
        });
        passportCache = new PassportCache();
        passportCache.refresh();
    }

    /**
     * 缓存从主进程获取的用户标识，登录/登出广播时刷新
     */
    public static class PassportCache {
        private String userId;

        /**
         * Asks the host process's passport module for the value selected by
         * PassportExBean.obtain(103) and casts it to String; a result of any other type throws
         * ClassCastException.
         */
        private String fetchUserId() {
            ModuleManager moduleManager = ModuleManager.getInstance();
            return (String) moduleManager.getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(103));
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Called from the constructor and from the login/logout receiver; each call replaces
         * userId with a fresh fetch.
         */
        public void refresh() {
            this.userId = fetchUserId();
        }
    }

    /**
     * Sends the URL as a GET request, with default parameters and batching turned off and at most
     * maxRetry retries.
     */
    private void sendWithRetry(PingBackTask task, int maxRetry) {
        if (task == null || !StringUtils.isNotEmpty(task.getEventName())) {
            return;
        }

        DebugLog.d(TAG, "addPingBackTask for retry:", task.getEventName());
        Pingback.instantPingback().initUrl(task.getEventName())
                .useGetMethod()
                .disableDefaultParams()
                .disableBatch()
                .setMaxRetry(maxRetry)
                .send();

        task.recycle();
    }

    /**
     * Leaves out default parameters and passes guaranteed straight to setGuaranteed; unlike
     * sendWithRetry, it keeps the builder's default method and batching.
     */
    private void sendPingbackTask(PingBackTask task, boolean guaranteed) {
        if (task == null || !StringUtils.isNotEmpty(task.getEventName())) {
            return;
        }

        DebugLog.d(TAG, "addPingBackTask url:", task.getEventName());
        Pingback.instantPingback().initUrl(task.getEventName())
                .disableDefaultParams()
                .setGuaranteed(guaranteed)
                .send();

        task.recycle();
    }

    /**
     * Unlike the other two senders, this one keeps default parameters, adds extra ones from
     * ExtendedParameterAppender and turns retry on.
     */
    private void sendWithParamAppender(PingBackTask task) {
        if (task == null || !StringUtils.isNotEmpty(task.getEventName())) {
            return;
        }

        DebugLog.d(TAG, "addPingBackTask url:", task.getEventName());
        Pingback.instantPingback().initUrl(task.getEventName())
                .setParameterAppender(ExtendedParameterAppender.getInstance())
                .enableRetry()
                .send();

        task.recycle();
    }

    /**
     * Sends the URL only when shouldDeliver passes, but always calls sendStatPingback afterwards.
     * So a MdbQosStatistics of type "1" is dropped here, yet its detailInfo can still be reported.
     * The guaranteed flag is false for PingbackQosBean, PingbackQosLiteBean and
     * FileDownloadStatistics.
     */
    private void sendDeliverPingback(Context context, Object bean, String finishedUrl) {
        PingBackTask task = PingBackTask.obtain(finishedUrl, 1);
        if (shouldDeliver(bean)) {
            sendPingbackTask(task, !(bean instanceof PingbackQosBean)
                    && !(bean instanceof PingbackQosLiteBean)
                    && !(bean instanceof FileDownloadStatistics));
        }
        // 部分上报兼容龙源的上报
        sendStatPingback(context, bean);
    }

    /**
     * Synchronized, so only one thread at a time can build the instance and register the receiver.
     * The receiver refreshes the shared passport cache on a login or logout action and ignores
     * intents that have no action.
     */
    public static synchronized MessageDelivery getInstance() {
        if (instance == null) {
            instance = new MessageDelivery();
        }
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("IPassportAction.BroadCast.LOGIN");
            filter.addAction("IPassportAction.BroadCast.LOGOUT");
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction() == null) {
                        return;
                    }
                    String action = intent.getAction();
                    switch (action) {
                        case "IPassportAction.BroadCast.LOGIN":
                        case "IPassportAction.BroadCast.LOGOUT":
                            instance.passportCache.refresh();
                            break;
                    }
                }
            };
            // Only these two exception types are caught and logged; any other runtime exception
            // leaves getInstance after the instance has already been created.
            try {
                DebugLog.d(TAG, "registerReceiver");
                QyContext.getAppContext().registerReceiver(receiver, filter);
                DebugLog.d(TAG, "registered");
                registered = true;
            } catch (SecurityException e) {
                ExceptionUtils.logException(e);
            } catch (IllegalArgumentException e) {
                ExceptionUtils.logException(e);
            }
        }
        return instance;
    }

    /**
     * sendUrl and sendUrlWithParams both end here; sendUrlWithRetry is the one URL helper that
     * does not.
     */
    public void sendGuaranteed(PingBackTask task) {
        sendPingbackTask(task, true);
    }

    /**
     * 发送
     *
     * @param context 上下文
     * @param bean    需要发送的数据
     */
    public void deliver(final Context context, final Object bean) {
        // DeliverHelper decides which callback runs. onConstruct goes through the shouldDeliver
        // filter and the stat report, while onConstructWithParamAppender skips both.
        DeliverHelper.constructUrl(context, bean, new DeliverHelper.ConstructUrlCallback() {
            @Override
            public void onConstruct(String result) {
                sendDeliverPingback(context, bean, result);
            }

            @Override
            public void onConstructWithParamAppender(String result) {
                PingBackTask task = PingBackTask.obtain(result, 1);
                sendWithParamAppender(task);
            }
        });
    }

    public void sendUrl(String url) {
        sendGuaranteed(PingBackTask.obtain(url, 1));
    }

    public void sendUrlWithRetry(String url, int maxRetry) {
        PingBackTask task = PingBackTask.obtain(url, 1);
        sendWithRetry(task, maxRetry);
    }

    /**
     * @param urlBase base url
     * @param params  url params
     */
    public void sendUrlWithParams(String urlBase, HashMap<String, String> params) {
        PingBackTask task = PingBackTask.obtain(DeliverHelper.appendParams(urlBase, params), 1);
        sendGuaranteed(task);
    }

    /**
     * 获取sid
     *
     * @return sid
     */
    public String getSid() {
        return QyContext.getSid();
    }

    /**
     * 判定数据是否应该被发送
     *
     * @param message 需要做判定的对象
     * @return message 是否应该被发出
     */
    public boolean shouldDeliver(Object message) {
        // Starts as deliver, so null and any object that is not a MdbQosStatistics pass. Types "1"
        // and "4" are always dropped. Type "2" is dropped unless getHuiduVersion() is non-empty:
        // with a version, (true && (false || false)) is false, so it is sent; type "4" with a
        // version gives (true && (false || true)), so it is dropped.
        boolean isDeliverMBD = true;
        if (message != null) {
            if (message instanceof MdbQosStatistics) {
                // 类型1、2、4不发送，有灰度版本时类型2除外
                String type = ((MdbQosStatistics) message).getType();
                boolean hasHuiduVersion = !StringUtils.isEmpty(DeliverContextHolder.getDeliverContext().getHuiduVersion());
                if (("1".equals(type) || "2".equals(type) || "4".equals(type))
                        && (!hasHuiduVersion || !"2".equals(type))) {
                    isDeliverMBD = false;
                }
            }
        }
        DebugLog.d(TAG, "isDeliverMBD:", isDeliverMBD);
        return isDeliverMBD;
    }

    /**
     * 龙源发送数据
     */
    public void sendStatPingback(final Context context, Object message) {
        // Only a MdbQosStatistics with a non-null detailInfo makes this second report. The detail
        // bean gets its own URL and is sent with no shouldDeliver check.
        if (message instanceof MdbQosStatistics) {
            // 兼容龙源上报
            DragonQosReportBean dragonQosReportBean = ((MdbQosStatistics) message).detailInfo;
            if (dragonQosReportBean != null) {
                DeliverHelper.constructUrl(context, dragonQosReportBean, new DeliverHelper.ConstructUrlCallback() {
                    @Override
                    public void onConstruct(String result) {
                        DebugLog.d(TAG, "龙源pingback:", result);
                        PingBackTask task = PingBackTask.obtain(result, 1);
                        sendGuaranteed(task);
                    }

                    @Override
                    public void onConstructWithParamAppender(String result) {
                        PingBackTask task = PingBackTask.obtain(result, 1);
                        sendWithParamAppender(task);
                    }
                });
            }
        }
    }

}
