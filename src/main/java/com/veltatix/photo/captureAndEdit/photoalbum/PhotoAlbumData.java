package com.veltatix.photo.captureAndEdit.photoalbum;

/**
 * One photo album template. Filled by Gson from the asset's JSON and completed by hand from the
 * asset and its files. The replace counts are kept as text, as info.json stores them.
 */
public class PhotoAlbumData {
    public int id;
    public String sourceDir;
    public boolean isLocal;
    public String filePath;
    public String licPath;
    public String coverImageUrl;
    public String coverVideoUrl;
    public String photosAlbumName;
    public String photosAlbumTips;
    public String photosAlbumReplaceMax;
    public String photosAlbumReplaceMin;
}
