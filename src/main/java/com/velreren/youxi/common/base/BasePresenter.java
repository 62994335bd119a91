/*
 * Base presenter holding the owning activity, a soft reference to its view and a loading dialog
 * created in the constructor. showProgressDialog and dismissProgressDialog wrap that dialog.
 * responseCommonOk turns a CommonBean into a toast and a boolean, and can finish the activity.
 * attachView must come before getView returns anything, and detachView drops both the dialog and
 * the view reference.
 */
package com.velreren.youxi.common.base;

import android.app.AlertDialog;

import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DialogUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class BasePresenter<V> {
    /**
     * Soft, so getView can return null even after attachView; callers must check.
     */
    protected Reference<V> mViewRef;

    public BaseActivity mContext;

    protected AlertDialog mAlertDialog;

    public BasePresenter(BaseActivity context) {
        mContext = context;
        mAlertDialog = DialogUtils.createLoadingDialog(context);
    }

    public void attachView(V view) {
        mViewRef = new SoftReference<>(view);
    }

    public void detachView() {
        // The dialog is dropped first, so showProgressDialog does nothing after detaching.
        this.mAlertDialog = null;
        if (isViewAttached()) {
            mViewRef.clear();
            mViewRef = null;
            System.gc();
        }
    }

    public void dismissProgressDialog() {
        // Skips dismissing once the activity is gone or destroyed.
        if (mContext == null || mContext.isDestroyed()) {
            return;
        }
        DialogUtils.dismissDialog(mAlertDialog);
    }

    public V getView() {
        return null != mViewRef ? mViewRef.get() : null;
    }

    /**
     * 是否收到共用的CommonBean， 并弹出对应提示
     */
    public boolean responseCommonOk(final CommonBean commonBean, String failMsg, String okMsg, boolean finishActivity) {
        boolean ret = false;
        dismissProgressDialog();
        if (CommonUtils.isNullOrEmpty(okMsg)) {
            okMsg = "操作成功";
        }
        if (commonBean != null) {
            if (commonBean.isSuccessful()) {
                ret = true;

                //提示
                ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), okMsg, true);
                if (finishActivity) {
                    mContext.finish();
                }
            } else {
                // The server's message replaces failMsg; with a null bean, the caller's failMsg is
                // shown instead.
                failMsg = commonBean.getMsg();
            }
        }
        if (!ret) {
            ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), failMsg, false);
        }
        return ret;
    }

    public void showProgressDialog() {
        // A dialog that is already showing is not shown again, and errors from show go to UiUtils.
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            try {
                mAlertDialog.show();
            } catch (Exception e) {
                UiUtils.handleException(e);
            }
        }
    }

    public boolean isViewAttached() {
        return null != mViewRef && null != mViewRef.get();
    }
}
