/*
 * Wraps the identifier SDK. The constructor loads the native library first. getIds then
 * initializes the certificate once per process and starts the SDK with this object as the
 * listener. Results reach the caller's AppIdsUpdater through onSupport. The SDK may call
 * onSupport, or getIds calls it directly with an empty IdSupplierImpl when initialization returns
 * an error code. certInited is static, so one successful certificate init serves every instance.
 */
package org.velreren.video.util.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class OaidGetter implements IIdentifierListener {
    /**
     * Passed as the debug flag to MdidSdkHelper.InitSdk.
     */
    public boolean debug = true;
    private AppIdsUpdater updater;
    private static boolean certInited = false;

    public OaidGetter(AppIdsUpdater updater) {
        this.updater = updater;

        OaidUtils.loadNativeLib();
    }

    public interface AppIdsUpdater {
        void onIdsResponse(boolean isSupport, boolean isLimit, String oaid, String vaid, String aaid);
    }

    /**
     * Once an earlier call has succeeded, this returns true without reloading. A failed or
     * throwing InitCert leaves certInited false, so the next getIds retries it.
     */
    private boolean initCert(Context context) {
        if (certInited) {
            return true;
        }
        String cert = OaidCertHelper.loadCert(context);
        try {
            certInited = MdidSdkHelper.InitCert(context, cert);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
        }

        if (DebugLog.isDebug()) {
            DebugLog.log("QyContext_DeviceId", "initCert:", certInited, " , certContent:", cert);
        }
        return certInited;
    }

    public int getIds(Context context) {
        if (DebugLog.isDebug()) {
            DebugLog.d("QyContext_DeviceId", "OaidGetter#getIds start");
        }
        initCert(context);

        long timeNow = System.currentTimeMillis();
        // Codes labelled INIT_ERROR call onSupport at once with an empty supplier, so the updater
        // still gets an answer. The delay and OK codes do not call onSupport here. An unlisted
        // code keeps the label "unkown" and also gets no callback here.
        int value = MdidSdkHelper.InitSdk(context, debug, this);
        long timeCost = System.currentTimeMillis() - timeNow;
        IdSupplierImpl supplier = new IdSupplierImpl();
        String msg = "unkown";
        if (value == 1008612) {
            msg = "INIT_ERROR_DEVICE_NOSUPPORT";
            this.onSupport(supplier);
        } else if (value == 1008613) {
            msg = "INIT_ERROR_LOAD_CONFIGFILE";
            this.onSupport(supplier);
        } else if (value == 1008611) {
            msg = "INIT_ERROR_MANUFACTURER_NOSUPPORT";
            this.onSupport(supplier);
        } else if (value == 1008616) {
            msg = "INIT_ERROR_CERT_ERROR";
            this.onSupport(supplier);
        } else if (value == 1008615) {
            msg = "INIT_ERROR_SDK_CALL_ERROR";
            this.onSupport(supplier);
        } else if (value == 1008614) {
            msg = "INIT_INFO_RESULT_DELAY";  // 获取操作延迟
        } else if (value == 1008610) {
            msg = "INIT_INFO_RESULT_OK";  //获取信息成功
        }
        String tag = this.getClass().getSimpleName();
        String log = "getIds value:" + value + " msg:" + msg + " time:" + timeCost;
        return value;
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // Nothing is reported when either the supplier or the updater is null.
        if (idSupplier != null && updater != null) {
            String oaid = idSupplier.getOAID();
            String vaid = idSupplier.getVAID();
            String aaid = idSupplier.getAAID();
            updater.onIdsResponse(idSupplier.isSupported(), idSupplier.isLimited(), oaid, vaid, aaid);
        }

    }
}
