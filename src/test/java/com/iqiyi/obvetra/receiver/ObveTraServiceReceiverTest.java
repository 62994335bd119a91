package com.iqiyi.obvetra.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The push service receiver is declared by the app and takes broadcasts without acting on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObveTraServiceReceiverTest {

    @Test
    public void isDeclaredAndIgnoresWhatItReceives() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, ObveTraServiceReceiver.class);
        assertEquals(ObveTraServiceReceiver.class.getName(),
                app.getPackageManager().getReceiverInfo(component, 0).name);
        new ObveTraServiceReceiver().onReceive(app, new Intent().setComponent(component));
    }
}
