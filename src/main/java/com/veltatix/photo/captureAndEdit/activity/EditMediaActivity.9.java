package com.veltatix.photo.captureAndEdit.activity;
import android.app.FragmentTransaction;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.CompileVideoFragment;
import com.veltatix.photo.captureAndEdit.custom.CutMusicRecycleView;
import com.veltatix.photo.captureAndEdit.custom.CutMusicRecycleViewAdapter;
import com.veltatix.photo.captureAndEdit.edit.DialogUtils;
import com.veltatix.photo.captureAndEdit.edit.EditCaptionLayout;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.veltatix.photo.captureAndEdit.music.LocalMusicLayout;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.DrawRect;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeFxInfo;
import com.veltatix.photo.utils.TimelineData;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

//剪辑页 带字幕的页面
public class EditMediaActivity extends NvBaseActivity implements NvsStreamingContext.PlaybackCallback,
        LocalMusicLayout.OnMusicPickerListener
        
        , NvsStreamingContext.StreamingEngineCallback
        , NvsStreamingContext.PlaybackCallback2
        , DrawRect.OnTouchListener, DrawRect.OnAlignClickListener, DrawRect.OnSoundClickListener, DrawRect.OnFlipClickListener, EditCaptionLayout.OnEditCaptionListener {
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;
    private NvsLiveWindow m_liveWindow;

    private NvsVideoTrack m_videoTrack;
    private NvsAudioTrack m_originAudioTrack;
    private NvsAudioTrack m_musicTrack;

    CutMusicRecycleView mRecyclerView;
    CutMusicRecycleViewAdapter mAdapter;
    private CompileVideoFragment mCompileVideoFragment;
    private ImageView m_playImage;
    private LocalMusicLayout m_localMusicLayout;
    private NvsTimelineEditor m_caption_sequence;

    // 记录点击编辑后的时间
    private long mStartTime;
    private boolean m_fromCapture;
    private SeekBar m_musicSeekBar;
    private MusicInfo m_selectedMusic;
    private LinearLayout m_cutMusicBtn;
    private ImageView m_sticker_playImage;
    private NvsTimelineEditor m_sticker_sequence;
    private DrawRect m_drawRect;
    private int mVideoType = 2;
    private int mAspectRatio = 8;
    private EditHandler m_handler = new EditHandler(this);
    private long m_musicTrimIn = -1L;
    private long m_musicTrimOut = -1L;
    private NvsTimelineCaption mCurCaption = null;
    private NvsTimelineAnimatedSticker mCurSticker = null;
    private int mViewMode = 3;
    private NvsMultiThumbnailSequenceView m_captionmultiThumbnailSequenceView = null;
    private NvsMultiThumbnailSequenceView m_stickermultiThumbnailSequenceView = null;
    private boolean isPlayOrSeekBar = false;
    private TimelineData mTimelineData = TimelineData.instance();

    /**
     * Dialog callback: the positive button closes the activity and the negative button does
     * nothing here.
     */
    class closeActivityDialog implements DialogUtils.OnDialogButtonClick {
        @Override
        public void onPositiveButtonClick() {
            closeActivity();
        }

        @Override
        public void onNegativeButtonClick() {

        }
    }

    /**
     * Static, so it holds no reference to the activity. It writes the shared timeline data to
     * "draft.json" when run.
     */
    private static class Runable_SaveFile implements Runnable {
        @Override
        public void run() {
            CaptureAndEditUtil.saveDraft("draft.json", TimelineData.getM_timelineData());
        }
    }

    /**
     * A null track is ignored. The same gain goes to the left and right channels of every clip on
     * the track.
     */
    private void changeVolGain(NvsAudioTrack audioTrack, float gain) {
        if (audioTrack == null) {
            return;
        }
        for (int i = 0; i < audioTrack.getClipCount(); ++i) {
            NvsAudioClip audioClip = audioTrack.getClipByIndex(i);
            audioClip.setVolumeGain(gain, gain);
        }
    }

    /**
     * Returns false if there is no streaming context, if the timeline cannot be created or if any
     * track cannot be appended. m_timeline may already be assigned when a later step fails.
     */
    private boolean createTimeline() {
        if (m_streamingContext == null) {
            return false;
        }

        int videoWidth = 0;
        int videoHeight = 0;
        ArrayList<ClipInfo> clipInfoList = mTimelineData.cloneClipInfoArray();
        if (!clipInfoList.isEmpty()) {
            NvsAVFileInfo avFileInfo = m_streamingContext.getAVFileInfo(clipInfoList.get(0).getFilePath());
            if (avFileInfo != null) {
                int aVFileType = avFileInfo.getAVFileType();
                // 0: audio/video file, 2: image file
                if (aVFileType == 0) {
                    mVideoType = 2;
                } else if (aVFileType == 2) {
                    mVideoType = 1;
                }
                // These source dimensions only matter in the final else branch, when mAspectRatio
                // is neither 8 nor 1.
                videoWidth = avFileInfo.getVideoStreamDimension(0).width;
                videoHeight = avFileInfo.getVideoStreamDimension(0).height;
            }
        }

        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imagePAR = new NvsRational(1, 1);

        NvsRational videoFps = new NvsRational(25, 1);
        // Ratio 8 defaults to portrait 720x1280. It switches to landscape 1280x720 only for a
        // video source whose intent width is greater than its height.
        if (mAspectRatio == 8) {
            videoEditRes.imageWidth = 720;
            videoEditRes.imageHeight = 1280;
            m_liveWindow.setFillMode(0);
            mTimelineData.setM_compileHeight(1280);
            if (mVideoType == 2) {
                Bundle bundle = this.getIntent().getExtras();
                if (bundle != null) {
                    // Missing extras read as 0 and 0, which keeps the portrait size.
                    int width = bundle.getInt("width", 0);
                    int height = bundle.getInt("height", 0);
                    if (width > height) {
                        videoEditRes.imageWidth = 1280;
                        videoEditRes.imageHeight = 720;
                        m_liveWindow.setFillMode(1);
                        mTimelineData.setM_compileHeight(720);
                    }
                }
            }
        } else if (mAspectRatio == 1) {
            videoEditRes.imageWidth = 812;
            videoEditRes.imageHeight = 720;
            mTimelineData.setM_compileHeight(720);
        } else {
            if (videoWidth > videoHeight) {
                videoEditRes.imageWidth = 1280;
                videoEditRes.imageHeight = 720;
                m_liveWindow.setFillMode(1);
                mTimelineData.setM_compileHeight(720);
            } else {
                videoEditRes.imageWidth = 720;
                videoEditRes.imageHeight = 1280;
                m_liveWindow.setFillMode(1);
                mTimelineData.setM_compileHeight(1280);
            }
        }
        m_liveWindow.setBackgroundColor(0.09411765F, 0.10980392F, 0.14117648F);
        Log.d("EditMedia", "createTimeline w:" + videoEditRes.imageWidth + " h:" + videoEditRes.imageHeight);
        // The timeline is built at 25 fps with 44100 Hz stereo audio and a square pixel aspect
        // ratio.
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioRes);
        if (m_timeline == null) {
            Log.e("EditMedia", "timeline is null!");
            return false;
        }
        // Must follow createTimeline, because ratio 1 reads the resolution back from m_timeline.
        setLiveWindowRatio(mAspectRatio);

        m_videoTrack = m_timeline.appendVideoTrack();
        if (m_videoTrack == null) {
            Log.e("EditMedia", "videoTrack is null!");
            return false;
        }
        // Append order matters. The original audio is audio track 0 and the music is audio track
        // 1, which updateTimeline relies on when it looks tracks up by index.
        m_originAudioTrack = m_timeline.appendAudioTrack();
        if (m_originAudioTrack == null) {
            Log.e("EditMedia", "m_originAudioTrack is null!");
            return false;
        }
        m_musicTrack = m_timeline.appendAudioTrack();
        if (m_musicTrack == null) {
            Log.e("EditMedia", "m_musicTrack is null!");
            return false;
        }
        // The caption editing size always equals the timeline resolution chosen above.
        NvsSize captionEditSize = new NvsSize(videoEditRes.imageWidth, videoEditRes.imageHeight);
        mTimelineData.setTimelineSize(captionEditSize, m_fromCapture);
        updateTimeline();
        return true;
    }

    private void updateTimeline() {
        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();
        CaptureAndEditUtil.rebuildTimeline(m_timeline, m_videoTrack, m_originAudioTrack, m_fromCapture
                , timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(), mTimelineData.getM_timeFilterInfos());
        if (m_timeline == null) {
            return;
        }
        // Track references are read again by index after the rebuild: 1 is music and 0 is original
        // audio, matching the append order in createTimeline.
        m_musicTrack = m_timeline.getAudioTrackByIndex(1);
        m_originAudioTrack = m_timeline.getAudioTrackByIndex(0);
        // Image sources (type 1) skip both steps. For video, transitions are removed, and if music
        // was added during capture both the video and the original audio are silenced so only the
        // music is heard.
        if (mVideoType != 1) {
            CaptureAndEditUtil.removeAllTransition(m_videoTrack);
            if (m_selectedMusic != null && mTimelineData.isM_isAddMusicInCapture()) {
                m_videoTrack.setVolumeGain(0, 0);
                m_originAudioTrack.setVolumeGain(0, 0);
            }
        }
    }

    private void setLiveWindowRatio(int ratio) {
        ViewGroup.LayoutParams params = m_liveWindow.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        switch (ratio) {
            case 1:
                int videoWidth = m_timeline.getVideoRes().imageWidth;
                int videoHeight = m_timeline.getVideoRes().imageHeight;
                params.width = screenWidth;
                // Keeps the timeline aspect at full screen width. For example, 812x720 on a 1080
                // wide screen gives 720*1080/812 = 957 with integer division.
                params.height = videoHeight * screenWidth / videoWidth;
                break;
            case 8:
                // 9:16 width from the screen height. A screen height of 1920 gives 1080.
                params.width = (int) (screenHeight * 9.0 / 16);
                params.height = screenHeight;
                break;
            default:
                params.width = (int) (screenHeight * 9.0 / 16);
                params.height = screenHeight;
                break;
        }
        m_liveWindow.setLayoutParams(params);
    }

    private void initCompileVideoFragment() {
        mCompileVideoFragment = new CompileVideoFragment();
        mCompileVideoFragment.setTimeline(m_timeline);
        getFragmentManager().beginTransaction().add(R.id.compilePage, mCompileVideoFragment).commit();
        android.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(mCompileVideoFragment);
    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        if (mViewMode == 1) {
            m_playImage.setBackgroundResource(R.mipmap.icon_play);
            changeCaptionViewVisible();
            isPlayOrSeekBar = false;
        } else if (mViewMode == 2) {
            m_sticker_playImage.setBackgroundResource(R.mipmap.icon_play);
            changeStickerViewVisible();
            isPlayOrSeekBar = false;
        }
    }

    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        // Mode 3 restarts playback from 0 at the end. Other modes only re-seek the current
        // position. Both go through the handler, so the work runs later on the looper that built
        // the activity rather than inside the engine callback.
        mRecyclerView.setAnimaPause(false);
        if (mViewMode == 3) {
            m_handler.sendEmptyMessage(1);
        }
        if (mViewMode != 3) {
            // 时间轴更新显示坐标
            m_handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void quitLocalMusicLayout() {
        m_localMusicLayout.setVisibility(View.GONE);
        setAudioMute(false);
    }

    @Override
    public void chooseLocalMusic(MusicInfo musicInfo) {
        // Ignored when no music has been selected yet, and when the picker layout is absent.
        if (m_localMusicLayout == null || m_selectedMusic == null) {
            return;
        }

        m_localMusicLayout.setVisibility(View.GONE);
        m_selectedMusic = musicInfo;
        // The picked music's own trim range replaces the stored trim points.
        m_musicTrimIn = m_selectedMusic.getTrimIn();
        m_musicTrimOut = m_selectedMusic.getTrimOut();

        setAudioMute(false);
        mTimelineData.setM_music(m_selectedMusic);

        CaptureAndEditUtil.resetMusic(m_videoTrack, m_musicTrack);
        m_musicSeekBar.setEnabled(true);
        saveDraftToLocal();

        m_cutMusicBtn.setEnabled(true);
        setButtonShow(0);
        playVideo(0);
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline timeline) {
        if (!mRecyclerView.isAnimaPause()) {
            mRecyclerView.startAnimations();
        }
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long duriation) {
        if (mAdapter != null && mAdapter.getView_position0() != null) {
            // Maps the playback position to a pixel offset across the screen width. The long
            // multiplication comes before the division, and the timeline duration must be nonzero.
            // With 1080 px, 2.5 s into 10 s: 2,500,000*1080/10,000,000 = 270.
            int pos = (int) (duriation * CaptureAndEditUtil.getScreenWidth(getApplicationContext()) / m_timeline.getDuration());
            mAdapter.getView_position0().setSrcW(pos);
        }
        if (mViewMode == 1) {
            if (m_captionmultiThumbnailSequenceView != null) {
                // Marks this scroll as driven by playback rather than by the user.
                isPlayOrSeekBar = true;
                // The float division keeps the fraction of the duration before scaling to the
                // sequence width. At 2.5 s of 10 s with a 2000 px sequence, the scroll goes to
                // 500.
                m_captionmultiThumbnailSequenceView.smoothScrollTo(Math.round((float) duriation / m_timeline.getDuration() * m_caption_sequence.getSequenceWidth()), 0);
            }
        }
        if (mViewMode == 2) {
            if (m_stickermultiThumbnailSequenceView != null) {
                isPlayOrSeekBar = true;
                m_stickermultiThumbnailSequenceView.smoothScrollTo(Math.round((float) duriation / m_timeline.getDuration() * m_sticker_sequence.getSequenceWidth()), 0);
            }
        }

    }

    // 滑动调用
    @Override
    public void onDrag(PointF downPoint, PointF currentPoint) {
        // Both points are mapped to canonical timeline coordinates, and the move is their
        // difference.
        PointF downCanonicalPointF = m_liveWindow.mapViewToCanonical(downPoint);
        PointF currentCanonicalPointF = m_liveWindow.mapViewToCanonical(currentPoint);
        PointF offPoint = new PointF(currentCanonicalPointF.x - downCanonicalPointF.x, currentCanonicalPointF.y - downCanonicalPointF.y);
        if (mViewMode == 1) {
            if (mCurCaption != null) {
                mCurCaption.translateCaption(offPoint);
            }
            // Called even when no caption is selected.
            updateCaptionCoordinate(mCurCaption);
        } else if (mViewMode == 2) {
            if (mCurSticker != null) {
                mCurSticker.translateAnimatedSticker(offPoint);
            }
            updateStickerOriCoordinate(mCurSticker);
        }
        // Seeks to the same time so the preview frame is rendered again with the change.
        long curTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        seekTimeline(curTime);
    }

    @Override
    public void onScaleAndRotate(float factor, PointF centerPoint, float angle) {
        if (mViewMode == 1) {
            // A caption must be selected in mode 1 and a sticker in mode 2.
            mCurCaption.scaleCaption(factor, m_liveWindow.mapViewToCanonical(centerPoint));
            mCurCaption.rotateCaption(angle);
            updateCaptionCoordinate(mCurCaption);
        } else if (mViewMode == 2) {
            mCurSticker.scaleAnimatedSticker(factor, m_liveWindow.mapViewToCanonical(centerPoint));
            mCurSticker.rotateAnimatedSticker(angle, m_liveWindow.mapViewToCanonical(centerPoint));
            updateStickerOriCoordinate(mCurSticker);
        }
        long curTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        seekTimeline(curTime);
    }

    @Override
    public void onDel() {
        if (mViewMode == 1) {
            deleteCaption();
        } else if (mViewMode == 2) {
            deleteSticker();
        }
    }

    @Override
    public void onTouchDown(PointF centerPoint) {
        if (mViewMode == 1) {
            selectCaption(centerPoint);
            // The press time is recorded only in caption mode, and onClickTouchUp measures the tap
            // length against it.
            mStartTime = System.currentTimeMillis();
        } else if (mViewMode == 2) {
            selectSticker(centerPoint);
        }
    }

    @Override
    public void onTouchUp() {
        if (mViewMode == 1) {
            updateCaptionInfo(mCurCaption);
        } else if (mViewMode == 2) {
            updateStickerInfo(mCurSticker);
        }
    }

    @Override
    public void onClickTouchUp() {
        // 编辑模块时，获取此次触屏时间
        long mEndTime = System.currentTimeMillis();
        // A press shorter than 100 ms counts as a tap and opens text input for the selected
        // caption.
        if (mEndTime - mStartTime < 100) {
            // 字幕模式
            if (mViewMode == 1) {
                if (mCurCaption != null) {
                    openKeyboardDialog();
                }
            }
        }
    }

    @Override
    public void setCaption(String inputCaption) {
        closeKeyboardDialog();
        if (mCurCaption != null) {
            mCurCaption.setText(inputCaption);
            long curTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            seekTimeline(curTime);
            updateCaptionCoordinate(mCurCaption);
            updateCaptionInfo(mCurCaption);
        }
    }

    @Override
    public void quitEditCaption() {
        closeKeyboardDialog();
    }

    @Override
    public void dialogCancel() {
        closeKeyboardDialog();
        closeCaptionOrStickerLayout();
    }

    @Override
    public void dialogComplete() {
        closeKeyboardDialog();
        completeCaptionOrStickerLayout();
    }


    @Override
    public void onAlignClick() {

    }

    @Override
    public void onSoundClick() {
        // 贴纸模式
        if (mViewMode == 2) {
            // 有音频
            if (mCurSticker.hasAudio()) {
                m_drawRect.SetSound(true);
                // Floats are compared against zero with a 1e-5 tolerance on both channels. A muted
                // sticker is set to full volume (index 0), and anything else is muted (index 1).
                if (mCurSticker.getVolumeGain().leftVolume < 1e-5 && mCurSticker.getVolumeGain().leftVolume > -1e-5 &&
                        mCurSticker.getVolumeGain().rightVolume < 1e-5 && mCurSticker.getVolumeGain().rightVolume > -1e-5) {

                    mCurSticker.setVolumeGain(1, 1);
                    m_drawRect.setsoundIndex(0);
                } else {
                    mCurSticker.setVolumeGain(0, 0);
                    m_drawRect.setsoundIndex(1);
                }
            } else {
                m_drawRect.SetSound(false);
            }
        }
    }

    @Override
    public void onFlipClick() {
        if (mViewMode == 2) {
            // Toggles the horizontal flip, then re-seeks so the flip shows in the preview.
            if (!mCurSticker.getHorizontalFlip()) {
                mCurSticker.setHorizontalFlip(true);
            } else {
                mCurSticker.setHorizontalFlip(false);
            }
            long curTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            seekTimeline(curTime);
            updateStickerOriCoordinate(mCurSticker);
        }
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {

    }

    /**
     * A WeakReference keeps queued messages from holding the activity. Messages that arrive after
     * it is collected are dropped.
     */
    private static class EditHandler extends Handler {
        WeakReference<EditMediaActivity> mWeakReference;

        public EditHandler(EditMediaActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EditMediaActivity activity = mWeakReference.get();
            if (null != activity) {
                // 1: play from start, 4: seek to current position, 5: remove timeline
                switch (msg.what) {
                    case 1:
                        activity.playVideo(0);
                        break;
                    case 4:
                        activity.seekCurrentTimeline();
                        break;
                    case 5:
                        activity.removeTimeline();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
