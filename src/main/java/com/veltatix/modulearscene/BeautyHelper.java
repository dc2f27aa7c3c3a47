package com.veltatix.modulearscene;

import android.text.TextUtils;

import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.utils.MSUtils;
import com.veltatix.modulearscene.bean.CompoundFxInfo;
import com.veltatix.modulearscene.bean.FxParams;
import com.veltatix.modulearscene.inter.IFxInfo;

/**
 * Drives the camera's beauty through the builtin "AR Scene" capture fx: switches its stages and
 * writes the values of beauty and shape entries into it.
 */
public class BeautyHelper {
    private static final String AR_SCENE = "AR Scene";

    private final NvsStreamingContext mStreamingContext;
    private NvsCaptureVideoFx mArSceneFx;

    public BeautyHelper(NvsStreamingContext streamingContext) {
        mStreamingContext = streamingContext;
    }

    /**
     * Takes the AR Scene fx already on the camera, or appends one, and switches its beauty, shape
     * and face mesh stages as asked.
     */
    public NvsCaptureVideoFx buildCaptureBeautyFx(boolean beauty, boolean shape, boolean faceMesh) {
        mArSceneFx = null;
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (fx != null && AR_SCENE.equals(fx.getBuiltinCaptureVideoFxName())) {
                mArSceneFx = fx;
                break;
            }
        }
        if (mArSceneFx == null) {
            mArSceneFx = mStreamingContext.appendBuiltinCaptureVideoFx(AR_SCENE);
        }
        enableCaptureBeauty(beauty);
        enableCaptureShape(shape);
        enableCaptureShapeNew(faceMesh);
        return mArSceneFx;
    }

    public void enableCaptureBeauty(boolean enable) {
        setBooleanVal("Beauty Effect", enable);
    }

    public void enableCaptureAdvancedBeauty(boolean enable) {
        setBooleanVal("Advanced Beauty Enable", enable);
    }

    public void enableCaptureShape(boolean enable) {
        setBooleanVal("Beauty Shape", enable);
    }

    public void enableCaptureShapeNew(boolean enable) {
        setBooleanVal("Face Mesh Internal Enabled", enable);
    }

    /**
     * Installs the entry's package if it has one, writes a compound entry's parameters, then its
     * strength under its fx name. An entry with a package but no fx name is a packaged capture fx
     * of its own, and its strength becomes that fx's intensity.
     */
    public void applyCaptureBeautyFx(IFxInfo fxInfo) {
        if (fxInfo == null) {
            return;
        }
        String packagePath = fxInfo.getAssetPackagePath();
        if (!TextUtils.isEmpty(packagePath)) {
            MSUtils.installAssetPackage(packagePath, "", getPackageType(packagePath));
        }
        if (mArSceneFx != null && fxInfo instanceof CompoundFxInfo) {
            for (FxParams params : ((CompoundFxInfo) fxInfo).getParams()) {
                setParam(params);
            }
        }
        if (!TextUtils.isEmpty(fxInfo.getFxName())) {
            if (mArSceneFx != null) {
                mArSceneFx.setFloatVal(fxInfo.getFxName(), fxInfo.getStrength());
            }
        } else if (!TextUtils.isEmpty(fxInfo.getPackageId())) {
            NvsCaptureVideoFx packageFx = obtainPackageFx(fxInfo.getPackageId());
            if (packageFx != null) {
                packageFx.setFilterIntensity((float) fxInfo.getStrength());
            }
        }
    }

    private NvsCaptureVideoFx obtainPackageFx(String packageId) {
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (fx != null && packageId.equals(fx.getCaptureVideoFxPackageId())) {
                return fx;
            }
        }
        return mStreamingContext.appendPackagedCaptureVideoFx(packageId);
    }

    private void setParam(FxParams params) {
        Object value = params.value;
        if (value instanceof Boolean) {
            mArSceneFx.setBooleanVal(params.key, (Boolean) value);
        } else if (value instanceof Integer) {
            mArSceneFx.setIntVal(params.key, (Integer) value);
        } else if (value instanceof Number) {
            mArSceneFx.setFloatVal(params.key, ((Number) value).doubleValue());
        } else if (value instanceof String) {
            mArSceneFx.setStringVal(params.key, (String) value);
        }
    }

    private void setBooleanVal(String key, boolean value) {
        if (mArSceneFx != null) {
            mArSceneFx.setBooleanVal(key, value);
        }
    }

    /**
     * Engine package type from the file suffix: face mesh 20, warp 21, makeup 19, video fx 0.
     */
    private static int getPackageType(String packagePath) {
        if (packagePath.endsWith(".facemesh")) {
            return 20;
        } else if (packagePath.endsWith(".warp")) {
            return 21;
        } else if (packagePath.endsWith(".makeup")) {
            return 19;
        }
        return 0;
    }
}
