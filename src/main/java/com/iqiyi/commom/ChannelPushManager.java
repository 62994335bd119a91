/*
 * Holds the per-channel records and, as the implementation registered with PushTypeUtils, starts
 * and stops each push channel by PushType. A static map, built once when the class loads, links
 * each channel's value() to a PushRecord with its parsers. startWork handles one type per call,
 * while stopWork walks the list from KPush.INSTANCE.getPushType(), so stopping depends on that
 * list being cached or saved in prefs.
 */
package com.iqiyi.commom;

import android.content.Context;

import app.obvetra.ObveTraServiceManager;
import app.json.JsonPacketParser;
import app.net.response.ResponseMessageParser;
import app.push.oppo.OpPushServiceManager;
import app.util.push.VivoPushManager;

import com.iqiyi.commom.factory.PushMessageFactory;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.commom.prefs.PushPrefUtils;
import com.iqiyi.commom.push.PushRecord;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hwpush.manager.HwPushServiceManager;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 各推送通道的注册信息，以及按类型启动、停止推送
 */
public class ChannelPushManager implements PushTypeUtils.PushTypeImplement {
    private static final String TAG = "ChannelPushManager";

    /**
     * Keyed by PushType.value() and filled once in the static block; getSupportEntities returns
     * this same map to every caller.
     */
    private static HashMap<Integer, PushRecord> supportEntities = new HashMap<>();

    static {
      // One ResponseMessageParser fills both parser arguments of the TIGASE_PUSH record.
      ResponseMessageParser respParser = new ResponseMessageParser();
      supportEntities.put(PushType.TIGASE_PUSH.value(), new PushRecord(PushType.TIGASE_PUSH,
              2, 5, respParser, respParser));

      // The vendor channels share one PushMessageFactory; only HW_PUSH takes the JsonPacketParser
      // as its second parser.
      PushMessageFactory msgFactory = new PushMessageFactory();
      JsonPacketParser jsonParser = new JsonPacketParser();

      supportEntities.put(PushType.MI_PUSH.value(), new PushRecord(PushType.MI_PUSH,
              4, 1, msgFactory, msgFactory));
      supportEntities.put(PushType.HW_PUSH.value(), new PushRecord(PushType.HW_PUSH,
              5, 2, msgFactory, jsonParser));
      supportEntities.put(PushType.FLYME_PUSH.value(), new PushRecord(PushType.FLYME_PUSH,
				7, 7, msgFactory, msgFactory));
      supportEntities.put(PushType.OP_PUSH.value(), new PushRecord(PushType.OP_PUSH,
				8, 9, msgFactory, msgFactory));
      supportEntities.put(PushType.VIVO_PUSH.value(), new PushRecord(PushType.VIVO_PUSH,
				9, 11, msgFactory, msgFactory));

    }

    @Override
    public HashMap<Integer, PushRecord> getSupportEntities() {
        return supportEntities;
    }

    /**
     * PEC and DEVICE_SIGNAL_PUSH count as supported even though supportEntities holds no record
     * for them; any other type returns false.
     */
    @Override
	public boolean isSupportedPushType(PushType pushType) {
		switch (pushType) {
			case TIGASE_PUSH:
			case PEC:
			case DEVICE_SIGNAL_PUSH:
			case MI_PUSH:
			case HW_PUSH:
			case FLYME_PUSH:
			case OP_PUSH:
			case VIVO_PUSH:
				return true;
		}
		return false;
    }

    @Override
	public void startWork(final Context context, PushType pushType) {
		try {
            switch (pushType) {
                case TIGASE_PUSH:
                case PEC:
                case DEVICE_SIGNAL_PUSH:
                    // The three in-house types share one path: work starts only while the allow
                    // flag is off, and the flag is set before the task is queued, so later calls
                    // do nothing.
                    if (!PushPrefUtils.isAllowQiyiPushService(context)) {
                        PushPrefUtils.setAllowQiyiPushService(context, true);
                        // ObveTraServiceManager.startWork runs on the HCSDK executor, so an
                        // exception it throws is not caught by the surrounding try.
                        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                ObveTraServiceManager.startWork(false);
                            }
                        });
                    }
                    break;
                case MI_PUSH:
                    MiPushServiceManager.startWork(context);
                    break;
                case HW_PUSH:
                    HwPushServiceManager.startWork(context);
                    break;
                // Flyme needs no start step; listing it keeps it out of the default error log.
                case FLYME_PUSH:
                    break;
                case OP_PUSH:
                    OpPushServiceManager.startWork(context);
                    break;
                case VIVO_PUSH:
                    VivoPushManager.start(context);
                    break;
                default:
                    Logger2.logEnabledTagged(TAG, "gStartWork error type = " + pushType);
            }
        } catch (Exception e) {
            Logger2.logEnabledTagged(TAG, "gStartWork error, exception: " + e.getMessage());
        }
    }
	

	@Override
	public void stopWork(final Context context) {
        // Null when KPush has no cached list and holds no Context, in which case nothing is
        // stopped.
        List<PushType> types = KPush.INSTANCE.getPushType();
		if (types == null) {
			return;
		}
		for (PushType pushType : types) {
			switch (pushType) {
				case TIGASE_PUSH:
				case PEC:
                case DEVICE_SIGNAL_PUSH:
					// Called once per matching entry, so a list holding both TIGASE_PUSH and PEC
					// stops the service twice.
					ObveTraServiceManager.stopWork();
					break;
				case MI_PUSH:
					MiPushServiceManager.stopWork(context);
					break;
				case HW_PUSH:
					HwPushServiceManager.stopWork(context);
					break;
				case FLYME_PUSH:
					break;
				case OP_PUSH:
					OpPushServiceManager.stopWork();
					break;
                case VIVO_PUSH:
                    VivoPushManager.stop(context);
					break;
				default:
					Logger2.logIfEnabled(TAG, "gStop error type = " + pushType);
					break;
			}
		}
	}

	
}
