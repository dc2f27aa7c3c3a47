package com.veltatix.modulearscene.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry that, besides its own strength, sets further AR Scene parameters when applied.
 */
public class CompoundFxInfo extends BaseFxInfo {
    private final List<FxParams> mParams = new ArrayList<>();

    public static CompoundFxInfo create() {
        return new CompoundFxInfo();
    }

    public CompoundFxInfo addParam(FxParams params) {
        mParams.add(params);
        return this;
    }

    public List<FxParams> getParams() {
        return mParams;
    }

    /**
     * The parameter with that key, or null.
     */
    public FxParams findParam(String key) {
        for (FxParams params : mParams) {
            if (params.key.equals(key)) {
                return params;
            }
        }
        return null;
    }

    /**
     * Also puts every parameter that has a default back to it.
     */
    @Override
    public CompoundFxInfo resetFx() {
        super.resetFx();
        for (FxParams params : mParams) {
            if (params.defaultValue != null) {
                params.value = params.defaultValue;
            }
        }
        return this;
    }
}
