/*
 * Builds the editing timeline used for publishing from a TimelineData, saves cover images and
 * drafts, opens the publish screen and loads saved drafts. init calls createTimeline, which sets
 * the resolution, appends one video track and two audio tracks, then calls updateTimeline to
 * rebuild clips and effects. The finished timeline is stored in the TimelineData, so later init
 * calls skip the work. The instance fields carry the tracks and the detected media type between
 * these calls. The publish listener is static and shared by every caller.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.photo.captureAndEdit.publish.PublishActivity;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.JsonManagerUtils;
import com.veltatix.photo.utils.TimelineData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PublishUtils {

    public static final int MSG_CODE_FAILED = 101;
    /**
     * Sent to the Handler given to saveDrafts after the background save returns.
     */
    public static final int MSG_CODE_OK = 100;
    private static final String TAG = PublishUtils.class.getCanonicalName();
    private NvsVideoTrack videoTrack;
    /**
     * Set from the first clip's file type in createTimeline: type 0 gives 2 and type 2 gives 1.
     * Any other type, an empty clip list or missing file info keeps the previous value, which
     * starts at 0. In updateTimeline the value 1 skips transition removal and muting.
     */
    private int mVideoType;
    private NvsAudioTrack m_musicTrack;
    private NvsAudioTrack originAudioTrack;

    /**
     * Builds only when the data has no compile timeline yet. After a failed build nothing is
     * stored, so a later call tries again. The tracks are re-read by index, 0 for original audio
     * and 1 for music, matching the order createTimeline appends them.
     */
    public void init(TimelineData timelineData, Intent intent) {
        if (timelineData.getM_compileTimeline() != null) {
            return;
        }
        NvsTimeline timeline = createTimeline(timelineData, intent);
        if (timeline == null) {
            return;
        }
        m_musicTrack = timeline.getAudioTrackByIndex(1);
        originAudioTrack = timeline.getAudioTrackByIndex(0);
    }

    /**
     * Returns null when the SDK fails to create the timeline or any of its three tracks. Only a
     * fully built timeline is stored as the compile timeline.
     */
    public NvsTimeline createTimeline(TimelineData timelineData, Intent intent) {
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        ArrayList<ClipInfo> clipInfoArray = timelineData.cloneClipInfoArray();
        if (!clipInfoArray.isEmpty()) {
            NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(clipInfoArray.get(0).getFilePath());
            if (avFileInfo != null) {
                int avFileType = avFileInfo.getAVFileType();
                if (avFileType == 0) {
                    mVideoType = 2;
                } else if (avFileType == 2) {
                    mVideoType = 1;
                }
            }
        }
        //设置音频工程属性,例如采样率,通道个数
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        // Aspect ratio 8 starts portrait at 720x1280. Ratio 1 gives 812x720. Any other ratio sets
        // no size here.
        if (timelineData.getAspectRatio() == 8) {
            videoEditRes.imageWidth = 720;
            videoEditRes.imageHeight = 1280;
            timelineData.setM_compileHeight(1280);
            if (mVideoType == 2) {
                // Only media type 2 lets the intent's size pick landscape. Extras of 1920 and 1080
                // give 1920 > 1080, so the size becomes 1280x720 and the compile height 720.
                // Missing extras read as 0 and 0, which keeps portrait.
                if (intent != null && intent.getExtras() != null) {
                    int width = intent.getExtras().getInt("width", 0);
                    int height = intent.getExtras().getInt("height", 0);
                    if (width > height) {
                        videoEditRes.imageWidth = 1280;
                        videoEditRes.imageHeight = 720;
                        timelineData.setM_compileHeight(720);
                    }
                }
            }
        } else if (timelineData.getAspectRatio() == 1) {
            videoEditRes.imageWidth = 812;
            videoEditRes.imageHeight = 720;
            timelineData.setM_compileHeight(720);
        }
        NvsTimeline timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (timeline == null) {
            Log.e(TAG, "timeline is null!");
            return timeline;
        }
        // Append order is fixed: video first, then original audio at index 0 and music at index 1.
        // init and updateTimeline rely on this order when they fetch tracks by index.
        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "videoTrack is null!");
            return null;
        }
        originAudioTrack = timeline.appendAudioTrack();
        if (originAudioTrack == null) {
            Log.e(TAG, "m_originAudioTrack is null!");
            return null;
        }
        m_musicTrack = timeline.appendAudioTrack();
        if (m_musicTrack == null) {
            Log.e(TAG, "m_musicTrack is null!");
            return null;
        }
        timelineData.setTimelineSize(new NvsSize(videoEditRes.imageWidth, videoEditRes.imageHeight), timelineData.isM_needRotate());
        updateTimeline(timelineData, timeline);
        timelineData.setM_compileTimeline(timeline);

        return timeline;
    }

    /**
     * Writes the same bitmap to two files, one kept as the cover path and one as the first-frame
     * path. Each path is stored only when it is non-empty and its copy succeeds, so a failed write
     * leaves the earlier value on the data.
     */
    public void saveFirstFrameCoverPath(TimelineData timelineData, Bitmap bitmap) {
        String coverPath = PathUtil.getCoverImageFilePath("cover.png");
        if (!TextUtils.isEmpty(coverPath)) {
            boolean isSuccess = CaptureAndEditUtil.copyToFile(bitmap, new File(coverPath), 80);
            if (isSuccess) {
                timelineData.setM_coverPath(coverPath);
            }
        }
        String appendImageCorePath = PathUtil.getCoverImageFilePath("firstFramePhoto.png");
        if (!TextUtils.isEmpty(appendImageCorePath)) {
            boolean isSuccessAppendImage = CaptureAndEditUtil.copyToFile(bitmap, new File(appendImageCorePath), 80);
            if (isSuccessAppendImage) {
                timelineData.setVideoFirstFramePath(appendImageCorePath);
            }
        }
    }

    private void updateTimeline(TimelineData timelineData, NvsTimeline timeline) {
        TimeFxInfo timeFxInfo = timelineData.getM_timeFxInfo();
        // The data's TimeFxInfo must be non-null, since its mode and position are read here. After
        // the rebuild the track fields are fetched again so they point at the tracks the timeline
        // now holds.
        CaptureAndEditUtil.rebuildTimeline(timeline, videoTrack, originAudioTrack, timelineData.isM_needRotate()
                , timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(), timelineData.getM_timeFilterInfos());
        if (timeline == null) {
            return;
        }
        m_musicTrack = timeline.getAudioTrackByIndex(1);
        originAudioTrack = timeline.getAudioTrackByIndex(0);
        if (mVideoType == 1) {
            return;
        }
        CaptureAndEditUtil.removeAllTransition(videoTrack);
        boolean isMusicInit = timelineData.isM_isAddMusicInCapture();
        //如果是外部音乐,需要去掉原始声音
        if (timelineData.getM_music() != null && isMusicInit) {
            // Both channels of the video track and the original audio track get gain 0, leaving
            // only the music audible.
            videoTrack.setVolumeGain(0, 0);
            originAudioTrack.setVolumeGain(0, 0);
        }
    }

    /**
     * The description is set on the calling thread before the task is queued. The save reads draft
     * state through DraftUtils, not from this parameter. The Handler's own thread receives
     * MSG_CODE_OK; a null handler gets no notice.
     */
    public void saveDrafts(TimelineData timelineData, String text, final Handler handler) {
        timelineData.setVideoDescription(text);
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                DraftUtils.saveDraftToLocal();
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_CODE_OK);
                }
            }
        });
    }

    /**
     * Static, so one listener serves the whole process and each set call replaces the last; null
     * turns interception off.
     */
    private static OpenPublishActivityListener openPublishActivityListener;

    public static void setOpenPublishActivityListener(OpenPublishActivityListener openPublishActivityListener) {
        PublishUtils.openPublishActivityListener = openPublishActivityListener;
    }

    public static void startPublishActivity(Activity activity, boolean self){
        startPublishActivity(activity,self,false);
    }

    /**
     * When the listener returns true, nothing opens and the edit screens stay. Otherwise self is
     * passed as fromCapture, and every edit activity is finished after the jump starts.
     */
    public static void startPublishActivity(Activity activity, boolean self, boolean fromAlbum){
        if (openPublishActivityListener != null && openPublishActivityListener.interceptOpenPublish()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromAlbum", fromAlbum);
        bundle.putBoolean("fromCapture", self);
        AppManager.getInstance().jumpActivity(activity, PublishActivity.class, bundle);
        AppManager.getInstance().finishAllEditActivity();
    }

    /**
     * Never returns null. A missing draft list gives an empty list, and paths that are empty,
     * unreadable or fail to parse are skipped. Each draft's directory is the folder holding its
     * JSON file.
     */
    public static List<TimelineData> findLocalDrafts() {
        List<TimelineData> timelineDataList = new ArrayList<>();
        ArrayList<String> jsonPaths = DraftUtils.getDraftJsonList();
        if (jsonPaths == null) {
            return timelineDataList;
        }
        for (String jsonPath : jsonPaths) {
            if (TextUtils.isEmpty(jsonPath)) {
                continue;
            }
            String jsonString = JsonManagerUtils.readJsonFile(null, jsonPath,false);
            if (TextUtils.isEmpty(jsonString)) {
                continue;
            }
            TimelineData timelineData = JsonManagerUtils.fromJson(jsonString, TimelineData.class);
            if (timelineData != null) {
                timelineData.setDraftDirectory(new File(jsonPath).getParent());
                timelineDataList.add(timelineData);
            }
        }
        if (timelineDataList.size() > 1) {
            // Newest first: with save times 100 and 200, compare(100, 200) returns 1, so the 200
            // draft sorts ahead.
            Collections.sort(timelineDataList, new Comparator<TimelineData>() {
                @Override
                public int compare(TimelineData o1, TimelineData o2) {
                    long last_time = o1.getSaveDraftTime();
                    long curr_time = o2.getSaveDraftTime();
                    if (curr_time > last_time) {
                        return 1;
                    } else if (curr_time == last_time) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return timelineDataList;
    }

    public interface OpenPublishActivityListener {
        boolean interceptOpenPublish();
    }
}
