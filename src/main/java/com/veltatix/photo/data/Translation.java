package com.veltatix.photo.data;

/**
 * A name in the original language (Chinese) and its translation.
 */
public class Translation {
    private String originalText;
    private String targetText;

    public String getOriginalText() {
        return originalText;
    }

    public String getTargetText() {
        return targetText;
    }
}
