/*
 * Holds what the back popup needs for one source (text, target app, intent action, icons and
 * display flags) and can launch the action to return to that app. The setters for action, content,
 * package name and source id ignore empty values. setContent is what turns shouldShow on, so
 * canShow needs a non-empty content to have been set. Only the strings and the three display flags
 * cross a Parcel. Drawables, shouldShow, height and priority are not written.
 */
package org.velreren.context.back;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.baselib.utils.ui.UiUtils;

import java.net.URISyntaxException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class BackPopupInfo implements Parcelable {
    public boolean shouldShow = false;
    public String action = "";
    public String content = "";
    public String sourceId = "";
    public String title = "";
    public String packageName = "";
    public Drawable icon = null;
    public Drawable guideIcon = null;
    public String slideText = "";
    public boolean showClose = true;
    public boolean showSlideClose = true;
    /**
     * -9999 means the height has not been computed yet. getHeight fills it in on first use, and
     * setHeight can override it, including setting it back to -9999 to force a recomputation.
     */
    private int height = -9999;
    public int priority = 0;
    public boolean displayAll = false;

    public BackPopupInfo() {
    }

    /**
     * This clears the display data but keeps sourceId, title, the close and display flags, height
     * and priority. Because height is kept, a height cached for an earlier package survives a
     * reset.
     */
    public void reset() {
        shouldShow = false;
        packageName = "";
        action = "";
        content = "";
        icon = null;
        guideIcon = null;
        slideText = "";
    }

    public int getHeight() {
        if (height == -9999) {
            // The height is 85dp for one fixed package name and 73dp otherwise, plus the status
            // bar height in px. For example, at density 3 with a 72px status bar, 73dp gives 219 +
            // 72 = 291. The result is cached, so a later package change does not alter it.
            int height = UiUtils.dpToPx(QyContext.getAppContext(), "com.baidu.tieba".equals(packageName) ? 85f : 73f);
            this.height = height + ScreenUtils.getStatusBarHeight(QyContext.getAppContext());
        }

        return this.height;
    }

    public boolean goBackToThirdParty(Context context) {
        boolean ret = false;

        if (!StringUtils.isEmpty(action)) {
            Intent intent;
            try {
                // From API 22, android-app: URIs are parsed as well as intent: URIs. A plain URI
                // such as an http link parses into a VIEW intent carrying that URI as data.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                        ? Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME : Intent.URI_INTENT_SCHEME;
                intent = Intent.parseUri(action, flags);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // The component and selector are cleared so that the parsed URI cannot name a
                // target component directly. With CATEGORY_BROWSABLE added, only activities that
                // accept browsable intents resolve.
                intent.setComponent(null);
                intent.setSelector(null);
            } catch (URISyntaxException e) {
                // If the action has a syntax error, it falls back to a plain VIEW intent on the
                // raw string.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(action));
            }
            if (!TextUtils.isEmpty(packageName)) {
                // A known package limits resolution to that app, so resolveActivity returns null
                // instead of picking another handler.
                intent.setPackage(packageName);
            }
            // setFlags replaces any flags parsed from the URI with NEW_TASK alone, which is
            // required when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DebugLog.log("BackPopLayerManager", "go back third party,action:", action);
            DebugLog.log("BackPopLayerManager", "go back third party,packagename:", packageName);
            // The launch is attempted only when some activity resolves, so an unresolved action
            // makes the method return false rather than throw ActivityNotFoundException.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                ret = true;
                DebugLog.v("BackPopLayerManager", "go back third party success");
            } else {
                DebugLog.v("BackPopLayerManager", "go back third party failed");
            }
        }
        return ret;
    }

    public boolean hasValidAction() {
        // A usable action needs a non-empty action and at least one of sourceId or packageName.
        return (!StringUtils.isEmpty(sourceId) || !StringUtils.isEmpty(packageName))
                && !StringUtils.isEmpty(action);
    }

    public void setAction(String action) {
        if (!StringUtils.isEmpty(action)) {
            this.action = action;
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setContent(String content) {
        if (!StringUtils.isEmpty(content)) {
            this.content = content;
            shouldShow = true;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGuideIcon(Drawable guideIcon) {
        this.guideIcon = guideIcon;
    }

    public void setSlideText(String slideText) {
        this.slideText = slideText;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPackageName(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
            // The package name also becomes the source id when none has been set yet, and a later
            // setSourceId overwrites it.
            if (TextUtils.isEmpty(sourceId)) {
                this.sourceId = packageName;
            }
        }
    }


    public void setSourceId(String sourceId) {
        if (!TextUtils.isEmpty(sourceId)) {
            this.sourceId = sourceId;
        }
    }

    public boolean canShow() {
        // Both checks are needed because shouldShow is a public field that can be set to true
        // without any content.
        return shouldShow && !StringUtils.isEmpty(content);
    }

    @Override
    public String toString() {
        return "BackPopupInfo = mShouldShow:" + shouldShow
                + "; mAction:" + action
                + "; mContent:" + content
                + "; mSourceId: " + sourceId
                + "; mPackageName: " + packageName
                + "; mShowClose: " + showClose
                + ": mShowSlideClose: " + showSlideClose
                + "; mDisplayAll: " + displayAll;
    }

    public static final Parcelable.Creator<BackPopupInfo> CREATOR = new Parcelable.Creator<BackPopupInfo>() {
        @Override
        public BackPopupInfo createFromParcel(Parcel p) {
            return new BackPopupInfo(p);
        }

        @Override
        public BackPopupInfo[] newArray(int size) {
            return new BackPopupInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor below, field for field.
        dest.writeString(sourceId);
        dest.writeString(title);
        dest.writeString(packageName);
        dest.writeString(action);
        dest.writeString(content);
        dest.writeString(slideText);
        dest.writeByte((byte) (showClose ? 1 : 0));
        dest.writeByte((byte) (showSlideClose ? 1 : 0));
        dest.writeByte((byte) (displayAll ? 1 : 0));
    }

    /**
     * Fields not read here keep their initial values: shouldShow is false, icons are null, height
     * is -9999 and priority is 0. So canShow returns false after unparcelling until shouldShow is
     * set again.
     */
    BackPopupInfo(Parcel p) {
        sourceId = p.readString();
        title = p.readString();
        packageName = p.readString();
        action = p.readString();
        content = p.readString();
        slideText = p.readString();
        showClose = p.readByte() > 0;
        showSlideClose = p.readByte() > 0;
        displayAll = p.readByte() > 0;
    }
}
