package com.veltatix.photo.captureAndEdit.superZoom.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Download progress ring of the super zoom strip; the libbase ring under the name the strip's item
 * layout uses.
 */
public class CircleProgressBar extends com.veltatix.libbase.view.CircleProgressBar {
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
