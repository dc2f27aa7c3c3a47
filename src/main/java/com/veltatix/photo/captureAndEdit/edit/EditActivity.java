/*
 * Edits an ordered set of media clips on one Meicam timeline and hands the result back through
 * TimelineData. Setup builds the timeline from TimelineData's clip list, then gives its clips to
 * the EditorOperationLayout as thumbnails, while the menu grid drives trim, rotate, speed and
 * delete. Three views of the clips stay index-aligned: the ClipInfo list videoClipArray, the clips
 * on video track 0, and the layout's main-track thumbnails. Audio track 0 holds one clip per
 * non-image video clip and is rebuilt whenever clip order or count changes. Playback callbacks are
 * installed in onResume and removed in onPause, and they keep the thumbnail scroll, play button
 * and time text in step with the engine.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.selectmedia.SelectMediaActivity;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.EditMediaAdapter;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.EditMenu;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.EditMenuAdapter;
import com.veltatix.photo.captureAndEdit.selectmedia.interfaces.OnTitleBarClickListener;
import com.veltatix.photo.captureAndEdit.selectmedia.utils.TimeUtil;
import com.veltatix.photo.captureAndEdit.selectmedia.view.CustomTitleBar;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeFxInfo;
import com.veltatix.photo.utils.TimelineData;
import com.veltatix.photo.widget.ClipTrimView;
import com.veltatix.track.EditorOperationLayout;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.ThumbnailClip;
import com.veltatix.track.listener.OperationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom panel has two modes sharing one RecyclerView: the menu grid, and, while trimming, a
 * horizontal clip list shown together with ClipTrimView.
 */
public class EditActivity extends BaseActivity {
    /**
     * Track index stamped on every thumbnail built here, marking it as part of the main track.
     */
    public static final int MAIN_TRACK_INDEX = 0;
    private final String TAG = getClass().getName();
    private NvsLiveWindow mLiveWindow;
    private RecyclerView recyclerView;
    private LinearLayoutManager mediaManager;
    private GridLayoutManager menuManager;
    private EditMediaAdapter mediaAdapter;
    private EditMenuAdapter menuAdapter;
    private CustomTitleBar titleBar;
    private EditorOperationLayout mFlEditorOperation;
    private RadioGroup rgSpeed;
    private TextView tvTime;
    private View ivCommit;
    private View ivPlayButton;
    private View ivCancel;
    /**
     * Created in initTimelineData; every edit in this class goes through video track 0 and audio
     * track 0 of this timeline.
     */
    public NvsTimeline mTimeline;
    private NvsStreamingContext mStreamingContext;
    /**
     * The first video track appended to the new timeline; resetOriginAudioTrack and
     * onThumbnailMove use this field directly instead of looking the track up.
     */
    private NvsVideoTrack videoTrack;
    private TimelineData mTimelineData;
    /**
     * Entry i describes clip i of video track 0. Moves, inserts and deletes change both at the
     * same index, and speed, rotation and trim are written into the matching entry.
     */
    private ArrayList<ClipInfo> videoClipArray;
    /**
     * Starts at 2 and becomes 1 only when the first clip's file type reads 2; initTimelineData
     * consults the intent's width and height only while it is 2.
     */
    private int mVideoType = 2;
    private ClipTrimView clipTrimView;
    private String menuKey;
    /**
     * Read from TimelineData in initTimelineData, where the values 8.0 and 1.0 select the two edit
     * resolutions.
     */
    private double mAspectRatio = 8.0;
    /**
     * Kept in a field so hideOrShowSpeedView can detach it while checking a button from code and
     * attach it again afterwards.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;
    /**
     * currentStartTime and currentEndTime bound the range that playback loops over; 0 and -1 mean
     * the whole timeline, and trim mode narrows them to one clip.
     */
    private long currentStartTime = 0;
    private long currentEndTime = -1;

    @Override
    protected int bindLayout() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initView() {
        tvTime = findViewById(R.id.tv_edit_tittle);
        clipTrimView = findViewById(R.id.clip_trim_view);
        titleBar = findViewById(R.id.title_bar);
        // The right "next" text is hidden, so only the back image acts, and it leaves the screen
        // the same way the cancel button does.
        titleBar.setTextRightVisible(View.GONE);
        titleBar.setTextCenter("");
        titleBar.setTextRight(R.string.next);
        titleBar.setOnTitleBarClickListener(new OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                onBackPressed();
            }

            @Override
            public void OnRightTextClick() {

            }

            @Override
            public void OnCenterTextClick() {

            }
        });
        mLiveWindow = findViewById(R.id.liveWindow);
        recyclerView = findViewById(R.id.recycler_menus);
        mFlEditorOperation = findViewById(R.id.operation_layout);
        rgSpeed = findViewById(R.id.rg_speed);
        ivCommit = findViewById(R.id.iv_commit);
        ivCancel = findViewById(R.id.iv_cancel);
        ivPlayButton = findViewById(R.id.iv_play);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A launch marked fromDualCapture turns off adding material in the layout; with no
                // intent or extras adding stays at the layout's own setting.
                boolean isFromDualCapture = extras.getBoolean("fromDualCapture", false);
                mFlEditorOperation.setCanAddMaterial(!isFromDualCapture);
            }
        }
        // The order matters: initTimelineData creates mTimeline and videoClipArray, which
        // initOperationLayout reads for the duration and thumbnails and initMediaData hands to the
        // clip adapter.
        initTimelineData();
        initOperationLayout();
        initMediaData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Callbacks are installed before the live window is connected; the no-argument seek then
        // re-seeks the current position so the window shows a frame on return.
        setStreamCallBack(false);
        mStreamingContext.connectTimelineWithLiveWindow(mTimeline, mLiveWindow);
        seekTimeline();
    }

    private void initListener() {
        // A speed change applies to the selected thumbnail's index: it picks the video clip, its
        // ClipInfo entry and, through getOriginAudioClip, its audio clip, which is null for an
        // image.
        onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mFlEditorOperation.getMainSelectedClip() == null) {
                    return;
                }
                ITrackClip editClip = mFlEditorOperation.getMainSelectedClip();
                NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
                NvsAudioTrack audioTrack = mTimeline.getAudioTrackByIndex(0);
                NvsVideoClip video = null;
                NvsAudioClip audio = null;
                ClipInfo videoClipInfo = null;
                if (videoTrack != null) {
                    video = videoTrack.getClipByIndex(editClip.getIndexInTrack());
                    if (videoClipArray != null && videoClipArray.size() > editClip.getIndexInTrack()) {
                        videoClipInfo = videoClipArray.get(editClip.getIndexInTrack());
                    }
                }
                if (audioTrack != null) {
                    audio = getOriginAudioClip(audioTrack, editClip.getIndexInTrack());
                }
                if (video == null) {
                    return;
                }
                // An unknown button id keeps 1.0; the five scales fall in the bands of
                // getCheckIdByIndex, so 0.3 maps back to very slow and 2 to very fast.
                float scale = 1.0f;
                if (checkedId == R.id.rb_speed_very_slow) {
                    scale = 0.3f;
                } else if (checkedId == R.id.rb_speed_slow) {
                    scale = 0.5f;
                } else if (checkedId == R.id.rb_speed_mid) {
                    scale = 1.0f;
                } else if (checkedId == R.id.rb_speed_fast) {
                    scale = 1.5f;
                } else if (checkedId == R.id.rb_speed_very_fast) {
                    scale = 2f;
                }

                video.changeSpeed(scale);
                videoClipInfo.setSpeed(scale);
                if (audio != null) {
                    audio.changeSpeed(scale);
                }

                // Changing speed changes the clip's length on the timeline, so the thumbnail
                // copies trim and in/out points back from the engine clip, and the layout receives
                // the new timeline duration.
                editClip.setTrimIn(video.getTrimIn());
                editClip.setTrimOut(video.getTrimOut());
                editClip.setInPoint(video.getInPoint());
                editClip.setOutPoint(video.getOutPoint());
                editClip.getSpeedInfo().setSpeed(scale);
                mFlEditorOperation.changeMainTrackClipSpeed(editClip, mTimeline.getDuration());
                playVideo();
            }
        };

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit has two roles: while the trim view is showing it only closes trim mode
                // and restores the menu with both top buttons visible; otherwise it hands the
                // timeline and clip list to TimelineData and finishes with RESULT_OK.
                if (clipTrimView != null && clipTrimView.getVisibility() == View.VISIBLE) {
                    clipTrimView.setVisibility(View.GONE);
                    hideOrShowCommitView(true);
                    showMediaOrMenuView(false, 0);
                } else {
                    TimelineData.instance().setM_compileTimeline(mTimeline);
                    // Aspect ratio 1 stores the list as the dual-compile list, the same list
                    // initTimelineData read for that ratio; other ratios store it as the main clip
                    // list.
                    if (TimelineData.instance().getAspectRatio() == 1) {
                        TimelineData.instance().setDualCompileClipInfos(videoClipArray);
                    } else {
                        TimelineData.instance().setM_clipInfoArray(videoClipArray);
                    }
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    AppManager.getInstance().finishActivity();
                }
            }
        });
        mLiveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview toggles: it stops while playing, otherwise plays from the
                // current position to currentEndTime.
                if (mStreamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    mStreamingContext.stop();
                } else {
                    playVideo();
                }
            }
        });
        mFlEditorOperation.setTailViewVisibility(View.GONE);
        mFlEditorOperation.setVolumeIconHide(true);
        mFlEditorOperation.setShowVoice(false);
        mFlEditorOperation.setAutoCheck(true);
        mFlEditorOperation.setCanCancelSelect(false);
        mFlEditorOperation.setLongPressFlag(true);
        mFlEditorOperation.setOperationListener(new OperationListener() {
            @Override
            public void onTimeScroll(long stamp, boolean byUser, int scrollX, int scrollState) {
                Log.d("--=---", "onTimeScroll time:" + stamp + " fromUser:" + byUser + " newX:" + scrollX);
                // Only scrolls the user makes move the playhead. A drag to the very end is clamped
                // to duration - 1 so the seek lands inside the timeline; stamps are divided by
                // 1,000,000 for whole seconds, so 65,400,000 shows as 65.
                if (byUser) {
                    if (stamp >= mTimeline.getDuration()) {
                        stamp = mTimeline.getDuration() - 1;
                    }
                    seekTimeline(stamp);
                    String currentTime = TimeUtil.secToTime((int) (stamp / 1000000));
                    String duration = TimeUtil.secToTime((int) (mTimeline.getDuration() / 1000000));
                    updateText(currentTime + " / " + duration);
                }
            }

            @Override
            public void onThumbnailTouch(long stamp, boolean isTouchUp) {
                super.onThumbnailTouch(stamp, isTouchUp);
                Log.d("=====", "onThumbnailTouch");
            }

            @Override
            public boolean onThumbnailMove(int fromIndex, int toIndex) {
                Log.d(TAG, "移动视频频段from=" + fromIndex + ",to=" + toIndex);
                boolean moveClip = false;
                if (videoTrack != null) {
                    moveClip = videoTrack.moveClip(fromIndex, toIndex);
                }
                NvsVideoClip clipByIndex;
                // The seek target is the in-point of the clip now at the higher of the two
                // indexes: moving 1 to 3 picks the moved clip, while moving 3 to 1 picks the clip
                // pushed from index 2 into index 3.
                if (fromIndex > toIndex) {
                    clipByIndex = videoTrack.getClipByIndex(fromIndex);
                } else {
                    clipByIndex = videoTrack.getClipByIndex(toIndex);
                }
                long seekTimeLineStamp = clipByIndex.getInPoint();
                // The ClipInfo entry moves from fromIndex to toIndex as the track clip did, keeping
                // the list index equal to the track index.
                videoClipArray.add(toIndex, videoClipArray.remove(fromIndex));
                // On success the audio track is rebuilt to follow the new order, and the seek is
                // posted to the layout's queue so it runs after this callback returns.
                if (moveClip) {
                    resetOriginAudioTrack();
                    hideOrShowCommitView(true);
                    mFlEditorOperation.post(new Runnable() {
                        @Override
                        public void run() {
                            seekTimeline(seekTimeLineStamp);
                        }
                    });
                }
                return moveClip;
            }

            @Override
            public void onThumbnailTrim(ITrackClip clip, boolean isLeftSlip) {
                Log.d("=====", "onThumbnailTrim changeLeft:" + isLeftSlip + " in:" + clip.getTrimIn() + " out:" + clip.getTrimOut());
                super.onThumbnailTrim(clip, isLeftSlip);
                changeTrimInAndTrimOut(clip.getIndexInTrack(), clip.getTrimIn(), clip.getTrimOut());
                seekVideoClip(clip.getIndexInTrack(), isLeftSlip);
                hideOrShowCommitView(true);
            }

            @Override
            public void onAddThumbnailClick() {
                // 1002 is the request code that onActivityResult checks before reading the picked
                // media.
                SelectMediaActivity.startActivityForResult(EditActivity.this, 1002);
            }

            @Override
            public void onAutoCheck() {
                //判断倍速面板显示
                if (rgSpeed.getVisibility() == View.VISIBLE) {
                    // When the selection moves while the speed panel is open, the panel shows the
                    // new clip's speed without applying it, because hideOrShowSpeedView detaches
                    // the listener during the check.
                    ITrackClip editClip = mFlEditorOperation.getMainSelectedClip();
                    if (editClip != null) {
                        hideOrShowSpeedView(true, getCheckIdByIndex(editClip.getIndexInTrack()));
                    }
                }
            }

            @Override
            public void onVoiceChange(boolean isVoiceOn) {
                super.onVoiceChange(isVoiceOn);
            }
        });
    }

    /**
     * Keeps the three records of one clip's trim in step: the ClipInfo entry, the video clip and
     * its audio clip. An index outside the list leaves ClipInfo untouched.
     */
    private void changeTrimInAndTrimOut(int clipIndex, long trimIn, long trimOut) {
        clipTrimView.log("-----changeTrimInAndTrimOut clipIndex:" + clipIndex + " trimIn:" + trimIn + " trimOut:" + trimOut);
        ClipInfo clipInfo = null;
        if (clipIndex >= 0 && clipIndex < videoClipArray.size()) {
            clipInfo = videoClipArray.get(clipIndex);
        }
        if (clipInfo != null) {
            clipInfo.changeTrimIn(trimIn);
            clipInfo.changeTrimOut(trimOut);
        }

        if (mTimeline != null) {
            NvsVideoTrack videoTrackByIndex = mTimeline.getVideoTrackByIndex(0);
            if (videoTrackByIndex != null) {
                NvsVideoClip videoClip = videoTrackByIndex.getClipByIndex(clipIndex);
                if (videoClip != null) {
                    videoClip.changeTrimInPoint(trimIn, true);
                    videoClip.changeTrimOutPoint(trimOut, true);
                }
            }

            NvsAudioTrack audioTrackByIndex = mTimeline.getAudioTrackByIndex(0);
            if (audioTrackByIndex != null) {
                // Image clips have no audio clip, so getOriginAudioClip returns null and only the
                // video clip is trimmed.
                NvsAudioClip audioClip = getOriginAudioClip(audioTrackByIndex, clipIndex);
                if (audioClip != null) {
                    audioClip.changeTrimInPoint(trimIn, true);
                    audioClip.changeTrimOutPoint(trimOut, true);
                }
            }
        }
    }

    /**
     * Audio track 0 holds one clip for each non-image video clip, in track order, so the audio
     * index is the count of non-image clips before clipIndex. For the track video, image, video
     * and clipIndex 2 the loop counts one, giving audio clip 1. Null comes back for an
     * out-of-range index or an image clip.
     */
    private NvsAudioClip getOriginAudioClip(NvsAudioTrack audioTrack, int clipIndex) {
        NvsVideoTrack track = mTimeline.getVideoTrackByIndex(0);
        if (track == null || clipIndex < 0 || clipIndex >= track.getClipCount()) {
            return null;
        }
        NvsVideoClip clip = track.getClipByIndex(clipIndex);
        if (clip == null || clip.getVideoType() == NvsVideoClip.CLIP_VIDEO_TYPE_IMAGE) {
            return null;
        }
        int audioIndex = 0;
        for (int i = 0; i < clipIndex; i++) {
            NvsVideoClip before = track.getClipByIndex(i);
            if (before != null && before.getVideoType() != NvsVideoClip.CLIP_VIDEO_TYPE_IMAGE) {
                audioIndex++;
            }
        }
        return audioTrack.getClipByIndex(audioIndex);
    }

    /**
     * Re-seeks to the playhead's own position so the live window redraws the current frame.
     */
    private void seekTimeline() {
        if (mStreamingContext != null && mTimeline != null) {
            seekTimeline(mStreamingContext.getTimelineCurrentPosition(mTimeline), 0);
        }
    }

    private void seekTimeline(long timelineTime) {
        if (mStreamingContext != null && mTimeline != null) {
            mStreamingContext.seekTimeline(mTimeline, timelineTime, new NvsRational(1, 1), 0);
        }
    }

    /**
     * The flag is passed through to the engine's seek; the one-argument overload always passes 0.
     */
    private void seekTimeline(long timelineTime, int flag) {
        if (mStreamingContext != null && mTimeline != null) {
            mStreamingContext.seekTimeline(mTimeline, timelineTime, new NvsRational(1, 1), flag);
        }
    }

    /**
     * Detaching the listener before check() stops a button checked from code from changing the
     * clip's speed; it is attached again before the panel's visibility is set.
     */
    private void hideOrShowSpeedView(boolean isShown, int checkId) {
        rgSpeed.setOnCheckedChangeListener(null);
        rgSpeed.check(checkId);
        rgSpeed.setOnCheckedChangeListener(onCheckedChangeListener);
        rgSpeed.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Sizes the layout to the timeline duration and gives it one thumbnail per clip on video track
     * 0, in track order.
     */
    private void initOperationLayout() {
        mFlEditorOperation.setOperationDuration(mTimeline.getDuration());
        mFlEditorOperation.setThumbnailList(getMainTrackThumbnailList());
        clipTrimView.setOnScrollTrimChangeListener(new ClipTrimView.OnScrollTrimChangeListener() {
            @Override
            public void onTrimTimeChanged(long duration) {
                //点击裁剪拖动
                changeTrimInAndTrimOut(mediaAdapter.getSelectPos(), duration, duration + clipTrimView.getMinDuration());
                // The trim keeps a window of getMinDuration from the reported start, on the clip
                // selected in the media list; the seek then shows the frame at currentStartTime,
                // that clip's timeline in-point.
                seekTimeline(currentStartTime);
                // Shows the kept length in seconds with one decimal, cut rather than rounded:
                // 3,456,000 becomes 3456, then 34 after integer division by 100, then 3.4.
                String trimTimeStr = "" + ((int) ((clipTrimView.getMinDuration() / 1000) / 100)) / 10F;
                String has_trim_str = getString(R.string.has_trim_str);
                updateText(String.format(has_trim_str, trimTimeStr));
            }

            @Override
            public void onScrollEnd() {
                // Releasing the scroll resumes playback from the playhead to currentEndTime.
                playVideo();
            }

            @Override
            public void onTouchUp() {

            }
        });
    }

    /**
     * Builds a fresh timeline for the clip list: aspect ratio 1 takes TimelineData's dual-compile
     * list, other ratios the list from cloneClipInfoArray.
     */
    private void initTimelineData() {
        mTimelineData = TimelineData.getM_timelineData();
        mStreamingContext = NvsStreamingContext.getInstance();
        if (TimelineData.instance().getAspectRatio() == 1) {
            videoClipArray = mTimelineData.getDualCompileClipInfos();
        } else {
            videoClipArray = mTimelineData.cloneClipInfoArray();
        }
        // Only the first clip's file type is checked; an empty list or missing file info keeps
        // mVideoType at 2.
        if (!videoClipArray.isEmpty()) {
            NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(videoClipArray.get(0).getFilePath());
            if (avFileInfo != null) {
                int aVFileType = avFileInfo.getAVFileType();
                if (aVFileType == 0) {
                    mVideoType = 2;
                } else if (aVFileType == 2) {
                    mVideoType = 1;
                }
            }
        }
        // Audio is fixed at 44,100 Hz stereo and video at square pixels and 25 fps, whatever the
        // aspect ratio.
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        mAspectRatio = mTimelineData.getAspectRatio();
        mLiveWindow.setFillMode(1);
        // 8.0 gives 720 by 1280, switched to 1280 by 720 when mVideoType is 2 and the intent's
        // width exceeds its height, as with extras of 1920 by 1080; 1.0 gives 812 by 720; other
        // ratios leave the size unset by this code.
        if (mAspectRatio == 8.0) {
            videoEditRes.imageWidth = 720;
            videoEditRes.imageHeight = 1280;
            if (mVideoType == 2) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    int videoWidth = bundle.getInt("width", 0);
                    int videoHeight = bundle.getInt("height", 0);
                    if (videoWidth > videoHeight) {
                        videoEditRes.imageWidth = 1280;
                        videoEditRes.imageHeight = 720;
                    }
                }
            }
        } else if (mAspectRatio == 1.0) {
            videoEditRes.imageWidth = 812;
            videoEditRes.imageHeight = 720;
        }

        mTimeline = mStreamingContext.createTimeline(videoEditRes, videoFps, audioRes);
        // A missing timeline or track logs an error and stops setup before rebuildTimeline runs.
        if (null == mTimeline) {
            Log.e(TAG, "timeline is null!");
            return;
        }
        videoTrack = mTimeline.appendVideoTrack();
        if (null == videoTrack) {
            Log.e(TAG, "videoTrack is null!");
            return;
        }
        // This first audio track carries each clip's own sound and is the one getOriginAudioClip
        // and resetOriginAudioTrack address; a second audio track is appended after it.
        NvsAudioTrack originAudioTrack = mTimeline.appendAudioTrack();
        if (null == originAudioTrack) {
            Log.e(TAG, "m_originAudioTrack is null!");
            return;
        }
        NvsAudioTrack musicTrack = mTimeline.appendAudioTrack();
        if (null == musicTrack) {
            Log.e(TAG, "m_musicTrack is null!");
            return;
        }
        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();
        CaptureAndEditUtil.rebuildTimeline(mTimeline, videoTrack, originAudioTrack, mTimelineData.isM_needRotate(), timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(), mTimelineData.getM_timeFilterInfos());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked media comes back as ClipInfo objects under "mediaData"; the thumbnails go in at
        // the index of the first inserted clip, which is where insertVideoClip placed them.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            ArrayList<ClipInfo> mediaData = data.getParcelableArrayListExtra("mediaData");
            List<ITrackClip> iTrackClips = insertVideoClip(mediaData);
            if (iTrackClips != null && iTrackClips.size() > 0) {
                mFlEditorOperation.addMainTrackClip(iTrackClips.get(0).getIndexInTrack(), iTrackClips);
                hideOrShowCommitView(true);
            }
        }
    }

    /**
     * Inserts the picked clips one after another from the playhead's insert point, keeping their
     * order: three clips with insert index 2 land at 2, 3 and 4 both in the track and in
     * videoClipArray. The audio track is rebuilt once, after all inserts.
     */
    private List<ITrackClip> insertVideoClip(List<ClipInfo> mediaData) {
        List<ITrackClip> trackClips = new ArrayList<>();
        int insertVideoClipIndex = getInsertVideoClipIndex();
        NvsVideoTrack videoTrackByIndex = mTimeline.getVideoTrackByIndex(0);
        for (ClipInfo clipInfo : mediaData) {
            if (videoClipArray != null
                    && insertVideoClipIndex <= videoClipArray.size()
                    && insertVideoClipIndex >= 0) {
                videoClipArray.add(insertVideoClipIndex, clipInfo);
            }
            NvsVideoClip videoClip = videoTrackByIndex.insertClip(clipInfo.getFilePath(), insertVideoClipIndex);
            trackClips.add(getThumbnailClip(videoClip));
            insertVideoClipIndex++;
        }
        resetOriginAudioTrack();
        return trackClips;
    }

    /**
     * The original-audio track is rebuilt from scratch after an insert, move or delete, because
     * those shift the clips. Each audio clip starts where its video clip does, with its trim and
     * speed, as CaptureAndEditUtil.rebuildTimeline lays them.
     */
    private void resetOriginAudioTrack() {
        NvsAudioTrack audioTrack = mTimeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            audioTrack.removeAllClips();
            float m_originAudioGain = TimelineData.instance().getM_originAudioGain();
            String m_pitchFxName = TimelineData.instance().getM_pitchFxName();
            // Image clips get no audio clip, which is the rule getOriginAudioClip relies on when
            // it counts non-image clips; gain and pitch effect are read once and applied to every
            // added clip.
            for (int i = 0; i < videoTrack.getClipCount(); i++) {
                NvsVideoClip videoClip = videoTrack.getClipByIndex(i);
                if (videoClip.getVideoType() != NvsVideoClip.CLIP_VIDEO_TYPE_IMAGE) {
                    NvsAudioClip addClip = audioTrack.addClip(videoClip.getFilePath(), videoClip.getInPoint());
                    if (addClip == null) {
                        continue;
                    }
                    addClip.changeTrimInPoint(videoClip.getTrimIn(), true);
                    addClip.changeTrimOutPoint(videoClip.getTrimOut(), true);
                    addClip.changeSpeed(videoClip.getSpeed(), true);
                    addClip.setVolumeGain(m_originAudioGain, m_originAudioGain);
                    if (!TextUtils.isEmpty(m_pitchFxName) && !"None".equals(m_pitchFxName)) {
                        addClip.appendFx(m_pitchFxName);
                    }
                }
            }
        }
    }

    /**
     * Inserts before or after the clip under the playhead, by which half of it the playhead is in.
     * A clip at index 3 from 10 s to 14 s has its centre at 12 s, so a playhead at 13 s gives 4
     * and one at 11 s or exactly 12 s gives 3. With no track or no clip at the playhead the answer
     * is 0.
     */
    private int getInsertVideoClipIndex() {
        NvsVideoTrack videoTrackByIndex = mTimeline.getVideoTrackByIndex(0);
        if (videoTrackByIndex == null) {
            return 0;
        }
        long currentPosition = mStreamingContext.getTimelineCurrentPosition(mTimeline);
        NvsVideoClip currentVideoClip = videoTrackByIndex.getClipByTimelinePosition(currentPosition);
        if (currentVideoClip == null) {
            Log.e(TAG, "currentVideoClip is null! currentPosition:" + currentPosition);
            return 0;
        }
        long centerTime = currentVideoClip.getInPoint() + (currentVideoClip.getOutPoint() - currentVideoClip.getInPoint()) / 2;
        int index = currentVideoClip.getIndex();
        if (currentPosition > centerTime) {
            index += 1;
        }
        return index;
    }

    private List<ITrackClip> getMainTrackThumbnailList() {
        NvsVideoTrack videoTrackByIndex = mTimeline.getVideoTrackByIndex(0);
        List<ITrackClip> thumbnailClips = new ArrayList<>();
        if (videoTrackByIndex != null) {
            int clipCount = videoTrackByIndex.getClipCount();
            for (int i = 0; i < clipCount; i++) {
                NvsVideoClip videoClip = videoTrackByIndex.getClipByIndex(i);
                ITrackClip thumbnailClip = getThumbnailClip(videoClip);
                thumbnailClips.add(thumbnailClip);
            }
        }
        return thumbnailClips;
    }

    /**
     * Copies one engine clip into a thumbnail bean; any type other than CLIP_VIDEO_TYPE_VIDEO is
     * labelled image, and the original duration is the clip's timeline length, out-point minus
     * in-point.
     */
    private ITrackClip getThumbnailClip(NvsVideoClip videoClip) {
        ITrackClip thumbnailClip = new ThumbnailClip();
        thumbnailClip.setInPoint(videoClip.getInPoint());
        thumbnailClip.setOutPoint(videoClip.getOutPoint());
        thumbnailClip.setTrimIn(videoClip.getTrimIn());
        thumbnailClip.setTrimOut(videoClip.getTrimOut());
        thumbnailClip.setAssetPath(videoClip.getFilePath());
        thumbnailClip.getSpeedInfo().setSpeed(videoClip.getSpeed());
        thumbnailClip.setTrackIndex(MAIN_TRACK_INDEX);
        thumbnailClip.setIndexInTrack(videoClip.getIndex());
        thumbnailClip.setType(videoClip.getVideoType() == NvsVideoClip.CLIP_VIDEO_TYPE_VIDEO ? "video" : "image");
        thumbnailClip.setOriginalDuration(videoClip.getOutPoint() - videoClip.getInPoint());
        return thumbnailClip;
    }

    /**
     * Builds both adapters over the same RecyclerView; the four-column menu grid is attached
     * first, and the clip list replaces it only in trim mode.
     */
    private void initMediaData() {
        mediaManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        mediaAdapter = new EditMediaAdapter(videoClipArray, getApplicationContext());
        mediaAdapter.setOnItemClickListener(new EditMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClipInfo clipInfo, int position) {
                // Picking a clip in the list matters only in trim mode: ClipInfo first takes the
                // engine clip's current trim, and the loop window becomes that clip's in-point
                // plus the trim view's minimum duration.
                if (clipTrimView != null && clipTrimView.getVisibility() == View.VISIBLE) {
                    NvsVideoClip inPointByIndex = getInPointByIndex(position);
                    if (inPointByIndex != null) {
                        currentStartTime = inPointByIndex.getInPoint();
                        clipInfo.changeTrimOut(inPointByIndex.getTrimOut());
                        clipInfo.changeTrimIn(inPointByIndex.getTrimIn());
                        clipTrimView.setClipInfo(clipInfo, inPointByIndex.getInPoint(), inPointByIndex.getTrimOut() - inPointByIndex.getTrimIn());
                        currentEndTime = currentStartTime + clipTrimView.getMinDuration();
                        playVideo(currentStartTime, currentEndTime);
                    }
                }
            }
        });

        menuManager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        menuAdapter = new EditMenuAdapter(getApplicationContext());
        menuAdapter.setOnMenuClickListener(new EditMenuAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(int position, EditMenu item) {
                // With no thumbnail selected the actions use clip 0. Every menu click first hides
                // the speed panel, which the speed branch then reopens.
                menuKey = item.getMenuKey();
                int mediaIndex;
                if (mFlEditorOperation.getMainSelectedClip() != null) {
                    mediaIndex = mFlEditorOperation.getMainSelectedClip().getIndexInTrack();
                } else {
                    mediaIndex = 0;
                }
                hideOrShowSpeedView(false, getCheckIdByIndex(mediaIndex));

                if (TextUtils.equals("trim", menuKey)) {
                    seekTimeline();
                    // Posted to the trim view so the lookups and the panel switch run after this
                    // click is handled; the loop window is the whole clip, and the cancel button
                    // is hidden while commit stays visible.
                    clipTrimView.post(new Runnable() {
                        @Override
                        public void run() {
                            NvsVideoClip inPointByIndex = getInPointByIndex(mediaIndex);
                            currentStartTime = inPointByIndex.getInPoint();
                            currentEndTime = inPointByIndex.getOutPoint();
                            clipTrimView.setVisibility(View.VISIBLE);
                            clipTrimView.setClipInfo(videoClipArray.get(mediaIndex), inPointByIndex.getInPoint(), inPointByIndex.getTrimOut() - inPointByIndex.getTrimIn());
                            showMediaOrMenuView(true, mediaIndex);
                            hideOrShowCommitView(true, false);
                            playVideo(currentStartTime, currentEndTime);
                        }
                    });
                } else if (TextUtils.equals("rotate", menuKey)) {
                    if (mFlEditorOperation.getMainSelectedClip() != null) {
                        // Rotation steps through 0 to 3 and wraps, for example 3 becomes 0. It
                        // advances from the selected clip's own rotation.
                        int rotation = (videoClipArray.get(mediaIndex).getRotation() + 1) % 4;
                        // The engine state is read before applyRotation, and playback is restarted
                        // from the current position to the end only when it was playing then.
                        int engineState = mStreamingContext.getStreamingEngineState();
                        applyRotation(rotation, mFlEditorOperation.getMainSelectedClip());
                        if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                            mStreamingContext.playbackTimeline(mTimeline,
                                    mStreamingContext.getTimelineCurrentPosition(mTimeline),
                                    -1,
                                    0,
                                    false,
                                    0);
                        }
                        seekTimeline();
                        hideOrShowCommitView(true);
                    }
                } else if (TextUtils.equals("speed", menuKey)) {
                    //显示倍速
                    hideOrShowSpeedView(true, getCheckIdByIndex(mediaIndex));
                    hideOrShowCommitView(true);
                } else if (TextUtils.equals("delete", menuKey)) {
                    // The layout removes its thumbnail only when the engine removal succeeds, so
                    // the last remaining clip, which deleteMainTrackClip refuses, keeps its
                    // thumbnail.
                    if (mFlEditorOperation != null && videoClipArray.size() > 0) {
                        boolean removed = deleteMainTrackClip(mFlEditorOperation.getMainSelectedClip());
                        if (removed) {
                            mFlEditorOperation.deleteMainTrackClip();
                        }
                    }
                    hideOrShowCommitView(true);
                }
            }
        });
        recyclerView.setLayoutManager(menuManager);
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a clip's stored speed to a radio button by bands: below 0.5 very slow, below 1 slow,
     * below 1.5 mid, below 2 fast, otherwise very fast; for example 1.2 selects mid. An index past
     * the list also gives mid.
     */
    private int getCheckIdByIndex(int index) {
        int checkId = R.id.rb_speed_mid;
        if (videoClipArray != null && videoClipArray.size() > index) {
            float speed = videoClipArray.get(index).getSpeed();
            if (speed < 0.5f) {
                checkId = R.id.rb_speed_very_slow;
            } else if (speed < 1f) {
                checkId = R.id.rb_speed_slow;
            } else if (speed < 1.5f) {
                checkId = R.id.rb_speed_mid;
            } else if (speed < 2f) {
                checkId = R.id.rb_speed_fast;
            } else {
                checkId = R.id.rb_speed_very_fast;
            }
        }
        return checkId;
    }

    /**
     * Returns the engine clip at index on video track 0, or null for a missing timeline or track
     * or an index at or past the clip count.
     */
    private NvsVideoClip getInPointByIndex(int index) {
        NvsVideoClip inPointClipByIndex = null;
        if (mTimeline != null) {
            NvsVideoTrack videoTrackByIndex = mTimeline.getVideoTrackByIndex(0);
            if (videoTrackByIndex != null) {
                if (index < videoTrackByIndex.getClipCount()) {
                    NvsVideoClip clipByIndex = videoTrackByIndex.getClipByIndex(index);
                    if (clipByIndex != null) {
                        inPointClipByIndex = clipByIndex;
                    }
                }
            }
        }
        return inPointClipByIndex;
    }

    /**
     * Going back to the menu resets the loop window to 0 and -1, so later playback and the
     * end-of-stream loop cover the whole timeline again.
     */
    private void showMediaOrMenuView(boolean isMedia, int selectPos) {
        if (isMedia) {
            recyclerView.setLayoutManager(mediaManager);
            recyclerView.setAdapter(mediaAdapter);
            mediaAdapter.setSelectPos(selectPos);
        } else {
            recyclerView.setLayoutManager(menuManager);
            recyclerView.setAdapter(menuAdapter);
            currentStartTime = 0;
            currentEndTime = -1;
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the rotation to the ClipInfo entry and to the engine clip through
     * setExtraVideoRotation; it returns true only when the engine clip was found.
     */
    private boolean applyRotation(int rotation, ITrackClip editClip) {
        if (mTimeline == null || editClip == null) {
            return false;
        }
        NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
        if (videoTrack != null) {
            int index = editClip.getIndexInTrack();
            NvsVideoClip clip = videoTrack.getClipByIndex(editClip.getIndexInTrack());
            if (videoClipArray != null && videoClipArray.size() > index) {
                videoClipArray.get(index).setRotation(rotation);
            }
            if (clip != null) {
                clip.setExtraVideoRotation(rotation);
                return true;
            }
        }
        return false;
    }

    /**
     * INVISIBLE keeps the buttons' space in the layout, unlike GONE, so hiding them does not shift
     * the title row.
     */
    private void hideOrShowCommitView(boolean isCommit, boolean showBack) {
        ivCommit.setVisibility(isCommit ? View.VISIBLE : View.INVISIBLE);
        ivCancel.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The one-argument form shows or hides commit and cancel together.
     */
    private void hideOrShowCommitView(boolean isShow) {
        hideOrShowCommitView(isShow, isShow);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops and the three callbacks are cleared when the screen is left; onResume
        // installs them again.
        mStreamingContext.stop();
        setStreamCallBack(true);
    }

    /**
     * With remove true each of the three engine callbacks is set to null; otherwise a fresh set is
     * installed.
     */
    private void setStreamCallBack(boolean remove) {
        if (mStreamingContext == null) {
            return;
        }
        mStreamingContext.setPlaybackCallback(remove ? null : new NvsStreamingContext.PlaybackCallback() {

            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

            }

            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {
                ivPlayButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                // End of stream loops currentStartTime to currentEndTime: in trim mode that
                // replays the clip window, elsewhere 0 to -1 replays the whole timeline.
                playVideo(currentStartTime, currentEndTime);
            }
        });

        mStreamingContext.setStreamingEngineCallback(remove ? null : new NvsStreamingContext.StreamingEngineCallback() {
            @Override
            public void onStreamingEngineStateChanged(int state) {
                // The play button shows in every engine state except playback.
                boolean isPlaying = state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK;
                if (isPlaying) {
                    ivPlayButton.setVisibility(View.GONE);
                } else {
                    ivPlayButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

            }
        });

        mStreamingContext.setPlaybackCallback2(remove ? null : new NvsStreamingContext.PlaybackCallback2() {
            @Override
            public void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp) {
                // Each playback position scrolls the thumbnails and moves the trim view's marker;
                // in trim mode the time text comes from the trim view instead of current /
                // duration.
                String currentTime = TimeUtil.secToTime((int) (stamp / 1000000));
                String duration = TimeUtil.secToTime((int) (timeline.getDuration() / 1000000));
                mFlEditorOperation.smoothScrollTo(stamp);
                if (clipTrimView != null) {
                    clipTrimView.updatePlayTime(stamp);
                    if (clipTrimView.getVisibility() == View.VISIBLE) {
                        updateText(clipTrimView.getTimeText(stamp));
                        return;
                    }
                }
                updateText(currentTime + " / " + duration);
            }
        });
    }

    /**
     * Removes the selected clip from the ClipInfo list and from video track 0 at the same index,
     * then rebuilds the audio track. Returns false with no timeline or clip, when the clip is not
     * found, or when only one clip remains, which also shows a toast.
     */
    public boolean deleteMainTrackClip(ITrackClip editClip) {
        if (mTimeline == null || editClip == null) {
            return false;
        }
        NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
        if (videoTrack != null) {
            if (videoTrack.getClipCount() > 1) {
                NvsVideoClip clipByIndex = videoTrack.getClipByIndex(editClip.getIndexInTrack());
                if (clipByIndex != null) {
                    // The ClipInfo list index equals the track index, so a file used twice keeps
                    // its other entry.
                    videoClipArray.remove(clipByIndex.getIndex());
                    boolean removed = videoTrack.removeClip(clipByIndex.getIndex(), false);
                    resetOriginAudioTrack();
                    return removed;
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.last_one));
            }
        }
        return false;
    }

    /**
     * Seeks to the clip's in-point when isLeft, else to its out-point; an index at or past the
     * clip count seeks to 0.
     */
    private void seekVideoClip(int clipIndex, boolean isLeft) {
        if (mStreamingContext != null && mTimeline != null) {
            NvsVideoTrack videoTrackByIndex = mTimeline.getVideoTrackByIndex(0);
            if (videoTrackByIndex != null) {
                int clipCount = videoTrackByIndex.getClipCount();
                NvsVideoClip inPointByIndex = null;
                long inPoint = 0;
                long outPoint = 0;
                if (clipIndex < clipCount) {
                    inPointByIndex = videoTrackByIndex.getClipByIndex(clipIndex);
                    if (inPointByIndex != null) {
                        inPoint = inPointByIndex.getInPoint();
                        outPoint = inPointByIndex.getOutPoint();
                    }
                }
                if (isLeft) {
                    seekTimeline(inPoint);
                } else {
                    seekTimeline(outPoint);
                }
            }
        }
    }

    private void playVideoClip(int clipIndex, long time) {
        if (mStreamingContext != null && mTimeline != null) {
            NvsVideoTrack videoTrackByIndex = mTimeline.getVideoTrackByIndex(0);
            if (videoTrackByIndex != null) {
                int clipCount = videoTrackByIndex.getClipCount();
                long mainTrackOffset = 0;
                //在视频轨上的结束点
                long dur = 0;
                if (clipIndex < clipCount) {
                    for (int i = 0; i < clipIndex; i++) {
                        NvsVideoClip clipByIndex = videoTrackByIndex.getClipByIndex(i);
                        mainTrackOffset += (clipByIndex.getOutPoint() - clipByIndex.getInPoint());
                    }
                    NvsVideoClip clipByIndex = videoTrackByIndex.getClipByIndex(clipIndex);
                    if (clipByIndex != null) {
                        dur = clipByIndex.getOutPoint();
                    }
                }
                long seekTo = mainTrackOffset + time;
                playVideo(seekTo, seekTo + dur);
            }
        }
    }

    /**
     * Plays from the playhead to currentEndTime, which is the clip's end in trim mode and -1
     * elsewhere.
     */
    private void playVideo() {
        long startTime = mStreamingContext.getTimelineCurrentPosition(mTimeline);
        playVideo(startTime, currentEndTime);
    }

    private void playVideo(long startTime, long endTime) {
        playVideo(startTime, endTime, 0);
    }

    /**
     * All playback goes through here at live-window preview size; with no streaming context or
     * timeline nothing plays.
     */
    private void playVideo(long startTime, long endTime, int flag) {
        if (mStreamingContext != null && mTimeline != null) {
            mStreamingContext.playbackTimeline(mTimeline,
                    startTime,
                    endTime,
                    NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE,
                    true,
                    flag);
        }
    }

    private void updateText(String text) {
        tvTime.setText("" + text);
    }
}
