/*
 * The button click toggles between checkPermissions, whose hasPermission hook starts a take, and
 * stopRecord. A take starts the microphone first and then plays the timeline from the current
 * position, so the picture runs under the voice. Its length comes from elapsed wall-clock time,
 * converted to the microsecond timeline units and capped at the video's end. Playback callbacks
 * are registered in onResume and dropped in onPause. Leaving the screen, pressing Done or reaching
 * the end of the video each ends a running take.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.dubbing.RecordAudioInfo;
import com.veltatix.photo.captureAndEdit.selectmedia.utils.TimeUtil;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.TimeFxInfo;
import com.veltatix.photo.captureAndEdit.utils.ToastUtil;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.TimelineData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Voice-over: plays the edited video and records the microphone over it. Each take becomes a
 * RecordAudioInfo (file in the draft's audioCache, placed at the timeline position where the take
 * began). "Done" stores the list in TimelineData and returns RESULT_OK, on which EditMediaActivity
 * rebuilds its timeline; back returns without changing anything.
 */
public class RecordActivity extends NvPermissionActivity implements NvsStreamingContext.PlaybackCallback,
        NvsStreamingContext.PlaybackCallback2 {
    private static final String TAG = "RecordActivity";

    private NvsStreamingContext mStreamingContext;
    private NvsLiveWindow mLiveWindow;
    private NvsTimeline mTimeline;
    private ImageView mRecordButton;
    private TextView mTimeText;
    /**
     * The list from TimelineData that takes are appended to; Done hands it back through
     * setRecordAudioData.
     */
    private ArrayList<RecordAudioInfo> mRecordList;

    /**
     * Non-null exactly while a take is running, and the record button reads it to choose between
     * starting and stopping.
     */
    private MediaRecorder mRecorder;
    private String mRecordPath;
    /**
     * Timeline position in microseconds where the current take began; it becomes the take's place
     * on the timeline.
     */
    private long mRecordInPoint;
    /**
     * elapsedRealtime in milliseconds when the recorder started; it is used to measure the take's
     * length.
     */
    private long mRecordStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        mStreamingContext = NvsStreamingContext.getInstance();
        mLiveWindow = findViewById(R.id.liveWindow);
        mRecordButton = findViewById(R.id.record_button);
        mTimeText = findViewById(R.id.record_time);
        mRecordList = TimelineData.instance().getRecordAudioData();
        // Without a streaming context or a timeline the screen closes at once, and the return
        // keeps the listeners from being set on it.
        if (mStreamingContext == null || !createTimeline()) {
            finish();
            return;
        }
        updateTimeText(0);
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder != null) {
                    stopRecord();
                } else {
                    // Starting goes through the permission flow, so startRecord runs from
                    // hasPermission, either at once or after the system dialog.
                    checkPermissions();
                }
            }
        });
        findViewById(R.id.record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.record_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running take is stopped first, so that it is added to the list before the list
                // is saved.
                stopRecord();
                TimelineData.instance().setRecordAudioData(mRecordList);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The same timeline as the edit screen: its size, clips, time effect, sound and music from
     * TimelineData.
     */
    private boolean createTimeline() {
        TimelineData timelineData = TimelineData.instance();
        NvsSize size = timelineData.getTimelineSize();
        NvsVideoResolution videoRes = new NvsVideoResolution();
        videoRes.imageWidth = size.width;
        videoRes.imageHeight = size.height;
        // Square pixels; the size matches the edit screen's timeline size.
        videoRes.imagePAR = new NvsRational(1, 1);
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        // 25 frames per second, with 44100 Hz stereo audio.
        mTimeline = mStreamingContext.createTimeline(videoRes, new NvsRational(25, 1), audioRes);
        if (mTimeline == null) {
            return false;
        }
        // Track order as on the edit screen: original audio 0, music 1.
        NvsVideoTrack videoTrack = mTimeline.appendVideoTrack();
        NvsAudioTrack audioTrack = mTimeline.appendAudioTrack();
        // The second appendAudioTrack is the music track at index 1, and a failure on any track
        // aborts the screen.
        if (videoTrack == null || audioTrack == null || mTimeline.appendAudioTrack() == null) {
            return false;
        }
        TimeFxInfo timeFxInfo = timelineData.getM_timeFxInfo();
        // The clips are rebuilt from TimelineData using the rotation flag, the time effect mode
        // and position, and the time filter list.
        CaptureAndEditUtil.rebuildTimeline(mTimeline, videoTrack, audioTrack, timelineData.isM_needRotate(),
                timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(), timelineData.getM_timeFilterInfos());
        return true;
    }

    @Override
    protected List<String> initPermissions() {
        return Collections.singletonList(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    protected void hasPermission() {
        startRecord();
    }

    @Override
    protected void nonePermission() {
        ToastUtil.showToast(this, R.string.record_audio_permission);
    }

    @Override
    protected void noPromptPermission() {
        ToastUtil.showToast(this, R.string.record_audio_permission);
    }

    private void startRecord() {
        String directory = DraftUtils.getDraftAudioCacheDirectory();
        // Without a draft audio folder no take starts, and nothing is shown to the user.
        if (directory == null) {
            return;
        }
        long position = mStreamingContext.getTimelineCurrentPosition(mTimeline);
        // At or past the end, the take restarts from 0, since a take begun there would have no
        // video left to play over.
        if (position >= mTimeline.getDuration()) {
            position = 0;
        }
        // The file name is the current time in milliseconds, and the .m4a suffix matches the
        // MPEG_4 container with AAC audio set below.
        mRecordPath = new File(directory, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mRecordPath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start recording failed", e);
            mRecorder.release();
            mRecorder = null;
            return;
        }
        // The in point and start time are set only after the recorder has really started.
        mRecordInPoint = position;
        mRecordStartTime = SystemClock.elapsedRealtime();
        mRecordButton.setBackgroundResource(R.mipmap.pause);
        mStreamingContext.playbackTimeline(mTimeline, position, -1, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
    }

    /**
     * Ends the take and keeps it, its length being the time recorded, up to the end of the video.
     * A take too short to hold any audio is dropped.
     */
    private void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // Elapsed milliseconds times 1000 gives microseconds. For example, 3.5 s gives 3,500,000;
        // with an in point of 8,000,000 in a 10,000,000 video, the min caps it at 2,000,000.
        long duration = (SystemClock.elapsedRealtime() - mRecordStartTime) * 1000;
        duration = Math.min(duration, mTimeline.getDuration() - mRecordInPoint);
        boolean stopped = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, such
            // as when it is stopped right after starting; such a file is deleted below.
            mRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        // The recorder is released and cleared even when stop failed, so the next click starts a
        // fresh take.
        mRecorder.release();
        mRecorder = null;
        mStreamingContext.stop();
        mRecordButton.setBackgroundResource(R.drawable.bg_capture_start);
        if (stopped && duration > 0) {
            mRecordList.add(new RecordAudioInfo(mRecordPath, mRecordInPoint, 0, duration));
        } else {
            // Covers both a failed stop and a zero or negative length, for example a take started
            // exactly at the end.
            new File(mRecordPath).delete();
        }
    }

    private void updateTimeText(long position) {
        // Microseconds divided by 1,000,000 give whole seconds, so 65,400,000 shows as 65 s.
        mTimeText.setText(TimeUtil.secToTime((int) (position / 1000000)) + " / "
                + TimeUtil.secToTime((int) (mTimeline.getDuration() / 1000000)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTimeline == null) {
            return;
        }
        mStreamingContext.connectTimelineWithLiveWindow(mTimeline, mLiveWindow);
        mStreamingContext.setPlaybackCallback(this);
        mStreamingContext.setPlaybackCallback2(this);
        // A take started from the permission result is already playing; a seek would stop it.
        if (mRecorder != null) {
            return;
        }
        mStreamingContext.seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline),
                NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
    }

    /**
     * Callbacks are dropped here rather than in onDestroy: the edit screen resumes (and registers
     * its own) before this one is destroyed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mTimeline == null) {
            return;
        }
        // Leaving the screen ends a running take and keeps it, just as pressing the stop button
        // would.
        stopRecord();
        mStreamingContext.stop();
        mStreamingContext.setPlaybackCallback(null);
        mStreamingContext.setPlaybackCallback2(null);
    }

    @Override
    protected void onDestroy() {
        if (mTimeline != null) {
            // The timeline belongs to this screen only, so it is removed from the shared context
            // when the screen goes away.
            mStreamingContext.removeTimeline(mTimeline);
            mTimeline = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // Reaching the end of the video ends the take, and the label then shows the full length.
        stopRecord();
        updateTimeText(mTimeline.getDuration());
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp) {
        // Keeps the label in step with playback while a take is recording.
        updateTimeText(stamp);
    }
}
