// Stand-in for the Meicam AI SDK's online licence-expiry checker, written from NvsAIContext's
// calls only. There is no licence server: every check is answered with a refusal and no network
// call is made.
package com.meicam.ai.sdk;

import android.content.Context;

public class NvsCheckExpirationOnline {

    private static NvsCheckExpirationOnline sInstance;

    private final Context mContext;

    private NvsCheckExpirationOnline(Context context) {
        mContext = context;
    }

    public static NvsCheckExpirationOnline init(Context context) {
        if (sInstance == null) {
            sInstance = new NvsCheckExpirationOnline(context.getApplicationContext());
        }
        return sInstance;
    }

    public static NvsCheckExpirationOnline instance() {
        return sInstance;
    }

    /** The answer is always "expired"; NvsAIContext.init reads this flag on its next run. */
    public void startCheck(String licenseServerHost) {
        NvsSystemVariableManager.setSystemVariableInt(mContext, "isExpired", 1);
    }

    public void release() {
        sInstance = null;
    }
}
