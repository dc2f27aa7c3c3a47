package com.veltatix.modulearscene.bean;

/**
 * One AR Scene parameter: its key and a Boolean, Integer, Float, Double or String value, with an
 * optional default that resetFx restores.
 */
public class FxParams {
    public String key;
    public Object value;
    public Object defaultValue;

    public FxParams(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public FxParams setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public String getStringValue() {
        return value == null ? null : String.valueOf(value);
    }

    public double getDoubleValue() {
        return toDouble(value);
    }

    public double getDefaultDoubleValue() {
        return toDouble(defaultValue);
    }

    private static double toDouble(Object object) {
        return object instanceof Number ? ((Number) object).doubleValue() : 0;
    }
}
