/*
 * Records and reports whether the user has accepted the license, keeping that state in three
 * places: the preferences behind PreferenceUtils, a private SharedPreferences file named by
 * licensedPrefsName, and an empty flag file in the app's private "backup" directory.
 * saveLicenseState writes all three and keeps PrivacyApi's mini mode in step with the result. Both
 * isLicensed methods defer to an installed ILicenseChecker when one is set. Without one,
 * isLicensed2 checks the private preferences and then the PreferenceUtils preferences, while
 * isLicensedLegacy assumes licensed.
 */
package org.velreren.context.license;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velreren.baselib.privacy.PrivacyApi;

import java.io.File;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

public class LicenseChecker {
    private static final String licensedPrefsName = "LICENSED_NAME";
    private static final String haveLicensedKey = "HAVE_LICENSED";
    private static final String forceShowKey = "LICENSED_FORCE_SHOW";
    private static final String backupDirName = "backup";
    private static final String licenseFlagFileName = "licensed_flag";
    /**
     * When non-null, this replaces all stored state in both isLicensed methods; each of them
     * copies it into a local first so the null check and the call use the same reference.
     */
    private static ILicenseChecker licenseChecker;

    @Deprecated
    public static boolean isLicensedLegacy() {
        ILicenseChecker checker = licenseChecker;
        // 未设置ILicenseChecker时默认返回true
        return checker != null ? checker.isLicensed() : true;
    }

    public static boolean isLicensed2() {
        ILicenseChecker checker = licenseChecker;
        // Returns true if either store holds true, and false when nothing was ever saved, unlike
        // the legacy method which returns true without a checker.
        return checker != null ? checker.isLicensed() : readLicensedPref(haveLicensedKey) || readLicensedFlag();
    }

    /**
     * Reads the licensed flag from the preferences, falling back to its string form.
     */
    public static boolean readLicensedFlag() {
        boolean have = false;

        try {
            // SharedPreferences throws ClassCastException when the key holds another type, so a
            // value saved as a string is read again below, and only the exact text "true" counts;
            // a second failure leaves false.
            have = PreferenceUtils.getBoolean(QyContext.getAppContext(), haveLicensedKey, false);
        } catch (ClassCastException e) {
            ExceptionUtils.logException(e);
            try {
                String haveStr = PreferenceUtils.getString(QyContext.getAppContext(), haveLicensedKey, "");
                have = "true".equals(haveStr);
            } catch (ClassCastException e1) {
                ExceptionUtils.logException(e1);
            }
        }
        return have;
    }

    public static boolean readLicensedPref(String key) {
        boolean have = false;

        try {
            // Besides the string fallback, any other RuntimeException, such as failing to get the
            // app context, is logged and gives false.
            have = QyContext.getAppContext().getSharedPreferences(licensedPrefsName, Context.MODE_PRIVATE).getBoolean(key, false);
        } catch (ClassCastException e) {
            ExceptionUtils.logException(e);
            try {
                String str = QyContext.getAppContext().getSharedPreferences(licensedPrefsName, Context.MODE_PRIVATE).getString(key, "false");
                have = "true".equals(str);
            } catch (ClassCastException e1) {
                ExceptionUtils.logException(e1);
            }
        } catch (RuntimeException e) {
            ExceptionUtils.logException(e);
        }

        return have;
    }

    public static boolean hasLicenseFile(@NonNull Context context) {
        // The @NonNull annotation is not enforced, so null is still checked and reported as not
        // licensed.
        if (context == null) {
            return false;
        }
        try {
            File backupDir = context.getDir(backupDirName, Context.MODE_PRIVATE);
            File licensedFlagFile = new File(backupDir, licenseFlagFileName);
            // Only the file's existence matters; its contents are never read.
            return licensedFlagFile.exists();
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return false;
    }

    public static void grantLicense(@NonNull Context context) {
        saveLicenseState(context, true);
    }

    public static void saveLicenseState(@NonNull Context context, boolean grant) {
        PreferenceUtils.putBoolean(context, haveLicensedKey, grant, true);
        // Writes the grant flag and sets the force-show flag to its opposite, with commit writing
        // to disk before returning so the next read sees the new values.
        context.getSharedPreferences(licensedPrefsName, Context.MODE_PRIVATE).edit()
               .putBoolean(haveLicensedKey, grant)
               .putBoolean(forceShowKey, !grant)
               .commit();
        // File errors are logged only, so the privacy update below still runs.
        try {
            File backupDir = context.getDir(backupDirName, Context.MODE_PRIVATE);
            File licensedFlagFile = new File(backupDir, licenseFlagFileName);
            if (grant) {
                // The existence checks make repeated calls with the same value leave the file
                // unchanged.
                if (!licensedFlagFile.exists()) {
                    licensedFlagFile.createNewFile();
                }
            } else {
                if (licensedFlagFile.exists()) {
                    licensedFlagFile.delete();
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        //隐私模式保持与协议保持一致
        PrivacyApi.setMiniMode(context, !grant);
        if (grant) {
            PrivacyApi.notifyLicenseConfirmed();
        }
    }

    public static void setLicenseChecker(ILicenseChecker checker) {
        licenseChecker = checker;
    }

    public interface ILicenseChecker {
        boolean isLicensed();
    }
}
