/*
 * Records a side-by-side clip against a sample video. NvsStreamingContext shows the camera in a
 * live window while a DualVideoPlayer plays the sample in a PlayerView. Each recording becomes a
 * clip file in NvRecordClipsInfo, and the total speed-adjusted length is capped at the sample's
 * duration. On Next, or when that cap is reached, the clips go on one timeline track and the
 * sample on a second track, each shifted half a frame aside. The timeline is compiled to a file,
 * stored in TimelineData, and the app moves on to the edit or publish screen. Engine callbacks
 * land on this activity and are handed to CaptureActivityHandler on the main thread, while a
 * background HandlerThread initialises the AR scene.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.example.libasset.asset.base.BaseAsset;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoStreamInfo;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.MSUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.photo.R;
import com.veltatix.photo.asset.LocalAssetUtils;
import com.veltatix.photo.bean.FaceType;
import com.veltatix.photo.captureAndEdit.dualcapture.DualVideoPlayer;
import com.veltatix.photo.captureAndEdit.dualcapture.FilterListView;
import com.veltatix.photo.captureAndEdit.dualcapture.NvRecordClip;
import com.veltatix.photo.captureAndEdit.dualcapture.NvRecordClipsInfo;
import com.veltatix.photo.captureAndEdit.dualcapture.NvRecordProgress;
import com.veltatix.photo.captureAndEdit.edit.DialogUtils;
import com.veltatix.photo.captureAndEdit.sticker.FaceStickerTabPager;
import com.veltatix.photo.captureAndEdit.utils.AllThreadPools;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.NvTimelineUtil;
import com.veltatix.photo.captureAndEdit.utils.PathUtil;
import com.veltatix.photo.captureAndEdit.utils.PublishUtils;
import com.veltatix.photo.captureAndEdit.utils.ToastUtil;
import com.veltatix.photo.captureAndEdit.utils.Util;
import com.veltatix.photo.dialog.IosDialog;
import com.veltatix.photo.setting.SettingUtils;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.PathUtils;
import com.veltatix.photo.utils.TimeDownView;
import com.veltatix.photo.utils.TimelineData;
import com.veltatix.photo.widget.MakeUpView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One object receives device, recording-duration, recording-start, engine-state and compile
 * events. initCapture registers it for all of them and clearResource unregisters it before the
 * activity leaves.
 */
public class DualCaptureActivity extends NvPermissionActivity implements NvsStreamingContext.CaptureDeviceCallback,
        NvsStreamingContext.CaptureRecordingDurationCallback, NvsStreamingContext.CaptureRecordingStartedCallback,
        NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.CompileCallback,
        NvsStreamingContext.CompileCallback2 {
    private static final String TAG = "DualCaptureActivity";
    /**
     * Sent to mHandler by the AR init thread. The failure code is one above the success code so
     * the two never collide.
     */
    public static final int INIT_ARSCENE_COMPLETE_CODE = 0x00C9;
    public static final int INIT_ARSCENE_FAILURE_CODE = INIT_ARSCENE_COMPLETE_CODE + 1;
    /**
     * Speed indices read by setSpeedType, which maps them in order to record speeds 0.35, 0.5,
     * 1.0, 1.5 and 2.0.
     */
    public static final int SPEED_TYPE_SLOWER = 0;
    public static final int SPEED_TYPE_SLOW = 1;
    public static final int SPEED_TYPE_STANDARD = 2;
    public static final int SPEED_TYPE_FAST = 3;
    public static final int SPEED_TYPE_FASTER = 4;
    /**
     * 录制结束的消息
     */
    private static final int MESSAGE_RECORD_FINISH = 300;
    /**
     * 停止录制
     */
    private static final int MESSAGE_STOP_RECORDING = 301;
    /**
     * 合成完成
     */
    private static final int MESSAGE_COMPILE_FINISHED = 302;
    /**
     * Posted when a compile finishes canceled; the handler deletes the partial output file and
     * drops the timeline.
     */
    private static final int MESSAGE_DELETE_CANCEL_VIDEO = 303;
    /**
     * Posted from the draft-clearing worker thread so that closeActivity runs back on the main
     * thread.
     */
    private static final int MESSAGE_QUIT_CLEAR_DATA = 304;
    /**
     * Engine singleton fetched in onCreate; all preview, recording, capture effects and compiling
     * go through it.
     */
    private NvsStreamingContext m_streamingContext;
    private RelativeLayout m_topLayout;
    private ImageButton m_closeButton;
    private LinearLayout m_operationLayout;
    private LinearLayout m_switchCameraLayout;
    private LinearLayout m_speedLayout;
    private LinearLayout m_filterLayout;
    private LinearLayout m_beautyLayout;
    private LinearLayout m_countDownLayout;
    private LinearLayout m_flashLayout;
    private ImageView m_flashButton;
    private RelativeLayout m_bottomOperationLayout;
    private LinearLayout m_setSpeedLayout;
    private LinearLayout m_faceStickerLayout;
    private ImageView m_recordButton;
    /**
     * Shown whenever the engine is not recording, hidden while it records (see
     * onStreamingEngineStateChanged).
     */
    private View captureTv;
    private ImageView m_videoDelete;
    private ImageView m_nextButton;
    private TimeDownView m_countDownTextView;
    private LinearLayout m_captureLayout;
    /**
     * Camera preview target, connected to the engine in initCapture.
     */
    private NvsLiveWindow m_liveWindow;
    /**
     * Shows the sample video from DualVideoPlayer; its playback controller is turned off in
     * initViews.
     */
    private PlayerView m_sampleWindow;
    private NvRecordProgress m_recordProgress;
    private Button m_buttonSlower;
    private Button m_buttonSlow;
    private Button m_buttonStandard;
    private Button m_buttonFast;
    private Button m_buttonFaster;
    private FaceStickerTabPager m_faceStickerTabPager;
    /**
     * Built only in compileVideo. MESSAGE_COMPILE_FINISHED reads its duration, and removeTimeline
     * releases it and sets it back to null.
     */
    private NvsTimeline m_timeline;
    /**
     * 3000 * 1000 = 3,000,000, in the same units the engine uses for durations. Next refuses to
     * continue below this total, and the Next button is dimmed below it.
     */
    private long MIN_RECORD_DURATION = 3000 * 1000;       /*最小录制总时长*/
    /**
     * 60 * 1000 * 1000 = 60,000,000 by default. setupSampleMediaPlayer replaces it with the sample
     * video's duration when that file has a video stream, so recordings can never outlast the
     * sample.
     */
    private long MAX_RECORD_DURATION = 60 * 1000 * 1000;      /*最大录制总时长*/
    /**
     * Output file of the recording in progress; onCaptureRecordingFinished reads it back to
     * measure the new clip.
     */
    private String m_captureFilePath = "";
    /**
     * Package id of the chosen capture filter, or "None"; saved to the draft by
     * setCaptureDraftData.
     */
    private String m_fxName;
    /**
     * Camera index passed to startCapturePreview. The switch button toggles it between 0 and 1,
     * and draft restore reloads it.
     */
    private int m_currentDeviceIndex;
    /**
     * Speed-adjusted length recorded so far, including the clip still being recorded. It drives
     * the progress bar, the Next button limit and the seek point of the sample player.
     */
    private long mHasRecordVideoDuration = 0;
    private FilterListView mFilterListView;
    private AlertDialog mFilterDialog;
    private AlertDialog mBeautifyDialog;
    /**
     * 当前滤镜的位置
     */
    private int mFilterSelectPos = -1;
    private MakeUpView mMakeUpView;
    private String mCompileVideoPath;
    private LinearLayout m_compilePage;
    /**
     * 是否首次打开贴纸页
     */
    private boolean mIsArsceneFirstInit = true;
    /**
     * 标志AR模块是否初始化完成
     */
    private boolean mInitArSceneFinish = false;
    /**
     * AR 模块是否正在初始化
     */
    private boolean mInitARSceneing = true;
    /**
     * Created lazily by initARSceneModelData and quit in onDestroy.
     */
    private HandlerThread mHandlerThread;
    /**
     * Holds the result of NvsStreamingContext.hasARModule(); only the value 1 starts AR
     * initialisation.
     */
    private int mCanUseARFaceType = 1;
    /**
     * Record speed from setSpeedType. Each new clip stores it, and the sample player runs at its
     * inverse.
     */
    private float m_curSpeed = 1.0F;
    /**
     * 录制片段管理类
     */
    private NvRecordClipsInfo mRecordClipsInfo;
    /**
     * Remembers that the user opened the speed panel, so code that hides the panel for overlays
     * can show it again afterwards.
     */
    boolean m_speedControlVisible = false;
    /**
     * One-second fade from opaque to transparent that keeps its end state; built in initDualData.
     */
    AlphaAnimation mFocusAnimation;
    /**
     * Tab index last selected in the sticker pager; saved to the draft.
     */
    private int m_propType = 0;
    /**
     * Package path of the last applied AR prop, or "None" until one is applied; saved to the
     * draft.
     */
    private String m_selectPropPath = "None";
    /**
     * Filled once by initDefaultFilter with the installed default filter's package id and reused
     * after that.
     */
    private StringBuilder mFxFilterPackageId;
    private DualVideoPlayer mDualVideoPlayer;
    /**
     * Describes the sample video for the player: its path, trim-in 0 and trim-out equal to its
     * full duration.
     */
    private MusicInfo mDualVideoInfo;
    /**
     * Default filter appended by initDefaultFilter.
     */
    private NvsCaptureVideoFx mCurCaptureVideoFx;
    /**
     * Sample video path from the "dual_video_path" intent extra. It feeds the player, the portrait
     * check and the second compile track.
     */
    private String mDualVideoPath;
    private IosDialog mDeleteVideoDialog;
    /**
     * 是否从草稿跳转而来
     */
    private boolean mFromDraft = false;
    private AppManager mAppManager = AppManager.getInstance();
    private TimelineData mTimelineData = TimelineData.instance();
    /**
     * Main-thread handler; onDestroy sets it to null, so engine callbacks check for null before
     * posting to it.
     */
    private CaptureActivityHandler mHandler = new CaptureActivityHandler(this);
    /**
     * Refreshed in every onResume from SettingUtils.checkPermission and used to show or hide the
     * filter and beauty buttons.
     */
    private boolean filterFlag;
    private boolean beautyFlag;
    /**
     * The one user-picked filter in the capture effect chain. removeCaptureFx sets it to null so
     * the next pick appends a new effect.
     */
    private NvsCaptureVideoFx filterFx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_streamingContext = NvsStreamingContext.getInstance();
        setContentView(R.layout.activity_dual_capture);
        AppManager.getInstance().addEditActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DraftUtils.createDraftRelativeDirectory();
        initViews();
        initData();
        initListener();
    }

    /**
     * Looks up every control and sizes the capture area to the full screen width.
     */
    private void initViews() {
        m_recordProgress = findViewById(R.id.record_progress);
        m_captureLayout = findViewById(R.id.capture_layout);
        m_liveWindow = findViewById(R.id.liveWindow);
        m_sampleWindow = findViewById(R.id.sampleWindow);
        m_sampleWindow.setUseController(false);

        ViewGroup.LayoutParams para;
        para = m_captureLayout.getLayoutParams();
        int ScreenWidth = ScreenUtils.getScreenWidth(this);
        para.width = ScreenWidth;
        // Height is width * 16 / 18; for example, a 1080-pixel-wide screen gives 1080 * 16 / 18 =
        // 960.
        para.height = ScreenWidth * 16 / 18;
        m_captureLayout.setLayoutParams(para);

        m_topLayout = findViewById(R.id.top_layout);
        m_closeButton = findViewById(R.id.close_btn);
        m_operationLayout = findViewById(R.id.operation_layout);
        m_switchCameraLayout = findViewById(R.id.switch_camera_layout);
        m_speedLayout = findViewById(R.id.speed_layout);
        m_filterLayout = findViewById(R.id.filter_layout);
        m_beautyLayout = findViewById(R.id.beauty_layout);
        m_countDownLayout = findViewById(R.id.countdown_layout);
        m_flashLayout = findViewById(R.id.flash_layout);
        m_flashButton = findViewById(R.id.flashButton);
        m_bottomOperationLayout = findViewById(R.id.bottom_operation_layout);
        m_setSpeedLayout = findViewById(R.id.setSpeedLayout);
        m_faceStickerLayout = findViewById(R.id.faceStickerLayout);
        m_recordButton = findViewById(R.id.recordButton);
        captureTv = findViewById(R.id.capture_text);
        m_videoDelete = findViewById(R.id.delete);
        m_nextButton = findViewById(R.id.next);
        m_countDownTextView = findViewById(R.id.countDownTextView);
        m_buttonSlower = findViewById(R.id.slowerButton);
        m_buttonSlow = findViewById(R.id.slowButton);
        m_buttonStandard = findViewById(R.id.standardButton);
        m_buttonFast = findViewById(R.id.fastButton);
        m_buttonFaster = findViewById(R.id.fasterButton);
        m_faceStickerTabPager = findViewById(R.id.faceStickerTabPager);
        m_compilePage = findViewById(R.id.compile_page);
    }


    /**
     * The order matters. The sample path must be read before setupSampleMediaPlayer uses it.
     * initDualData creates mRecordClipsInfo before the draft restore adds clips to it. The draft
     * restore runs before setupSampleMediaPlayer, so the sample seek includes the restored
     * duration.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mDualVideoPath = extras.getString("dual_video_path");
            }
        }
        initDualData();
        initARSceneModelData();
        initFilterDialog();
        initBeautifyDialog();
        initFaceStickerPage();
        updateViewStateFromDraft();
        setupSampleMediaPlayer();
        updateNextButtonAlpha();
    }

    @Override
    protected List<String> initPermissions() {
        return Util.getPermissionsList();
    }

    @Override
    protected void hasPermission() {

    }

    @Override
    protected void nonePermission() {

    }

    @Override
    protected void noPromptPermission() {
        if (!isOnlyForbidAudio()) {
            startAppSettings();
        }
    }

    /**
     * Deletes the compiled output file; used when a compile is canceled.
     */
    private void deleteFile() {
        PathUtils.deleteFile(mCompileVideoPath);
    }

    private void initListener() {
        setControlListener();

    }

    /**
     * 没有提供权限时调用系统应用权限设置
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI makes the settings intent open this app's details page rather than a
        // generic list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Runs only when the screen was opened from a draft. It rebuilds the clip list, refreshes the
     * progress bar 100 ms later, re-appends the saved filter when a position is set, and
     * re-installs the saved AR prop with type 1 so its package is installed again.
     */
    private void updateViewStateFromDraft() {
        if (mFromDraft) {
            initRecordProgressFromDraft();
            m_recordProgress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_recordProgress.updateRecordClipsInfo(mRecordClipsInfo);
                }
            }, 100);
            //初始化滤镜
            if (mFilterSelectPos >= 0) {
                m_streamingContext.appendPackagedCaptureVideoFx(m_fxName);
            }
            //初始化AR场景
            applyARScene(mTimelineData.getCapturePropPath(), 1);
        }
    }

    /**
     * 草稿箱跳转时根据数据填充到新建的Project中
     */
    private void initRecordProgressFromDraft() {
        // Each draft clip is kept only if it has a path and its file has at least one video stream
        // with file type 0. Its duration divided by its speed is added to the running total; for
        // example, a 4,000,000 clip recorded at speed 2 adds 2,000,000. The new NvRecordClip
        // receives that running total including itself.
        m_currentDeviceIndex = mTimelineData.getCaptureDeviceIndex();
        ArrayList<ClipInfo> clips = mTimelineData.cloneClipInfoArray();
        int size = clips.size();
        for (int i = 0; i < size; i++) {
            ClipInfo clipInfo = clips.get(i);
            if (clipInfo == null) {
                continue;
            }
            String filePath = clipInfo.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            NvsAVFileInfo avFileInfo = m_streamingContext.getAVFileInfo(filePath);
            // 只接受文件类型为 0 的音视频文件
            if (avFileInfo == null || avFileInfo.getVideoStreamCount() <= 0 || avFileInfo.getAVFileType() != 0) {
                continue;
            }
            float speed = clipInfo.getSpeed();
            long duration = avFileInfo.getDuration();
            mHasRecordVideoDuration += (long) (duration / speed);
            NvRecordClip nvRecordClip = new NvRecordClip(filePath, 0, duration, speed, mHasRecordVideoDuration);
            mRecordClipsInfo.addClip(nvRecordClip);
        }
    }

    /**
     * Initialises AR only when the module exists (value 1) and has not finished before. The init
     * runs on the HandlerThread; the result is then posted to the main handler as success or
     * failure code. mInitARSceneing is true from construction, so it stays true until that result
     * arrives.
     */
    private void initARSceneModelData() {
        mCanUseARFaceType = NvsStreamingContext.hasARModule();
        if (mCanUseARFaceType != 1 || mInitArSceneFinish) {
            mInitARSceneing = false;
        } else {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("handlerThread");
                mHandlerThread.start();
            }
            // 在子线程中初始化AR场景
            Handler handler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    boolean ret = Util.initArScene(getApplicationContext());
                    // mHandler is null once onDestroy has run, so a slow init after the activity
                    // is gone posts nothing.
                    Handler mainHandler = mHandler;
                    if (mainHandler == null) {
                        return false;
                    }
                    if (ret) {
                        mainHandler.sendEmptyMessage(INIT_ARSCENE_COMPLETE_CODE);
                    } else {
                        mainHandler.sendEmptyMessage(INIT_ARSCENE_FAILURE_CODE);
                    }
                    return false;
                }
            });
            // The message number is ignored by the callback; any message simply triggers one init
            // run on the worker thread.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Builds the filter panel. Selection state starts at -1 when the draft's saved filter name is
     * empty or "None".
     */
    private void initFilterDialog() {
        mFilterDialog = (new AlertDialog.Builder(this)).create();
        mFilterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mFilterDialog);
            }
        });
        m_fxName = mTimelineData.getCaptureFilterName();
        if (TextUtils.isEmpty(m_fxName) || "None".equals(m_fxName)) {
            mFilterSelectPos = -1;
        }
        mFilterListView = new FilterListView(this, LocalAssetUtils.getAssetType(41));
        mFilterListView.setHasNoFilterVisible(mFilterSelectPos < 0);
        mFilterListView.setSelectedPos(mFilterSelectPos);
        mFilterListView.initFilterRecyclerView(this);
        mFilterListView.setFilterListener(new FilterListView.OnFilterListener() {
            @Override
            public void onItemClick(BaseAsset asset, int position) {
                // Tapping the already selected item only changes the strength of the existing
                // filter effect.
                if (mFilterSelectPos == position) {
                    if (filterFx != null) {
                        filterFx.setFilterIntensity(asset.getProgressValue());
                    }
                } else {
                    // 选择了另外一个，只能选择一个filter，需要把之前的filter 删除
                    if (mFilterSelectPos >= 0) {
                        removeCaptureFx();
                        initDefaultFilter();
                    }
                    mFilterSelectPos = position;
                    mFilterListView.setHasNoFilterVisible(false);
                    // installAssetPackage returns the package id in a StringBuilder, or null when
                    // installing fails. On null, the position changes but no effect is appended.
                    StringBuilder lic = MSUtils.installAssetPackage(asset.getPackagePath(), asset.getLicPath(), asset.getAssetType().getStreamType());
                    if (lic != null) {
                        m_fxName = lic.toString();
                        // filterFx is null here, either on the first pick or after
                        // removeCaptureFx, so a fresh effect is appended for the new package.
                        if (filterFx == null) {
                            filterFx = m_streamingContext.appendPackagedCaptureVideoFx(m_fxName);
                        }
                        if (filterFx != null) {
                            filterFx.setFilterIntensity(asset.getProgressValue());
                            filterFx.setAttachment("is_capture_filter", true);
                        }
                    }
                }
            }

            @Override
            public void onHasNoFilter() {
                if (mFilterSelectPos >= 0) {
                    removeCaptureFx();
                    initDefaultFilter();
                    mFilterSelectPos = -1;
                    mFilterListView.setSelectedPos(mFilterSelectPos);
                    mFilterListView.notifyDataSetChanged();
                    mFilterListView.setHasNoFilterVisible(true);
                }
                m_fxName = "None";
            }


        });

    }

    /**
     * Builds the beauty panel around a MakeUpView. Its dismiss event restores the capture controls
     * the same way canceling the dialog does; intensity changes are not handled here.
     */
    private void initBeautifyDialog() {
        mBeautifyDialog = (new AlertDialog.Builder(this)).create();
        mBeautifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mBeautifyDialog);
            }
        });
        mMakeUpView = new MakeUpView(this);
        mMakeUpView.setOnMakeUpEventListener(new MakeUpView.MakeUpEventListener() {
            @Override
            public void onMakeUpViewDismiss() {
                closeCaptureDialogView(mBeautifyDialog);
            }

            @Override
            public void onMakeupIntensityChanged(String mode, float intensity) {
            }
        });
    }


    /**
     * Sticker pager callbacks: a page change stores the prop type, and applyProp ignores negative
     * positions. Otherwise it remembers the package path for the draft and installs the package
     * with its license as the AR scene.
     */
    private void initFaceStickerPage() {
        m_faceStickerTabPager.setStickerPickerListener(new FaceStickerTabPager.OnStickerPickerListener() {
            @Override
            public void quitNetStickerLayout() {
                closeStickerTabPager();
            }

            @Override
            public void onPageSelected(int position) {
                m_propType = position;
            }

            @Override
            public void applyProp(BaseAsset asset, int position) {
                if (position < 0) {
                    return;
                }
                String packagePath = asset.getPackagePath();
                m_selectPropPath = packagePath;
                String licPath = asset.getLicPath();
                applyARScene(packagePath, position, licPath);
            }
        });
    }

    /**
     * Slides the sticker pager out. When the animation ends, it brings back the capture controls
     * and, if the user had opened it, the speed panel.
     */
    private void closeStickerTabPager() {
        closeViewAnimation(m_faceStickerTabPager, new OnShowAnimationListener() {
            @Override
            public void onAnimationEnd() {
                setShowCaptureButton(View.VISIBLE);
                if (m_speedControlVisible) {
                    m_setSpeedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Copies each recorded clip's path, speed and trim points into ClipInfo objects in
     * TimelineData. It also stores the camera, filter, prop and sample path, clears music, and
     * sets class name 1, so the draft matches what is about to be compiled.
     */
    private void setCaptureDraftData() {
        ArrayList<ClipInfo> sources = new ArrayList<>();
        ArrayList<NvRecordClip> clips = mRecordClipsInfo.getClipList();
        for (int i = 0; i < clips.size(); i++) {
            NvRecordClip nvRecordClip = clips.get(i);
            if (nvRecordClip == null) {
                continue;
            }
            ClipInfo info = new ClipInfo();
            info.setFilePath(nvRecordClip.getFilePath());
            info.setSpeed(nvRecordClip.getSpeed());
            info.changeTrimIn(nvRecordClip.getTrimIn());
            info.changeTrimOut(nvRecordClip.getTrimOut());
            sources.add(info);
        }
        mTimelineData.setM_clipInfoArray(sources);
        mTimelineData.setM_music(null);
        mTimelineData.setCaptureDeviceIndex(m_currentDeviceIndex);
        mTimelineData.setCaptureFilterName(m_fxName);
        mTimelineData.setCapturePropType(m_propType);
        mTimelineData.setCapturePropPath(m_selectPropPath);
        mTimelineData.setDualVideoPath(mDualVideoPath);
        mTimelineData.setClass_name(1);
    }

    /**
     * 初始化合拍视频的播放器
     */
    private void setupSampleMediaPlayer() {
        boolean isPortraitVideo = isPortraitVideo(mDualVideoPath);
        if (isPortraitVideo) {
            m_sampleWindow.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        } else {
            m_sampleWindow.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        mDualVideoPlayer = new DualVideoPlayer(getApplicationContext());
        m_sampleWindow.setPlayer(mDualVideoPlayer.getExoPlayer());
        mDualVideoInfo = new MusicInfo();
        mDualVideoInfo.setM_filePath(mDualVideoPath);
        NvsAVFileInfo avFileInfo = m_streamingContext.getAVFileInfo(mDualVideoPath);
        if (avFileInfo != null && avFileInfo.getVideoStreamCount() > 0) {
            MAX_RECORD_DURATION = avFileInfo.getDuration();
            m_recordProgress.setCaptureMaxDuration(MAX_RECORD_DURATION);
            mDualVideoInfo.setTrimIn(0);
            mDualVideoInfo.setTrimOut(MAX_RECORD_DURATION);
        }
        mDualVideoPlayer.setDualVideoInfo(mDualVideoInfo);
        // Starting from trim-in plus what is already recorded lets a restored draft resume the
        // sample where the last clip ended; for example, 5,000,000 recorded gives a seek to
        // 5,000,000.
        long seekPosition = mDualVideoInfo.getTrimIn() + mHasRecordVideoDuration;
        mDualVideoPlayer.seekPosition(seekPosition);

        // setSpeedType also calls updateVideoPlayer, which resets the player, so it must come
        // after the player has its video info.
        setSpeedType(SPEED_TYPE_STANDARD);
    }

    /**
     * Uses the first video stream. A 90 or 270 degree rotation swaps width and height; for
     * example, 1920x1080 rotated 90 becomes 1080x1920 and counts as portrait. Unreadable files
     * count as not portrait.
     */
    private boolean isPortraitVideo(String path) {
        NvsAVFileInfo avFileInfo = m_streamingContext.getAVFileInfo(path);
        if (avFileInfo == null) {
            return false;
        }
        int width = avFileInfo.getVideoStreamDimension(0).width;
        int height = avFileInfo.getVideoStreamDimension(0).height;
        int angle = avFileInfo.getVideoStreamRotation(0);
        if (angle == NvsVideoStreamInfo.VIDEO_ROTATION_90
                || angle == NvsVideoStreamInfo.VIDEO_ROTATION_270) {
            width = avFileInfo.getVideoStreamDimension(0).height;
            height = avFileInfo.getVideoStreamDimension(0).width;
        }
        return width < height;
    }

    private void updateVideoPlayer() {
        // The sample plays at the inverse of the record speed. At speed 2 it runs at 0.5, and at
        // 0.5 it runs at 2, so it lines up with the recorded clip after compileVideo applies
        // changeSpeed with the same value.
        mDualVideoPlayer.setSpeed(1 / m_curSpeed);
        mDualVideoPlayer.resetExoPlayerForVideo();
    }

    /**
     * 完成拍摄
     */
    private void finishDualCapture() {
        if (isCaptureRecording()) {
            stopRecording();
        }
        setCaptureDraftData();
        compileVideo();
    }

    /**
     * 点击下一步后 编译
     */
    private void compileVideo() {
        m_streamingContext.stop();
        if (mRecordClipsInfo == null || mRecordClipsInfo.getClipList() == null) {
            return;
        }
        mCompileVideoPath = PathUtil.getRecordFilePath();
        if (TextUtils.isEmpty(mCompileVideoPath)) {
            return;
        }
        m_timeline = NvTimelineUtil.newTimeline(NvTimelineUtil.getVideoEditResolution(1));
        if (m_timeline == null) {
            Log.e(TAG, "mTimeline is null!");
            return;
        }
        // Track one holds the recorded clips and track two the sample video.
        NvsVideoTrack videoTrack1 = m_timeline.appendVideoTrack();
        NvsVideoTrack videoTrack2 = m_timeline.appendVideoTrack();

        int imageWidth = m_timeline.getVideoRes().imageWidth;
        int imageHeight = m_timeline.getVideoRes().imageHeight;
        for (NvRecordClip nvRecordClip : mRecordClipsInfo.getClipList()) {
            if (nvRecordClip == null) {
                continue;
            }
            // Each recorded clip gets its record speed back, is muted with volume gain 0, and is
            // shifted to the left half.
            NvsVideoClip videoClip1 = videoTrack1.appendClip(nvRecordClip.getFilePath());
            if (videoClip1 == null) {
                continue;
            }
            videoClip1.changeSpeed(nvRecordClip.getSpeed());
            videoClip1.setVolumeGain(0, 0);
            processVideo(videoClip1, imageWidth, imageHeight, true);
        }
        // Transitions sit between neighbouring clips, so the loop stops one short; with 3 clips it
        // clears indices 0 and 1, leaving hard cuts.
        for (int i = 0; i < videoTrack1.getClipCount() - 1; i++) {
            videoTrack1.setBuiltinTransition(i, null);
        }
        long duration1 = videoTrack1.getDuration();
        NvsVideoClip videoClip2 = videoTrack2.appendClip(mDualVideoPath);
        if (videoClip2 != null) {
            long duration2 = videoTrack2.getDuration();
            // Both halves end together at the shorter length; for example, 20,000,000 recorded
            // against a 30,000,000 sample cuts the sample to 20,000,000.
            duration1 = Math.min(duration1, duration2);
            videoClip2.changeTrimOutPoint(duration1, true);
            processVideo(videoClip2, imageWidth, imageHeight, false);
        }

        // The compile page swallows all touches (its touch listener returns true) until a compile
        // callback hides it again.
        m_compilePage.setVisibility(View.VISIBLE);
        NvTimelineUtil.compileVideo(m_streamingContext, m_timeline, mCompileVideoPath, 0, duration1);
    }

    /**
     * Places a clip in the left half (original true) or the right half. It shifts the clip by a
     * quarter of the container width; for example, a width of 1080 gives -270 or +270. It then
     * scales using the file's stored first-stream width and height, without reading rotation.
     */
    private void processVideo(NvsVideoClip videoClip, int containerWidth, int containerHeight, boolean original) {
        if (videoClip == null) {
            return;
        }
        String filePath = videoClip.getFilePath();
        NvsAVFileInfo avFileInfo = m_streamingContext.getAVFileInfo(filePath);
        if (avFileInfo == null) {
            return;
        }
        int width = avFileInfo.getVideoStreamDimension(0).width;
        int height = avFileInfo.getVideoStreamDimension(0).height;
        //宽度大于高度
        boolean flag = width > height;
        float v;
        if (original) {
            v = -containerWidth / 4f;
        } else {
            v = containerWidth / 4f;
        }
        NvsVideoFx transform2D = videoClip.appendBuiltinFx("Transform 2D");
        if (transform2D == null) {
            return;
        }
        transform2D.setFloatVal("Trans X", v);
        double scale;
        if (flag) {
            scale = 0.5f;
        } else {
            // Portrait clips are scaled to fill half the width. For example, in a 1080x720
            // container, a 720x1280 clip gives 1080 / (720 * 0.5625) / 2 = 1080 / 405 / 2 ≈ 1.333.
            scale = (float) containerWidth / (1.0f * containerHeight * (1f * width / height)) / 2;
        }
        transform2D.setFloatVal("Scale X", scale);
        transform2D.setFloatVal("Scale Y", scale);
    }

    /**
     * Opens the edit screen, flagged as coming from capture and from dual capture, when
     * SettingUtils.checkPermission(1048576) is true; otherwise it opens the publish screen. It
     * then releases the engine hooks, and for drafts it finishes the stacked edit activities
     * unless this one is already finishing.
     */
    private void jumpToEditActivity() {
        if (SettingUtils.checkPermission(1048576)) {
            Bundle bundle = new Bundle();
            //从本地双画面合成界面跳转到剪辑界面
            bundle.putBoolean("fromDualCapture", true);
            bundle.putBoolean("fromCapture", true);
            mAppManager.jumpActivity(this, EditMediaActivity.class, bundle);
        } else {
            PublishUtils.startPublishActivity(this, true);
        }
        clearResource();
        if (mFromDraft) {
            if (!isFinishing()) {
                mAppManager.finishEditActivity();
            }
        }
    }

    /**
     * Also called outside recording, in which case stopRecording is issued whenever the engine is
     * not already stopped.
     */
    private void stopRecording() {
        // 当engine 是 recording 或者 preview的时候都需要做这个
        if (m_streamingContext.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED) {
            m_streamingContext.stopRecording();
        }
    }

    private boolean isCaptureRecording() {
        return getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING;
    }

    /**
     * 释放handler和播放器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (mDualVideoPlayer != null) {
            mDualVideoPlayer.stopPlay();
            mDualVideoPlayer.setPlayListener(null);
            mDualVideoPlayer.destroyPlayer();
        }
    }

    /**
     * Unregisters every engine callback, removes all capture effects including AR, drops the
     * timeline and clears cached resources. It runs before leaving for edit or closing.
     */
    private void clearResource() {
        if (m_streamingContext != null) {
            m_streamingContext.setCaptureDeviceCallback(null);
            m_streamingContext.setCaptureRecordingDurationCallback(null);
            m_streamingContext.setCaptureRecordingStartedCallback(null);
            m_streamingContext.setStreamingEngineCallback(null);
            m_streamingContext.setCompileCallback(null);
            m_streamingContext.setCompileCallback2(null);
            m_streamingContext.setCompileCallback3(null);
            m_streamingContext.removeAllCaptureVideoFx();
            removeTimeline();
            m_streamingContext.clearCachedResources(false);
        }
    }

    private void removeTimeline() {
        // Setting the field to null afterwards makes repeated calls do nothing.
        if (m_streamingContext != null && m_timeline != null) {
            m_streamingContext.removeTimeline(m_timeline);
            m_timeline = null;
        }
    }


    /**
     * Reads the draft flag and starts an empty clip list. With more than one camera it enables
     * switching and starts on index 1; with one or none it disables switching and uses index 0.
     */
    private void initDualData() {
        mFromDraft = mTimelineData.isFromDraft();
        mCanUseARFaceType = NvsStreamingContext.hasARModule();
        mRecordClipsInfo = new NvRecordClipsInfo();
        mFocusAnimation = new AlphaAnimation(1, 0);
        mFocusAnimation.setDuration(1000);
        mFocusAnimation.setFillAfter(true);
        if (m_streamingContext.getCaptureDeviceCount() > 1) {
            m_switchCameraLayout.setEnabled(true);
            m_currentDeviceIndex = 1;
        } else {
            m_switchCameraLayout.setEnabled(false);
            m_currentDeviceIndex = 0;
        }
    }

    /**
     * 移除除AR之外的所有采集特效
     */
    private void removeCaptureFx() {
        // Walks from the last index down so that removing an effect never shifts the index of one
        // not yet visited. For example, with AR at 0 and two filters, it removes 2 and then 1 and
        // keeps 0.
        for (int i = m_streamingContext.getCaptureVideoFxCount() - 1; i >= 0; i--) {
            NvsCaptureVideoFx captureVideoFxByIndex = m_streamingContext.getCaptureVideoFxByIndex(i);
            if (captureVideoFxByIndex != null && !"AR Scene".equals(captureVideoFxByIndex.getBuiltinCaptureVideoFxName())) {
                // 除了 AR 其他都移除掉
                m_streamingContext.removeCaptureVideoFx(i);
            }
        }
        filterFx = null;
    }


    private void setControlListener() {
        m_closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        m_switchCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On index 1 the flash control is disabled, hidden and dimmed to alpha 128; on
                // index 0 it is shown at full alpha. The icon is reset to "off" on each switch.
                // Passing true restarts preview even if it is already running.
                if (m_currentDeviceIndex == 0) {
                    m_currentDeviceIndex = 1;
                    m_flashLayout.setEnabled(false);
                    m_flashLayout.setVisibility(View.GONE);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_off);
                    m_flashButton.setImageAlpha(128);
                } else {
                    m_currentDeviceIndex = 0;
                    m_flashLayout.setEnabled(true);
                    m_flashLayout.setVisibility(View.VISIBLE);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_off);
                    m_flashButton.setImageAlpha(255);
                }
                startCapturePreview(true);
            }
        });

        m_speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the speed panel and records the choice in m_speedControlVisible.
                if (m_setSpeedLayout.getVisibility() != View.VISIBLE) {
                    m_speedControlVisible = true;
                    m_setSpeedLayout.setVisibility(View.VISIBLE);
                } else {
                    m_speedControlVisible = false;
                    m_setSpeedLayout.setVisibility(View.GONE);
                }
            }
        });

        m_filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptureDialogView(mFilterDialog, mFilterListView);
            }
        });

        m_flashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flash icon follows the engine's flash state, and alpha goes back to 255 in
                // both cases.
                if (m_streamingContext.isFlashOn()) {
                    m_streamingContext.toggleFlash(false);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_off);
                } else {
                    m_streamingContext.toggleFlash(true);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_on);
                }
                m_flashButton.setImageAlpha(255);
            }
        });

        m_beautyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the last AR Scene effect in the chain. Outside draft mode, it copies its
                // five beauty and face-warp values into TimelineData before the panel opens.
                NvsCaptureVideoFx captureARSceneFx = null;
                for (int i = 0; i < m_streamingContext.getCaptureVideoFxCount(); i++) {
                    NvsCaptureVideoFx temp = m_streamingContext.getCaptureVideoFxByIndex(i);
                    if ("AR Scene".equals(temp.getBuiltinCaptureVideoFxName())) {
                        captureARSceneFx = temp;
                    }
                }
                if (!mFromDraft) {
                    if (captureARSceneFx != null) {
                        mTimelineData.setStrengthValue(captureARSceneFx.getFloatVal("Beauty Strength"));
                        mTimelineData.setWhiteningValue(captureARSceneFx.getFloatVal("Beauty Whitening"));
                        mTimelineData.setCheekThinningValue(captureARSceneFx.getFloatVal("Face Size Warp Degree"));
                        mTimelineData.setChinLengthValue(captureARSceneFx.getFloatVal("Chin Length Warp Degree"));
                        mTimelineData.setEyeEnlargingValue(captureARSceneFx.getFloatVal("Eye Size Warp Degree"));
                    }
                }

                if (mMakeUpView != null) {
                    showCaptureDialogView(mBeautifyDialog, mMakeUpView);
                }
            }
        });

        m_countDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the controls and starts the TimeDownView countdown with downSecond(2).
                // Recording begins in onLastTimeFinish.
                isInRecording(true);
                captureTv.setVisibility(View.GONE);
                m_recordButton.setVisibility(View.GONE);
                m_countDownTextView.setVisibility(View.VISIBLE);
                m_countDownTextView.downSecond(2);
            }
        });

        m_countDownTextView.setOnTimeDownListener(new TimeDownView.DownTimeWatcher() {
            @Override
            public void onTime(int seconds) {

            }

            @Override
            public void onLastTime(int seconds) {

            }

            // At the end of the countdown the overlay is closed and hidden, recording starts, and
            // the record button comes back.
            @Override
            public void onLastTimeFinish(int seconds) {
                m_countDownTextView.closeDefaultAnimate();
                m_countDownTextView.setVisibility(View.GONE);
                startRecording();
                m_recordButton.setVisibility(View.VISIBLE);
            }
        });

        m_faceStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two sticker tabs are built only on the first opening of the pager.
                showViewAnimation(m_faceStickerTabPager, new OnShowAnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        if (mIsArsceneFirstInit) {
                            readFaceTypeFromCache();
                        }
                        mIsArsceneFirstInit = false;
                    }
                });
            }
        });

        m_buttonSlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeedType(SPEED_TYPE_SLOWER);
            }
        });

        m_buttonSlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeedType(SPEED_TYPE_SLOW);
            }
        });

        m_buttonStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeedType(SPEED_TYPE_STANDARD);
            }
        });

        m_buttonFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeedType(SPEED_TYPE_FAST);
            }
        });

        m_buttonFaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeedType(SPEED_TYPE_FASTER);
            }
        });

        m_recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles recording, based on the engine state.
                if (isCaptureRecording()) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });

        m_videoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is built lazily and reused; confirming removes the last
                // recorded clip.
                if (mDeleteVideoDialog == null) {
                    String str = getResources().getString(R.string.dialog_delete_video_or_pic);
                    mDeleteVideoDialog = new IosDialog.DialogBuilder(DualCaptureActivity.this).setText(str).addListener(new IosDialog.OnButtonClickListener() {
                        @Override
                        public void onAsureClick() {
                            deleteVideo();
                            mDeleteVideoDialog.dismiss();
                        }

                        @Override
                        public void onCancelClick() {
                            mDeleteVideoDialog.dismiss();
                        }
                    }).create();
                } else {
                    mDeleteVideoDialog.show();
                }
            }
        });

        m_nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below MIN_RECORD_DURATION only a toast is shown. Otherwise Next is disabled so a
                // second tap cannot start another compile; onResume enables it again.
                if (mHasRecordVideoDuration < MIN_RECORD_DURATION) {
                    ToastUtil.showToastCenterNoBg(DualCaptureActivity.this, getString(R.string.dualVideoShorter));
                } else {
                    m_nextButton.setEnabled(false);
                    finishDualCapture();
                }
            }
        });

        m_compilePage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Slides the view up from one own-height below over 300 ms. The view becomes visible at once,
     * the capture controls hide, and the speed panel hides while its flag is kept. The listener
     * runs when the slide ends.
     */
    private void showViewAnimation(final View view, final OnShowAnimationListener animationListener) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
        setShowCaptureButton(View.INVISIBLE);
        if (m_speedControlVisible) {
            m_setSpeedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the view down by its own height over 300 ms and sets it GONE immediately; the
     * listener runs at the end of the animation.
     */
    private void closeViewAnimation(final View view, final OnShowAnimationListener animationListener) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        animation.setFillAfter(false);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides the bottom controls away and opens the dialog as a full-width panel docked at the
     * bottom. The dialog is shown before setContentView, and its window attributes are changed
     * after showing it.
     */
    private void showCaptureDialogView(final AlertDialog dialog, final View dialogView) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        animation.setFillAfter(false);
        m_bottomOperationLayout.startAnimation(animation);
        dialog.show();
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Replaces the window flags with only FLAG_DIM_BEHIND; dimAmount 0 then leaves the preview
        // behind the panel undarkened.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        params.dimAmount = 0f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorTranslucent));
        dialog.getWindow().setWindowAnimations(R.style.fx_dlg_style);
        setShowCaptureButton(View.INVISIBLE);
        if (m_speedControlVisible) {
            m_setSpeedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the dialog and slides the bottom controls back up, showing the speed panel again
     * if the user had opened it.
     */
    private void closeCaptureDialogView(AlertDialog baseDialog) {
        baseDialog.dismiss();
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(false);
        m_bottomOperationLayout.setAnimation(animation);
        setShowCaptureButton(View.VISIBLE);
        if (m_speedControlVisible) {
            m_setSpeedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true hides Next, the top bar, stickers, tools, delete and the speed panel. false restores
     * them, showing delete only when clips exist and the speed panel only if it was open.
     */
    private void isInRecording(boolean isInRecording) {
        if (isInRecording) {
            //拍摄时
            m_nextButton.setVisibility(View.GONE);
            m_topLayout.setVisibility(View.GONE);
            m_faceStickerLayout.setVisibility(View.GONE);
            m_operationLayout.setVisibility(View.GONE);
            m_videoDelete.setVisibility(View.GONE);
            if (m_speedControlVisible) {
                m_setSpeedLayout.setVisibility(View.GONE);
            }
        } else {
            m_nextButton.setVisibility(View.VISIBLE);
            m_topLayout.setVisibility(View.VISIBLE);
            m_faceStickerLayout.setVisibility(View.VISIBLE);
            m_operationLayout.setVisibility(View.VISIBLE);
            upateUIVisibleState();
            if (m_speedControlVisible) {
                m_setSpeedLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the top bar, the tool column and the bottom controls together.
     */
    private void setShowCaptureButton(int visible) {
        m_topLayout.setVisibility(visible);
        m_operationLayout.setVisibility(visible);
        m_bottomOperationLayout.setVisibility(visible);
    }

    private void applyARScene(String sceneId, int type) {
        applyARScene(sceneId, type, null);
    }

    /**
     * Looks up the last AR Scene effect and does nothing without one. A positive type installs the
     * package as resource type 6 and sets its id as "Scene Id"; otherwise the id becomes empty,
     * clearing the scene. The package's prompt text, if any, is shown as a toast.
     */
    private void applyARScene(String sceneId, int type, String licPath) {
        NvsCaptureVideoFx captureARSceneFx = null;
        for (int i = 0; i < m_streamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx temp = m_streamingContext.getCaptureVideoFxByIndex(i);
            if ("AR Scene".equals(temp.getBuiltinCaptureVideoFxName())) {
                captureARSceneFx = temp;
            }
        }
        if (captureARSceneFx == null) {
            return;
        }
        StringBuilder packageId = null;
        if (type > 0) {
            // 6: AR场景资源类型
            packageId = MSUtils.installAssetPackage(sceneId, licPath, 6);
        }
        if (captureARSceneFx != null) {
            captureARSceneFx.setStringVal("Scene Id", packageId == null ? "" : packageId.toString());
            showPropsToast(packageId == null ? "" : packageId.toString());
        }
    }

    /**
     * Shows the asset package's AR prompt text only when it is non-empty.
     */
    private void showPropsToast(String pkgId) {
        NvsAssetPackageManager assetPackageManager = m_streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            return;
        }
        String arScenePrompt = assetPackageManager.getARSceneAssetPackagePrompt(pkgId);
        if (!TextUtils.isEmpty(arScenePrompt)) {
            com.veltatix.libbase.utils.ToastUtil.showToastCenter(this, arScenePrompt);
        }
    }

    /**
     * Sets the chosen speed, highlights its button and makes the other four translucent, then
     * updates the sample player. An unknown type changes neither speed nor buttons but still
     * resets the player.
     */
    private void setSpeedType(int type) {
        int colorSelect = ContextCompat.getColor(this, R.color.nv_colorSelect);
        GradientDrawable bgSelect = new GradientDrawable();
        bgSelect.setCornerRadius(2);
        bgSelect.setColor(colorSelect);
        GradientDrawable bgUnselect = new GradientDrawable();
        bgUnselect.setCornerRadius(2);
        bgUnselect.setColor(ContextCompat.getColor(this, R.color.colorTranslucent));
        switch (type) {
            case SPEED_TYPE_SLOWER:
                m_curSpeed = 0.35F;
                m_buttonSlower.setBackground(bgSelect);
                m_buttonSlow.setBackground(bgUnselect);
                m_buttonStandard.setBackground(bgUnselect);
                m_buttonFast.setBackground(bgUnselect);
                m_buttonFaster.setBackground(bgUnselect);
                break;
            case SPEED_TYPE_SLOW:
                m_curSpeed = 0.5F;
                m_buttonSlow.setBackground(bgSelect);
                m_buttonSlower.setBackground(bgUnselect);
                m_buttonStandard.setBackground(bgUnselect);
                m_buttonFast.setBackground(bgUnselect);
                m_buttonFaster.setBackground(bgUnselect);
                break;
            case SPEED_TYPE_STANDARD:
                m_curSpeed = 1.0F;
                m_buttonStandard.setBackground(bgSelect);
                m_buttonSlow.setBackground(bgUnselect);
                m_buttonSlower.setBackground(bgUnselect);
                m_buttonFast.setBackground(bgUnselect);
                m_buttonFaster.setBackground(bgUnselect);
                break;
            case SPEED_TYPE_FAST:
                m_curSpeed = 1.5F;
                m_buttonFast.setBackground(bgSelect);
                m_buttonSlow.setBackground(bgUnselect);
                m_buttonStandard.setBackground(bgUnselect);
                m_buttonSlower.setBackground(bgUnselect);
                m_buttonFaster.setBackground(bgUnselect);
                break;
            case SPEED_TYPE_FASTER:
                m_curSpeed = 2F;
                m_buttonFaster.setBackground(bgSelect);
                m_buttonSlow.setBackground(bgUnselect);
                m_buttonStandard.setBackground(bgUnselect);
                m_buttonSlower.setBackground(bgUnselect);
                m_buttonFast.setBackground(bgUnselect);
                break;
        }
        updateVideoPlayer();
    }

    /**
     * Registers this activity for all engine callbacks, then connects the preview to the live
     * window. With no capture device it logs and returns before connecting.
     */
    private void initCapture() {
        if (m_streamingContext == null) {
            return;
        }
        m_streamingContext.setCaptureDeviceCallback(this);
        m_streamingContext.setCaptureRecordingDurationCallback(this);
        m_streamingContext.setCaptureRecordingStartedCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setCompileCallback2(this);
        m_streamingContext.setCompileCallback3(new NvsStreamingContext.CompileCallback3() {
            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean b, int i, String compileConfigurations, int reserved) {
            }
        });
        if (m_streamingContext.getCaptureDeviceCount() == 0) {
            Log.e(TAG, "没有采集设备！");
            return;
        }
        if (!m_streamingContext.connectCapturePreviewWithLiveWindow(m_liveWindow)) {
            Log.e(TAG, "Failed to connect capture preview with livewindow!");
        }
    }

    /**
     * Refuses to start once the total has reached MAX_RECORD_DURATION or no output path is
     * available. A failed start re-enables the button and restores the controls; success hides
     * them for recording.
     */
    private boolean startRecording() {
        if (mHasRecordVideoDuration >= MAX_RECORD_DURATION) {
            return false;
        }
        m_captureFilePath = PathUtil.getRecordFilePath();
        if (TextUtils.isEmpty(m_captureFilePath)) {
            return false;
        }
        // The record button stays disabled until the first duration callback, the finished
        // callback or a failed start enables it again, so a quick second tap cannot start another
        // recording.
        m_recordButton.setEnabled(false);
        // 32: 录制标志
        boolean result = m_streamingContext.startRecording(m_captureFilePath, 32);
        if (!result) {
            m_recordButton.setEnabled(true);
            isInRecording(false);
            return false;
        }
        isInRecording(true);
        return true;
    }

    /**
     * Removes capture effects, stops the engine, releases engine resources and finishes the edit
     * activities unless this one is finishing. It always returns true.
     */
    private boolean closeActivity() {
        if (m_streamingContext != null) {
            if (m_streamingContext.getCaptureVideoFxCount() > 0) {
                m_streamingContext.removeAllCaptureVideoFx();
            }
            m_streamingContext.stop();
        }
        clearResource();
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Hides any countdown in progress and stops both the engine and the sample player, so
        // returning to the screen starts from a stopped state.
        super.onPause();
        if (m_countDownTextView != null) {
            m_countDownTextView.setVisibility(View.GONE);
        }
        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }
        if (mDualVideoPlayer != null) {
            mDualVideoPlayer.stopPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasAllPermission()) {
            checkPermissions();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCapture();
                    startCapturePreview(false);
                    if (mDualVideoPlayer != null) {
                        mDualVideoPlayer.resetExoPlayerForVideo();
                    }
                }
            }, 100);
        }
        m_nextButton.setEnabled(true);
        filterFlag = SettingUtils.checkPermission(2);
        m_filterLayout.setVisibility(filterFlag ? View.VISIBLE : View.GONE);
        beautyFlag = SettingUtils.checkPermission(4);
        m_beautyLayout.setVisibility(beautyFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * Restarts preview when switching cameras or when the engine is not already previewing. The
     * record button is enabled only if preview started, and the method returns true when preview
     * was already running.
     */
    private boolean startCapturePreview(boolean isSwitchCamera) {
        if (isSwitchCamera || getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
            // 2: 采集分辨率级别，44: 采集标志组合
            boolean result = m_streamingContext.startCapturePreview(m_currentDeviceIndex, 2, 44,
                    null);
            if (!result) {
                Log.e(TAG, "Failed to start capture preview!");
                m_recordButton.setEnabled(false);
                return false;
            } else {
                m_recordButton.setEnabled(true);
            }
        }
        return true;
    }

    private int getCurrentEngineState() {
        return m_streamingContext.getStreamingEngineState();
    }

    /**
     * A disabled countdown button is drawn at 30% opacity.
     */
    private void setCountDownButtonEnable(boolean enable) {
        m_countDownLayout.setEnabled(enable);
        m_countDownLayout.setAlpha(enable ? 1.0f : 0.3f);
    }

    /**
     * First lets checkIsBackPress close any overlay. A draft asks for confirmation before closing;
     * a new capture deletes its draft files on a worker thread and then closes.
     */
    @Override
    public void onBackPressed() {
        if (!checkIsBackPress()) {
            return;
        }
        if (mFromDraft) {
            String[] str = getResources().getStringArray(R.array.give_up_edit_tips);
            DialogUtils.getTipsDialog(this, str[0], str[1], str[2], new DialogUtils.OnDialogButtonClick() {
                @Override
                public void onPositiveButtonClick() {
                    closeActivity();
                }

                @Override
                public void onNegativeButtonClick() {

                }
            }).show();
        } else {
            clearCurrentDraft();
        }
    }

    /**
     * Returns false after handling an overlay: a visible compile page stops the engine and hides
     * the page, and a visible sticker pager slides closed. Only with neither showing does back
     * proceed.
     */
    private boolean checkIsBackPress() {
        // 合成界面
        if (m_compilePage.getVisibility() == View.VISIBLE) {
            if (m_streamingContext != null) {
                m_streamingContext.stop();
            }
            m_compilePage.setVisibility(View.GONE);
            return false;
        } else if (m_faceStickerTabPager.getVisibility() == View.VISIBLE) {
            closeStickerTabPager();
            return false;
        }
        return true;
    }


    /**
     * Deleting draft files runs off the main thread. The follow-up message brings closeActivity
     * back onto the main thread.
     */
    private void clearCurrentDraft() {
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                quitClearDraftDir();
                mHandler.sendEmptyMessage(MESSAGE_QUIT_CLEAR_DATA);
            }
        });
    }


    /**
     * Deletes the current draft, empties the draft directory and clears the capture fields in
     * TimelineData.
     */
    private void quitClearDraftDir() {
        DraftUtils.deleteCurrentDraft();
        DraftUtils.clearDraftDirectory();
        mTimelineData.clearCaptureInfo();
    }


    @Override
    public void onCaptureDeviceCapsReady(int i) {

    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int i) {

    }

    @Override
    public void onCaptureDevicePreviewStarted(int i) {

    }

    @Override
    public void onCaptureDeviceStopped(int i) {

    }

    @Override
    public void onCaptureDeviceError(int i, int i1) {

    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int i, boolean b) {

    }

    /**
     * The sample starts playing only when the engine reports that recording has begun, so both
     * start together.
     */
    @Override
    public void onCaptureRecordingStarted(int i) {
        if (mDualVideoInfo != null) {
            mDualVideoPlayer.startPlay();
        }
    }

    @Override
    public void onCaptureRecordingError(int i) {

    }

    /**
     * Re-enables recording and stops the sample, then stores the new file with its measured
     * duration (0 if it cannot be read), the current speed and the running total. When the clips
     * reach MAX_RECORD_DURATION, the countdown is disabled and finishing is posted, which compiles
     * without a Next tap.
     */
    @Override
    public void onCaptureRecordingFinished(int i) {
        m_recordButton.setEnabled(true);
        if (mDualVideoInfo != null) {
            mDualVideoPlayer.stopPlay();
        }

        long duration = 0L;
        NvsAVFileInfo avFileInfo = m_streamingContext.getAVFileInfo(m_captureFilePath);
        if (avFileInfo != null) {
            duration = avFileInfo.getDuration();
        }
        NvRecordClip nvRecordClip = new NvRecordClip(m_captureFilePath, 0, duration, m_curSpeed, mHasRecordVideoDuration);
        mRecordClipsInfo.addClip(nvRecordClip);
        m_recordProgress.updateRecordClipsInfo(mRecordClipsInfo);
        isInRecording(false);
        if (mRecordClipsInfo.getClipsDurationBySpeed() >= MAX_RECORD_DURATION) {
            setCountDownButtonEnable(false);
            mHandler.sendEmptyMessage(MESSAGE_RECORD_FINISH);
        }
    }

    @Override
    public void onCaptureRecordingDuration(int i, long duration) {
        m_recordButton.setEnabled(true);
        // The raw time is converted to output time by dividing by the record speed. For example,
        // finished clips of 10,000,000 plus 3,000,000 raw at speed 0.5 give 10,000,000 + 6,000,000
        // = 16,000,000.
        long clipDurationBySpeed = (long) (duration * 1.0f / m_curSpeed);
        mHasRecordVideoDuration = mRecordClipsInfo.getClipsDurationBySpeed() + clipDurationBySpeed;
        updateNextButtonAlpha();
        m_recordProgress.setCurVideoDuration(mHasRecordVideoDuration);
        // 录拍的总时长不能大于最大的时长。否则就直接退出
        if (mHasRecordVideoDuration >= MAX_RECORD_DURATION) {
            // Stopping is posted to the handler instead of being called inside the duration
            // callback.
            mHandler.sendEmptyMessage(MESSAGE_STOP_RECORDING);
        }
    }

    /**
     * Installs the bundled default filter package only once, keeping its id in mFxFilterPackageId,
     * and appends it at strength 0.8. It runs after AR init succeeds and whenever user filters are
     * removed.
     */
    private void initDefaultFilter() {
        if (NvsStreamingContext.getInstance() == null) {
            return;
        }
        if (TextUtils.isEmpty(mFxFilterPackageId)) {
            mFxFilterPackageId = new StringBuilder();
            NvsStreamingContext.getInstance().getAssetPackageManager().installAssetPackage(
                    "assets:/beauty/D1C01CF7-CA73-4CB7-A6B7-630B5FF9EC74.1.videofx", null,
                    NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX, true, mFxFilterPackageId);
        }
        mCurCaptureVideoFx = NvsStreamingContext.getInstance().appendPackagedCaptureVideoFx(mFxFilterPackageId.toString());
        if (mCurCaptureVideoFx != null) {
            mCurCaptureVideoFx.setFilterIntensity(0.8f);
        }
    }


    /**
     * Created while the activity is constructed, so it runs on that thread's looper. It holds the
     * activity weakly and ignores messages once the activity has been collected.
     */
    class CaptureActivityHandler extends Handler {
        WeakReference<DualCaptureActivity> mWeakReference;

        public CaptureActivityHandler(DualCaptureActivity activity) {
            mWeakReference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            DualCaptureActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case INIT_ARSCENE_COMPLETE_CODE:
                    // AR is ready, so the default filter is appended on top of it.
                    mInitArSceneFinish = true;
                    mInitARSceneing = false;
                    initDefaultFilter();
                    break;
                case INIT_ARSCENE_FAILURE_CODE:
                    mInitArSceneFinish = false;
                    mInitARSceneing = false;
                    break;
                case MESSAGE_RECORD_FINISH:
                    finishDualCapture();
                    break;
                case MESSAGE_STOP_RECORDING:
                    stopRecording();
                    break;
                case MESSAGE_COMPILE_FINISHED:
                    // The compiled file becomes the single clip for editing, at speed 1, trimmed
                    // from 0 to the full timeline duration, with aspect ratio 1.
                    ClipInfo clipInfo = new ClipInfo();
                    clipInfo.setFilePath(mCompileVideoPath);
                    clipInfo.setSpeed(1F);
                    clipInfo.changeTrimIn(0);
                    clipInfo.changeTrimOut(m_timeline.getDuration());

                    ArrayList<ClipInfo> clips = new ArrayList<>();
                    clips.add(clipInfo);
                    mTimelineData.setDualCompileClipInfos(clips);
                    mTimelineData.setAspectRatio(1);
                    jumpToEditActivity();
                    break;
                case MESSAGE_DELETE_CANCEL_VIDEO:
                    // A canceled compile leaves a partial file, which is deleted along with the
                    // timeline.
                    activity.deleteFile();
                    activity.removeTimeline();
                    break;
                case MESSAGE_QUIT_CLEAR_DATA:
                    activity.closeActivity();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline timeline) {

    }

    @Override
    public void onStreamingEngineStateChanged(int i) {
        // The label and the record button background follow the engine. Only the recording state
        // shows the pause image and hides the label.
        captureTv.setVisibility(i != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING ?
                View.VISIBLE : View.INVISIBLE);
        if (i != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            m_recordButton.setBackgroundResource(R.drawable.bg_capture_start);
        } else {
            m_recordButton.setBackgroundResource(R.mipmap.pause);
        }
    }

    /**
     * The compile page is hidden on finish or failure so the screen takes touches again.
     */
    @Override
    public void onCompileFinished(NvsTimeline timeline) {
        m_compilePage.setVisibility(View.GONE);
    }

    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        m_compilePage.setVisibility(View.GONE);
    }

    @Override
    public void onCompileProgress(NvsTimeline timeline, int progress) {

    }

    /**
     * Hides the compile page and, while the handler still exists, posts the finished or canceled
     * follow-up.
     */
    @Override
    public void onCompileCompleted(NvsTimeline timeline, boolean isCanceled) {
        m_compilePage.setVisibility(View.GONE);
        if (mHandler == null) {
            return;
        }
        if (!isCanceled) {
            mHandler.sendEmptyMessage(MESSAGE_COMPILE_FINISHED);
        } else {
            mHandler.sendEmptyMessage(MESSAGE_DELETE_CANCEL_VIDEO);
        }
    }

    /**
     * Builds the sticker pager's two tabs, ids 0 and 1, each with its own asset type and a 2D or
     * 3D display name from resources.
     */
    private void readFaceTypeFromCache() {
        List<FaceType> mFaceTypeData = new ArrayList<>();
        FaceType e = new FaceType();
        e.setId(0);
        e.setDisplayName(getString(R.string.AR_SCENE_2D));
        e.setAssetType(LocalAssetUtils.getAssetType(21));
        FaceType e1 = new FaceType();
        e1.setId(1);
        e1.setDisplayName(getString(R.string.AR_SCENE_3D));
        e1.setAssetType(LocalAssetUtils.getAssetType(22));
        mFaceTypeData.add(e);
        mFaceTypeData.add(e1);
        m_faceStickerTabPager.setTitleList(mFaceTypeData);
    }

    /**
     * Removes the last clip and seeks the sample back to that clip's stored start position, then
     * recomputes the total from the remaining clips. The countdown is enabled again when the total
     * is below the maximum, and the delete icon and Next opacity are refreshed.
     */
    private void deleteVideo() {
        if (mRecordClipsInfo.getClipList().size() > 0) {
            NvRecordClip nvRecordClip = mRecordClipsInfo.removeLastClip(mFromDraft);
            m_recordProgress.updateRecordClipsInfo(mRecordClipsInfo);
            mDualVideoPlayer.seekPosition(nvRecordClip.getMusicStartPos());

        }
        mHasRecordVideoDuration = mRecordClipsInfo.getClipsDurationBySpeed();
        if (mHasRecordVideoDuration < MAX_RECORD_DURATION) {
            setCountDownButtonEnable(true);
        }

        upateUIVisibleState();
        updateNextButtonAlpha();
    }

    /**
     * Next is drawn fully opaque (255) once the minimum is reached, otherwise at 100 of 255.
     */
    private void updateNextButtonAlpha() {
        if (mHasRecordVideoDuration >= MIN_RECORD_DURATION) {
            m_nextButton.getBackground().setAlpha(255);
        } else {
            m_nextButton.getBackground().setAlpha(100);
        }
    }

    /**
     * The delete button appears only while at least one clip exists.
     */
    private void upateUIVisibleState() {
        if (mRecordClipsInfo.getClipList().size() > 0) {
            m_videoDelete.setVisibility(View.VISIBLE);
        } else {
            m_videoDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Callback fired by showViewAnimation and closeViewAnimation when their slide animation ends.
     */
    public interface OnShowAnimationListener {
        void onAnimationEnd();
    }


}
