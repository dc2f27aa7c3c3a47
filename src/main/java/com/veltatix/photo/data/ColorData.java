package com.veltatix.photo.data;

/**
 * The colour chosen for a makeup part; -1 means none chosen.
 */
public class ColorData {
    public int color = -1;
}
