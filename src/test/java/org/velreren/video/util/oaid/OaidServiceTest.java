package org.velreren.video.util.oaid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.v2.common.IqidStorage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OaidServiceTest {

    /** This host has no maker id service, so the service answers with the ids its client last stored. */
    @Test
    public void serviceAnswersTheIdsItsClientKnows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IqidStorage.putOemOaidInfo(app, "{\"oaid\":\"oa-1\",\"vaid\":\"va-1\",\"isSupport\":true}");
        OaidService service = Robolectric.buildService(OaidService.class).create().get();
        IOaidService binder = IOaidService.OaidServiceStub.asInterface(service.onBind(new Intent(app, OaidService.class)));
        for (int i = 0; i < 50 && binder.getOaid().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("oa-1", binder.getOaid());
        assertEquals("va-1", binder.getVaid());
        assertEquals("", binder.getAaid());
    }
}
