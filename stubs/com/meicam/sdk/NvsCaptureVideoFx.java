// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

/** A capture fx: builtin (name set, package id empty) or packaged (package id set, name empty). */
public class NvsCaptureVideoFx extends NvsFx {
    private final String mBuiltinName;
    private final String mPackageId;

    NvsCaptureVideoFx(String builtinName, String packageId) {
        mBuiltinName = builtinName == null ? "" : builtinName;
        mPackageId = packageId == null ? "" : packageId;
    }

    public String getBuiltinCaptureVideoFxName() {
        return mBuiltinName;
    }

    public String getCaptureVideoFxPackageId() {
        return mPackageId;
    }
}
