/*
 * Receives the result of the image load that WeiXinShare.shareImage starts when the bean carries
 * no image bytes. A successful load hands the bitmap to a ShareImageTask run through
 * ShareBizHelper.runAsync, which calls WeiXinShare.shareBitmap; a failed load closes the share
 * dialog and reports failure.
 */
package com.velreren.share.model.platform;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.ShareBizHelper;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

class ShareImageListener implements IOnShareImageLoaderListener {

    final WeiXinShare weiXinShare;
    final Context context;
    final ShareBean bean;
    final String path;

    ShareImageListener(WeiXinShare weiXinShare, Context context, ShareBean bean, String path) {
        this.weiXinShare = weiXinShare;
        this.context = context;
        this.bean = bean;
        this.path = path;
    }
    @Override
    public void onLoadFailed(String errorMsg) {
        DebugLogWrapper.log(WeiXinShare.logTag, "load iamge error");
        ShareUtils.dismissShareDialog();
        // The reason string carries the requested image path, so it reads load_error_ followed by
        // that path.
        weiXinShare.reportFailure(bean, "load_error_" + path);
    }
    @Override
    public void onLoadSuccess(String url, final Bitmap bitmap) {
        ShareBizHelper.runAsync(new ShareImageTask(this, bitmap));
    }
}
