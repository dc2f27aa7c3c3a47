package com.veltatix.photo.captureAndEdit.selectmedia.interfaces;

import com.veltatix.libbase.view.TitleBar;

/**
 * Clicks on CustomTitleBar: back image, centre text and right text. The same contract as the
 * libbase title bar, whose view CustomTitleBar reuses.
 */
public interface OnTitleBarClickListener extends TitleBar.OnTitleBarClickListener {
}
