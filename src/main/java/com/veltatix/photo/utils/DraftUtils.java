/*
 * Manages the on-disk layout of editing drafts under PathUtils.ExternalCacheDir. A drafts folder
 * holds one timestamp-named folder per draft, each with videoCache and audioCache subfolders, and
 * a shared commonDrafts folder sits beside it. Four static path fields hold the current draft's
 * folders: getters fill them lazily on first use, and clearDraftDirectory blanks them so the next
 * access starts a new draft. Saving copies resources referenced by the shared TimelineData
 * instance into these folders, rewrites their paths, then serializes TimelineData to draft.json
 * through JsonManagerUtils. Listing and reading go the other way, finding each draft.json and
 * parsing it back into TimelineData.
 */
package com.veltatix.photo.utils;

import android.text.TextUtils;

import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.StickerInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DraftUtils {
    private final static String TAG = "DraftUtils";
    /**
     * These names are joined onto PathUtils.ExternalCacheDir: drafts and commonDrafts sit side by
     * side there, while videoCache and audioCache are nested inside each draft folder.
     */
    public static final String draftRootDir = "drafts";
    public static final String draftCommomDir = "commonDrafts";
    public static final String draftCoverName = "cover.png";
    public static final String videoFirstFrameName= "firstFramePhoto.png";
    public static final String draftVideoCacheFolder = "videoCache";
    public static final String draftAudioCacheFolder = "audioCache";
    /**
     * A folder counts as a saved draft only if it contains this file; getDraftJsonList deletes any
     * draft folder that lacks it.
     */
    private static final String draftName = "draft.json";
    //本地工程目录
    private static String mCurrentDraftDir = "";
    //本地共用目录,存放当前工程路径之外的资源文件
    //注意：换工程的时候记得将内容置空
    private static String mCommonDraftFileDir = "";
    //videoCache
    private static String mDraftVideoCacheDir = "";
    //audioCache
    private static String mDraftAudioFileDir = "";

    /**
     * //创建工程的路径
     */
    public static void createDraftRelativeDirectory() {
        // Runs only when no draft is current, so repeated calls keep the same draft.
        // createDraftDirectory sets mCurrentDraftDir, and the two cache steps then build inside
        // that folder instead of making another.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            //1.创建commonDrafts
            createCommonDraftFileDirectory();
            //2.创建工程路径/drafts/20200827112222/
            createDraftDirectory();
            //3.创建工程路径下/drafts/20200827112222/videoCache
            createDraftVideoCacheDirectory();
            //4.创建工程路径下/drafts/20200827112222/audioCache
            createDraftAudioCacheDirectory();
        }
    }

    /**
     * 删除当个工程
     **/
    public static void deleteCurrentDraft() {
        // Only the folder on disk is removed; the path fields keep their values until
        // clearDraftDirectory is called.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            return;
        }
        //删除drafts/2020012122332的文件
        PathUtils.deleteFolder(mCurrentDraftDir);
    }

    /**
     * 清空缓存
     */
    public static void clearDraftDirectory(){
        // Only forgets the paths and deletes nothing on disk; afterwards every getter and
        // createDraftRelativeDirectory treat the draft as absent and make a new timestamped
        // folder.
        mCurrentDraftDir  = mDraftVideoCacheDir = mCommonDraftFileDir = mDraftAudioFileDir= "";
    }

    /**
     * 创建本工程共用的文件路径,比如使用的某一小组音乐等
     * @return 文件夹路径
     */
    public static String createCommonDraftFileDirectory() {
        // Built from fixed names only, with no timestamp, so every draft shares this folder.
        mCommonDraftFileDir = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftCommomDir);
        return mCommonDraftFileDir;
    }

    public static void setCommonDraftFileDir(String mCommonDraftFileDir) {
        DraftUtils.mCommonDraftFileDir = mCommonDraftFileDir;
    }

    public static String getCommonDraftFileDirectory() {
        // Lazy: the first call after clearDraftDirectory rebuilds the path, and
        // copyAssetDataToLocal relies on this to have mCommonDraftFileDir set before it joins file
        // names onto it.
        if (TextUtils.isEmpty(mCommonDraftFileDir)) {
            mCommonDraftFileDir = createCommonDraftFileDirectory();
        }
        return mCommonDraftFileDir;
    }

    public static String createDraftVideoCacheDirectory() {
        // Creates the draft folder first when none is current, so this can be called on its own; a
        // null result from that step is passed on as null.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }
        if (mCurrentDraftDir == null) {
            return null;
        }
        mDraftVideoCacheDir = PathUtils.getFolderDirectory(mCurrentDraftDir, draftVideoCacheFolder);
        return mDraftVideoCacheDir;
    }

    public static void setDraftVideoCacheDirectory(String mDraftVideoCacheDir) {
        DraftUtils.mDraftVideoCacheDir = mDraftVideoCacheDir;
    }

    public static String getDraftVideoCacheDirectory() {
        if (TextUtils.isEmpty(mDraftVideoCacheDir)) {
            mDraftVideoCacheDir = createDraftVideoCacheDirectory();
        }
        return mDraftVideoCacheDir;
    }

    public static String createDraftAudioCacheDirectory() {
        // Same order as the video cache: make sure a draft folder exists, then build audioCache
        // inside it.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }
        if (mCurrentDraftDir == null) {
            return null;
        }
        mDraftAudioFileDir = PathUtils.getFolderDirectory(mCurrentDraftDir, draftAudioCacheFolder);
        return mDraftAudioFileDir;
    }

    public static void setDraftAudioFileDirectory(String mDraftAudioFileDir) {
        DraftUtils.mDraftAudioFileDir = mDraftAudioFileDir;
    }

    public static String getDraftAudioCacheDirectory() {
        if (TextUtils.isEmpty(mDraftAudioFileDir)) {
            mDraftAudioFileDir = createDraftAudioCacheDirectory();
        }
        return mDraftAudioFileDir;
    }

    /**
     * 创建工程的文件夹
     */
    public static String createDraftDirectory() {
        // The folder name is the current local time as fourteen digits, from year down to second,
        // placed under drafts. It also becomes the current draft and overwrites any earlier path.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = format.format(new Date(System.currentTimeMillis()));
        String draftName = draftRootDir + File.separator + date;
        mCurrentDraftDir = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftName);
        return mCurrentDraftDir;
    }

    public static void setCurrentDraftDirectory(String mCurrentDraftDir) {
        DraftUtils.mCurrentDraftDir = mCurrentDraftDir;
    }

    public static String getCurrentDraftDirectory() {
        //创建工程路径/drafts/20200827112222/
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }
        return mCurrentDraftDir;
    }

    /**
     * 获取草稿箱当中所有草稿对应json文件路径列表,如果发现文件夹没有json,
     * 同时删除,确保内部不会出现空文件夹
     *
     * @return json文件路径列表
     */
    public static ArrayList<String> getDraftJsonList() {
        // Each child of drafts is treated as one draft folder, and a child without draft.json is
        // removed with PathUtils.deleteFolder, so listing also prunes abandoned drafts. Returns
        // null when the path is empty or the folder cannot be listed, and an empty list when no
        // drafts remain.
        String dirPath = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftRootDir);
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File file = new File(dirPath);
        File[] fileArray = file.listFiles();
        if (fileArray == null) {
            return null;
        }
        ArrayList<String> jsonPathList = new ArrayList<>();
        for (File itemFile : fileArray) {
            if (itemFile == null) {
                continue;
            }
            //拿到每个工程下面的Json文件
            String jsonAbsPath = itemFile.getAbsolutePath() + File.separator + draftName;
            // Example: a child folder F yields F/draft.json, which is kept in the list only if
            // that file exists.
            if (new File(jsonAbsPath).exists()) {
                jsonPathList.add(jsonAbsPath);
            } else {
                PathUtils.deleteFolder(itemFile);
            }
        }
        return jsonPathList;
    }

    /**
     * 获取当前草稿箱当中对应的公共目录内容路径
     * @return 公共目录下文件路径列表
     */
    public static ArrayList<String> getCommonDraftList() {
        // Lists every direct child of commonDrafts, files and folders alike, as absolute paths.
        // The null cases match getDraftJsonList, but nothing is deleted here.
        String dirPath = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftCommomDir);
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File file = new File(dirPath);
        File[] fileArray = file.listFiles();
        if (fileArray == null) {
            return null;
        }
        ArrayList<String> souceList = new ArrayList<>();
        for (File itemFile : fileArray) {
            if (itemFile == null) {
                continue;
            }
            souceList.add(itemFile.getAbsolutePath());
        }
        return souceList;
    }

    /**
     * 将当前工程信息存储到当前本地工程文件路径
     * 存储之前将相关文件拷贝到commonDrafts目录下面
     */
    public static void saveDraftToLocal() {
        // Without a current draft there is nowhere to write, so nothing is copied or saved.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            return;
        }
        //1.收集和整理Common文件夹下面Item资源,并根据文件路径信息说否拷贝内容
        if(!copyAssetDataToLocal()){
            return;
        }
        // Stamped before serializing so the saved time is part of draft.json.
        TimelineData.instance().setSaveDraftTime(System.currentTimeMillis());
        //2.写入到对应路径 .../drafts/20200828111234/draft.json中
        String draftPath = mCurrentDraftDir + File.separator + draftName;
        JsonManagerUtils.storageJsonToLocal(draftPath, TimelineData.instance());
    }

    /**
     * 读取工程当中草稿箱工程文件转换成TimelineData实体类
     *
     * @param draftJsonPath 工程文件地址
     * @return 工程实体对象
     */
    public static TimelineData readDraftToLocal(String draftJsonPath) {
        if (TextUtils.isEmpty(draftJsonPath)) {
            return null;
        }
        // Read as a plain file with no context. readJsonFile returns an empty string when the file
        // cannot be opened, and that is treated here like missing content.
        String draftString = JsonManagerUtils.readJsonFile(null, draftJsonPath, false);
        if (TextUtils.isEmpty(draftString)) {
            return null;
        }
        return JsonManagerUtils.fromJson(draftString, TimelineData.class);
    }

    /**
     * 拷贝当前草稿箱其他地方存放文件到Common中
     * @return true 拷贝成功,false 拷贝文件失败
     */
    private static boolean copyAssetDataToLocal() {
        // Also fills mCommonDraftFileDir when it is blank; the destination paths below read that
        // field directly.
        String draftFileDirectory = getCommonDraftFileDirectory();
        if (TextUtils.isEmpty(draftFileDirectory)) {
            return false;
        }
        TimelineData timelineData = TimelineData.instance();
        //使用的音乐
        MusicInfo musicInfo = timelineData.getM_music();
        if(musicInfo != null){
            String srcPath = musicInfo.getM_filePath();
            String audioName = getFileName(srcPath);
            if (!TextUtils.isEmpty(audioName)) {
                String destPath = mCommonDraftFileDir + File.separator + audioName;
                // Source paths beginning with assets are flagged as assets, and with the null
                // context passed here copyFileIfNeed opens no stream and returns false, so the
                // path stays as it was. A destination that already exists returns true without a
                // copy, so the path is pointed at the existing file of that name.
                boolean flag = FileUtils.copyFileIfNeed(null, srcPath, destPath, srcPath.startsWith("assets"));
                if (flag) {
                    //1.替换自己一个新的对象
                    MusicInfo cloneMusic = musicInfo.cloneMusicInfo();
                    //2.设置替换过后的地址
                    cloneMusic.setM_filePath(destPath);
                    //3.替换MusiInfo对象
                    TimelineData.instance().setM_music(cloneMusic);
                }
            }
        }
        String capturePropPath = timelineData.getCapturePropPath();
        if(!TextUtils.isEmpty(capturePropPath)){
            // Both empty and the marker None are skipped. Example: a prop path ending in p.bundle
            // becomes commonDrafts/p.bundle once the copy succeeds or a file of that name already
            // exists.
            if(!"None".equals(capturePropPath)){
                String propName = getFileName(capturePropPath);
                if (!TextUtils.isEmpty(propName)) {
                    String targetAccessPath = mCommonDraftFileDir + File.separator + propName;
                    boolean flag = FileUtils.copyFileIfNeed(null, capturePropPath, targetAccessPath, false);
                    if(flag){
                        //设置替换过后的地址
                        TimelineData.instance().setCapturePropPath(targetAccessPath);
                    }
                }
            }
        }
        //拷贝贴图路径到Common中
        for (StickerInfo stickerInfo : timelineData.getM_stickerInfos()) {
            // Null entries are skipped. Each other StickerInfo from the timeline's list gets its
            // new path set directly on it, whereas the music is swapped for the object returned by
            // cloneMusicInfo.
            if(stickerInfo == null){
                continue;
            }
            String stickerPath = stickerInfo.getStickerAssetPath();
            if (!TextUtils.isEmpty(stickerPath)) {
                if(!"None".equals(stickerPath)){
                    String audioName = getFileName(stickerPath);
                    if (!TextUtils.isEmpty(audioName)) {
                        String destPath = mCommonDraftFileDir + File.separator + audioName;
                        boolean flag = FileUtils.copyFileIfNeed(null, stickerPath, destPath, false);
                        if (flag) {
                            //设置替换过后的地址
                            stickerInfo.setStickerAssetPath(destPath);
                        }
                    }
                }
            }
        }
        //拷贝双镜头参数路劲到Common中
        String dualVideoPath = timelineData.getDualVideoPath();
        if(!TextUtils.isEmpty(dualVideoPath)){
            // Same rule as the prop path: empty and None are left alone, and a successful copy
            // redirects the path into commonDrafts.
            if(!"None".equals(dualVideoPath)){
                String audioName = getFileName(dualVideoPath);
                if (!TextUtils.isEmpty(audioName)) {
                    String destPath = mCommonDraftFileDir + File.separator + audioName;
                    boolean flag = FileUtils.copyFileIfNeed(null, dualVideoPath, destPath, false);
                    if (flag) {
                        //设置替换过后的地址
                        timelineData.setDualVideoPath(destPath);
                    }
                }
            }
        }

        //==============对于videoCache文件的目录进行转化(类型3)
        if (timelineData.getClass_name() == 3) {
            // Only timelines whose class_name is 3 copy their clips, and they go into the draft's
            // videoCache rather than commonDrafts. Without a videoCache path this returns false
            // and saving stops, though the music, prop, sticker and dual paths above are already
            // rewritten.
            if (TextUtils.isEmpty(mDraftVideoCacheDir)) {
                return false;
            }
            // Works on the list from cloneClipInfoArray and sets it back on the timeline at the
            // end, so the new clip paths reach the timeline through setM_clipInfoArray.
            ArrayList<ClipInfo> list = timelineData.cloneClipInfoArray();
            for (int i = 0; i < list.size(); i++) {
                ClipInfo clipInfo = list.get(i);
                if (clipInfo == null){
                    continue;
                }
                String filePath = clipInfo.getFilePath();
                String audioName = getFileName(filePath);
                if (!TextUtils.isEmpty(audioName)) {
                    String destPath = mDraftVideoCacheDir + File.separator + audioName;
                    boolean flag = FileUtils.copyFileIfNeed(null, filePath, destPath, false);
                    if (flag) {
                        //设置替换过后的地址
                        clipInfo.setFilePath(destPath);
                    }
                }
            }
            timelineData.setM_clipInfoArray(list);
        }
        return true;
    }

    /**
     * 获取文件路径当中的文件名
     *
     * @param filePath 文件路径
     */
    private static String getFileName(String filePath) {
        // Example: a path ending in dir/song.mp3 gives song.mp3. An empty path gives null, which
        // callers treat as nothing to copy.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        return file.getName();
    }
}
