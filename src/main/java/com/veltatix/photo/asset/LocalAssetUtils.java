package com.veltatix.photo.asset;

import com.example.libasset.asset.base.AssetType;
import com.example.libasset.http.NetAssetType;

/**
 * Maps the app's asset codes to libasset asset types. Each call gives a new instance, so a sub
 * path set by one screen does not leak into another.
 */
public class LocalAssetUtils {
    // Engine package types the packages are installed with.
    private static final int PACKAGE_VIDEOFX = 0;
    private static final int PACKAGE_CAPTIONSTYLE = 2;
    private static final int PACKAGE_ANIMATEDSTICKER = 3;
    private static final int PACKAGE_ARSCENE = 6;
    private static final int PACKAGE_MAKEUP = 19;
    // AssetAdapter view types: 1 horizontal, 2 grid, 3 horizontal circle.
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_HOR = 1;
    private static final int ITEM_GRID = 2;
    private static final int ITEM_HOR_CIRCLE = 3;

    /**
     * 1 stickers, 2 sound stickers, 21 AR scenes 2D, 22 AR scenes 3D, 30 caption styles,
     * 41 filters, 60 photo albums, 70 makeup looks, 71 single makeup (sub path = category).
     * An unknown code gives null.
     */
    public static AssetType getAssetType(int code) {
        switch (code) {
            case 1:
                return new AssetType("sticker/normal", ".animatedsticker", PACKAGE_ANIMATEDSTICKER, ITEM_HOR,
                        new NetAssetType("sticker", "1", null, null));
            case 2:
                return new AssetType("sticker/sound", ".animatedsticker", PACKAGE_ANIMATEDSTICKER, ITEM_HOR,
                        new NetAssetType("sticker", "2", null, null));
            case 21:
                return new AssetType("arscene/2d", ".arscene", PACKAGE_ARSCENE, ITEM_GRID,
                        new NetAssetType("arscene", "2d", null, null));
            case 22:
                return new AssetType("arscene/3d", ".arscene", PACKAGE_ARSCENE, ITEM_GRID,
                        new NetAssetType("arscene", "3d", null, null));
            case 30:
                return new AssetType("caption", ".captionstyle", PACKAGE_CAPTIONSTYLE, ITEM_HOR,
                        new NetAssetType("captionstyle", null, null, null));
            case 41:
                return new AssetType("filter", ".videofx", PACKAGE_VIDEOFX, ITEM_HOR,
                        new NetAssetType("filter", null, null, null));
            case 60:
                // Albums are opened from their own folder, never installed through getStreamType.
                return new AssetType("photoAlbum", "msphotoalbum", -1, ITEM_NORMAL,
                        new NetAssetType("photoalbum", null, null, null));
            case 70:
                return new AssetType("makeup/all", ".makeup", PACKAGE_MAKEUP, ITEM_HOR_CIRCLE,
                        new NetAssetType("makeup", "all", null, null));
            case 71:
                // The caller sends the category tab index as kind.
                return new AssetType("makeup/single", ".makeup", PACKAGE_MAKEUP, ITEM_HOR_CIRCLE,
                        new NetAssetType("makeup", "single", null, null));
            default:
                return null;
        }
    }
}
