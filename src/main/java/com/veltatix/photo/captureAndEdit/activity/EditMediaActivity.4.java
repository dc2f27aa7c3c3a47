package com.veltatix.photo.captureAndEdit.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.example.libasset.ui.AssetAdapter;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.utils.MSUtils;
import com.veltatix.photo.R;
import com.veltatix.photo.asset.LocalAssetUtils;
import com.veltatix.photo.captureAndEdit.edit.EditCaptionLayout;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.veltatix.photo.captureAndEdit.music.LocalMusicLayout;
import com.veltatix.photo.captureAndEdit.utils.CaptionInfo;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.DrawRect;
import com.veltatix.photo.captureAndEdit.utils.SpaceItemDecoration;
import com.veltatix.photo.captureAndEdit.utils.StickerInfo;
import com.veltatix.photo.utils.TimelineData;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits captions and stickers on the timeline preview. The CaptionInfo and StickerInfo lists
 * mirror each caption and sticker so their settings can be read back later.
 */
public class EditMediaActivity extends NvBaseActivity implements NvsStreamingContext.PlaybackCallback,
        LocalMusicLayout.OnMusicPickerListener, NvsStreamingContext.StreamingEngineCallback,
        NvsStreamingContext.PlaybackCallback2, DrawRect.OnTouchListener, DrawRect.OnAlignClickListener, DrawRect.OnSoundClickListener, DrawRect.OnFlipClickListener, EditCaptionLayout.OnEditCaptionListener {

    private RecyclerView m_caption_style;
    private Button m_colorBtn, m_composeBtn;
    private RelativeLayout m_captionLayout;
    private RelativeLayout m_color_layout;
    private TextView m_shape_face_text;
    private SeekBar m_color_alpha_seek;
    private DrawRect m_drawRect;
    private LinearLayout m_playAndPause;
    private ImageView m_playImage;
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;
    private NvsTimelineCaption mCurCaption = null;
    private NvsTimelineAnimatedSticker mCurSticker = null;
    private NvsMultiThumbnailSequenceView m_captionmultiThumbnailSequenceView = null;
    private boolean isPlayOrSeekBar = false;
    private NvsTimelineEditor m_caption_sequence;
    private AssetAdapter captionAdapter;
    private String m_currentCaptionStyle;
    private ArrayList<CaptionInfo> m_captionInfoLists = new ArrayList<>();
    private ArrayList<StickerInfo> m_stickerInfoLists = new ArrayList<>();
    /**
     * Stored as the asset path of every sticker written by setStickerInfo until it is replaced.
     */
    private String mCurStickerDownloadPath = "None";
    /**
     * Text alpha of the current caption, from 0 to 1.
     */
    private float m_currentCaptionAlpha = 1.0f;
    private TimelineData mTimelineData = TimelineData.instance();
    /**
     * Page number of the next caption-style request. It starts at 1 and rises by one after each
     * page that loads.
     */
    private int captionNum = 1;
    /**
     * Page size. A page shorter than this ends load-more.
     */
    private int captionSize = 10;

    private void initCaptionView(){
        m_captionInfoLists = mTimelineData.getM_captionInfos();
        // The adapter starts empty. Its items come from loadMoreCaptionStyleData.
        captionAdapter = new AssetAdapter(new ArrayList<>(), LocalAssetUtils.getAssetType(30));
        m_caption_style.addItemDecoration(new SpaceItemDecoration(CaptureAndEditUtil.dip2px(this, 5), 0));
        m_caption_style.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        captionAdapter.bindToRecyclerView(m_caption_style);
        captionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreCaptionStyleData();
            }
        }, m_caption_style);
        captionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseAsset asset = captionAdapter.getItem(position);
                int downloadState = asset.getDownloadState();
                // Download when an update is flagged or the state is -1 or 0. State 2 applies the
                // style at once. Any other state ignores the tap.
                if (asset.isUpdate() || downloadState == -1 || downloadState == 0) {
                    LocalAssetManager.downloadAsset(asset, new AssetsDownloadListener() {
                        @Override
                        public void onDownloading(Object bean) {
                            captionAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onDownloadFinish(Object o) {
                            captionAdapter.notifyDataSetChanged();
                            // The selection happens only after the download finishes, using the
                            // asset passed back by the listener.
                            doSelectCaption((BaseAsset) o);
                        }
                    });
                } else if (downloadState == 2) {
                    doSelectCaption(asset);
                }
            }
        });
        // Refresh local data before the first page loads, so download states in the list reflect
        // what is already installed.
        LocalAssetManager.getInstance().refreshLocalData(getApplicationContext(), LocalAssetUtils.getAssetType(30));
        loadMoreCaptionStyleData();
        m_composeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout.LayoutParams fodderLayoutParams = (RelativeLayout.LayoutParams) m_captionLayout.getLayoutParams();
                // The style tab uses a 204dp panel and the color tab a 254dp panel. Both click
                // handlers must keep these heights in step.
                fodderLayoutParams.height = CaptureAndEditUtil.dip2px(EditMediaActivity.this, 204);
                m_captionLayout.setLayoutParams(fodderLayoutParams);
                m_caption_style.setVisibility(View.VISIBLE);
                m_color_layout.setVisibility(View.GONE);
                m_composeBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_colorBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
            }
        });

        m_colorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams fodderLayoutParams = (RelativeLayout.LayoutParams) m_captionLayout.getLayoutParams();
                fodderLayoutParams.height = CaptureAndEditUtil.dip2px(EditMediaActivity.this, 254);
                m_captionLayout.setLayoutParams(fodderLayoutParams);
                m_caption_style.setVisibility(View.GONE);
                m_color_layout.setVisibility(View.VISIBLE);
                m_colorBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_composeBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
            }
        });

        //播放控制
        m_playAndPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int engineState = m_streamingContext.getStreamingEngineState();
                // Engine states 4 or 0 start playback and state 3 stops it. Any other state leaves
                // the click without effect.
                if (4 == engineState || 0 == engineState) {
                    m_playImage.setBackgroundResource(R.mipmap.icon_pause);
                    // Playback resumes from the current timeline position instead of restarting
                    // from zero.
                    m_streamingContext.playbackTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), -1, 1, true, 0);
                } else if (3 == engineState) {
                    m_playImage.setBackgroundResource(R.mipmap.icon_play);
                    m_streamingContext.stop();
                    // After stopping, seek to the position where playback stopped so the preview
                    // stays on that frame.
                    seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                }
            }
        });

        m_caption_sequence.setOnScrollListener(new NvsTimelineEditor.OnScrollChangeListener() {
            @Override
            public void onScrollX(long currentTimeStampUs) {
                //正在播放或者拖动时间占，上面有视图的变化
                if (isPlayOrSeekBar) {
                    m_drawRect.setVisibility(View.INVISIBLE);
                    return;
                }
                // Clamp to the duration so the seek never goes past the end of the timeline.
                if (currentTimeStampUs >= m_timeline.getDuration()) {
                    currentTimeStampUs = m_timeline.getDuration();
                }
                seekTimeline(currentTimeStampUs);
                // Cleared first so that, when no caption is found, changeCaptionViewVisible hides
                // the rect.
                mCurCaption = null;
                // Look up captions at the engine's actual position after the seek, not at the raw
                // scroll stamp.
                List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                if (captionList.isEmpty()) {
                    m_color_alpha_seek.setEnabled(false);
                    m_color_alpha_seek.setClickable(false);
                    m_color_alpha_seek.setAlpha(1.0f);
                    // With no caption under the playhead, the alpha bar is disabled, the style is
                    // cleared and no list item is selected (-1).
                    m_currentCaptionStyle = "";
                    captionAdapter.setSelectPos(-1);
                } else {
                    m_color_alpha_seek.setEnabled(true);
                    m_color_alpha_seek.setClickable(true);
                    for (int index = 0; index < captionList.size(); index++) {
                        mCurCaption = captionList.get(0);
                        if (mCurCaption != null) {
                            m_currentCaptionStyle = mCurCaption.getCaptionStylePackageId();
                            NvsColor color = mCurCaption.getTextColor();
                            // Alpha from 0 to 1 maps to progress from 0 to 100. For example, 0.5
                            // shows "50%". The cast truncates, so 0.999 shows 99.
                            m_color_alpha_seek.setProgress((int) (color.a * 100));
                            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                            m_currentCaptionAlpha = color.a;
                        } else {
                            m_color_alpha_seek.setProgress(100);
                            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                        }
                        updateCaptionCoordinate(mCurCaption);
                    }
                }
                m_playImage.setBackgroundResource(R.mipmap.icon_play);
                changeCaptionViewVisible();
            }
        });

        if (m_captionmultiThumbnailSequenceView != null) {
            m_captionmultiThumbnailSequenceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the view still handle the touch itself.
                    isPlayOrSeekBar = false;
                    return false;
                }
            });
        }
    }

    /**
     * Stops playback, installs the chosen package and adds a caption with that style. If
     * installation returns null, nothing is added and the current style is kept.
     */
    private void doSelectCaption(BaseAsset asset) {
        if (m_streamingContext != null) {
            // Playback is stopped before the package is installed and the caption added.
            m_streamingContext.stop();
        }
        StringBuilder captionId = MSUtils.installAssetPackage(asset.getPackagePath(), asset.getLicPath(), asset.getAssetType().getStreamType());
        if (captionId != null) {
            m_currentCaptionStyle = captionId.toString();
            Log.d("EditMedia", "onItemSelected: ======================captionId=" + m_currentCaptionStyle);
            // The new caption starts with this fixed text.
            addCaption("Meicam");

        }
    }

    private void loadMoreCaptionStyleData() {
        LocalAssetManager.getInstance().getDataFromHttp(LocalAssetUtils.getAssetType(30).getNetAssetType(), -1, -1, -1, "",
                MSBaseApp.getSdkVersion(), captionNum, captionSize, new CallBackListener<List<BaseDataBean<String>>>() {
                    @Override
                    public void onComplete(List<BaseDataBean<String>> bean) {
                        List<BaseAsset> data = LocalAssetManager.getAssetsByResponse(bean, LocalAssetUtils.getAssetType(30));
                        // Page 1 replaces the list, and later pages append to it.
                        if (captionNum == 1) {
                            captionAdapter.setNewData(data);
                        } else {
                            captionAdapter.addData(data);
                        }
                        captionNum++;
                        if (captionAdapter.isLoading()) {
                            // A page shorter than captionSize is the last one, so load-more ends.
                            if (bean.size() < captionSize) {
                                captionAdapter.loadMoreEnd();
                            } else {
                                captionAdapter.loadMoreComplete();
                            }
                        }
                        // Load-more stays enabled only when the page was exactly full. With
                        // captionSize 10, a page of 7 disables it.
                        captionAdapter.setEnableLoadMore(!(bean.size() != captionSize));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error captionNum is not advanced, so the next request asks for the
                        // same page again.
                        if (captionAdapter.isLoading()) {
                            captionAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void changeCaptionViewVisible() {
        if (!isCaptionInandOut()) {
            m_drawRect.setVisibility(View.INVISIBLE);
        } else {
            m_drawRect.setVisibility(View.VISIBLE);
        }
    }

    private void changeStickerViewVisible() {
        if (!isStickerInandOut()) {
            m_drawRect.setVisibility(View.INVISIBLE);
        } else {
            m_drawRect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when a current caption exists and the playhead lies within its in and out points,
     * with both ends included.
     */
    private boolean isCaptionInandOut() {
        if (mCurCaption == null) return false;
        if (m_streamingContext.getTimelineCurrentPosition(m_timeline) >= mCurCaption.getInPoint() && m_streamingContext.getTimelineCurrentPosition(m_timeline) <= mCurCaption.getOutPoint()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isStickerInandOut() {
        if (mCurSticker == null) return false;
        if (m_streamingContext.getTimelineCurrentPosition(m_timeline) >= mCurSticker.getInPoint() && m_streamingContext.getTimelineCurrentPosition(m_timeline) <= mCurSticker.getOutPoint()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null sticker is ignored, and nothing is added to the list.
     */
    private void addStickerInfo(NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker) {
        if (nvsTimelineAnimatedSticker == null) return;
        StickerInfo stickerInfo = new StickerInfo();
        setStickerInfo(nvsTimelineAnimatedSticker,stickerInfo);
        m_stickerInfoLists.add(stickerInfo);
    }

    /**
     * Precondition: the caption is non-null. The style is taken from m_currentCaptionStyle, not
     * from the caption, so that field must already hold this caption's style.
     */
    private void addCaptionInfo(NvsTimelineCaption nvsTimelineCaption) {
        CaptionInfo info = new CaptionInfo();
        info.setCaptionText(nvsTimelineCaption.getText());
        info.setCaptionInPoint(nvsTimelineCaption.getInPoint());
        info.setCaptionOutPoint(nvsTimelineCaption.getOutPoint());
        info.setCaptionAnchor(nvsTimelineCaption.getAnchorPoint());
        info.setCaptionColor(nvsTimelineCaption.getTextColor());
        info.setCaptionRotation(nvsTimelineCaption.getRotationZ());
        info.setCaptionTranslation(nvsTimelineCaption.getCaptionTranslation());
        info.setCaptionScaleX(nvsTimelineCaption.getScaleX());
        info.setCaptionScaleY(nvsTimelineCaption.getScaleY());
        info.setCaptionSytle(m_currentCaptionStyle);
        info.setCaptionSize(nvsTimelineCaption.getFontSize());
        m_captionInfoLists.add(info);
    }

    /**
     * Finds the entry with the same in and out points. When several match the last one wins, and
     * when none match index 0 is used. The list must be non-empty or get throws.
     */
    private void updateCaptionInfo(NvsTimelineCaption nvsTimelineCaption) {
        if (nvsTimelineCaption == null) return;
        int index =0;
        for (int i = 0; i < m_captionInfoLists.size(); i++) {
            if(nvsTimelineCaption.getInPoint() == m_captionInfoLists.get(i).getCaptionInPoint()&&nvsTimelineCaption.getOutPoint() == m_captionInfoLists.get(i).getCaptionOutPoint()){
                index = i;
            }
        }
        CaptionInfo info = m_captionInfoLists.get(index);
        info.setCaptionText(nvsTimelineCaption.getText());
        info.setCaptionInPoint(nvsTimelineCaption.getInPoint());
        info.setCaptionOutPoint(nvsTimelineCaption.getOutPoint());
        info.setCaptionAnchor(nvsTimelineCaption.getAnchorPoint());
        info.setCaptionColor(nvsTimelineCaption.getTextColor());
        info.setCaptionRotation(nvsTimelineCaption.getRotationZ());
        info.setCaptionTranslation(nvsTimelineCaption.getCaptionTranslation());
        info.setCaptionScaleX(nvsTimelineCaption.getScaleX());
        info.setCaptionScaleY(nvsTimelineCaption.getScaleY());
        info.setCaptionSytle(m_currentCaptionStyle);
        info.setCaptionSize(nvsTimelineCaption.getFontSize());
    }

    /**
     * Same lookup as updateCaptionInfo, matching on the sticker's in and out points, with index 0
     * used when nothing matches.
     */
    private void updateStickerInfo(NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker) {
        if (nvsTimelineAnimatedSticker == null) return;
        int index = 0;
        for (int i = 0; i < m_stickerInfoLists.size(); i++) {
            if(nvsTimelineAnimatedSticker.getInPoint() == m_stickerInfoLists.get(i).getStickerInPoint()&& nvsTimelineAnimatedSticker.getOutPoint() == m_stickerInfoLists.get(i).getStickerOutPoint()){
                index = i;
            }
        }
        setStickerInfo(nvsTimelineAnimatedSticker,m_stickerInfoLists.get(index));
    }

    /**
     * Copies the sticker's state into info. Nothing happens if either argument is null.
     */
    private void setStickerInfo(NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker,StickerInfo info){
        if (nvsTimelineAnimatedSticker == null) return;
        if(info == null)return;
        info.setStickeTranslation(nvsTimelineAnimatedSticker.getTranslation());
        info.setStickeScale(nvsTimelineAnimatedSticker.getScale());
        info.setStickerOutPoint(nvsTimelineAnimatedSticker.getOutPoint());
        info.setStickeRotation(nvsTimelineAnimatedSticker.getRotationZ());
        info.setStickerHorizontalFlip(nvsTimelineAnimatedSticker.getHorizontalFlip());
        info.setStickerId(nvsTimelineAnimatedSticker.getAnimatedStickerPackageId());
        info.setStickerInPoint(nvsTimelineAnimatedSticker.getInPoint());
        info.setStickerHasAudio(nvsTimelineAnimatedSticker.hasAudio());
        info.setStickerAssetPath(mCurStickerDownloadPath);
        // Volume is written only for stickers with audio. Otherwise info keeps whatever volume it
        // held before.
        if(nvsTimelineAnimatedSticker.hasAudio()){
            info.setStickerVolume(nvsTimelineAnimatedSticker.getVolumeGain());
        }
    }
}
