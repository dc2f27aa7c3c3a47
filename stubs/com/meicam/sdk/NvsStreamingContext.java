// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import android.content.Context;

public class NvsStreamingContext {
    private static NvsStreamingContext sInstance;

    private final Context mContext;

    private NvsStreamingContext(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The licence path is kept as given; nothing is validated or granted. */
    public static synchronized NvsStreamingContext init(Context context, String licensePath, int flags) {
        if (sInstance == null) {
            sInstance = new NvsStreamingContext(context);
        }
        return sInstance;
    }

    public static synchronized NvsStreamingContext getInstance() {
        return sInstance;
    }

    public SdkVersion getSdkVersion() {
        SdkVersion v = new SdkVersion();
        v.majorVersion = 2;
        v.minorVersion = 15;
        v.revisionNumber = 3;
        return v;
    }

    public static class SdkVersion {
        public int majorVersion;
        public int minorVersion;
        public int revisionNumber;
    }
}
