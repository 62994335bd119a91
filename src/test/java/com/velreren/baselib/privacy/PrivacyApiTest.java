package com.velreren.baselib.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.Manifest;
import android.telephony.TelephonyManager;

import com.velreren.baselib.privacy.backup.PropertiesSharedPreference;
import com.velreren.baselib.privacy.model.StringCache;
import com.velreren.baselib.privacy.util.PrivacyCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceSoftwareVersion("12.4");

        PrivacyApi.setLogic(logic(app, false));
        assertFalse(PrivacyApi.isLicensed());
        assertTrue(PrivacyApi.isMacAddressRestricted(app));
        assertEquals("", PrivacyApi.getSoftwareVersion(app));

        PrivacyApi.setLogic(logic(app, true));
        assertTrue(PrivacyApi.isLicensed());
        assertEquals("12.4", PrivacyApi.getSoftwareVersion(app));

        // within the cache time the value read before is answered
        shadowOf(telephony).setDeviceSoftwareVersion("13.0");
        assertEquals("12.4", PrivacyApi.getSoftwareVersion(app));
    }

    @Test
    public void cacheTimesFollowTheValueKind() {
        assertEquals(3600, PrivacyApi.getCacheTtl(1));
        assertEquals(600, PrivacyApi.getCacheTtl(4));
        assertEquals(0, PrivacyApi.getCacheTtl(9));
    }

    @Test
    public void aBackupValueIsKeptOnAFreshInstall() {
        Application app = RuntimeEnvironment.getApplication();
        new PropertiesSharedPreference().putLong(app, "privacy_policy", "deny_time_camera", 1234L);
        assertEquals(1234L, new PropertiesSharedPreference().getLong(app, "privacy_policy", "deny_time_camera", 0));
    }

    @Test
    public void aCachedValueIsAnsweredWhenTheFingerprintHoldsAnUnderscore() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setFingerprint("google/sdk_gphone64_x86_64/emu64x:15/AE3A/1:user/release-keys");
        ReflectionHelpers.setStaticField(PrivacyCache.class, "fingerprintCache", null);
        PrivacyCache.saveValue(app, "", "key_crew_id", "crew42");
        assertEquals("crew42", PrivacyCache.getValueWithCache(app, new StringCache("id", "", false, 1, ""), "", "key_crew_id"));
    }
}
