package org.velreren.net.toolbox;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust managers and socket factories for the app's own certificates. A failure gives null, and
 * the caller then keeps the platform defaults.
 */
public class SslUtils {

    /** Trusts exactly the given certificates (PEM or DER streams; they are closed). */
    public static X509TrustManager createTrustManager(InputStream... certificates) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            int index = 0;
            for (InputStream in : certificates) {
                try {
                    for (Certificate certificate : factory.generateCertificates(in)) {
                        keyStore.setCertificateEntry("cert" + index++, certificate);
                    }
                } finally {
                    in.close();
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The certificates held in the app's raw resources. */
    public static X509TrustManager createTrustManager(Context context, int[] rawIds) {
        return createTrustManager(openRaw(context, rawIds));
    }

    public static SSLSocketFactory createSslSocketFactory(Context context, int[] rawIds) {
        return createSslSocketFactory(createTrustManager(context, rawIds));
    }

    public static SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager) {
        return createSslSocketFactory(trustManager, null, null);
    }

    /** With a BKS key store the client also presents its key. */
    public static SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager, InputStream bksStream, String bksPassword) {
        if (trustManager == null) {
            return null;
        }
        try {
            KeyManagerFactory kmf = null;
            if (bksStream != null && bksPassword != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                clientStore.load(bksStream, bksPassword.toCharArray());
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientStore, bksPassword.toCharArray());
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf == null ? null : kmf.getKeyManagers(), new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static InputStream[] openRaw(Context context, int[] rawIds) {
        List<InputStream> streams = new ArrayList<>();
        for (int id : rawIds) {
            streams.add(context.getResources().openRawResource(id));
        }
        return streams.toArray(new InputStream[0]);
    }
}
