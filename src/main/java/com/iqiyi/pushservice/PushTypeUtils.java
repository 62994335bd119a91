/*
 * Single registry that maps push types to host-supplied PushRecord entries and starts or stops
 * push channels through a host-provided PushTypeImplement. setPtImplement must run first, because
 * it loads the shared static map that every lookup reads, and that field is null until then. Each
 * record's state serves as a bit position, so several types combine into one int mask.
 * parseMessage picks a record's message factory by message type.
 */
package com.iqiyi.pushservice;

import android.content.Context;

import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.commom.prefs.PushPrefUtils;
import com.iqiyi.commom.push.PushMessageEntity;
import com.iqiyi.commom.push.PushRecord;
import com.iqiyi.hcim.utils.HCTools;

import java.util.HashMap;
import java.util.List;

public enum PushTypeUtils {
    INSTANCE;

    /**
     * These constants and the CHANNEL_ set below number the same vendors differently, for example
     * Mi is 1 here and 4 there, so the two are not interchangeable.
     */
    public static final int BIT_MI_PUSH = 1;
    public static final int BIT_HW_PUSH = 2;
    public static final int BIT_TIGASE_PUSH = 5;
    public static final int BIT_FLYME_PUSH = 7;
    public static final int BIT_OPPO_PUSH = 9;
    public static final int BIT_VIVO_PUSH = 11;

    public static final int CHANNEL_MI_PUSH = 4;
    public static final int CHANNEL_IM_PUSH = 2;
    public static final int CHANNEL_HW_PUSH = 5;
    public static final int CHANNEL_FLYME_PUSH = 7;
    public static final int CHANNEL_OPPO_PUSH = 8;
    public static final int CHANNEL_VIVO_PUSH = 9;


    private static final String TAG = "PushTypeUtils";
    /**
     * Returned by getTypeBinary when no record exists; -1 has every bit set, so callers must test
     * for it before OR-ing it into a mask.
     */
    private static final int DATA_ERROR = -1;

    /**
     * 该map由宿主返回
     */
    private static HashMap<Integer, PushRecord> supportEntities;
    /**
     * Held per instance while supportEntities is static; both are replaced together in
     * setPtImplement.
     */
    private PushTypeImplement ptImplement;

    /**
     * 把支持可用的pushType转成二进制。
     *
     * @param pushTypes
     *            传入，要转的推送类型列表
     * @return List所有的pushType的二进制码
     */
    public static int getAllTypesBinary(List<PushType> pushTypes) {
        int binary = 0;
        if (pushTypes == null || pushTypes.size() == 0) {
            return binary;
        }
        for (PushType pt : pushTypes) {
            PushRecord entity = getPushTypeEntity(pt);
            if (entity != null) {
                binary |= 1 << entity.getState();
            }
        }
        return binary;
    }

    /**
     * The map is keyed by PushType.value(), so pushType must be non-null.
     */
    public static PushRecord getPushTypeEntity(PushType pushType) {

        if (supportEntities.containsKey(pushType.value())) {
            return supportEntities.get(pushType.value());
        } else {
            return null;
        }
    }

    public static int getTypeBinary(PushType type) {
        PushRecord entity = getPushTypeEntity(type);
        return entity != null ? 1 << entity.getState() : DATA_ERROR;
    }

    /**
     * Pass-through messages use the record's getMessage factory and notifications use
     * getAckMessage; an unknown type or any other message type yields an entity built from ""
     * rather than null.
     */
    public PushMessageEntity parseMessage(String messageStr, PushType pushType, DataConst.MessageType msgType) {
        PushRecord entity = getPushTypeEntity(pushType);
        if (entity != null) {
            if (msgType == DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH) {// 透传消息
                return entity.getMessage().createMessage(messageStr);
            } else if (msgType == DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION) { // 通知消息
                return entity.getAckMessage().createMessage(messageStr);
            }
        }
        return new PushMessageEntity("");
    }

    public void setPtImplement(PushTypeImplement ptImplement) {
        this.ptImplement = ptImplement;
        supportEntities = ptImplement.getSupportEntities();
    }

    /**
     * Runs only with a non-empty list and an implementation set. It clears the
     * allow-Qiyi-push-service flag before starting anything, then starts each non-null type and
     * checks its permissions and meta-data in that order.
     */
    public void startPushService(Context context, List<PushType> types) {
        if (types != null && types.size() != 0 && this.ptImplement != null) {
            PushPrefUtils.setAllowQiyiPushService(context, false);
            for (PushType pt : types) {
                if (pt != null) {
                    Logger2.logWarning(TAG, "startPushService pushType=" + pt.value());
                    ptImplement.startWork(context, pt);
                    HCTools.checkPermissions(context,pt.getPermissionCheckList());
                    HCTools.checkMetaData(context,pt.getMetaDataList());
                }
            }
        } else {
            Logger2.logIfEnabled(TAG, "gStartWork error type empty");
        }
    }

    /**
     * Does nothing until setPtImplement has supplied an implementation.
     */
    public void stopPushService(Context context) {
        if (ptImplement != null) {
            ptImplement.stopWork(context);
        }
    }

    /**
     * 对外接口定义 由宿主提供具象类
     */
    public interface PushTypeImplement {
        // push模式启动
        void startWork(Context context, PushType pushType);

        void stopWork(Context context);

        boolean isSupportedPushType(PushType pushType);

        /**
         * The returned map becomes the static lookup table, keyed by PushType.value().
         */
        HashMap<Integer, PushRecord> getSupportEntities();
    }
}
