// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

/** Common base of the stand-in's effects: a parameter store (values are kept and read back, nothing is drawn). */
public class NvsFx {
    private final Map<String, Object> mParams = new HashMap<>();
    private final Map<String, Object> mAttachments = new HashMap<>();
    private float mFilterIntensity = 1f;

    public void setFloatVal(String key, double value) {
        mParams.put(key, value);
    }

    public double getFloatVal(String key) {
        Object v = mParams.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public void setIntVal(String key, int value) {
        mParams.put(key, value);
    }

    public void setBooleanVal(String key, boolean value) {
        mParams.put(key, value);
    }

    public void setStringVal(String key, String value) {
        mParams.put(key, value);
    }

    public void setColorVal(String key, NvsColor color) {
        mParams.put(key, color == null ? null : new NvsColor(color.r, color.g, color.b, color.a));
    }

    public void setFilterIntensity(float intensity) {
        mFilterIntensity = intensity;
    }

    public void setAttachment(String key, Object value) {
        mAttachments.put(key, value);
    }

    public Object getAttachment(String key) {
        return mAttachments.get(key);
    }
}
