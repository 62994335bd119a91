/*
 * Checks downloaded plugin files in two ways: by size and MD5 against expected values, and by
 * comparing the APK's signing certificates with those of the running host app. isSignatureMatching
 * reads the host's signatures from its installed package and the file's from the archive through
 * PackageManager, then requires compareSignatures to report SIGNATURE_MATCH, so a missing
 * signature on either side fails. The MD5 checks compare case-insensitively and treat an empty
 * expected hash as a failure.
 */
package org.velreren.video.module.plugin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.security.Md5Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;

public class PluginSignatureVerifier {

    /**
     * Returns PackageManager result codes: null arrays map to the NOT_SIGNED codes, arrays of
     * different lengths never match, and otherwise order is ignored.
     */
    private static int compareSignatures(Signature[] sigs1, Signature[] sigs2) {

        if (sigs1 == null) {
            return (sigs2 == null) ? PackageManager.SIGNATURE_NEITHER_SIGNED : PackageManager.SIGNATURE_FIRST_NOT_SIGNED;
        }
        if (sigs2 == null) {
            return PackageManager.SIGNATURE_SECOND_NOT_SIGNED;
        }

        int size1 = sigs1.length;
        int size2 = sigs2.length;
        if (size1 != size2) {
            return PackageManager.SIGNATURE_NO_MATCH;
        }
        // Since both signature sets are of size 1, we can compare without HashSets.
        if (size1 == 1) {
            return sigs1[0].equals(sigs2[0]) ? PackageManager.SIGNATURE_MATCH : PackageManager.SIGNATURE_NO_MATCH;
        }
        // Set comparison ignores order and duplicates, so [A,B] and [B,A] match, while [A,A]
        // against [A,B] does not because the sets differ.
        HashSet<Signature> set1 = new HashSet<>();
        for (Signature sig : sigs1) {
            set1.add(sig);
        }
        HashSet<Signature> set2 = new HashSet<>();
        for (Signature sig : sigs2) {
            set2.add(sig);
        }

        // Make sure the certificate sets are equal.
        if (set1.equals(set2)) {
            return PackageManager.SIGNATURE_MATCH;
        }

        return PackageManager.SIGNATURE_NO_MATCH;
    }

    private static final String getPublicKeyString(final byte[] data) {
        InputStream inCertBytes = new ByteArrayInputStream(data);
        try {
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(inCertBytes);
            PublicKey certPublicKey = cert.getPublicKey();
            return certPublicKey.toString();
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Signature[] getArchiveSignatures(Context context, String apk) {

        PackageManager pm = context.getPackageManager();

        if (pm != null) {

            int flags;

            // On Android P and later, GET_SIGNING_CERTIFICATES is requested alongside
            // GET_SIGNATURES, but only the signatures field is read below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                flags = PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES;

            } else {

                flags = PackageManager.GET_SIGNATURES;

            }

            // Parses the APK at that path without installing it; a file that can't be parsed gives
            // null, and this method then returns null.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apk, flags);

            if (packageInfo != null) {
                return packageInfo.signatures;
            }
        }
        return null;
    }

    private static Signature[] getInstalledSignatures(Context context, String pkName) {
        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            int flags;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                flags = PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES;

            } else {

                flags = PackageManager.GET_SIGNATURES;

            }

            // A missing package throws NameNotFoundException, which is logged and turned into a
            // null result.
            packageInfo = pm.getPackageInfo(pkName,
                    flags);

            if (packageInfo != null) {
                return packageInfo.signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isPluginFileValid(String filePath, long size, String fileMd5) {
        File file = new File(filePath);
        // The checks short-circuit in order, so the MD5 is computed only when the file exists and
        // its length equals size.
        return file.exists() && file.length() == size && checkFileMd5(file, fileMd5);
    }

    private static boolean checkFileMd5(File file, String fileMd5) {
        String md5 = Md5Utils.getFileMd5(file);
        // An empty expected hash always fails, and upper- or lower-case hex both match.
        return !TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(md5);
    }

    public static boolean isFileMd5Matching(String filePath, String fileMd5) {
        File file = new File(filePath);
        return file.exists() && checkFileMd5(file, fileMd5);
    }

    public static boolean isSignatureMatching(Context context, String filePath) {

        Signature[] hostSignatures = PluginSignatureVerifier.getInstalledSignatures(context, context.getPackageName());
        Signature[] fileSignatures = PluginSignatureVerifier.getArchiveSignatures(context, filePath);
        int sigMatch = PluginSignatureVerifier.compareSignatures(hostSignatures, fileSignatures);
        // Any result other than SIGNATURE_MATCH fails, including SIGNATURE_NEITHER_SIGNED when
        // both sides lack signatures.
        if (sigMatch != PackageManager.SIGNATURE_MATCH) {
            return false;
        }
        return true;
    }
}
