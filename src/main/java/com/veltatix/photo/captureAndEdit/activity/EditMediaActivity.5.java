package com.veltatix.photo.captureAndEdit.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.example.libasset.ui.AssetAdapter;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.CompileVideoFragment;
import com.veltatix.photo.captureAndEdit.custom.CutMusicRecycleView;
import com.veltatix.photo.captureAndEdit.custom.CutMusicRecycleViewAdapter;
import com.veltatix.photo.captureAndEdit.edit.EditCaptionLayout;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.veltatix.photo.captureAndEdit.edit.PitchAdapter;
import com.veltatix.photo.captureAndEdit.music.LocalMusicLayout;
import com.veltatix.photo.captureAndEdit.utils.CaptionInfo;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.DrawRect;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.PublishUtils;
import com.veltatix.photo.captureAndEdit.utils.StickerInfo;
import com.veltatix.photo.utils.TimelineData;
import java.util.ArrayList;
import java.util.List;

public class EditMediaActivity extends NvBaseActivity implements NvsStreamingContext.PlaybackCallback, LocalMusicLayout.OnMusicPickerListener
        , NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.PlaybackCallback2, DrawRect.OnTouchListener, DrawRect.OnAlignClickListener
        , DrawRect.OnSoundClickListener, DrawRect.OnFlipClickListener, EditCaptionLayout.OnEditCaptionListener {

    private NvsMultiThumbnailSequenceView m_captionmultiThumbnailSequenceView = null;
    private NvsMultiThumbnailSequenceView m_stickermultiThumbnailSequenceView = null;
    private String m_currentCaptionStyle;
    private NvsTimeline m_timeline;
    private ImageView m_playStateView;
    private NvsStreamingContext m_streamingContext;
    private TextView m_shape_face_text;
    private NvsVideoTrack m_videoTrack;
    private NvsAudioTrack m_musicTrack;
    private NvsAudioTrack m_originAudioTrack;
    private ImageView m_playImage;
    private ImageView m_caption_retract_image;
    private SeekBar m_musicSeekBar;
    private ImageButton m_backBtn;
    private RelativeLayout m_completeBtn;
    private RelativeLayout m_cancelkBtn;
    private LinearLayout m_audioBtn;
    private LinearLayout m_dubbingBtn;
    private LinearLayout m_coverBtn;
    private LinearLayout m_audioLayout;
    private LinearLayout m_cutMusicBtn;
    private RelativeLayout m_cutMusicLayout;
    private LinearLayout m_selMusicBtn;
    private LinearLayout m_filterBtn;
    private LinearLayout m_volLayout;
    private LinearLayout m_nofilterBtn;
    private LinearLayout m_nopitchBtn;
    private LinearLayout m_volBtn_select;
    private RelativeLayout m_filterLayout;
    private LinearLayout m_effectBtn;
    private LinearLayout m_captionBtn;
    private LinearLayout m_stickerBtn;
    private RelativeLayout m_captionLayout;
    private RelativeLayout m_stickerLayout;
    CutMusicRecycleViewAdapter mAdapter;
    private PitchAdapter m_pitchAdapter;
    private Button m_nextBtn;
    private Button m_volResetBtn;
    private RelativeLayout m_title_layout;
    private RelativeLayout m_caption_title_layout;
    private LinearLayout rightLayout;
    private boolean m_fromDraft;

    private Button m_volBtn;
    private Button m_pitchBtn;
    private LinearLayout m_pitchBtn_select;
    private LinearLayout m_pitchLayout;
    private RelativeLayout m_retarct;
    private AssetAdapter assetAdapter;
    private AssetAdapter captionAdapter;
    private DrawRect m_drawRect;
    private NvsLiveWindow m_liveWindow;
    private SeekBar m_volSeekBar;
    private SeekBar m_color_alpha_seek;
    private LocalMusicLayout m_localMusicLayout;
    private long m_musicTrimIn = -1;
    private MusicInfo m_selectedMusic;
    private TextView m_trimInTextView;
    private List<Integer> mDatas;
    /**
     * This becomes true once the draft's trim has been applied to the cut-music strip, so that
     * later opens keep the user's own scrolling.
     */
    private boolean isFirstOpeanCutMusicLayoutFromDraft = false;
    private NvsTimelineCaption mCurCaption = null;
    private NvsTimelineAnimatedSticker mCurSticker = null;
    /**
     * 记录当前显示模式
     */
    private int mViewMode = 3;

    private boolean isPlayOrSeekBar = false;

    private ArrayList<CaptionInfo> m_captionInfoLists = new ArrayList<>();
    private ArrayList<StickerInfo> m_stickerInfoLists = new ArrayList<>();
    private float m_currentCaptionAlpha = 1;

    private CompileVideoFragment mCompileVideoFragment;
    private RelativeLayout mCompilePage;
    private NvsTimelineEditor m_sticker_sequence;
    private NvsTimelineEditor m_caption_sequence;
    private boolean m_captionLayoutIsShow = false;
    private boolean m_stickerLayoutIsShow = false;
    /**
     * -1 means no pitch item is selected, which is the same value the no-pitch button sets.
     */
    private int mPitchSelectPos = -1;
    /**
     * -1 means no filter is selected, which is the same value the no-filter button sets.
     */
    private int mFilterSelectPos = -1;
    /**
     * 用于存放总的数据(主要存放路径等信息)
     */
    private TimelineData mTimelineData = TimelineData.instance();
    CutMusicRecycleView mRecyclerView;
    /**
     * Wires every control on the edit screen to its handler. It assumes all view fields,
     * mRecyclerView, mDatas, mAdapter and the engine context have already been assigned; only
     * mCompileVideoFragment may be null here.
     */
    private void setControlListener() {
        m_localMusicLayout.setMusicPickerListener(this);
        m_drawRect.SetOnTouchListener(this);
        m_drawRect.SetOnAlignClickListener(this);
        m_drawRect.SetOnSoundClickListener(this);
        m_drawRect.SetOnFlipClickListener(this);

        m_dubbingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This ignores a second tap that arrives before the first one has opened its
                // activity.
                if (CaptureAndEditUtil.isFastDoubleClick()){
                    return;
                }
                // Playback is stopped and the engine's cached resources are released before
                // another activity takes over the streaming context.
                if (m_streamingContext != null && m_timeline != null) {
                    m_streamingContext.stop();
                }
                if (null != m_streamingContext) {
                    m_streamingContext.clearCachedResources(false);
                }
                Intent intent = new Intent(EditMediaActivity.this, RecordActivity.class);
                startActivityForResult(intent, 102);
            }
        });
        m_coverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()){
                    return;
                }
                if (m_streamingContext != null && m_timeline != null) {
                    m_streamingContext.stop();
                    m_streamingContext.clearCachedResources(false);
                }
                setEditDraftData();
                Intent intent = new Intent(EditMediaActivity.this, SelectCoverActivity.class);
                intent.putExtra("isFromEditPage", true);
                startActivityForResult(intent, 101);
            }
        });
        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        m_nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button disables itself so repeated taps cannot launch the publish flow
                // twice. Nothing in this handler re-enables it.
                m_nextBtn.setClickable(false);
                if (null != m_streamingContext){
                    m_streamingContext.stop();
                    m_streamingContext.clearCachedResources(false);
                }
                if (m_timeline != null) {
                    // The compile timeline is handed over through the TimelineData singleton, so
                    // the cover and publish pages read it from there instead of from the intent.
                    mTimelineData.setM_compileTimeline(m_timeline);
                }
                // 接下来判断封面图是否是空
                if (TextUtils.isEmpty(TimelineData.instance().getM_coverPath())){
                    Intent mIntent = new Intent(EditMediaActivity.this, SelectCoverActivity.class);
                    mIntent.putExtra("isFromEditPage",true);
                    mIntent.putExtra("isPublish", true);
                    startActivity(mIntent);
                }else{
                    PublishUtils.startPublishActivity(EditMediaActivity.this, true);
                }
            }
        });
        m_liveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_streamingContext == null) {
                    return;
                }
                // Tap-to-pause works only in the caption (1) and sticker (2) modes that the
                // buttons below set. In the default mode 3 a tap does nothing.
                if (mViewMode != 3) {
                    // engine state 3: playing back
                    if (m_streamingContext.getStreamingEngineState() == 3) {
                        isPlayOrSeekBar = false;
                        m_playImage.setBackgroundResource(R.mipmap.icon_play);
                        m_playStateView.setVisibility(View.GONE);
                        m_streamingContext.stop();
                        // Seeking to the current position after stop keeps the paused frame shown
                        // in the live window, with the caption or sticker overlays in place.
                        seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                    }
                }
            }
        });

        m_effectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is disabled like the next button to block double launches of the effect
                // page.
                m_effectBtn.setClickable(false);
                if (m_streamingContext != null) {
                    m_streamingContext.stop();
                    m_streamingContext.clearCachedResources(false);
                }
                Intent intent = new Intent(EditMediaActivity.this, EffectActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        m_stickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timeline is created on demand. If creation fails the sticker panel does not
                // open, because everything below dereferences m_timeline.
                if (m_timeline == null) {
                    if (!createTimeline()) {
                        return;
                    }
                }
                mViewMode = 2;
                seekTimeline(0);
                if (null != m_stickermultiThumbnailSequenceView){
                    // 0f divided by the duration is always 0, so this scrolls the thumbnail strip
                    // to its start to match seekTimeline(0). With a zero duration the result is
                    // NaN, and Math.round turns that into 0 as well.
                    m_stickermultiThumbnailSequenceView.smoothScrollTo(Math.round((0f / m_timeline.getDuration()) * (m_sticker_sequence.getSequenceWidth())), 0);
                }
                m_stickerLayoutIsShow = true;
                m_playStateView.setVisibility(View.GONE);
                m_stickerInfoLists = mTimelineData.getM_stickerInfos();
                m_caption_title_layout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                m_title_layout.setVisibility(View.GONE);
                m_stickerLayout.setVisibility(View.VISIBLE);
                m_stickerLayoutIsShow = true;
                mCurSticker = null;
                List<NvsTimelineAnimatedSticker> animatedStickers = m_timeline.getAnimatedStickersByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                // Every pass reads index 0, so mCurSticker ends up as the first sticker at the
                // current position, or stays null when none overlaps it.
                for (int i = 0; i < animatedStickers.size(); i++) {
                    mCurSticker = animatedStickers.get(0);
                    if (mCurSticker.hasAudio()){
                        m_drawRect.SetSound(true);
                        // A gain within ±0.00001 on both channels counts as muted. It selects
                        // sound index 1, and any audible gain selects 0.
                        if (mCurSticker.getVolumeGain().leftVolume > -0.00001 && mCurSticker.getVolumeGain().leftVolume < 0.00001 &&
                                mCurSticker.getVolumeGain().rightVolume > -0.00001 && mCurSticker.getVolumeGain().rightVolume < 0.00001){
                            m_drawRect.setsoundIndex(1);
                        } else{
                            m_drawRect.setsoundIndex(0);
                        }
                    } else {
                        m_drawRect.SetSound(false);
                    }
                }
                updateStickerOriCoordinate(mCurSticker);
                changeStickerViewVisible();
                updateStickerOriCoordinate(mCurSticker);
            }
        });
        m_captionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewMode = 1;
                m_streamingContext.stop();
                seekTimeline(0);
                if (null != m_captionmultiThumbnailSequenceView){
                    m_captionmultiThumbnailSequenceView.smoothScrollTo(Math.round((0f / m_timeline.getDuration()) * (m_caption_sequence.getSequenceWidth())), 0);
                }
                m_playStateView.setVisibility(View.GONE);
                m_captionInfoLists = mTimelineData.getM_captionInfos();
                m_caption_title_layout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                m_title_layout.setVisibility(View.GONE);
                m_captionLayout.setVisibility(View.VISIBLE);
                m_captionLayoutIsShow = true;
                mCurCaption = null;
                List<NvsTimelineCaption> captions = m_timeline.getCaptionsByTimelinePosition(0);
                for (int i = 0; i < captions.size(); i++) {
                    mCurCaption = captions.get(0);
                }
                if (mCurCaption != null) {
                    NvsColor mTextColor = mCurCaption.getTextColor();
                    // Caption text alpha runs from 0 to 1 and the slider from 0 to 100. For
                    // example, an alpha of 0.5 gives progress 50 and the label "50%".
                    m_color_alpha_seek.setProgress((int) (mTextColor.a * 100));
                    m_color_alpha_seek.setEnabled(true);
                    m_color_alpha_seek.setClickable(true);
                    m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                    m_currentCaptionAlpha = mTextColor.a;
                    m_currentCaptionStyle = mCurCaption.getCaptionStylePackageId();
                } else {
                    // With no caption at time 0 there is nothing to recolour, so the alpha slider
                    // is disabled and the style selection is cleared with -1.
                    m_currentCaptionStyle = "";
                    m_color_alpha_seek.setEnabled(false);
                    m_color_alpha_seek.setClickable(false);
                    m_color_alpha_seek.setAlpha(1);
                    captionAdapter.setSelectPos(-1);
                }
                updateCaptionCoordinate(mCurCaption);
                changeCaptionViewVisible();
            }
        });
        m_cancelkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCaptionOrStickerLayout();
            }
        });
        m_completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeCaptionOrStickerLayout();
            }
        });
        m_retarct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 归起字幕的页面
                if (m_captionLayoutIsShow) {
                    m_captionLayoutIsShow = false;
                    m_caption_retract_image.setBackgroundResource(R.mipmap.nv_retract_up);
                    // This slides the caption panel down so that only a 24 dp strip stays visible.
                    // Example: a 600 px panel at density 3 leaves 600 − 72 = 528 px of
                    // translation. The else branch plays the same range in reverse.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(m_captionLayout, "translationY", 0.0f, m_captionLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0f));
                    animator.setDuration(300);
                    if (!animator.isRunning()) {
                        animator.start();
                    }
                } else {
                    m_captionLayoutIsShow = true;
                    m_caption_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(m_captionLayout, "translationY", m_captionLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0f), 0.0f);
                    animator.setDuration(300);
                    if (!animator.isRunning()) {
                        animator.start();
                    }
                }
            }
        });
        m_filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_filterLayout != null) {
                    m_filterLayout.setVisibility(View.VISIBLE);
                }
                setButtonShow(4);
            }
        });
        m_filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_filterLayout != null) {
                    m_filterLayout.setVisibility(View.GONE);
                }
                setButtonShow(0);
            }
        });
        m_nofilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null removes the current filter. Position -1 marks "no filter" in both the
                // adapter and mFilterSelectPos.
                applyFilter(null);
                if (null != assetAdapter) {
                    mFilterSelectPos = -1;
                    assetAdapter.setSelectPos(mFilterSelectPos);
                }
                setNoFilterBtn(true);
                playVideo(0);
            }
        });
        m_audioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_audioLayout != null) {
                    m_audioLayout.setVisibility(View.VISIBLE);
                }
                setButtonShow(4);
            }
        });
        m_audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_audioLayout != null) {
                    m_audioLayout.setVisibility(View.GONE);
                }
                setButtonShow(0);
            }
        });
        m_nopitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "None" clears the pitch effect. -1 marks no pitch item as selected.
                applyPitch("None");
                if (null != m_pitchAdapter) {
                    mPitchSelectPos = -1;
                    m_pitchAdapter.setSelectedPos(mPitchSelectPos);
                }
                setNoPitchBtn(true);
                playVideo(0);
            }
        });
        m_pitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_pitchBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_volBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
                m_pitchLayout.setVisibility(View.VISIBLE);
                m_volLayout.setVisibility(View.GONE);
                m_cutMusicLayout.setVisibility(View.GONE);
                m_pitchBtn_select.setVisibility(View.VISIBLE);
                m_volBtn_select.setVisibility(View.INVISIBLE);
            }
        });
        m_volBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_volBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_pitchBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
                m_pitchLayout.setVisibility(View.GONE);
                m_volLayout.setVisibility(View.VISIBLE);
                m_cutMusicLayout.setVisibility(View.GONE);
                m_pitchBtn_select.setVisibility(View.INVISIBLE);
                m_volBtn_select.setVisibility(View.VISIBLE);
            }
        });
        m_cutMusicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 此处需要将进行过拖动的相关数据初始化
                if (!isFirstOpeanCutMusicLayoutFromDraft) {
                    if (m_fromDraft) {
                        //是草稿的音乐不为空
                        if (m_selectedMusic != null) {
                            //计算 滑到的位置
                            final double cellTime = (double) (m_timeline.getDuration()) / 1000;
                            // A zero trim needs no scroll. The first-open flag is still set below,
                            // so this restore runs at most once per activity.
                            if (m_musicTrimIn != 0) {
                                // A trim shorter than one cell stays in cell 0, and only a pixel
                                // offset is passed.
                                if (m_musicTrimIn < cellTime) {
                                    double a = m_musicTrimIn * CaptureAndEditUtil.getScreenWidth(getApplicationContext());
                                    mRecyclerView.setFromDraftNeedScroll(true);
                                    mRecyclerView.setFromDraftYuShu((int) (a / cellTime));
                                    mRecyclerView.setTotalSSS(CaptureAndEditUtil.getScreenWidth(getApplicationContext()) * 0);
                                    mRecyclerView.scrollToPosition(0);
                                } else {
                                    // Example: cellTime 10,000, trim 25,000, screen 1080 gives
                                    // startTime 2. The remainder 5,000 becomes 5,000 × 1080 /
                                    // 10,000 = 540 px into that cell. The remainder is truncated
                                    // to int before it is scaled.
                                    int startTime = (int) (m_musicTrimIn / cellTime);
                                    double x = (int) (m_musicTrimIn % cellTime) * CaptureAndEditUtil.getScreenWidth(getApplicationContext());
                                    mRecyclerView.setFromDraftNeedScroll(true);
                                    mRecyclerView.setFromDraftYuShu((int) (x / cellTime));
                                    mRecyclerView.setTotalSSS(CaptureAndEditUtil.getScreenWidth(getApplicationContext()) * startTime);
                                    mRecyclerView.scrollToPosition(startTime);
                                }
                            }
                            isFirstOpeanCutMusicLayoutFromDraft = true;
                        }
                    }
                }
                m_cutMusicLayout.setVisibility(View.VISIBLE);
                m_audioLayout.setVisibility(View.GONE);
                setButtonShow(4);
            }
        });
        m_cutMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_cutMusicLayout.setVisibility(View.GONE);
                setButtonShow(0);
            }
        });
        m_volResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVol();
            }
        });
        m_selMusicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditMediaActivity.this, SelectMusicListActivity.class);
                intent.putExtra("isFromCapturePage", false);
                startActivityForResult(intent, 3);
            }
        });
        m_musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Gain is applied on every progress change for live preview, with progress 100
                // mapping to gain 1.0. It is saved to TimelineData only when the drag ends.
                changeVolGain(m_musicTrack, (float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 100 is the unchanged level. Any other value highlights the reset button to show
                // there is something to reset.
                if (m_musicSeekBar.getProgress() != 100) {
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_blue);
                    m_volResetBtn.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
                    m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
                }
                float mMusicSoundGain = (float) m_musicSeekBar.getProgress() / 100;
                mTimelineData.setM_musicSoundGain(mMusicSoundGain);
            }
        });
        m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                changeVolGain(m_originAudioTrack, (float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (m_volSeekBar.getProgress() != 100) {
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_blue);
                    m_volResetBtn.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
                    m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
                }
                float mOriginAudioGain = (float) m_volSeekBar.getProgress() / 100;
                mTimelineData.setM_originAudioGain(mOriginAudioGain);
            }
        });
        mRecyclerView.setmScrollChangedListener(new CutMusicRecycleView.ScrollChangedListener() {
            @Override
            public void refreshAdapter(int position) {
                // Cells before the scroll position are flagged 1 and the rest 0, so the adapter
                // can draw the covered part of the music strip differently.
                int size = mDatas.size();
                for (int i = 0; i < size; i++) {
                    if (i < position) {
                        mDatas.set(i, 1);
                    } else {
                        mDatas.set(i, 0);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void scrollChange(int delta, int position) {
                //计算 滑动的音乐的位置
                final long cellTime = (long) ((double) (m_timeline.getDuration()) / 1000);
                // Each scroll cell stands for one thousandth of the timeline duration and is one
                // screen width wide, so delta pixels inside a cell scale by cellTime /
                // screenWidth. Example: duration 10,000,000, screen 1080, position 2, delta 540
                // gives cellTime 10,000 and trims 20,000 + 5,000 = 25,000. The product is taken
                // before the division, so long arithmetic keeps the fraction.
                long trims = position * cellTime + (delta * cellTime) / CaptureAndEditUtil.getScreenWidth(getApplicationContext());
                // The trim is computed first but is dropped when no music is selected, so
                // scrolling without music changes nothing.
                if (m_selectedMusic == null) {
                    return;
                }
                m_selectedMusic.setTrimIn(trims);
                m_trimInTextView.setText(CaptureAndEditUtil.formatTime(trims));
                // 保存了改变之后的值
                mTimelineData.setM_music(m_selectedMusic);
                CaptureAndEditUtil.resetMusic(m_videoTrack, m_musicTrack);
                playVideo(0);
            }
        });
        // Returning true consumes every touch, so the editor underneath cannot be used while the
        // compile page is showing.
        mCompilePage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Every terminal outcome (finished, failed, completed or cancelled) hides the compile
        // page. Progress and the extra completion callback are ignored.
        if (null != mCompileVideoFragment) {
            mCompileVideoFragment.setCompileVideoListener(new CompileVideoFragment.OnCompileVideoListener() {
                @Override
                public void compileFinished(NvsTimeline nvsTimeline) {
                    hideCompilePage();
                }

                @Override
                public void compileProgress(NvsTimeline nvsTimeline, int i) {

                }

                @Override
                public void compileFailed(NvsTimeline nvsTimeline) {
                    hideCompilePage();
                }

                @Override
                public void compileCompleted(NvsTimeline nvsTimeline, boolean b) {
                    hideCompilePage();
                }

                @Override
                public void compileVideoCancel() {
                    hideCompilePage();
                }

                @Override
                public void onComplieCompleted(boolean b, int i, String s, int i1) {

                }
            });
        }
    }

}
