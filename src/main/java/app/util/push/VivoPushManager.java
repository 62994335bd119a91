/*
 * Turns the device push service on and off and broadcasts the registration ID it returns to the
 * rest of the app. start initializes the client, then asks it to turn push on. On a zero state the
 * listener reads the registration ID and sends it through sendToken. Any other state, or an
 * exception thrown while starting, is only logged. stop asks the client to turn push off and logs
 * the result, and init does nothing.
 */
package app.util.push;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.commom.log.Logger2;
import com.iqiyi.pushservice.PushType;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushManager {

    private static final String TAG = "VivoPushServiceManager";

    /**
     * Carries the token in the msg extra and the push type's numeric value, converted to a string,
     * in the type extra, so receivers must read type as a String.
     */
    private static void sendToken(Context context, String msg) {
        Logger2.logSilently(TAG, "sendToken = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.VIVO_PUSH.value()));
        // 设置包名，表示只允许本包名的应用接收广播
        intent.setPackage(context.getPackageName());
        // 发送广播通知token值
        context.sendBroadcast(intent);
    }

    public static void init() {
    }


    public static void start(final Context context) {

        Logger2.logIfEnabled(TAG, "startWork");
        // With a null context, nothing is started and nothing beyond startWork is logged.
        if (context != null) {
            try {
                PushClient.getInstance(context).initialize();
                Logger2.logIfEnabled(TAG, " 现在执行到Vivo PushManager.register()");
                PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(final int state) {
                        // Only state 0 counts as success, and only then is the registration ID
                        // read, after push has been turned on.
                        if (state != 0) {
                            Logger2.logEnabledTagged(TAG, "打开vivo push异常[" + state + "]");
                        } else {
                            Logger2.logIfEnabled(TAG, "打开vivo push成功");
                            sendToken(context, PushClient.getInstance(context).getRegId());
                        }
                    }
                });
            } catch (Exception e) {
                Logger2.logEnabledTagged(TAG, "打开vivo push异常["+e.getMessage()+"]");
            }
        }
    }

    public static void stop(Context context) {
        Logger2.logIfEnabled(TAG, "stopWork");
        Logger2.logIfEnabled(TAG, " 现在执行到Vivo PushManager.unRegister()。。。");
        if (PushClient.getInstance(context) != null) {
            // Unlike start, no exception is caught here, and a failed state is only logged.
            PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(final int state) {
                    if (state != 0) {
                        Logger2.logIfEnabled(TAG, "关闭vivo push异常[" + state + "]");
                    } else {
                        Logger2.logIfEnabled(TAG, "关闭vivo push成功");
                    }
                }
            });
        }
    }
}
