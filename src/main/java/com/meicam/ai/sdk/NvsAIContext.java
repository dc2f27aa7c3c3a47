/*
 * Sets up the process-wide SDK context. init loads the native library, gives it the app's
 * AssetManager, and has native code verify the license file. If the result asks for it, init
 * starts an online expiration check and then stores the singleton. getInstance and
 * functionalityAuthorised read this state, and close releases the online checker and statistics
 * sender and detaches the asset manager. init must run first, because the native library is loaded
 * only inside it.
 */
package com.meicam.ai.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

public class NvsAIContext
{
    private static final String TAG = "Meicam";
    /**
     * Set only after every step of init succeeds, so it stays null when init throws.
     */
    private static NvsAIContext m_instance = null;
    /**
     * Limits license verification to once per process, even when a later step of an earlier init
     * threw.
     */
    private static boolean m_initializedOnce = false;
    private static AssetManager m_assetManager = null;

    public static NvsAIContext init(Context context, String sdkLicenseFilePath, int flags)
    {
        // Return the existing instance if this method has already been invoked
        if (m_instance != null)
            return m_instance;

        try
        {
            m_assetManager = context.getAssets();
            // Loading the library must come before the first native call on the next line.
            System.loadLibrary("NvsAISdk");
            nativeSetAssetManager(m_assetManager);

            // Check if the app is expired
            boolean expired = (NvsSystemVariableManager.getSystemVariableInt(context, "isExpired") == 1);

            // Verify the SDK license file
            VerifyLicenseResult verifySdkLicenseFileResult = new VerifyLicenseResult();
            // If an earlier init verified the license and then failed, this block is skipped. The
            // default result keeps needCheckExpiration false, so no online check starts.
            if(!m_initializedOnce) {
                verifySdkLicenseFileResult = nativeVerifySdkLicenseFile(context, sdkLicenseFilePath, expired);
                m_initializedOnce = true;
            }

            // Check expiration online if needed
            if (verifySdkLicenseFileResult.needCheckExpiration) {
                NvsCheckExpirationOnline checkExpirationOnline = NvsCheckExpirationOnline.init(context);
                // NvsCheckExpirationOnline.init can return null, and then no online check runs.
                if (checkExpirationOnline != null) {
                    checkExpirationOnline.startCheck(verifySdkLicenseFileResult.licenseServerHost);
                }
            }
            m_instance = new NvsAIContext(context, true);
        } catch (Exception e) {
            // Any exception is logged and turned into a null return. m_instance stays null, so a
            // later init call runs the setup again.
            Log.e(TAG, "" + e.getMessage());
            e.printStackTrace();
            return null;
        }

        return m_instance;
    }

    public static void close()
    {
        if (m_instance == null)
            return;

        // Release order is the online checker, then the statistics sender, then clearing the
        // native asset manager.
        NvsCheckExpirationOnline checkExpirationOnline = NvsCheckExpirationOnline.instance();
        if (checkExpirationOnline != null) {
            checkExpirationOnline.release();
        }

        NvsStatisticsSender statisticsSender = NvsStatisticsSender.getInstance();
        if (statisticsSender != null) {
            statisticsSender.release();
        }
        nativeSetAssetManager(null);
    }

    public static NvsAIContext getInstance()
    {
        return m_instance;
    }

    private NvsAIContext(Context context, boolean fShowStreamPicOnScreen)
    {
    }

    public static boolean functionalityAuthorised(String sdkFunctionName)
    {
        return nativeFunctionalityAuthorised(sdkFunctionName);
    }


    private static native void nativeSetAssetManager(AssetManager assetManager);
    private static native boolean nativeIsNeedCheckExpiration();
    private static native boolean nativeFunctionalityAuthorised(String sdkFunctionName);


    /**
     * Filled in by nativeVerifySdkLicenseFile. licenseServerHost is used only when
     * needCheckExpiration is true.
     */
    public static class VerifyLicenseResult {
        public boolean success;
        public boolean needCheckExpiration;
        public String  licenseServerHost;
    }

    private static native VerifyLicenseResult nativeVerifySdkLicenseFile(Context context,String licenseFilePath, boolean expired);
}
