package com.veltatix.photo.captureAndEdit.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.example.libasset.asset.base.BaseAsset;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.MSUtils;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.custom.CustomLinearLayoutManager;
import com.veltatix.photo.captureAndEdit.custom.CutMusicRecycleView;
import com.veltatix.photo.captureAndEdit.custom.CutMusicRecycleViewAdapter;
import com.veltatix.photo.captureAndEdit.edit.DialogUtils;
import com.veltatix.photo.captureAndEdit.edit.EditCaptionLayout;
import com.veltatix.photo.captureAndEdit.music.LocalMusicLayout;
import com.veltatix.photo.captureAndEdit.utils.AllThreadPools;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.DrawRect;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.setting.SettingUtils;
import com.veltatix.photo.utils.PathUtils;
import com.veltatix.photo.utils.TimelineData;
import com.veltatix.photo.widget.MagicProgress;
import java.util.ArrayList;
import java.util.List;

public class EditMediaActivity extends NvBaseActivity implements
        NvsStreamingContext.PlaybackCallback, LocalMusicLayout.OnMusicPickerListener, NvsStreamingContext.StreamingEngineCallback,
        NvsStreamingContext.PlaybackCallback2, DrawRect.OnTouchListener,
        DrawRect.OnAlignClickListener, DrawRect.OnSoundClickListener,
        DrawRect.OnFlipClickListener, EditCaptionLayout.OnEditCaptionListener {
    private AppManager mAppManager = AppManager.getInstance();
    private int mAspectRatio = 8;
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;
    private NvsAudioTrack m_musicTrack;
    private NvsAudioTrack m_originAudioTrack;
    private NvsVideoTrack m_videoTrack;
    private NvsLiveWindow m_liveWindow;
    private SeekBar m_musicSeekBar;
    private SeekBar m_volSeekBar;
    private Button m_volResetBtn;
    private ImageView m_playImage;
    private ImageView m_sticker_playImage;
    private LinearLayout rightLayout;
    private TextView m_trimInTextView;
    private TextView m_trimOutTextView;
    private RelativeLayout m_cutMusicLayout;
    private LocalMusicLayout m_localMusicLayout;
    private LinearLayout m_filterBtn;
    private LinearLayout m_effectBtn;
    private Button m_nextBtn;
    private LinearLayout m_dubbingBtn;
    private LinearLayout m_audioBtn;
    private LinearLayout m_selMusicBtn;
    private LinearLayout m_cutMusicBtn;
    private LinearLayout m_captionBtn;
    private LinearLayout m_stickerBtn;
    private LinearLayout m_audioLayout;
    private LinearLayout m_nofilterBtn;
    private MagicProgress filterProgress;
    private LinearLayout m_nopitchBtn;
    private MusicInfo m_selectedMusic;
    private ImageView m_cutmusicImg;
    private ImageView m_playStateView;
    private boolean m_fromDraft;
    CustomLinearLayoutManager linearLayoutManager;
    CutMusicRecycleViewAdapter mAdapter;
    private List<Integer> mDatas;
    CutMusicRecycleView mRecyclerView;
    private EditHandler m_handler = new EditHandler(this);
    private long m_musicTrimIn = -1;
    private long m_musicTrimOut = -1;
    private boolean m_audioMute = false;
    // 3 is the plain edit mode
    private int mViewMode = 3;
    private boolean isPlayOrSeekBar = false; //判断是否是播放或者是拖动progress
    private TimelineData mTimelineData = TimelineData.instance();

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
     * Re-seeks at the current position to refresh the frame, and clears the play/drag flag before
     * the caption and sticker views are re-evaluated.
     */
    private void seekCurrentTimeline() {
        m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), 1, 4);
        isPlayOrSeekBar = false;
        isShowCaptionOrStickerView();
    }

    private void showBackPressDialog() {
        DialogUtils.getEditDialog(this, new closeActivityDialog()).show();
    }

    @Override
    public void onBackPressed() {
        if (!checkIsBackPress()) {
            return;
        }
        showBackPressDialog();
    }

    @Override
    protected void onPause() {
        closeKeyboardDialog();
        if (m_localMusicLayout != null) {
            m_localMusicLayout.pause();
        }
        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }
        pauseRecyclerViewAnimation();
        super.onPause();
    }

    private void pauseRecyclerViewAnimation() {
        if (null != mRecyclerView) {
            mRecyclerView.pauseAnimation();
            mRecyclerView.setAnimaPause(true);
        }
    }

    @Override
    protected void onResume() {
        if (m_streamingContext != null) {
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
            m_streamingContext.setPlaybackCallback(this);
            m_streamingContext.setStreamingEngineCallback(this);
            m_streamingContext.setPlaybackCallback2(this);
            long currentTimelineCurrentPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            // Playback resumes on its own only in plain edit mode, not while a caption or sticker
            // is being edited.
            if (3 == mViewMode) {
                playVideo(currentTimelineCurrentPosition);
            }
            m_nextBtn.setClickable(true);
            m_effectBtn.setClickable(true);
            // A timeline at position 0 restarts the strip animations; any other position resumes
            // them where they paused.
            if (currentTimelineCurrentPosition == 0) {
                startRecyclerViewAnimations();
            } else {
                resumeRecyclerViewAnimation();
            }
        }
        super.onResume();
        /* 特性设置 */
        boolean enable;
        enable = SettingUtils.checkPermission(2048);
        m_effectBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
        m_filterBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
        enable = SettingUtils.checkPermission(4096);
        m_selMusicBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
        m_audioBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
        m_cutMusicBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
        m_dubbingBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
        enable = SettingUtils.checkPermission(8192);
        m_captionBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
        enable = SettingUtils.checkPermission(16384);
        m_stickerBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void startRecyclerViewAnimations() {
        if (null != mRecyclerView) {
            mRecyclerView.startAnimations();
        }
    }
    private void resumeRecyclerViewAnimation() {
        if (null != mRecyclerView) {
            mRecyclerView.resumeAnimation();
        }
    }

    /**
     * Back closes the innermost open UI first: the keyboard, then the caption or sticker mode,
     * then the audio panel, then the cut-music panel. It returns true only when none of these was
     * open.
     */
    private boolean checkIsBackPress() {
        if (closeKeyboardDialog()) {
            return false;
        }
        if (mViewMode != 3) {
            closeCaptionOrStickerLayout();
            return false;
        } else {
            if (m_audioLayout != null && m_audioLayout.getVisibility() == View.VISIBLE) {
                m_audioLayout.setVisibility(View.GONE);
                setButtonShow(View.VISIBLE);
                return false;
            }
            if (m_cutMusicLayout != null && m_cutMusicLayout.getVisibility() == View.VISIBLE) {
                m_cutMusicLayout.setVisibility(View.GONE);
                setButtonShow(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

    private void closeActivity() {
        // Edit and clip info are cleared before either exit path.
        mTimelineData.clearEditInfo();
        mTimelineData.clearClipInfos();
        // Draft edits with aspect ratio 1 delete their dual-capture files off the main thread. The
        // handler then gets message 5 instead of the activity finishing here.
        if (m_fromDraft && mAspectRatio == 1) {
            deleteDualCaptureVideo();
        } else {
            removeTimeline();
            mAppManager.finishActivity(this);
        }
    }

    private void removeTimeline() {
        if (m_streamingContext != null) {
            // Stops before removing the timeline, and drops the callbacks so none reach the
            // closing activity.
            m_streamingContext.stop();
            if (m_timeline != null) {
                m_streamingContext.removeTimeline(m_timeline);
                m_timeline = null;
            }
            m_streamingContext.setPlaybackCallback(null);
            m_streamingContext.setStreamingEngineCallback(null);
            m_streamingContext.setPlaybackCallback2(null);
            m_streamingContext.clearCachedResources(false);
        }
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }

    private void deleteDualCaptureVideo() {
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ClipInfo> clipInfoArray = mTimelineData.getDualCompileClipInfos();
                if (clipInfoArray != null) {
                    for (ClipInfo clipInfo : clipInfoArray) {
                        if (clipInfo != null) {
                            PathUtils.deleteFile(clipInfo.getFilePath());
                        }
                    }
                }
                // Sent even when there are no clip infos, so the close always continues.
                m_handler.sendEmptyMessage(5);
            }
        });
    }

    private void playVideo(long startTime) {
        if (null == m_timeline) {
            return;
        }
        long startPosition = 0;
        // An out-of-range start falls back to 0 instead of being clamped.
        if (startTime >= 0 && startTime < m_timeline.getDuration()) {
            startPosition = startTime;
        }
        m_playStateView.setVisibility(View.GONE);
        m_streamingContext.playbackTimeline(m_timeline, startPosition, m_timeline.getDuration(), 1, true, 0);
    }

    private void playVideo(long startTime, long endTime) {
        // Unlike the single-argument overload, this one does not check for a null timeline.
        long startPosition = 0;
        if (startTime >= 0 && startTime < m_timeline.getDuration()) {
            startPosition = startTime;
        }
        long endPosition = m_timeline.getDuration();
        // An end at or past the duration plays to the end of the timeline.
        if (endTime >= 0 && endTime < m_timeline.getDuration()) {
            endPosition = endTime;
        }
        m_playImage.setBackgroundResource(R.mipmap.icon_pause);
        m_sticker_playImage.setBackgroundResource(R.mipmap.icon_pause);
        m_playStateView.setVisibility(View.GONE);
        m_streamingContext.playbackTimeline(m_timeline, startPosition, endPosition, 1, true, 0);
    }

    public void chooseNetMusic(MusicInfo musicInfo) {
        m_localMusicLayout.setVisibility(View.GONE);
        m_selectedMusic = musicInfo;
        m_musicTrimIn = musicInfo.getTrimIn();
        m_musicTrimOut = musicInfo.getTrimOut();
        // Unmuting before resetMusic applies the music seek bar gain to the new clip.
        setAudioMute(false);
        mTimelineData.setM_music(musicInfo);
        CaptureAndEditUtil.resetMusic(m_videoTrack, m_musicTrack);
        m_musicSeekBar.setEnabled(true);
        saveDraftToLocal();
        m_cutMusicBtn.setEnabled(true);
        m_cutMusicBtn.setAlpha(1f);
        setButtonShow(View.VISIBLE);
        // Restarts from 0 so the new music plays from its trim-in.
        playVideo(0);
        resetMusicTrimInfo();
    }

    private void setButtonShow(int isShow) {
        rightLayout.setVisibility(isShow);
        // The live window only takes touches while the right button column is shown.
        if (isShow == View.VISIBLE) {
            m_liveWindow.setEnabled(true);
            if (null != m_selectedMusic) {
                m_cutmusicImg.setImageResource(R.mipmap.nv_edit_cutmusic);
            }
        } else {
            m_liveWindow.setEnabled(false);
        }
    }

    private void setAudioMute(boolean mute) {
        // The flag is updated even when there is no music track, so a track added later starts
        // from the current flag.
        if (m_audioMute == mute) {
            return;
        }
        m_audioMute = mute;
        if (m_musicTrack == null) {
            return;
        }
        for (int i = 0; i < m_musicTrack.getClipCount(); i++) {
            NvsAudioClip audioClip = m_musicTrack.getClipByIndex(i);
            if (audioClip == null) {
                continue;
            }
            if (mute) {
                audioClip.setVolumeGain(0f, 0f);
            } else {
                // Seek bar progress maps to gain: 100 gives 1.0 and 50 gives 0.5.
                float m_progress = m_musicSeekBar.getProgress() / 100f;
                audioClip.setVolumeGain(m_progress, m_progress);
            }
        }
    }

    private void resetMusicTrimInfo() {
        if (m_selectedMusic == null) {
            return;
        }
        try {
            long trimOut = m_musicTrimOut;
            // cut is how many screen-widths of strip the trimmed music spans, rounded up. For
            // example, trimOut 25,000 and a timeline duration of 10,000,000 give a divisor of
            // 10,000 and cut = ceil(2.5) = 3.
            int cut = (int) Math.ceil((double) trimOut / (m_timeline.getDuration() / 1000F));
            // Caps the count at Integer.MAX_VALUE / 100 (21,474,836), which bounds the list built
            // by initMusicData.
            int cutCount = cut > Integer.MAX_VALUE / 100 ? Integer.MAX_VALUE / 100 : cut;
            initMusicData(cutCount);
            mRecyclerView.setTotalMusic(m_timeline.getDuration());
            mAdapter = new CutMusicRecycleViewAdapter(this, mDatas);
            linearLayoutManager = new CustomLinearLayoutManager(EditMediaActivity.this);
            // 0: horizontal orientation
            linearLayoutManager.setOrientation(0);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setmAdapter(mAdapter);
            mRecyclerView.setLinearLayoutManager(linearLayoutManager);
            mRecyclerView.setTotalSSS(0);
            long durationMs = (long) (m_timeline.getDuration() / 1000.0);
            // yushu is what is left past the last whole screen-width. In the example above, 25,000
            // % 10,000 = 5,000, so the width is 5,000 * screenWidth / 10,000, half a screen. A
            // duration under 1000 makes durationMs 0, so this modulo throws and the catch below
            // logs it.
            long yushu = trimOut % durationMs;
            int width = (int) (yushu * CaptureAndEditUtil.getScreenWidth(getApplicationContext()) / durationMs);
            mRecyclerView.setYushu(width);
        } catch (Exception e) {
            Log.d("EditMedia", "fail to resetMusicTrimInfo", e);
        }
        // The trim labels are set even when the strip setup above failed.
        m_trimInTextView.setText(CaptureAndEditUtil.formatTime(m_musicTrimIn));
        m_trimOutTextView.setText(CaptureAndEditUtil.formatTime(m_musicTrimOut));
    }

    protected void initMusicData(int cutCount) {
        // One zero entry per strip segment. A count of 0 gives an empty list.
        mDatas = new ArrayList<>();
        for (int i = 0; i < cutCount; i++) {
            mDatas.add(0);
        }
    }

    private void setNoFilterBtn(boolean select) {
        TextView itemTextView = (TextView)m_nofilterBtn.findViewById(R.id.item_text);
        itemTextView.setTextColor(Color.parseColor(select
                ? "#ffffff" : "#999cb0"));
        ImageView selView = (ImageView) m_nofilterBtn.findViewById(R.id.chooseImageView);
        View maskView = m_nofilterBtn.findViewById(R.id.maskView);
        maskView.setSelected(select);
        if (select) {
            filterProgress.setVisibility(View.INVISIBLE);
            selView.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
        } else {
            filterProgress.setVisibility(View.VISIBLE);
            selView.setVisibility(View.INVISIBLE);
        }
    }

    private void setNoPitchBtn(boolean select) {
        TextView itemTextView = (TextView)m_nopitchBtn.findViewById(R.id.item_text);
        itemTextView.setTextColor(Color.parseColor(select
                ? "#ffffff" : "#999cb0"));
        ImageView selView = (ImageView) m_nopitchBtn.findViewById(R.id.chooseImageView);
        View maskView = m_nopitchBtn.findViewById(R.id.maskView);
        maskView.setSelected(select);
        if (select) {
            selView.setVisibility(View.VISIBLE);
        } else {
            selView.setVisibility(View.INVISIBLE);
        }
    }

    private void resetVol() {
        // The original-sound bar is reset only when it is enabled. The music bar is always reset.
        if (m_volSeekBar.isEnabled()) {
            m_volSeekBar.setProgress(100);
        }
        m_musicSeekBar.setProgress(100);
        m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
        m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
    }

    private void applyFilter(BaseAsset model) {
        if (m_streamingContext != null) {
            // Seeks at the current position before the fx list is changed.
            m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), 0, 0);
        }
        if (m_timeline == null) {
            return;
        }
        NvsTimelineVideoFx oldVideoFx = null;
        NvsTimelineVideoFx videoFx = m_timeline.getFirstTimelineVideoFx();
        // Keeps every "AR Scene" fx and the fx whose package matches the chosen model, and removes
        // all others. removeTimelineVideoFx returns the next fx, so the loop advances on every
        // branch. A null model leaves only the AR Scene fx.
        while (videoFx != null) {
            if ("AR Scene".equals(videoFx.getBuiltinTimelineVideoFxName())) {
                videoFx = m_timeline.getNextTimelineVideoFx(videoFx);
            } else if (model != null && TextUtils.equals(model.getUuid(), videoFx.getTimelineVideoFxPackageId())) {
                oldVideoFx = videoFx;
                videoFx = m_timeline.getNextTimelineVideoFx(videoFx);
            } else {
                videoFx = m_timeline.removeTimelineVideoFx(videoFx);
            }
        }
        if (model != null) {
            StringBuilder packageId = MSUtils.installAssetPackage(model.getPackagePath(), model.getLicPath(),
                    model.getAssetType().getStreamType());
            if (packageId != null) {
                // The matching fx is reused, so picking the same filter again only changes its
                // intensity and does not stack a second copy.
                if (oldVideoFx == null) {
                    oldVideoFx = m_timeline.addPackagedTimelineVideoFx(0,
                            m_timeline.getDuration(), packageId.toString());
                }
                mTimelineData.setM_filterName(packageId.toString());
                oldVideoFx.setFilterIntensity(model.getProgressValue());
            }
        }
    }
    private void applyPitch(String pitchFxId) {
        // Playback is stopped before the clips' fx lists are changed.
        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }
        if (m_originAudioTrack == null) {
            return;
        }
        if (!TextUtils.isEmpty(pitchFxId)) {
            for (int i = 0; i < m_originAudioTrack.getClipCount(); i++) {
                NvsAudioClip audioClip = m_originAudioTrack.getClipByIndex(i);
                if (audioClip == null) {
                    continue;
                }
                // Only the fx at index 0 is replaced, so each clip carries at most one pitch fx
                // added here.
                if (audioClip.getFxCount() > 0) {
                    audioClip.removeFx(0);
                }
                // "None" removes the old pitch fx without adding a new one. An empty id leaves the
                // clips untouched, but it is still stored below.
                if (!"None".equals(pitchFxId)) {
                    audioClip.appendFx(pitchFxId);
                }
            }
        }
        mTimelineData.setM_pitchFxName(pitchFxId);
    }
}
