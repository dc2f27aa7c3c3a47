package com.veltatix.photo.captureAndEdit.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.photo.captureAndEdit.bean.FilterDataInfo.FilterInfo;
import com.veltatix.photo.captureAndEdit.dubbing.RecordAudioInfo;
import com.veltatix.photo.captureAndEdit.edit.FilterItemInfo;
import com.veltatix.photo.captureAndEdit.photoalbum.PhotoAlbumConstants;
import com.veltatix.photo.utils.JsonManagerUtils;
import com.veltatix.photo.utils.TimelineData;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers of the capture and edit screens: screen metrics, files and drafts, and building
 * the edit timeline from TimelineData.
 */
public class CaptureAndEditUtil {
    private static final String TAG = "CaptureAndEditUtil";
    /**
     * Time effect modes, the same values as EffectActivity.TIMEMODE_*.
     */
    private static final int TIMEMODE_REPEAT = 1;
    private static final int TIMEMODE_SLOW = 2;
    private static final int TIMEMODE_REVERSE = 3;
    /**
     * Repeat and slow act on this much of the timeline (1 s) from the effect point.
     */
    private static final long TIME_FX_DURATION = 1000000;
    private static final int REPEAT_COUNT = 3;
    private static final float SLOW_FACTOR = 0.5f;
    private static final int FAST_CLICK_INTERVAL = 500;
    private static long sLastClickTime;

    /**
     * True when called again within 500 ms of the last call that returned false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - sLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(long ms) {
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static boolean saveBitmapToSD(Bitmap bitmap, File file) {
        return copyToFile(bitmap, file, 100);
    }

    /**
     * Writes the bitmap as PNG when the file name ends in .png, otherwise as JPEG of the given
     * quality. The parent folder is created when missing.
     */
    public static boolean copyToFile(Bitmap bitmap, File file, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            boolean result = bitmap.compress(format, quality, stream);
            stream.flush();
            return result;
        } catch (Exception e) {
            Log.e(TAG, "fail to write bitmap " + file, e);
            return false;
        } finally {
            close(stream);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Log.e(TAG, "fail to close", e);
        }
    }

    /**
     * Saves the bitmap into the draft cache and returns the file's path, or null.
     */
    public static String convertIconToString(Bitmap bitmap) {
        String path = PathUtil.getPhotoImageFilePath();
        if (path == null || !copyToFile(bitmap, new File(path), 100)) {
            return null;
        }
        return path;
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            PathUtil.deleteFile(new File(path));
        }
    }

    /**
     * Writes the data as JSON into the app's draft folder under the given file name.
     */
    public static void saveDraft(String fileName, Object data) {
        JsonManagerUtils.storageJsonToLocal(PathUtil.getDraftFilePath(MSBaseApp.getApp(), fileName), data);
    }

    public static void deleteDraft(Context context, String fileName) {
        deleteFile(PathUtil.getDraftFilePath(context, fileName));
    }

    /**
     * Reads back a file written by saveDraft as the given type, or null when there is none.
     */
    public static Object readFileInfo(Context context, String fileName, Type type) {
        String path = PathUtil.getDraftFilePath(context, fileName);
        if (path == null || !new File(path).exists()) {
            return null;
        }
        String json = JsonManagerUtils.readJsonFile(context, path, false);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            Log.e(TAG, "fail to parse " + path, e);
            return null;
        }
    }

    public static String getCharacterAndNumber() {
        return PhotoAlbumConstants.getCharacterAndNumber();
    }

    /**
     * True when the app's process is not in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * An ARGB colour int as an engine colour with channels from 0 to 1.
     */
    public static NvsColor convertHexToRGB(int argb) {
        return new NvsColor(Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f, Color.alpha(argb) / 255f);
    }

    /**
     * The size of a window showing the timeline's aspect ratio inside viewSize: fitted inside it,
     * or covering it when fill is true.
     */
    public static NvsSize getLiveWindowSize(NvsSize timelineSize, NvsSize viewSize, boolean fill) {
        float timelineRatio = timelineSize.width * 1.0f / timelineSize.height;
        float viewRatio = viewSize.width * 1.0f / viewSize.height;
        if ((viewRatio > timelineRatio) != fill) {
            return new NvsSize((int) (viewSize.height * timelineRatio), viewSize.height);
        }
        return new NvsSize(viewSize.width, (int) (viewSize.width / timelineRatio));
    }

    public static Bitmap getImageFromTime(NvsTimeline timeline, long timeUs) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (context == null || timeline == null) {
            return null;
        }
        return context.grabImageFromTimeline(timeline, timeUs, new NvsRational(1, 1));
    }

    /**
     * Installs every .videofx package of the assets folder and returns one item per package. Names
     * and covers come from the folder's info.json entries with the same fxFileName; a package
     * without an entry is named after its file.
     */
    public static List<FilterItemInfo> getAndInstallFilter(Context context, String assetsDir) {
        List<FilterItemInfo> list = new ArrayList<>();
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        String[] files;
        try {
            files = context.getAssets().list(assetsDir);
        } catch (Exception e) {
            files = null;
        }
        if (streamingContext == null || files == null) {
            return list;
        }
        Arrays.sort(files);
        List<String> fileList = Arrays.asList(files);
        ArrayList<FilterInfo> infoList = JsonManagerUtils.readFilterjson(context, assetsDir + "/info.json");
        NvsAssetPackageManager manager = streamingContext.getAssetPackageManager();
        for (String file : files) {
            if (!file.endsWith(".videofx")) {
                continue;
            }
            String baseName = file.substring(0, file.length() - ".videofx".length());
            String licFile = baseName + ".lic";
            String licPath = fileList.contains(licFile) ? "assets:/" + assetsDir + "/" + licFile : null;
            StringBuilder packageId = new StringBuilder();
            int ret = manager.installAssetPackage("assets:/" + assetsDir + "/" + file, licPath,
                    NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX, true, packageId);
            if (ret != 0 && ret != 2) {
                Log.e(TAG, "fail to install filter " + file + " error " + ret);
                continue;
            }
            FilterItemInfo item = new FilterItemInfo();
            item.setBuildIn(false);
            item.setFilterId(packageId.toString());
            item.setName(baseName);
            if (infoList != null) {
                for (FilterInfo info : infoList) {
                    if (info != null && file.equals(info.getFxFileName())) {
                        item.setName(info.getName());
                        if (!TextUtils.isEmpty(info.getImageCover())) {
                            item.setImageCoverPath("file:///android_asset/" + assetsDir + "/" + info.getImageCover());
                        }
                        break;
                    }
                }
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Lays the TimelineData clips (the dual-capture list for aspect ratio 1) onto the video track
     * with their trims, speeds and rotations, applies the time effect at fxPosition (µs on the
     * timeline without effect), puts the clips' own sound onto the original audio track, paints the
     * time filters, lays the music onto audio track 1 when the timeline has one and the voice-over
     * recordings onto audio track 2 (made when needed). needRotate is
     * already reflected in the timeline size that the caller created.
     */
    public static void rebuildTimeline(NvsTimeline timeline, NvsVideoTrack videoTrack, NvsAudioTrack audioTrack, boolean needRotate,
                                       int timeFxMode, float fxPosition, ArrayList<TimeFilterInfo> filterInfos) {
        if (timeline == null || videoTrack == null) {
            return;
        }
        TimelineData timelineData = TimelineData.instance();
        List<ClipInfo> clips = timelineData.getAspectRatio() == 1
                ? timelineData.getDualCompileClipInfos() : timelineData.cloneClipInfoArray();
        for (int i = videoTrack.getClipCount() - 1; i >= 0; i--) {
            videoTrack.removeClip(i, false);
        }
        if (timeFxMode == TIMEMODE_REVERSE) {
            Collections.reverse(clips);
        }
        long position = 0;
        for (ClipInfo clipInfo : clips) {
            NvsVideoClip clip = appendClip(videoTrack, clipInfo.getFilePath(), clipInfo.getTrimIn(), clipInfo.getTrimOut(),
                    clipInfo.getSpeed(), clipInfo.getRotation());
            if (clip == null) {
                continue;
            }
            long clipDuration = clip.getOutPoint() - clip.getInPoint();
            boolean hasTimeFx = timeFxMode == TIMEMODE_REPEAT || timeFxMode == TIMEMODE_SLOW;
            if (hasTimeFx && fxPosition >= position && fxPosition < position + clipDuration) {
                splitForTimeFx(videoTrack, clip, clipInfo, (long) fxPosition - position, timeFxMode);
            }
            position += clipDuration;
        }
        if (audioTrack != null) {
            audioTrack.removeAllClips();
            float gain = timelineData.getM_originAudioGain();
            String pitchFxName = timelineData.getM_pitchFxName();
            for (int i = 0; i < videoTrack.getClipCount(); i++) {
                NvsVideoClip clip = videoTrack.getClipByIndex(i);
                if (clip.getVideoType() == NvsVideoClip.CLIP_VIDEO_TYPE_IMAGE) {
                    continue;
                }
                NvsAudioClip audioClip = audioTrack.addClip(clip.getFilePath(), clip.getInPoint());
                if (audioClip == null) {
                    continue;
                }
                audioClip.changeTrimInPoint(clip.getTrimIn(), true);
                audioClip.changeTrimOutPoint(clip.getTrimOut(), true);
                audioClip.changeSpeed(clip.getSpeed(), true);
                audioClip.setVolumeGain(gain, gain);
                if (!TextUtils.isEmpty(pitchFxName) && !"None".equals(pitchFxName)) {
                    audioClip.appendFx(pitchFxName);
                }
            }
        }
        resetTimelineFilter(timeline);
        rebuildTimelineFilter(filterInfos, timeline, timeFxMode);
        NvsAudioTrack musicTrack = timeline.getAudioTrackByIndex(1);
        if (musicTrack != null) {
            resetMusic(videoTrack, musicTrack);
        }
        ArrayList<RecordAudioInfo> recordAudios = timelineData.getRecordAudioData();
        NvsAudioTrack dubbingTrack = timeline.getAudioTrackByIndex(2);
        if (dubbingTrack == null && !recordAudios.isEmpty() && musicTrack != null) {
            dubbingTrack = timeline.appendAudioTrack();
        }
        if (dubbingTrack != null) {
            dubbingTrack.removeAllClips();
            for (RecordAudioInfo recordAudio : recordAudios) {
                NvsAudioClip audioClip = dubbingTrack.addClip(recordAudio.getFilePath(), recordAudio.getInPoint());
                if (audioClip != null) {
                    audioClip.changeTrimInPoint(recordAudio.getTrimIn(), true);
                    audioClip.changeTrimOutPoint(recordAudio.getTrimOut(), true);
                }
            }
        }
    }

    private static NvsVideoClip appendClip(NvsVideoTrack track, String path, long trimIn, long trimOut, float speed, int rotation) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        NvsVideoClip clip = track.appendClip(path);
        if (clip == null) {
            return null;
        }
        if (trimIn > 0) {
            clip.changeTrimInPoint(trimIn, true);
        }
        if (trimOut > 0 && trimOut > trimIn) {
            clip.changeTrimOutPoint(trimOut, true);
        }
        if (speed > 0 && speed != 1.0f) {
            clip.changeSpeed(speed);
        }
        if (rotation != 0) {
            clip.setExtraVideoRotation(rotation);
        }
        return clip;
    }

    /**
     * Cuts the clip at offsetUs (timeline time inside the clip) and plays the next second of it
     * three times (repeat) or at half speed (slow), followed by the rest of the clip.
     */
    private static void splitForTimeFx(NvsVideoTrack track, NvsVideoClip clip, ClipInfo clipInfo, long offsetUs, int timeFxMode) {
        double speed = clip.getSpeed();
        long clipTrimIn = clip.getTrimIn();
        long clipTrimOut = clip.getTrimOut();
        long fxStart = clipTrimIn + (long) (offsetUs * speed);
        long fxEnd = Math.min(clipTrimOut, fxStart + (long) (TIME_FX_DURATION * speed));
        if (fxEnd <= fxStart) {
            return;
        }
        String path = clip.getFilePath();
        int rotation = clipInfo.getRotation();
        if (timeFxMode == TIMEMODE_REPEAT) {
            clip.changeTrimOutPoint(fxEnd, true);
            for (int i = 1; i < REPEAT_COUNT; i++) {
                appendClip(track, path, fxStart, fxEnd, (float) speed, rotation);
            }
        } else {
            if (fxStart > clipTrimIn) {
                clip.changeTrimOutPoint(fxStart, true);
                appendClip(track, path, fxStart, fxEnd, (float) speed * SLOW_FACTOR, rotation);
            } else {
                clip.changeTrimOutPoint(fxEnd, true);
                clip.changeSpeed(speed * SLOW_FACTOR);
            }
        }
        if (fxEnd < clipTrimOut) {
            appendClip(track, path, fxEnd, clipTrimOut, (float) speed, rotation);
        }
    }

    /**
     * Adds the given time filter ranges to the timeline; the filters already on it stay (the effect
     * screen keeps the one just painted and calls resetTimelineFilter first where it replaces them).
     * A range recorded in the other playback direction than timeFxMode is mirrored first.
     */
    public static void rebuildTimelineFilter(ArrayList<TimeFilterInfo> filterInfos, NvsTimeline timeline, int timeFxMode) {
        if (timeline == null || filterInfos == null) {
            return;
        }
        long duration = timeline.getDuration();
        boolean isReverse = timeFxMode == TIMEMODE_REVERSE;
        for (TimeFilterInfo info : filterInfos) {
            long inPoint = info.getInPoint();
            long outPoint = info.getOutPoint();
            if (info.addInReverseMode() != isReverse) {
                inPoint = duration - info.getOutPoint();
                outPoint = duration - info.getInPoint();
            }
            inPoint = Math.max(0, inPoint);
            outPoint = Math.min(duration, outPoint);
            if (outPoint > inPoint) {
                timeline.addPackagedTimelineVideoFx(inPoint, outPoint - inPoint, info.getName());
            }
        }
    }

    /**
     * Removes the time filters, keeping the "AR Scene" effect and the filter that covers the whole
     * edit (TimelineData's filter name), which is stretched over the timeline's current duration.
     */
    public static void resetTimelineFilter(NvsTimeline timeline) {
        if (timeline == null) {
            return;
        }
        String filterName = TimelineData.instance().getM_filterName();
        NvsTimelineVideoFx videoFx = timeline.getFirstTimelineVideoFx();
        while (videoFx != null) {
            if ("AR Scene".equals(videoFx.getBuiltinTimelineVideoFxName())) {
                videoFx = timeline.getNextTimelineVideoFx(videoFx);
            } else if (TextUtils.equals(filterName, videoFx.getTimelineVideoFxPackageId())) {
                videoFx.changeOutPoint(timeline.getDuration());
                videoFx = timeline.getNextTimelineVideoFx(videoFx);
            } else {
                videoFx = timeline.removeTimelineVideoFx(videoFx);
            }
        }
    }

    public static void removeAllTransition(NvsVideoTrack videoTrack) {
        if (videoTrack == null) {
            return;
        }
        for (int i = 0; i < videoTrack.getClipCount() - 1; i++) {
            videoTrack.setBuiltinTransition(i, null);
        }
    }

    /**
     * Lays the TimelineData music (trims in ms) over the video, repeated until it covers the whole
     * video, at the stored music gain.
     */
    public static void resetMusic(NvsVideoTrack videoTrack, NvsAudioTrack musicTrack) {
        if (videoTrack == null || musicTrack == null) {
            return;
        }
        musicTrack.removeAllClips();
        MusicInfo music = TimelineData.instance().getM_music();
        if (music == null || TextUtils.isEmpty(music.getM_filePath())) {
            return;
        }
        float gain = TimelineData.instance().getM_musicSoundGain();
        long trimIn = music.getTrimIn();
        long trimOut = music.getTrimOut();
        while (musicTrack.getDuration() < videoTrack.getDuration()) {
            long lastDuration = musicTrack.getDuration();
            NvsAudioClip audioClip = musicTrack.appendClip(music.getM_filePath());
            if (audioClip == null) {
                return;
            }
            if (trimIn > 0) {
                audioClip.changeTrimInPoint(trimIn * 1000, true);
            }
            if (trimOut > 0 && trimOut > trimIn) {
                audioClip.changeTrimOutPoint(trimOut * 1000, true);
            }
            audioClip.setVolumeGain(gain, gain);
            if (musicTrack.getDuration() <= lastDuration) {
                return;
            }
        }
    }

    /**
     * Puts the committed stickers back onto the timeline in place of the ones it holds. A sticker
     * whose package file is known is installed again first, as after a restart from a draft.
     */
    public static void recoveryStickerTimeline(NvsTimeline timeline, ArrayList<StickerInfo> stickerInfos) {
        if (timeline == null) {
            return;
        }
        NvsTimelineAnimatedSticker sticker = timeline.getFirstAnimatedSticker();
        while (sticker != null) {
            NvsTimelineAnimatedSticker next = timeline.getNextAnimatedSticker(sticker);
            timeline.removeAnimatedSticker(sticker);
            sticker = next;
        }
        if (stickerInfos == null) {
            return;
        }
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        for (StickerInfo info : stickerInfos) {
            String packageId = info.getStickerId();
            String path = info.getStickerAssetPath();
            if (context != null && !TextUtils.isEmpty(path) && !"None".equals(path)) {
                StringBuilder id = new StringBuilder();
                int ret = context.getAssetPackageManager().installAssetPackage(path, null, 3, true, id);
                if ((ret == 0 || ret == 2) && id.length() > 0) {
                    packageId = id.toString();
                }
            }
            long inPoint = info.getStickerInPoint();
            NvsTimelineAnimatedSticker newSticker = timeline.addAnimatedSticker(inPoint, info.getStickerOutPoint() - inPoint, packageId);
            if (newSticker == null) {
                continue;
            }
            newSticker.setScale(info.getStickeScale());
            newSticker.setHorizontalFlip(info.getStickerHorizontalFlip());
            PointF translation = info.getStickeTranslation();
            if (translation != null) {
                PointF current = newSticker.getTranslation();
                newSticker.translateAnimatedSticker(new PointF(translation.x - current.x, translation.y - current.y));
            }
            newSticker.rotateAnimatedSticker(info.getStickeRotation() - newSticker.getRotationZ(), newSticker.getTranslation());
            if (info.isStickerHasAudio() && info.getStickerVolume() != null) {
                newSticker.setVolumeGain(info.getStickerVolume().leftVolume, info.getStickerVolume().rightVolume);
            }
        }
    }

    /**
     * Puts the committed captions back onto the timeline in place of the ones it holds.
     */
    public static void recoveryCaptionTimeline(NvsTimeline timeline, ArrayList<CaptionInfo> captionInfos) {
        if (timeline == null) {
            return;
        }
        NvsTimelineCaption caption = timeline.getFirstCaption();
        while (caption != null) {
            NvsTimelineCaption next = timeline.getNextCaption(caption);
            timeline.removeCaption(caption);
            caption = next;
        }
        if (captionInfos == null) {
            return;
        }
        for (CaptionInfo info : captionInfos) {
            String style = info.getCaptionSytle();
            if (TextUtils.isEmpty(style) || "None".equals(style)) {
                style = null;
            }
            long inPoint = info.getCaptionInPoint();
            NvsTimelineCaption newCaption = timeline.addCaption(info.getCaptionText(), inPoint, info.getCaptionOutPoint() - inPoint, style);
            if (newCaption == null) {
                continue;
            }
            if (info.getCaptionColor() != null) {
                newCaption.setTextColor(info.getCaptionColor());
            }
            if (info.getCaptionSize() > 0) {
                newCaption.setFontSize(info.getCaptionSize());
            }
            PointF translation = info.getCaptionTranslation();
            if (translation != null) {
                PointF current = newCaption.getCaptionTranslation();
                newCaption.translateCaption(new PointF(translation.x - current.x, translation.y - current.y));
            }
            if (info.getCaptionScaleX() > 0 && newCaption.getScaleX() > 0) {
                PointF anchor = info.getCaptionAnchor() != null ? info.getCaptionAnchor() : newCaption.getAnchorPoint();
                newCaption.scaleCaption(info.getCaptionScaleX() / newCaption.getScaleX(), anchor);
            }
            newCaption.rotateCaption(info.getCaptionRotation() - newCaption.getRotationZ());
        }
    }
}
