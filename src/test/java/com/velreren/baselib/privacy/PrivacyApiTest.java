package com.velreren.baselib.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacyApiTest {

    private static IPrivacyLogic logic(final Context context, final boolean licensed) {
        return new IPrivacyLogic() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public long getInterval(int capability) {
                return PrivacyApi.getCacheTtl(capability);
            }

            @Override
            public boolean isMainProcess(Context c) {
                return true;
            }

            @Override
            public boolean isLicensed() {
                return licensed;
            }
        };
    }

    @Test
    public void deviceValuesAreReadOnlyOnceLicensedAndThenCached() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "crew42");

        PrivacyApi.setLogic(logic(app, false));
        assertFalse(PrivacyApi.isLicensed());
        assertTrue(PrivacyApi.isMacAddressRestricted(app));
        assertEquals("", PrivacyApi.getAndroidId(app));

        PrivacyApi.setLogic(logic(app, true));
        assertTrue(PrivacyApi.isLicensed());
        assertEquals("crew42", PrivacyApi.getAndroidId(app));

        // within the cache time the value read before is answered
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        assertEquals("crew42", PrivacyApi.getAndroidId(app));
    }

    @Test
    public void cacheTimesFollowTheValueKind() {
        assertEquals(3600, PrivacyApi.getCacheTtl(1));
        assertEquals(600, PrivacyApi.getCacheTtl(4));
        assertEquals(0, PrivacyApi.getCacheTtl(9));
    }
}
