/*
 * Holds the keys and codes passed between the album screen and media selection, the static slot
 * for the chosen album's data, and helpers that build paths under the external storage root.
 * Folder helpers create missing directories and return null when that fails.
 */
package com.veltatix.photo.captureAndEdit.photoalbum;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class PhotoAlbumConstants {
    private static final String TAG = "PhotoAlbumConstants";
    public static final String KEY_CLICK_TYPE = "clickType";
    public static final String MEDIA_TYPE = "media_type";
    public static final String LIMIT_COUNT_MAX = "limitMediaCountMax";// 限制选择的最大媒体数量
    public static final String LIMIT_COUNT_MIN = "limitMediaCountMin";// 限制选择的最小媒体数量
    public static final String SELECT_MEDIA_FROM = "select_media_from";// 从哪里跳转到上一个界面
    public static final String SINGLE_PICTURE_PATH = "picturePath";// 传入选择的单张图片

    public static final int FROMMAINACTIVITYTOVISIT = 1001;
    public static final int FROMCLIPEDITACTIVITYTOVISIT = 1002;
    public static final int FROMPICINPICACTIVITYTOVISIT = 1003;

    public static final int TYPE_ITEMCLICK_SINGLE = 0;
    public static final int TYPE_ITEMCLICK_MULTIPLE = 1;
    public static final int ALL_MEDIA = 0;
    public static final int VIDEO = 1;
    public static final int IMAGE = 2;
    public static final int POINT9V16 = 4;

    public static final int SELECT_VIDEO_FROM_FLIP_CAPTION = 4005;
    public static final int SELECT_VIDEO_FROM_MUSIC_LYRICS = 4006;
    public static final int SELECT_VIDEO_FROM_PHOTO_ALBUM = 4007;

    /**
     * Lists the three media-type codes ALL_MEDIA, VIDEO and IMAGE, in that order.
     */
    public static final int[] MEDIATYPECOUNT = {ALL_MEDIA, VIDEO, IMAGE};


    /**
     * Written by PhotoAlbumActivity before it opens media selection and set to null in its
     * onDestroy.
     */
    public static PhotoAlbumData albumData;//把他需要的东西都放到这个类
    public static final int EDIT_MODE_PHOTO_AREA_DISPLAY = 2001;//相册编辑区域页面
    public static final int EDIT_MODE_PHOTO_TOTAL_DISPLAY = 2002;//相册整面页面


    //文件夹目录
    private static String SDK_FILE_ROOT_DIRECTORY = "NvStreamingSdk" + File.separator;

    private static String PHOTO_ALBUM_DIRECTORY = SDK_FILE_ROOT_DIRECTORY + "PhotoAlbum";
    private static String ASSET_DOWNLOAD_DIRECTORY = SDK_FILE_ROOT_DIRECTORY + "Asset";

    /**
     * Joins to NvStreamingSdk/Asset/PhotoAlbum using the platform separator; it is relative, not
     * yet under the storage root.
     */
    public static String ASSET_DOWNLOAD_DIRECTORY_PHOTO_ALBUM = ASSET_DOWNLOAD_DIRECTORY + File.separator + "PhotoAlbum";

    ///storage/emulated/0/NvStreamingSdk/PhotoAlbum
    public static String getPhotoAlbumVideoPath() {

        // Creates or finds NvStreamingSdk/PhotoAlbum under external storage, returning null if it
        // cannot be made.
        String folderDir = getFolderDirPath(PHOTO_ALBUM_DIRECTORY);

        if (folderDir == null) return null;
        // The file name is the nanoTime value plus ".mp4", and getFileDirPath deletes any existing
        // file with that name first.
        String fileName = getCharacterAndNumber() + ".mp4";
        return getFileDirPath(folderDir, fileName);
    }

    public static String getAssetDownloadPath(String assetID) {
        return getAssetDownloadDirPath(assetID);
    }

    private static String getAssetDownloadDirPath(String assetID) {

        // The asset ID itself is used as the folder path relative to the external storage root.
        String folderDir = getFolderDirPath(assetID);

        if (folderDir == null) return null;

        return folderDir;
    }

    /**
     * @return 生成的文件命名的形式
     */
    public static String getCharacterAndNumber() {
        // System.nanoTime is a timer value that does not follow the wall clock.
        return String.valueOf(System.nanoTime());
    }

    /**
     * @param fileDirPath 文件夹名称路径
     * @return 创建sd卡文件夹路径
     */
    public static String getFolderDirPath(String fileDirPath) {
        // Resolves the given relative path against the external storage root.
        File fileDir = new File(Environment.getExternalStorageDirectory(), fileDirPath);
        if (!fileDir.exists()) {
            // mkdirs also creates missing parent folders; when it returns false the method gives
            // null.
            boolean disk = fileDir.mkdirs();
            if (!disk) {
                //创建目录失败
                Log.e(TAG, "Failed to create file dir path--->" + fileDirPath);
                return null;
            }
        }

        return fileDir.getAbsolutePath();
    }

    /**
     * @param fileDirPath 文件夹名称路径
     * @param fileName    文件全名
     *                    例：video.MP4
     * @return 创建sd卡文件夹路径文件的全路径
     */
    public static String getFileDirPath(String fileDirPath, String fileName) {
        File file = new File(fileDirPath, fileName);
        // An existing file at the path is removed first, so the caller starts from a missing file.
        if (file.exists()) {
            file.delete();
        }
        return file.getAbsolutePath();
    }

}
