/*
 * Builds ready-to-start Intents for common system actions, such as SMS, sharing, dialing, camera
 * capture, installing, uninstalling, launching and app settings. It also reads extras from Intents
 * and Bundles without letting runtime errors escape. Each builder has a short overload that passes
 * false for newTaskFlag, and every builder ends in applyFlags, which adds FLAG_ACTIVITY_NEW_TASK
 * only when asked. Files become Uris through getUri or the install builder, both of which use the
 * Application held by ApplicationHolder. The readers give back null or the caller's default when
 * the container is null or reading it throws.
 */
package com.velreren.baselib.utils.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import org.velreren.basecore.utils.ExceptionHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @brief Some intent utility methods such as get the message Intent, dial Intent, install Intent, uninstall Intent etc.
 * @see Intent
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class IntentUtils {
    private static final String TAG = "IntentUtils";

    private IntentUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
    /** The intent's data uri, or null for a null intent or one whose extras can't be read. */
    public static Uri getData(Intent intent) {
        if (intent == null) return null;
        try {
            return intent.getData();
        } catch (RuntimeException e) {
            // The error is passed to ExceptionHandler before null is returned, so callers only
            // ever see null.
            ExceptionHandler.handle(e);
            return null;
        }
    }

    /**
     * @return {@link Intent}
     * @brief Get the send SMS Intent.
     */
    public static Intent getSmsIntent(String sms, String textToBeShared) {
        return getSmsIntent(sms, textToBeShared, false);
    }

    public static Intent getSmsIntent(String sms, String textToBeShared, boolean newTaskFlag) {
        // The recipient is placed after the smsto scheme as given, without encoding, and the
        // message text travels separately in the sms_body extra.
        Uri uri = Uri.parse("smsto:" + sms);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", textToBeShared);
        return applyFlags(intent, newTaskFlag);
    }

    /**
     * @return {@link Intent}
     * @brief Get the image share intent
     */
    public static Intent getShareImageIntent(String subject, Uri uri) {
        return getShareImageIntent(subject, uri, false);
    }
    public static Intent getShareImageIntent(String subject, Uri uri, boolean newTaskFlag) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        return applyFlags(intent, newTaskFlag);
    }

    public static Intent getShareFileIntent(String subject, File file) {
        return getShareFileIntent(subject, file, false);
    }

    public static Intent getShareFileIntent(String subject, File file, boolean newTaskFlag) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return getShareImageIntent(subject, getUri(file), newTaskFlag);
    }

    public static Intent getSharePathIntent(String subject, String imagePath) {
        return getSharePathIntent(subject, imagePath, false);
    }

    // A null or empty path gives null without touching the disk. A whitespace-only path is not
    // rejected here and is handled by the isFile check.
    public static Intent getSharePathIntent(String subject, String imagePath, boolean newTaskFlag) {
        if (imagePath == null || imagePath.length() == 0) {
            return null;
        }
        File file = new File(imagePath);
        return getShareFileIntent(subject, file, newTaskFlag);
    }

    /**
     * @return {@link Intent}
     * @brief Get the list of images to share Intent
     */
    public static Intent getShareImagesIntent(String subject, ArrayList<Uri> imageUris) {
        return getShareImagesIntent(subject, imageUris, false);
    }
    // The whole Uri list goes into EXTRA_STREAM as parcelables, which is the form
    // ACTION_SEND_MULTIPLE expects.
    public static Intent getShareImagesIntent(String subject, ArrayList<Uri> imageUris, boolean newTaskFlag) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_TEXT, subject);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*");
        return applyFlags(intent, newTaskFlag);
    }
    public static Intent getShareFilesIntent(String subject, LinkedList<String> filePaths) {
        return getShareFilesIntent(subject, filePaths, false);
    }

    // Each path becomes a File without any check. Entries that are not regular files are dropped
    // later by the List of File overload.
    public static Intent getShareFilesIntent(String subject, LinkedList<String> filePaths, boolean newTaskFlag) {
        if (filePaths == null || filePaths.isEmpty()) {
            return null;
        }
        List<File> files = new ArrayList<>();
        for (String currPath : filePaths) {
            files.add(new File(currPath));
        }
        return getShareFilesIntent(subject, files, newTaskFlag);
    }
    public static Intent getShareFilesIntent(String subject, List<File> files) {
        return getShareFilesIntent(subject, files, false);
    }

    // Non-regular files are skipped, so two inputs of which one is a directory give an intent with
    // a single Uri. If every entry is skipped, an intent with an empty stream list is still
    // returned.
    public static Intent getShareFilesIntent(String subject, List<File> files, boolean newTaskFlag) {
        if (files == null || files.isEmpty()) {
            return null;
        }
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (File currFile : files) {
            if (!currFile.isFile()) {
                continue;
            }
            imageUris.add(getUri(currFile));
        }
        return getShareImagesIntent(subject, imageUris, newTaskFlag);
    }

    /**
     * @return {@link Intent}
     * @brief Get text sharing Intent
     */
    public static Intent getShareTextIntent(String textToBeShared) {
        return getShareTextIntent(textToBeShared, false);
    }
    public static Intent getShareTextIntent(String textToBeShared, boolean newTaskFlag) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, textToBeShared);
        return applyFlags(intent, newTaskFlag);
    }
    public static Intent getShutdownIntent() {
        return getShutdownIntent(false);
    }

    // Uses the request-shutdown action by its string name, with the confirm extra set to false.
    public static Intent getShutdownIntent(boolean newTaskFlag) {
        Intent intent = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
        intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
        return applyFlags(intent, newTaskFlag);
    }
    // Like the other extra readers below, any RuntimeException raised while the extras are
    // unparcelled or cast is swallowed. Null is returned, and the error is not reported to
    // ExceptionHandler.
    public static final ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        if (intent != null) {
            try {
                return intent.getStringArrayListExtra(name);
            } catch (RuntimeException e) {
            }
        }
        return null;
    }
    public static final String getStringExtra(Intent intent, final String name) {
        if (intent != null) {
            try {
                return intent.getStringExtra(name);
            } catch (RuntimeException e) {
            }
        }
        return null;
    }
    public static final String getString(Bundle bundle, final String key) {
        if (bundle != null) {
            try {
                return bundle.getString(key);
            } catch (RuntimeException e) {
            }
        }
        return null;
    }
    /**
     * @param context {@link Context}
     * @return whether an activity resolves the specified intent.
     * @brief checks whether the specified intent can be handled by an activity.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can reach. A null context or intent gives false.
        return context != null && intent != null && context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
    /**
     * @return {@link Intent}
     * @brief get the uninstall Intent for the specified package name.
     */
    public static Intent getUninstallAppIntent(String pkgName) {
        return getUninstallAppIntent(pkgName, false);
    }
    // From API 24 on, the file is exposed as a content Uri from FileProvider under the authority
    // package name plus ".provider". That authority must match a provider declared in the
    // manifest, and FileProvider throws IllegalArgumentException for a file outside its configured
    // paths. Older versions get a plain file Uri.
    private static Uri getUri(File file) {
        if (file == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = ApplicationHolder.getApp().getPackageName() + ".provider";
            return FileProvider.getUriForFile(ApplicationHolder.getApp(), authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Intent getUninstallAppIntent(String pkgName, boolean newTaskFlag) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        // The package name goes after the package scheme, which is the form ACTION_DELETE needs in
        // order to pick the app to remove.
        intent.setData(Uri.parse("package:" + pkgName));
        return applyFlags(intent, newTaskFlag);
    }
    /**
     * @return {@link Intent#getBooleanExtra(String, boolean)}
     * @brief Get the boolean value associated with the intent.
     */
    public static final boolean getBooleanExtra(Intent intent, final String name, boolean defaultValue) {
        if (intent != null) {
            try {
                return intent.getBooleanExtra(name, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return defaultValue;
    }
    // Null, empty or whitespace-only text counts as blank, so "  " gives true and " a" gives
    // false.
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int strLength = str.length();
        for (int i = 0; i < strLength; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    public static final boolean getBoolean(Bundle bundle, final String key, boolean defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getBoolean(key, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return defaultValue;
    }
    // Reads one string extra only to force the extras bundle to be unparcelled now, and the value
    // read is discarded. A malformed bundle then fails here and goes to ExceptionHandler, instead
    // of failing later in the caller's code.
    public static void fixIntentDos(Intent intent) {
        if (intent != null) {
            try {
                intent.getStringExtra("fix_dos");
            } catch (RuntimeException e) {
                ExceptionHandler.handle(e);
            }
        }
    }
    public static final Bundle getBundleExtra(Intent intent, final String name) {
        if (intent != null) {
            try {
                return intent.getBundleExtra(name);
            } catch (RuntimeException e) {
            }
        }
        return null;
    }
    // size() forces a parcelled bundle to be unpacked, so any unpacking error is caught and
    // reported here. The count itself is not used.
    public static void checkBundleSize(Bundle bundle) {
        if (bundle != null) {
            try {
                bundle.size();
            } catch (RuntimeException e) {
                ExceptionHandler.handle(e);
            }
        }
    }
    /**
     * @return {@link Intent}
     * @brief Get the {@link MediaStore#ACTION_IMAGE_CAPTURE} intent for getting image from camera.
     */
    public static Intent getImageCaptureIntent(Uri imageUri) {
        return getImageCaptureIntent(imageUri, false);
    }

    public static Intent getImageCaptureIntent(Uri imageUri, boolean newTaskFlag) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Grants the receiving camera app read access to the output Uri passed in EXTRA_OUTPUT.
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return applyFlags(captureIntent, newTaskFlag);
    }

    /**
     * @return {@link Intent}
     * @brief Get the intent for the specified component with package name and class name.
     */
    public static Intent getComponentIntent(String pkgName, String clazzName) {
        return getComponentIntent(pkgName, clazzName, null, false);
    }
    // Options are copied into the extras, and the explicit component then makes the intent go to
    // the named class directly, whatever ACTION_VIEW would otherwise resolve to.
    public static Intent getComponentIntent(String pkgName, String clazzName, Bundle options,
                                            boolean newTaskFlag) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (options != null) {
            intent.putExtras(options);
        }
        intent.setComponent(new ComponentName(pkgName, clazzName));
        return applyFlags(intent, newTaskFlag);
    }
    public static Intent getComponentIntent(String pkgName, String clazzName, boolean newTaskFlag) {
        return getComponentIntent(pkgName, clazzName, null, newTaskFlag);
    }
    /**
     * @return {@link Intent#getData()}
     * @brief Returns the data from intent.
     */
    public static final Uri getDataUri(Intent intent) {
        // Unlike getData, this reader catches no exceptions and handles only a null intent.
        return intent != null ? intent.getData() : null;
    }
    /**
     * @return {@link Intent#getDataString()}
     * @brief Returns the string representation of the data in this intent.
     */
    public static final String getDataString(Intent intent) {
        return intent != null ? intent.getDataString() : null;
    }
    /**
     * @return {@link Intent}
     * @brief Get the dial intent.
     */
    public static Intent getDialIntent(String phoneNumber) {
        return getDialIntent(phoneNumber, false);
    }
    public static Intent getDialIntent(String phoneNumber, boolean newTaskFlag) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        return applyFlags(intent, newTaskFlag);
    }
    // Blank paths map to null, which getInstallApkIntent turns into a null intent.
    private static File getFile(String filePath) {
        return isBlank(filePath) ? null : new File(filePath);
    }

    /**
     * @return {@link Intent}
     * @brief Get the APK install Intent.
     */
    public static Intent getInstallApkIntent(File file) {
        return getInstallApkIntent(file, false);
    }

    public static Intent getInstallApkIntent(File file, boolean newTaskFlag) {
        if (file == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            // setFlags replaces all flags, which is harmless here because none are set yet. It
            // must come before applyFlags, or FLAG_ACTIVITY_NEW_TASK would be wiped.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String authority = ApplicationHolder.getApp().getPackageName() + ".provider";
            uri = FileProvider.getUriForFile(ApplicationHolder.getApp(), authority, file);
        }
        // Data and type are set together because calling setData or setType alone clears the
        // other.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return applyFlags(intent, newTaskFlag);
    }

    public static Intent getInstallApkIntent(String filePath) {
        return getInstallApkIntent(getFile(filePath));
    }

    public static Intent getInstallApkIntent(String filePath, boolean newTaskFlag) {
        return getInstallApkIntent(getFile(filePath), newTaskFlag);
    }
    /**
     * @return {@link Intent#getIntExtra(String, int)}
     * @brief Get the int value associated with the intent.
     */
    public static final int getIntExtra(Intent intent, final String name, int defaultValue) {
        if (intent != null) {
            try {
                return intent.getIntExtra(name, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return defaultValue;
    }
    // Returns the default when the bundle is null or reading throws; Bundle.getInt also returns it
    // for an absent key.
    public static final int getInt(Bundle bundle, final String key, int defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getInt(key, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return defaultValue;
    }

    /**
     * @return {@link Intent}
     * @brief Get the intent for launching the specified package name.
     */
    public static Intent getLaunchIntent(String packageName) {
        return getLaunchIntent(packageName, false);
    }
    public static Intent getLaunchIntent(String packageName, boolean newTaskFlag) {
        PackageManager pm = ApplicationHolder.getApp().getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and that null is passed straight back.
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return null;
        }
        return applyFlags(launchIntent, newTaskFlag);
    }
    public static final long getLongExtra(Intent intent, final String name, long defaultValue) {
        if (intent != null) {
            try {
                return intent.getLongExtra(name, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return defaultValue;
    }

    // addFlags returns the same intent, so the reassignment keeps the same object.
    // FLAG_ACTIVITY_NEW_TASK is what starting an activity from a non-activity context requires.
    private static Intent applyFlags(Intent intent, boolean newTaskFlag) {
        if (newTaskFlag) {
            intent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static final Parcelable getParcelableExtra(Intent intent, final String name) {
        if (intent != null) {
            try {
                return intent.getParcelableExtra(name);
            } catch (RuntimeException e) {
            }
        }
        return null;
    }
    // The cast is unchecked and erased to Parcelable. A value of another Parcelable type therefore
    // passes here and only fails with ClassCastException where the caller assigns it, outside this
    // try.
    @SuppressWarnings("unchecked")
    public static final <T extends Parcelable> T getParcelable(Bundle bundle, final String key) {
        if (bundle != null) {
            try {
                return (T) bundle.getParcelable(key);
            } catch (RuntimeException e) {
            }
        }
        return null;
    }

    public static final Serializable getSerializableExtra(Intent intent, final String name) {
        if (intent != null) {
            try {
                return intent.getSerializableExtra(name);
            } catch (RuntimeException e) {
            }
        }
        return null;
    }

    public static Intent getAppDetailsIntent(String packageName) {
        return getAppDetailsIntent(packageName, false);
    }
    public static Intent getAppDetailsIntent(String packageName, boolean newTaskFlag) {
        // Opens the system settings page of the named package, using the same package-scheme Uri
        // as the uninstall builder.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        return applyFlags(intent, newTaskFlag);
    }
    public static final byte[] getByteArrayExtra(Intent intent, final String name) {
        if (intent != null) {
            try {
                return intent.getByteArrayExtra(name);
            } catch (RuntimeException e) {
            }
        }
        return null;
    }
}
