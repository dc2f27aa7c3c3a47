package com.veltatix.photo.adapter;

/**
 * One entry of FuStickerAdapter. downloadType: -1 the "none" entry, 0 not downloaded,
 * 1 downloading, 2 downloaded, 3 failed. imagePath is an "assets:/" path of the cover.
 */
public class FaceStickerItem {
    public int downloadType;
    public boolean isNew;
    public String imagePath;
}
