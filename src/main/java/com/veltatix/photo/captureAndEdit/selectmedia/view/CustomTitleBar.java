package com.veltatix.photo.captureAndEdit.selectmedia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veltatix.libbase.view.TitleBar;

/**
 * Title bar of the media screens (back, centre text, right text); the libbase title bar under the
 * name these screens' layouts use.
 */
public class CustomTitleBar extends TitleBar {
    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
