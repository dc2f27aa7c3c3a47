/*
 * Lets the user preview a clip and apply two kinds of effect: a time effect (none, repeat or slow,
 * plus a reverse mode) placed at a marker, and filter effects painted by holding a filter item
 * while the timeline plays. onCreate builds a timeline from the shared TimelineData singleton and
 * rebuilds it with the saved time mode, position and filter ranges, then wires the seek view,
 * lists and playback callbacks. A long press starts a filter at the playhead, and releasing the
 * touch trims it, splices it into m_tlFilterInfos and pushes a copy onto the undo history
 * m_tlFilterOperateList. Positions are kept two ways: m_timelineFxPosition as a fraction of the
 * length, and m_progress as a percentage that counts from the end in reverse mode. The choose
 * button writes mode, position and filter lists back to TimelineData before finishing.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.custom.FxSeekView;
import com.veltatix.photo.captureAndEdit.custom.RangeProgressBar;
import com.veltatix.photo.captureAndEdit.edit.FilterFxAdapter;
import com.veltatix.photo.captureAndEdit.edit.FilterItemInfo;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.SpaceItemDecoration;
import com.veltatix.photo.captureAndEdit.utils.TimeFilterInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeFxInfo;
import com.veltatix.photo.utils.TimelineData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives engine and playback callbacks from the shared streaming context, registered in
 * initContextListener and released in onPause.
 */
public class EffectActivity extends NvBaseActivity implements NvsStreamingContext.StreamingEngineCallback,
        NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2 {

    private static final String TAG = "EditSticker";
    private static final int UPDATE_PLAYSTATE = 0;
    /**
     * Message sent by onPlaybackEOF and handled by PlayHandler, which either loops playback or
     * parks the playhead at the end.
     */
    private static final int RESETTIMELINEPOSITION = 1;
    private View m_filterSelect;
    private LinearLayout m_timeSelect;
    private Button m_buttonChoose;
    private Button m_buttonClose;
    private TextView m_textViewEffectTip;

    private Button m_filterBtn;
    private Button m_fxBtn;
    private Button m_undoBtn;

    private RecyclerView m_timelineFxRecyclerView;
    private RecyclerViewAdapter m_fxAdapter;
    private RecyclerView m_filterFxRecyclerView;
    private FilterFxAdapter m_filterFxAdapter;
    private NvsLiveWindow m_liveWindow;
    private Button m_playButton;
    private FxSeekView m_ProcessSeekView;

    private ProgressBar m_waitProgressBar;
    private NvsStreamingContext m_streamingContext;
    private TimelineData mTimelineData = TimelineData.instance();

    //时间特效的模式
    public static final int TIMEMODE_NONE = 0;
    /**
     * These values are also positions in the time-effect list from getTimeLineFxData, which holds
     * items for 0, 1 and 2; the item click handler takes the clicked position as the new mode.
     */
    public static final int TIMEMODE_REPEAT = 1;
    public static final int TIMEMODE_SLOW = 2;
    public static final int TIMEMODE_REVERSE = 3;

    private NvsTimeline m_timeline;

    private NvsVideoTrack m_videoTrack;
    private NvsAudioTrack m_originAudioTrack;
    private NvsAudioTrack m_musicTrack;

    private NvsMultiThumbnailSequenceView m_multiThumbnailSequenceView;

    /**
     * Playhead as a percentage of timeline length (0 to 100) shown as the seek view's first value;
     * in reverse mode it is measured from the end, so 2 s of 10 s reads 80.
     */
    private float m_progress;

    private static final int TIME_BASE = 1000000;
    /**
     * One second in microseconds; playback near a repeat or slow effect starts this much before
     * the marker, clamped at 0.
     */
    private static final int FRONTTIME = 1000000;
    public static final int SOUL_COLOR = Color.parseColor("#00abfc");
    public static final int IMAGE_COLOR = Color.parseColor("#00fce0");
    public static final int SHAKE_COLOR = Color.parseColor("#fcb600");
    public static final int WAVE_COLOR = Color.parseColor("#f8fc00");
    public static final int BLACK_MAGIC_COLOR = Color.parseColor("#5c00fc");
    public static final int HALLUCINATION_COLOR = Color.parseColor("#ff4d97");
    private static final int soul_mode = 0;
    private static final int image_mode = 1;
    private static final int shake_mode = 2;
    private static final int wave_mode = 3;
    private static final int black_magic = 4;
    private static final int hallucination_mode = 5;
    private MusicInfo m_selectedMusic;


    private AlphaAnimation m_showAnimation;

    AlertDialog m_dialog = null;
    private boolean mEffectChanged = false;

    /**
     * Where the repeat or slow effect sits, as a fraction 0..1 of the timeline; -1 means not set,
     * and initProgress replaces a negative value with 0.5.
     */
    private float m_timelineFxPosition = -1;
    /**
     * Length captured once at the end of initTimeline; effect positions passed to rebuildTimeline
     * or saved are this value times m_timelineFxPosition, not the current duration.
     */
    private long m_initTimelineDuration = -1;
    private float m_musicSoundGain = 0.0f;

    /**
     * Current time-effect mode; it decides whether seeks and progress are mirrored and where
     * playback restarts.
     */
    private int m_timeFxMode = TIMEMODE_NONE;

    // 当前特效添加相关
    private NvsTimelineVideoFx m_curFilterFx;
    private long m_filterFx_startPoint;
    /**
     * Overlay on the pressed filter item, shown on long press and hidden on touch up or cancel.
     */
    private View m_filterFxLayer;
    /**
     * Filter ranges now on the timeline; initData replaces it with the stored list, and
     * updateFxList and undo swap in other list objects.
     */
    private ArrayList<TimeFilterInfo> m_tlFilterInfos = new ArrayList<>();
    /**
     * Undo history: each entry is a separate copy of m_tlFilterInfos taken after one filter was
     * added, so the last entry matches the current state.
     */
    private ArrayList<ArrayList<TimeFilterInfo>> m_tlFilterOperateList = new ArrayList<>();

    /**
     * Repeat and slow each remember their own marker, so switching between the two restores each
     * mode's position.
     */
    private float m_repeatSecondValue = 0.5f;
    private float m_slowSecondValue = 0.5f;
    /**
     * Holds only a weak reference to the activity; onDestroy drops its pending messages and the
     * delayed seek.
     */
    private PlayHandler m_handler = new PlayHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The streaming context is a process-wide instance; it is initialised here only if no
        // earlier screen created it.
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic", 1);
        }
        setContentView(R.layout.nv_activity_effect);
        // Order matters: views must exist before initTimeline sizes the live window, the timeline
        // must exist before initData divides by its duration and updateSequenceView reads its
        // track, and initData must set the mode and marker before initProgress uses them.
        InitUIView();
        initTimeline();
        initData();
        updateSequenceView();
        initContextListener();
        initProgress();
        setControlListener();
        // Without a timeline the seek view and delayed seek below would have nothing to work on,
        // so setup stops here.
        if (m_timeline == null) {
            return;
        }

        // The screen opens on the filter tab, matching the filter list that the layout shows
        // first.
        m_ProcessSeekView.setFilterMode();
        if (m_tlFilterOperateList != null && !m_tlFilterOperateList.isEmpty()) {
            m_undoBtn.setVisibility(View.VISIBLE);
        }

        // The stored filter ranges are drawn onto the seek view only after it has been laid out;
        // the listener removes itself so this runs once.
        m_ProcessSeekView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                m_ProcessSeekView.endAddingFilter(m_tlFilterInfos, m_timeline.getDuration());
                m_ProcessSeekView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Half a second later the preview is moved to the start, replacing the position chosen in
        // initProgress; posting through m_handler lets onDestroy cancel it.
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekTimeline(0);
            }
        }, 500);
    }

    private void InitUIView() {
        m_filterSelect = findViewById(R.id.filter_select);
        m_timeSelect = findViewById(R.id.time_select);
        m_buttonChoose = (Button) findViewById(R.id.chooseButton);
        m_buttonClose = (Button) findViewById(R.id.closeButton);
        m_textViewEffectTip = (TextView) findViewById(R.id.effectTipTextView);

        m_filterBtn = findViewById(R.id.filterBtn);
        m_fxBtn = findViewById(R.id.fxBtn);

        m_liveWindow = (NvsLiveWindow) findViewById(R.id.liveWindow);
        m_ProcessSeekView = findViewById(R.id.fxSeekView);
        m_playButton = (Button) findViewById(R.id.playButton);
        m_waitProgressBar = (ProgressBar) findViewById(R.id.waitProgressBar);
        m_multiThumbnailSequenceView = findViewById(R.id.sequenceView);
        m_undoBtn = findViewById(R.id.undoBtn);
        // Zero padding lets the thumbnail strip start at the left edge of the width used in
        // updateSequenceView's scale.
        if (m_multiThumbnailSequenceView != null) {
            m_multiThumbnailSequenceView.setStartPadding(0);
            m_multiThumbnailSequenceView.setEndPadding(0);
        }
        // Both lists are built here, before initData has loaded the mode, so the time list's
        // selection is set to 0 now and corrected in initProgress.
        this.initTimeLineFxRecyclerView();
        initFilterFxRecyclerView();
    }

    private void initTimeline() {

        if (m_streamingContext == null) {
            Log.e(TAG, "streamingContext is null!");
            return;
        }
        // 创建一个 Timeline 对象
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // Square pixels at 25 frames per second, with width and height taken from the shared
        // timeline size.
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        final NvsSize size = mTimelineData.getTimelineSize();

        videoEditRes.imageWidth = size.width;
        videoEditRes.imageHeight = size.height;

        // After the first layout the live window is shrunk to the size getLiveWindowSize fits to
        // the timeline's aspect; the listener then removes itself.
        m_liveWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int videoWidth = m_liveWindow.getWidth();
                int videoHeight = m_liveWindow.getHeight();
                NvsSize liveWindowSize = CaptureAndEditUtil.getLiveWindowSize(size, new NvsSize(videoWidth, videoHeight),false);
                ViewGroup.LayoutParams layoutParams = m_liveWindow.getLayoutParams();
                layoutParams.width = liveWindowSize.width;
                layoutParams.height = liveWindowSize.height;
                m_liveWindow.setLayoutParams(layoutParams);

                m_liveWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Audio is edited at 44.1 kHz stereo.
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (m_timeline == null) {
            Log.e(TAG, "timeline is null!");
            return;
        }
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);

        // Tracks are appended in a fixed order: one video track, then audio track 0 for the
        // original sound and audio track 1 for music.
        m_videoTrack = m_timeline.appendVideoTrack();
        if (m_videoTrack == null) {
            Log.e(TAG, "videoTrack is null!");
            return;
        }

        m_originAudioTrack = m_timeline.appendAudioTrack();
        if (m_originAudioTrack == null) {
            Log.e(TAG, "m_originAudioTrack is null!");
            return;
        }
        m_musicTrack = m_timeline.appendAudioTrack();
        if (m_musicTrack == null) {
            Log.e(TAG, "m_musicTrack is null!");
            return;
        }
        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();
        // Rebuilds clips with the saved time effect; the saved position is in microseconds, as the
        // choose button stores fraction times initial length.
        CaptureAndEditUtil.rebuildTimeline(m_timeline, m_videoTrack, m_originAudioTrack, mTimelineData.isM_needRotate(),
                timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(), mTimelineData.getM_timeFilterInfos());
        // Audio track 0 is read back after the rebuild so the field points at whatever track now
        // sits at that index.
        m_originAudioTrack = m_timeline.getAudioTrackByIndex(0);
        m_liveWindow.setVisibility(View.VISIBLE);
        // Taken after the rebuild and before any user change, this is the base for all later
        // fraction-to-microsecond conversions.
        m_initTimelineDuration = m_timeline.getDuration();
    }

    private void initData() {
        m_musicSoundGain = mTimelineData.getM_musicSoundGain();
        m_selectedMusic = mTimelineData.getM_music();
        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();
        m_timeFxMode = timeFxInfo.getTimeFxMode();
        m_timelineFxPosition = timeFxInfo.getTimelineFxPosition();
        // Converts the saved microseconds to a fraction, e.g. 3,000,000 on a 10,000,000 timeline
        // gives 0.3; a negative saved value stays negative, so initProgress still substitutes its
        // default.
        m_timelineFxPosition = m_timelineFxPosition / m_timeline.getDuration();
        m_tlFilterInfos = mTimelineData.getM_timeFilterInfos();
        m_tlFilterOperateList = mTimelineData.getM_tlFilterOperateList();
        // Fade-in used on the tip text when the time effect changes; it lasts 200 ms and keeps the
        // final opacity.
        m_showAnimation = new AlphaAnimation(0.f, 1.0f);
        m_showAnimation.setDuration(200);
        m_showAnimation.setFillAfter(true);
        // With music chosen, both the video track's sound and the original audio track are muted.
        if (m_selectedMusic != null) {
            m_videoTrack.setVolumeGain(0, 0);
            m_originAudioTrack.setVolumeGain(0, 0);
        }
    }

    private void addMusic() {
        if (m_musicTrack == null && m_videoTrack == null) {
            return;
        }
        m_musicTrack.removeAllClips();
        if (m_selectedMusic == null) {
            return;
        }
        while (m_musicTrack.getDuration() < m_videoTrack.getDuration()) {
            long musicTrimIn = m_selectedMusic.getTrimIn();
            long musicTrimOut = m_selectedMusic.getTrimOut();
            NvsAudioClip audioClip = m_musicTrack.appendClip(m_selectedMusic.getM_filePath());
            if (audioClip == null) {
                Log.e(TAG, "添加音频文件失败");
                return;
            }
            if (musicTrimIn > 0) {
                audioClip.changeTrimInPoint(musicTrimIn * 1000, true);
            }
            if (musicTrimOut > 0 && musicTrimOut > musicTrimIn) {
                audioClip.changeTrimOutPoint(musicTrimOut * 1000, true);
            }
            if (m_musicSoundGain >= 0) {
                audioClip.setVolumeGain(m_musicSoundGain, m_musicSoundGain);
            }
        }
    }

    private void updateSequenceView() {
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> tsDescArray = new ArrayList<>();
        // One thumbnail descriptor per clip, copying trim and timeline in/out points so the strip
        // lines up with the timeline.
        for (int i = 0; i < m_videoTrack.getClipCount(); i++) {
            NvsVideoClip clip = m_videoTrack.getClipByIndex(i);
            if (clip != null) {
                NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
                desc.mediaFilePath = clip.getFilePath();
                desc.trimIn = clip.getTrimIn();
                desc.trimOut = clip.getTrimOut();
                desc.inPoint = clip.getInPoint();
                desc.outPoint = clip.getOutPoint();
                desc.stillImageHint = false;
                tsDescArray.add(desc);
            }
        }
        int screenWidth = CaptureAndEditUtil.getScreenWidth(this);
        int orthogonalSpacing = CaptureAndEditUtil.dip2px(this, 20);
        // The strip width is the screen minus 20 dp.
        int availableWidth = screenWidth - orthogonalSpacing;

        //计算每微妙对应的像素个数
        double tmp = m_timeline.getDuration();
        // Pixels per microsecond scales the whole timeline to the strip, e.g. 1060 px over
        // 10,000,000 µs gives 0.000106.
        double tmp1 = (double) availableWidth / tmp;
        m_multiThumbnailSequenceView.setPixelPerMicrosecond(tmp1);
        m_multiThumbnailSequenceView.setThumbnailSequenceDescArray(tsDescArray);
    }


    private void initContextListener() {

        if (m_streamingContext == null) {
            Log.e(TAG, "StreamingContext is null!");
            return;
        }
        // The activity itself receives engine and playback events; called from onCreate and again
        // from onResume after onPause cleared them.
        m_streamingContext.setStreamingEngineCallback(this);
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setPlaybackCallback2(this);
    }

    private void initProgress() {
        m_progress = 0.0f;
        // With no saved marker the repeat or slow effect defaults to the middle of the clip.
        if (m_timelineFxPosition < 0) {
            m_timelineFxPosition = 0.5f;
        }

        m_ProcessSeekView.setFirstValue(m_progress);
        m_ProcessSeekView.setFxMode(m_timeFxMode);
        if (m_fxAdapter == null) {
            return;
        }
        // Restores the saved mode: highlights its list item, sets the second marker as a
        // percentage and stores the value as that mode's remembered position.
        if (m_timeFxMode == TIMEMODE_REPEAT) {
            m_fxAdapter.setSelectedPos(1);
            m_ProcessSeekView.setSecondValue((m_timelineFxPosition) * 100f);
            m_repeatSecondValue = m_timelineFxPosition;
        } else if (m_timeFxMode == TIMEMODE_SLOW) {
            m_fxAdapter.setSelectedPos(2);
            m_ProcessSeekView.setSecondValue((m_timelineFxPosition) * 100f);
            m_slowSecondValue = m_timelineFxPosition;
        } else if (m_timeFxMode == TIMEMODE_REVERSE) {
            m_fxAdapter.setSelectedPos(3);
        }
        // Repeat and slow start one second before the marker; other modes start at 0.
        seekTimeline(getPlayPosition());
        m_ProcessSeekView.setOndataChanged(new RangeProgressBar.OnDataChanged() {
            @Override
            public void onFirstDataChange(float value) {
                if (m_timeline == null) {
                    Log.e(TAG, "m_timeline is null!");
                    return;
                }
                long position = (long) (m_timeline.getDuration() * value / 100f);
                if (m_timeFxMode == TIMEMODE_REVERSE) {
                    seekTimeline(m_timeline.getDuration() - position);
                } else {
                    seekTimeline(position);
                }
                m_playButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSecondDataChange(float value) {
                m_timelineFxPosition = value / 100f;
                if (m_timelineFxPosition < 0) {
                    m_timelineFxPosition = 0;
                }
                if (m_timeFxMode == TIMEMODE_SLOW) {
                    m_slowSecondValue = m_timelineFxPosition;
                } else if (m_timeFxMode == TIMEMODE_REPEAT) {
                    m_repeatSecondValue = m_timelineFxPosition;
                }
                stopPlay();
                CaptureAndEditUtil.rebuildTimeline(m_timeline, m_videoTrack, m_originAudioTrack,
                        mTimelineData.isM_needRotate(), m_timeFxMode, m_initTimelineDuration * m_timelineFxPosition, m_tlFilterInfos);
                long resultPosition = (long) (m_timeline.getDuration() * value / 100f);
                resultPosition = resultPosition - FRONTTIME;
                if (resultPosition < 0)
                    resultPosition = 0;
                startPlay(resultPosition);
            }

            @Override
            public void onEndDrag() {

            }
        });
    }

    private void setControlListener() {
        m_buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Confirms the edit: stops playback, saves mode, position in microseconds and both filter
        // lists to TimelineData, and returns RESULT_OK with the launching intent.
        m_buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_streamingContext == null) {
                    return;
                }
                m_streamingContext.stop();
                TimeFxInfo timeFxInfo = new TimeFxInfo();
                timeFxInfo.setTimeFxMode(m_timeFxMode);
                timeFxInfo.setTimelineFxPosition(m_timelineFxPosition * m_initTimelineDuration);
                mTimelineData.setM_timeFxInfo(timeFxInfo);
                mTimelineData.setM_tlFilterOperateList(m_tlFilterOperateList);
                mTimelineData.setM_timeFilterInfos(m_tlFilterInfos);

                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finishActivity();
            }
        });

        m_undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        /*
        1.清除已修改的所有特效
        2.跳到最后一个添加的特效位置
        3.添加上一个版本的特效
         */
                long stopPosition;
                // Raises the one-shot flag so the seek below maps the stored in point according to
                // the direction in which the last filter was added.
                REVOKE = true;
                stopPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                CaptureAndEditUtil.resetTimelineFilter(m_timeline);
                if (!m_tlFilterInfos.isEmpty()) {
                    // Undo jumps to where the most recent filter began; with no filters the
                    // playhead stays put.
                    stopPosition = m_tlFilterInfos.get(m_tlFilterInfos.size() - 1).getInPoint();
                }
                seekTimeline(stopPosition);
                int ListSize = m_tlFilterOperateList.size();
                m_tlFilterInfos.clear();
                // With one snapshot or none, undo leaves no filters; otherwise the previous
                // snapshot becomes current, is applied to the timeline, and the last snapshot is
                // dropped.
                if (ListSize < 2) {
                    m_tlFilterOperateList.clear();
                } else {
                    m_tlFilterInfos = m_tlFilterOperateList.get(ListSize - 2);
                    CaptureAndEditUtil.rebuildTimelineFilter(m_tlFilterInfos, m_timeline, m_timeFxMode);
                    m_tlFilterOperateList.remove(ListSize - 1);
                }
                m_ProcessSeekView.endAddingFilter(m_tlFilterInfos, m_timeline.getDuration());
                // The undo button hides once the history is empty.
                if (m_tlFilterOperateList.isEmpty()) {
                    m_undoBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

        m_filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to the filter tab stops playback, shows the filter list and shows undo
                // only when history exists.
                stopPlay();
                m_filterFxRecyclerView.setVisibility(View.VISIBLE);
                m_timelineFxRecyclerView.setVisibility(View.INVISIBLE);
                m_filterBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_fxBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
                m_textViewEffectTip.setText(getString(R.string.apply_fx_tip));
                if (!m_tlFilterOperateList.isEmpty()) {
                    m_undoBtn.setVisibility(View.VISIBLE);
                }
                m_ProcessSeekView.setFilterMode();
                m_filterSelect.setVisibility(View.VISIBLE);
                m_timeSelect.setVisibility(View.INVISIBLE);
            }
        });

        m_fxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time-effect tab hides undo, because undo acts on filters only.
                stopPlay();
                m_timelineFxRecyclerView.setVisibility(View.VISIBLE);
                m_filterFxRecyclerView.setVisibility(View.INVISIBLE);
                m_fxBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_filterBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
                m_textViewEffectTip.setText(getString(R.string.click_to_check_filter));
                m_undoBtn.setVisibility(View.INVISIBLE);
                m_ProcessSeekView.setFxMode(m_timeFxMode);
                m_filterSelect.setVisibility(View.INVISIBLE);
                m_timeSelect.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the preview toggles playback; a stopped playhead at the very end restarts from
        // 0.
        m_liveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_streamingContext == null && m_timeline == null) {
                    return;
                }
                if (getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    long currentPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                    if (currentPosition == m_timeline.getDuration()) {
                        currentPosition = 0;
                    }
                    startPlay(currentPosition);
                } else {
                    stopPlay();
                }
            }
        });

        m_playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play button reuses the preview's tap handling.
                m_liveWindow.callOnClick();
            }
        });
    }

    /**
     * 把直播窗口当前的显示画面切换到时间线指定的位置。
     *
     * @param timelineTimestamp 要切换到的时间线时间戳，单位为微秒。
     */
    private void seekTimeline(long timelineTimestamp) {
        if (m_timeline == null) {
            return;
        }
        // Normal seeks go straight to the timestamp and mirror only the progress in reverse mode;
        // after an undo the timestamp is a filter in point recorded in that filter's direction.
        long duration = m_timeline.getDuration();
        boolean isLastAddedFilterInReverseMode = false;
        // With no filters the last one counts as added in normal direction.
        if (m_tlFilterInfos.size() > 0) {
            isLastAddedFilterInReverseMode = m_tlFilterInfos.get(m_tlFilterInfos.size() - 1).addInReverseMode();
        }
        if (REVOKE) {
            // After undo the in point is mirrored when its direction differs from the current
            // mode, e.g. a reverse-mode filter at 2 s of 10 s seeks to 8 s in normal mode.
            if (!isLastAddedFilterInReverseMode && m_timeFxMode == TIMEMODE_REVERSE) {
                m_streamingContext.seekTimeline(m_timeline, duration - timelineTimestamp, 1, 6);
            } else if (isLastAddedFilterInReverseMode && m_timeFxMode != TIMEMODE_REVERSE) {
                m_streamingContext.seekTimeline(m_timeline, duration - timelineTimestamp, 1, 6);
            } else {
                m_streamingContext.seekTimeline(m_timeline, timelineTimestamp, 1, 6);
            }
            // Progress after undo follows the filter's direction: 2 s of 10 s reads 80 for a
            // reverse-mode filter and 20 otherwise.
            if (isLastAddedFilterInReverseMode) {
                m_progress = (duration - timelineTimestamp) * 100f / duration;
            } else {
                m_progress = timelineTimestamp * 100f / duration;
            }
            // Cleared so only the seek right after an undo is treated this way.
            REVOKE = false;
        } else {
            m_streamingContext.seekTimeline(m_timeline, timelineTimestamp, 1, 6);
            if (m_timeFxMode == TIMEMODE_REVERSE) {
                m_progress = (duration - timelineTimestamp) * 100f / duration;
            } else {
                m_progress = timelineTimestamp * 100f / duration;
            }
        }

        m_ProcessSeekView.setFirstValue(m_progress);
    }

    private void initTimeLineFxRecyclerView() {
        m_timelineFxRecyclerView = (RecyclerView) findViewById(R.id.time_fx_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(m_timelineFxRecyclerView.getContext(),
                RecyclerView.HORIZONTAL, false);
        m_timelineFxRecyclerView.setLayoutManager(linearLayoutManager);
        m_fxAdapter = new RecyclerViewAdapter(this, getTimeLineFxData());
        m_timelineFxRecyclerView.setAdapter(m_fxAdapter);
        //设置分割空间
        int count = m_fxAdapter.getItemCount();
        int screenWidth = CaptureAndEditUtil.getScreenWidth(this);
        int subWidth = CaptureAndEditUtil.dip2px(this, 70 * count);
        int space = (screenWidth - subWidth) / (2 * count);
        m_timelineFxRecyclerView.addItemDecoration(new SpaceItemDecoration(space, 0));
        // setSelectedPos does not refresh rows; the new value shows when rows are bound.
        m_fxAdapter.setSelectedPos(m_timeFxMode);
        m_fxAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Clicking the current mode does nothing here; the adapter still refreshes its
                // highlight.
                if (position == m_timeFxMode) {
                    return;
                }
                mEffectChanged = true;
                // Controls stay disabled while the timeline is rebuilt and are re-enabled once the
                // rebuild and restart have returned.
                m_waitProgressBar.setVisibility(View.VISIBLE);
                setControllerEnabled(false);
                m_playButton.setVisibility(View.INVISIBLE);
                m_ProcessSeekView.setFxMode(position);
                m_ProcessSeekView.setFirstValue(m_progress);
                switch (position) {
                    case TIMEMODE_REPEAT:
                        // When stopped or seeking, the marker moves to the playhead, e.g. 3 s of
                        // 12 s gives 0.25; during playback the remembered repeat position is kept.
                        if (m_streamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED ||
                                m_streamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_SEEKING) {
                            m_repeatSecondValue = (float) m_streamingContext.getTimelineCurrentPosition(m_timeline) * 1f / m_timeline.getDuration();
                        }
                        m_timelineFxPosition = m_repeatSecondValue;
                        m_ProcessSeekView.setSecondValue(m_timelineFxPosition * 100f);
                        m_progress = 0.f;
                        break;
                    case TIMEMODE_NONE:
                        m_progress = 0.f;
                        break;
                    case TIMEMODE_REVERSE:
                        // Reverse starts at 100 percent because its progress counts from the end.
                        m_progress = 100f;
                        break;
                    case TIMEMODE_SLOW:
                        if (m_streamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED ||
                                m_streamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_SEEKING) {
                            // Same rule as repeat, using the slow mode's remembered position.
                            m_slowSecondValue = (float) m_streamingContext.getTimelineCurrentPosition(m_timeline) * 1f / m_timeline.getDuration();
                        }
                        m_timelineFxPosition = m_slowSecondValue;
                        m_ProcessSeekView.setSecondValue(m_timelineFxPosition * 100f);
                        m_progress = 0.f;
                        break;
                }
                // The mode is set only after the switch, so the rebuild and getPlayPosition below
                // use the new mode.
                m_timeFxMode = position;
                m_textViewEffectTip.startAnimation(m_showAnimation);
                CaptureAndEditUtil.rebuildTimeline(m_timeline, m_videoTrack, m_originAudioTrack,
                        mTimelineData.isM_needRotate(), m_timeFxMode, m_timelineFxPosition * m_initTimelineDuration, m_tlFilterInfos);
                // The rebuild may change the tracks, so audio track 0 is fetched again.
                m_originAudioTrack = m_timeline.getAudioTrackByIndex(0);

                long startPos = getPlayPosition();
                startPlay(startPos);
                setControllerEnabled(true);
                m_waitProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initFilterFxRecyclerView() {
        m_filterFxRecyclerView = (RecyclerView) findViewById(R.id.filter_fx_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(m_filterFxRecyclerView.getContext(),
                RecyclerView.HORIZONTAL, false);
        m_filterFxRecyclerView.setLayoutManager(linearLayoutManager);
        // Filter items come from CaptureAndEditUtil.getAndInstallFilter under the "filterfx" name;
        // the list is final so the long-press handler can index it.
        final List<FilterItemInfo> filterItemInfos = CaptureAndEditUtil.getAndInstallFilter(this, "filterfx");
        m_filterFxAdapter = new FilterFxAdapter(filterItemInfos);
        m_filterFxRecyclerView.setAdapter(m_filterFxAdapter);
        //设置分割空间
        m_filterFxRecyclerView.addItemDecoration(new SpaceItemDecoration(40, 0));

        m_filterFxAdapter.setOnItemLongPressListener(new FilterFxAdapter.OnItemLongPressListener() {
            @Override
            public void onItemLongPress(View itemView, int position) {
                // A long press is ignored when less than 100,000 µs (0.1 s) of timeline remains
                // after the playhead.
                if (m_timeline.getDuration() - m_streamingContext.getTimelineCurrentPosition(m_timeline) < 100000.0) {
                    return;
                }
                // Only one filter can be painted at a time, and the position must be within the
                // list.
                if (m_curFilterFx == null && position < filterItemInfos.size()) {
                    m_filterFxLayer = itemView.findViewById(R.id.layer);
                    m_filterFxLayer.setVisibility(View.VISIBLE);
                    mEffectChanged = true;
                    setControllerEnabled(false);
                    m_playButton.setVisibility(View.INVISIBLE);
                    m_ProcessSeekView.setFirstValue(m_progress);
                    startFilterFx(filterItemInfos.get(position));
                }
            }
        });
        // Watches every touch on the filter list; a release or cancel ends painting, and returning
        // false leaves normal list handling untouched.
        m_filterFxRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (m_filterFxLayer != null) {
                            m_filterFxLayer.setVisibility(View.GONE);
                        }
                        // endFilterFx returns at once when no filter is in progress, so ordinary
                        // taps do nothing here.
                        endFilterFx();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (m_filterFxLayer != null) {
                            m_filterFxLayer.setVisibility(View.GONE);
                        }
                        endFilterFx();
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }
        });
    }

    private long getPlayPosition() {
        // Repeat and slow start one second before the marker, e.g. 0.3 of 10 s gives 2,000,000 µs,
        // and 0.05 gives 500,000 − 1,000,000, clamped to 0; other modes start at 0.
        if (m_timeFxMode == TIMEMODE_SLOW || m_timeFxMode == TIMEMODE_REPEAT) {
            long position = (long) (m_timeline.getDuration() * m_timelineFxPosition);
            position = position - FRONTTIME;
            if (position < 0) {
                position = 0;
            }
            return position;
        }
        return 0;
    }

    private void stopPlay() {
        // Stopping also brings back the play button.
        m_streamingContext.stop();
        m_playButton.setVisibility(View.VISIBLE);
    }

    private void startPlay(long startPos) {
        if (m_timeline == null) {
            return;
        }

        // The play button hides while playing and reappears through stopPlay or endFilterFx.
        m_playButton.setVisibility(View.INVISIBLE);
        m_streamingContext.playbackTimeline(m_timeline, startPos, -1, 1, true, 0);
    }

    /**
     * The confirm dialog cannot be cancelled, so this listener dismisses it on the back key;
     * returning false lets the key event go on.
     */
    final private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (m_dialog != null && m_dialog.isShowing()) {
                    m_dialog.dismiss();
                }
            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    public void closeActivity() {
        // Only a time-mode change or a started filter sets mEffectChanged; without one the screen
        // closes at once.
        if (!mEffectChanged) {
            finishActivity();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("放弃特效?")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishActivity();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.setCancelable(false);
            m_dialog = builder.create();
            m_dialog.setOnKeyListener(onKeyListener);
            m_dialog.show();
        }
    }

    private void finishActivity() {
        // Stops playback and clears cached engine resources before closing through AppManager,
        // which is skipped if the activity is already finishing.
        if (m_streamingContext != null) {
            m_streamingContext.stop();
            m_streamingContext.clearCachedResources(false);
        }
        if (!isFinishing()) {
            AppManager.getInstance().finishEditActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground.
        stopPlay();
        // The streaming context is shared, so the callbacks are released here and registered
        // again in onResume.
        m_streamingContext.setStreamingEngineCallback(null);
        m_streamingContext.setPlaybackCallback(null);
        m_streamingContext.setPlaybackCallback2(null);
    }

    @Override
    public void onResume() {
        // Callbacks cleared in onPause are registered again before the activity resumes.
        initContextListener();
        super.onResume();
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued EOF messages and the delayed seek from onCreate.
        m_handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
// 播放结束，回到开始位置
        m_handler.sendEmptyMessage(RESETTIMELINEPOSITION);
    }


    @Override
    public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long curTimelineTimestamp) {
        // Converts the playhead to a percentage, e.g. 2.5 s of 10 s gives 25, or 75 in reverse
        // mode.
        long duration = m_timeline.getDuration();
        if (m_timeFxMode == TIMEMODE_REVERSE) {
            m_progress = (duration - curTimelineTimestamp) * 100f / duration;
        } else {
            m_progress = curTimelineTimestamp * 100f / duration;
        }
        m_ProcessSeekView.setFirstValue(m_progress);
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

    private int getCurrentEngineState() {
        return m_streamingContext.getStreamingEngineState();
    }

    /**
     * Handles end of playback for the activity through a weak reference, so queued messages do not
     * keep a closed activity alive.
     */
    static class PlayHandler extends Handler {
        WeakReference<EffectActivity> mWeakReference;

        public PlayHandler(EffectActivity editSticker) {
            mWeakReference = new WeakReference<>(editSticker);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            EffectActivity editSticker = mWeakReference.get();
            if (editSticker == null) {
                return;
            }
            switch (msg.what) {
                case RESETTIMELINEPOSITION:
                    // While a filter is being held at the end of playback the playhead is parked
                    // at the end instead of looping; otherwise progress resets to the start (100
                    // in reverse) and playback restarts from 0.
                    if (editSticker.m_ProcessSeekView.isAddingFilter()) {
                        editSticker.seekTimeline(editSticker.m_timeline.getDuration());
                    } else {
                        if (editSticker.m_timeFxMode == TIMEMODE_REVERSE) {
                            editSticker.m_progress = 100f;
                        } else {
                            editSticker.m_progress = 0f;
                        }
                        editSticker.m_ProcessSeekView.setFirstValue(editSticker.m_progress);
                        editSticker.startPlay(0);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    private List<FxResourceObj> getTimeLineFxData() {
        // Builds three items in mode order (none, repeat, slow), so a list position equals the
        // mode value.
        List<FxResourceObj> data = new ArrayList<>();
        FxResourceObj fxResourceObj = new FxResourceObj();
        fxResourceObj.image = R.mipmap.nv_specialeffects_normal;
        fxResourceObj.color = R.color.nv_colorFxSelect;
        fxResourceObj.imageName = getResources().getString(R.string.timeline_fx_none);
        data.add(fxResourceObj);

        fxResourceObj = new FxResourceObj();
        fxResourceObj.image = R.mipmap.nv_specialeffects_repeat;
        fxResourceObj.color = R.color.nv_colorFxSelect;
        fxResourceObj.imageName = getResources().getString(R.string.timeline_fx_repeat);
        data.add(fxResourceObj);

        fxResourceObj = new FxResourceObj();
        fxResourceObj.image = R.mipmap.nv_live_specialeffects_slow;
        fxResourceObj.color = R.color.nv_colorFxSelect;
        fxResourceObj.imageName = getResources().getString(R.string.timeline_fx_slow_motion);
        data.add(fxResourceObj);

        return data;
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }


    /**
     * One time-effect list item: drawable id, label text and the colour resource used to tint the
     * selected item's mask.
     */
    private static class FxResourceObj {
        public int image;
        public String imageName;
        public int color;
    }

    /**
     * Single-selection list: the clicked row's position is read from its tag, the listener runs
     * first, then the old and new rows are refreshed.
     */
    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements View.OnClickListener {
        private Context m_context;
        private List<FxResourceObj> m_data_list;
        private int m_selected_position = 0;
        private OnItemClickListener m_on_item_click_listener = null;

        public RecyclerViewAdapter(Context context, List<FxResourceObj> list) {
            m_context = context;
            m_data_list = list;
        }

        public void resetState() {
            m_selected_position = 0;
            notifyDataSetChanged();
        }

        public void setSelectedPos(int pos) {
            m_selected_position = pos;
        }

        @NonNull
        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_time_line_fx_list_item, parent, false);
            view.setOnClickListener(this);
            return new RecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewAdapter.ViewHolder holder, final int position) {
            // Positions beyond the data are left unbound.
            if (position >= m_data_list.size()) {
                return;
            }
            holder.mTextView.setText(m_data_list.get(position).imageName);
            // The tag stores the position that onClick reads back.
            holder.itemView.setTag(position);
            holder.mImageView.setImageResource(m_data_list.get(position).image);
            if (m_selected_position == position) {
                holder.mChooseImage.setVisibility(View.VISIBLE);
                // mutate() gives this row its own background, so tinting one mask does not change
                // the others.
                GradientDrawable mMaskDrawable = (GradientDrawable) holder.mMaskView.getBackground().mutate();
                mMaskDrawable.setColor(ContextCompat.getColor(m_context, m_data_list.get(position).color));
            } else {
                holder.mChooseImage.setVisibility(View.INVISIBLE);
                GradientDrawable mMaskDrawable = (GradientDrawable) holder.mMaskView.getBackground().mutate();
                mMaskDrawable.setColor(ContextCompat.getColor(m_context, R.color.nv_colorTranslucent));
            }
        }

        @Override
        public int getItemCount() {
            return m_data_list == null ? 0 : m_data_list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mImageView;
            TextView mTextView;
            ImageView mChooseImage;
            View mMaskView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mImageView = itemView.findViewById(R.id.image_view);
                mTextView = itemView.findViewById(R.id.text_view);
                mChooseImage = itemView.findViewById(R.id.chooseImageView);
                mMaskView = itemView.findViewById(R.id.maskView);
            }
        }

        //　定义一个接口，实现RecyclerView的点击事件
        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.m_on_item_click_listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (m_on_item_click_listener != null) {
                m_on_item_click_listener.onItemClick(v, (int) v.getTag());
            }
            // The previously selected row is refreshed before the selection moves, so both rows
            // redraw.
            notifyItemChanged(m_selected_position);
            m_selected_position = (int) v.getTag();
            notifyItemChanged(m_selected_position);
        }
    }

    /**
     * Locks playback, seek and exit controls during long work; the filter list is not included.
     */
    private void setControllerEnabled(boolean enabled) {
        m_liveWindow.setEnabled(enabled);
        m_playButton.setEnabled(enabled);
        m_ProcessSeekView.setEnabled(enabled);
        m_buttonClose.setEnabled(enabled);
        m_buttonChoose.setEnabled(enabled);
        m_timelineFxRecyclerView.setEnabled(enabled);
    }

    private void startFilterFx(FilterItemInfo filterItemInfo) {
        // Calls resetTimelineFilter, then adds a filter from the playhead to the end, e.g. at 4 s
        // of 10 s it lasts 6,000,000 µs; playing from the start point shows it as it grows.
        if (m_curFilterFx == null && filterItemInfo != null) {
            CaptureAndEditUtil.resetTimelineFilter(m_timeline);
            m_filterFx_startPoint = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            long duration = m_timeline.getDuration() - m_filterFx_startPoint;
            // Built-in filters are added by name and packaged ones by package id.
            if (filterItemInfo.isBuildIn()) {
                m_curFilterFx = m_timeline.addBuiltinTimelineVideoFx(m_filterFx_startPoint, duration, filterItemInfo.getFilterId());
            } else {
                m_curFilterFx = m_timeline.addPackagedTimelineVideoFx(m_filterFx_startPoint, duration, filterItemInfo.getFilterId());
            }
            m_ProcessSeekView.addingFilter(filterItemInfo.getFilterId());
            startPlay(m_filterFx_startPoint);
        }
    }

    private void endFilterFx() {
        if (m_curFilterFx == null) {
            return;
        }
        long curPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        // A release within 50,000 µs of the end snaps the filter to the end.
        if (m_timeline.getDuration() - curPos < 50000.0) {
            curPos = m_timeline.getDuration();
        }
        m_curFilterFx.changeOutPoint(curPos);
        // Older ranges are trimmed around the new one before it is recorded.
        updateFxList(m_filterFx_startPoint, curPos);

        //持久化
        String filterId;
        TimeFilterInfo timeFilterInfo;
        // The stored id depends on the filter type: built-in name or package id.
        if (m_curFilterFx.getTimelineVideoFxType() == NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_BUILTIN) {
            filterId = m_curFilterFx.getBuiltinTimelineVideoFxName();
        } else {
            filterId = m_curFilterFx.getTimelineVideoFxPackageId();
        }
        // The record notes whether it was made in reverse mode, so later code can mirror it when
        // the mode changes.
        timeFilterInfo = new TimeFilterInfo(filterId, m_curFilterFx.getInPoint(), m_curFilterFx.getOutPoint(), m_timeFxMode == TIMEMODE_REVERSE);
        m_tlFilterInfos.add(timeFilterInfo);
        // Snapshot after the add, so undo can return to the state before the next filter.
        addFilterFxOperate();
        m_ProcessSeekView.endAddingFilter(m_tlFilterInfos, m_timeline.getDuration());
        // Playback ends where the filter ends, and the playhead and progress move there.
        seekTimeline(m_curFilterFx.getOutPoint());
        m_playButton.setVisibility(View.VISIBLE);
        m_curFilterFx = null;
        m_filterFxLayer = null;
        setControllerEnabled(true);
    }

    private void updateFxList(long startPoint, long endPoint) {
        // Rebuilds the filter list so no stored range overlaps [startPoint, endPoint), with every
        // entry in the current direction.
        ArrayList<TimeFilterInfo> list = new ArrayList<>();
        boolean isReverse = m_timeFxMode == TIMEMODE_REVERSE ? true : false;
        if (m_streamingContext == null && m_timeline == null) {
            return;
        }
        for (int i = 0; i < m_tlFilterInfos.size(); i++) {
            TimeFilterInfo timeFilterInfo = m_tlFilterInfos.get(i);
            long inPoint = timeFilterInfo.getInPoint();
            long outPoint = timeFilterInfo.getOutPoint();
            // A range from the other direction is mirrored first, e.g. 1–3 s on a 10 s timeline
            // becomes 7–9 s.
            if (timeFilterInfo.addInReverseMode() != isReverse) {
                long length = m_timeline.getDuration() - outPoint;
                outPoint = m_timeline.getDuration() - inPoint;
                inPoint = length;
            }
            // Ranges before the new one are kept; ranges that cross its start are cut at
            // startPoint, and a tail after endPoint is kept if they reach past it, e.g. 2–8 s
            // against 4–6 s gives 2–4 and 6–8.
            if (inPoint < startPoint) {
                if (outPoint <= startPoint) {
                    list.add(new TimeFilterInfo(timeFilterInfo.getName(), inPoint, outPoint, isReverse));
                } else {
                    list.add(new TimeFilterInfo(timeFilterInfo.getName(), inPoint, startPoint, isReverse));
                    if (outPoint > endPoint) {
                        list.add(new TimeFilterInfo(timeFilterInfo.getName(), endPoint, outPoint, isReverse));
                    }
                }
            } else if (inPoint < endPoint) {
                if (outPoint > endPoint) {
                    list.add(new TimeFilterInfo(timeFilterInfo.getName(), endPoint, outPoint, isReverse));
                }
            } else {
                list.add(new TimeFilterInfo(timeFilterInfo.getName(), inPoint, outPoint, isReverse));
            }
        }
        m_tlFilterInfos = list;
        // The spliced list replaces the current one and is applied to the timeline.
        CaptureAndEditUtil.rebuildTimelineFilter(list, m_timeline, m_timeFxMode);
    }

    private void addFilterFxOperate() {
        if (m_tlFilterOperateList == null) {
            return;
        }
        // Copies each entry, so later changes to the current list leave the history alone; after
        // two adds there are two snapshots and one undo returns to the first.
        ArrayList<TimeFilterInfo> list = new ArrayList<>();
        for (int i = 0; i < m_tlFilterInfos.size(); i++) {
            TimeFilterInfo info = m_tlFilterInfos.get(i);
            list.add(new TimeFilterInfo(info.getName(), info.getInPoint(), info.getOutPoint(), info.addInReverseMode()));
        }
        m_tlFilterOperateList.add(list);
        m_undoBtn.setVisibility(View.VISIBLE);
    }

    /**
     * One-shot flag set by undo and cleared by the next seekTimeline call, which then maps
     * positions by the last filter's direction.
     */
    private boolean REVOKE = false;

}
