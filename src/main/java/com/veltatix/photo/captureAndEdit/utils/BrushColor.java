package com.veltatix.photo.captureAndEdit.utils;

/**
 * A brush entry of the colour list: the brush settings of BrushData, of which the colour is shown.
 */
public class BrushColor extends BrushData {

    public BrushColor cloneBrushColor() {
        BrushColor brush = new BrushColor();
        brush.color = color;
        brush.drawable = drawable;
        brush.brush_path = brush_path;
        brush.color_path = color_path;
        brush.fill_mode = fill_mode;
        brush.stroke_animated = stroke_animated;
        brush.stroke_width = stroke_width;
        brush.stroke_analog_amplitude = stroke_analog_amplitude;
        return brush;
    }
}
