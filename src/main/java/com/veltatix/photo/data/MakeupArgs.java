package com.veltatix.photo.data;

/**
 * One makeup part of a look: its category (type), the package uuid set on the parameter
 * className, and its intensity.
 */
public class MakeupArgs {
    private String type;
    private String uuid;
    private float value;
    private String className;

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public float getValue() {
        return value;
    }

    public String getClassName() {
        return className;
    }

    /**
     * A colour offered for a makeup part, as colour text.
     */
    public static class RecommendColor {
        private String makeupColor;

        public String getMakeupColor() {
            return makeupColor;
        }
    }
}
