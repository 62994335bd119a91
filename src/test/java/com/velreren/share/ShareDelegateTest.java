package com.velreren.share;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;


import com.velreren.share.delegate.IToast;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A host's share config reaches the share screens' wrappers through ShareDelegate.init.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDelegateTest {

    @After
    public void tearDown() {
        ShareDelegate.getInstance().init(null);
    }

    @Test
    public void theHostsToastReceivesTheShareMessagesAfterInit() {
        final List<String> shown = new ArrayList<>();
        IToast hostToast = new IToast() {
            @Override
            public void defaultToast(String message) {
                shown.add(message);
            }

            @Override
            public void defaultToast(Context context, String msg) {
                shown.add(msg);
            }

            @Override
            public void defaultToast(Context context, int msgId) {
                shown.add(context.getString(msgId));
            }
        };

        ShareDelegate.getInstance().init(new ShareConfig.Builder().setToast(hostToast).build());
        ToastWrapper.showToastMessage("Shared");

        assertEquals("[Shared]", shown.toString());
    }
}
