package com.veltatix.photo.captureAndEdit.utils;

/**
 * A brush entry of the colour list: the brush settings of BrushData, of which the colour is shown.
 */
public class BrushColor extends BrushData {

    public BrushColor cloneBrushColor() {
        return copy(this, new BrushColor());
    }

    /**
     * Copies every brush setting of from into to, and returns to.
     */
    static <T extends BrushData> T copy(BrushData from, T to) {
        to.color = from.color;
        to.drawable = from.drawable;
        to.brush_path = from.brush_path;
        to.color_path = from.color_path;
        to.fill_mode = from.fill_mode;
        to.stroke_animated = from.stroke_animated;
        to.stroke_width = from.stroke_width;
        to.stroke_analog_amplitude = from.stroke_analog_amplitude;
        return to;
    }
}
