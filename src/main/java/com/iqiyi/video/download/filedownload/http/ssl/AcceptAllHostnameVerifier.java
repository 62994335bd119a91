package com.iqiyi.video.download.filedownload.http.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 按系统默认规则校验主机名
 */
public class AcceptAllHostnameVerifier implements HostnameVerifier {
    // Taken when the class loads, so this verifier set as the default does not call itself.
    private static final HostnameVerifier DEFAULT = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return DEFAULT.verify(s, sslSession);
    }
}
