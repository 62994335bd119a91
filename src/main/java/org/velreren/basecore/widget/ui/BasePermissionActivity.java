/*
 * Wraps runtime permission requests and activity results in callback interfaces, with the same
 * theme and resource handling as the plain base activity. A single-permission request goes through
 * requestPermission, which remembers one pending callback and permission. A multi-permission
 * request goes through checkPermissions, which remembers one batch callback. When the system
 * answers, onRequestPermissionsResult first notifies the registered non-null listeners, then
 * routes by the number of permissions to the matching one-shot callback and clears it.
 */
package org.velreren.basecore.widget.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.utils.app.PermissionUtils;
import com.velreren.baselib.utils.app.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.theme.ThemeManager;

public class BasePermissionActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Only one pending request of each kind is held; a second request made before the answer
     * replaces the earlier callback.
     */
    private	IPermissionCallBack permissionCallback;
    private IPermissionsCallBack permissionsCallback;
    private IStartActivityForResultCallBack startActivityCallback;
    /**
     * Long-lived listeners that receive every permission result, unlike the one-shot fields above;
     * the list is created lazily.
     */
    private List<IPermissionsCallBack> permissionsCallBacks;
    private String pendingPermission;
    /**
     * Rationale flag captured before the request and passed later to onNeverAskAgainChecked.
     */
    private boolean showRationale;

    private void dispatchPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(permissionsCallBacks != null){
            // Iterates over a copy, so a listener can add or remove itself from inside its
            // callback without a ConcurrentModificationException.
            for(IPermissionsCallBack callBack : new ArrayList<>(permissionsCallBacks)){
                if(callBack != null){
                    callBack.onRequestPermissionsResult(permissions, grantResults,requestCode);
                }
            }
        }
    }

    public void requestPermission(String permission,int requestCode,IPermissionCallBack callBack){
        final String[] permissions = new String[]{permission};
        if(PermissionUtils.hasPermission(this,permission)){
            // If the permission is already held, the callback fires at once on this thread with
            // the last argument false; a system answer passes true instead.
            callBack.onRequestPermissionsResult(permission, true,false);
        }else{
            this.permissionCallback = callBack;
            this.pendingPermission  = permission;
            // Read before requesting, because the platform's answer to this query can change once
            // the user responds.
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    public void addPermissionsCallBack(IPermissionsCallBack callBack){
        if(permissionsCallBacks == null){
            permissionsCallBacks = new ArrayList<>();
        }
        permissionsCallBacks.add(callBack);
    }

    public void checkPermissions(int requestCode, String[] permissions,IPermissionsCallBack callBack){
        permissionsCallback = callBack;
        ActivityCompat.requestPermissions(this,permissions,requestCode);
    }

    public void setStartActivityCallback(IStartActivityForResultCallBack callback){
        this.startActivityCallback = callback;
    }

    public void removePermissionsCallBack(IPermissionsCallBack callBack){
        if(permissionsCallBacks != null){
            permissionsCallBacks.remove(callBack);
        }
    }

    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        return res == null ? ResourcesUtils.getAppResources(this) : res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(startActivityCallback != null){
            startActivityCallback.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ThemeManager.applyTheme(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        dispatchPermissionsResult(requestCode, permissions, grantResults);

        // Empty result arrays skip the one-shot callbacks and leave them set; the shared listeners
        // have already been called.
        if (permissions.length <= 0 || grantResults.length <= 0) {
            return;
        }

        if (permissions.length == 1) {
            if (permissionCallback == null) {
                return;
            }
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // A denial with no rationale now offered counts as never-ask-again. Example: denied
            // with rationale false calls onNeverAskAgainChecked; denied with rationale true still
            // reports a plain denial.
            boolean neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(this, pendingPermission);
            if (granted || !neverAskAgain) {
                permissionCallback.onRequestPermissionsResult(permissions[0], granted, true);
            } else {
                permissionCallback.onNeverAskAgainChecked(showRationale, false);
            }
            // Cleared so that a later result with no matching request is ignored.
            permissionCallback = null;
        } else {
            if (permissionsCallback == null) {
                return;
            }
            permissionsCallback.onRequestPermissionsResult(permissions,grantResults,requestCode);
            permissionsCallback = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
