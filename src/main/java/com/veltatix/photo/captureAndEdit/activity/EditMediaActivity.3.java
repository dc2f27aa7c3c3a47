package com.veltatix.photo.captureAndEdit.activity;

import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.example.libasset.asset.base.BaseAsset;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.photo.R;
import com.veltatix.photo.bean.FaceStickerInfo;
import com.veltatix.photo.captureAndEdit.custom.CustomLinearLayoutManager;
import com.veltatix.photo.captureAndEdit.edit.ColorRecyclerViewAdapter;
import com.veltatix.photo.captureAndEdit.edit.EditCaptionLayout;
import com.veltatix.photo.captureAndEdit.edit.EditStickerTabPager;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.veltatix.photo.captureAndEdit.music.LocalMusicLayout;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.DrawRect;
import com.veltatix.photo.captureAndEdit.utils.SpaceItemDecoration;
import com.veltatix.photo.captureAndEdit.utils.StickerInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeSpanInfo;
import com.veltatix.photo.utils.TimelineData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditMediaActivity extends NvBaseActivity implements NvsStreamingContext.PlaybackCallback, LocalMusicLayout.OnMusicPickerListener, NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.PlaybackCallback2, DrawRect.OnTouchListener, DrawRect.OnAlignClickListener, DrawRect.OnSoundClickListener, DrawRect.OnFlipClickListener, EditCaptionLayout.OnEditCaptionListener {

    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;
    private NvsVideoTrack m_videoTrack;

    private NvsMultiThumbnailSequenceView m_captionmultiThumbnailSequenceView = null;
    private boolean isPlayOrSeekBar = false;
    private TimelineData mTimelineData = TimelineData.instance();
    private int mAspectRatio = 8;//获取编辑页的分辨率


    private RelativeLayout m_sticker_retarct;
    private ImageView m_sticker_retract_image;
    private RelativeLayout m_stickerLayout;
    private ColorRecyclerViewAdapter m_colorRecyclerViewAdapter;
    private EditStickerTabPager m_eidtStickerTabPager;

    private String m_currentStickerPackageId;


    private SeekBar m_color_alpha_seek;


    private DrawRect m_drawRect;

    //字幕
    private NvsTimelineCaption mCurCaption = null;
    private boolean m_stickerLayoutIsShow;


    private NvsTimelineEditor m_sticker_sequence;
    private LinearLayout m_sticker_playAndPause;
    private NvsMultiThumbnailSequenceView m_stickermultiThumbnailSequenceView = null;


    private ImageView m_sticker_playImage;

    private ArrayList<StickerInfo> m_stickerInfoLists = new ArrayList<>();


    private TextView m_shape_face_text;

    private String mCurStickerDownloadPath = "None";

    private RecyclerView m_captionColor_recyclerView;

    private ArrayList<TimeSpanInfo> mTimeSpanInfoList = new ArrayList<>();

    private NvsTimelineEditor m_caption_sequence;
    private float m_currentCaptionAlpha = 1.0f;
    private ArrayList<StringBuilder> m_captionId_List;

    private void initStickerRecyclerView() {


       //获取当前的贴纸列表信息
        m_stickerInfoLists = mTimelineData.getM_stickerInfos();
        m_sticker_playAndPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int engineState = m_streamingContext.getStreamingEngineState();
                // States 4 and 0 start playback from the current position and state 3 stops it.
                // Any other state leaves playback as it is and the icon unchanged.
                if (4 == engineState || engineState == 0) {
                    m_sticker_playImage.setBackgroundResource(R.mipmap.icon_pause);
                    m_streamingContext.playbackTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), -1, 1, true, 0);
                } else if (3 == engineState) {
                    m_sticker_playImage.setBackgroundResource(R.mipmap.icon_play);
                    m_streamingContext.stop();
                }
            }
        });


        m_sticker_sequence.setOnScrollListener(new NvsTimelineEditor.OnScrollChangeListener() {
            @Override
            public void onScrollX(long scrollX) {
                // While this flag is set, scroll events are not treated as user seeks. The
                // timeline is not re-seeked and only the rect is hidden, so the playhead keeps
                // moving on its own.
                if (isPlayOrSeekBar) {
                    m_drawRect.setVisibility(View.INVISIBLE);
                    return;
                }
                seekTimeline(scrollX);
                m_sticker_playImage.setBackgroundResource(R.mipmap.icon_play);
                changeStickerViewVisible();
            }
        });

        if (m_stickermultiThumbnailSequenceView != null) {
            m_stickermultiThumbnailSequenceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Touching the thumbnail strip clears the flag so that the following scrolls
                    // seek the timeline. Returning false lets the view still handle the touch
                    // itself.
                    isPlayOrSeekBar = false;
                    return false;
                }
            });
        }
    }


    private void initStickerListener() {
        m_eidtStickerTabPager.setStickerPickerListener(new EditStickerTabPager.OnStickerPickerListener() {

            @Override
            public void setSticlerFx(BaseAsset item, int position) {

                // Stop playback and re-seek the current position first, so the playhead is fixed
                // when the sticker is applied.
                m_streamingContext.stop();
                seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                applySticker(item);
            }
        });
        m_sticker_retarct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_stickerLayoutIsShow) {
                    m_stickerLayoutIsShow = false;
                    m_sticker_retract_image.setBackgroundResource(R.mipmap.nv_retract_up);
                    // Collapsing slides the layout down by its height minus 24dp, leaving a 24dp
                    // strip visible. For example, a 600px layout at 3x density moves 528px. The
                    // height is read at click time.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(m_stickerLayout, "translationY",
                            0, m_stickerLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0F));
                    objectAnimator.setDuration(300);

                    if (!objectAnimator.isRunning()) {
                        objectAnimator.start();
                    }
                } else {
                    m_stickerLayoutIsShow = true;
                    m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                    // Expanding runs the same distance in reverse, back to translation 0.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(m_stickerLayout, "translationY",
                            m_stickerLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0F), 0);
                    objectAnimator.setDuration(300);

                    if (!objectAnimator.isRunning()) {
                        objectAnimator.start();
                    }
                }
            }
        });
    }


    private void initCaption() {
        //加载字幕到sequenceview中
        updateCaptionSequenceView();
        initCaptionView();
        initCaptionColor();

    }

    private void initCaptionColor() {
        initColorRecyclerAdapter();
        initCaptionColorListener();
    }

    private void initCaptionColorListener() {
        m_color_alpha_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the caption. The setProgress(100) during setup therefore
                // does nothing here.
                if (!fromUser)
                    return;
                seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                List<NvsTimelineCaption> nvsTimelineCaptions = m_timeline.getCaptionsByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                // Return before the label update, so the percentage text only changes when a
                // caption is under the playhead and one is selected.
                if (nvsTimelineCaptions == null || nvsTimelineCaptions.isEmpty())
                    return;
                if (mCurCaption == null)
                    return;
                m_shape_face_text.setText(progress + "%");
                NvsColor color = mCurCaption.getTextColor();
                // The seek bar runs from 0 to 100 (set in initCaptionColorView), so progress 50
                // gives alpha 0.5. Keep the alpha so that a later colour pick reuses it.
                color.a = progress / 100.f;
                m_currentCaptionAlpha = color.a;
                mCurCaption.setTextColor(color);
                // Seek the same position again to redraw the current frame with the new alpha.
                seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dropping the thumb with no selected caption only shows a hint. Otherwise the
                // caption's new colour is recorded.
                if (mCurCaption == null) {
                    Toast.makeText(EditMediaActivity.this, "还没有选择字幕样式呢～", Toast.LENGTH_SHORT).show();
                    return;
                }

                updateCaptionInfo(mCurCaption);
            }
        });
    }

    /**
     * This receives the package id from installAssetPackage and is read right after a successful
     * install.
     */
    private StringBuilder mCurStickerId = new StringBuilder();

    private void applySticker(BaseAsset item) {
        // The path is kept even if the install below fails.
        mCurStickerDownloadPath = item.getPackagePath();
        FaceStickerInfo faceStickerInfo = getFaceStickerInfoFromAsset(item);
        String licpath=null;
        if (faceStickerInfo!=null){
            licpath = faceStickerInfo.getLicPath();
        }
        Log.d("EditMedia", "applySticker: ==================path="+mCurStickerDownloadPath+"  lic:"+licpath);
        // 3: sticker package type; 0 and 2 count as a successful install
        int installResult = m_streamingContext.getAssetPackageManager().
                installAssetPackage(mCurStickerDownloadPath, licpath, 3, true, mCurStickerId);
        if (installResult == 0
                || installResult == 2) {
            m_currentStickerPackageId = mCurStickerId.toString();
            addSticker(); //添加一个贴纸到TimeLine上
        } else {
            Log.e("EditMedia", "Failed to install sticker package!");
        }

    }

    /**
     * Only the lic path of this object is used by applySticker.
     */
    private FaceStickerInfo getFaceStickerInfoFromAsset(BaseAsset item) {
        FaceStickerInfo faceStickerInfo = new FaceStickerInfo();
        faceStickerInfo.setId(item.getUuid());
        faceStickerInfo.setCoverUrl(item.getBackgroundPath());
        faceStickerInfo.setLicPath(item.getLicPath());
        faceStickerInfo.setVersion(item.getVersion());
        faceStickerInfo.setPackageUrl(item.getPackagePath());
        return faceStickerInfo;
    }


    private void initCaptionColorView() {


        m_captionColor_recyclerView = findViewById(R.id.caption_color);

        m_color_alpha_seek = findViewById(R.id.color_alpha);
        // A maximum of 100 makes progress a percentage. The starting 100 matches the default alpha
        // of 1.0.
        m_color_alpha_seek.setMax(100);
        m_color_alpha_seek.setProgress(100);
        m_color_alpha_seek.setEnabled(true);
        m_color_alpha_seek.setClickable(true);
        m_color_alpha_seek.setAlpha(1.0f);

    }

    /***
     * 初始化适配器
     */

    private void initColorRecyclerAdapter() {
        CustomLinearLayoutManager linearLayoutManager = new
                CustomLinearLayoutManager(EditMediaActivity.this, RecyclerView.HORIZONTAL, false);
        m_captionColor_recyclerView.setLayoutManager(linearLayoutManager);
        m_captionColor_recyclerView.addItemDecoration(new SpaceItemDecoration(CaptureAndEditUtil.dip2px(EditMediaActivity.this, 7.0F), 0));
        m_colorRecyclerViewAdapter = new ColorRecyclerViewAdapter(EditMediaActivity.this);
        m_captionColor_recyclerView.setAdapter(m_colorRecyclerViewAdapter);

        m_colorRecyclerViewAdapter.setOnItemSelectedListener(new ColorRecyclerViewAdapter.OnItemSelectedListener() {
            @Override

            public void onItemSelected(int pos) {
                int color = m_colorRecyclerViewAdapter.getColorByIndex(pos);
                // A negative colour means the index has no colour, and the pick is ignored
                // silently.
                if (color < 0)
                    return;
                if (mCurCaption == null) {
                    Toast.makeText(EditMediaActivity.this, "还没有选择字幕样式呢～", Toast.LENGTH_SHORT).show();
                    return;
                }
                long currentTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                List<NvsTimelineCaption> nvsTimelineCaptions = m_timeline.getCaptionsByTimelinePosition(currentTime);
                // With no caption at the playhead, nothing is recoloured, even when a caption is
                // selected.
                if (nvsTimelineCaptions == null || nvsTimelineCaptions.isEmpty())
                    Toast.makeText(EditMediaActivity.this, "还没有选择字幕样式呢～", Toast.LENGTH_SHORT).show();
                else {
                    int rgbColor = ContextCompat.getColor(EditMediaActivity.this, color);
                    NvsColor nvsColor = CaptureAndEditUtil.convertHexToRGB(rgbColor);
                    // Carry the alpha chosen on the seek bar into the new colour so that picking a
                    // colour does not reset transparency.
                    nvsColor.a = m_currentCaptionAlpha;
                    mCurCaption.setTextColor(nvsColor);
                    mCurCaption = nvsTimelineCaptions.get(0);
                    updateCaptionInfo(mCurCaption);
                    seekTimeline(currentTime);
                }
            }
        });
    }


    private void installCaptionPackage() {
        String[] captionStyleArray = null;
        try {
            captionStyleArray = getAssets().list("captionstyle");
        } catch (IOException exception) {
            Log.e("EditMedia", "fail to installCaptionPackage", exception);
        }
        ArrayList<String> packageFilePathList = new ArrayList<>();
        // Create the list before the null check so it is never null afterwards. It is empty when
        // the asset listing failed or held no caption styles.
        m_captionId_List = new ArrayList<>();
        if (captionStyleArray != null) {
            for (int i = 0; i < captionStyleArray.length; i++) {
                // This matches on contains, not a suffix, so any listed name holding
                // ".captionstyle" anywhere is installed.
                if (captionStyleArray[i].contains(".captionstyle")) {
                    packageFilePathList.add("assets:/captionstyle/" + captionStyleArray[i]);
                    // Add one empty builder per matching file so that index i here lines up with
                    // path i. Install i writes its package id into builder i.
                    m_captionId_List.add(new StringBuilder());
                }
            }
            for (int i = 0; i < packageFilePathList.size(); i++) {
                // 2: caption style package type; 0 and 2 count as a successful install
                int installResult = m_streamingContext.getAssetPackageManager().installAssetPackage(packageFilePathList.get(i), null, 2, true, m_captionId_List.get(i));
                if (installResult == 0 || installResult == 2) {
                    //安装成功
                } else {
                    Log.e("EditMedia", "Failed to install captionStyle package!");
                }
            }
        }
    }


    private void updateCaptionSequenceView() {
        ArrayList<ClipInfo> cloneClip;
        // Aspect ratio 1 takes its clip infos from the dual compile list and every other value
        // from the cloned clip array.
        if (mAspectRatio == 1) {
            cloneClip = mTimelineData.getDualCompileClipInfos();
        } else {
            cloneClip = mTimelineData.cloneClipInfoArray();
        }

        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> captionSequenceDesc = new ArrayList<>();
        // With no clips or no video track, the editor is left untouched.
        if (cloneClip.size() == 0)
            return;
        if (m_videoTrack == null)
            return;
        // Clip infos and track clips are matched by index. If the track has fewer clips, the
        // method returns here and the editor is never initialised, so it keeps its previous
        // sequence and time spans.
        for (int index = 0; index < cloneClip.size(); index++) {
            NvsClip clip = m_videoTrack.getClipByIndex(index);
            if (clip == null)
                return;
            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc item = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            item.mediaFilePath = cloneClip.get(index).getFilePath();
            item.trimIn = clip.getTrimIn();
            item.trimOut = clip.getTrimOut();
            item.inPoint = clip.getInPoint();
            item.outPoint = clip.getOutPoint();
            item.stillImageHint = false;
            captionSequenceDesc.add(item);
        }
        // The right padding is half the screen width and the left padding is 56dp less. For
        // example, a 1080px screen at 3x density gives 540px right and 540 - 168 = 372px left.
        int scnWidth = CaptureAndEditUtil.getScreenWidth(EditMediaActivity.this) / 2;
        int scaleWidth = scnWidth - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 56);
        m_caption_sequence.setSequencLeftPadding(scaleWidth);
        m_caption_sequence.setSequencRightPadding(scnWidth);
        m_caption_sequence.setTimeSpanLeftPadding(scaleWidth);
        m_caption_sequence.initTimelineEditor(captionSequenceDesc, m_timeline.getDuration());
        m_captionmultiThumbnailSequenceView = m_caption_sequence.getMultiThumbnailSequenceView();

        // Clear the editor's spans and the list together so their entries stay in step.
        m_caption_sequence.deleteAllTimeSpan();
        mTimeSpanInfoList.clear();
    }

}
