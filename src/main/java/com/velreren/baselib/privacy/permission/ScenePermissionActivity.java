/*
 * Shows a two-button dialog that explains why a permission is needed in a scene, records the
 * user's choice and broadcasts the result when the page is destroyed. onCreate needs all six
 * extras to be non-empty; when a permission is already enabled for the scene, no dialog is shown.
 * The positive button stores a flag in preferences, keyed by the permission group and the scene
 * type, and finishes the page; the negative button only finishes it. onDestroy sends the success
 * flag and the reason to this app's package only.
 */
package com.velreren.baselib.privacy.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.R;

import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.basecore.widget.dialog.TwoButtonAlertDialog;

/**
 * 场景权限说明弹层页面
 * 记录用户在弹层上的选择，并在页面销毁时通过广播返回结果
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ScenePermissionActivity extends Activity {
    /* 参数 start */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_SCENE_TYPE = "scene_type";
    public static final String EXTRA_PERMISSION = "permission";
    public static final String EXTRA_BIZ_NAME = "biz_name";
    public static final String EXTRA_MODULE_NAME = "module_name";
    /* 参数 end */
    /* 结果 start */
    private boolean success = false;
    /**
     * The default reason is sent when the page is destroyed before any path sets a result.
     */
    private String reason = "unkown";
    /* 结果 end */
    private String title;
    private String content;
    private String sceneType;
    private String permission;
    private String bizName;
    private String moduleName;


    /**
     * 获取弹层上的icon资源
     */
    private int getPermissionIconRes(String permission) {
        // Each permission group in the chain below has its own icon; any other group, including
        // null, gives -1.
        String group = PrivacyPermissionHelper.toPermissionGroup(permission);
        if ("CONTACTS".equals(group)) {
            return R.drawable.permission_icon_pop_contact;
        } else if ("STORAGE".equals(group)) {
            return R.drawable.permission_icon_pop_storage;
        } else if ("LOCATION".equals(group)) {
            return R.drawable.permission_icon_pop_location;
        } else if ("CAMERA".equals(group)) {
            return R.drawable.permission_icon_pop_camera;
        } else if ("RECORD_AUDIO".equals(group)) {
            return R.drawable.permission_icon_pop_audio;
        } else if ("CALENDAR".equals(group)) {
            return R.drawable.permission_icon_pop_calendar;
        }
        return -1;
    }

    /**
     * @param isSuccess 结果成功还是失败
     * @param message   描述信息
     */
    private void setResult(boolean isSuccess, String message) {
        // Only fields are set here; the result leaves the page when onDestroy broadcasts it.
        this.success = isSuccess;
        this.reason = message;
    }

    private void showPermissionDialog(Activity activity, String title, String content, String permission, String sceneType) {
        // The dialog cannot be cancelled, so a result comes only from one of its two buttons. The
        // activity argument is used only for the preference write.
        new TwoButtonAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setIconRes(getPermissionIconRes(permission))
                .setCancelable(false)
                .setCustomView(null)
                .setPositiveColor(getResources().getColor(R.color.base_green2_CLR_permission))
                .setPositiveButton(getResources().getString(R.string.positive_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(true, "success, click positive button");
                        // For group "CAMERA" and scene type "scan", the key becomes
                        // "scene_type_state_CAMERA@scan", stored as "true" in the
                        // "qy_private_policy" file.
                        String scene = PrivacyPermissionHelper.toPermissionGroup(permission) + "@" + sceneType;
                        PreferenceUtils.putString(activity, "scene_type_state_" + scene, "true", "qy_private_policy", true);
                        dialog.dismiss();
                        // Finishing leads to onDestroy, which sends the result just recorded.
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.negative_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(false, "failure, click negative button");
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_scene_permission);
        onNewIntent(getIntent());
        // bizName and moduleName are only checked for presence here; they play no other part in
        // this page.
        if (!TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(sceneType)
                && !TextUtils.isEmpty(permission)
                && !TextUtils.isEmpty(bizName)
                && !TextUtils.isEmpty(moduleName)) {
            if (PrivacyPermissionHelper.isPermissionEnabled(this, permission, sceneType)) {
                // A permission already enabled is reported with success false and the reason
                // "scene has granted", so receivers must check the reason to tell it apart from a
                // refusal.
                setResult(false, "scene has granted");
                finish();
            } else {
                showPermissionDialog(this, title, content, permission, sceneType);
            }
        } else {
            setResult(false, "params is invalid");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast is sent on each destroy, whichever path finished the page.
        Intent intent = new Intent("qiyi.receiver.scene.permission.listener");
        //结果是成功还是失败
        intent.putExtra("key_result", success);
        //用于存放成功或者失败的原因
        intent.putExtra("key_reason", reason);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent keeps the earlier values; missing extras become null, which onCreate
        // treats as invalid.
        if (intent != null) {
            title = intent.getStringExtra(EXTRA_TITLE);
            content = intent.getStringExtra(EXTRA_CONTENT);
            sceneType = intent.getStringExtra(EXTRA_SCENE_TYPE);
            permission = intent.getStringExtra(EXTRA_PERMISSION);
            bizName = intent.getStringExtra(EXTRA_BIZ_NAME);
            moduleName = intent.getStringExtra(EXTRA_MODULE_NAME);
        }
    }

}
