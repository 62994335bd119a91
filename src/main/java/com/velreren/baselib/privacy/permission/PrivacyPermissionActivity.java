/*
 * Runs a permission request for a scene and reports the outcome by broadcast when the activity is
 * destroyed. onCreate reads the request from the launching intent, finishes at once if a required
 * field is missing or invalid, and otherwise posts PermissionCheck to the content view. That
 * check, the dialog listeners and the system permission callback end either at the scene
 * permission page or at a recorded result and finish. setResult stores the granted permissions and
 * a message that onDestroy broadcasts within this package after dismissing any tip popup.
 */
package com.velreren.baselib.privacy.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.R;
import com.velreren.qyui.screen.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyPermissionActivity extends Activity {
    public static final String SCENE_DIALOG_TITLE_KEY = "scene_dialog_title";
    public static final String SCENE_DIALOG_CONTENT_KEY = "scene_dialog_content";
    public static final String SYSTEM_DIALOG_TITLE_KEY = "system_dialog_title";
    public static final String SYSTEM_DIALOG_CONTENT_KEY = "system_dialog_content";
    public static final String SYSTEM_DIALOG_TIME_LIMIT_TITLE_KEY = "system_dialog_time_limit_title";
    public static final String SYSTEM_DIALOG_TIME_LIMIT_CONTENT_KEY = "system_dialog_time_limit_content";
    public static final String ALLOW_TIME_LIMIT_GUIDE_KEY = "allow_time_limit_guide";
    public static final String PERMISSIONS_KEY = "permissions";
    public static final String STYLE_KEY = "style";
    public static final String SCENE_TYPE_KEY = "scene_type";
    public static final String BIZ_NAME_KEY = "biz_name";
    public static final String MODULE_NAME_KEY = "module_name";
    /**
     * Passed to the permission request and matched in onRequestPermissionsResult; replies with any
     * other request code are ignored there.
     */
    private static final int    REQUEST_PERMISSIONS_CODE = 1111;
    private String   sceneDialogTitle;
    private String   sceneDialogContent;
    /**
     * These fields are package-visible so PermissionCheck and the dialog listeners can read them;
     * onNewIntent fills all of them.
     */
    String systemDialogTitle;
    String systemDialogContent;
    String timeLimitTitle;
    String timeLimitContent;
    boolean              allowTimeLimitGuide;
    String[]                 permissions;
    int                      style;
    private String        bizName;
    private String        moduleName;
    /**
     * Last result recorded by setResult; when null, the broadcast carries a null list.
     */
    private List<String> grantedPermissions;
    /**
     * Sent as is if nothing calls setResult, for instance when required params are missing or the
     * request returns 203.
     */
    private String message = "unkown";
    String sceneType;
    /**
     * Tip shown for style 1 while the system request is open; dismissed when results arrive or the
     * activity is destroyed.
     */
    private PopupWindow popupWindow;

    @Nullable
    private PopupWindow showPermissionTip(View anchorView, String title, String content) {
        // Nothing is shown without an anchor and a non-empty title and content; inflation or
        // display errors are logged and give null.
        if (anchorView != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            try {
                View contentView = View.inflate(anchorView.getContext(), R.layout.privacy_permission_tip_layout, null);
                TextView tvTitle = contentView.findViewById(R.id.title);
                TextView tvContent = contentView.findViewById(R.id.content);
                tvTitle.setText(title);
                tvContent.setText(content);
                PopupWindow popupWindow = new PopupWindow(contentView, ScreenUtils.getScreenWidth(anchorView.getContext()) - ScreenUtils.dpToPx(40.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, 0);
                popupWindow.setOutsideTouchable(true);
                anchorView.setTag(R.id.privacy_top_permission_popupwindow, popupWindow);
                return popupWindow;
            } catch (Exception e) {
                ExceptionUtils.logException(e);
                return null;
            }
        }
        return null;
    }

    final void handlePermissionRequest(View contentView, Map<String, String> extraParams) {
        // The codes come from requestPermissionsCompat: 203 ends the activity with no recorded
        // result, 201 shows the tip for style 1, and other codes change nothing here.
        int result = PrivacyPermission.requestPermissionsCompat(sceneType, extraParams, this, permissions, REQUEST_PERMISSIONS_CODE);
        if (result == 203) {
            finish();
        } else if (result == 201) {
            popupWindow = style == 1 ? showPermissionTip(contentView, systemDialogTitle, systemDialogContent) : null;
        }
    }

    private void dismissPopup() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    private void checkPermissions() {
        // Posting defers the check until the content view is attached, which the tip popup needs
        // as its anchor.
        View contentView = findViewById(android.R.id.content);
        contentView.post(new PermissionCheck(this, contentView));
    }

    final Map<String, String> buildExtraParams() {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put(BIZ_NAME_KEY, bizName);
        extraParams.put(MODULE_NAME_KEY, moduleName);
        return extraParams;
    }

    /**
     * Every dialog text, the scene type and a non-empty permission array are required,
     * PrivacyPermissionHelper must accept the combination, and style must be 1 or 2.
     */
    private boolean checkRequiredParams() {
        return !TextUtils.isEmpty(sceneDialogTitle)
                && !TextUtils.isEmpty(sceneDialogContent)
                && !TextUtils.isEmpty(systemDialogTitle)
                && !TextUtils.isEmpty(systemDialogContent)
                && !TextUtils.isEmpty(timeLimitTitle)
                && !TextUtils.isEmpty(timeLimitContent)
                && !TextUtils.isEmpty(sceneType)
                && permissions != null
                && permissions.length > 0
                && PrivacyPermissionHelper.checkPermissions(sceneType, bizName, moduleName, permissions)
                && (style == 1 || style == 2);
    }

    /**
     * permissionList must be non-empty: only its first entry goes to the scene page, while the
     * whole list becomes the result if the page reports success.
     */
    final void requestScenePermission(final List<String> permissionList) {
        PrivacyPermission.openScenePermissionPage(sceneType, buildExtraParams(), this, permissionList.get(0), sceneDialogTitle, sceneDialogContent, new PrivacyPermission.RequestScenePermissionResult() {
            @Override
            public void onScenePermissionResult(boolean ok, String msg) {
                if (ok) {
                    // A copy is stored so later changes to permissionList do not alter the
                    // recorded result.
                    setResult(new ArrayList<>(permissionList), "onScenePermissionResult true, " + msg);
                } else {
                    setResult(null, "onScenePermissionResult false, " + msg);
                }
                finish();
            }
        });
    }

    /**
     * Only records state for onDestroy; unlike Activity.setResult it sets no result code or
     * intent.
     */
    final void setResult(List<String> permission, String message) {
        grantedPermissions = permission;
        this.message = message;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_scene_permission);
        // onNewIntent doubles as the parser of the launching intent, so the fields are set before
        // checkRequiredParams reads them.
        onNewIntent(getIntent());
        if (checkRequiredParams()) {
            checkPermissions();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here covers exits where no permission reply arrived to dismiss the tip.
        dismissPopup();

        Intent intent = new Intent("qiyi.receiver.privacy.permission.listener");
        ArrayList<String> list = null;
        // A copy of the granted list is sent; with no recorded result the extra is a null list.
        if (grantedPermissions != null) {
            list = new ArrayList<>(grantedPermissions);
        }
        intent.putStringArrayListExtra("key_granted_permissions", list);
        intent.putExtra("key_message", message);
        // Restricting the broadcast to this package keeps it among the app's own receivers.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            sceneDialogTitle = intent.getStringExtra(SCENE_DIALOG_TITLE_KEY);
            sceneDialogContent = intent.getStringExtra(SCENE_DIALOG_CONTENT_KEY);
            systemDialogTitle = intent.getStringExtra(SYSTEM_DIALOG_TITLE_KEY);
            systemDialogContent = intent.getStringExtra(SYSTEM_DIALOG_CONTENT_KEY);
            timeLimitTitle = intent.getStringExtra(SYSTEM_DIALOG_TIME_LIMIT_TITLE_KEY);
            timeLimitContent = intent.getStringExtra(SYSTEM_DIALOG_TIME_LIMIT_CONTENT_KEY);
            // Missing extras default to allowing the time-limit guide and to style 1; missing
            // strings stay null and fail checkRequiredParams.
            allowTimeLimitGuide = intent.getBooleanExtra(ALLOW_TIME_LIMIT_GUIDE_KEY, true);
            sceneType = intent.getStringExtra(SCENE_TYPE_KEY);
            permissions = intent.getStringArrayExtra(PERMISSIONS_KEY);
            bizName = intent.getStringExtra(BIZ_NAME_KEY);
            moduleName = intent.getStringExtra(MODULE_NAME_KEY);
            style = intent.getIntExtra(STYLE_KEY, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            dismissPopup();
            // If the arrays are empty or differ in length nothing is done and the activity stays
            // open.
            if (permissions != null && grantResults != null && permissions.length > 0 && permissions.length == grantResults.length) {
                List<String> grantedPermissions = new ArrayList<>();
                // One timestamp is taken so every denied permission in this reply gets the same
                // deny time.
                long denyTime = System.currentTimeMillis();
                for (int i = 0; i < permissions.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i]);
                    } else {
                        PermissionPolicy.getInstance().setDenyTime(this, permissions[i], denyTime);
                    }
                }

                if (grantedPermissions.size() > 0) {
                    if (grantedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || grantedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Example: sceneType "map" with fine location granted stores "true" under
                        // "scene_type_state_LOCATION@map".
                        String sceneTypeState = "LOCATION@" + sceneType;
                        sceneTypeState = "scene_type_state_" + sceneTypeState;
                        PreferenceUtils.putString(this, sceneTypeState, "true", "qy_private_policy", true);
                    }

                    // As in PermissionCheck, only the first granted permission decides whether the
                    // scene page is opened, here for the granted subset.
                    if (!PrivacyPermissionHelper.isPermissionEnabled(this, grantedPermissions.get(0), this.sceneType) && PrivacyPermission.isQiyiAppPackage(this)) {
                        requestScenePermission(grantedPermissions);
                    } else {
                        setResult(new ArrayList<>(grantedPermissions), "onRequestPermissionsResult true");
                        finish();
                    }
                } else {
                    // With nothing granted the result is null, though each denial's time was
                    // already saved above.
                    setResult(null, "onRequestPermissionsResult false");
                    finish();
                }
            }
        }
    }
}
