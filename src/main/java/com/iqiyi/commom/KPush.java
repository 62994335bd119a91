/*
 * Acts as the single push entry point, keeping a weak Context, the ordered channel list and the
 * app parameters that all its methods share. init queues a task on the HCSDK executor that writes
 * the parameters and a derived token to prefs, registers a ChannelPushManager with PushTypeUtils
 * and starts the in-house connection when the connector is up. setPushType stores and persists the
 * channel order and initialises each channel SDK; startWork and stopWork pass that list to
 * PushTypeUtils, with isStopByUser letting a later stop cancel a queued start. dispatchMessage
 * decides whether an incoming message becomes a local notification.
 */
package com.iqiyi.commom;

import android.content.Context;
import android.text.TextUtils;

import app.obvetra.ObveTraServiceManager;
import app.constants.PushConstants;
import app.push.oppo.OpPushServiceManager;
import app.util.push.VivoPushManager;

import com.iqiyi.commom.msg.MessageKeys;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.commom.log.PushUtils;
import com.iqiyi.commom.prefs.PushPrefUtils;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hwpush.manager.HwPushServiceManager;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.mipush.receiver.MiPushCallback;
import com.iqiyi.mipush.receiver.MiPushMessageReceiver;
import com.iqiyi.pec.PushExtManager;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.IPush;
import com.iqiyi.pushservice.IPushMessageHandler;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.vivo.push.PushClient;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * Properties:
 * push相关的参数设置
 * <p>
 * Methods:
 * init()					初始化方法
 * startWork()				启动TCP和三方推送
 * stopWork()				关闭TCP和三方推送
 * setDebugMode()			Debug模式开关
 * enableNotification()		推送开关
 */
public enum KPush implements IPush, IPushMessageHandler {
	INSTANCE;
	
	public BasicPushParam basicPushParam;
	private String deviceId;
	private static final String TAG = "KPush";
	/**
	 * Replaced by each init and startWork call and held weakly, so any method calling get() may
	 * see null once the Context is collected.
	 */
	private WeakReference<Context> context = null;
	/**
	 * Copy-on-write so executor tasks and callers can read it while startWork replaces it; when
	 * null or empty, getPushType falls back to prefs.
	 */
	private CopyOnWriteArrayList<PushType> pushTypes;//推送的类型列表，按其中顺序进行推送初始化

	private boolean isEnableNotification = true;
	/**
	 * Set by stopWork and cleared by startWork, then checked inside the queued start task so that
	 * a stop issued before the task runs cancels it.
	 */
	private boolean isStopByUser = false;

	/**
	 * Raised and cleared inside the init task, so it only skips init calls made while a task is
	 * executing.
	 */
	private volatile boolean isInitRunning = false;

	/**
	 * 开启或关闭Debug模式
	 *
	 * @param debugMode true表示开启，false表示关闭
	 */

	@Deprecated
	@Override
	public void setDebugMode(boolean debugMode) {
		Logger2.logIfEnabled(TAG, "enableDebugMode debugEnabled = " + debugMode);
		Logger2.setEnabled(debugMode);
	}


	/**
	 * 分发推送消息
	 */
	@Override
	public void dispatchMessage(long mid, int duration, String msgContent, long msgTime, boolean needReport, boolean needNotify) {

		isEnableNotification = PushPrefUtils.isNotificationEnable(context.get());

		// Returns once the weakly held Context is gone, so no message handling happens without it.
		if (context.get() == null) {
			return;
		}

		if (MessageKeys.isGlobalMessage(mid)) {//判断是不是全局广播
			Logger2.logFormatted(TAG, "dispatchMsg, msgId(%s) is a global message", mid);
			// The stored global id only moves forward: with 100 stored, mid 120 saves 120, while
			// mid 90 leaves 100.
			if (mid > PushPrefUtils.getMsgId(context.get())) {
				Logger2.logIfEnabled(TAG, "update the global msgID in SP");
				PushPrefUtils.setMsgId(context.get(), mid);
			}
		}

		boolean pecMsg = false;
		// PushExtManager sees every message first; its result decides below whether a local
		// notification is still needed.
		pecMsg = PushExtManager.processMessage(context.get(), msgContent);

		boolean containSpecialPush = false;
		boolean containedObvetra = false;
		List<PushType> types = getPushType();
		if (types == null) {
			return;
		}

		// Flags whether the channel list includes PEC and TIGASE_PUSH, comparing by value().
		for (PushType pushType : types) {
			if (pushType.value() == PushType.PEC.value()) {
				containSpecialPush = true;
			} else if (pushType.value() == PushType.TIGASE_PUSH.value()) {
				containedObvetra = true;
			}
		}
		//打开PEC推送发来的不再重复本地通知
		if (containSpecialPush && pecMsg) {
			return;
		}

		// A notification needs the pref enabled, TIGASE_PUSH in the list and no PEC handling; with
		// only MI_PUSH in the list, nothing is shown here.
		if (isEnableNotification && containedObvetra && !pecMsg) {
			MessageKeys.showNotification(context.get(), msgContent, duration, mid, msgTime, needReport, needNotify);
		}
	}

	/**
	 * 推送通知开关
	 * 输入：true表示开启，false表示关闭
	 */
	@Override
	public void enableNotification(boolean enable) {
		Logger2.logIfEnabled(TAG, "enableNotification isEnabled = " + enable);
		if (null != context && null != context.get()) {
			PushPrefUtils.setNotificationEnable(context.get(), enable);
		}
	}


	/**
	 * 获取Push的Context
	 *
	 * @return
	 */
	public Context getContext() {
		return context.get();
	}


	/**
	 * 获取当前的DeviceId
	 *
	 * @return
	 */
	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public String getIqiyiToken(Context context) {
		return PushPrefUtils.getImToken(context);
	}


	@Override
	public List<PushType> getPushType() {
		// The in-memory list wins when non-empty; otherwise the list saved in prefs is returned,
		// or null when no Context is held.
		if (pushTypes != null && pushTypes.size() > 0) {
			return pushTypes;
		} else {
			if (this.context != null && this.context.get() != null) {
				return PushPrefUtils.getPushType(this.context.get());
			}
		}

		return null;
	}

	@Override
	public synchronized void init(final Context context, final BasicPushParam pushParam) {
		Logger2.logTagged(TAG, "push init versionName: v2.8.17"
				+ " buildDate: 220224-1425");
		// A null pushParam keeps the previously stored basicPushParam.
		if (pushParam != null) {
			this.basicPushParam = pushParam;
		}
		this.context = new WeakReference<>(context);

		if (this.context.get() == null) {
			return;
		}

		if (isInitRunning) {
			return;
		}

		HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				isInitRunning = true;
				Logger2.logMessage("KPush-Init start running.");

				HCConfig config = HCSDK.INSTANCE.getConfig();
				// Without a unique id from HCConfig, the task clears the flag and stops, leaving
				// deviceId and prefs unchanged.
				if (config == null || TextUtils.isEmpty(config.getUniqueId())) {
					Logger2.logIfEnabled(TAG, "Please initialize HCConfig first, deviceId is null.");
					isInitRunning = false;
					return;
				}

				deviceId = HCSDK.INSTANCE.getConfig().getUniqueId();

				if (pushParam != null) {
					Logger2.logIfEnabled(TAG, basicPushParam.logString());

					// The token is appId followed by deviceId, cut to 64 characters: a
					// 10-character appId with a 60-character deviceId gives 70, of which the first
					// 64 are kept.
					String imToken = basicPushParam.getAppId() + deviceId;
					if (imToken.length() > 64) {
						imToken = imToken.substring(0, 64);
					}

					PushPrefUtils.setImToken(KPush.this.context.get(), imToken);
					PushPrefUtils.setAppId(KPush.this.context.get(), basicPushParam.getAppId());
					PushPrefUtils.setPlatform(KPush.this.context.get(), basicPushParam.getPlatform());
					PushPrefUtils.setOsPlatform(KPush.this.context.get(), basicPushParam.getOsPlatform());
					PushPrefUtils.setPrefValue(KPush.this.context.get(), "appVer", basicPushParam.getAppVer());
					// The kepler_push_* values are written only when a device identifier is given.
					if (!TextUtils.isEmpty(basicPushParam.getDeviceIdentifier())) {
						PushPrefUtils.setPrefValue(KPush.this.context.get(), "kepler_push_channel", basicPushParam.getChannel());
						PushPrefUtils.setPrefValue(KPush.this.context.get(), "kepler_push_os_version", basicPushParam.getOsVersion());
						PushPrefUtils.setPrefValue(KPush.this.context.get(), "kepler_push_region", basicPushParam.getRegion());
						PushPrefUtils.setPrefValue(KPush.this.context.get(), "kepler_push_ua", basicPushParam.getUa());
						PushPrefUtils.setPrefValue(KPush.this.context.get(), "kepler_push_device_identifier", basicPushParam.getDeviceIdentifier());
					}

				}

				// Every init run registers a new ChannelPushManager as the PushTypeUtils
				// implementation.
				PushTypeUtils.INSTANCE.setPtImplement(new ChannelPushManager());

				PushUtils.init(context);

				Logger2.logMessage("KPush-Init start im-push.");

				ObveTraServiceManager.setContext(KPush.this.context.get());
				ObveTraServiceManager.setPushCallback();
				// The in-house service is started here only if the connector is already connected.
				if (Connector.INSTANCE.isNexusConnected()) {
					ObveTraServiceManager.startWork(false);
				}

				Logger2.logMessage("KPush-Init end run.");

				// The flag drops before the permission and receiver checks, so a new init may be
				// queued while they run.
				isInitRunning = false;

				HCTools.checkPermissions(context, PushConstants.REQUIRED_PERMISSIONS);
				HCTools.checkReceivers(context, new String[] {"com.iqiyi.pushsdk.PUSH_MSG"});
			}
		});

	}

	/**
	 * 可选择初始化指定的推送，如需单个推送初始化才调用
	 */
	@Override
	public void initSpecifiedPush(PushType type) {
		// Matches by value(); only MI, OP, HW and VIVO do work, using the type's id, key or
		// secret, and any other type is ignored.
		if (type.value() == PushType.MI_PUSH.value()) {
			MiPushServiceManager.init(type.getId(), type.getKey());
		} else if (type.value() == PushType.FLYME_PUSH.value()) {
			// 魅族推送无需初始化
		} else if (type.value() == PushType.OP_PUSH.value()) {
			OpPushServiceManager.init(type.getKey(), type.getSecret());
		} else if (type.value() == PushType.HW_PUSH.value()) {
			HwPushServiceManager.setAppId(type.getId());
		} else if (type.value() == PushType.VIVO_PUSH.value()) {
			VivoPushManager.init();
		}
	}

	@Override
	public boolean isAresAccessible() {
		// True only when both the connector and the ObveTra service report a connection.
		return Connector.INSTANCE.isNexusConnected() && ObveTraServiceManager.isConnected();
	}

	public boolean isInitRunning() {
		return isInitRunning;
	}

	@Override
	public boolean isSupportVivo() {
		PushClient pushClient = PushClient.getInstance(context.get());
		return pushClient.isSupport();
	}

	@Override
	public void setPECListener(Object listener) {
		// Listeners of any other type are ignored, and the instanceof check also rejects null.
		if (listener != null && listener instanceof PushExtManager.OnPushExtReceiveListener) {
			PushExtManager.setOnPushExtReceiveListener((PushExtManager.OnPushExtReceiveListener) listener);
		}
	}

	@Override
	public void setPermissionRequest(boolean enablePermission, Object callback) {
		// The permission flag is saved even when the callback is null or not a MiPushCallback.
		PushPrefUtils.setCustomDefinePermission(context.get(), enablePermission);
		if (callback != null && callback instanceof MiPushCallback) {
			MiPushMessageReceiver.setCallback((MiPushCallback) callback);
		}
	}

	/**
	 * 设置默认的推送方式与顺序
	 */
	@Override
	public void setPushType(List<PushType> pushTypes) {
		// The list is copied, so later changes to the caller's list have no effect; the copy is
		// persisted before any channel is initialised.
		this.pushTypes = new CopyOnWriteArrayList<>(pushTypes);
		PushPrefUtils.setPushType(context.get(), this.pushTypes);
		String pushTypeStr = "";
		// Walks in list order: [MI_PUSH, HW_PUSH] logs " MI_PUSH HW_PUSH" and initialises MI
		// first; null entries are skipped here but stay in the stored list.
		for (PushType type : this.pushTypes) {
			if (type != null) {
				pushTypeStr += " " + type.name();
				initSpecifiedPush(type);
			}
		}
		Logger2.logIfEnabled(TAG, "Push type list size is " + this.pushTypes.size() + ":" + pushTypeStr);
	}

	/**
	 * 开启所有推送
	 * 输入：context
	 */
	@Override
	public void startWork(final Context context) {
		Logger2.logIfEnabled(TAG, "enableDebugMode startWork");

		this.context = new WeakReference<>(context);

		if (this.context.get() == null) {
			return;
		}

		Logger2.logIfEnabled(TAG, "gStartWork");
		isStopByUser = false;
		HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Reads the list on the executor thread and caches a copy, so later getPushType
				// calls return it.
				List<PushType> types = getPushType();
				if (types == null || types.size() == 0) {
					Logger2.logIfEnabled(TAG, "gStartWork error type empty");
				} else {
					pushTypes = new CopyOnWriteArrayList<>(types);
					// A stopWork arriving after this start was queued wins: the cached list is
					// dropped and no service starts.
					if (isStopByUser) {
						Logger2.logIfEnabled(TAG, "isStopByUser return");
						pushTypes = null;
						return;
					}
					PushTypeUtils.INSTANCE.startPushService(KPush.this.context.get(), pushTypes);
				}
			}
		});
	}

	/**
	 * 关闭所有推送
	 */
	@Override
	public void stopWork() {
		Logger2.logIfEnabled(TAG, "enableDebugMode stopWork");
		// Setting the flag before stopping lets a start task that is still queued see it and exit.
		isStopByUser = true;
		PushTypeUtils.INSTANCE.stopPushService(context.get());
	}
}
