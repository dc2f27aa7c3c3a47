package com.veltatix.photo.data;

import android.content.Context;

/**
 * Common part of the entries a beauty or makeup list shows: a name and an image (a path or URL).
 */
public class BeautyData {
    private String name;
    private Object imageResource;

    public Object getImageResource() {
        return imageResource;
    }

    public String getName(Context context) {
        return name;
    }
}
