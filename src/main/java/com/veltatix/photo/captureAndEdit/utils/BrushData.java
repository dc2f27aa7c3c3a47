/*
 * Serializable brush settings with public fields; a new instance draws an unanimated stroke of
 * width 0.05 with analog amplitude 0.5.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class BrushData implements Serializable {
    public int color;
    public Drawable drawable;
    public String brush_path;
    public String color_path;
    public int fill_mode;
    public boolean stroke_animated = false;
    public float stroke_width = 0.05f;
    public float stroke_analog_amplitude = 0.5f;
}
