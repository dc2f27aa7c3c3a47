package com.veltatix.photo.captureAndEdit.utils;

/**
 * A brush entry of the style list: the brush settings of BrushData, of which the drawable is shown.
 */
public class BrushStyle extends BrushData {

    public BrushStyle cloneBrushStyle() {
        return BrushColor.copy(this, new BrushStyle());
    }
}
