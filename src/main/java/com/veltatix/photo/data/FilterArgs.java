package com.veltatix.photo.data;

/**
 * A filter of a makeup look: a builtin filter name (isBuiltIn 1) or a package uuid, with its
 * intensity as text.
 */
public class FilterArgs {
    private String uuid;
    private int isBuiltIn;
    private String value;
    private boolean canReplace;

    public String getUuid() {
        return uuid;
    }

    public int getIsBuiltIn() {
        return isBuiltIn;
    }

    public String getValue() {
        return value;
    }

    public boolean isCanReplace() {
        return canReplace;
    }
}
