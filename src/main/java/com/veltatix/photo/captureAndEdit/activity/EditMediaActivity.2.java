package com.veltatix.photo.captureAndEdit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.example.libasset.ui.AssetAdapter;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.photo.R;
import com.veltatix.photo.asset.LocalAssetUtils;
import com.veltatix.photo.bean.FaceType;
import com.veltatix.photo.captureAndEdit.edit.EditActivity;
import com.veltatix.photo.captureAndEdit.edit.EditCaptionLayout;
import com.veltatix.photo.captureAndEdit.edit.EditStickerTabPager;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.veltatix.photo.captureAndEdit.edit.FilterItemInfo;
import com.veltatix.photo.captureAndEdit.edit.PitchAdapter;
import com.veltatix.photo.captureAndEdit.music.LocalMusicLayout;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.DrawRect;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.SpaceItemDecoration;
import com.veltatix.photo.captureAndEdit.utils.TimeSpanInfo;
import com.veltatix.photo.utils.TimelineData;
import com.veltatix.photo.widget.MagicProgress;
import java.util.ArrayList;
import java.util.List;

public class EditMediaActivity extends NvBaseActivity implements NvsStreamingContext.PlaybackCallback, LocalMusicLayout.OnMusicPickerListener, NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.PlaybackCallback2, DrawRect.OnTouchListener, DrawRect.OnAlignClickListener, DrawRect.OnSoundClickListener, DrawRect.OnFlipClickListener, EditCaptionLayout.OnEditCaptionListener{

    /**
     * The three pitch arrays are read by the same index in initPitchDataList, so they must keep
     * the same length and order; a shorter id or name array throws once the loop passes its end.
     */
    private static final int[] pitch_res_array = {
            R.mipmap.nv_dashu,
            R.mipmap.nv_luoli,
            R.mipmap.nv_katong,
            R.mipmap.nv_katongkuaisu
    };
    private static final String[] pitch_item_id = {
            "Male Voice",
            "Female Voice",
            "Cartoon Voice",
            "Fast Cartoon Voice"
    };
    private static final int[] pitch_name = {
            R.string.uncle,
            R.string.lolita,
            R.string.carton,
            R.string.sharp
    };

    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;
    private NvsVideoTrack m_videoTrack;
    private int mVideoType = 2;
    private int mAspectRatio = 8;
    private ArrayList<FilterItemInfo> mPitchDatas = new ArrayList<>();
    private View editBtn;
    private MagicProgress filterProgress;
    private RecyclerView mPitchRecyclerList;
    private RecyclerView mFilterRecyclerList;
    private PitchAdapter m_pitchAdapter;
    private AssetAdapter assetAdapter;
    private LinearLayout m_effectBtn;
    private LinearLayout m_audioBtn;
    private LinearLayout m_cutMusicBtn;
    private LinearLayout m_typeBar;
    private LinearLayout m_pitchLayout;
    private LinearLayout m_volLayout;
    private boolean m_fromCapture;
    private boolean m_fromDraft;
    private boolean m_fromDualCapture;
    private MusicInfo m_selectedMusic;
    private SeekBar m_volSeekBar;
    private SeekBar m_musicSeekBar;
    private long m_musicTrimIn = -1;
    private long m_musicTrimOut = -1;
    private RelativeLayout m_stickerLayout;
    private RelativeLayout m_sticker_retarct;
    private LinearLayout m_sticker_playAndPause;
    private ImageView m_sticker_playImage;
    private ImageView m_sticker_retract_image;
    private NvsTimelineEditor m_sticker_sequence;
    private NvsMultiThumbnailSequenceView m_stickermultiThumbnailSequenceView = null;
    private ArrayList<TimeSpanInfo> mStickerTimeSpanInfoList = new ArrayList<>();
    private int mPitchSelectPos = -1;
    private int mFilterSelectPos = -1;
    private TimelineData mTimelineData = TimelineData.instance();

    private EditStickerTabPager m_eidtStickerTabPager;

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                m_fromCapture = bundle.getBoolean("fromCapture", false);
                m_fromDualCapture = bundle.getBoolean("fromDualCapture", false);
            }
        }
        // The aspect ratio must be read before updateStickerSequenceView, which picks its clip
        // source from it.
        mAspectRatio = mTimelineData.getAspectRatio();
        // If the timeline cannot be created, all later setup is skipped, including the edit button
        // listener.
        if (!createTimeline()) {
            return;
        }
        initCompileVideoFragment();
        initEditData();
        initPitchRecyclerList();
        initFilterRecyclerList();
        resetMusicTrimInfo();
        initCaption();
        resetCaption();
        initSticker();
        resetSticker();
        findViewById(R.id.editBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromDualCapture", m_fromDualCapture);
                // The edit screen's result comes back under request code 1234.
                AppManager.getInstance().jumpActivityForResult(EditMediaActivity.this, EditActivity.class, bundle, 1234);
            }
        });
    }

    private void initEditData() {
        m_fromDraft = mTimelineData.isFromDraft();
        // Type 1 hides the effect and audio buttons. m_selectedMusic is then read from the
        // timeline data either way.
        if (mVideoType == 1) {
            m_effectBtn.setVisibility(View.GONE);
            m_audioBtn.setVisibility(View.GONE);
            m_selectedMusic = null;
        }
        m_selectedMusic = mTimelineData.getM_music();
        if (m_selectedMusic != null) {
            m_musicSeekBar.setEnabled(true);
            // For capture with music, the type bar and pitch list are hidden and the volume bar is
            // shown but disabled.
            if (m_fromCapture) {
                m_typeBar.setVisibility(View.GONE);
                m_pitchLayout.setVisibility(View.GONE);
                m_volLayout.setVisibility(View.VISIBLE);
                m_volSeekBar.setEnabled(false);
            } else {
                m_volSeekBar.setEnabled(true);
            }
            // The music trim range replaces the -1 defaults only when music exists.
            m_musicTrimIn = m_selectedMusic.getTrimIn();
            m_musicTrimOut = m_selectedMusic.getTrimOut();
        } else {
            // Without music, the music volume and cut controls are disabled and the cut button is
            // dimmed.
            m_volSeekBar.setEnabled(true);
            m_musicSeekBar.setEnabled(false);
            m_cutMusicBtn.setEnabled(false);
            m_cutMusicBtn.setAlpha(0.5f);
        }
    }

    private void setEditDraftData() {
        // The flag is true only when both volume bars are enabled.
        if (m_volSeekBar.isEnabled() && m_musicSeekBar.isEnabled()) {
            mTimelineData.setBothVolumeSeekBarEnable(true);
        } else {
            mTimelineData.setBothVolumeSeekBarEnable(false);
        }
    }

    private void initPitchDataList() {
        // The list is filled only once, so repeated calls add no duplicates.
        if (mPitchDatas.isEmpty()) {
            for (int i = 0; i < pitch_res_array.length; i++) {
                FilterItemInfo filterItemInfo = new FilterItemInfo();
                filterItemInfo.setImageId(pitch_res_array[i]);
                filterItemInfo.setName(getString(pitch_name[i]));
                filterItemInfo.setFilterId(pitch_item_id[i]);
                mPitchDatas.add(filterItemInfo);
            }
        }
    }

    private void initPitchRecyclerList() {
        initPitchDataList();
        mPitchRecyclerList.addItemDecoration(new SpaceItemDecoration(-2, 0));
        mPitchRecyclerList.setLayoutManager(new LinearLayoutManager(EditMediaActivity.this, RecyclerView.HORIZONTAL, false));
        m_pitchAdapter = new PitchAdapter();
        m_pitchAdapter.setPitchDataList(mPitchDatas);
        m_pitchAdapter.setOnItemSelectedListener(new PitchAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                int size = mPitchDatas.size();
                // Out-of-range positions and reselecting the current pitch are ignored, so pitch
                // is not reapplied and playback does not restart.
                if (position < 0 || position >= size) {
                    return;
                }
                if (mPitchSelectPos == position) {
                    return;
                }
                mPitchSelectPos = position;
                setNoPitchBtn(false);
                FilterItemInfo filterItemInfo = mPitchDatas.get(position);
                applyPitch(filterItemInfo.getFilterId());
                // After a pitch change, playback starts again from 0.
                playVideo(0);
            }
        });
        mPitchRecyclerList.setAdapter(m_pitchAdapter);
        // The list starts with setNoPitchBtn(true); a real selection calls it with false.
        setNoPitchBtn(true);
    }

    private void initFilterRecyclerList() {
        mFilterRecyclerList.setLayoutManager(new LinearLayoutManager(EditMediaActivity.this, RecyclerView.HORIZONTAL, false));
        assetAdapter = new AssetAdapter(new ArrayList<>(), LocalAssetUtils.getAssetType(41));
        assetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreFilterData();
            }
        });
        assetAdapter.bindToRecyclerView(mFilterRecyclerList);
        assetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseAsset baseAsset = (BaseAsset) assetAdapter.getItem(position);
                int assetDownloadState = baseAsset.getDownloadState();
                if (view.getId() == R.id.item_main) {
                    // A state-1 item ignores the click, a state-2 item that has no update is
                    // selected at once, and any other item is downloaded first and selected when
                    // the download finishes.
                    if (assetDownloadState != 1 && (baseAsset.isUpdate() || assetDownloadState != 2)) {
                        LocalAssetManager.downloadAsset(baseAsset, new AssetsDownloadListener() {
                            @Override
                            public void onDownloading(Object asset) {
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onDownloadFinish(Object asset) {
                                adapter.notifyDataSetChanged();
                                // The position is the one captured at click time, so it is stale
                                // if the list changed during the download.
                                doSelectFilter(position, (BaseAsset) asset);
                            }
                        });
                    } else {
                        if (assetDownloadState == 2) {
                            doSelectFilter(position, baseAsset);
                        }
                    }
                }
            }
        });
        filterProgress.setOnProgressChangeListener(new MagicProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean isFromUser) {
                // Only changes with isFromUser false reach the timeline, and only while an asset
                // is found at the selected position.
                BaseAsset baseAsset = (BaseAsset) assetAdapter.getItem(mFilterSelectPos);
                if (!isFromUser && baseAsset != null) {
                    // The 0..100 progress is scaled to a 0..1 intensity, e.g. 75 becomes 0.75.
                    float value = progress * 1.0f / 100;
                    baseAsset.setProgressValue(value);
                    if (m_timeline != null) {
                        // Only the first timeline video fx is adjusted; with none, the stored
                        // value changes but nothing is redrawn.
                        NvsTimelineVideoFx videoFx = m_timeline.getFirstTimelineVideoFx();
                        if (videoFx == null) {
                            return;
                        }
                        videoFx.setFilterIntensity(value);
                        // When the engine is not playing back, seeking to the current position
                        // redraws the still frame with the new intensity.
                        if (m_streamingContext.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                            m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline),
                                    1, 0);
                        }
                    }
                }
            }
        });
        // Local filter data is refreshed before the first network page is requested.
        setNoFilterBtn(true);
        LocalAssetManager.getInstance().refreshLocalData(getApplicationContext(), LocalAssetUtils.getAssetType(41));
        loadMoreFilterData();
    }

    private void doSelectFilter(int position, BaseAsset baseAsset) {
        // Reselecting the current filter does nothing, so it is not reapplied and playback does
        // not restart.
        if (mFilterSelectPos == position) {
            return;
        }
        // The slider shows the asset's stored intensity, e.g. 0.6 gives 60; the cast truncates.
        filterProgress.setProgress((int) (baseAsset.getProgressValue() * 100));
        assetAdapter.setSelectPos(position);
        mFilterSelectPos = position;
        setNoFilterBtn(false);
        applyFilter(baseAsset);
        // After a filter change, playback starts again from 0.
        playVideo(0);
    }

    private int pageNum = 1;
    private int pageSize = 10;

    private void loadMoreFilterData() {
        LocalAssetManager.getInstance().getDataFromHttp(
                LocalAssetUtils.getAssetType(41).getNetAssetType(),
                -1,
                -1,
                -1,
                "",
                MSBaseApp.getSdkVersion(),
                pageNum,
                pageSize,
                new CallBackListener<List<BaseDataBean<String>>>() {
                    @Override
                    public void onComplete(List<BaseDataBean<String>> responses) {
                        List<BaseAsset> assets = LocalAssetManager.getAssetsByResponse(responses, LocalAssetUtils.getAssetType(41));
                        // Page 1 replaces the list and later pages append. pageNum only advances
                        // on success, so a failed request is retried for the same page.
                        if (pageNum == 1) {
                            assetAdapter.setNewData(assets);
                        } else {
                            assetAdapter.addData(assets);
                        }
                        pageNum++;
                        if (assetAdapter.isLoading()) {
                            // A page shorter than pageSize ends loading, e.g. 7 of 10. Load more
                            // stays enabled only after a full page.
                            if (responses.size() < pageSize) {
                                assetAdapter.loadMoreEnd();
                            } else {
                                assetAdapter.loadMoreComplete();
                            }
                        }
                        assetAdapter.setEnableLoadMore(responses.size() == pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (assetAdapter.isLoading()) {
                            assetAdapter.loadMoreFail();
                        }

                    }
                }
        );
    }

    private void readStickerTypeFromCache() {
        List<FaceType> list = new ArrayList<>();
        FaceType white = new FaceType();
        white.setAssetType(LocalAssetUtils.getAssetType(1));
        // Tab order follows list order: normal stickers with id 0, then voice stickers with id 1.
        white.setId(0);
        white.setDisplayName(getString(R.string.sticker_normal));
        FaceType landmark = new FaceType();
        landmark.setId(1);
        landmark.setAssetType(LocalAssetUtils.getAssetType(2));
        landmark.setDisplayName(getString(R.string.sticker_voice));

        list.add(white);
        list.add(landmark);
        m_eidtStickerTabPager.setTitleList(list);
    }

    private void initSticker() {
        updateStickerSequenceView();
        initStickerRecyclerView();
        initStickerListener();
    }

    private void initStickerView() {
        m_sticker_retract_image = (ImageView) findViewById(R.id.sticker_retract_image);
        //贴纸相关依赖的View
        m_stickerLayout = (RelativeLayout) findViewById(R.id.stickerLayout);
        m_sticker_retarct = (RelativeLayout) findViewById(R.id.sticker_retarct);
        m_sticker_playAndPause = (LinearLayout) findViewById(R.id.sticker_playAndPause);
        m_sticker_playImage = (ImageView) findViewById(R.id.sticker_playImage);
        m_sticker_sequence = (NvsTimelineEditor) findViewById(R.id.sticker_sequence);
        m_eidtStickerTabPager = (EditStickerTabPager) findViewById(R.id.eidtStickerTabPager);
    }

    private void updateStickerSequenceView() {
        ArrayList<ClipInfo> clipInfos;
        // Aspect ratio 1 takes its clips from the dual compile list, while every other ratio uses
        // a cloned clip array.
        if (mAspectRatio == 1) {
            clipInfos = mTimelineData.getDualCompileClipInfos();
        } else {
            clipInfos = mTimelineData.cloneClipInfoArray();
        }
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> timelineShowList = new ArrayList<>();
        // Without a video track, the sequence editor is never initialized and its spans are not
        // cleared.
        if (m_videoTrack == null) {
            return;
        }
        for (int i = 0; i < clipInfos.size(); i++) {
            NvsClip clip = m_videoTrack.getClipByIndex(i);
            // The loop stops at the first index with no track clip, which also skips the editor
            // setup below.
            if (clip == null) {
                return;
            }
            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            desc.mediaFilePath = clipInfos.get(i).getFilePath();
            desc.trimIn = clip.getTrimIn();
            desc.trimOut = clip.getTrimOut();
            desc.inPoint = clip.getInPoint();
            desc.outPoint = clip.getOutPoint();
            desc.stillImageHint = false;
            timelineShowList.add(desc);
        }
        int halfScreenWidth = CaptureAndEditUtil.getScreenWidth(this) / 2;
        // The left padding is half the screen minus 56 dp, e.g. 540 - 168 = 372 px on a 1080 px
        // wide screen at density 3. The right padding is a full half screen, so the timeline end
        // can scroll to the centre.
        int sequenceLeftPadding = halfScreenWidth - CaptureAndEditUtil.dip2px(this, 56);
        m_sticker_sequence.setSequencLeftPadding(sequenceLeftPadding);
        m_sticker_sequence.setSequencRightPadding(halfScreenWidth);
        m_sticker_sequence.setTimeSpanLeftPadding(sequenceLeftPadding);
        m_sticker_sequence.initTimelineEditor(timelineShowList, m_timeline.getDuration());
        m_stickermultiThumbnailSequenceView = m_sticker_sequence.getMultiThumbnailSequenceView();
        // Spans on the editor and mStickerTimeSpanInfoList are cleared together so the two stay in
        // step.
        m_sticker_sequence.deleteAllTimeSpan();
        mStickerTimeSpanInfoList.clear();
    }

}
