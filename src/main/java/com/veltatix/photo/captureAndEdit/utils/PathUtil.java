/*
 * Builds file-system paths for downloaded resources, captured and exported media, drafts and
 * covers, creating parent directories where needed. Download paths start from a resource-type
 * constant: getDownloadDestDir picks the subfolder under the download root, and
 * getDownloadFullName makes sure that folder exists and appends the name plus an extension for the
 * type. Media paths are placed in the draft video cache or the current draft directory supplied by
 * DraftUtils, with names from CaptureAndEditUtil.getCharacterAndNumber(). The remaining helpers
 * delete or list folders recursively and split names and extensions.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.veltatix.photo.utils.DraftUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathUtil {
    private static final String TAG = "PathUtil";

    //内部资源获取类型，音乐图片，音乐文件，贴纸图片，贴纸文件
    public static final int RESOURCE_TYPE_MUSICIMAGE = 0;
    public static final int RESOURCE_TYPE_MUSICFILE = 1;
    public static final int RESOURCE_TYPE_STICKERIMAGE = 2;
    public static final int RESOURCE_TYPE_STICKERFILE = 3;
    public static final int RESOURCE_TYPE_FUIMAGE = 4;//fu 美颜
    public static final int RESOURCE_TYPE_FUFILE = 5; //fu 特效
    public static final int RESOURCE_TYPE_ANGLEIMAGE = 6;
    public static final int RESOURCE_TYPE_Zip = 7;
    public static final int RESOURCE_TYPE_EDITSTICKERFILE = 9;
    public static final int RESOURCE_TYPE_EDITSTICKERIMAGE = 10;
    public static final int RESOURCE_TYPE_ARSCENE = 11;//ar场景

    /**
     * Read once when the class loads, and the download and draft roots below are concatenated from
     * it at that point. It is joined to "meicam" with no separator, so it needs to end with one
     * for those roots to be valid paths.
     */
    private static final String rootpath = BeautyCameraHelper.getRootpath();
    private static final String downloadRootPath = rootpath + "meicam" + File.separator + "edit" + File.separator + "Download";
    private static String DRAFT_DIRECTORY = rootpath + "meicam" + File.separator + "edit"+ File.separator + "Draft";
    /**
     * Relative path. The cover helpers resolve it against the root with new File(parent, child).
     */
    private static String CLIP_IMAGE_PATH = "meicam" + File.separator + "edit"+ File.separator + "cover";

    /**
     * Deletes depth first, children before their directory, because File.delete fails on a
     * directory that is not empty. A directory that cannot be listed is left in place with its
     * contents, and failed deletes are only logged.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            boolean deleted = file.delete();
            if (!deleted) {
                Log.d(TAG, "fail to delete file");
            }
        } else if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                Log.d(TAG, "fail to delete file");
            }
        }
    }

    //下载路径获取函数
    public static String getDownloadFullName(int ResourceType, String name) {
        //先获取其所到目录（文件夹）
        String dir = getDownloadDestDir(ResourceType);
        //检查该目录是否存在
        if (!checkDownloadDir(new File(dir))) {
            // The folder is created before the name is added, so it exists even when the caller
            // never writes the file.
            Log.e(TAG, "获取下载路径失败");
            return null;
        }
        // Example: RESOURCE_TYPE_STICKERFILE with the name "abc" gives <download
        // root>/Sticker/File/abc.zip. All image types use .jpg.
        String Path = null;
        //获取其文件路径
        switch (ResourceType) {
            case RESOURCE_TYPE_MUSICFILE:
                Path = dir + File.separator + name + ".mp3";
                break;
            case RESOURCE_TYPE_MUSICIMAGE:
                Path = dir + File.separator + name + ".jpg";
                break;
            case RESOURCE_TYPE_STICKERIMAGE:
                Path = dir + File.separator + name + ".jpg";
                break;
            case RESOURCE_TYPE_STICKERFILE:
                Path = dir + File.separator + name + ".zip";
                break;
            case RESOURCE_TYPE_FUIMAGE:
                Path = dir + File.separator + name + ".jpg";
                break;
            case RESOURCE_TYPE_FUFILE:
                Path = dir + File.separator + name + ".asset";
                break;
            case RESOURCE_TYPE_ANGLEIMAGE:
                Path = dir + File.separator + name + ".jpg";
                break;
            case RESOURCE_TYPE_Zip:
                Path = dir + File.separator + name + ".zip";
                break;
            case RESOURCE_TYPE_EDITSTICKERFILE:
                Path = dir + File.separator + name + ".animatedsticker";
                break;
            case RESOURCE_TYPE_EDITSTICKERIMAGE:
                Path = dir + File.separator + name + ".jpg";
                break;
            case RESOURCE_TYPE_ARSCENE:
                Path = dir + File.separator + name + ".arscene";
                break;
        }
        return Path;
    }

    //获取下载目录的下载子文件夹路径
    public static String getDownloadDestDir(int ResourceType) {
        // Each type gets its own two-level folder under the download root, and the two sticker
        // families use separate folders (Sticker and EditSticker). Any value that is not one of
        // the constants returns null.
        String dir = null;
        switch (ResourceType) {
            case RESOURCE_TYPE_MUSICFILE:
                dir = downloadRootPath + File.separator + "Music" + File.separator + "File";
                break;
            case RESOURCE_TYPE_MUSICIMAGE:
                dir = downloadRootPath + File.separator + "Music" + File.separator + "Image";
                break;
            case RESOURCE_TYPE_STICKERIMAGE:
                dir = downloadRootPath + File.separator + "Sticker" + File.separator + "Image";
                break;
            case RESOURCE_TYPE_STICKERFILE:
                dir = downloadRootPath + File.separator + "Sticker" + File.separator + "File";
                break;
            case RESOURCE_TYPE_FUIMAGE:
                dir = downloadRootPath + File.separator + "Fu" + File.separator + "Image";
                break;
            case RESOURCE_TYPE_FUFILE:
                dir = downloadRootPath + File.separator + "Fu" + File.separator + "File";
                break;
            case RESOURCE_TYPE_ANGLEIMAGE:
                dir = downloadRootPath + File.separator + "Angle" + File.separator + "Image";
                break;
            case RESOURCE_TYPE_Zip:
                dir = downloadRootPath + File.separator + "Props" + File.separator + "File";
                break;
            case RESOURCE_TYPE_EDITSTICKERFILE:
                dir = downloadRootPath + File.separator + "EditSticker" + File.separator + "File";
                break;
            case RESOURCE_TYPE_EDITSTICKERIMAGE:
                dir = downloadRootPath + File.separator + "EditSticker" + File.separator + "Image";
                break;
            case RESOURCE_TYPE_ARSCENE:
                dir = downloadRootPath + File.separator + "scene" + File.separator + "File";
                break;
        }
        return dir;
    }

    //判断目录是否存在，不存在则新建
    private static boolean checkDownloadDir(File dir) {
        // mkdirs also creates missing parents. The result is false only when the path is absent
        // and creation fails, and an existing path is accepted without checking that it is a
        // directory.
        if (!dir.exists()) {
            boolean newDirSucc = dir.mkdirs();
            if (!newDirSucc) {
                Log.e(TAG, "Failed to make Download directory");
                return false;
            }
        }
        return true;
    }

    //除.zip外的文件名
    public static String getUnZipPath(String Path) {
        if (Path == null) {
            return null;
        }
        String name = getFileName(Path);
        if (name != null && name.isEmpty()) {
        }
        return null;
    }

    //获取文件名
    public static String getFileName(String Path) {
        // Takes the text between the last '/' and the last '.', so "/sdcard/a/sticker.zip" gives
        // "sticker". Returns null when either character is missing or when the last dot comes
        // before the last slash, as in "/a.b/file". Path must be non-null, since it is
        // dereferenced directly.
        int begin = Path.lastIndexOf('/');
        int end = Path.lastIndexOf('.');
        if (begin == -1 || end == -1 || end < begin) {
            return null;
        }
        return Path.substring(begin + 1, end);
    }

    public static String getWebPFilePath() {
        String filePath = null;
        // Creates the cover folder under the root when it is missing, and returns "" rather than
        // null if that fails. Any existing file with the chosen name is deleted first, so the
        // caller gets a path with nothing at it. The new file itself is not created.
        File backgroundFile = new File(BeautyCameraHelper.getRootpath(), CLIP_IMAGE_PATH);
        if (!backgroundFile.exists()) {
            boolean bRet = backgroundFile.mkdirs();
            if (!bRet) {
                Log.e(TAG, "Failed to make NetEase directory");
                return "";
            }
        }
        String filename = CaptureAndEditUtil.getCharacterAndNumber() + ".webp";
        File file = new File(backgroundFile, filename);
        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                Log.d(TAG, "fail to delete file");
            }
        }
        filePath = file.getAbsolutePath();
        return filePath;
    }


    public static String getCoverVideoFilePath() {
        String filePath = null;
        // Follows the same steps as getWebPFilePath, but with an .mp4 name in the same cover
        // folder.
        File backgroundFile = new File(BeautyCameraHelper.getRootpath(), CLIP_IMAGE_PATH);
        if (!backgroundFile.exists()) {
            boolean bRet = backgroundFile.mkdirs();
            if (!bRet) {
                Log.e(TAG, "Failed to make NetEase directory mp4");
                return "";
            }
        }
        String filename = CaptureAndEditUtil.getCharacterAndNumber() + ".mp4";
        File file = new File(backgroundFile, filename);
        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                Log.d(TAG, "fail to delete file");
            }
        }
        filePath = file.getAbsolutePath();
        return filePath;
    }

    public static String getPhotoImageFilePath() {
        // Photos go into the same draft video cache as recordings, only with a .jpg suffix.
        String photoPath = getRecordFilePath(".jpg");
        return photoPath;
    }

    public static String getPhotoImageDirectory() {
        return DraftUtils.getDraftVideoCacheDirectory();
    }

    public static String getCompileFilePath() {
        String path = getRecordFilePath();
        return path;
    }

    public static String getRecordFilePath() {
        return getRecordFilePath(".mp4");
    }

    public static String getRecordFilePath(String type) {
        String directoryPath = DraftUtils.getDraftVideoCacheDirectory();
        // Returns null when DraftUtils gives no cache directory. Only the path is built; nothing
        // is created on disk.
        if (directoryPath == null) {
            Log.d(TAG, "Failed to make capture video directory");
            return null;
        }
        String filename = CaptureAndEditUtil.getCharacterAndNumber() + type;
        return new File(directoryPath, filename).getAbsolutePath();
    }

    public static String getCoverImageFilePath(String filePath) {
        // filePath is resolved as a name relative to the current draft directory. The result is
        // null when that directory is null or empty.
        String captureVideoDirectory = DraftUtils.getCurrentDraftDirectory();
        if (TextUtils.isEmpty(captureVideoDirectory)) {
            return null;
        }
        return new File(captureVideoDirectory, filePath).getAbsolutePath();
    }


    public static String getExtension(String filename) {
        // Returns the text after the last dot, so "clip.mp4" gives "mp4". A name with no dot, with
        // a dot as its last character, or an empty name is returned unchanged, and null returns
        // null.
        if (filename != null && filename.length() > 0) {
            int i = filename.lastIndexOf('.');
            if (i > -1 && i < filename.length() - 1) {
                return filename.substring(i + 1);
            }
        }
        return ((filename == null) ? null : filename);
    }

    public static String getDraftFilePath(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        // Get the root directory in the application's own storage directory.
        File NetEaserootDir = new File(context.getFilesDir(), DRAFT_DIRECTORY);
        // The draft folder is created on first use. The result is null when that creation fails or
        // when context is missing, and the file itself is not created.
        if (!NetEaserootDir.exists()) {
            boolean bRet = NetEaserootDir.mkdirs();
            if (!bRet) {
                Log.e(TAG, "Failed to make NetEase directory");
                return null;
            }
        }
        File file = new File(NetEaserootDir, fileName);
        return file.getAbsolutePath();
    }

    public static List<String> getAllFiles(String dirPath) {
        // Walks the tree depth first and collects the absolute paths of files only; folders are
        // expanded but never listed themselves. A missing folder, an empty one, or one that cannot
        // be listed yields an empty list.
        File dir = new File(dirPath);
        List<String> list = new ArrayList<>();
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return list;
            }
            for (File file : files) {
                String filePath = file.getAbsolutePath();
                if (file.isDirectory()) {
                    list.addAll(getAllFiles(filePath));
                } else {
                    list.add(filePath);
                }
            }
        } else {
            System.out.println("文件不存在!");
        }
        return list;
    }

    public static String getFlipCaptionDirectory() {
        // Returns a file path, not a folder: a new name in the draft video cache ending in
        // _flip_caption.mp4.
        return getRecordFilePath("_flip_caption.mp4");
    }

    public static String getVideoCompileDirPath() {
        // Uses the DCIM/Camera folder on external storage and creates it when missing. Returns
        // null if it cannot be created.
        File sysPath = Environment.getExternalStorageDirectory();
        File file = new File(sysPath, "DCIM/Camera");
        if (!file.exists()) {
            boolean bRet = file.mkdirs();
            if (!bRet) {
                Log.e(TAG, "Failed to create file dir path--->DCIM/Camera");
                return null;
            }
        }
        return file.getAbsolutePath();
    }

}
