package com.velreren.share.model.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.ShareConfig;
import com.velreren.share.delegate.IImageLoader;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.net.OnImageLoaderListener;
import com.velreren.share.wrapper.ShareQQActivity;
import com.velreren.share.wrapper.imageloader.DefaultImageLoader;
import com.velreren.share.wrapper.imageloader.ImageLoaderWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * A QQ share of a network image, in a host that has handed the share module its config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QQImageShareTest {

    @After
    public void tearDown() {
        ShareDelegate.getInstance().init(null);
        ImageLoaderWrapper.setImageLoader(new DefaultImageLoader());
    }

    @Test
    public void networkImageSharedFromTheAppContextOpensTheQQShareScreen() {
        IImageLoader loader = new IImageLoader() {
            @Override
            public void loadImage(Context context, String url, OnImageLoaderListener listener) {
            }

            @Override
            public void loadImage(Context context, String url, boolean isNeedCache, IOnShareImageLoaderListener listener) {
                listener.onLoadSuccess(url, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            }
        };
        ShareDelegate.getInstance().init(new ShareConfig.Builder().setImageLoader(loader).build());
        ShareBean bean = new ShareBean();
        bean.setCommentUrl("qq");
        bean.setSubType(3);
        bean.setGroupId("http://127.0.0.1/a.png");
        Application app = RuntimeEnvironment.getApplication();

        new QQShare().dispatchShare(app, bean);

        assertEquals(ShareQQActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
