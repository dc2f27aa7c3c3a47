package com.veltatix.photo.captureAndEdit.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.libasset.ui.AssetAdapter;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.CompileVideoFragment;
import com.veltatix.photo.captureAndEdit.custom.CustomLinearLayoutManager;
import com.veltatix.photo.captureAndEdit.custom.CutMusicRecycleView;
import com.veltatix.photo.captureAndEdit.custom.CutMusicRecycleViewAdapter;
import com.veltatix.photo.captureAndEdit.edit.ColorRecyclerViewAdapter;
import com.veltatix.photo.captureAndEdit.edit.EditCaptionDialog;
import com.veltatix.photo.captureAndEdit.edit.EditCaptionLayout;
import com.veltatix.photo.captureAndEdit.edit.EditStickerTabPager;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.veltatix.photo.captureAndEdit.edit.FilterItemInfo;
import com.veltatix.photo.captureAndEdit.edit.PitchAdapter;
import com.veltatix.photo.captureAndEdit.music.LocalMusicLayout;
import com.veltatix.photo.captureAndEdit.utils.AllThreadPools;
import com.veltatix.photo.captureAndEdit.utils.CaptionInfo;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.DrawRect;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.StickerInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeSpanInfo;
import com.veltatix.photo.utils.TimelineData;
import com.veltatix.photo.widget.MagicProgress;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EditMediaActivity extends NvBaseActivity implements NvsStreamingContext.PlaybackCallback, LocalMusicLayout.OnMusicPickerListener,
        NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.PlaybackCallback2, DrawRect.OnTouchListener,
        DrawRect.OnAlignClickListener, DrawRect.OnSoundClickListener, DrawRect.OnFlipClickListener, EditCaptionLayout.OnEditCaptionListener {

    Runable_SaveFile runable_saveFile = new Runable_SaveFile();
    public static final int ACTIVITY_CODE = 1234;

    private AppManager mAppManager = AppManager.getInstance();
    private int mVideoType = 2;
    private int mAspectRatio = 8;

    private static final String TAG = "EditMedia";
    private static final int START_ACTIVITY_REQUESTCODE = 3;
    private static final int MESSAGE_SEEKTIMELINE = 4;
    private static final int MESSAGE_DELETE_DUAL_VIDEO = 5;
    private static final int RESULT_SELECT_COVER = 101;
    private static final int RESULT_RECORDING = 102;
    private static final int REQUEST_RESULT_EFFECT = 1;

    private long m_musicTrimIn = -1;
    private long m_musicTrimOut = -1;

    private boolean m_fromDraft;
    private boolean m_fromCapture;
    private boolean m_fromDualCapture;
    private boolean isFirstOpeanCutMusicLayoutFromDraft = false;

    private boolean m_captionLayoutIsShow = false;
    private boolean m_stickerLayoutIsShow = false;
    private boolean isFirstLoadSticker = true;

    private boolean m_audioMute = false;

    private NvsStreamingContext m_streamingContext;

    private AssetAdapter captionAdapter;
    private NvsTimelineCaption mCurCaption = null;
    private NvsTimelineAnimatedSticker mCurSticker = null;
    private ImageView m_caption_retract_image;
    private ImageView m_sticker_retract_image;
    private ImageView m_cutmusicImg;
    private ImageView m_playStateView;
    private ImageView m_playImage;
    private ImageView m_sticker_playImage;
    private Button m_colorBtn;
    private Button m_composeBtn;
    private TextView m_shape_face_text;
    private RelativeLayout m_color_layout;
    private RelativeLayout m_retarct;
    private LinearLayout m_playAndPause;
    private LinearLayout m_sticker_playAndPause;
    private RelativeLayout m_caption_title_layout;
    private RelativeLayout m_sticker_retarct;
    private RelativeLayout m_title_layout;
    private LinearLayout m_volLayout;
    private LinearLayout m_pitchLayout;
    private LinearLayout m_effectBtn;
    private LinearLayout m_nopitchBtn;
    private NvsLiveWindow m_liveWindow;
    private ImageButton m_backBtn;
    private RelativeLayout m_cancelkBtn;
    private RelativeLayout m_completeBtn;
    private Button m_nextBtn;
    private Button m_pitchBtn;
    private Button m_volBtn;
    private Button m_volResetBtn;
    private LinearLayout m_typeBar;
    private LinearLayout m_cutMusicBtn;
    private LinearLayout m_selMusicBtn;
    private LinearLayout m_pitchBtn_select;
    private LinearLayout m_volBtn_select;
    private LinearLayout m_audioBtn;
    private LinearLayout m_dubbingBtn;
    private LinearLayout m_coverBtn;
    private LinearLayout m_stickerBtn;
    private LinearLayout m_captionBtn;
    private RelativeLayout m_cutMusicLayout;
    private RelativeLayout m_captionLayout;
    private RelativeLayout m_stickerLayout;
    private LinearLayout m_audioLayout;
    private LocalMusicLayout m_localMusicLayout;
    private NvsTimelineEditor m_caption_sequence;
    private NvsTimelineEditor m_sticker_sequence;

    private SeekBar m_musicSeekBar;
    private SeekBar m_volSeekBar;
    private DrawRect m_drawRect;

    private TextView m_trimInTextView;
    private TextView m_trimOutTextView;

    private NvsTimeline m_timeline;
    private NvsVideoTrack m_videoTrack;
    private NvsAudioTrack m_musicTrack;
    private NvsAudioTrack m_originAudioTrack;

    private MusicInfo m_selectedMusic;

    private EditHandler m_handler = new EditHandler(this);

    /**
     * Message codes handled by EditHandler must stay distinct from MESSAGE_SEEKTIMELINE and
     * MESSAGE_DELETE_DUAL_VIDEO; request codes such as REQUEST_RESULT_EFFECT are a separate space
     * and may share values.
     */
    private static final int MESSAGE_UPDATEPLAYSTATE = 1;

    // 字幕
    private NvsMultiThumbnailSequenceView m_captionmultiThumbnailSequenceView = null;

    // 贴纸
    private NvsMultiThumbnailSequenceView m_stickermultiThumbnailSequenceView = null;
    private View editBtn;
    private boolean isPlayOrSeekBar = false;
    private ArrayList<CaptionInfo> m_captionInfoLists = new ArrayList<CaptionInfo>();
    private String m_currentCaptionStyle;
    private float m_currentCaptionAlpha = 1.0f;

    private String m_currentStickerPackageId;
    private StringBuilder mCurStickerId = new StringBuilder();
    private ArrayList<StickerInfo> m_stickerInfoLists = new ArrayList<StickerInfo>();
    private String mCurStickerDownloadPath = "None";
    private ArrayList<TimeSpanInfo> mTimeSpanInfoList = new ArrayList<>();
    private ArrayList<TimeSpanInfo> mStickerTimeSpanInfoList = new ArrayList<>();

    private EditStickerTabPager m_eidtStickerTabPager;
    private RecyclerView m_caption_style;
    private AssetAdapter assetAdapter;
    private PitchAdapter m_pitchAdapter;
    private ArrayList<FilterItemInfo> mPitchDatas = new ArrayList<>();
    /**
     * -1 means no pitch item is selected; recoverUIFromDraft relies on negative values meaning
     * none.
     */
    private int mPitchSelectPos = -1;
    /**
     * -1 means no filter item is selected; recoverUIFromDraft relies on negative values meaning
     * none.
     */
    private int mFilterSelectPos = -1;
    private RecyclerView mPitchRecyclerList;
    private RecyclerView mFilterRecyclerList;
    private LinearLayout rightLayout;
    CutMusicRecycleViewAdapter mAdapter;

    CustomLinearLayoutManager linearLayoutManager;
    CutMusicRecycleView mRecyclerView;
    private List<Integer> mDatas;
    private long mStartTime;

    private int mViewMode = 3;
    private static long NS_TIME_BASE = 1000000;
    /**
     * pitch_res_array, pitch_item_id and pitch_name are parallel arrays indexed together: entry i
     * gives the icon, effect id and display name of the same voice. Keep their lengths and order
     * in step.
     */
    private static final int[] pitch_res_array = {
            R.mipmap.nv_dashu,
            R.mipmap.nv_luoli,
            R.mipmap.nv_katong,
            R.mipmap.nv_katongkuaisu};
    private static final String[] pitch_item_id = new String[]{
            "Male Voice", "Female Voice", "Cartoon Voice", "Fast Cartoon Voice"};
    private static final int[] pitch_name = new int[]{
            R.string.uncle, R.string.lolita, R.string.carton, R.string.sharp
    };

    private EditCaptionDialog m_dialogCaption;

    private LinearLayout m_filterBtn;
    private RelativeLayout m_filterLayout;
    private MagicProgress filterProgress;
    private LinearLayout m_nofilterBtn;
    private RelativeLayout mCompilePage;
    private CompileVideoFragment mCompileVideoFragment;

    private ColorRecyclerViewAdapter m_colorRecyclerViewAdapter;
    private RecyclerView m_captionColor_recyclerView;
    private SeekBar m_color_alpha_seek;
    private ArrayList<StringBuilder> m_captionId_List;

    private boolean isSaveDraftToLocal = false;
    private TimelineData mTimelineData = TimelineData.instance();
    private int pageNum = 1;
    private int pageSize = 10;
    private int captionNum = 1;
    private int captionSize = 10;

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive;
     * messages that arrive after the activity is collected are dropped.
     */
    private static class EditHandler extends Handler {
        WeakReference<EditMediaActivity> mWeakReference;

        public EditHandler(EditMediaActivity activity) {
            this.mWeakReference = new WeakReference<EditMediaActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EditMediaActivity activity = mWeakReference.get();
            // The activity may already be collected when a delayed message is delivered; in that
            // case the message is ignored.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_UPDATEPLAYSTATE:
                    activity.playVideo(0);
                    break;
                case MESSAGE_SEEKTIMELINE:
                    activity.seekCurrentTimeline();
                    break;
                case MESSAGE_DELETE_DUAL_VIDEO:
                    activity.removeTimeline();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Static so the background save holds no reference to the activity; it writes the shared
     * timeline data to "draft.json". One instance is reused for every save.
     */
    private static class Runable_SaveFile implements Runnable {
        @Override
        public void run() {
            CaptureAndEditUtil.saveDraft("draft.json", TimelineData.getM_timelineData());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_streamingContext = NvsStreamingContext.getInstance();
        // Initialise the streaming engine with the bundled licence only when no shared instance
        // exists yet, so an existing context is reused.
        if (m_streamingContext == null) {
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic", 1);
        }
        setContentView(R.layout.nv_activity_editmedia);
        initView();
        initData();
        readStickerTypeFromCache();
        setControlListener();
        // Must stay after initView, because it writes to the seek bars, layouts and buttons that
        // initView looks up.
        recoverUIFromDraft();
    }

    @Override
    protected void onDestroy() {
        if (m_localMusicLayout != null) {
            m_localMusicLayout.destroy();
        }
        //Make sure there is no message in the queue
        m_handler.removeCallbacksAndMessages(null);

        // Stops any running animations on the music trim list before the activity is destroyed.
        if (mRecyclerView != null) {
            mRecyclerView.clearAnimation_all();
        }

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // The music picker is only restarted when it is on screen; super.onRestart is called on
        // both paths.
        if (m_localMusicLayout == null || m_localMusicLayout.getVisibility() != View.VISIBLE) {
            super.onRestart();
            return;
        }
        m_localMusicLayout.restart();
        super.onRestart();
    }

    /**
     * Saves only when the flag is set; the write is handed to AllThreadPools.singleThread rather
     * than done on the UI thread.
     */
    private void saveDraftToLocal() {
        if (isSaveDraftToLocal) {
            AllThreadPools.singleThread(runable_saveFile);
        }
    }

    private void recoverUIFromDraft() {
        // Only drafts restore UI state; a fresh edit keeps the defaults.
        if (!m_fromDraft) {
            return;
        }

        // Without selected music the volume and pitch layout visibility is left as it is; the
        // gains below are restored in either case.
        if (m_selectedMusic != null) {
            if (mTimelineData.isBothVolumeSeekBarEnable()) {
                m_typeBar.setVisibility(View.VISIBLE);
                m_pitchLayout.setVisibility(View.VISIBLE);
                m_volLayout.setVisibility(View.GONE);
                m_musicSeekBar.setEnabled(true);
                m_volSeekBar.setEnabled(true);
            } else {
                m_typeBar.setVisibility(View.GONE);
                m_pitchLayout.setVisibility(View.GONE);
                m_volLayout.setVisibility(View.VISIBLE);
            }
        }

        float musicVolume = mTimelineData.getM_musicSoundGain();
        // Gains map to seek bar progress by a factor of 100: a gain of 0.5 gives 50 and 1.0 gives
        // 100. The cast truncates, so 0.999 gives 99.
        m_musicSeekBar.setProgress((int) (musicVolume * 100));
        float originalVoumne = mTimelineData.getM_originAudioGain();
        m_volSeekBar.setProgress((int) (originalVoumne * 100));
        // Both bars at 100 means both gains are at 1.0, so the reset button is shown greyed out;
        // any other value shows it active.
        if (m_musicSeekBar.getProgress() == 100 && m_volSeekBar.getProgress() == 100) {
            m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
            m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
        } else {
            m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_blue);
            m_volResetBtn.setTextColor(Color.parseColor("#ffffff"));
        }
        String pitchFxName = mTimelineData.getM_pitchFxName();
        // The first item whose id matches the draft's pitch effect wins; null items are skipped.
        // With no match mPitchSelectPos keeps its current value, which starts at -1.
        for (int i = 0; i < mPitchDatas.size(); i++) {
            FilterItemInfo filterItemInfo = mPitchDatas.get(i);
            if (filterItemInfo == null) {
                continue;
            }

            if (pitchFxName.equals(filterItemInfo.getFilterId())) {
                mPitchSelectPos = i;
                break;
            }
        }
        m_pitchAdapter.setSelectedPos(mPitchSelectPos);
        // A negative position means no pitch is applied, so the "no pitch" button is marked and no
        // effect is reapplied.
        setNoPitchBtn(mPitchSelectPos < 0);
        if (mPitchSelectPos >= 0) {
            applyPitch(pitchFxName);
        }
        mTimelineData.getM_filterName();
        setNoFilterBtn(mFilterSelectPos < 0);

        assetAdapter.setSelectPos(mFilterSelectPos);
        // The filter is reapplied only for a non-negative position; -1 means no filter.
        if (mFilterSelectPos >= 0) {
            applyFilter(assetAdapter.getItem(mFilterSelectPos));
        }
    }

    private void initView() {
        m_dubbingBtn = (LinearLayout) findViewById(R.id.dubbingBtn);
        m_coverBtn = (LinearLayout) findViewById(R.id.coverBtn);
        m_retarct = (RelativeLayout) findViewById(R.id.retarct);
        m_cancelkBtn = (RelativeLayout) findViewById(R.id.cancelBtn);
        m_completeBtn = (RelativeLayout) findViewById(R.id.completeBtn);
        m_caption_title_layout = (RelativeLayout) findViewById(R.id.caption_title_layout);
        m_title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        m_captionLayout = (RelativeLayout) findViewById(R.id.captionLayout);
        m_playAndPause = (LinearLayout) findViewById(R.id.playAndPause);
        m_playImage = (ImageView) findViewById(R.id.playImage);
        m_caption_sequence = (NvsTimelineEditor) findViewById(R.id.caption_sequence);
        m_caption_style = (RecyclerView) findViewById(R.id.caption_style);
        m_composeBtn = (Button) findViewById(R.id.composeBtn);
        m_colorBtn = (Button) findViewById(R.id.colorBtn);
        rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
        mRecyclerView = (CutMusicRecycleView) findViewById(R.id.music_trim_recycleview);
        m_pitchBtn_select = (LinearLayout) findViewById(R.id.pitchBtn_select);
        m_volBtn_select = (LinearLayout) findViewById(R.id.volBtn_select);
        m_liveWindow = (NvsLiveWindow) findViewById(R.id.liveWindow);
        m_backBtn = (ImageButton) findViewById(R.id.backBtn);
        m_nextBtn = (Button) findViewById(R.id.nextBtn);
        m_playStateView = (ImageView) findViewById(R.id.playState);
        m_cutMusicBtn = (LinearLayout) findViewById(R.id.cutmusicBtn);
        m_cutmusicImg = (ImageView) findViewById(R.id.cutmusicImg);
        m_selMusicBtn = (LinearLayout) findViewById(R.id.selmusicBtn);
        m_audioBtn = (LinearLayout) findViewById(R.id.audioBtn);
        m_effectBtn = (LinearLayout) findViewById(R.id.effectBtn);
        m_stickerBtn = (LinearLayout) findViewById(R.id.stickerBtn);
        m_captionBtn = (LinearLayout) findViewById(R.id.captionBtn);
        m_pitchBtn = (Button) findViewById(R.id.pitchBtn);
        m_volBtn = (Button) findViewById(R.id.volBtn);
        m_typeBar = (LinearLayout) findViewById(R.id.typeBar);
        m_volResetBtn = (Button) findViewById(R.id.volResetBtn);
        m_audioLayout = (LinearLayout) findViewById(R.id.audioLayout);
        m_nopitchBtn = (LinearLayout) findViewById(R.id.nopitch);
        // The icon is looked up inside the "no pitch" button rather than the whole layout, so the
        // search is limited to that button's own item_icon.
        ImageView nopitchImg = (ImageView) m_nopitchBtn.findViewById(R.id.item_icon);
        nopitchImg.setBackgroundResource(R.mipmap.nv_specialeffects_normal);
        m_pitchLayout = (LinearLayout) findViewById(R.id.pitchLayout);
        m_volLayout = (LinearLayout) findViewById(R.id.volLayout);

        m_cutMusicLayout = (RelativeLayout) findViewById(R.id.cutMusicLayout);
        m_localMusicLayout = (LocalMusicLayout) findViewById(R.id.localMusicLayout);
        m_volSeekBar = (SeekBar) findViewById(R.id.volSeekBar);
        m_musicSeekBar = (SeekBar) findViewById(R.id.musicSeekBar);
        m_trimInTextView = (TextView) findViewById(R.id.trimInTextview);
        m_trimOutTextView = (TextView) findViewById(R.id.trimOutTextview);

        m_drawRect = (DrawRect) findViewById(R.id.draw_rect_view);
        mPitchRecyclerList = (RecyclerView) findViewById(R.id.pitchRecyclerList);

        m_filterBtn = (LinearLayout) findViewById(R.id.filterBtn);
        m_filterLayout = (RelativeLayout) findViewById(R.id.filterLayout);
        filterProgress = (MagicProgress) findViewById(R.id.filter_progress);
        // Filter strength runs from 0 to 100 with the break point at 0, shown as whole numbers
        // without animation.
        filterProgress.setBreakProgress(0);
        filterProgress.setPointEnable(false);
        filterProgress.setHideDecimal(true);
        filterProgress.setAnimalEnable(false);
        filterProgress.setMax(100);
        m_nofilterBtn = (LinearLayout) findViewById(R.id.nofilter);
        mFilterRecyclerList = (RecyclerView) findViewById(R.id.filterRecyclerList);

        mCompilePage = (RelativeLayout) findViewById(R.id.compilePage);
        editBtn = findViewById(R.id.editBtn);
        m_caption_retract_image = (ImageView) findViewById(R.id.caption_retract_image);
        m_shape_face_text = (TextView) findViewById(R.id.shape_face_text);
        m_color_layout = (RelativeLayout) findViewById(R.id.color_layout);

        // These set up the sticker and caption colour panels, so they run after the views above
        // have been found.
        initStickerView();
        initCaptionColorView();
    }

}
