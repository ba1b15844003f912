/*
 * Stand-in for okhttputils: SSL parameters for OkHttpClient.Builder.sslSocketFactory. With no certificates
 * given, the platform's default trust store decides (nothing is trusted blindly).
 */
package com.zhy.http.okhttp.https;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            KeyStore trustStore = null;
            if (certificates != null && certificates.length > 0) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null);
                int i = 0;
                for (InputStream in : certificates) {
                    Certificate cert = cf.generateCertificate(in);
                    trustStore.setCertificateEntry("cert" + (i++), cert);
                    in.close();
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // When certificates are given, this stub trusts only those certificates, because the
            // custom store replaces the default one; the library's trust manager tries the
            // platform's default trust first and falls back to the given certificates.
            tmf.init(trustStore);
            X509TrustManager tm = null;
            for (TrustManager t : tmf.getTrustManagers()) {
                if (t instanceof X509TrustManager) tm = (X509TrustManager) t;
            }
            KeyManager[] keyManagers = null;
            if (bksFile != null && password != null) {
                KeyStore ks = KeyStore.getInstance("BKS");
                ks.load(bksFile, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(keyManagers, new TrustManager[]{tm}, null);
            SSLParams p = new SSLParams();
            p.sSLSocketFactory = ctx.getSocketFactory();
            p.trustManager = tm;
            return p;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
