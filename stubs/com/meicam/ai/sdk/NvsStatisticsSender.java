// Stand-in for the Meicam AI SDK's usage-statistics sender, written from NvsAIContext's calls
// only. It sends nothing.
package com.meicam.ai.sdk;

public class NvsStatisticsSender {

    private static NvsStatisticsSender sInstance;

    public static NvsStatisticsSender getInstance() {
        if (sInstance == null) {
            sInstance = new NvsStatisticsSender();
        }
        return sInstance;
    }

    public void release() {
        sInstance = null;
    }
}
