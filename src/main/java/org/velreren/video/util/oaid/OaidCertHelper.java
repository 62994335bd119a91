/*
 * Builds the query URL for a certificate request and supplies the PEM certificate text and its MD5
 * hash to the identifier SDK code. loadCert is the single loader. It prefers the Base64 copy kept
 * in IqidStorage; otherwise it reads <package>.cert.pem from assets and stores that file's Base64
 * form. In either case it records the MD5 of the PEM text in the static cachedCertMd5. getCertMd5
 * calls loadCert only while that hash is empty, and buildCertUrl embeds the hash as the crc
 * parameter. describeCert separately parses a PEM string and reports its subject, validity dates
 * and current validity state.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.crypto.Md5Utils;
import app.device.AppInfo;
import app.device.Base64Util;
import app.device.DeviceUtil2;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.v2.common.CommonParams;
import org.velreren.video.v2.common.IqidStorage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

public class OaidCertHelper {

    private static final String KV_SEPARATOR = "=";
    private static final String PARAM_SEPARATOR = "&";
    private static final String CERT_URL_IFACE = "https://iface2.example/control/3.0/init/certificate?";
    private static final String CERT_URL_MPAAS = "https://mpaas.example/control/3.0/init/certificate?";
    /** 证书文件后缀 **/
    private static final String CERT_FILE_SUFFIX = ".cert.pem";

    /**
     * MD5 hex of the last loaded certificate text, shared by all callers. It stays null until
     * loadCert finds a non-empty certificate, so getCertMd5 retries loading on every call until
     * then.
     */
    private static String cachedCertMd5 = null;


    /**
     * Returns an empty string for a null context. Otherwise it picks the base URL by whether the
     * running package is the main app and appends the parameters in a fixed order. This call may
     * read assets and write storage, through getCertMd5.
     */
    public static String buildCertUrl(Context c) {
        if (c == null) {
            return "";
        }
        // Both base URLs end with '?', so the first parameter is appended without a leading
        // separator.
        StringBuilder buffer = new StringBuilder( AppInfo.isMainAppPackage(c) ? CERT_URL_IFACE : CERT_URL_MPAAS);
        // app_v
        buffer.append("app_v").append(KV_SEPARATOR).append(AppInfo.getVersionName(c));
        // dev_os
        buffer.append(PARAM_SEPARATOR)
                .append("dev_os").append(KV_SEPARATOR).append(Build.VERSION.RELEASE);
        // model
        buffer.append(PARAM_SEPARATOR)
                .append("dev_ua").append(KV_SEPARATOR).append(Uri.encode(DeviceUtil2.getDeviceModel()));
        // app_k
        buffer.append(PARAM_SEPARATOR)
                .append("app_k").append(KV_SEPARATOR).append(CommonParams.getChannelKey());
        // sdk_v
        buffer.append(PARAM_SEPARATOR)
                .append("sdk_v").append(KV_SEPARATOR).append("3.5.0");
        // pkg
        buffer.append(PARAM_SEPARATOR)
                .append("pkg").append(KV_SEPARATOR).append(c.getPackageName());
        // crc
        buffer.append(PARAM_SEPARATOR)
                .append("crc").append(KV_SEPARATOR).append(getCertMd5(c));

        // qyid
        buffer.append(PARAM_SEPARATOR)
                .append("qyid").append(KV_SEPARATOR).append(CommonParams.getQiyiId(c));

        return buffer.toString();
    }

    /**
     * Parses certStr as X.509 from its bytes in the platform default charset. A parse failure
     * returns the marker "[Cert Format Error]" instead of throwing. A null certStr throws
     * NullPointerException before the try block.
     */
    public static String describeCert(String certStr) {
        ByteArrayInputStream inStream = new ByteArrayInputStream(certStr.getBytes());
        X509Certificate cert;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) certificateFactory.generateCertificate(inStream);
        } catch (CertificateException e) {
            return "[Cert Format Error]";
        }

        // Dates are formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder info = new StringBuilder()
                .append("Cert: ").append("\n")
                .append("SubjectName: ").append(cert.getSubjectX500Principal().getName()).append("\n")
                .append("Not Before: ").append(sdf.format(cert.getNotBefore())).append("\n")
                .append("Not After: ").append(sdf.format(cert.getNotAfter()));

        // checkValidity compares the dates with the current time. Each outcome appends exactly one
        // status tag as the last line: [Expired], [NotYetValid] or [Valid].
        try {
            cert.checkValidity();
        } catch (CertificateExpiredException e) {
            info.append("\n").append("[Expired]");
            return info.toString();
        } catch (CertificateNotYetValidException e) {
            info.append("\n").append("[NotYetValid]");
            return info.toString();
        }
        info.append("\n").append("[Valid]");
        return info.toString();
    }

    /**
     * Returns the cached hash when present, otherwise tries loading again. Returns null if neither
     * storage nor assets yield a certificate.
     */
    public static String getCertMd5(Context context) {
        if (!TextUtils.isEmpty(cachedCertMd5)) {
            return cachedCertMd5;
        }
        loadCert(context);
        return cachedCertMd5;
    }

    /**
     * Returns the PEM text, or an empty string when neither storage nor assets provide one.
     */
    public static String loadCert(Context context) {
        String certContent = "";
        // 1. 先尝试从本地缓存加载
        String savedCert = IqidStorage.getCertContent(context);
        // Assets are read only when storage holds nothing, so a stored certificate wins over the
        // asset file.
        if (TextUtils.isEmpty(savedCert)) {
            // 2. 然后再尝试从 assets 目录中读取证书
            certContent = readCertFromAssets(context);
            if (!TextUtils.isEmpty(certContent)) {
                // 以 Base64 编码后缓存证书内容
                savedCert = Base64Util.encodeBase64(certContent);
                if (!TextUtils.isEmpty(savedCert)) {
                    IqidStorage.putCertContent(context, savedCert);
                }
            }
        }

        // certContent is still empty here when it came from storage or the asset read failed. In
        // the first case the stored Base64 is decoded back to PEM.
        if (TextUtils.isEmpty(certContent) && !TextUtils.isEmpty(savedCert)) {
            certContent = Base64Util.decodeBase64(savedCert);
        }

        if (!TextUtils.isEmpty(certContent)) {
            // The hash is always taken over the decoded PEM text, so it is the same whichever
            // source supplied it.
            cachedCertMd5 = Md5Utils.md5Hex(certContent);
        }

        return certContent;
    }

    /** 读取 assets 目录下的证书文件 */
    public static String readCertFromAssets(Context context) {
        try {
            // The file name is the package name plus .cert.pem; for a package a.b this opens
            // assets/a.b.cert.pem.
            String filename = context.getPackageName() + CERT_FILE_SUFFIX;
            InputStream in = context.getAssets().open(filename);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder certBuffer = new StringBuilder();
            String line = null;
            // readLine strips line terminators and each line gets '\n' back, so the result always
            // ends with a newline and CRLF input becomes LF.
            while ((line = bufferedReader.readLine()) != null) {
                certBuffer.append(line).append('\n');
            }
            return certBuffer.toString();
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
        }
        return "";
    }
}
