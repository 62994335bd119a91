/*
 * Receives the results of the PushManager operations started by OpPushServiceManager. Each
 * override logs its outcome through logCallback, treating code 0 as success. onRegister also
 * passes the register id on: when KPush lists OP_PUSH among its push types, sendToken broadcasts
 * the id inside this app. The token broadcasts carry the id as "msg" and the OP_PUSH value as a
 * string "type", differing only in their action.
 */
package app.push.oppo.callback;

import android.content.Context;
import android.content.Intent;

import app.push.oppo.OpPushServiceManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.heytap.mcssdk.mode.SubscribeResult;
import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.pushservice.PushType;

import java.util.Arrays;
import java.util.List;

/**
 * OPush 通道回调
 */
public class OppoPushCallback extends PushAdapter {

    /**
     * Captured at construction and used as the sender for every token broadcast.
     */
    private Context context;

    public OppoPushCallback(Context context) {
        this.context = context;
    }

    /**
     * Tags every entry with OpPushServiceManager's class, so callback results are logged alongside
     * the manager's own messages.
     */
    private void logCallback(String funcName, String msg) {
        Logger2.logClassMessage(OpPushServiceManager.class, "PushCallback, " + funcName + ": " + msg);
    }

    /**
     * Same broadcast as sendToken but under the offline-token action, so its receivers are
     * separate from those of the regular token.
     */
    public void sendOfflineToken(Context context, String registerId) {
        Logger2.logIfEnabled("OppoAdapter", "oppo sendToken to kepler offline = " + registerId);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG");
        intent.putExtra("msg", registerId);
        intent.putExtra("type", String.valueOf(PushType.OP_PUSH.value()));
        // Setting the package limits delivery to receivers in this application.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 以广播形式把token发送给本应用
     *
     * @param context    上下文对象
     * @param registerId token
     */
    public void sendToken(Context context, String registerId) {
        Logger2.logIfEnabled("OppoAdapter", "oppo sendToken to feige = " + registerId);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", registerId);
        intent.putExtra("type", String.valueOf(PushType.OP_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 获取别名回调
     *
     * @param code code = 0表示操作成功
     * @param list 结果列表
     */
    @Override
    public void onGetAliases(int code, List<SubscribeResult> list) {
        if (code == 0) {
            // On success the list's elements are rendered through their own toString; on failure
            // the list is never read.
            logCallback("获取别名成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logCallback("获取别名失败", "code=" + code);
        }
    }

    /**
     * 获取通知状态的回调
     *
     * @param code   code = 0表示操作成功
     * @param status status = 0表示状态正常
     */
    @Override
    public void onGetNotificationStatus(int code, int status) {
        // Both values must be 0 to count as normal; for example, code 0 with status 1 takes the
        // error branch.
        if (code == 0 && status == 0) {
            logCallback("通知状态正常", "code=" + code + ", status=" + status);
        } else {
            logCallback("通知状态错误", "code=" + code + ", status=" + status);
        }
    }

    /**
     * 获取Push可用状态的回调
     *
     * @param code   code = 0表示操作成功
     * @param status status = 0表示状态正常
     */
    @Override
    public void onGetPushStatus(int code, int status) {
        // Same rule as the notification status: only code 0 with status 0 logs as normal.
        if (code == 0 && status == 0) {
            logCallback("Push状态正常", "code=" + code + ", status=" + status);
        } else {
            logCallback("Push状态错误", "code=" + code + ", status=" + status);
        }
    }

    /**
     * 获取标签回调
     *
     * @param code code = 0表示操作成功
     * @param list 结果列表
     */
    @Override
    public void onGetTags(int code, List<SubscribeResult> list) {
        if (code == 0) {
            logCallback("获取标签成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logCallback("获取标签失败", "code=" + code);
        }
    }

    /**
     * 注册回调
     *
     * @param code       code = 0表示注册成功
     * @param registerId 注册成功时的注册id
     */
    @Override
    public void onRegister(int code, String registerId) {
        if (code == 0) {
            logCallback("注册成功", "registerId:" + registerId);
            // A null list sends nothing, and registration is then only logged.
            List<PushType> pushTypes = KPush.INSTANCE.getPushType();
            if (pushTypes != null) {
                for (PushType pushType : pushTypes) {
                    // Matching uses value(), not identity, and sends once per matching entry; for
                    // example, [another type, OP_PUSH] gives exactly one broadcast.
                    if (pushType.value() == PushType.OP_PUSH.value()) {
                        sendToken(context, registerId);
                    }
                }
            }
        } else {
            // On failure the registerId argument is logged as the message text, next to the code.
            logCallback("注册失败", "code=" + code + ", msg=" + registerId);
        }
    }

    /**
     * 设置别名的回调
     *
     * @param code code = 0表示操作成功
     * @param list 结果列表
     */
    @Override
    public void onSetAliases(int code, List<SubscribeResult> list) {
        if (code == 0) {
            logCallback("设置别名成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logCallback("设置别名失败", "code=" + code);
        }
    }

    /**
     * 设置推送时间的回调
     *
     * @param code   结果码
     * @param result 结果
     */
    @Override
    public void onSetPushTime(int code, String result) {
        // Logged the same way whatever the code, with no success or failure branch.
        logCallback("SetPushTime", "code=" + code + ", result:" + result);
    }

    /**
     * 设置标签的回调
     *
     * @param code code = 0表示操作成功
     * @param list 结果列表
     */
    @Override
    public void onSetTags(int code, List<SubscribeResult> list) {
        if (code == 0) {
            logCallback("设置标签成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logCallback("设置标签失败", "code=" + code);
        }
    }

    /**
     * 注销回调
     *
     * @param code code = 0表示注销成功
     */
    @Override
    public void onUnRegister(int code) {
        // Unregistration is started by OpPushServiceManager.stopWork, and its result is only
        // logged.
        if (code == 0) {
            logCallback("注销成功", "code=" + code);
        } else {
            logCallback("注销失败", "code=" + code);
        }
    }

    /**
     * 取消别名的回调
     *
     * @param code code = 0表示操作成功
     * @param list 结果列表
     */
    @Override
    public void onUnsetAliases(int code, List<SubscribeResult> list) {
        if (code == 0) {
            logCallback("取消别名成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logCallback("取消别名失败", "code=" + code);
        }
    }

    /**
     * 取消标签的回调
     *
     * @param code code = 0表示操作成功
     * @param list 结果列表
     */
    @Override
    public void onUnsetTags(int code, List<SubscribeResult> list) {
        if (code == 0) {
            logCallback("取消标签成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logCallback("取消标签失败", "code=" + code);
        }
    }
}
