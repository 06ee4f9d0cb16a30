/*
 * Builds a TLS socket factory whose only trust manager is a new CloudTrustManager, so server
 * checks follow the platform's default trust store; each call creates a fresh SSLContext.
 */
package com.huawei.hms.videoeditor.ui.p;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** The SSL socket factory of the AI cloud client: TLS over the platform's trusted roots (CloudTrustManager). */
public class CloudSslFactory {
    public static SSLSocketFactory create(Context context) throws IOException, NoSuchAlgorithmException,
        CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers and a null random source let the installed security providers supply
        // their defaults, so no client certificate is configured here.
        sslContext.init(null, new TrustManager[] {new CloudTrustManager(context)}, null);
        return sslContext.getSocketFactory();
    }
}
