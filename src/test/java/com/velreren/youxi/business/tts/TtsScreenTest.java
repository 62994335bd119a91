package com.velreren.youxi.business.tts;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.Button;

import com.velreren.youxi.R;
import com.velreren.youxi.common.app.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.velreren.net.NetTestSupport;

/**
 * The speech screen reads its sample through the voice SDK; switched to offline speech with no
 * offline package installed, the read tells the user that offline speech is unavailable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsScreenTest {

    @Test
    public void offlineReadWithoutAPackageSaysOfflineSpeechIsUnavailable() throws Exception {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        ActivityController<TtsActivity> controller = Robolectric.buildActivity(TtsActivity.class).setup();
        TtsActivity activity = controller.get();

        activity.findViewById(R.id.mode).performClick();
        activity.findViewById(R.id.label).performClick();
        assertEquals("Stop Read", ((Button) activity.findViewById(R.id.label)).getText().toString());

        NetTestSupport.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("离线TTS不可用", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }
}
