/*
 * Shares a poster by opening SharePosterActivity with the whole bean in a bundle. checkArgs
 * accepts the bean only when its mini bundle holds a non-blank post_img value.
 */
package com.velreren.share.model.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.SharePosterActivity;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class PosterShare extends AbsSharePlatform {

    @Override
    protected boolean checkArgs(Context context, ShareBean bean) {
        // A null mini bundle fails the check.
        Bundle bundle = bean.getMiniBundle();
        if (bundle != null) {
            return !ShareUtils.isBlank(bundle.getString("post_img"));
        } else {
            return false;
        }
    }

    @Override
    protected void doShare(Context context, ShareBean bean) {
        // With a non-Activity context nothing starts and no result is reported.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            Intent intent = new Intent(activity, SharePosterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            intent.putExtra("bundle", bundle);
            activity.startActivity(intent);
        }
    }

}
