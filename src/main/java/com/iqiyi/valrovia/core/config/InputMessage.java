/*
 * Represents one user input sent to the dialog service: its message id, raw text, and the
 * service's result and intent JSON. setResults stores a response, and parseBotResult classifies it
 * once into a type and text: type 1 with a stream URL for playback intents, otherwise type 0.
 * parseBotResult may also add feature id 1. toJsonWithFeatures serialises the request and takes
 * screenshot bytes from ClientEnv when feature 1 is present; getBitmap decodes those bytes lazily.
 */
package com.iqiyi.valrovia.core.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.text.TextUtils;

import com.iqiyi.valrovia.core.BuildConfig;
import com.iqiyi.valrovia.core.UserProfile;
import com.iqiyi.valrovia.core.clientenv.ClientEnv;
import com.iqiyi.valrovia.core.manager.PlayerManager;
import com.iqiyi.valrovia.core.net.util.DeviceInfo;
import com.iqiyi.valrovia.core.net.util.Logger2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputMessage {
	private final String msgId;
	private final String rawText;
	private String text;

	private int type;
	/**
	 * Feature ids requested by the result. parseBotResult adds 1 for a StartRecognize directive of
	 * type "face", and that makes toJsonWithFeatures fetch the screenshot bytes.
	 */
	private Set<Integer> featureIds = new HashSet<Integer>();
	private JSONObject resultJson;
	private JSONObject intentJson;
	/**
	 * Set once a type is chosen. setResults clears it so a new result can be classified again.
	 */
	private boolean handled;
	private boolean onlyAsr;
	/**
	 * Filled from ClientEnv.getScreenshotBytes. getBitmap decodes these bytes and hasAudio reports
	 * whether they are present.
	 */
	private byte[] audioBytes;
	private Bitmap bitmap;
	private int mode = 1;
	/**
	 * Stays -1 until setAge is called, and is sent as the user "age" field.
	 */
	private int age = -1;

	public InputMessage(Context context, int mode, SdkConfig2 config, String msgId, String rawText) {
		// A null or empty id falls back to a generated deviceId_millis id.
		if (!TextUtils.isEmpty(msgId)) {
			this.msgId = msgId;
		} else {
			this.msgId = generateMsgId(context, config);
		}
		this.rawText = rawText;
		this.handled = false;
		this.mode = mode;
	}

	public InputMessage(Context context, int mode, SdkConfig2 config, String msgId, String rawText,
				JSONObject resultObj, JSONObject intentObj) {
		// Chains to the basic constructor and then stores the results, so handled ends up false.
		this(context, mode, config, msgId, rawText);
		setResults(resultObj, intentObj);
	}

	public static String generateMsgId(Context context, SdkConfig2 config) {
		// Two messages created in the same millisecond on one device get the same id.
		return config.getDeviceId(context) + "_" + System.currentTimeMillis();
	}

	/**
	 * Shared builder for the "user" object. Location is written as "lat,lng" only when known, and
	 * city only when non-empty.
	 */
	public static JSONObject buildUserInfo(Context context, int age, SdkConfig2 config) throws JSONException {
		JSONObject userObj = new JSONObject();
		userObj.put("uid", config.getAppKey());
		userObj.put("authcookie", config.getAppSecret());
		userObj.put("qyid", config.getDeviceId(context));
		UserProfile profile = config.getSdkCallback();
		if (profile != null) userObj.put("profile", profile.toJson());
		Location location = EnvironmentInfo.getLocation();
		if (location != null) {
			userObj.put("location", location.getLatitude() + "," + location.getLongitude());
		}
		String city = EnvironmentInfo.getCity();
		if (!TextUtils.isEmpty(city)) {
			userObj.put("city", city);
		}
		userObj.put("age", age);
		return userObj;
	}

	public static JSONObject buildEnvInfo(Context context, ClientEnv env, SdkConfig2 config, PlayerManager playerManager,
										  Set<Integer> featureIds) throws JSONException {
		JSONObject environment = new JSONObject();
		environment.put("screen", playerManager.isScreenOn() ? 1 : 0);
		environment.put("version", config.getUserId());
		environment.put("appVersion", DeviceInfo.getInstance(context).getAppVersion());
		environment.put("rom", config.getDeviceToken());
		// 平台接口版本。
		environment.put("apiVersion", BuildConfig.RETRY_COUNT);

		// The "client" part depends on the feature ids passed in, and is left out when env is
		// null.
		if (env != null) environment.put("client", env.buildClientEnvJson(featureIds));

		return environment;
	}

	// Only the first call after the results are set takes effect.
	private void specifyType(int type, String text) {
		if (handled) {
			Logger2.info("InputMessage", "type is already specified, can't parse another json");
			return;
		}
		this.text = text;
		this.type = type;
		handled = true;
	}

	private void specifyDefaultType() {
		specifyType(0, "");
	}

	/**
	 * Variant of toJsonWithFeatures that omits only_asr and the client env. It builds the same
	 * environment and user fields inline and attaches player state to the top-level object.
	 * Whenever env is given, it always takes the screenshot bytes.
	 */
	public JSONObject toJson(Context context, ClientEnv env, PlayerManager playerManager, SdkConfig2 config) {
		JSONObject inputobj = new JSONObject();
		try {
			inputobj.put("msgid", msgId);
			inputobj.put("source", config.getAppName());
			// The token is the config token with the current millisecond count appended as text,
			// so it differs on every call.
			inputobj.put("token", config.getToken() + System.currentTimeMillis());
			inputobj.put("result", resultJson);
			inputobj.put("raw", rawText);
			JSONObject environment = new JSONObject();
			environment.put("screen", playerManager.isScreenOn() ? 1 : 0);
			environment.put("version", config.getUserId());
			environment.put("appVersion", DeviceInfo.getInstance(context).getAppVersion());
			environment.put("rom", config.getDeviceToken());
			if (env != null) {
				env.attachPlayerState(inputobj);
				audioBytes = env.getScreenshotBytes();
			}

			inputobj.put("environment", environment);

			JSONObject userObj = new JSONObject();
			userObj.put("uid", config.getAppKey());
			userObj.put("authcookie", config.getAppSecret());
			userObj.put("qyid", config.getDeviceId(context));
			UserProfile profile = config.getSdkCallback();
			if (profile != null) userObj.put("profile", profile.toJson());
			Location location = EnvironmentInfo.getLocation();
			if (location != null) userObj.put("location", location.getLatitude() + "," + location.getLongitude());
			String city = EnvironmentInfo.getCity();
			if (!TextUtils.isEmpty(city)) userObj.put("city", city);
			userObj.put("age", age);

			inputobj.put("user", userObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inputobj;
	}

	public void markOnlyAsr() {
		this.onlyAsr = true;
	}

	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * Replacing the results re-opens classification, so parseBotResult must be called again.
	 */
	public void setResults(JSONObject resultObj, JSONObject intentObj) {
		this.intentJson = intentObj;
		this.handled = false;
		this.resultJson = resultObj;
	}

	public JSONObject toJsonWithFeatures(Context context, ClientEnv env, SdkConfig2 config, PlayerManager playerManager,
										 Set<Integer> featureIds) {
		JSONObject inputobj = new JSONObject();
		try {
			inputobj.put("msgid", msgId);
			inputobj.put("source", config.getAppName());
			inputobj.put("only_asr", onlyAsr);
			inputobj.put("token", config.getToken() + System.currentTimeMillis());
			inputobj.put("result", resultJson);
			inputobj.put("raw", rawText);

			JSONObject environment = buildEnvInfo(context, env, config, playerManager, featureIds);
			// Screenshot bytes are fetched only when feature 1 was requested, after the
			// environment object has been built.
			if (env != null && featureIds != null && featureIds.contains(1)) {
				audioBytes = env.getScreenshotBytes();
			}
			inputobj.put("environment", environment);

			inputobj.put("user", buildUserInfo(context, age, config));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inputobj;
	}

	public boolean isOnlyAsr() {
		return onlyAsr;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Requires non-null resultJson and intentJson from setResults, because the opt lookups are
	 * called on them directly. Returns at once if a type was already chosen.
	 */
	public void parseBotResult() {
		if (handled) return;

		String botId = resultJson.optString("bot_id", "");
		String intent = intentJson.optString("intent", "");
		Logger2.info("InputMessage", "from bot: " + botId);
		// For the six playback intents (compared case-insensitively), only the first directive is
		// read, and its payload.audio_item.stream.url becomes the text with type 1. If any level
		// is missing, optJSONObject returns null and the next call throws; the catch absorbs that
		// and the default type follows.
		if ("audio.music.play".equalsIgnoreCase(intent) || "audio.music.next".equalsIgnoreCase(intent)
				|| "audio.music.continue".equalsIgnoreCase(intent) || "audio.live.play".equalsIgnoreCase(intent)
				|| "audio.unicast.play".equalsIgnoreCase(intent) || "audio.unicast.next".equalsIgnoreCase(intent)) {
			JSONArray directives = resultJson.optJSONArray("directives");
			if (directives != null && directives.length() > 0) {
				JSONObject directive;
				directive = directives.optJSONObject(0);
				if (directive != null) {
					try {
						JSONObject payload = directive.optJSONObject("payload");
						JSONObject audioItem = payload.optJSONObject("audio_item");
						JSONObject stream = audioItem.optJSONObject("stream");
						String audioUrl = stream.optString("url");
						specifyType(1, audioUrl);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		} else {
			JSONArray directives = resultJson.optJSONArray("directives");
			JSONObject directive;
			// Other intents scan every directive. Entries missing a header, payload or name are
			// skipped, and only StartRecognize with type "face" has an effect.
			if (directives != null) {
				for (int i = 0; i < directives.length(); i++) {
					directive = directives.optJSONObject(i);
					if (directive == null) continue;
					JSONObject header = directive.optJSONObject("header");
					JSONObject payload = directive.optJSONObject("payload");
					if (header == null || payload == null) continue;
					String name = header.optString("name", "");
					if (TextUtils.isEmpty(name)) continue;
					switch (name) {
						case "StartRecognize":
							String type = payload.optString("type", "");
							if ("face".equals(type)) {
								featureIds.add(1);
							}
							break;
					}
				}
			}
		}
		// Whichever branch ran, a type is set afterwards: type 0 with empty text, unless the
		// playback branch already chose type 1.
		if (!handled) specifyDefaultType();
	}

	public int getType() {
		return type;
	}

	public String getText() {
		// Never returns null, even before parseBotResult has run.
		return text == null ? "" : text;
	}

	public String getRawText() {
		return rawText;
	}

	public String getMsgId() {
		return msgId;
	}

	public Bitmap getBitmap() {
		// Decoded on the first call and cached. While decoding yields null, it is retried on every
		// call.
		if (bitmap == null && audioBytes != null) {
			bitmap = BitmapFactory.decodeByteArray(audioBytes, 0, audioBytes.length);
		}
		return bitmap;
	}

	public Set<Integer> getFeatureIds() {
		// Returns null for ASR-only messages, so callers get no feature ids to act on.
		if (onlyAsr) return null;
		return featureIds;
	}

	public boolean hasAudio() {
		return audioBytes != null;
	}

}
