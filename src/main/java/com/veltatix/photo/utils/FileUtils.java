/*
 * Provides static file helpers: recursive deletion, copying an asset or a file only when the
 * destination is absent, resolving app storage paths, reading a modification time and stripping an
 * extension. Both copy methods stream in 4096-byte chunks, delete a partly written destination
 * when an IOException occurs, and report the outcome as a boolean. Path resolution uses the
 * internal files directory from Android Q on and the external files directory before that, except
 * in the three-argument getFilePath, which always uses the external one.
 */
package com.veltatix.photo.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 删除指定文件或文件夹
     *
     * @param file 文件
     * @return true 成功， false 失败
     */
    public static boolean delete(File file) {
        // Directories go through deleteDir and everything else through deleteFile; a null file
        // counts as failure.
        if (file == null) return false;
        if (file.isDirectory()) {
            return deleteDir(file);
        } else {
            return deleteFile(file);
        }
    }

    /**
     * 删除文件夹
     *
     * @param dir 文件夹
     * @return true 成功， false 失败
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) return false;
        // 判断目录是否存在，不存在直接返回删除成功
        if (!dir.exists()) {
            // A missing folder counts as deleted, so repeated calls keep returning true.
            return true;
        }
        // 目录不是文件夹直接返回失败
        if (!dir.isDirectory()) {
            return false;
        }
        // 获取目录下所有文件和文件夹
        File[] files = dir.listFiles();
        // 如果目录下没有子文件和文件夹，则直接删除文件夹
        if (files == null || files.length <= 0) {
            return dir.delete();
        }
        // 循环操作目录下所有子文件和文件夹
        for (File file : files) {
            // Stops at the first child that cannot be deleted and returns false, leaving the rest
            // in place. Entries that are neither file nor directory are skipped, and the final
            // dir.delete() then fails if they remain.
            if (file.isFile()) {
                // 删除子文件
                boolean success = file.delete();
                if (!success) return false;
            } else if (file.isDirectory()) {
                // 删除子目录
                boolean success = deleteDir(file);
                if (!success) return false;
            }
        }
        // 删除完空目录下的所有子文件和文件夹，最后删除当前空文件夹
        return dir.delete();
    }

    /**
     * 删除指定文件
     *
     * @param file 文件
     * @return true 成功， false 失败
     */
    private static boolean deleteFile(File file) {
        // A missing file counts as success, while null or an existing directory returns false
        // without deleting anything.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * 复制asset下的文件到本地
     *
     * @param context  上下文
     * @param fileName 文件名称
     * @param dirName  资源在asset下的文件夹名称
     * @return true 复制成功，false 复制失败
     */
    public static boolean copyFileIfNeed(Context context, String fileName, String dirName) {
        // The target is base/dirName/fileName from getFilePath. A null path, meaning no base
        // directory, reports success with nothing copied. An existing target also returns true
        // without copying, so a changed asset is not re-copied over it.
        String path = getFilePath(context, dirName + File.separator + fileName);
        if (path == null) {
            return true;
        }
        File destFile = new File(path);
        if (!destFile.exists()) {
            InputStream inputStream = null;
            OutputStream out = null;
            try {
                String dir = null;
                File externalFilesDir = context.getApplicationContext().getExternalFilesDir(null);
                // Same storage choice as getFilePath(Context, String), so the folder made here is
                // the parent of destFile.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    externalFilesDir = context.getApplicationContext().getFilesDir();
                }
                if (externalFilesDir != null) {
                    dir = externalFilesDir.getAbsolutePath() + File.separator + dirName;
                }
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                if (destFile.exists()) {
                    destFile.delete();
                }
                destFile.createNewFile();
                // The asset is read from the same dirName/fileName relative path inside assets.
                inputStream = context.getAssets().open(dirName + File.separator + fileName);
                if (inputStream == null) return false;
                // 创建一个文件，用来写入数据
                out = new FileOutputStream(destFile);
                byte[] buffer = new byte[4096];
                int len;
                // 从输入流中读出数据放到缓冲区
                while ((len = inputStream.read(buffer)) > 0) {
                    // 将输入流的数据写入到输出流中
                    out.write(buffer, 0, len);
                }
                // 关闭输入输出流
                inputStream.close();
                out.close();
            } catch (IOException e) {
                // Closes the streams quietly and removes the partial target, so a later call
                // copies again instead of finding an existing, truncated file.
                CaptureAndEditUtil.close(inputStream);
                CaptureAndEditUtil.close(out);
                // 若失败则删除已创建的文件
                destFile.delete();
                return false;
            }
        }
        return true;
    }

    /**
     * 复制文件到指定路径
     *
     * @param context  上下文
     * @param srcPath  资源路径
     * @param destPath 文件路径
     * @param isAsset  是否从asset目录拷贝数据
     * @return true 复制成功，false 复制失败
     */
    public static boolean copyFileIfNeed(Context context, String srcPath, String destPath, boolean isAsset) {
        // Both paths must be non-empty. A destination that already exists returns true at once,
        // without comparing it to the source.
        if (TextUtils.isEmpty(srcPath)) {
            return false;
        }
        if (TextUtils.isEmpty(destPath)) {
            return false;
        }
        File destFile = new File(destPath);
        if (!destFile.exists()) {
            InputStream inputStream = null;
            OutputStream out = null;
            try {
                if (isAsset) {
                    // With isAsset set and a null context, no stream is opened and the null check
                    // below returns false.
                    if (context != null) {
                        inputStream = context.getAssets().open(srcPath);
                    }
                } else {
                    inputStream = new FileInputStream(srcPath);
                }

                if (inputStream == null) {
                    return false;
                }
                // createNewFile returns false if the file appeared after the exists check, so an
                // existing file is not overwritten here.
                if (!destFile.createNewFile()) {
                    return false;
                }
                // 创建一个文件，用来写入数据
                out = new FileOutputStream(destFile);
                byte[] buffer = new byte[4096];
                int len;
                // 从输入流中读出数据放到缓冲区
                while ((len = inputStream.read(buffer)) > 0) {
                    // 将输入流的数据写入到输出流中
                    out.write(buffer, 0, len);
                }
                out.flush();
            } catch (IOException e) {
                // Removes the partly written destination. A missing source also ends up here; the
                // destination was never created, so the delete only logs.
                if (!destFile.delete()) {
                    Log.d(TAG, "fail to delete file");
                }
                return false;
            } finally {
                // Runs after every outcome. A failure to close deletes the destination, and its
                // return false replaces any earlier result.
                try {
                    // 关闭输入输出流
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out!=null){
                        out.close();
                    }
                } catch (IOException e) {
                    if (!destFile.delete()) {
                        Log.d(TAG, "fail to delete file");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取指定目录下面的文件
     */
    public static String getFilePath(Context mContext, String fileFolder, String fileName) {
        String path = null;
        // Always uses the external files directory, whatever the SDK level, and mkdir makes only
        // the last folder level. Returns null when that folder cannot be made and also when there
        // is no external directory.
        File externalFilesDir = mContext.getApplicationContext().getExternalFilesDir(null);
        if (externalFilesDir != null) {
            path = externalFilesDir.getAbsolutePath() + File.separator + fileFolder;
            File filePath = new File(path);
            if (!filePath.exists() && !filePath.mkdir()) {
                return null;
            }
            path = filePath + File.separator + fileName;
        }
        return path;
    }

    /**
     * 获取指定目录下面的文件夹
     */
    public static String getFilePath(Context context, String dirName) {
        String path = null;
        File externalFilesDir = context.getApplicationContext().getExternalFilesDir(null);
        // From Q on, the internal files directory replaces the external one; no folder is created
        // here.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            externalFilesDir = context.getApplicationContext().getFilesDir();
        }
        if (externalFilesDir != null) {
            path = externalFilesDir.getAbsolutePath() + File.separator + dirName;
        }
        return path;
    }

    /**
     * 获取文件最后更新时间
     * @param path 文件路径
     * @return 最后更新时间
     */
    public static long getFileModifiedTime(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file reports 0 instead of a time.
            return 0;
        }
        return file.lastModified();
    }

    /**
     * 获取不带扩展名的文件名
     *
     * 例如：filePath = "/sdcard/qq/test.mp4"，
     * 经过处理后将返回str="/sdcard/qq/test"。
     *
     * @param filePath 文件地址<含文件名>
     * @return 返回去除扩展名的路径
     */

    public static String getFileNameNoEx(String filePath) {
        if ((filePath != null) && (filePath.length() > 0)) {
            // Cuts at the last dot anywhere in the string. A path with no dot, or null or empty
            // input, comes back unchanged.
            int dotIndex = filePath.lastIndexOf('.');
            if ((dotIndex > -1) && (dotIndex < (filePath.length()))) {
                return filePath.substring(0, dotIndex);
            }
        }
        return filePath;
    }
}
