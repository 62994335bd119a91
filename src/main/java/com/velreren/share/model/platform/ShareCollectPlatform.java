/*
 * Accepts every bean and shares nothing, so share runs only the common steps of the base class.
 */
package com.velreren.share.model.platform;

import android.content.Context;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class ShareCollectPlatform extends AbsSharePlatform {
    @Override
    protected boolean checkArgs(Context context, ShareBean bundle) {
        return true;
    }

    @Override
    protected void doShare(Context context, ShareBean bundle) {
    }
}
