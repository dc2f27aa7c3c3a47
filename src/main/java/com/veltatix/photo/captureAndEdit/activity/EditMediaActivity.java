/*
 * Runs the video editing screen. It builds an NvsTimeline from the clips in the shared
 * TimelineData singleton, with one video track, an original-audio track and a music track, and
 * previews it in the live window. The user can apply filters, voice pitch effects, music with trim
 * and volume, captions and animated stickers. One preview is shared by three modes, 3 for the main
 * tool column, 1 for captions and 2 for stickers; the DrawRect overlay and two thumbnail strips
 * act on whichever caption or sticker is current. Edits go to the timeline first and are mirrored
 * into CaptionInfo and StickerInfo lists, which the complete action stores in TimelineData.
 * Playback callbacks keep the strips in step with the play position, and launched activities
 * return results that rebuild the timeline.
 */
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
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.photo.asset.LocalAssetUtils;
import com.veltatix.photo.bean.FaceType;
import com.veltatix.photo.captureAndEdit.edit.EditActivity;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.SpaceItemDecoration;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.meicam.sdk.NvsColor;
import com.veltatix.photo.bean.FaceStickerInfo;
import java.io.IOException;
import com.veltatix.libbase.utils.MSUtils;
import android.text.TextUtils;
import com.veltatix.photo.captureAndEdit.utils.PublishUtils;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineTimeSpan;
import com.veltatix.libbase.utils.ToastUtil;
import com.meicam.sdk.NvsAudioClip;
import com.veltatix.photo.captureAndEdit.edit.DialogUtils;
import com.veltatix.photo.setting.SettingUtils;
import com.veltatix.photo.utils.PathUtils;
import android.app.FragmentTransaction;
import android.view.ViewGroup;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.photo.captureAndEdit.utils.TimeFxInfo;

/**
 * The activity is its own listener for the streaming context (play position, stop, end of file,
 * first frame), the local music picker, the DrawRect gestures and buttons, and the caption text
 * dialog. onResume registers the three streaming callbacks and removeTimeline clears them again,
 * so they are only live while a timeline is attached to the live window.
 */
public class EditMediaActivity extends NvBaseActivity implements NvsStreamingContext.PlaybackCallback, LocalMusicLayout.OnMusicPickerListener,
        NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.PlaybackCallback2, DrawRect.OnTouchListener,
        DrawRect.OnAlignClickListener, DrawRect.OnSoundClickListener, DrawRect.OnFlipClickListener, EditCaptionLayout.OnEditCaptionListener {

    /**
     * Shared draft-writing task. It is a static nested class, so queuing it on a background thread
     * keeps no reference to this activity.
     */
    Runable_SaveFile runable_saveFile = new Runable_SaveFile();
    /**
     * Request code that the edit button passes to AppManager.jumpActivityForResult when it opens
     * EditActivity; onActivityResult compares against the literal 1234 and re-runs initData on
     * RESULT_OK.
     */
    public static final int ACTIVITY_CODE = 1234;

    private AppManager mAppManager = AppManager.getInstance();
    /**
     * createTimeline sets this to 1 when the first clip is an image file and to 2 otherwise. The
     * value 1 hides the effect and audio buttons in initEditData and skips the transition removal
     * and muting in updateTimeline.
     */
    private int mVideoType = 2;
    /**
     * initData replaces this default with TimelineData's aspect ratio before the timeline is
     * built. The values 1 and 8 choose the edit resolution and the live-window size, and 1 also
     * selects the dual-capture clip list for the thumbnail strips.
     */
    private int mAspectRatio = 8;

    private static final String TAG = "EditMedia";
    /**
     * onActivityResult, the startActivityForResult calls and the Handler senders compare or pass
     * literal numbers equal to these constants, so a changed constant does not move those uses
     * with it.
     */
    private static final int START_ACTIVITY_REQUESTCODE = 3;
    private static final int MESSAGE_SEEKTIMELINE = 4;
    private static final int MESSAGE_DELETE_DUAL_VIDEO = 5;
    private static final int RESULT_SELECT_COVER = 101;
    private static final int RESULT_RECORDING = 102;
    private static final int REQUEST_RESULT_EFFECT = 1;

    /**
     * Trim in and out of the selected music, copied from its MusicInfo; -1 means no music has been
     * loaded. resetMusicTrimInfo sizes the cut-music strip from the out point, and the draft
     * restore in the cut-music button scrolls the strip to the in point.
     */
    private long m_musicTrimIn = -1;
    private long m_musicTrimOut = -1;

    private boolean m_fromDraft;
    private boolean m_fromCapture;
    private boolean m_fromDualCapture;
    /**
     * Set after the first opening of the cut-music panel has restored a draft's scroll offset.
     * Later openings then keep whatever position the user scrolled to.
     */
    private boolean isFirstOpeanCutMusicLayoutFromDraft = false;

    /**
     * Whether the caption or sticker panel is slid up to full height. The retract buttons flip
     * these flags, and the close and complete actions slide a collapsed panel back up so it is in
     * place when the mode opens again.
     */
    private boolean m_captionLayoutIsShow = false;
    private boolean m_stickerLayoutIsShow = false;
    private boolean isFirstLoadSticker = true;

    /**
     * Last mute state applied to the music track; setAudioMute ignores a call that asks for the
     * state already held.
     */
    private boolean m_audioMute = false;

    private NvsStreamingContext m_streamingContext;

    private AssetAdapter captionAdapter;
    /**
     * The caption and the sticker that the overlay, the drag, scale, delete and style actions work
     * on. They are picked again from the play position after each seek and are set to null when
     * nothing covers that position.
     */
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

    /**
     * Created with the activity on the main thread, so messages that the background delete task
     * sends run removeTimeline on the main thread.
     */
    private EditHandler m_handler = new EditHandler(this);

    private static final int MESSAGE_UPDATEPLAYSTATE = 1;

    // 字幕
    private NvsMultiThumbnailSequenceView m_captionmultiThumbnailSequenceView = null;

    // 贴纸
    private NvsMultiThumbnailSequenceView m_stickermultiThumbnailSequenceView = null;
    private View editBtn;
    /**
     * True while a strip scroll comes from playback, as set in onPlaybackTimelinePosition, not
     * from the user. The scroll listeners then only hide the overlay instead of seeking, which
     * would fight the playback. A touch on a thumbnail view or any call to seekTimeline clears it.
     */
    private boolean isPlayOrSeekBar = false;
    /**
     * Mirror of the timeline's captions, kept for the draft. Entries are matched to live captions
     * by their in and out points, not by object identity.
     */
    private ArrayList<CaptionInfo> m_captionInfoLists = new ArrayList<CaptionInfo>();
    private String m_currentCaptionStyle;
    private float m_currentCaptionAlpha = 1.0f;

    private String m_currentStickerPackageId;
    /**
     * Out-parameter for installAssetPackage, which writes the installed sticker package id into
     * it; applySticker then copies the text into m_currentStickerPackageId.
     */
    private StringBuilder mCurStickerId = new StringBuilder();
    private ArrayList<StickerInfo> m_stickerInfoLists = new ArrayList<StickerInfo>();
    /**
     * Package path of the most recently applied sticker. setStickerInfo records this path on
     * whichever sticker info it fills.
     */
    private String mCurStickerDownloadPath = "None";
    /**
     * Each entry pairs a caption (or, in the sticker list below, a sticker) with its span view in
     * the strip. Deletion and replacement use these lists to find the span by object identity.
     * Both lists are cleared whenever their strip is rebuilt or recovered.
     */
    private ArrayList<TimeSpanInfo> mTimeSpanInfoList = new ArrayList<>();
    private ArrayList<TimeSpanInfo> mStickerTimeSpanInfoList = new ArrayList<>();

    private EditStickerTabPager m_eidtStickerTabPager;
    private RecyclerView m_caption_style;
    private AssetAdapter assetAdapter;
    private PitchAdapter m_pitchAdapter;
    private ArrayList<FilterItemInfo> mPitchDatas = new ArrayList<>();
    /**
     * Index into mPitchDatas of the applied pitch effect, or -1 for none. The item listener
     * ignores a selection equal to this index.
     */
    private int mPitchSelectPos = -1;
    /**
     * Index into the filter adapter of the applied filter, or -1 when none is selected. The
     * intensity bar listener reads the asset at this index.
     */
    private int mFilterSelectPos = -1;
    private RecyclerView mPitchRecyclerList;
    private RecyclerView mFilterRecyclerList;
    private LinearLayout rightLayout;
    /**
     * Adapter, layout manager and view of the cut-music strip; resetMusicTrimInfo replaces the
     * adapter and layout manager each time the music or its trims change.
     */
    CutMusicRecycleViewAdapter mAdapter;

    CustomLinearLayoutManager linearLayoutManager;
    CutMusicRecycleView mRecyclerView;
    /**
     * One flag per cut-music cell: refreshAdapter sets 1 for cells before the scrolled position
     * and 0 for the rest.
     */
    private List<Integer> mDatas;
    /**
     * Time of the last touch-down in caption mode, in milliseconds; onClickTouchUp compares
     * against it to tell a tap from a drag.
     */
    private long mStartTime;

    /**
     * Current editing mode: 3 shows the main tool column, 1 the caption editor and 2 the sticker
     * editor. Playback callbacks, overlay gestures and the back key all branch on it.
     */
    private int mViewMode = 3;
    /**
     * One second in timeline units, going by the "Three seconds by default" comments, where three
     * of these give the default caption or sticker length. The add methods also refuse a free gap
     * of one of these or less.
     */
    private static long NS_TIME_BASE = 1000000;
    /**
     * The three pitch arrays are parallel by index: icon, effect name passed to appendFx, and
     * display-name resource of the same four voice effects. initPitchDataList joins them by index
     * into FilterItemInfo entries, so all three must keep the same length and order.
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

    /**
     * Caption text dialog. It exists from openKeyboardDialog until closeKeyboardDialog dismisses
     * it and sets the field back to null.
     */
    private EditCaptionDialog m_dialogCaption;

    private LinearLayout m_filterBtn;
    private RelativeLayout m_filterLayout;
    private MagicProgress filterProgress;
    private LinearLayout m_nofilterBtn;
    private RelativeLayout mCompilePage;
    /**
     * Created once and added into the compile page. Later runs of initData only hand it the new
     * timeline.
     */
    private CompileVideoFragment mCompileVideoFragment;

    private ColorRecyclerViewAdapter m_colorRecyclerViewAdapter;
    private RecyclerView m_captionColor_recyclerView;
    private SeekBar m_color_alpha_seek;
    /**
     * Filled by installCaptionPackage with one StringBuilder per style file found, in the same
     * order as the file list, each receiving that package's id.
     */
    private ArrayList<StringBuilder> m_captionId_List;

    private boolean isSaveDraftToLocal = false;
    private TimelineData mTimelineData = TimelineData.instance();
    /**
     * Next page to request for filters (pageNum) and for caption styles (captionNum). Page 1
     * replaces the adapter's data and every later page is appended to it.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int captionNum = 1;
    private int captionSize = 10;

    /**
     * Routes messages to the activity through a weak reference, so a queued message does not keep
     * a destroyed activity alive. Once the activity has been collected, messages are dropped.
     */
    private static class EditHandler extends Handler {
        WeakReference<EditMediaActivity> mWeakReference;

        public EditHandler(EditMediaActivity activity) {
            this.mWeakReference = new WeakReference<EditMediaActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EditMediaActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }

            // 1 restarts playback from 0, which loops playback at end of file in main mode. 4
            // seeks to the current position again and refreshes the overlay. 5 tears the timeline
            // down after the dual-capture files are deleted.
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
     * Writes the shared timeline data to draft.json. saveDraftToLocal runs it off the main thread.
     */
    private static class Runable_SaveFile implements Runnable {
        @Override
        public void run() {
            CaptureAndEditUtil.saveDraft("draft.json", TimelineData.getM_timelineData());
        }
    }


    /**
     * The streaming context is reused when it already exists and is initialised from the bundled
     * asset otherwise. Views are looked up before initData builds the timeline and adapters.
     * Listeners are attached after the compile fragment exists. The draft restore runs last
     * because it needs m_fromDraft and the pitch and filter adapters that initData sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic", 1);
        }
        setContentView(R.layout.nv_activity_editmedia);
        initView();
        initData();
        readStickerTypeFromCache();
        setControlListener();
        recoverUIFromDraft();
    }

    /**
     * Releases the music picker and removes every pending handler message, so no queued playback,
     * seek or teardown runs after destruction. It then clears the cut-music strip animations
     * before the framework teardown.
     */
    @Override
    protected void onDestroy() {
        if (m_localMusicLayout != null) {
            m_localMusicLayout.destroy();
        }
        //Make sure there is no message in the queue
        m_handler.removeCallbacksAndMessages(null);

        if (mRecyclerView != null) {
            mRecyclerView.clearAnimation_all();
        }

        super.onDestroy();
    }

    /**
     * The local music picker is told to restart only while it exists and is visible;
     * super.onRestart runs in both paths.
     */
    @Override
    protected void onRestart() {
        if (m_localMusicLayout == null || m_localMusicLayout.getVisibility() != View.VISIBLE) {
            super.onRestart();
            return;
        }
        m_localMusicLayout.restart();
        super.onRestart();
    }

    /**
     * Queues a draft write only while isSaveDraftToLocal is true. Callers invoke it after each
     * change that should survive in the draft.
     */
    private void saveDraftToLocal() {
        if (isSaveDraftToLocal) {
            AllThreadPools.singleThread(runable_saveFile);
        }
    }

    /**
     * Restores controls from a draft and does nothing for a fresh session. With music, the stored
     * flag either shows the pitch and volume tabs with both sliders enabled, or shows only the
     * volume panel. Gains are stored from 0 to 1 and shown from 0 to 100, so 0.5 becomes progress
     * 50. The reset button is gray only when both sliders sit at 100.
     */
    private void recoverUIFromDraft() {
        if (!m_fromDraft) {
            return;
        }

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
        m_musicSeekBar.setProgress((int) (musicVolume * 100));
        float originalVoumne = mTimelineData.getM_originAudioGain();
        m_volSeekBar.setProgress((int) (originalVoumne * 100));
        if (m_musicSeekBar.getProgress() == 100 && m_volSeekBar.getProgress() == 100) {
            m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
            m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
        } else {
            m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_blue);
            m_volResetBtn.setTextColor(Color.parseColor("#ffffff"));
        }
        // Looks up the draft's pitch effect by name among the four entries. A name that is not in
        // the list, such as "None", leaves the index at -1, which selects the no-pitch button and
        // applies no effect.
        String pitchFxName = mTimelineData.getM_pitchFxName();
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
        setNoPitchBtn(mPitchSelectPos < 0);
        if (mPitchSelectPos >= 0) {
            applyPitch(pitchFxName);
        }
        mTimelineData.getM_filterName();
        // The filter is applied again only when mFilterSelectPos already points at an item;
        // otherwise the no-filter button stays selected.
        setNoFilterBtn(mFilterSelectPos < 0);

        assetAdapter.setSelectPos(mFilterSelectPos);
        if (mFilterSelectPos >= 0) {
            applyFilter(assetAdapter.getItem(mFilterSelectPos));
        }
    }

    /**
     * Looks up every view this screen drives. The no-pitch item gets its icon here because it
     * reuses a shared item layout. The filter intensity bar gets a 0 to 100 range with no break
     * point and no animation, which matches the progress/100 conversion in its listener.
     */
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

        // The sticker and caption-color views are looked up here as well, so initData can attach
        // their adapters and listeners afterwards.
        initStickerView();
        initCaptionColorView();
    }

    /**
     * Reads the capture flags, builds the timeline, then sets up everything that depends on it. A
     * failed createTimeline stops here and leaves the adapters unset. initData also runs again
     * when EditActivity returns RESULT_OK; the timeline is then rebuilt and the existing compile
     * fragment is reused.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                m_fromCapture = bundle.getBoolean("fromCapture", false);
                m_fromDualCapture = bundle.getBoolean("fromDualCapture", false);
            }
        }
        mAspectRatio = mTimelineData.getAspectRatio();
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
        // The edit button passes the dual-capture flag on to EditActivity and waits for its result
        // under request code 1234.
        findViewById(R.id.editBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromDualCapture", m_fromDualCapture);
                AppManager.getInstance().jumpActivityForResult(EditMediaActivity.this, EditActivity.class, bundle, 1234);
            }
        });
    }

    /**
     * Runs after createTimeline, so mVideoType already reflects the first clip. With music, the
     * music slider is enabled; for a capture session only the volume panel shows and the
     * original-audio slider is locked. Without music, the music slider and the cut-music button
     * are disabled and the button is dimmed to half opacity.
     */
    private void initEditData() {
        m_fromDraft = mTimelineData.isFromDraft();
        if (mVideoType == 1) {
            m_effectBtn.setVisibility(View.GONE);
            m_audioBtn.setVisibility(View.GONE);
            m_selectedMusic = null;
        }
        m_selectedMusic = mTimelineData.getM_music();
        if (m_selectedMusic != null) {
            m_musicSeekBar.setEnabled(true);
            if (m_fromCapture) {
                m_typeBar.setVisibility(View.GONE);
                m_pitchLayout.setVisibility(View.GONE);
                m_volLayout.setVisibility(View.VISIBLE);
                m_volSeekBar.setEnabled(false);
            } else {
                m_volSeekBar.setEnabled(true);
            }
            m_musicTrimIn = m_selectedMusic.getTrimIn();
            m_musicTrimOut = m_selectedMusic.getTrimOut();
        } else {
            m_volSeekBar.setEnabled(true);
            m_musicSeekBar.setEnabled(false);
            m_cutMusicBtn.setEnabled(false);
            m_cutMusicBtn.setAlpha(0.5f);
        }
    }

    /**
     * Stores whether both volume sliders are enabled. recoverUIFromDraft uses this flag to choose
     * the panel layout when the draft is reopened.
     */
    private void setEditDraftData() {
        if (m_volSeekBar.isEnabled() && m_musicSeekBar.isEnabled()) {
            mTimelineData.setBothVolumeSeekBarEnable(true);
        } else {
            mTimelineData.setBothVolumeSeekBarEnable(false);
        }
    }

    /**
     * Builds the pitch list only when it is empty, so later calls never add entries twice.
     */
    private void initPitchDataList() {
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

    /**
     * Sets up the horizontal pitch list. A selection outside the list or equal to the current one
     * is ignored. Otherwise the effect is applied and playback restarts from 0 so the change can
     * be heard.
     */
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
                playVideo(0);
            }
        });
        mPitchRecyclerList.setAdapter(m_pitchAdapter);
        setNoPitchBtn(true);
    }

    /**
     * Binds the filter adapter and wires paging, item taps and the intensity bar. It then
     * refreshes the local asset cache and requests the first page.
     */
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
                BaseAsset baseAsset = assetAdapter.getItem(position);
                // Only taps on the item_main child react. The asset is downloaded, then applied,
                // when its state is not 1 and it either has an update or its state is not 2. An
                // up-to-date asset at state 2 is applied at once, and state 1 does nothing.
                int assetDownloadState = baseAsset.getDownloadState();
                if (view.getId() == R.id.item_main) {
                    if (assetDownloadState != 1 && (baseAsset.isUpdate() || assetDownloadState != 2)) {
                        LocalAssetManager.downloadAsset(baseAsset, new AssetsDownloadListener() {
                            @Override
                            public void onDownloading(Object asset) {
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onDownloadFinish(Object asset) {
                                adapter.notifyDataSetChanged();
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
            public void onProgressChange(int progress, boolean isStop) {
                // Only changes with isStop false, during the drag, reach the timeline, and only
                // while an asset is found at the selected position.
                BaseAsset baseAsset = assetAdapter.getItem(mFilterSelectPos);
                if (!isStop && baseAsset != null) {
                    // Progress 75 becomes 0.75. The value is also saved on the asset, so
                    // reselecting that filter later restores the bar.
                    float value = progress * 1.0f / 100;
                    baseAsset.setProgressValue(value);
                    if (m_timeline != null) {
                        NvsTimelineVideoFx videoFx = m_timeline.getFirstTimelineVideoFx();
                        if (videoFx == null) {
                            return;
                        }
                        videoFx.setFilterIntensity(value);
                        // While the engine is not playing back, the frame at the current position
                        // is rendered again so the new intensity shows at once.
                        if (m_streamingContext.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                            m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline),
                                    1, 0);
                        }
                    }
                }
            }
        });
        // No filter is selected at start; recoverUIFromDraft may change that for a draft.
        setNoFilterBtn(true);
        LocalAssetManager.getInstance().refreshLocalData(getApplicationContext(), LocalAssetUtils.getAssetType(41));
        loadMoreFilterData();
    }

    /**
     * A tap on the filter already applied is ignored. Otherwise the bar shows the asset's saved
     * intensity (0.6 shows 60), the selection moves, the new filter replaces any other one and
     * playback restarts from 0.
     */
    private void doSelectFilter(int position, BaseAsset baseAsset) {
        if (mFilterSelectPos == position) {
            return;
        }
        filterProgress.setProgress((int) (baseAsset.getProgressValue() * 100));
        assetAdapter.setSelectPos(position);
        mFilterSelectPos = position;
        setNoFilterBtn(false);
        applyFilter(baseAsset);
        playVideo(0);
    }

    /**
     * Requests one page of filter assets. Example with pageSize 10: a first reply of 10 items
     * replaces the list, moves to page 2 and keeps paging on; a later reply of 7 items is
     * appended, ends the load-more footer and turns paging off. A failure only marks the footer as
     * failed and leaves pageNum as it is, so a retry asks for the same page.
     */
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
                        if (pageNum == 1) {
                            assetAdapter.setNewData(assets);
                        } else {
                            assetAdapter.addData(assets);
                        }
                        pageNum++;
                        if (assetAdapter.isLoading()) {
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

    /**
     * Builds the two sticker tabs in memory, ids 0 and 1 with their asset types and display names,
     * and hands them to the tab pager. The order they are added in is the tab order.
     */
    private void readStickerTypeFromCache() {
        List<FaceType> list = new ArrayList<>();
        FaceType white = new FaceType();
        white.setAssetType(LocalAssetUtils.getAssetType(1));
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

    /**
     * The sticker strip is built first because the recycler setup attaches a touch listener to the
     * thumbnail view that updateStickerSequenceView creates.
     */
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

    /**
     * Rebuilds the sticker thumbnail strip from the video track. File paths come from
     * TimelineData's clip list (the dual-capture list when the aspect ratio is 1); trims and in
     * and out points come from the live clip at the same index. It returns early when the track is
     * missing or runs out of clips, leaving the strip as it was.
     */
    private void updateStickerSequenceView() {
        ArrayList<ClipInfo> clipInfos;
        if (mAspectRatio == 1) {
            clipInfos = mTimelineData.getDualCompileClipInfos();
        } else {
            clipInfos = mTimelineData.cloneClipInfoArray();
        }
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> timelineShowList = new ArrayList<>();
        if (m_videoTrack == null) {
            return;
        }
        for (int i = 0; i < clipInfos.size(); i++) {
            NvsClip clip = m_videoTrack.getClipByIndex(i);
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
        // The right padding is half the screen width and the left padding is half the width less
        // 56dp, so both ends of the strip can be scrolled toward the middle. On a 1080 px wide
        // screen the right padding is 540 px.
        int halfScreenWidth = CaptureAndEditUtil.getScreenWidth(this) / 2;
        int sequenceLeftPadding = halfScreenWidth - CaptureAndEditUtil.dip2px(this, 56);
        m_sticker_sequence.setSequencLeftPadding(sequenceLeftPadding);
        m_sticker_sequence.setSequencRightPadding(halfScreenWidth);
        m_sticker_sequence.setTimeSpanLeftPadding(sequenceLeftPadding);
        m_sticker_sequence.initTimelineEditor(timelineShowList, m_timeline.getDuration());
        m_stickermultiThumbnailSequenceView = m_sticker_sequence.getMultiThumbnailSequenceView();
        // Old spans go with the rebuild; recoveryAllStickerTimeSpan adds them back from the
        // sticker infos.
        m_sticker_sequence.deleteAllTimeSpan();
        mStickerTimeSpanInfoList.clear();
    }

    /**
     * Takes the current sticker info list from TimelineData and wires the sticker play button, the
     * strip scroll and the thumbnail touch handling.
     */
    private void initStickerRecyclerView() {


       //获取当前的贴纸列表信息
        m_stickerInfoLists = mTimelineData.getM_stickerInfos();
        m_sticker_playAndPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Engine states 0 and 4 start playback from the current position and show the
                // pause icon; state 3 (playing back) stops it. Any other state is ignored.
                int engineState = m_streamingContext.getStreamingEngineState();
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
                // A scroll caused by playback only hides the overlay. A user scroll seeks to the
                // scrolled time, which also picks the sticker at that time as current.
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

                    // Any touch on the thumbnails marks the scrolls that follow as user driven.
                    // Returning false lets the view still handle its own scrolling.
                    isPlayOrSeekBar = false;
                    return false;
                }
            });
        }
    }


    /**
     * Picking a sticker stops playback and seeks again first, so addSticker reads a settled
     * current position and finds the sticker under it.
     */
    private void initStickerListener() {
        m_eidtStickerTabPager.setStickerPickerListener(new EditStickerTabPager.OnStickerPickerListener() {

            @Override
            public void setSticlerFx(BaseAsset item, int position) {

                m_streamingContext.stop();
                seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                applySticker(item);
            }
        });
        // Toggles the sticker panel between fully shown and slid down so that only a 24dp strip
        // stays visible, animating translationY over 300 ms.
        m_sticker_retarct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_stickerLayoutIsShow) {
                    m_stickerLayoutIsShow = false;
                    m_sticker_retract_image.setBackgroundResource(R.mipmap.nv_retract_up);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(m_stickerLayout, "translationY",
                            0, m_stickerLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0F));
                    objectAnimator.setDuration(300);

                    if (!objectAnimator.isRunning()) {
                        objectAnimator.start();
                    }
                } else {
                    m_stickerLayoutIsShow = true;
                    m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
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


    /**
     * The caption strip is built before the view setup because initCaptionView attaches a touch
     * listener to the thumbnail view that the strip creates.
     */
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

    /**
     * Only user drags change the caption. Progress 40 sets the current caption's text alpha to
     * 0.4, keeps that alpha for later color picks and renders the frame again. Nothing changes
     * when no caption covers the play position or none is current. Releasing the thumb saves the
     * result into the caption info list, or shows a hint toast when no caption is current.
     */
    private void initCaptionColorListener() {
        m_color_alpha_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                List<NvsTimelineCaption> nvsTimelineCaptions = m_timeline.getCaptionsByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                if (nvsTimelineCaptions == null || nvsTimelineCaptions.isEmpty())
                    return;
                if (mCurCaption == null)
                    return;
                m_shape_face_text.setText(progress + "%");
                NvsColor color = mCurCaption.getTextColor();
                color.a = progress / 100.f;
                m_currentCaptionAlpha = color.a;
                mCurCaption.setTextColor(color);
                seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mCurCaption == null) {
                    Toast.makeText(EditMediaActivity.this, "还没有选择字幕样式呢～", Toast.LENGTH_SHORT).show();
                    return;
                }

                updateCaptionInfo(mCurCaption);
            }
        });
    }

    /**
     * Installs the picked sticker package with the asset's license path. When installation counts
     * as a success, a sticker with that package is added at the play position.
     */
    private void applySticker(BaseAsset item) {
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
     * Copies the asset's id, cover, license path, version and package path into a new
     * FaceStickerInfo; applySticker reads only the license path.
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


    /**
     * The alpha bar starts at 100, fully opaque, and enabled. The caption scroll and button
     * handlers disable it when no caption is under the play position.
     */
    private void initCaptionColorView() {


        m_captionColor_recyclerView = findViewById(R.id.caption_color);

        m_color_alpha_seek = findViewById(R.id.color_alpha);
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
        // Sets up the horizontal color swatches with 7dp spacing. A negative color is ignored.
        // With no current caption, or none at the play position, a hint toast appears. Otherwise
        // the color, with the alpha kept from the bar, goes to the current caption; the first
        // caption at the play position then becomes current, is saved and is rendered again.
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
                if (color < 0)
                    return;
                if (mCurCaption == null) {
                    Toast.makeText(EditMediaActivity.this, "还没有选择字幕样式呢～", Toast.LENGTH_SHORT).show();
                    return;
                }
                long currentTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                List<NvsTimelineCaption> nvsTimelineCaptions = m_timeline.getCaptionsByTimelinePosition(currentTime);
                if (nvsTimelineCaptions == null || nvsTimelineCaptions.isEmpty())
                    Toast.makeText(EditMediaActivity.this, "还没有选择字幕样式呢～", Toast.LENGTH_SHORT).show();
                else {
                    // The adapter yields a color resource id. It is resolved to an ARGB int and
                    // converted to an NvsColor whose alpha is then replaced, so swatches never
                    // change transparency.
                    int rgbColor = ContextCompat.getColor(EditMediaActivity.this, color);
                    NvsColor nvsColor = CaptureAndEditUtil.convertHexToRGB(rgbColor);
                    nvsColor.a = m_currentCaptionAlpha;
                    mCurCaption.setTextColor(nvsColor);
                    mCurCaption = nvsTimelineCaptions.get(0);
                    updateCaptionInfo(mCurCaption);
                    seekTimeline(currentTime);
                }
            }
        });
    }


    /**
     * Installs every file in the captionstyle assets folder whose name contains ".captionstyle",
     * collecting each package id into m_captionId_List. A folder that cannot be listed is logged
     * and nothing is installed.
     */
    private void installCaptionPackage() {
        String[] captionStyleArray = null;
        try {
            captionStyleArray = getAssets().list("captionstyle");
        } catch (IOException exception) {
            Log.e("EditMedia", "fail to installCaptionPackage", exception);
        }
        ArrayList<String> packageFilePathList = new ArrayList<>();
        m_captionId_List = new ArrayList<>();
        if (captionStyleArray != null) {
            for (int i = 0; i < captionStyleArray.length; i++) {
                if (captionStyleArray[i].contains(".captionstyle")) {
                    packageFilePathList.add("assets:/captionstyle/" + captionStyleArray[i]);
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


    /**
     * Builds the caption strip the same way as the sticker strip, but it also returns at once when
     * the clip list is empty.
     */
    private void updateCaptionSequenceView() {
        ArrayList<ClipInfo> cloneClip;
        if (mAspectRatio == 1) {
            cloneClip = mTimelineData.getDualCompileClipInfos();
        } else {
            cloneClip = mTimelineData.cloneClipInfoArray();
        }

        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> captionSequenceDesc = new ArrayList<>();
        if (cloneClip.size() == 0)
            return;
        if (m_videoTrack == null)
            return;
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
        int scnWidth = CaptureAndEditUtil.getScreenWidth(EditMediaActivity.this) / 2;
        int scaleWidth = scnWidth - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 56);
        m_caption_sequence.setSequencLeftPadding(scaleWidth);
        m_caption_sequence.setSequencRightPadding(scnWidth);
        m_caption_sequence.setTimeSpanLeftPadding(scaleWidth);
        m_caption_sequence.initTimelineEditor(captionSequenceDesc, m_timeline.getDuration());
        m_captionmultiThumbnailSequenceView = m_caption_sequence.getMultiThumbnailSequenceView();

        m_caption_sequence.deleteAllTimeSpan();
        mTimeSpanInfoList.clear();
    }

    /**
     * Loads the caption info list from TimelineData and sets up the paged style list, the style
     * and color tabs, play and pause, and the strip scroll handling.
     */
    private void initCaptionView(){
        m_captionInfoLists = mTimelineData.getM_captionInfos();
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
                // A style is downloaded, then applied, when it has an update or its state is -1 or
                // 0. State 2 applies at once, and other states do nothing.
                if (asset.isUpdate() || downloadState == -1 || downloadState == 0) {
                    LocalAssetManager.downloadAsset(asset, new AssetsDownloadListener() {
                        @Override
                        public void onDownloading(Object bean) {
                            captionAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onDownloadFinish(Object o) {
                            captionAdapter.notifyDataSetChanged();
                            doSelectCaption((BaseAsset) o);
                        }
                    });
                } else if (downloadState == 2) {
                    doSelectCaption(asset);
                }
            }
        });
        LocalAssetManager.getInstance().refreshLocalData(getApplicationContext(), LocalAssetUtils.getAssetType(30));
        loadMoreCaptionStyleData();
        // The two tabs switch the bottom panel between the style list at 204dp tall and the color
        // panel at 254dp tall, highlighting the active tab's text.
        m_composeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout.LayoutParams fodderLayoutParams = (RelativeLayout.LayoutParams) m_captionLayout.getLayoutParams();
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
                // Same engine-state switch as the sticker player. Stopping here also seeks again,
                // so the caption overlay is refreshed at the position where playback stopped.
                int engineState = m_streamingContext.getStreamingEngineState();
                if (4 == engineState || 0 == engineState) {
                    m_playImage.setBackgroundResource(R.mipmap.icon_pause);
                    m_streamingContext.playbackTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), -1, 1, true, 0);
                } else if (3 == engineState) {
                    m_playImage.setBackgroundResource(R.mipmap.icon_play);
                    m_streamingContext.stop();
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
                // Scroll times past the end are clamped to the timeline duration before seeking.
                if (currentTimeStampUs >= m_timeline.getDuration()) {
                    currentTimeStampUs = m_timeline.getDuration();
                }
                seekTimeline(currentTimeStampUs);
                // The current caption is picked again at the new position. With none, the alpha
                // bar is disabled and the style selection cleared. Otherwise the first caption
                // there becomes current; its style id and its text alpha (0.6 is shown as 60%)
                // fill the controls, and the overlay box is moved to it.
                mCurCaption = null;
                List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                if (captionList.isEmpty()) {
                    m_color_alpha_seek.setEnabled(false);
                    m_color_alpha_seek.setClickable(false);
                    m_color_alpha_seek.setAlpha(1.0f);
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
                    isPlayOrSeekBar = false;
                    return false;
                }
            });
        }
    }

    /**
     * Stops playback and installs the style package. When an id comes back, it becomes the current
     * style and addCaption either restyles the caption under the play position or creates a new
     * one with that style.
     */
    private void doSelectCaption(BaseAsset asset) {
        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }
        StringBuilder captionId = MSUtils.installAssetPackage(asset.getPackagePath(), asset.getLicPath(), asset.getAssetType().getStreamType());
        if (captionId != null) {
            m_currentCaptionStyle = captionId.toString();
            Log.d("EditMedia", "onItemSelected: ======================captionId=" + m_currentCaptionStyle);
            addCaption("Meicam");

        }
    }

    /**
     * Same paging scheme as the filter list, using captionNum and captionSize; paging stays
     * enabled only after a full page.
     */
    private void loadMoreCaptionStyleData() {
        LocalAssetManager.getInstance().getDataFromHttp(LocalAssetUtils.getAssetType(30).getNetAssetType(), -1, -1, -1, "",
                MSBaseApp.getSdkVersion(), captionNum, captionSize, new CallBackListener<List<BaseDataBean<String>>>() {
                    @Override
                    public void onComplete(List<BaseDataBean<String>> bean) {
                        List<BaseAsset> data = LocalAssetManager.getAssetsByResponse(bean, LocalAssetUtils.getAssetType(30));
                        if (captionNum == 1) {
                            captionAdapter.setNewData(data);
                        } else {
                            captionAdapter.addData(data);
                        }
                        captionNum++;
                        if (captionAdapter.isLoading()) {
                            if (bean.size() < captionSize) {
                                captionAdapter.loadMoreEnd();
                            } else {
                                captionAdapter.loadMoreComplete();
                            }
                        }
                        captionAdapter.setEnableLoadMore(!(bean.size() != captionSize));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (captionAdapter.isLoading()) {
                            captionAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * The overlay box shows only while the play position lies within the current item's in and out
     * points; changeStickerViewVisible below does the same for stickers.
     */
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
     * False when no caption is current. True when the play position p satisfies inPoint <= p <=
     * outPoint, both ends included, so a caption from 2,000,000 to 5,000,000 counts at exactly
     * 5,000,000.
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
     * Appends a new StickerInfo filled from the sticker; a null sticker adds nothing.
     */
    private void addStickerInfo(NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker) {
        if (nvsTimelineAnimatedSticker == null) return;
        StickerInfo stickerInfo = new StickerInfo();
        setStickerInfo(nvsTimelineAnimatedSticker,stickerInfo);
        m_stickerInfoLists.add(stickerInfo);
    }

    /**
     * Stores a snapshot of a new caption for the draft: text, timing, anchor, color, rotation,
     * translation, scale, font size and the current style id.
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
     * Refreshes the CaptionInfo whose in and out points equal the caption's. When several match,
     * the last one is used; when none match, the index stays 0. The style id written is
     * m_currentCaptionStyle, not a value read from the caption.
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
     * Same lookup by in and out points for stickers, then setStickerInfo refreshes the matched
     * entry.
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
     * Copies placement, timing, flip, package id and audio flag. Volume is stored only for
     * stickers with audio, so a silent sticker keeps whatever volume its info already held.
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
        if(nvsTimelineAnimatedSticker.hasAudio()){
            info.setStickerVolume(nvsTimelineAnimatedSticker.getVolumeGain());
        }
    }
    /**
     * Registers this activity with the music picker and the overlay, then wires every button. It
     * must run after initData because the compile listener is attached only when the compile
     * fragment exists.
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
                // Rapid repeat taps are dropped. Before recording, playback stops and cached
                // resources are released; a RESULT_OK under request 102 rebuilds the timeline.
                if (CaptureAndEditUtil.isFastDoubleClick()){
                    return;
                }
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
                // Saves the slider-enabled flag before the cover page opens under request 101, so
                // the draft keeps the current panel layout.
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
                m_nextBtn.setClickable(false);
                if (null != m_streamingContext){
                    m_streamingContext.stop();
                    m_streamingContext.clearCachedResources(false);
                }
                if (m_timeline != null) {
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
                // Tapping the preview pauses playback only outside main mode; in main mode the tap
                // does nothing.
                if (mViewMode != 3) {
                    // engine state 3: playing back
                    if (m_streamingContext.getStreamingEngineState() == 3) {
                        isPlayOrSeekBar = false;
                        m_playImage.setBackgroundResource(R.mipmap.icon_play);
                        m_playStateView.setVisibility(View.GONE);
                        m_streamingContext.stop();
                        seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                    }
                }
            }
        });

        m_effectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until onResume turns it back on. A RESULT_OK under request 1 rebuilds
                // the timeline from the effect settings.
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
                // The timeline is created again if it was removed. Entering sticker mode seeks to
                // 0, and the scroll expression, 0f divided by the duration, gives 0, so the strip
                // moves to its start. The first sticker at the play position becomes current and
                // its sound state goes to the overlay.
                if (m_timeline == null) {
                    if (!createTimeline()) {
                        return;
                    }
                }
                mViewMode = 2;
                seekTimeline(0);
                if (null != m_stickermultiThumbnailSequenceView){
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
                for (int i = 0; i < animatedStickers.size(); i++) {
                    mCurSticker = animatedStickers.get(0);
                    if (mCurSticker.hasAudio()){
                        m_drawRect.SetSound(true);
                        // A gain within 0.00001 of zero on both channels counts as muted and shows
                        // sound index 1; any other gain shows index 0.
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
                // Entering caption mode stops playback, seeks and scrolls to 0, and loads the
                // first caption at time 0. Its alpha (0.8 is shown as 80%) and its style id fill
                // the controls. With no caption there, the alpha bar is disabled and no style is
                // selected.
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
                    m_color_alpha_seek.setProgress((int) (mTextColor.a * 100));
                    m_color_alpha_seek.setEnabled(true);
                    m_color_alpha_seek.setClickable(true);
                    m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                    m_currentCaptionAlpha = mTextColor.a;
                    m_currentCaptionStyle = mCurCaption.getCaptionStylePackageId();
                } else {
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
        // Toggles the caption panel between fully shown and slid down to a 24dp strip, animating
        // translationY over 300 ms.
        m_retarct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 归起字幕的页面
                if (m_captionLayoutIsShow) {
                    m_captionLayoutIsShow = false;
                    m_caption_retract_image.setBackgroundResource(R.mipmap.nv_retract_up);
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
        // The filter and audio buttons open their panels and hide the right column with
        // setButtonShow(4), which is View.INVISIBLE. Tapping the panel background closes the panel
        // and restores the column with 0, which is View.VISIBLE.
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
        // No filter removes every timeline effect except built-in "AR Scene" ones, records "None",
        // clears the selection and replays from 0.
        m_nofilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // No pitch removes the first effect from each original-audio clip, records "None", clears
        // the selection and replays from 0.
        m_nopitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPitch("None");
                if (null != m_pitchAdapter) {
                    mPitchSelectPos = -1;
                    m_pitchAdapter.setSelectedPos(mPitchSelectPos);
                }
                setNoPitchBtn(true);
                playVideo(0);
            }
        });
        // The pitch and volume tabs each show their own panel, hide the other one and the
        // cut-music panel, and move the selection marker.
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
                    // The first time the panel opens for a draft with music and a nonzero trim in,
                    // the strip is scrolled to that trim. Each cell covers duration/1000, so a
                    // 15,000,000 timeline gives 15,000 per cell. A trim in of 40,000 lands in cell
                    // 2 with remainder 10,000: two screen widths, 2160 px, plus 10,000 x 1080 /
                    // 15,000 = 720 px on a 1080 px screen. A trim in of 6,000 stays in cell 0 with
                    // a 432 px offset.
                    if (m_fromDraft) {
                        //是草稿的音乐不为空
                        if (m_selectedMusic != null) {
                            //计算 滑到的位置
                            final double cellTime = (double) (m_timeline.getDuration()) / 1000;
                            if (m_musicTrimIn != 0) {
                                if (m_musicTrimIn < cellTime) {
                                    double a = m_musicTrimIn * CaptureAndEditUtil.getScreenWidth(getApplicationContext());
                                    mRecyclerView.setFromDraftNeedScroll(true);
                                    mRecyclerView.setFromDraftYuShu((int) (a / cellTime));
                                    mRecyclerView.setTotalSSS(CaptureAndEditUtil.getScreenWidth(getApplicationContext()) * 0);
                                    mRecyclerView.scrollToPosition(0);
                                } else {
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
        // Opens the music list under request code 3; a MusicInfo that comes back replaces the
        // music through chooseNetMusic.
        m_selMusicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditMediaActivity.this, SelectMusicListActivity.class);
                intent.putExtra("isFromCapturePage", false);
                startActivityForResult(intent, 3);
            }
        });
        // The music gain follows the slider while it moves, so progress 80 gives 0.8 on every
        // music clip. On release, the reset button turns blue unless this slider is at 100, and
        // the gain is stored in TimelineData.
        m_musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                changeVolGain(m_musicTrack, (float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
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
        // Same handling for the original-audio track; its gain is stored as the origin audio gain.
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
        // refreshAdapter flags cells before the scrolled position as 1 and the rest as 0; position
        // 3 in six cells gives 1,1,1,0,0,0.
        mRecyclerView.setmScrollChangedListener(new CutMusicRecycleView.ScrollChangedListener() {
            @Override
            public void refreshAdapter(int position) {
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
                // Converts the strip offset into a trim in: cell index times cell time, plus the
                // pixel delta scaled by cell time over screen width. With a 15,000,000 duration
                // the cell time is 15,000, so position 2 with delta 540 on a 1080 px screen gives
                // 30,000 + 7,500 = 37,500. The trim is saved to TimelineData, the music track is
                // rebuilt and playback restarts from 0.
                long trims = position * cellTime + (delta * cellTime) / CaptureAndEditUtil.getScreenWidth(getApplicationContext());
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
        // Consumes every touch, so nothing under the compile page reacts while it is shown.
        mCompilePage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The finish, failure, completion and cancel callbacks all close the compile page the same
        // way; progress reports are ignored.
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


    /**
     * 关闭编译页面
     */
    private void hideCompilePage() {
        // Posted to the compile page's view so it runs on the UI thread whatever thread reports
        // the compile. It hides the page, resumes playback at the current position and turns the
        // next button back on.
        mCompilePage.post(new Runnable() {
            @Override
            public void run() {
                mCompilePage.setVisibility(View.GONE);
                long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                playVideo(currentPos);
                m_nextBtn.setClickable(true);
            }
        });
    }

    /**
     * Cancels caption or sticker editing. currentPos is 0, so the strip scrolls back to its start.
     * A collapsed panel slides back up so it is in place next time. The mode returns to main, the
     * captions or stickers are rebuilt on the timeline from TimelineData's stored infos, and
     * playback restarts from 0. The sticker panel animates in 10 ms instead of 300.
     */
    private void closeCaptionOrStickerLayout() {
        if (mViewMode == 1) {
            if (null != m_captionmultiThumbnailSequenceView) {
                long currentPos = 0;
                int scrollX = (int) (currentPos / (float) m_timeline.getDuration() * m_sticker_sequence.getSequenceWidth());
                m_captionmultiThumbnailSequenceView.smoothScrollTo(Math.round(scrollX), 0);
            }
            if (!m_captionLayoutIsShow) {
                m_caption_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator animator = ObjectAnimator.ofFloat(m_captionLayout, "translationY",
                        m_captionLayout.getHeight() - CaptureAndEditUtil.dip2px
                                (EditMediaActivity.this, 24), 0);
                animator.setDuration(300);
                if (!animator.isRunning()) {
                    animator.start();
                }
            }
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            m_title_layout.setVisibility(View.VISIBLE);
            m_captionLayout.setVisibility(View.INVISIBLE);
            resetCaption();
            playVideo(0);
        } else if (mViewMode == 2) {
            if (null != m_stickermultiThumbnailSequenceView) {
                long currentPos = 0;
                int scrollX = (int) (currentPos / (float) m_timeline.getDuration() * m_sticker_sequence.getSequenceWidth());
                m_stickermultiThumbnailSequenceView.smoothScrollTo(Math.round(scrollX), 0);
            }

            if (!m_stickerLayoutIsShow) {
                m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator animator = ObjectAnimator.ofFloat(m_stickerLayout, "translationY",
                        m_stickerLayout.getHeight() - CaptureAndEditUtil.dip2px
                                (EditMediaActivity.this, 24), 0);
                animator.setDuration(10);
                if (!animator.isRunning()) {
                    animator.start();
                }
            }
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            m_title_layout.setVisibility(View.VISIBLE);
            m_stickerLayout.setVisibility(View.INVISIBLE);
            resetSticker();
            playVideo(0);
        }
    }

    /**
     * Confirms editing: queues a draft write, scrolls the strip to its start, restores a collapsed
     * panel, returns to main mode and stores the edited info list in TimelineData. Playback
     * restarts from 0 in every case, even when no editing mode was open.
     */
    private void completeCaptionOrStickerLayout() {
        saveDraftToLocal();

        if (mViewMode == 1) {
            if (null != m_captionmultiThumbnailSequenceView) {
                m_captionmultiThumbnailSequenceView.smoothScrollTo(0, 0);
            }

            if (!m_captionLayoutIsShow) {
                m_caption_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator animator = ObjectAnimator.ofFloat(m_captionLayout, "translationY",
                        m_captionLayout.getHeight() - CaptureAndEditUtil.dip2px
                                (EditMediaActivity.this, 24), 0);
                animator.setDuration(300);
                if (!animator.isRunning()) {
                    animator.start();
                }
            }
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            m_title_layout.setVisibility(View.VISIBLE);
            m_captionLayout.setVisibility(View.INVISIBLE);
            mTimelineData.setM_captionInfos(m_captionInfoLists);
        } else if (mViewMode == 2) {
            if (null != m_stickermultiThumbnailSequenceView) {
                m_stickermultiThumbnailSequenceView.smoothScrollTo(0, 0);
            }
            if (!m_stickerLayoutIsShow) {
                m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator animator = ObjectAnimator.ofFloat(m_stickerLayout, "translationY",
                        m_stickerLayout.getHeight() - CaptureAndEditUtil.dip2px
                                (EditMediaActivity.this, 24), 0);
                animator.setDuration(10);
                if (!animator.isRunning()) {
                    animator.start();
                }
            }
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE);
            m_drawRect.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            m_title_layout.setVisibility(View.VISIBLE);
            m_stickerLayout.setVisibility(View.INVISIBLE);
            mTimelineData.setM_stickerInfos(m_stickerInfoLists);
        }
        playVideo(0);
    }

    /**
     * Creates the timeline's stickers again from TimelineData's infos, rebuilds their spans in the
     * strip and hides the overlay.
     */
    private void resetSticker() {
        ArrayList<StickerInfo> stickerInfoArrayList = mTimelineData.getM_stickerInfos();
        CaptureAndEditUtil.recoveryStickerTimeline(m_timeline, stickerInfoArrayList);
        recoveryAllStickerTimeSpan(stickerInfoArrayList);
        m_drawRect.setVisibility(View.GONE);
    }

    /**
     * Does the same for captions. The alpha bar and the kept alpha then take the last caption
     * info's alpha, so 0.7 shows 70%.
     */
    private void resetCaption() {
        ArrayList<CaptionInfo> captionInfoArrayList = mTimelineData.getM_captionInfos();
        CaptureAndEditUtil.recoveryCaptionTimeline(m_timeline, captionInfoArrayList);
        recoveryAllCaptionTimeSpan(captionInfoArrayList);
        m_drawRect.setVisibility(View.GONE);
        if (captionInfoArrayList.size() > 0) {
            m_color_alpha_seek.setProgress((int) (captionInfoArrayList.get(captionInfoArrayList.size() - 1).getCaptionColor().a * 100));
            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
            m_currentCaptionAlpha = captionInfoArrayList.get(captionInfoArrayList.size() - 1).getCaptionColor().a;
        }
    }

    /**
     * Clears the strip and the span list. For each info, every caption found at that info's in
     * point gets an unselected span brought to the front. A span that cannot be created ends the
     * whole rebuild.
     */
    private void recoveryAllCaptionTimeSpan(ArrayList<CaptionInfo> captionInfoArrayList) {
        m_caption_sequence.deleteAllTimeSpan();
        mTimeSpanInfoList.clear();
        if (captionInfoArrayList == null || captionInfoArrayList.size() <= 0) {
            return;
        }
        for (CaptionInfo captionInfo : captionInfoArrayList) {
            // timeline里界面添加字幕
            List<NvsTimelineCaption> theRecoCaptions = m_timeline.getCaptionsByTimelinePosition(captionInfo.getCaptionInPoint());
            if (theRecoCaptions == null) {
                continue;
            }
            for (NvsTimelineCaption recoCaption : theRecoCaptions) {
                NvsTimelineTimeSpan theTimeSpan = m_caption_sequence.addTimeSpan(recoCaption.getInPoint(), recoCaption.getOutPoint());
                if (theTimeSpan == null) {
                    return;
                }
                theTimeSpan.setHasSelected(false);
                theTimeSpan.requestLayout();
                theTimeSpan.bringToFront();
                TimeSpanInfo theTimeSpanInfo = new TimeSpanInfo(recoCaption, null, theTimeSpan);
                mTimeSpanInfoList.add(theTimeSpanInfo);
            }
        }
    }

    /**
     * Same rebuild for sticker spans, looking up stickers at each info's in point.
     */
    private void recoveryAllStickerTimeSpan(ArrayList<StickerInfo> stickerInfoArrayList) {
        m_sticker_sequence.deleteAllTimeSpan();
        mStickerTimeSpanInfoList.clear();
        if (stickerInfoArrayList == null || stickerInfoArrayList.size() <= 0) {
            return;
        }
        for (StickerInfo stickerInfo : stickerInfoArrayList) {
            // timeline里界面添加贴图
            List<NvsTimelineAnimatedSticker> curSticker = m_timeline.getAnimatedStickersByTimelinePosition(stickerInfo.getStickerInPoint());
            if (curSticker == null) {
                continue;
            }
            for (NvsTimelineAnimatedSticker sticker : curSticker) {
                NvsTimelineTimeSpan theTimeSpan = m_sticker_sequence.addTimeSpan(sticker.getInPoint(), sticker.getOutPoint());
                if (theTimeSpan == null) {
                    return;
                }
                theTimeSpan.setHasSelected(false);
                theTimeSpan.requestLayout();
                theTimeSpan.bringToFront();
                TimeSpanInfo theTimeSpanInfo = new TimeSpanInfo(null, sticker, theTimeSpan);
                mStickerTimeSpanInfoList.add(theTimeSpanInfo);
            }
        }
    }

    /**
     * 删除字幕
     */
    private void deleteCaption() {
        // Removes the current caption's span first, because that lookup compares against
        // mCurCaption by identity, then its info entry by in and out points, then the caption
        // itself. After a seek to refresh the frame, the current caption and style are cleared and
        // the alpha bar is disabled.
        deleteCurCaptionTimeSpan();
        for (int i = 0; i < m_captionInfoLists.size(); i++) {
            if (mCurCaption != null && mCurCaption.getInPoint() == m_captionInfoLists.get(i).getCaptionInPoint() && mCurCaption.getOutPoint() == m_captionInfoLists.get(i).getCaptionOutPoint()) {
                m_captionInfoLists.remove(i);
                break;
            }
        }
        m_timeline.removeCaption(mCurCaption);
        long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        seekTimeline(currentPos);
        mCurCaption = null;
        m_color_alpha_seek.setEnabled(false);
        m_color_alpha_seek.setClickable(false);
        m_color_alpha_seek.setAlpha(1f);
        m_currentCaptionStyle = "";
        captionAdapter.setSelectPos(-1);
        changeCaptionViewVisible();
    }

    /**
     * 删除贴图
     */
    private void deleteSticker() {
        // Same order for stickers: span, then info entry, then the sticker on the timeline, then a
        // seek and a visibility check.
        deleteCurStickerTimeSpan();
        for (int i = 0; i < m_stickerInfoLists.size(); i++) {
            if (mCurSticker != null && mCurSticker.getInPoint() == m_stickerInfoLists.get(i).getStickerInPoint() && mCurSticker.getOutPoint() == m_stickerInfoLists.get(i).getStickerOutPoint()) {
                m_stickerInfoLists.remove(i);
                break;
            }
        }
        m_timeline.removeAnimatedSticker(mCurSticker);
        long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        seekTimeline(currentPos);
        mCurSticker = null;
        changeStickerViewVisible();
    }

    /**
     * Removes the first span paired with the current caption, comparing by reference; nothing
     * happens when no span is paired with it.
     */
    private void deleteCurCaptionTimeSpan() {
        for (int i = 0; i < mTimeSpanInfoList.size(); i++) {
            if (mTimeSpanInfoList.get(i).caption == mCurCaption) {
                m_caption_sequence.deleteSelectedTimeSpan(mTimeSpanInfoList.get(i).timeSpan);
                mTimeSpanInfoList.remove(i);
                break;
            }
        }
    }

    private void deleteCurStickerTimeSpan() {
        for (int i = 0; i < mStickerTimeSpanInfoList.size(); i++) {
            if (mStickerTimeSpanInfoList.get(i).sticker == mCurSticker) {
                m_sticker_sequence.deleteSelectedTimeSpan(mStickerTimeSpanInfoList.get(i).timeSpan);
                mStickerTimeSpanInfoList.remove(i);
                break;
            }
        }
    }

    /**
     * Hit-tests the tap against each caption at the play position. Its four bounding vertices are
     * mapped from canonical to view coordinates, closed into a path and turned into a region
     * clipped to the path's bounds. The first caption whose region holds the point becomes current
     * and gets the overlay box; a tap outside all of them keeps the previous selection.
     */
    private void selectCaption(PointF point) {
        NvsTimeline timeline = m_timeline;
        List<NvsTimelineCaption> stickerList = timeline.getCaptionsByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(timeline));
        if (stickerList.isEmpty()) {
            return;
        }
        Region customRegion = new Region();
        for (NvsTimelineCaption sticker : stickerList) {
            List<PointF> boundingRectangleVertices = sticker.getBoundingRectangleVertices();
            List<PointF> viewPoint = new ArrayList<>();
            for (PointF canonPoint : boundingRectangleVertices) {
                viewPoint.add(m_liveWindow.mapCanonicalToView(canonPoint));
            }
            RectF rectF = new RectF();
            Path tempPath = new Path();
            tempPath.moveTo(viewPoint.get(0).x, viewPoint.get(0).y);
            tempPath.lineTo(viewPoint.get(1).x, viewPoint.get(1).y);
            tempPath.lineTo(viewPoint.get(2).x, viewPoint.get(2).y);
            tempPath.lineTo(viewPoint.get(3).x, viewPoint.get(3).y);
            tempPath.close();
            //计算控制点的边界
            tempPath.computeBounds(rectF, true);
            customRegion.setPath(tempPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            if (customRegion.contains((int) point.x, (int) point.y)) {//选中的是字幕
                m_drawRect.SetDrawRect(viewPoint, 1);
                mCurCaption = sticker;
                break;
            }
        }

    }

    /**
     * Same four-vertex region hit test for stickers, drawing the overlay in sticker mode 2.
     */
    private void selectSticker(PointF point) {
        NvsTimeline timeline = m_timeline;
        List<NvsTimelineAnimatedSticker> stickerList = timeline.getAnimatedStickersByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(timeline));
        if (stickerList.size() <= 1) {
            return;
        }
        Region customRegion = new Region();
        for (NvsTimelineAnimatedSticker sticker : stickerList) {
            List<PointF> boundingRectangleVertices = sticker.getBoundingRectangleVertices();
            List<PointF> viewPoint = new ArrayList<>();
            for (PointF canonPoint : boundingRectangleVertices) {
                viewPoint.add(m_liveWindow.mapCanonicalToView(canonPoint));
            }
            RectF rectF = new RectF();
            Path tempPath = new Path();
            tempPath.moveTo(viewPoint.get(0).x, viewPoint.get(0).y);
            tempPath.lineTo(viewPoint.get(1).x, viewPoint.get(1).y);
            tempPath.lineTo(viewPoint.get(2).x, viewPoint.get(2).y);
            tempPath.lineTo(viewPoint.get(3).x, viewPoint.get(3).y);
            tempPath.close();
            //计算控制点的边界
            tempPath.computeBounds(rectF, true);
            customRegion.setPath(tempPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            if (customRegion.contains((int) point.x, (int) point.y)) {//选中的是贴图
                m_drawRect.SetDrawRect(viewPoint, 2);
                mCurSticker = sticker;
                break;
            }
        }
    }

    /**
     * 关闭键盘弹出来的dialog
     *
     * @return true : 有dialog被关闭, false ： 没有
     */
    private boolean closeKeyboardDialog() {
        // Dismisses the caption text dialog if one exists, sets the field to null so the next open
        // builds a fresh dialog, and seeks again to redraw the frame. The result tells the back
        // handler whether a dialog was closed.
        if (null == m_dialogCaption) {
            return false;
        }
        if (m_dialogCaption.getDialog() != null) {
            m_dialogCaption.dismiss();
        }
        m_dialogCaption = null;
        m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0x00000002);
        return true;
    }

    /**
     * Reuses or creates the dialog, seeks again with its own flags and shows it. The current
     * caption's text is filled in unless it still equals the fixed placeholder string compared
     * here.
     */
    private void openKeyboardDialog() {
        if (m_dialogCaption == null) {
            m_dialogCaption = EditCaptionDialog.newInstance(this);
        }
        m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0x00000006);
        m_dialogCaption.showDialog();
        if (mCurCaption != null && !"单击修改文案".equals(mCurCaption.getText())) {
            m_dialogCaption.setCurrentText(mCurCaption.getText());
        }
    }

    /**
     * Request 1 (effects) and 102 (recording) rebuild the timeline and queue a draft write on
     * success, and replay from 0 in either case. Request 3 (music list) applies a MusicInfo that
     * comes back, or shows a toast when none did. Request 1234 (EditActivity) re-runs initData on
     * success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    updateTimeline();
                    saveDraftToLocal();

                }
                //seek and play
                playVideo(0);
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
                    if (musicInfo != null) {
                        m_selectedMusic = musicInfo;
                        //add music operation
                        chooseNetMusic(musicInfo);
                        String.valueOf(m_selectedMusic.getM_musicId());
                        setButtonShow(0);
                    } else {
                        Toast.makeText(EditMediaActivity.this, "选取音乐有误", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 102: {
                if (resultCode == RESULT_OK) {
                    //update timeline
                    updateTimeline();
                    saveDraftToLocal();
                }
                //seek and play
                playVideo(0);
                break;
            }
            case 1234:
                if (resultCode == RESULT_OK)
                    initData();
                break;
        }

    }

    /**
     * With exactly one caption at the play position, that caption is restyled in place. For the
     * same style id it is removed and added again over the same span, keeping its text, and its
     * span entry is repointed to the new object. For a different style the style is simply
     * applied. Otherwise a new caption is created. In both cases the earlier caption's text color
     * carries over, and the caption's span plays.
     */
    private void addCaption(String captionText) {
        long playPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(playPosition);
        NvsColor color = null;
        if (captionList == null || captionList.isEmpty())
            mCurCaption = null;
        else if (captionList.size() >= 1)
            mCurCaption = captionList.get(0);
        if (mCurCaption != null)
            color = mCurCaption.getTextColor();
        long inPoint;
        long outPoint;
        if (captionList != null && captionList.size() == 1 && null != mCurCaption) {
            inPoint = mCurCaption.getInPoint();
            outPoint = mCurCaption.getOutPoint();
            int captionPosition = 0;
            for (int i = 0; i < mTimeSpanInfoList.size(); i++) {
                if (mTimeSpanInfoList.get(i).caption == mCurCaption) {
                    captionPosition = i;
                    break;
                }
            }
            //Same style: delete the caption and add it again at the same in-out points; otherwise apply the style
            if (mCurCaption.getCaptionStylePackageId().equals(m_currentCaptionStyle)) {
                //Keep the original text
                String sourceText = mCurCaption.getText();
                //Namely delete the old one and add the new one
                m_timeline.removeCaption(mCurCaption);
                mCurCaption = m_timeline.addCaption(captionText, inPoint, outPoint - inPoint, m_currentCaptionStyle);
                mCurCaption.setText(sourceText);
                mTimeSpanInfoList.get(captionPosition).caption = mCurCaption;
            } else {
                mCurCaption.applyCaptionStyle(m_currentCaptionStyle);
            }
            //Update the stored caption info
            updateCaptionInfo(mCurCaption);
        } else {
            //Three seconds by default
            long captionDuration = NS_TIME_BASE * 3;
            // Example on a 10,000,000 timeline: at 8,500,000 the out point 11,500,000 is clamped
            // to 10,000,000, leaving 1,500,000. If a stored caption spans 9,500,000 to 10,000,000,
            // the out point falls inside it and is pulled back to 9,500,000, leaving 1,000,000.
            // That is not more than one second, so the add is refused.
            outPoint = playPosition + captionDuration;
            long totalDuration = m_timeline.getDuration();
            if (outPoint > totalDuration) {
                captionDuration = totalDuration - playPosition;
                outPoint = totalDuration;
            }
            //Stop before a caption that the out point falls into
            for (int i = 0; i < m_captionInfoLists.size(); i++) {
                if (outPoint >= m_captionInfoLists.get(i).getCaptionInPoint() &&
                        outPoint <= m_captionInfoLists.get(i).getCaptionOutPoint()) {
                    outPoint = m_captionInfoLists.get(i).getCaptionInPoint();
                    captionDuration = outPoint - playPosition;
                }
            }
            if (captionDuration <= NS_TIME_BASE * 1) {
                ToastUtil.showToast(this, "当前位置空余时长小于一秒，将无法添加字幕，建议调整其他字幕位置以方便编辑");
                return;
            }
            //Create an empty caption object and initialize some properties
            mCurCaption = m_timeline.addCaption(captionText, playPosition, captionDuration, null);
            if (null == mCurCaption)
                return;

            String currentCaptionStyle = m_currentCaptionStyle;
            //Set the style id of caption
            mCurCaption.applyCaptionStyle(currentCaptionStyle);
            m_color_alpha_seek.setProgress(100);
            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
            mCurCaption.setFontSize(72);
            //add in and out point
            NvsTimelineTimeSpan timeSpan = m_caption_sequence
                    .addTimeSpan(mCurCaption.getInPoint(), mCurCaption.getOutPoint());
            if (null == timeSpan)
                return;
            timeSpan.setHasSelected(false);
            timeSpan.requestLayout();
            timeSpan.bringToFront();
            TimeSpanInfo timeSpanInfo = new TimeSpanInfo(mCurCaption, null, timeSpan);
            mTimeSpanInfoList.add(timeSpanInfo);
            addCaptionInfo(mCurCaption);
        }

        //Restore the previous text color
        if (null != color && null != mCurCaption)
            mCurCaption.setTextColor(color);
        // Moves the overlay box to the caption, hides the overlay during playback and enables the
        // alpha bar now that a caption is current.
        updateCaptionCoordinate(mCurCaption);
        m_drawRect.setVisibility(View.INVISIBLE);
        m_color_alpha_seek.setEnabled(true);
        m_color_alpha_seek.setClickable(true);
        //seek and play
        playVideo(mCurCaption.getInPoint(), mCurCaption.getOutPoint());
    }

    /**
     * @description Update interface changes
     */
    private void isShowCaptionOrStickerView() {
        // After a seek, picks the current caption or sticker at the play position again for the
        // active mode and refreshes the controls and the overlay. In main mode, or without a
        // timeline, nothing changes.
        if (m_timeline == null) {
            return;
        }
        //For captions
        if (mViewMode == 1) {
            long captionPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(captionPosition);
            if (captionList == null || captionList.isEmpty()) {
                mCurCaption = null;
                m_color_alpha_seek.setEnabled(false);
                m_color_alpha_seek.setClickable(false);
                m_color_alpha_seek.setAlpha(1f);

                m_currentCaptionStyle = "";
                captionAdapter.setSelectPos(-1);
            } else if (captionList.size() >= 1) {
                mCurCaption = captionList.get(0);
                if (mCurCaption != null) {
                    m_currentCaptionStyle = mCurCaption.getCaptionStylePackageId();
                    NvsColor color = mCurCaption.getTextColor();
                    m_color_alpha_seek.setProgress((int) (color.a * 100));
                    m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                    m_currentCaptionAlpha = color.a;
                } else {
                    m_color_alpha_seek.setProgress(100);
                    m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                }
            }
            updateCaptionCoordinate(mCurCaption);
            changeCaptionViewVisible();
        }

        //For stickers
        if (mViewMode == 2) {
            // In sticker mode, the first sticker at the position becomes current with its sound
            // state loaded; when there is none, mCurSticker stays null.
            mCurSticker = null;
            long stickerPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);

            List<NvsTimelineAnimatedSticker> stickerList = m_timeline.getAnimatedStickersByTimelinePosition(stickerPosition);
            for (int i = 0; i < stickerList.size(); i++) {
                mCurSticker = stickerList.get(0);
                if (null != mCurSticker) {
                    if (mCurSticker.hasAudio()) {
                        m_drawRect.SetSound(true);
                        if (mCurSticker.getVolumeGain().leftVolume < 0.00001 && mCurSticker.getVolumeGain().leftVolume > -0.00001 && mCurSticker.getVolumeGain().rightVolume < 0.00001 && mCurSticker.getVolumeGain().rightVolume > -0.00001) {
                            m_drawRect.setsoundIndex(1);
                        } else {
                            m_drawRect.setsoundIndex(0);
                        }
                    } else {
                        m_drawRect.SetSound(false);
                    }
                }

                updateStickerOriCoordinate(mCurSticker);
            }

            changeStickerViewVisible();

        }
    }

    /**
     * With exactly one sticker at the play position, it is replaced. A new sticker with the new
     * package is added over the same span first, and the old sticker and its span are removed only
     * if that add succeeds. Otherwise a new sticker gets a default three seconds, limited by the
     * timeline end and by any stored sticker the out point falls into, and is refused at one
     * second or less. Both paths set half scale.
     */
    private void addSticker() {
        long stickerInPoint = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        long stickerOutPoint;
        List<NvsTimelineAnimatedSticker> stickerList = m_timeline.getAnimatedStickersByTimelinePosition(stickerInPoint);
        if (stickerList == null || stickerList.isEmpty())
            mCurSticker = null;
        else if (stickerList.size() >= 1)
            mCurSticker = stickerList.get(0);
        //Replace the sticker when there is one at the current position
        if (stickerList != null && stickerList.size() == 1 && null != mCurSticker) {
            stickerInPoint = mCurSticker.getInPoint();
            stickerOutPoint = mCurSticker.getOutPoint();
            long totalDuration = m_timeline.getDuration();
            long TimeSpan = mCurSticker.getOutPoint() - mCurSticker.getInPoint();
            int stickerPosition = 0;
            for (int i = 0; i < mStickerTimeSpanInfoList.size(); i++) {
                if (mStickerTimeSpanInfoList.get(i).sticker == mCurSticker) {
                    stickerPosition = i;
                    break;
                }
            }
            mCurSticker = m_timeline.addAnimatedSticker(stickerInPoint, TimeSpan, m_currentStickerPackageId);
            if (null == mCurSticker)
                return;
            m_timeline.removeAnimatedSticker(stickerList.get(0));
            m_sticker_sequence.deleteSelectedTimeSpan(mStickerTimeSpanInfoList.get(stickerPosition).timeSpan);
            mStickerTimeSpanInfoList.remove(stickerPosition);
            // When the package's default duration is at least the old span, the sticker is
            // lengthened to that duration, capped at the timeline end and at the next sticker's in
            // point. In 2,000,000 with a default of 4,000,000 and a next sticker at 5,000,000
            // gives an out point of 5,000,000.
            long DefaultTime = mCurSticker.getDefaultDuration();
            if (DefaultTime >= TimeSpan) {
                stickerOutPoint = (stickerInPoint + DefaultTime) > totalDuration ? totalDuration : stickerInPoint + DefaultTime;
                NvsTimelineAnimatedSticker nextStick = m_timeline.getNextAnimatedSticker(mCurSticker);
                if (null != nextStick && nextStick.getInPoint() < stickerOutPoint) {
                    stickerOutPoint = nextStick.getInPoint();
                }
                mCurSticker.changeOutPoint(stickerOutPoint);
            }

            NvsTimelineTimeSpan timeSpan = m_sticker_sequence
                    .addTimeSpan(mCurSticker.getInPoint(), mCurSticker.getOutPoint());

            if (null == timeSpan)
                return;
            timeSpan.setHasSelected(false);
            timeSpan.requestLayout();
            timeSpan.bringToFront();
            TimeSpanInfo timeSpanInfo = new TimeSpanInfo(null, mCurSticker, timeSpan);
            mStickerTimeSpanInfoList.add(timeSpanInfo);
            mCurSticker.setScale(0.5f);
            updateStickerInfo(mCurSticker);

        } else {
            //Three seconds by default
            long stickerDuration = NS_TIME_BASE * 3;
            // Example: added at 0 on a timeline longer than 3,000,000, the sticker first spans 0
            // to 3,000,000. A stored sticker starting at 2,000,000 that covers that out point
            // pulls it back to 2,000,000, leaving exactly one second, so the add is refused.
            stickerOutPoint = stickerInPoint + stickerDuration;
            long totalDuration = m_timeline.getDuration();
            if (stickerOutPoint > totalDuration) {
                stickerDuration = totalDuration - stickerInPoint;
                stickerOutPoint = totalDuration;
            }
            //Stop before a sticker that the out point falls into
            for (int i = 0; i < m_stickerInfoLists.size(); i++) {
                if (stickerOutPoint >= m_stickerInfoLists.get(i).getStickerInPoint() &&
                        stickerOutPoint <= m_stickerInfoLists.get(i).getStickerOutPoint()) {
                    stickerOutPoint = m_stickerInfoLists.get(i).getStickerInPoint();
                    stickerDuration = stickerOutPoint - stickerInPoint;
                }
            }
            if (stickerDuration <= NS_TIME_BASE * 1) {
                ToastUtil.showToast(this, "当前位置空余时长小于一秒，将无法添加贴纸，建议调整其他贴纸位置以方便编辑");
                return;
            }
            //Create a sticker object and initialize some properties
            mCurSticker = m_timeline.addAnimatedSticker(stickerInPoint, stickerDuration, m_currentStickerPackageId);
            if (null == mCurSticker)
                return;
            //Obtaining the default duration of a sticker
            long DefaultTime = mCurSticker.getDefaultDuration();
            //Determine whether the duration of the sticker exceeds its default
            if (DefaultTime >= stickerDuration) {
                // Same lengthening for a new sticker, capped by any stored sticker its out point
                // falls into. In 0 with a default of 5,000,000 and a stored sticker from 4,000,000
                // to 6,000,000 gives an out point of 4,000,000.
                stickerOutPoint = (stickerInPoint + DefaultTime) > totalDuration ? totalDuration : stickerInPoint + DefaultTime;
                //Determine if it is near another sticker
                for (int i = 0; i < m_stickerInfoLists.size(); i++) {
                    if (stickerOutPoint >= m_stickerInfoLists.get(i).getStickerInPoint() &&
                            stickerOutPoint <= m_stickerInfoLists.get(i).getStickerOutPoint()) {
                        stickerOutPoint = m_stickerInfoLists.get(i).getStickerInPoint();
                    }
                }
                mCurSticker.changeOutPoint(stickerOutPoint);
            }

            NvsTimelineTimeSpan timeSpan = m_sticker_sequence
                    .addTimeSpan(mCurSticker.getInPoint(), mCurSticker.getOutPoint());
            if (null == timeSpan)
                return;
            timeSpan.setHasSelected(false);
            timeSpan.requestLayout();
            timeSpan.bringToFront();
            TimeSpanInfo timeSpanInfo = new TimeSpanInfo(null, mCurSticker, timeSpan);
            mStickerTimeSpanInfoList.add(timeSpanInfo);
            mCurSticker.setScale(0.5f);
            addStickerInfo(mCurSticker);
        }

        // The overlay's sound button follows the new sticker: shown for stickers with audio, with
        // index 1 when both channels are within 0.00001 of zero.
        if (null != mCurSticker) {
            if (mCurSticker.hasAudio()) {
                m_drawRect.SetSound(true);
                if (mCurSticker.getVolumeGain().leftVolume < 0.00001 && mCurSticker.getVolumeGain().leftVolume > -0.00001 && mCurSticker.getVolumeGain().rightVolume < 0.00001 && mCurSticker.getVolumeGain().rightVolume > -0.00001) {
                    m_drawRect.setsoundIndex(1);
                } else {
                    m_drawRect.setsoundIndex(0);
                }
            } else {
                m_drawRect.SetSound(false);
            }
        }
        // The box is placed and then hidden during playback; a seek settles the frame before the
        // sticker's span plays.
        updateStickerOriCoordinate(mCurSticker);
        m_drawRect.setVisibility(View.INVISIBLE);
        //seek and play

        m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline)
                , 1, 4);
        //Play
        playVideo(mCurSticker.getInPoint(), mCurSticker.getOutPoint());
    }


    /**
     * @param caption Update the coordinates of the subtitle box
     * @description Update the coordinates of the subtitle box
     */
    private void updateCaptionCoordinate(NvsTimelineCaption caption) {
        // Maps the caption's four canonical bounding vertices into live-window view coordinates
        // and hands them to the overlay in caption mode. A null caption leaves the overlay as it
        // is.
        if (null != caption) {
            List<PointF> rectFList = caption.getBoundingRectangleVertices();
            List<PointF> rectViewList = new ArrayList<>();
            for (PointF rectF : rectFList
            ) {
                rectF = m_liveWindow.mapCanonicalToView(rectF);
                rectViewList.add(rectF);
            }
            m_drawRect.SetDrawRect(rectViewList, 1);
        }
    }


    /**
     * @param animatedSticker Update sticker coordinates
     * @description Update sticker coordinates
     */
    private void updateStickerOriCoordinate(NvsTimelineAnimatedSticker animatedSticker) {
        // Same mapping for a sticker, also passing flip and sound state. Those two are read from
        // mCurSticker, so callers pass the current sticker.
        if (null != animatedSticker) {
            List<PointF> rectFList = animatedSticker.getBoundingRectangleVertices();
            List<PointF> rectViewList = new ArrayList<>();
            for (PointF rectF : rectFList
            ) {
                rectF = m_liveWindow.mapCanonicalToView(rectF);
                rectViewList.add(rectF);
            }
            m_drawRect.SetFlip(mCurSticker.getHorizontalFlip());
            m_drawRect.SetSound(mCurSticker.hasAudio());
            m_drawRect.SetDrawRect(rectViewList, 2);
        }

    }

    /**
     * @param playTimeStamp Timeline position to seek to
     * @description Seek the timeline and refresh the caption or sticker view
     */
    private void seekTimeline(long playTimeStamp) {
        //seek to timestamp
        m_streamingContext.seekTimeline(m_timeline, playTimeStamp
                , 1, 4);

        // Every seek made through this method marks the scrolls that follow as user driven and
        // picks the current caption or sticker again.
        isPlayOrSeekBar = false;
        isShowCaptionOrStickerView();
    }

    /**
     * Only the positive button leaves the screen; the negative button just lets the dialog close.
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
     * Handler target for message 4. It seeks to the current position and refreshes the overlay,
     * the same as seekTimeline at that position.
     */
    private void seekCurrentTimeline() {
        m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), 1, 4);
        isPlayOrSeekBar = false;
        isShowCaptionOrStickerView();
    }

    private void showBackPressDialog() {
        DialogUtils.getEditDialog(this, new closeActivityDialog()).show();
    }

    /**
     * The back key first closes any open dialog, editing mode or panel; only when nothing is open
     * does it ask before leaving.
     */
    @Override
    public void onBackPressed() {
        if (!checkIsBackPress()) {
            return;
        }
        showBackPressDialog();
    }

    /**
     * Closes the caption dialog, pauses the music picker, stops playback and pauses the strip
     * animation; onResume restarts playback in main mode.
     */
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

    /**
     * Attaches the timeline to the live window again and re-registers the three callbacks, which
     * removeTimeline clears. Playback resumes only in main mode. The strip animation starts from
     * scratch at position 0 and resumes otherwise. The tool buttons then show or hide by
     * SettingUtils permission bits.
     */
    @Override
    protected void onResume() {
        if (m_streamingContext != null) {
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
            m_streamingContext.setPlaybackCallback(this);
            m_streamingContext.setStreamingEngineCallback(this);
            m_streamingContext.setPlaybackCallback2(this);
            long currentTimelineCurrentPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            if (3 == mViewMode) {
                playVideo(currentTimelineCurrentPosition);
            }
            m_nextBtn.setClickable(true);
            m_effectBtn.setClickable(true);
            if (currentTimelineCurrentPosition == 0) {
                startRecyclerViewAnimations();
            } else {
                resumeRecyclerViewAnimation();
            }
        }
        super.onResume();
        /* 特性设置 */
        boolean enable;
        // Each checked bit controls a group: effect and filter; music pick, audio, cut music and
        // dubbing; captions; stickers.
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
     * Returns false after closing the first open item, in this order: caption dialog, caption or
     * sticker editing, audio panel, cut-music panel. View.VISIBLE is 0, the same value that other
     * callers pass to setButtonShow.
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

    /**
     * Clears the edit and clip data. A draft with aspect ratio 1 deletes its dual-capture clip
     * files on a background thread, and the handler then removes the timeline on the main thread.
     * Every other case removes the timeline and finishes the activity at once.
     */
    private void closeActivity() {
        mTimelineData.clearEditInfo();
        mTimelineData.clearClipInfos();
        if (m_fromDraft && mAspectRatio == 1) {
            deleteDualCaptureVideo();
        } else {
            removeTimeline();
            mAppManager.finishActivity(this);
        }
    }

    /**
     * Stops playback, removes the timeline and sets the field to null, detaches all three
     * callbacks and clears cached resources. When the activity is not already finishing,
     * AppManager.finishEditActivity is called.
     */
    private void removeTimeline() {
        if (m_streamingContext != null) {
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

    /**
     * Deletes each non-null dual-capture clip file off the main thread, then sends message 5 so
     * removeTimeline runs on the handler's thread.
     */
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
                m_handler.sendEmptyMessage(5);
            }
        });
    }

    /**
     * Plays from the given time to the end. A negative time, or one at or past the duration,
     * starts at 0, so 12,000,000 on a 10,000,000 timeline plays from 0. Without a timeline it does
     * nothing.
     */
    private void playVideo(long startTime) {
        if (null == m_timeline) {
            return;
        }
        long startPosition = 0;
        if (startTime >= 0 && startTime < m_timeline.getDuration()) {
            startPosition = startTime;
        }
        m_playStateView.setVisibility(View.GONE);
        m_streamingContext.playbackTimeline(m_timeline, startPosition, m_timeline.getDuration(), 1, true, 0);
    }

    /**
     * Plays a span. Each bound outside 0 to the duration falls back, the start to 0 and the end to
     * the duration. It also shows the pause icon on both editors' play buttons.
     */
    private void playVideo(long startTime, long endTime) {
        long startPosition = 0;
        if (startTime >= 0 && startTime < m_timeline.getDuration()) {
            startPosition = startTime;
        }
        long endPosition = m_timeline.getDuration();
        if (endTime >= 0 && endTime < m_timeline.getDuration()) {
            endPosition = endTime;
        }
        m_playImage.setBackgroundResource(R.mipmap.icon_pause);
        m_sticker_playImage.setBackgroundResource(R.mipmap.icon_pause);
        m_playStateView.setVisibility(View.GONE);
        m_streamingContext.playbackTimeline(m_timeline, startPosition, endPosition, 1, true, 0);
    }

    /**
     * Makes the picked music current: copies its trims, unmutes the music, stores it, rebuilds the
     * music track and enables the music slider and the cut button. It then shows the tool column,
     * replays from 0 and rebuilds the cut-music strip for the new trims.
     */
    public void chooseNetMusic(MusicInfo musicInfo) {
        m_localMusicLayout.setVisibility(View.GONE);
        m_selectedMusic = musicInfo;
        m_musicTrimIn = musicInfo.getTrimIn();
        m_musicTrimOut = musicInfo.getTrimOut();
        setAudioMute(false);
        mTimelineData.setM_music(musicInfo);
        CaptureAndEditUtil.resetMusic(m_videoTrack, m_musicTrack);
        m_musicSeekBar.setEnabled(true);
        saveDraftToLocal();
        m_cutMusicBtn.setEnabled(true);
        m_cutMusicBtn.setAlpha(1f);
        setButtonShow(View.VISIBLE);
        playVideo(0);
        resetMusicTrimInfo();
    }

    /**
     * Takes a View visibility value, which the right column receives. The live window accepts taps
     * only when the value is VISIBLE, and the cut-music icon is reset when music exists.
     */
    private void setButtonShow(int isShow) {
        rightLayout.setVisibility(isShow);
        if (isShow == View.VISIBLE) {
            m_liveWindow.setEnabled(true);
            if (null != m_selectedMusic) {
                m_cutmusicImg.setImageResource(R.mipmap.nv_edit_cutmusic);
            }
        } else {
            m_liveWindow.setEnabled(false);
        }
    }

    /**
     * A request for the state already held returns at once. Muting zeroes every music clip;
     * unmuting restores the music slider's level, so progress 70 gives 0.7 on both channels.
     */
    private void setAudioMute(boolean mute) {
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
                float m_progress = m_musicSeekBar.getProgress() / 100f;
                audioClip.setVolumeGain(m_progress, m_progress);
            }
        }
    }

    /**
     * Example with duration 15,000,000, trim out 40,000 and a 1080 px screen: the cell time is
     * 15,000, cut = ceil(40,000 / 15,000) = 3 cells, the remainder is 10,000 and the last cell is
     * 10,000 x 1080 / 15,000 = 720 px. The cell count is capped at Integer.MAX_VALUE / 100 =
     * 21,474,836. Any exception is logged, and the trim labels are still updated.
     */
    private void resetMusicTrimInfo() {
        if (m_selectedMusic == null) {
            return;
        }
        try {
            long trimOut = m_musicTrimOut;
            int cut = (int) Math.ceil((double) trimOut / (m_timeline.getDuration() / 1000F));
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
            long yushu = trimOut % durationMs;
            int width = (int) (yushu * CaptureAndEditUtil.getScreenWidth(getApplicationContext()) / durationMs);
            mRecyclerView.setYushu(width);
        } catch (Exception e) {
            Log.d("EditMedia", "fail to resetMusicTrimInfo", e);
        }
        m_trimInTextView.setText(CaptureAndEditUtil.formatTime(m_musicTrimIn));
        m_trimOutTextView.setText(CaptureAndEditUtil.formatTime(m_musicTrimOut));
    }

    /**
     * Creates a fresh list of cutCount zero flags, one per strip cell, replacing the previous
     * list.
     */
    protected void initMusicData(int cutCount) {
        mDatas = new ArrayList<>();
        for (int i = 0; i < cutCount; i++) {
            mDatas.add(0);
        }
    }

    /**
     * Highlights or clears the no-filter item. The intensity bar is hidden while no filter is
     * selected and shown otherwise.
     */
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

    /**
     * Highlights or clears the no-pitch item through its text color, mask and check mark.
     */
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

    /**
     * The original-audio gain is reset only while its slider is enabled, since it stays locked for
     * capture sessions with music. The music gain is always reset to 1.0 and the reset button
     * turns gray.
     */
    private void resetVol() {
        if (m_volSeekBar.isEnabled()) {
            m_volSeekBar.setProgress(100);
            mTimelineData.setM_originAudioGain(1.0f);
        }
        m_musicSeekBar.setProgress(100);
        mTimelineData.setM_musicSoundGain(1.0f);
        m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
        m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
    }

    /**
     * Seeks first, then walks the timeline's effect chain. Built-in "AR Scene" effects are kept,
     * an effect whose package id equals the model's uuid is kept for reuse, and every other effect
     * is removed; removeTimelineVideoFx returns the next effect to visit. The model's package is
     * then installed and, when no matching effect was kept, added over the whole duration. A null
     * model only removes effects and records "None".
     */
    private void applyFilter(BaseAsset model) {
        if (m_streamingContext != null) {
            m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), 0, 0);
        }
        if (m_timeline == null) {
            return;
        }
        NvsTimelineVideoFx oldVideoFx = null;
        NvsTimelineVideoFx videoFx = m_timeline.getFirstTimelineVideoFx();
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
                if (oldVideoFx == null) {
                    oldVideoFx = m_timeline.addPackagedTimelineVideoFx(0,
                            m_timeline.getDuration(), packageId.toString());
                }
                mTimelineData.setM_filterName(packageId.toString());
                oldVideoFx.setFilterIntensity(model.getProgressValue());
            }
        } else {
            mTimelineData.setM_filterName("None");
        }
    }
    /**
     * Stops playback, then on each original-audio clip removes the effect at index 0 if there is
     * one and appends the new effect unless the id is "None". An empty id leaves the clips
     * untouched but is still stored as the pitch name.
     */
    private void applyPitch(String pitchFxId) {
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
                if (audioClip.getFxCount() > 0) {
                    audioClip.removeFx(0);
                }
                if (!"None".equals(pitchFxId)) {
                    audioClip.appendFx(pitchFxId);
                }
            }
        }
        mTimelineData.setM_pitchFxName(pitchFxId);
    }

    /**
     * Sets both channels of every clip on the track to the same gain; a null track is ignored.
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
     * The first clip's file info sets the video type and the source size. Audio, resolution and
     * frame rate are chosen next, and any old timeline is replaced. The three tracks are appended
     * in a fixed order, the caption canvas size is stored, and the clips are laid out by
     * updateTimeline. Each failed step returns false.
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
                videoWidth = avFileInfo.getVideoStreamDimension(0).width;
                videoHeight = avFileInfo.getVideoStreamDimension(0).height;
            }
        }

        // Audio is fixed at 44,100 Hz stereo; video uses a 1:1 pixel aspect and 25 fps.
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imagePAR = new NvsRational(1, 1);

        NvsRational videoFps = new NvsRational(25, 1);
        // Aspect ratio 8 edits at 720 x 1280, unless the intent's size is wider than tall, as with
        // 1920 x 1080, which switches to 1280 x 720 with fill mode 1. Ratio 1 uses 812 x 720. Any
        // other ratio follows the first clip's own orientation. The chosen height is stored as the
        // compile height.
        if (mAspectRatio == 8) {
            videoEditRes.imageWidth = 720;
            videoEditRes.imageHeight = 1280;
            m_liveWindow.setFillMode(0);
            mTimelineData.setM_compileHeight(1280);
            if (mVideoType == 2) {
                Bundle bundle = this.getIntent().getExtras();
                if (bundle != null) {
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
        // A previous timeline, present when initData runs again, is removed before the new one is
        // made.
        if (m_timeline != null) {
            m_streamingContext.removeTimeline(m_timeline);
        }
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioRes);
        if (m_timeline == null) {
            Log.e("EditMedia", "timeline is null!");
            return false;
        }
        setLiveWindowRatio(mAspectRatio);

        // The original-audio track is appended first, at audio index 0, and the music track
        // second, at index 1; updateTimeline relies on that order when it fetches them again.
        m_videoTrack = m_timeline.appendVideoTrack();
        if (m_videoTrack == null) {
            Log.e("EditMedia", "videoTrack is null!");
            return false;
        }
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
        // The edit resolution is also stored as the caption canvas size, together with the capture
        // flag.
        NvsSize captionEditSize = new NvsSize(videoEditRes.imageWidth, videoEditRes.imageHeight);
        mTimelineData.setTimelineSize(captionEditSize, m_fromCapture);
        updateTimeline();
        return true;
    }

    /**
     * Rebuilds the clips and audio from TimelineData through the shared utility, applying the time
     * effect and the time filters, then fetches both audio tracks again by index. For video,
     * transitions are removed, and when music was added during capture the video track and
     * original audio are muted.
     */
    private void updateTimeline() {
        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();
        CaptureAndEditUtil.rebuildTimeline(m_timeline, m_videoTrack, m_originAudioTrack, m_fromCapture
                , timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(), mTimelineData.getM_timeFilterInfos());
        if (m_timeline == null) {
            return;
        }
        m_musicTrack = m_timeline.getAudioTrackByIndex(1);
        m_originAudioTrack = m_timeline.getAudioTrackByIndex(0);
        if (mVideoType != 1) {
            CaptureAndEditUtil.removeAllTransition(m_videoTrack);
            if (m_selectedMusic != null && mTimelineData.isM_isAddMusicInCapture()) {
                m_videoTrack.setVolumeGain(0, 0);
                m_originAudioTrack.setVolumeGain(0, 0);
            }
        }
    }

    /**
     * Ratio 1 fills the screen width with the timeline's own aspect: 812 x 720 on a 1080 px screen
     * gives a height of 720 x 1080 / 812 = 957. Ratio 8 and all others use full height at 9:16, so
     * a 1920 px tall screen gives a width of 1080.
     */
    private void setLiveWindowRatio(int ratio) {
        ViewGroup.LayoutParams params = m_liveWindow.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        switch (ratio) {
            case 1:
                int videoWidth = m_timeline.getVideoRes().imageWidth;
                int videoHeight = m_timeline.getVideoRes().imageHeight;
                params.width = screenWidth;
                params.height = videoHeight * screenWidth / videoWidth;
                break;
            case 8:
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

    /**
     * The fragment is created and added into the compile page only once; later calls only give it
     * the new timeline.
     */
    private void initCompileVideoFragment() {
        if (mCompileVideoFragment != null) {
            mCompileVideoFragment.setTimeline(m_timeline);
            return;
        }
        mCompileVideoFragment = new CompileVideoFragment();
        mCompileVideoFragment.setTimeline(m_timeline);
        getFragmentManager().beginTransaction().add(R.id.compilePage, mCompileVideoFragment).commit();
        android.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(mCompileVideoFragment);
    }

    /**
     * When playback stops in an editing mode, the play icon is restored, the overlay is shown if
     * the play position is inside the current item, and later scrolls count as user driven.
     */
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

    /**
     * At end of file the strip animation is unpaused. Main mode loops by sending message 1; an
     * editing mode sends message 4 to refresh the overlay at the end position.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        mRecyclerView.setAnimaPause(false);
        if (mViewMode == 3) {
            m_handler.sendEmptyMessage(1);
        }
        if (mViewMode != 3) {
            // 时间轴更新显示坐标
            m_handler.sendEmptyMessage(4);
        }
    }

    /**
     * Closing the music picker without a pick unmutes the music track again.
     */
    @Override
    public void quitLocalMusicLayout() {
        m_localMusicLayout.setVisibility(View.GONE);
        setAudioMute(false);
    }

    /**
     * Works like chooseNetMusic, except that the cut button's opacity and the cut-music strip are
     * left as they were.
     */
    @Override
    public void chooseLocalMusic(MusicInfo musicInfo) {
        // Ignored when the picker layout is absent.
        if (m_localMusicLayout == null) {
            return;
        }

        m_localMusicLayout.setVisibility(View.GONE);
        m_selectedMusic = musicInfo;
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

    /**
     * The first frame of playback starts the cut-music strip animation unless the animation was
     * paused.
     */
    @Override
    public void onFirstVideoFramePresented(NvsTimeline timeline) {
        if (!mRecyclerView.isAnimaPause()) {
            mRecyclerView.startAnimations();
        }
    }

    /**
     * Moves the first music cell's marker to position x screen width / duration, so 5,000,000 of
     * 15,000,000 on a 1080 px screen gives 360. In an editing mode the strip scrolls to the same
     * fraction of its width, flagged as playback driven.
     */
    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long duriation) {
        if (mAdapter != null && mAdapter.getView_position0() != null) {
            int pos = (int) (duriation * CaptureAndEditUtil.getScreenWidth(getApplicationContext()) / m_timeline.getDuration());
            mAdapter.getView_position0().setSrcW(pos);
        }
        if (mViewMode == 1) {
            if (m_captionmultiThumbnailSequenceView != null) {
                isPlayOrSeekBar = true;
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
        // Both touch points are converted to canonical coordinates, and the current caption or
        // sticker is moved by their difference. The overlay is refreshed and the frame rendered
        // again; with no current item, only the redraw happens.
        PointF downCanonicalPointF = m_liveWindow.mapViewToCanonical(downPoint);
        PointF currentCanonicalPointF = m_liveWindow.mapViewToCanonical(currentPoint);
        PointF offPoint = new PointF(currentCanonicalPointF.x - downCanonicalPointF.x, currentCanonicalPointF.y - downCanonicalPointF.y);
        if (mViewMode == 1) {
            if (mCurCaption != null) {
                mCurCaption.translateCaption(offPoint);
            }
            updateCaptionCoordinate(mCurCaption);
        } else if (mViewMode == 2) {
            if (mCurSticker != null) {
                mCurSticker.translateAnimatedSticker(offPoint);
            }
            updateStickerOriCoordinate(mCurSticker);
        }
        long curTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        seekTimeline(curTime);
    }

    /**
     * Scales and rotates the current item around the pinch center mapped to canonical coordinates.
     * It expects a current caption or sticker for the active mode.
     */
    @Override
    public void onScaleAndRotate(float factor, PointF centerPoint, float angle) {
        if (mViewMode == 1) {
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

    /**
     * Deletes the current caption or sticker, depending on the mode.
     */
    @Override
    public void onDel() {
        if (mViewMode == 1) {
            deleteCaption();
        } else if (mViewMode == 2) {
            deleteSticker();
        }
    }

    /**
     * Selects the item under the finger; in caption mode it also starts the tap timer that
     * onClickTouchUp reads.
     */
    @Override
    public void onTouchDown(PointF centerPoint) {
        if (mViewMode == 1) {
            selectCaption(centerPoint);
            mStartTime = System.currentTimeMillis();
        } else if (mViewMode == 2) {
            selectSticker(centerPoint);
        }
    }

    /**
     * Saves the moved item's new placement into its info entry when the finger lifts.
     */
    @Override
    public void onTouchUp() {
        if (mViewMode == 1) {
            updateCaptionInfo(mCurCaption);
        } else if (mViewMode == 2) {
            updateStickerInfo(mCurSticker);
        }
    }

    /**
     * A touch that lasts less than 100 ms in caption mode counts as a tap and opens the text
     * dialog for the current caption.
     */
    @Override
    public void onClickTouchUp() {
        // 编辑模块时，获取此次触屏时间
        long mEndTime = System.currentTimeMillis();
        if (mEndTime - mStartTime < 100) {
            // 字幕模式
            if (mViewMode == 1) {
                if (mCurCaption != null) {
                    openKeyboardDialog();
                }
            }
        }
    }

    /**
     * Applies the typed text to the current caption, renders the frame again, fits the overlay box
     * to the new text and saves the info. With no current caption, the text is dropped after the
     * dialog closes.
     */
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

    /**
     * Cancel and complete in the dialog close it first, then leave the editing mode the same way
     * as the title bar buttons.
     */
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

    /**
     * Switches a sticker with audio between muted and full volume. A gain within 1e-5 of zero on
     * both channels goes to 1 and anything else goes to 0, and the overlay icon follows. It
     * expects a current sticker in sticker mode.
     */
    @Override
    public void onSoundClick() {
        // 贴纸模式
        if (mViewMode == 2) {
            // 有音频
            if (mCurSticker.hasAudio()) {
                m_drawRect.SetSound(true);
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

    /**
     * Switches the current sticker's horizontal flip, renders the frame again and refreshes the
     * overlay, which shows the flip state.
     */
    @Override
    public void onFlipClick() {
        if (mViewMode == 2) {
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

}
