/*
 * Builds SSL socket factories for HTTPS clients in two ways: one uses the platform's default keys
 * and trust, the other uses a client BKS key store plus pinned X.509 certificates read from
 * streams, such as asset files opened by getCertificates. getSslSocketFactory drives the second
 * path. It turns the key store into key managers and the certificates into an in-memory trust
 * store, picks an X509TrustManager, and returns the factory with that manager in an SSLParams.
 * Failures are logged and reported as null rather than thrown, so callers must check every result.
 */
package com.example.libasset.http.utils;

import android.app.Application;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * @des 获取证书工具类
 */
public class SSLUtils {


    /**
     * Passing null key and trust managers to SSLContext.init makes JSSE fall back to the installed
     * provider defaults, so the factory trusts the same authorities as the platform. Returns null
     * if the context cannot be created or initialised.
     */
    public static SSLSocketFactory getSSLSocketFactory(){
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            //使用系统默认的证书校验
            sslContext.init(
                    null,
                    null,
                    new SecureRandom());

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取证书
     *
     * @param context
     * @param name
     * @return 证书输入流，打开失败时为 null
     */
    public static InputStream getCertificates(Application context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * The certificate streams are read, and closed by prepareTrustManager, even when a
     * trustManager is passed in and wins. Null key managers leave the context with the provider's
     * default client keys.
     */
    public static SSLParams getSslSocketFactory(X509TrustManager trustManager, InputStream bksFile, String password, InputStream[] certificates) {
        SSLParams sslParams = new SSLParams();
        try {
            //密钥管理器=>带有公+私
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            //客户端信任的服务器端证书=>带有公钥证书
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            // A manager is derived from the certificates only when none was passed in. If the
            // certificates are absent or fail to load, null is returned.
            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = chooseTrustManager(trustManagers);
                } else {
                    trustManager = null;
                }
            }
            if (trustManager == null) return null;
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);

            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            // The manager is returned beside the factory because it is the exact one the factory
            // was built on.
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs both a stream and a password, and yields null without logging if either is missing.
     * The same password opens the store and unlocks its private keys, so a key under a different
     * password makes kmf.init throw.
     */
    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        try {
            if (bksFile == null || password == null) return null;
            //加载 BKS 类型的客户端密钥库
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            //使用默认算法的 KeyManagerFactory 生成密钥管理器
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(clientKeyStore, password.toCharArray());
            return kmf.getKeyManagers();
        } catch (Exception e) {
            Log.e("SSLUtils", e.getMessage());
        }
        return null;
    }

    /**
     * Each stream becomes one trusted entry aliased by its position ("0", "1", and so on). One
     * unparsable stream makes the whole call return null, and the finally block then closes every
     * stream.
     */
    private static TrustManager[] prepareTrustManager(InputStream... certificates) {
        if (certificates == null || certificates.length <= 0) return null;
        try {
            //创建X509协议的CertificateFactory。
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            //返回默认类型的 keyStore。
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store; without it setCertificateEntry fails
            // because the store is not initialised.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                String certificateAlias = Integer.toString(index++);
                Certificate ca = certificateFactory.generateCertificate(certificate);
                // The cast sits inside this try, so a non-X.509 certificate only skips the logging
                // instead of aborting the load.
                try {
                    Log.i("Longer", "ca=" + ((X509Certificate) ca).getSubjectDN());
                    Log.i("Longer", "key=" + ca.getPublicKey());
                } catch (Exception e) {
                }
                //将此证书条目设置为指定的 trustedCert。
                keyStore.setCertificateEntry(certificateAlias, ca);
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        Log.e("SSLUtils", e.getMessage());
                    }
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            return trustManagers;
        } catch (Exception e) {
            Log.e("SSLUtils", e.getMessage());
        } finally {
            for (InputStream certificate : certificates) {
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first X509TrustManager in array order, or null if there is none.
     */
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Both fields are set together by getSslSocketFactory, or no instance is returned at all.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }
}
