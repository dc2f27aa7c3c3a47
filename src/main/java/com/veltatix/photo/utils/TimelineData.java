/*
 * Holds one process-wide set of recording, editing and publishing state for a video session,
 * reached through a lazily created singleton. Capture settings, edit effects and publish details
 * are kept in field groups that separate clear methods reset, and the constructor runs the same
 * reset so every new instance starts from those defaults. Most list and object getters build a
 * fresh container of per-item clones, while setters store the passed reference. cloneTimelineData
 * therefore feeds getters into setters, so it leaves this instance without lists shared with the
 * source. The export timeline is held apart from this state and is released through
 * removeCompileTimeline.
 */
package com.veltatix.photo.utils;

import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.photo.captureAndEdit.dubbing.RecordAudioInfo;
import com.veltatix.photo.captureAndEdit.utils.CaptionInfo;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.StickerInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeFilterInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeFxInfo;

import java.util.ArrayList;
import java.util.List;

public class TimelineData {

    /**
     * Declared volatile so that a thread seeing a non-null value in the unlocked check of
     * instance() also sees a fully built object. The transient marker here and on the fields below
     * makes serializers that honor that modifier skip these values.
     */
    private static transient volatile TimelineData m_timelineData;
    /**
     * clearEditInfo sets this back to 960 as well, and cloneTimelineData does not copy it.
     */
    private transient int m_compileHeight = 960;
    /**
     * getTimelineSize also falls back to this 720x1280 size when the field is null. resetData
     * never touches it, so a size set earlier survives clearTimelineData.
     */
    private transient NvsSize m_timelineSize = new NvsSize(720, 1280);
    private transient NvsTimeline m_compileTimeline;//最终导出时间线
    private transient String m_compileFilePath;//最终视频的导出路径
    private transient boolean mFromDraft = false; //是否是导入草稿
    private transient String draftDirectory; //草稿的存储地址
    private String videoFirstFramePath;//草稿的首帧图片路径
    private int class_name = 0;//当前的拍摄模式
    private String captureFilterName;//拍摄的滤镜名称
    private String capturePropPath;//拍摄时用的道具包路径
    private int capturePropType; // 拍摄的道具的类型
    private String dualVideoPath; //双镜头的地址
    private int captureDeviceIndex;//选择拍摄时候的摄像头索引
    private String videoDescription;//发布视频是填写的视频描述
    /**
     * Unlike the other list getters, getClipInfo hands out this list itself, so changes made by
     * callers go straight into the stored state. cloneClipInfoArray is the accessor that copies.
     */
    private List<ClipInfo> clipInfo = new ArrayList<>();
    private boolean isAddMusicInCapture = false;//拍摄时是否添加了音乐
    private MusicInfo musicInfo;
    private double strengthValue;
    private double whiteningValue;
    private double cheekThinningValue;
    private double eyeEnlargingValue;
    private double chinLengthValue;
    private boolean bothVolumeSeekBarEnable;
    private ArrayList<CaptionInfo> captionInfos = new ArrayList<>();
    private ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    /**
     * 编辑模式的相关内容
     */
    private ArrayList<TimeFilterInfo> timeFilterInfos = new ArrayList<>();
    /**
     * Nested lists of time filters. getM_tlFilterOperateList rebuilds every entry, and none of the
     * reset methods clear this field.
     */
    private ArrayList<ArrayList<TimeFilterInfo>> tlFilterOperateList = new ArrayList<>();
    /**
     * Starts as an object so that clearEditInfo can reset it in place. If a setter stores null,
     * clearEditInfo leaves it null and getM_timeFxInfo returns a default TimeFxInfo.
     */
    private TimeFxInfo timeFxInfo = new TimeFxInfo();
    private String filterName;
    private String pitchFxName;
    /**
     * Both gains start at 1.0, and clearEditInfo restores 1.0.
     */
    private float musicSoundGain = 1.0f;
    private float originAudioGain = 1.0f;
    private boolean needRotate = false; //是否按照纵横交换的比例
    private ArrayList<ClipInfo> dualCompileClipInfos = new ArrayList<>(); //双镜头拍摄后的导出用的点线信息列表
    private ArrayList<RecordAudioInfo> recordAudioArray = new ArrayList<>(); //同时录制的音频路径列表
    /**
     * 发布视频时候的相关内容
     */
    private String coverPath;//封面路径
    private long saveDraftTime; //保存草稿的时间
    /**
     * Package-private, unlike the other fields. clearEditInfo nulls it and cloneTimelineData does
     * not copy it.
     */
    NvsVideoResolution m_videoResolution;
    private int mPrivacyType;//发布视频的文件是隐私还是所有可见
    /**
     * Only its accessors read or write it. No reset method changes it, so it keeps its value
     * across clearTimelineData.
     */
    private boolean draftFlag = true; //允许进行草稿的保存

    /**
     * clearEditInfo sets it to 8, and cloneTimelineData does not carry it over.
     */
    private transient int mAspectRatio;//剪辑界面的宽高比

    /**
     * Field initializers run before this body, so every list already exists when resetData clears
     * them and overwrites the initial defaults.
     */
    private TimelineData() {
        resetData();
    }

    public static TimelineData instance() {
        // Fast path: once the instance exists, no lock is taken.
        if (m_timelineData == null) {
            synchronized (TimelineData.class) {
                // Checked again under the lock, so two threads that both saw null build only one
                // instance.
                if (m_timelineData == null) {
                    m_timelineData = new TimelineData();
                }
            }
        }
        return m_timelineData;
    }

    /**
     * Returns the current instance without creating one. It can return null before first use or
     * after clearAll.
     */
    public static TimelineData getM_timelineData() {
        return m_timelineData;
    }

    /**
     * Replaces the shared instance directly, without the lock. A null argument has the same effect
     * as clearAll.
     */
    public static void setM_timelineData(TimelineData timelineData) {
        m_timelineData = timelineData;
    }

    public List<ClipInfo> getClipInfo() {
        return clipInfo;
    }


    public boolean isDraftFlag() {
        return draftFlag;
    }

    public void setDraftFlag(boolean draftFlag) {
        this.draftFlag = draftFlag;
    }


    /**
     * 释放最终的时间线
     */
    public void removeCompileTimeline() {
        if (m_compileTimeline == null) {
            return;
        }
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        // With no streaming context the reference is kept, so a later call can still remove the
        // timeline.
        if (context != null) {
            context.removeTimeline(m_compileTimeline);
            m_compileTimeline = null;
        }
    }


    /**
     * Copies capture, edit and publish state from file. Values read through copying getters arrive
     * as new lists, so the two instances do not share those containers. The following stay
     * unchanged: export timeline and path, timeline size, aspect ratio, compile height, draft
     * directory, the draft flags, first-frame path and video resolution.
     */
    public void cloneTimelineData(TimelineData file) {
        if (file == null) {
            return;
        }
        // Copying onto itself is skipped, since it would only replace every list with a rebuilt
        // copy of itself.
        if (this == file) {
            return;
        }
        setClass_name(file.getClass_name());
        setCaptureFilterName(file.getCaptureFilterName());
        setCaptureDeviceIndex(file.getCaptureDeviceIndex());
        // cloneClipInfoArray skips null entries, so the copy can be shorter than the list in file.
        setM_clipInfoArray(file.cloneClipInfoArray());
        setM_isAddMusicInCapture(file.isM_isAddMusicInCapture());
        setDualVideoPath(file.getDualVideoPath());
        setCapturePropPath(file.getCapturePropPath());
        setCapturePropType(file.getCapturePropType());
        // getM_music returns null when file has no music, which clears the music here too.
        setM_music(file.getM_music());//拍摄的配乐
        setStrengthValue(file.getStrengthValue());
        setWhiteningValue(file.getWhiteningValue());
        setCheekThinningValue(file.getCheekThinningValue());
        setEyeEnlargingValue(file.getEyeEnlargingValue());
        setChinLengthValue(file.getChinLengthValue());
        setM_captionInfos(file.getM_captionInfos());
        setM_stickerInfos(file.getM_stickerInfos());
        setM_timeFilterInfos(file.getM_timeFilterInfos());

        // Only the mode and position reach the new TimeFxInfo, through getM_timeFxInfo.
        setM_timeFxInfo(file.getM_timeFxInfo());//时间特效
        // If the list in file is null, this stores null here as well.
        setM_tlFilterOperateList(file.getM_tlFilterOperateList());
        setBothVolumeSeekBarEnable(file.isBothVolumeSeekBarEnable());//同步音量
        setM_filterName(file.getM_filterName());
        setM_pitchFxName(file.getM_pitchFxName());
        setM_musicSoundGain(file.getM_musicSoundGain());
        setM_originAudioGain(file.getM_originAudioGain());
        setM_needRotate(file.isM_needRotate());
        setDualCompileClipInfos(file.getDualCompileClipInfos());
        setRecordAudioData(file.getRecordAudioData());
        setM_coverPath(file.getM_coverPath());
        setVideoDescription(file.getVideoDescription());
        setPrivacyType(file.getPrivacyType());
        setSaveDraftTime(file.getSaveDraftTime());
    }

    /**
     * 清除相关的拍摄信息，初始化数据
     */
    public void clearTimelineData() {
        resetData();
    }

    /**
     * Clears the three groups, then the draft markers. It leaves class_name, the capture-music
     * flag, needRotate, tlFilterOperateList, draftFlag, the timeline size and the export timeline
     * and path untouched.
     */
    private void resetData() {
        clearCaptureInfo();
        clearEditInfo();
        clearUploadInfo();
        mFromDraft = false;
        draftDirectory = "";
        videoFirstFramePath = "";
    }

    public void clearCaptureInfo() {
        // The string "None", not null, marks the filter, prop and dual video as unset, so these
        // getters return non-null text after a reset.
        captureFilterName = "None";
        capturePropPath = "None";
        capturePropType = 0;
        dualVideoPath = "None";
        // The device index resets to 1 and strength to 0.5, unlike the other beauty values, which
        // reset to 0.0.
        captureDeviceIndex = 1;
        musicInfo = null;
        strengthValue = 0.5;
        whiteningValue = 0.0;
        cheekThinningValue = 0.0;
        eyeEnlargingValue = 0.0;
        chinLengthValue = 0.0;
        clearClipInfos();
        // Setters can store null lists, so each clear checks for null before clearing.
        if (dualCompileClipInfos != null) {
            dualCompileClipInfos.clear();
        }
    }

    public void clearClipInfos() {
        if (clipInfo != null) {
            clipInfo.clear();
        }
    }

    public void clearEditInfo() {
        if (timeFxInfo != null) {
            // Resets the existing object rather than replacing it.
            timeFxInfo.resetTimeFxInfo();
        }
        filterName = "None";
        pitchFxName = "None";
        musicSoundGain = 1.0f;
        originAudioGain = 1.0f;
        m_compileHeight = 960;
        bothVolumeSeekBarEnable = false;
        mAspectRatio = 8;
        if (timeFilterInfos != null) {
            timeFilterInfos.clear();
        }

        if (captionInfos != null) {
            captionInfos.clear();
        }

        if (stickerInfos != null) {
            stickerInfos.clear();
        }

        if (recordAudioArray != null) {
            recordAudioArray.clear();
        }
        m_videoResolution = null;
    }


    /**
     * Upload fields return to empty text and zero. draftFlag is not part of this group.
     */
    public void clearUploadInfo() {
        coverPath = "";
        videoDescription = "";
        mPrivacyType = 0;
        saveDraftTime = 0;
    }

    public double getStrengthValue() {
        return strengthValue;
    }

    public void setStrengthValue(double strengthValue) {
        this.strengthValue = strengthValue;
    }

    public double getWhiteningValue() {
        return whiteningValue;
    }

    public void setWhiteningValue(double whiteningValue) {
        this.whiteningValue = whiteningValue;
    }

    public double getCheekThinningValue() {
        return cheekThinningValue;
    }

    public void setCheekThinningValue(double cheekThinningValue) {
        this.cheekThinningValue = cheekThinningValue;
    }

    public double getEyeEnlargingValue() {
        return eyeEnlargingValue;
    }

    public void setEyeEnlargingValue(double eyeEnlargingValue) {
        this.eyeEnlargingValue = eyeEnlargingValue;
    }

    public double getChinLengthValue() {
        return chinLengthValue;
    }

    public void setChinLengthValue(double chinLengthValue) {
        this.chinLengthValue = chinLengthValue;
    }

    public int getAspectRatio() {
        return mAspectRatio;
    }

    public void setAspectRatio(int aspectRatio) {
        this.mAspectRatio = aspectRatio;
    }

    public boolean isFromDraft() {
        return mFromDraft;
    }

    public void setFromDraft(boolean fromDraft) {
        mFromDraft = fromDraft;
    }

    public String getDualVideoPath() {
        return dualVideoPath;
    }

    public void setDualVideoPath(String dualVideoPath) {
        this.dualVideoPath = dualVideoPath;
    }

    public boolean isBothVolumeSeekBarEnable() {
        return bothVolumeSeekBarEnable;
    }

    public void setBothVolumeSeekBarEnable(boolean bothVolumeSeekBarEnable) {
        this.bothVolumeSeekBarEnable = bothVolumeSeekBarEnable;
    }

    public ArrayList<ClipInfo> getDualCompileClipInfos() {
        // Builds a new list of item clones and skips nulls. For example, stored [a, null, b]
        // returns two clones, and a null field returns an empty list, never null.
        ArrayList<ClipInfo> newList = new ArrayList<>();
        if (dualCompileClipInfos != null) {
            for (ClipInfo item : dualCompileClipInfos) {
                if (item == null) {
                    continue;
                }
                newList.add(item.cloneClipInfo());
            }
        }
        return newList;
    }

    public void setDualCompileClipInfos(ArrayList<ClipInfo> dualCompileClipInfos) {
        this.dualCompileClipInfos = dualCompileClipInfos;
    }

    public String getM_compileFilePath() {
        return m_compileFilePath;
    }

    public void setM_compileFilePath(String m_compileFilePath) {
        this.m_compileFilePath = m_compileFilePath;
    }

    public ArrayList<RecordAudioInfo> getRecordAudioData() {
        // Same pattern as the other copying getters: a new list, null entries dropped, and an
        // empty list when the field is null.
        ArrayList<RecordAudioInfo> newList = new ArrayList<>();
        RecordAudioInfo tempInfo;
        if (recordAudioArray != null) {
            for (int i = 0; i < recordAudioArray.size(); i++) {
                tempInfo = recordAudioArray.get(i);
                if (tempInfo != null) {
                    newList.add(tempInfo.cloneRecordAudioInfo());
                }
            }
        }
        return newList;
    }

    public void setRecordAudioData(ArrayList<RecordAudioInfo> recordAudioArray) {
        this.recordAudioArray = recordAudioArray;
    }

    public boolean isM_isAddMusicInCapture() {
        return isAddMusicInCapture;
    }

    public void setM_isAddMusicInCapture(boolean m_isAddMusicInCapture) {
        this.isAddMusicInCapture = m_isAddMusicInCapture;
    }

    public ArrayList<StickerInfo> getM_stickerInfos() {
        // The returned list is new, so adding or removing entries does not change the stored
        // stickers. Only setM_stickerInfos replaces them.
        ArrayList<StickerInfo> newList = new ArrayList<>();
        StickerInfo tempInfo;
        if (stickerInfos != null) {
            for (int i = 0; i < stickerInfos.size(); i++) {
                tempInfo = stickerInfos.get(i);
                if (tempInfo != null) {
                    newList.add(tempInfo.cloneStickerInfo());
                }
            }
        }
        return newList;
    }

    public void setM_stickerInfos(ArrayList<StickerInfo> stickerInfos) {
        this.stickerInfos = stickerInfos;
    }

    public ArrayList<CaptionInfo> getM_captionInfos() {
        // Each non-null caption is passed through cloneCaptionInfo. A null field yields an empty
        // list.
        ArrayList<CaptionInfo> newList = new ArrayList<>();
        CaptionInfo tempInfo;
        if (captionInfos != null) {
            for (int i = 0; i < captionInfos.size(); i++) {
                tempInfo = captionInfos.get(i);
                if (tempInfo != null) {
                    newList.add(tempInfo.cloneCaptionInfo());
                }
            }
        }
        return newList;
    }

    public void setM_captionInfos(ArrayList<CaptionInfo> captionInfos) {
        this.captionInfos = captionInfos;
    }

    /**
     * Drops the shared instance, and the next instance() call builds a fresh one with default
     * values. Callers still holding the old reference keep using it.
     */
    public static void clearAll() {
        m_timelineData = null;
    }


    public String getCaptureFilterName() {
        return captureFilterName;
    }

    public void setCaptureFilterName(String captureFilterName) {
        this.captureFilterName = captureFilterName;
    }

    public int getCaptureDeviceIndex() {
        return captureDeviceIndex;
    }

    public void setCaptureDeviceIndex(int captureDeviceIndex) {
        this.captureDeviceIndex = captureDeviceIndex;
    }

    public String getCapturePropPath() {
        return capturePropPath;
    }

    public void setCapturePropPath(String capturePropPath) {
        this.capturePropPath = capturePropPath;
    }

    public int getCapturePropType() {
        return capturePropType;
    }

    public void setCapturePropType(int capturePropType) {
        this.capturePropType = capturePropType;
    }

    public int getClass_name() {
        return class_name;
    }

    public void setClass_name(int class_name) {
        this.class_name = class_name;
    }


    public ArrayList<ClipInfo> cloneClipInfoArray() {
        // The copying counterpart of getClipInfo. It never returns null and skips null items.
        ArrayList<ClipInfo> newList = new ArrayList<>();
        if (clipInfo != null) {
            for (ClipInfo item : clipInfo) {
                if (item == null) {
                    continue;
                }
                newList.add(item.cloneClipInfo());
            }
        }
        return newList;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through getClipInfo.
     */
    public void setM_clipInfoArray(List<ClipInfo> clipInfoArray) {
        this.clipInfo = clipInfoArray;
    }

    public ArrayList<TimeFilterInfo> getM_timeFilterInfos() {
        // Non-null entries go through cloneTimeFilterInfo. Null entries and a null field give a
        // shorter or empty list.
        ArrayList<TimeFilterInfo> newList = new ArrayList<>();
        TimeFilterInfo tempInfo;
        if (timeFilterInfos != null) {
            for (int i = 0; i < timeFilterInfos.size(); i++) {
                tempInfo = timeFilterInfos.get(i);
                if (tempInfo != null) {
                    newList.add(tempInfo.cloneTimeFilterInfo());
                }
            }
        }
        return newList;
    }

    public void setM_timeFilterInfos(ArrayList<TimeFilterInfo> timeFilterInfos) {
        this.timeFilterInfos = timeFilterInfos;
    }

    public ArrayList<ArrayList<TimeFilterInfo>> getM_tlFilterOperateList() {
        // Returns null, not an empty list, when the field is null.
        if (tlFilterOperateList == null) {
            return null;
        }
        ArrayList<ArrayList<TimeFilterInfo>> newTLList = new ArrayList<>();
        for (int i = 0; i < tlFilterOperateList.size(); i++) {
            ArrayList<TimeFilterInfo> oldList = tlFilterOperateList.get(i);
            ArrayList<TimeFilterInfo> newList = new ArrayList<>();
            for (int j = 0; j < oldList.size(); j++) {
                TimeFilterInfo oldInfo = oldList.get(j);
                // Each entry is rebuilt with the constructor from its name, in and out points and
                // addInReverseMode, keeping the nesting. For example, [[a, b], [c]] comes back as
                // two new lists holding two and one new items.
                TimeFilterInfo newInfo = new TimeFilterInfo(oldInfo.getName(), oldInfo.getInPoint(), oldInfo.getOutPoint(), oldInfo.addInReverseMode());
                newList.add(newInfo);
            }
            newTLList.add(newList);
        }
        return newTLList;
    }

    public void setM_tlFilterOperateList(ArrayList<ArrayList<TimeFilterInfo>> tlFilterOperateList) {
        this.tlFilterOperateList = tlFilterOperateList;
    }

    public TimeFxInfo getM_timeFxInfo() {
        // Always a new object carrying only mode and position. A null field yields a fresh
        // TimeFxInfo with nothing set.
        TimeFxInfo newTimeFxInfo = new TimeFxInfo();
        if (timeFxInfo != null) {
            newTimeFxInfo.setTimeFxMode(timeFxInfo.getTimeFxMode());
            newTimeFxInfo.setTimelineFxPosition(timeFxInfo.getTimelineFxPosition());
        }
        return newTimeFxInfo;
    }

    public void setM_timeFxInfo(TimeFxInfo timeFxInfo) {
        this.timeFxInfo = timeFxInfo;
    }

    public String getM_filterName() {
        return filterName;
    }

    public void setM_filterName(String filterName) {
        this.filterName = filterName;
    }

    public String getM_pitchFxName() {
        return pitchFxName;
    }

    public void setM_pitchFxName(String pitchFxName) {
        this.pitchFxName = pitchFxName;
    }

    public float getM_musicSoundGain() {
        return musicSoundGain;
    }

    public void setM_musicSoundGain(float musicSoundGain) {
        this.musicSoundGain = musicSoundGain;
    }

    public float getM_originAudioGain() {
        return originAudioGain;
    }

    public void setM_originAudioGain(float originAudioGain) {
        this.originAudioGain = originAudioGain;
    }

    public MusicInfo getM_music() {
        // Null passes through, so cloneTimelineData can copy "no music".
        if (musicInfo == null) {
            return null;
        }
        return musicInfo.cloneMusicInfo();
    }

    public void setM_music(MusicInfo music) {
        this.musicInfo = music;
    }

    public int getM_compileHeight() {
        return m_compileHeight;
    }

    public void setM_compileHeight(int m_compileHeight) {
        this.m_compileHeight = m_compileHeight;
    }

    public boolean isM_needRotate() {
        return needRotate;
    }

    public void setM_needRotate(boolean m_needRotate) {
        this.needRotate = m_needRotate;
    }

    /**
     * Whatever is stored here is what removeCompileTimeline later removes from the streaming
     * context.
     */
    public NvsTimeline getM_compileTimeline() {
        return m_compileTimeline;
    }

    public void setM_compileTimeline(NvsTimeline m_compileTimeline) {
        this.m_compileTimeline = m_compileTimeline;
    }

    public String getM_coverPath() {
        return coverPath;
    }

    public void setM_coverPath(String m_coverPath) {
        this.coverPath = m_coverPath;
    }

    public String getVideoFirstFramePath() {
        return videoFirstFramePath;
    }

    public void setVideoFirstFramePath(String videoFirstFramePath) {
        this.videoFirstFramePath = videoFirstFramePath;
    }


    /**
     * Copies width and height into the stored size rather than keeping the caller's object, so
     * timelineSize must be non-null. It also overwrites needRotate, the same flag that
     * setM_needRotate sets.
     */
    public void setTimelineSize(NvsSize timelineSize, boolean needRevert) {
        if (m_timelineSize == null) {
            m_timelineSize = new NvsSize(timelineSize.width, timelineSize.height);
        } else {
            m_timelineSize.width = timelineSize.width;
            m_timelineSize.height = timelineSize.height;
        }
        this.needRotate = needRevert;
    }

    public NvsSize getTimelineSize() {
        // Returns a new object, so changing it does not change the stored size. It falls back to
        // 720x1280 when no size is stored.
        NvsSize size = new NvsSize(720, 1280);
        if (m_timelineSize != null) {
            size.width = m_timelineSize.width;
            size.height = m_timelineSize.height;
        }
        return size;
    }

    public int getPrivacyType() {
        return mPrivacyType;
    }

    public void setPrivacyType(int privacyType) {
        this.mPrivacyType = privacyType;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public long getSaveDraftTime() {
        return saveDraftTime;
    }

    public void setSaveDraftTime(long saveDraftTime) {
        this.saveDraftTime = saveDraftTime;
    }

    public String getDraftDirectory() {
        return draftDirectory;
    }

    public void setDraftDirectory(String draftDirectory) {
        this.draftDirectory = draftDirectory;
    }

    /**
     * Stores the reference as given. clearEditInfo resets it to null.
     */
    public void setVideoResolution(NvsVideoResolution videoResolution) {
        m_videoResolution = videoResolution;
    }

    public NvsVideoResolution getVideoResolution() {
        return m_videoResolution;
    }
}
