/*
 * Decides whether an H5 token dialog may appear and whether a URL may be opened as a web page, and
 * parses token JSON into H5TokenInfo. A host registers an H5TokenCallback through setCallback. The
 * callback is held only weakly, so once it is collected, shouldShowDialog falls back to allowing
 * the dialog. H5TokenInfo can be passed between components as a Parcelable.
 */
package org.velreren.context.applink;

import android.app.Activity;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class H5TokenUtil {
    /**
     * The reference is weak, so this static field does not keep a registered callback alive.
     */
    private static WeakReference<H5TokenCallback> callbackRef;

    public static boolean shouldShowDialog(H5TokenInfo info) {
        // No callback, or one that has already been collected, means nothing vetoes the dialog, so
        // it is shown.
        if (callbackRef == null || callbackRef.get() == null) {
            return true;
        }
        return callbackRef.get().canShowH5TokenDialog(info);
    }

    public static boolean canLaunchH5(Activity context, String url) {
        boolean canLaunchWeb = false;
         /**
          * 7.0以上多窗口模式下不允许调起h5
          */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.isInMultiWindowMode()) {
            canLaunchWeb = false;
        } else if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            canLaunchWeb = true;
        }
        return canLaunchWeb;
    }
    /**
     * Returns null when the content is not valid JSON or the pop message or name has a malformed
     * percent escape. Missing fields become "" for strings and 0 for the timestamp.
     */
    public static H5TokenInfo parseTokenInfo(String content) {
        H5TokenInfo tokenInfo;
        try {
            JSONObject object = new JSONObject(content);
            tokenInfo = new H5TokenInfo();
            tokenInfo.universalUrl = object.optString("universal_url");
            tokenInfo.registerParams = object.optString("register_params");
            tokenInfo.timestamp = object.optLong("timestamp");
            tokenInfo.from = object.optString("from");
            tokenInfo.icon = object.optString("icon");
            String message = object.optString("pop_message");
            String name = object.optString("name");
            try {
                // Only the pop message and the name are URL-decoded. A malformed percent escape
                // throws IllegalArgumentException, which the outer handler turns into null.
                if (!StringUtils.isEmpty(message)) {
                    // For example, a pop_message of "Hello%20there" is stored as "Hello there".
                    // URLDecoder also turns '+' into a space.
                    message = URLDecoder.decode(message, "UTF-8");
                }
                if (!StringUtils.isEmpty(name)) {
                    name = URLDecoder.decode(name, "UTF-8");
                    // name is assigned only when it is non-empty, so an absent name leaves the
                    // field null.
                    tokenInfo.name = name;
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported on Java, so this branch is not expected to run. If it
                // did, it would clear the message but keep a name that was already decoded.
                message = "";
            }
            tokenInfo.popMessage = message;
        } catch (JSONException | IllegalArgumentException e) {
            tokenInfo = null;
            e.printStackTrace();
        }
        return tokenInfo;
    }

    public static void setCallback(H5TokenCallback callback) {
        if (callback != null) {
            // Passing null has the same effect as clearCallback.
            H5TokenUtil.callbackRef = new WeakReference<>(callback);
        } else {
            H5TokenUtil.callbackRef = null;
        }
    }

    public static void clearCallback() {
        H5TokenUtil.callbackRef = null;
    }

    /**
     * writeToParcel and the Parcel constructor must handle the fields in exactly the same order,
     * because a Parcel is read by position. A new field has to be added at the same place in both.
     */
    public static class H5TokenInfo implements Parcelable {
        public String universalUrl;
        public String registerParams;
        public long timestamp;
        public String popMessage;
        public String from;
        public String icon;
        public String name;
        /**
         * parseTokenInfo never sets enabled, so it stays false unless a caller sets it. It crosses
         * a Parcel as the int 1 or 0.
         */
        public boolean enabled = false;
        public H5TokenInfo() {}

        private H5TokenInfo(Parcel parcel) {
            universalUrl = parcel.readString();
            registerParams = parcel.readString();
            timestamp = parcel.readLong();
            popMessage = parcel.readString();
            from = parcel.readString();
            icon = parcel.readString();
            name = parcel.readString();
            // Any positive int reads as true, which matches the 1 written for true.
            enabled = parcel.readInt() > 0;
        }

        public static final Parcelable.Creator<H5TokenInfo> CREATOR = new Parcelable.Creator<H5TokenInfo>() {
            @Override
            public H5TokenInfo createFromParcel(Parcel source) {
                return new H5TokenInfo(source);
            }

            @Override
            public H5TokenInfo[] newArray(int size) {
                return new H5TokenInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(universalUrl);
            dest.writeString(registerParams);
            dest.writeLong(timestamp);
            dest.writeString(popMessage);
            dest.writeString(from);
            dest.writeString(icon);
            dest.writeString(name);
            dest.writeInt(enabled ? 1 : 0);
        }
    }

    public interface H5TokenCallback {
        boolean canShowH5TokenDialog(H5TokenInfo tokenInfo);
    }

}
