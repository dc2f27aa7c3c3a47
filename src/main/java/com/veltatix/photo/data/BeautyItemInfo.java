package com.veltatix.photo.data;

/**
 * One beauty entry: label, icon and its current and default strength.
 */
public class BeautyItemInfo {
    public String name;
    public int resId;
    public double strength;
    public double defaultStrength;
}
