/*
 * Runs a camera screen that records video segments or grabs still frames, keeping each as a
 * ClipInfo in m_videoClipList with its counted length, in microseconds, at the same index of
 * m_recordTimeList. initData sets duration limits, starts AR setup on a worker thread, registers
 * the SDK callbacks and walks the permission chain that ends in startCapturePreview. While
 * recording, the SDK duration callback posts messages to CaptureHandler, which widens the current
 * progress segment and stops at the mode limit; stopRecording turns the file into a clip. Music
 * plays through ExoPlayer, and clip, device, filter and prop state is copied into the shared
 * TimelineData on leaving.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.example.libasset.asset.base.BaseAsset;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.MSUtils;
import com.veltatix.libbase.utils.PermissionsChecker;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.photo.R;
import com.veltatix.photo.activity.PermissionsActivity;
import com.veltatix.photo.asset.LocalAssetUtils;
import com.veltatix.photo.bean.FaceType;
import com.veltatix.photo.captureAndEdit.RecButton;
import com.veltatix.photo.captureAndEdit.dualcapture.FilterListView;
import com.veltatix.photo.captureAndEdit.edit.DialogUtils;
import com.veltatix.photo.captureAndEdit.photoalbum.PhotoAlbumActivity;
import com.veltatix.photo.captureAndEdit.selectmedia.SelectMediaActivity;
import com.veltatix.photo.captureAndEdit.sticker.FaceStickerTabPager;
import com.veltatix.photo.captureAndEdit.superZoom.SuperZoomActivity;
import com.veltatix.photo.captureAndEdit.utils.AllThreadPools;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.MediaScannerUtil;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.OrientationDetector;
import com.veltatix.photo.captureAndEdit.utils.PathUtil;
import com.veltatix.photo.captureAndEdit.utils.PhotoRecButton;
import com.veltatix.photo.captureAndEdit.utils.PublishUtils;
import com.veltatix.photo.captureAndEdit.utils.Util;
import com.veltatix.photo.dialog.IosDialog;
import com.veltatix.photo.setting.SettingUtils;
import com.veltatix.photo.utils.DataBackup;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.LinearGradientUtil;
import com.veltatix.photo.utils.Rotate3dAnimation;
import com.veltatix.photo.utils.TimeDownView;
import com.veltatix.photo.utils.TimelineData;
import com.veltatix.photo.widget.MakeUpView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 视频拍摄界面
 */


public class CaptureActivity extends NvBaseActivity implements NvsStreamingContext.CaptureDeviceCallback, GestureDetector.OnGestureListener, RecButton.OnTouchListener, NvsStreamingContext.CaptureRecordingDurationCallback, NvsStreamingContext.CaptureRecordingStartedCallback, NvsStreamingContext.StreamingEngineCallback {
    /**
     * Message code for CaptureHandler, sent on each recording-duration tick unless
     * MESSAGE_SHOWCHOOSEBUTTON is sent instead; the handler resizes the growing progress segment
     * and stops recording once checkTimeIsUp reports the limit.
     */
    private static final int MESSAGE_REFRESHTHUMB = 1;
    // 静态变量
    private final static String TAG = "CaptureActivity";

    /**
     * 只是停止录制button触发的消息
     */
    private final static int MESSAGE_ONLYSTOPRECORDINGCONTEXT = 20;
    /**
     * Sent on every duration tick while music is selected; the handler rewinds the player to the
     * trim-in point once playback reaches trim-out, so music loops under long recordings.
     */
    private final static int MESSAGE_UPDATE_MUSIC_TIME = 18;
    /**
     * Minimum total length in milliseconds; the microsecond total divided by 1000 must reach it
     * before the ready button turns active in video mode and before Runable_SaveFile writes a
     * draft. It also equals one 3-second slot of the progress strip.
     */
    private static final int MIN_CAPTURE_TIME = 3000; // 3S
    /**
     * Milliseconds the current segment must pass before onCaptureRecordingDuration re-enables the
     * record button, so a second tap cannot stop a segment right after it starts.
     */
    private static final long MIN_CAPTURE_EACH_TIME = 300; // 300ms

    // 控件变量
    private RelativeLayout m_main; // 主容器
    private RelativeLayout m_capLayout; // 拍摄按钮容器
    private RelativeLayout m_bottomOperationLayout; // 设置按钮容器
    private GestureDetector m_gestureDetector; // 手势
    private ImageView m_flashView;
    private Button m_closeButton;
    private Button m_pcloseButton;
    /**
     * Holds either an NvsLiveWindow or an NvsLiveWindowExt, chosen in initView by
     * Util.isSpecialDevices; every SDK call on it first checks which type it is.
     */
    private View m_liveWindow;
    private ImageView m_recordButton;
    /**
     * Progress strip. Its children alternate between a coloured segment per clip and a 2dp
     * separator after it, so an even child count means the last child is a separator, which
     * removeView and deleteVideoOrPic rely on.
     */
    private LinearLayout m_thumbnail_view;
    /**
     * Segment view being widened during recording, or the last segment picked for removal during
     * deletion.
     */
    private View m_currentThumbView;

    private TextView m_photo;
    private TextView m_record60Second;
    private TextView m_record15Second;

    /**
     * Row of the photo, 60-second and 15-second mode labels; setViewLayoutParam shifts its left
     * margin so the chosen label sits at the screen centre.
     */
    private LinearLayout m_captureMode;
    private TextView mPhotoAlbum;
    private LinearLayout m_addMusicLayout;
    private LinearLayout m_countDownLayout;
    private TimeDownView m_countDownTextView;

    private ImageView m_readyButton;
    private TextView m_audioPermissonButton;
    private TextView m_capturePermissonButton;
    private TextView m_localPermissonButton;
    private LinearLayout m_filterLayout;
    private LinearLayout m_speedLayout;

    private LinearLayout m_functionButtonLayout;
    private LinearLayout m_switchFacingLayout;
    private LinearLayout m_flashLayout;
    private LinearLayout m_beautyLayout;
    private Button m_buttonSlower;
    private Button m_buttonSlow;
    private Button m_buttonStandard;
    private Button m_buttonFast;
    private Button m_buttonFaster;
    private RelativeLayout m_permissionLayout;

    private LinearLayout m_speedButtonLayout;
    /**
     * Loaded from a resource and started on the newest separator or last child to mark where the
     * progress currently ends; each new mark first clears it from the previous child.
     */
    private AlphaAnimation m_alphaAnimation;
    /**
     * Fades the focus square from opaque to transparent over one second and keeps it transparent
     * afterwards, so each tap shows the square briefly.
     */
    private AlphaAnimation m_focusAnimation;

    private LinearLayout m_fuSelect;
    private ImageView m_point;
    private LinearLayout m_interval_point;
    private ImageView m_FuButton;
    private ImageView m_flashButton;
    private ImageView m_musicButton;
    private ImageView m_countDownButton;
    private Button m_deleteButton;
    private ImageView m_imageAutoFocusRect;
    private ImageView m_buttonSwitchFacing;
    private ImageView m_beautyButton;
    /**
     * Its callback counter-rotates the control icons; enabled in initDataViews only when it can
     * detect orientation, and disabled in onDestroy.
     */
    private OrientationDetector m_orientation;

    // 核心变量

    private NvsStreamingContext m_streamingContext; // 创建StreamingContext 用于后面所有的操作

    private FaceStickerTabPager m_faceStickerTabPager;
    private ScaleGestureDetector m_scaleGestureDetector;
    private ObjectAnimator backanim, anim_2; // 在相机切换动画中使用到的反向动画

    // ARSDK module : check if the device has the ARSDK modul
    private int mCanUseARFaceType = 1;
    /**
     * Worker looper for Util.initArScene, created on first use in initARSceneModel and quit in
     * onDestroy.
     */
    private HandlerThread mHandlerThread;

    // 删除确认Dialog
    private IosDialog mDialog;

    // 美颜界面
    private MakeUpView mMakeUpView;

    //滤镜
    private StringBuilder mFxFilterPackageId;
    /**
     * Capture effect appended by initDefaultFilter from the bundled package, at intensity 0.8.
     */
    private NvsCaptureVideoFx mCurCaptureVideoFx;
    private AlertDialog mFilterDialog;
    private AlertDialog mBeautifyDialog;
    private FilterListView mFilterListView;
    /**
     * Capture effect of the selected filter package; tapping the selected item again only changes
     * its intensity.
     */
    private NvsCaptureVideoFx filterFx;
    //切换拍摄模式的确认框
    androidx.appcompat.app.AlertDialog m_dialog = null;

    /**
     * Feature switches read from SettingUtils in onResume; each decides whether its entry control
     * is shown, and musicFlag also keeps the music entry hidden in setCaptureModeViewVisible.
     */
    private boolean beautyFlag;
    private boolean filterFlag;
    private boolean musicFlag;
    private boolean propFlag;
    private boolean albumFlag;
    private LinearGradientUtil m_linearGradient;
    /**
     * Video-mode limit in milliseconds, 15 or 60 seconds through setMaxCaptureDurtion.
     */
    private int MAX_CAPTURE_TIME = 15 * 1000;
    /**
     * Photo-mode limit in milliseconds; setMaxPhotoDurtion raises it to five minutes before any
     * mode is entered.
     */
    private int MAX_PHOTO_TIME = 15 * 1000;
    /**
     * Limit of the current mode; checkTimeIsUp compares the total with it, and progress widths are
     * elapsed milliseconds times the strip width divided by it.
     */
    private int MAX_MODE_TIME = 15 * 1000;
    private final int MINZOOMVALUE = 0;
    private View captureTv;
    /**
     * Drives recording start and stop, progress refresh, music looping and the zoom-back runnable;
     * it is built with the no-argument Handler constructor, so it uses the looper of the thread
     * constructing the activity.
     */
    private CaptureHandler m_captureHandler = new CaptureHandler(this);
    private SimpleExoPlayer m_exoPlayer;
    /**
     * Camera index passed to startCapturePreview: restored from TimelineData in initCapture and
     * toggled between 0 and 1 by the switch button; the flash control is enabled only for index 0.
     */
    private int m_currentDeviceIndex;
    /**
     * Gate for startCapturePreview; set once the permission chain has gone far enough for preview
     * to start.
     */
    private boolean m_permissionGranted;
    /**
     * Starts empty; initCapture adds camera, audio and storage, firstRequestPermission then
     * replaces it with the subset still missing, and askPermission walks that subset with
     * requestPermissionPosition.
     */
    private List<String> ALL_REQUEST_PEMISSION = new ArrayList<>();
    /**
     * Null until onCaptureDeviceCapsReady arrives for the current camera and cleared again on each
     * switch, so taps, drags and pinches do nothing until the new camera reports what it supports.
     */
    private NvsStreamingContext.CaptureDeviceCapability m_capability = null;

    /**
     * True when TimelineData says the session came from a draft; then progress is rebuilt from it,
     * deleted clip files are kept on disk, and leaving asks before discarding.
     */
    private boolean mFromDraft = false;
    static final String[] WRITE_EXTERNAL_STORAGE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * One shared runnable that saveDraftToLocal hands to AllThreadPools.singleThread on each save.
     */
    private Runable_SaveFile runable_SaveFile = new Runable_SaveFile();
    /**
     * saveDraftToLocal submits a save only while this is true.
     */
    private boolean isSaveDraftToLocal = false;
    /**
     * Index into ALL_REQUEST_PEMISSION of the permission askPermission will request next.
     */
    private int requestPermissionPosition = 0;
    /**
     * When true on touch-up with time left, a hint to hold to shoot is shown;
     * MESSAGE_STARTRECORDING clears it.
     */
    private boolean m_waitToRecord = false;
    /**
     * Guards closeFaceStickerTabPager so a second close during the 300 ms slide-out is ignored;
     * the animation end listener sets it back.
     */
    private boolean isFirstCloseSticker = true;
    /**
     * Remembers whether the user opened the speed row, so hide and restore helpers put it back
     * only in that case.
     */
    boolean m_speedControlVisible = false;
    /**
     * False in photo mode, which keeps closeCaptureDialogView from showing the speed row there.
     */
    boolean mPhotoSpeedControlVisible = true;
    /**
     * Index of the applied filter in FilterListView, or -1 when none is applied.
     */
    private int mFilterSelectPos = -1;
    /**
     * While true, onFling consumes every fling at once.
     */
    private boolean mIsHasFilterVisibleList = true;
    /**
     * Recording speed factor set by setSpeedType. Stored clip lengths are file length divided by
     * it, and ExoPlayer plays music at its inverse; for example at 0.5 a 2-second file counts as 4
     * seconds and music plays at double rate.
     */
    private float m_speed = 1.0f;
    /**
     * Package id of the applied filter, or "None"; saved through setCaptureDraftData.
     */
    private String m_fxName = "None";
    /**
     * Reset to -1 by resetFxInCapture; onFling does nothing while it is -1.
     */
    private int m_fxIndex = -1;
    /**
     * Zoom currently applied to the camera. Pinch zoom sets it together with m_zoomValue, while
     * drag zoom during recording changes only this one, and m_zoomRunnable later eases it back
     * toward m_zoomValue.
     */
    private int m_recZoomValue = 0;
    /**
     * Sum of m_recordTimeList in microseconds; it grows by each finished clip or photo and shrinks
     * by each deleted one.
     */
    private long m_capture_time_count_all = 0;
    /**
     * Length of the segment being recorded, in microseconds divided by m_speed, as reported by the
     * latest duration callback.
     */
    private long m_each_capture_time_count = 0;
    /**
     * Time of the last zoom change; taps and flings within 100 ms after it are ignored, and drag
     * zoom steps at most once per 30 ms.
     */
    private long mStartTime;
    /**
     * Music chosen for recording, or null. Its trim-in is added to the total divided by 1000 to
     * get ExoPlayer seek positions in milliseconds.
     */
    private MusicInfo m_selectedMusic;
    /**
     * Parallel lists: index i in both describes the same clip, with photos counting 3,000,000
     * microseconds, and deletion always takes the last entry of each.
     */
    private ArrayList<ClipInfo> m_videoClipList = new ArrayList<>();
    private ArrayList<Long> m_recordTimeList = new ArrayList<>();

    /**
     * Highest zoom from the camera capability; pinch and drag zoom never go above it.
     */
    private int m_maxZoomValue = 0;
    /**
     * A tenth of the maximum zoom, at least 1: a maximum of 99 gives 9, a maximum of 5 gives 1.
     */
    private int m_scaleFactor = 0;
    private TimelineData mTimelineData = TimelineData.instance();

    /**
     * Speed choices handled by setSpeedType, mapping in order to 0.3, 0.5, 1.0, 1.5 and 2.0.
     */
    public static final int SPEED_TYPE_SLOWER = 0;
    public static final int SPEED_TYPE_SLOW = 1;
    public static final int SPEED_TYPE_STANDARD = 2;
    public static final int SPEED_TYPE_FAST = 3;
    public static final int SPEED_TYPE_FASTER = 4;

    /**
     * Zoom target set by pinch gestures, in the camera's zoom steps from 0 to m_maxZoomValue.
     */
    private int m_zoomValue = 0;
    /**
     * Moves the applied zoom toward m_zoomValue in 10% steps, posting itself every millisecond
     * until they match; stopRecording starts it only when drag zoom left the applied value above
     * the target.
     */
    Runnable m_zoomRunnable = new Runnable() {
        @Override
        public void run() {
            if (m_recZoomValue == m_zoomValue) {
                return;
            }
            if (m_recZoomValue > m_zoomValue) {
                // Compound assignment truncates back to int, so 50 steps to 45, 40, 36 and so on;
                // from 1 it reaches 0, so a target of 0 is reached too.
                m_recZoomValue *= 0.9f;         // zoom out
                if (m_recZoomValue < m_zoomValue) {
                    m_recZoomValue = m_zoomValue;
                }
            } else {
                // The +1 lets the value leave 0, where multiplying alone would stay at 0: 0
                // becomes 1, then 2, 3 and so on.
                m_recZoomValue = (int) (m_recZoomValue * 1.1f) + 1; // zoom in
                if (m_recZoomValue > m_zoomValue) {
                    m_recZoomValue = m_zoomValue;
                }
            }

            m_streamingContext.setZoom(m_recZoomValue);
            m_captureHandler.postDelayed(this, 1);
        }
    };
    /**
     * Output file of the segment being recorded; stopRecording reads it back to check that a video
     * stream was written.
     */
    private String m_captureFilePath = null;
    /**
     * Set after a deletion removes a segment; the next capture, flash, beauty, switch or countdown
     * action calls addViewAfterCancelDelete, which appends a separator and clears this flag.
     */
    private boolean canDeleteVideo;
    /**
     * Decides the delete button's role: with clips it asks to delete the last one, without them it
     * opens local media selection.
     */
    private boolean m_hasRecordVideo;

    /**
     * Milliseconds for each half of the camera-switch flip, and the depth used by both halves.
     */
    private int duration = 400;
    private int depthZ = 400;
    /**
     * Set when a switch starts and cleared in onCaptureDevicePreviewStarted, so switch taps during
     * it are ignored.
     */
    private boolean m_isSwitchingCamera;
    /**
     * True from the start of the first flip half until the second half ends.
     */
    private boolean m_isSwitchCameraAnimation;
    /**
     * Track whether AR setup is still running and whether it succeeded; set by initARSceneModel
     * and CaptureActivityHandler.
     */
    private boolean initARSceneing = true;
    private boolean arSceneFinished = false;
    private AppManager mAppManager;
    /**
     * Prop package path saved into draft data; "None" after applyARScene with mode 0.
     */
    private String m_selectPropPath = "None";
    private int m_propType;
    /**
     * Face-type tabs are built only after the first slide-in of the sticker pager.
     */
    private boolean isFirstLoadProp = true;
    /**
     * Request codes that getCodeInPermission maps camera, audio and storage to; askPermission
     * branches on them.
     */
    private final static int REQUEST_CAMERA_PERMISSION_CODE = 0;
    private final static int REQUEST_RECORD_AUDIO_PERMISSION_CODE = 1;
    private final static int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 2;
    private final static int REQUEST_CHECK_PERMISSION_CODE = 111;
    /**
     * Request code of the system app-details screen; returning from it reruns
     * firstRequestPermission.
     */
    private final static int REQUEST_PERMISSION = 101;
    /**
     * Results of AR setup, sent from the worker thread to mHandler.
     */
    private final static int INIT_ARSCENE_COMPLETE_CODE = 201;
    private final static int INIT_ARSCENE_FAILURE_CODE = 202;
    /**
     * Pixels of vertical drag below which onDrag does not zoom.
     */
    private static final int DRAG_MIN_DISTANCE = 5;
    private static final int MESSAGE_STARTRECORDING = 2;//开始拍照或者录像
    private static final int MESSAGE_STOPRECORDING = 3;//停止拍照或者录像
    /**
     * Sent during recording once the total passes the minimum plus 300 ms; the handler activates
     * the ready button.
     */
    private static final int MESSAGE_SHOWCHOOSEBUTTON = 4;
    /**
     * Sent after the draft has been cleared on the worker, so closeActivity runs in mHandler's
     * handleMessage.
     */
    private static final int MESSAGE_QUIT_CLEAR_DATA = 304;
    /**
     * A horizontal fling needs more than 150 px of travel; any nonzero speed passes the velocity
     * test.
     */
    private static final int FLING_MIN_VELOCITY = 0;
    private static final int FLING_MIN_DISTANCE = 150;
    /**
     * Request code for the storage permission asked before opening local media.
     */
    private static final int ENTER_INTO_LOCAL_VIDEO_PAGE = 102;
    /**
     * Request code of the music picker; its result carries the chosen MusicInfo.
     */
    private static final int START_ACTIVITY_REQUESTCODE = 3;
    /**
     * First half of the camera-switch flip, built on the first switch because its centre comes
     * from the screen size.
     */
    private Rotate3dAnimation openAnimation;
    private int centerX;
    private int centerY;
    /**
     * The ready button proceeds only while this is true; updateCaptureState, updatePhotoState and
     * MESSAGE_SHOWCHOOSEBUTTON set it.
     */
    private boolean m_showChoose = false;
    /**
     * Path of the last saved photo, set by saveBitToSD and read by the photo button right after.
     */
    private String m_photoPath;
    private PhotoRecButton m_photoRecButton;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Capture mode: 1 for photos, 2 for 15-second video and 3 for 60-second video.
     */
    private int mRecordMode = 2;
    /**
     * Number of 3-second slots in the progress strip: the limit in seconds divided by 3, so 5 for
     * 15 seconds, 20 for 60 and 100 for the five-minute photo limit; in photo mode it is also the
     * photo count cap.
     */
    private int mDivisor = 5;

    /**
     * mHandler is built here, before onCreate, so AR setup can post its result to it as soon as
     * initData starts that work.
     */
    public CaptureActivity() {
        AppManager instance = AppManager.getInstance();
        mAppManager = instance;
        mHandler = new CaptureActivityHandler(this);
    }

    // Activity周期函数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 获取NvsStreamingContext 应该在sdk初始化成功之后进行获取
        m_streamingContext = NvsStreamingContext.getInstance();
        // When no shared context exists yet, one is initialised here from the packaged license, so
        // the rest of setup has a context to call.
        if (m_streamingContext == null) {
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic", 1);

        }
        // 界面布局
        setContentView(R.layout.activity_capture);

        // initView must come first since initData reads the views; setControlListener comes after
        // initData because it uses objects initData creates, such as the orientation detector and
        // countdown listener target.
        initView();
        initData();
        setControlListener();//设置点击事件
        // Only camera index 0 gets the flash control; initData has already restored the index from
        // TimelineData.
        if (m_currentDeviceIndex == 0) {
            m_flashLayout.setEnabled(true);
        } else {
            m_flashLayout.setEnabled(false);
        }
    }

    /**
     * 跳转到编辑或发布界面
     */
    private void jumpToEditActivity() {
        // A SettingUtils check picks the route: the edit screen with a "fromCapture" flag, or
        // straight to publishing.
        boolean jockerExport = SettingUtils.checkPermission(1048576);
        if (jockerExport) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromCapture", true);
            mAppManager.jumpActivity(this, EditMediaActivity.class, bundle);
        } else {
            PublishUtils.startPublishActivity(this, true);
        }
        // When this capture came from a draft, AppManager is also asked to finish the edit
        // activity.
        if (mFromDraft && !isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }

    //初始化鉴权ARScene
    private void initARSceneModel() {
        // hasARModule returns 1 when the AR module exists. After a successful setup
        // arSceneFinished is true, so a later call does not run it again.
        mCanUseARFaceType = NvsStreamingContext.hasARModule();
        if (mCanUseARFaceType == 1 && !arSceneFinished) {
            // The worker looper is created lazily and reused; Util.initArScene runs on it rather
            // than on the main thread.
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("handlerThread");
                mHandlerThread.start();
            }
            new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    boolean isInstall = Util.initArScene(getApplicationContext());
                    // mHandler is null after onDestroy, in which case the result is dropped.
                    Handler mainHandler = mHandler;
                    if (mainHandler == null) {
                        return false;
                    }
                    if (isInstall) {
                        mainHandler.sendEmptyMessage(INIT_ARSCENE_COMPLETE_CODE);
                    } else {
                        mainHandler.sendEmptyMessage(INIT_ARSCENE_FAILURE_CODE);
                    }
                    return false;
                }
            }).sendEmptyMessage(1);
        } else {
            // Without the AR module, or after setup already succeeded, nothing runs and the
            // in-progress flag is cleared.
            initARSceneing = false;
        }
    }

    /**
     * Releases what this activity owns: running animations, the ExoPlayer, queued handler messages
     * and posted runnables, the countdown view and the worker thread. The shared streaming context
     * loses its capture effects, stickers and captions and has each callback set to null, so it no
     * longer calls into this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (anim_2 != null && anim_2.isRunning()) {
            anim_2.cancel();
            anim_2 = null;
        }
        if (backanim != null && backanim.isRunning()) {
            backanim.cancel();
            backanim = null;
        }
        if (m_exoPlayer != null) {
            m_exoPlayer.stop();
            m_exoPlayer.release();
            m_exoPlayer = null;
        }
        // Clearing both handlers keeps pending zoom steps and recording messages from running
        // after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (m_captureHandler != null) {
            m_captureHandler.removeCallbacksAndMessages(null);
            m_captureHandler = null;
        }
        if (m_countDownTextView != null) {
            m_countDownTextView.destroy();
            m_countDownTextView = null;
        }if (m_streamingContext != null) {
            m_streamingContext.removeAllCaptureVideoFx();
            m_streamingContext.removeAllCaptureAnimatedSticker();
            m_streamingContext.removeAllCaptureCaption();
            m_streamingContext.removeAllCaptureCompoundCaption();
            m_streamingContext.setCaptureDeviceCallback(null);
            m_streamingContext.setCaptureRecordingDurationCallback(null);
            m_streamingContext.setCaptureRecordingStartedCallback(null);
            m_streamingContext.setStreamingEngineCallback(null);

        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        if (m_orientation != null) {
            m_orientation.disable();
        }
    }

    /**
     * Loads the selected music into ExoPlayer, positions it where the recorded total ends and
     * leaves it paused; startRecording later sets play-when-ready. Any exception is only logged.
     */
    private void resetExoPlayer() {
        try {
            if (m_selectedMusic == null)
                return;

            String videoPath = null;
            videoPath = m_selectedMusic.getM_filePath();
            if (videoPath == null)
                return;

            Uri videoUri = null;
            // ExoPlayer reads bundled assets through URIs with the "asset:/" scheme, so the other
            // prefix is rewritten.
            if (videoPath.startsWith("assets:/")) {
                videoPath = videoPath.replaceFirst("assets:/", "asset:/");
            }

            videoUri = Uri.parse(videoPath);
            if (m_exoPlayer == null) {
                return;
            }

            MediaItem mediaItem = MediaItem.fromUri(videoUri);
            m_exoPlayer.setMediaItem(mediaItem);
            m_exoPlayer.setPlayWhenReady(true);
            m_exoPlayer.prepare();
            // ExoPlayer seeks in milliseconds, so the microsecond total is divided by 1000:
            // trim-in 2000 with 4,500,000 recorded gives 6500.
            long seekTo = m_selectedMusic.getTrimIn() + m_capture_time_count_all / 1000;
            if (seekTo < 0) {
                seekTo = 0;
            }
            m_exoPlayer.seekTo(seekTo);

            // Playback rate is the inverse of the recording speed: 0.5 gives 2.0 and 2.0 gives
            // 0.5; pitch stays at 1.0.
            float speed = 1.0f / m_speed;
            PlaybackParameters playbackParameters = new PlaybackParameters(speed, 1.0f);
            m_exoPlayer.setPlaybackParameters(playbackParameters);
            m_exoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            Log.d(TAG, "exoPlayer", e);
        }
    }

    private void setMaxPhotoDurtion() {
        // Five minutes in milliseconds, which becomes MAX_MODE_TIME in photo mode;
        // setPointInPhotoOrVideo turns it into a limit of 100 photos of 3 seconds each.
        MAX_PHOTO_TIME = 5 * 60 * 1000;
    }


    // 页面相关的初始化函数
    private void initView() {
        m_FuButton = findViewById(R.id.FuButton);
        m_point = findViewById(R.id.point);
        m_photo = findViewById(R.id.photo);
        m_record60Second = findViewById(R.id.record_60second);
        m_record15Second = findViewById(R.id.record_15second);
        m_captureMode = findViewById(R.id.captureMode);
        mPhotoAlbum = findViewById(R.id.photoAlbum);
        m_faceStickerTabPager = findViewById(R.id.faceStickerTabPager);
        m_fuSelect = findViewById(R.id.FuSelect);
        m_main = findViewById(R.id.main);
        m_switchFacingLayout = findViewById(R.id.switchFacingLayout);
        m_filterLayout = findViewById(R.id.filter_layout);
        m_speedLayout = findViewById(R.id.speed_layout);
        m_flashLayout = findViewById(R.id.flashLayout);
        m_flashView = findViewById(R.id.flashButton);
        m_beautyLayout = findViewById(R.id.beautyLayout);
        m_addMusicLayout = findViewById(R.id.musicLayout);
        m_countDownLayout = findViewById(R.id.countDownLayout);
        m_musicButton = findViewById(R.id.musicButton);
        m_interval_point = findViewById(R.id.interval_point);
        m_plocalButton = findViewById(R.id.plocalButton);
        m_pcloseButton = findViewById(R.id.pcloseButton);
        m_capturePermissonButton = findViewById(R.id.capture_permisson_button);
        m_audioPermissonButton = findViewById(R.id.audio_permisson_button);
        m_localPermissonButton = findViewById(R.id.local_permisson_button);
        m_buttonSlower = findViewById(R.id.slowerButton);
        m_buttonSlow = findViewById(R.id.slowButton);
        m_buttonStandard = findViewById(R.id.standardButton);
        m_buttonFast = findViewById(R.id.fastButton);
        m_buttonFaster = findViewById(R.id.fasterButton);
        m_countDownTextView = findViewById(R.id.countDownTextView);
        m_permissionLayout = findViewById(R.id.permission);
        m_functionButtonLayout = findViewById(R.id.functionButtonLayout);

        // 预览界面是必须存在的有判断的必要
        if (Util.isSpecialDevices()) {
            m_liveWindow = (NvsLiveWindow) findViewById(R.id.liveWindow);
        } else {
            m_liveWindow = (NvsLiveWindowExt) findViewById(R.id.liveWindowExt);
        }
        m_liveWindow.setVisibility(View.VISIBLE);
        m_thumbnail_view = findViewById(R.id.thumbnail_view);
        m_buttonSwitchFacing = findViewById(R.id.switchFacingButton);
        m_closeButton = findViewById(R.id.closeButton);
        m_flashButton = findViewById(R.id.flashButton);
        m_beautyButton = findViewById(R.id.beautyButton);
        m_deleteButton = findViewById(R.id.deleteButton);
        m_countDownButton = findViewById(R.id.countDownButton);
        m_imageAutoFocusRect = findViewById(R.id.imageAutoFocusRect);
        m_recordButton = findViewById(R.id.recordButton);

        captureTv = findViewById(R.id.capture_text);
        m_photoRecButton = findViewById(R.id.photoButton);
        m_readyButton = findViewById(R.id.readyButton);
        m_capLayout = findViewById(R.id.capLayout);
        m_speedButtonLayout = findViewById(R.id.setSpeedLayout);
        m_bottomOperationLayout = findViewById(R.id.bottom_operation_layout);
        m_liveWindow.setLongClickable(true);
        // The ready button starts at alpha 100 of 255, the inactive look, until enough has been
        // captured.
        m_readyButton.getBackground().setAlpha(100);
        zoomBtn = findViewById(R.id.super_zoom_btn);
    }

    /**
     * 设置显示点的个数
     */
    private void setPointInPhotoOrVideo(boolean photo) {
        // Computes mDivisor and places m_interval_point at the end of the first 3-second slot,
        // marking the minimum length. Example at density 3 on a 1080 px screen in 15-second mode:
        // start 24, width 1032, divisor 5, space 206, offset 6, left margin 224.
        if (photo) {
            mDivisor = (MAX_PHOTO_TIME / 1000 / 3);
        } else {
            mDivisor = (MAX_CAPTURE_TIME / 1000) / 3;
        }
        int start = CaptureAndEditUtil.dip2px(this, 8);
        int width = CaptureAndEditUtil.getScreenWidth(this) - start * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CaptureAndEditUtil.dip2px(this, 4), CaptureAndEditUtil.dip2px(this, 6));

        int space = width / mDivisor;
        int offset = CaptureAndEditUtil.dip2px(this, 2);
        // The 2dp offset centres the 4dp-wide marker on the slot boundary.
        params.leftMargin = start + space - offset;
        params.topMargin = CaptureAndEditUtil.dip2px(this, 15);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        m_interval_point.setLayoutParams(params);
    }

    public void initData() {
        // Order matters: limits are set before anything derives mDivisor, dialogs exist before
        // listeners open them, and initCapture runs the permission chain that finally starts
        // preview.
        mFromDraft = mTimelineData.isFromDraft();
        DraftUtils.createDraftRelativeDirectory();
        // 设置最长录制时间为15秒
        setMaxPhotoDurtion();
        // Sets both the video limit and the current limit to 15 seconds.
        setMaxCaptureDurtion(15);
        initARSceneModel();
        initBeautifyDialog();
        initDataViews();
        initCapture();
        initFilterDialog();
        // in UI thread
        m_captureMode.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later because updateViewState reads view widths and positions, which
                // stay zero until layout has run.
                updateViewState();
            }
        }, 100);

        // Optional music from the launching intent; the existence check is only logged, and
        // buildMusicInfo decides by whether the SDK can read the file.
        String musicPath = getIntent().getStringExtra("musicPath");

        boolean exists = musicPath != null && new File(musicPath).exists();
        Log.d("captureActivity", "musicPath= " + musicPath + " exit = " + exists);
        MusicInfo musicInfo = buildMusicInfo(musicPath);
        // The music is also put in DataBackup, where updateViewState reads a clone of it when not
        // resuming a draft.
        if (musicInfo != null) {
            mTimelineData.setM_isAddMusicInCapture(true);
            m_selectedMusic = musicInfo;
            DataBackup.getInstance().setSelectedMusic(m_selectedMusic);
            resetExoPlayer();
        }
    }

    /**
     * Returns null for an empty path or a file the SDK cannot read; otherwise the trim covers the
     * whole file, using the duration in the SDK's units.
     */
    private MusicInfo buildMusicInfo(String musicPath) {
        if (TextUtils.isEmpty(musicPath)) {
            return null;
        }
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setM_filePath(musicPath);
        musicInfo.setIsAsset(false);
        NvsAVFileInfo nvsAVFileInfo = m_streamingContext.getAVFileInfo(musicPath);
        if (nvsAVFileInfo == null) {
            return null;
        }
        musicInfo.setM_duration(nvsAVFileInfo.getDuration());
        musicInfo.setTrimOut(nvsAVFileInfo.getDuration());
        musicInfo.setTrimIn(0);
        musicInfo.setDownloadType(2);
        return musicInfo;
    }

    /**
     * Built once: returns early when the dialog exists, so the second call after AR setup finishes
     * does nothing. Both cancelling and the panel's own dismiss go through closeCaptureDialogView
     * to slide the bottom bar back.
     */
    private void initBeautifyDialog() {
        if (mBeautifyDialog != null) {
            return;
        }
        mBeautifyDialog = new AlertDialog.Builder(this).create();
        // 点击空白处时，隐藏掉dialog显示的内容
        mBeautifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mBeautifyDialog);
            }
        });
        mMakeUpView = new MakeUpView(this);
        mMakeUpView.setOnMakeUpEventListener(new MakeUpView.MakeUpEventListener() {
            @Override
            public void onMakeupIntensityChanged(String type, float value) {

            }

            @Override
            public void onMakeUpViewDismiss() {
                closeCaptureDialogView(mBeautifyDialog);
            }
        });
    }

    /**
     * 初始化界面的显示:主要是拍摄的进度条、发布、删除按钮
     */
    private void updateViewState() {
        // Applies initial state once views are measured. A draft rebuilds progress and reapplies a
        // selected filter and a saved prop; otherwise music comes from the DataBackup clone.
        if (mFromDraft) {
            initRecordProgressFromDraft();
            if (mFilterSelectPos >= 0) {
                m_streamingContext.appendPackagedCaptureVideoFx(m_fxName);
            }
            String badgePath = mTimelineData.getCapturePropPath();
            if (!TextUtils.isEmpty(badgePath) && !"None".equals(badgePath)) {
                // Mode 1 installs the package before setting the scene; "None" or an empty path
                // means no prop.
                applyARScene(badgePath, 1);
            }
        } else {
            m_selectedMusic = DataBackup.getInstance().cloneMusicInfo();
        }

        // 设置拍摄图标
        if (mRecordMode == 1) {
            setViewLayoutParam(m_photo);
            setCaptureModeViewAlpha(m_photo);
            setPointInPhotoOrVideo(true);
            updatePhotoState();

        } else {
            setViewLayoutParam(m_record15Second);
            setCaptureModeViewAlpha(m_record15Second);
            setPointInPhotoOrVideo(false);
            updateCaptureState();
        }
        // 设置拍摄模式的textview是否隐藏
        setCaptureModeViewVisible(mRecordMode);

        // Duration is refreshed from the file and divided by 1000, and trim-out is set to the full
        // length.
        if (m_selectedMusic != null) {
            String musicFilePath = m_selectedMusic.getM_filePath();
            NvsAVFileInfo avFileInfo = m_streamingContext.getAVFileInfo(musicFilePath);
            if (avFileInfo != null) {
                final long duration = avFileInfo.getDuration() / 1000;
                m_selectedMusic.setM_duration(duration);
                m_selectedMusic.setTrimOut(duration);
            }
        }
        mTimelineData.setM_music(m_selectedMusic);
        // Also reloads the ExoPlayer through setSpeedType, so music is prepared at normal rate.
        setSpeedType(SPEED_TYPE_STANDARD);
    }

    /**
     * Rebuilds the clip and time lists from the draft. Entries that are null, pathless, unreadable
     * or without a video stream are skipped. A video file counts its duration divided by its clip
     * speed, so 6,000,000 at 0.5 counts 12,000,000; a picture counts 3,000,000. The mode follows
     * the type of the last usable clip.
     */
    private void initRecordProgressFromDraft() {
        // 初始化信息
        m_selectedMusic = mTimelineData.getM_music();
        m_videoClipList = mTimelineData.cloneClipInfoArray();
        // 获取到了所有的录制文件
        int mRecordCount = m_videoClipList.size();
        for (int i = 0; i < mRecordCount; i++) {
            ClipInfo clipInfo = m_videoClipList.get(i);
            if (clipInfo == null) {
                continue;
            }
            String filePath = clipInfo.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            NvsAVFileInfo fileInfo = m_streamingContext.getAVFileInfo(filePath);
            if (fileInfo == null || fileInfo.getVideoStreamCount() <= 0) {
                continue;
            }
            // 0:音视频文件 2:图片
            if (fileInfo.getAVFileType() == 0) {
                mRecordMode = 2;
                float fileSpeed = clipInfo.getSpeed();
                long fileTime = (long) (fileInfo.getDuration() / fileSpeed);
                // Music is dimmed once any video clip exists, matching the music button's rule
                // that music cannot change after capturing.
                m_musicButton.setImageAlpha(128);
                m_recordTimeList.add(fileTime);
                m_capture_time_count_all += fileTime;
            } else if (fileInfo.getAVFileType() == 2) {
                mRecordMode = 1;
                m_recordTimeList.add(3 * 1000 * 1000L);
                m_capture_time_count_all += 3 * 1000 * 1000L;
            }
        }
        if (mRecordMode == 1) {
            MAX_MODE_TIME = MAX_PHOTO_TIME;
        } else {
            MAX_MODE_TIME = MAX_CAPTURE_TIME;
        }
        // Draws one segment per restored clip: width is milliseconds times strip width over the
        // mode limit, so 4500 ms on a 1000 px strip with a 15000 ms limit gives 300 px. Separators
        // go between segments only.
        int count = m_recordTimeList.size();
        for (int i = 0; i < count; i++) {
            long time = m_recordTimeList.get(i) / 1000;
            int width = m_thumbnail_view.getWidth();
            LinearLayout.LayoutParams m_layoutParams = new LinearLayout.LayoutParams(
                    (int) (time * width / MAX_MODE_TIME), m_thumbnail_view.getHeight());
            View child = new View(CaptureActivity.this);
            m_thumbnail_view.addView(child, m_layoutParams);
            resetThumbViewBg(child);
            if (i != count - 1) {
                //每一段的视图view添加到布局中，就会产生一个margin，也可以说pading，在圆角矩形背景下可以看到，这时候就需要添加一个白条将这个空隙填充。
                View whiteLine = new View(CaptureActivity.this);
                LinearLayout.LayoutParams whiteLineLayoutParams = new LinearLayout.LayoutParams(
                        CaptureAndEditUtil.dip2px(CaptureActivity.this, 2), LinearLayout.LayoutParams.MATCH_PARENT);
                m_thumbnail_view.addView(whiteLine, whiteLineLayoutParams);
                whiteLine.setBackgroundColor(ContextCompat.getColor(CaptureActivity.this, R.color.nv_white));
            }
        }
        // quitCaptureMode(true) appends the trailing separator, keeping the segment-then-separator
        // pattern.
        if (count > 0) {
            quitCaptureMode(true);
        }
    }

    /**
     * Builds the helpers that need no camera: orientation, gesture detectors, animations, the
     * progress gradient, and the one ExoPlayer released in onDestroy.
     */
    private void initDataViews() {
        // 设备方向检测器
        m_orientation = new OrientationDetector(this, 3);
        if (m_orientation.canDetectOrientation()) {
            m_orientation.enable();
        }

        // This activity is the tap and fling listener; pinches go to ScaleGestureListener.
        m_gestureDetector = new GestureDetector(this, this);
        m_scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());

        m_alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this,
                R.anim.nv_thumb_animation_alpha);

        // Maps a fraction of the strip width to a colour between the two thumb colours;
        // resetThumbViewBg samples it.
        m_linearGradient = new LinearGradientUtil(ContextCompat.getColor(CaptureActivity.this, R.color.nv_colorThumbViewStart),
                ContextCompat.getColor(CaptureActivity.this, R.color.nv_colorThumbViewEnd));
        // 闪光灯按钮的半透明操作
        m_flashView.setImageResource(R.mipmap.nv_flash_off);
        m_flashView.setImageAlpha(128);
        m_focusAnimation = new AlphaAnimation(1, 0);
        m_focusAnimation.setDuration(1000);
        m_focusAnimation.setFillAfter(true);

        m_exoPlayer = new SimpleExoPlayer.Builder(this).build();
    }

    /**
     * Switches to photo mode without clearing data; both callers follow with
     * resetDataAfterSwitchRecordAndPhoto and removeView.
     */
    private void enterPhotoMode() {
        mRecordMode = 1;
        MAX_MODE_TIME = MAX_PHOTO_TIME;
        setCaptureModeViewAlpha(m_photo);
        setPointInPhotoOrVideo(true);
        setCaptureModeViewVisible(mRecordMode);
    }

    /**
     * The caller must run setMaxCaptureDurtion first, since the limit and divisor come from
     * MAX_CAPTURE_TIME. The mode follows the label tapped.
     */
    private void quitPhotoMode(View currentView) {
        MAX_MODE_TIME = MAX_CAPTURE_TIME;
        int id = currentView.getId();
        if (id == R.id.record_60second) {
            mRecordMode = 3;
        } else if (id == R.id.record_15second) {
            mRecordMode = 2;
        }
        setCaptureModeViewAlpha(currentView);
        setPointInPhotoOrVideo(false);
        setCaptureModeViewVisible(mRecordMode);
    }

    /**
     * Photo mode hides the speed, music and countdown entries, the record button and its label,
     * and shows the photo button; video mode does the reverse, with music shown only when
     * musicFlag allows it.
     */
    private void setCaptureModeViewVisible(int modeType) {
        int mVisibility = modeType == 1 ? View.GONE : View.VISIBLE;
        m_speedLayout.setVisibility(mVisibility);
        m_addMusicLayout.setVisibility(musicFlag ? mVisibility : View.GONE);
        m_countDownLayout.setVisibility(mVisibility);
        // The speed row returns only if the user had opened it.
        if (m_speedControlVisible) {
            m_speedButtonLayout.setVisibility(mVisibility);
        }
        m_recordButton.setVisibility(mVisibility);
        captureTv.setVisibility(mVisibility);
        int photoVisible = modeType == 1 ? View.VISIBLE : View.GONE;
        m_photoRecButton.setVisibility(photoVisible);
    }

    /**
     * Returns false when no path is available or saving fails; the path is kept in m_photoPath for
     * the caller.
     */
    private boolean saveBitToSD(Bitmap bitmap) {
        m_photoPath = PathUtil.getPhotoImageFilePath();
        if (TextUtils.isEmpty(m_photoPath)) {
            return false;
        }
        boolean b = CaptureAndEditUtil.saveBitmapToSD(bitmap, new File(m_photoPath));
        return b;
    }

    /**
     * 拍摄后添加view
     */
    private void addView() {
        // Adds a photo's progress: closes any pending deletion with a separator, stops the blink
        // on the old last child, then appends a one-slot segment and a blinking separator in the
        // gradient's start colour. Segment width is strip width over mDivisor minus the 2dp
        // separator; 1000 px over 100 slots at density 3 gives 10 − 6 = 4 px.
        addViewAfterCancelDelete();
        if (m_thumbnail_view != null) {
            int childCount = m_thumbnail_view.getChildCount();
            if (childCount > 0) {
                View child = m_thumbnail_view.getChildAt(childCount - 1);
                if (child != null) {
                    child.clearAnimation();
                }
            }
        }
        m_currentThumbView = new View(CaptureActivity.this);
        int width = m_thumbnail_view.getWidth();
        LinearLayout.LayoutParams m_layoutParams = new LinearLayout.LayoutParams(
                Math.round((float) width / mDivisor) - CaptureAndEditUtil.dip2px(this, 2), LinearLayout.LayoutParams.MATCH_PARENT);
        m_thumbnail_view.addView(m_currentThumbView, m_layoutParams);
        //每一段的视图view添加到布局中，就会产生一个margin，也可以说pading，在圆角矩形背景下可以看到，这时候就需要添加一个白条将这个空隙填充。
        resetThumbViewBg(m_currentThumbView);
        View whiteLine = new View(CaptureActivity.this);
        LinearLayout.LayoutParams whiteLineLayoutParams = new LinearLayout.LayoutParams(
                CaptureAndEditUtil.dip2px(CaptureActivity.this, 2), LinearLayout.LayoutParams.MATCH_PARENT);
        m_thumbnail_view.addView(whiteLine , whiteLineLayoutParams);
        whiteLine.setBackgroundColor(ContextCompat.getColor(CaptureActivity.this, R.color.nv_colorThumbViewStart));
        whiteLine.startAnimation(m_alphaAnimation);
    }

    /**
     * Clears the whole strip on a mode switch. An even child count means a separator ends it,
     * which is removed first, then the current segment, then everything else without a new layout
     * request.
     */
    private void removeView() {
        if (m_thumbnail_view != null) {
            int childCount = m_thumbnail_view.getChildCount();

            if (childCount % 2 == 0) {
                View child = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
                if (child != null) {
                    child.clearAnimation();
                    m_thumbnail_view.removeView(child);
                }
            }
            if (m_currentThumbView != null) {
                m_currentThumbView.clearAnimation();
                m_thumbnail_view.removeView(m_currentThumbView);
            }
            m_thumbnail_view.removeAllViewsInLayout();
        }
    }

    /**
     * Resets only in-memory totals and lists; recorded files stay on disk. Music rewinds to
     * trim-in because the recorded total is now zero.
     */
    private void resetDataAfterSwitchRecordAndPhoto() {
        m_capture_time_count_all = 0;
        m_each_capture_time_count = 0;
        if (m_videoClipList != null) {
            m_videoClipList.clear();
        }
        if (m_recordTimeList != null) {
            m_recordTimeList.clear();
        }
        if (m_exoPlayer != null && m_selectedMusic != null) {
            m_exoPlayer.seekTo(m_selectedMusic.getTrimIn());
        }
    }

    /**
     * 设置各个按钮的监听
     */
    private void setControlListener() {
        // Super zoom takes over the capture preview; onResume reconnects this screen's live window
        // on return.
        zoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().jumpActivity(CaptureActivity.this, SuperZoomActivity.class);
            }
        });
        // 点击开始或停止录制
        m_recordButton.setOnClickListener(new View.OnClickListener() {
            // One button both stops a running recording and starts a new one.
            @Override
            public void onClick(View v) {
                // 判断是否还有时间,进行询问
                if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                    stopRecording(); // 停止录制
                } else {
                    // No new segment once the mode limit is reached or the strip is full.
                    if (checkTimeIsUp()) {
                        return;
                    }
                    // 设置拍摄按钮不可点击
                    setCaptureEnabled(false);
                    addViewAfterCancelDelete();
                    // The start goes through MESSAGE_STARTRECORDING after 10 ms, and the handler
                    // checks the engine state and the limit again before startRecording.
                    m_captureHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_captureHandler.sendEmptyMessage(MESSAGE_STARTRECORDING);
                        }
                    }, 10);
                }
            }
        });

        // capLayout consumes every touch, so touches on it never reach the views beneath.
        m_capLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //避免ScrollView的事件被上层的View覆盖掉
                return true;
            }
        });

        m_photoRecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photo count is capped at mDivisor, 100 with the five-minute photo limit.
                boolean hasAttachThumb = m_videoClipList.size() >= mDivisor;
                if (hasAttachThumb) {
                    Toast.makeText(getApplicationContext(), "你最多可以拍摄" + m_videoClipList.size() + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                m_photoRecButton.setStatus();
                Bitmap bitmap = null;
                // The photo is the live window's current frame, taken from whichever widget
                // initView chose.
                if (m_liveWindow instanceof NvsLiveWindow) {
                    bitmap = ((NvsLiveWindow) m_liveWindow).takeScreenshot();
                } else if (m_liveWindow instanceof NvsLiveWindowExt) {
                    bitmap = ((NvsLiveWindowExt) m_liveWindow).takeScreenshot();
                }
                if (bitmap == null) {
                    return;
                }
                // 2、将拍摄保存到指定文件夹
                boolean b = saveBitToSD(bitmap);
                if (b == false) {
                    return;
                }

                // 3、把拍摄的数据封装为实体类
                ClipInfo clipInfo = new ClipInfo();
                clipInfo.setFilePath(m_photoPath);

                m_videoClipList.add(clipInfo);
                // Each photo counts as 3 seconds, in microseconds like video clips, so totals,
                // progress and limits treat both alike.
                m_recordTimeList.add(3 * 1000 * 1000L);
                m_capture_time_count_all += 3 * 1000 * 1000L;

                updatePhotoState();
                addView();
                saveDraftToLocal();
            }
        });

        // Switching to photo mode discards current clips, so with clips present a non-cancellable
        // dialog asks first. Both paths run the same steps, enterPhotoMode first so the new limit
        // and divisor are in force when state and strip are reset.
        m_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordMode == 1) {
                    return;
                }
                if (m_videoClipList != null && m_videoClipList.size() > 0) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                            CaptureActivity.this);
                    builder.setTitle(
                            "切换拍摄模式将清除当前所拍摄内容，确定继续?")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    })
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            enterPhotoMode();
                                            resetDataAfterSwitchRecordAndPhoto();
                                            updatePhotoState();
                                            setViewLayoutParam(m_photo);
                                            removeView();
                                        }
                                    });
                    builder.setCancelable(false);
                    m_dialog = builder.create();
                    m_dialog.setOnKeyListener(onKeyListener);
                    m_dialog.show();
                } else {
                    enterPhotoMode();
                    resetDataAfterSwitchRecordAndPhoto();
                    updatePhotoState();
                    setViewLayoutParam(m_photo);
                    removeView();
                }
            }
        });

        // Switches to 60-second video through videoCapture; tapping the active mode does nothing.
        m_record60Second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordMode == 3) {
                    return;
                }
                videoCapture(m_record60Second, 60);
            }
        });

        m_record15Second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordMode == 2) {
                    return;
                }
                videoCapture(m_record15Second, 15);
            }
        });

        mPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().jumpActivity(CaptureActivity.this, PhotoAlbumActivity.class);
            }
        });

        m_closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Closes straight away, without the draft question or draft clearing that onBackPressed
        // adds.
        m_pcloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        m_readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until enough is captured: 3 seconds in video mode, one photo in
                // photo mode.
                if (m_showChoose == false) {
                    return;
                }
                // Disabled to block a second tap; onResume makes it clickable again. The engine is
                // stopped and its cache freed before draft data is written and the next screen
                // opens.
                m_readyButton.setClickable(false);
                if (m_streamingContext != null) {
                    m_streamingContext.stop();
                    m_streamingContext.clearCachedResources(false);
                }

                setCaptureDraftData();

                jumpToEditActivity();
            }
        });

        // Opens this app's system details screen; the return under REQUEST_PERMISSION reruns the
        // permission check. The camera and storage rows do the same.
        m_audioPermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri mUri = Uri.parse("package:" + getPackageName());
                mIntent.setData(mUri);
                startActivityForResult(mIntent, REQUEST_PERMISSION);
            }
        });

        m_capturePermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri mUri = Uri.parse("package:" + getPackageName());
                mIntent.setData(mUri);
                startActivityForResult(mIntent, REQUEST_PERMISSION);
            }
        });

        m_localPermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri mUri = Uri.parse("package:" + getPackageName());
                mIntent.setData(mUri);
                startActivityForResult(mIntent, REQUEST_PERMISSION);
            }
        });

        //切换摄像头
        m_switchFacingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确保切换摄像头的时候不会再进行此方法的调用
                if (m_isSwitchingCamera) {
                    return;
                }
                if (m_isSwitchCameraAnimation){
                    return;
                }
                // Disabled until the second flip half ends. The record button is also disabled; a
                // successful preview start enables it again.
                m_switchFacingLayout.setEnabled(false);
                addViewAfterCancelDelete();
                //切换相机的时候需要将录制按钮屏蔽，否则可能会造成崩溃
                setCaptureEnabled(false);

                resetSettings();
                // Index 1 gets a disabled flash control with a dimmed off icon, index 0 an enabled
                // control with a full-alpha off icon.
                if (m_currentDeviceIndex == 0) {
                    //当前是后置相机
                    m_currentDeviceIndex = 1;
                    m_flashLayout.setEnabled(false);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_off);
                    m_flashButton.setImageAlpha(128);

                } else {
                    //当前是前置相机
                    m_currentDeviceIndex = 0;
                    m_flashLayout.setEnabled(true);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_off);
                    m_flashButton.setImageAlpha(255);
                }
                // Capability is dropped until the new camera reports, so focus and zoom wait for
                // it.
                m_capability = null;
                centerX = CaptureAndEditUtil.getScreenWidth(CaptureActivity.this) / 2;
                centerY = CaptureAndEditUtil.getScreenHeight(CaptureActivity.this) / 2;
                if (openAnimation == null) {
                    initOpenAnim();
                }
                // A flip that has started and not ended makes this tap return here, before preview
                // is restarted.
                if (openAnimation.hasStarted() && !openAnimation.hasEnded()) {
                    return;
                }
                m_main.startAnimation(openAnimation);
                m_isSwitchingCamera = true;

                // true forces a preview restart even though preview is running, so the new index
                // takes effect; the draft then stores it.
                startCapturePreview(true);
                saveDraftToLocal();
            }
        });

        //滤镜
        m_filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptureDialogView(mFilterDialog, mFilterListView);
            }
        });
        // 拍摄倍数
        m_speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the speed row and remembers the choice in m_speedControlVisible.
                if (m_speedButtonLayout.getVisibility() != View.VISIBLE) {
                    m_speedControlVisible = true;
                    m_speedButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    m_speedControlVisible = false;
                    m_speedButtonLayout.setVisibility(View.GONE);
                }
            }
        });

        m_flashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addViewAfterCancelDelete();
                // Follows the SDK's actual flash state rather than a local flag; both states use
                // the full-alpha icon.
                if (m_streamingContext.isFlashOn()) {
                    m_streamingContext.toggleFlash(false);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_off);
                    m_flashButton.setImageAlpha(255);
                } else {
                    m_streamingContext.toggleFlash(true);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_on);
                    m_flashButton.setImageAlpha(255);
                }
            }
        });

        m_beautyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addViewAfterCancelDelete();
                // Finds the AR Scene effect, keeping the last match, and outside draft mode copies
                // its five beauty values into TimelineData before the panel opens.
                NvsCaptureVideoFx nvsCaptureRefxMain = null;
                int captureVideoFxCount = m_streamingContext.getCaptureVideoFxCount();
                for (int i = 0; i < captureVideoFxCount; i++) {
                    NvsCaptureVideoFx m_captureVideoFx = m_streamingContext.getCaptureVideoFxByIndex(i);
                    String builtinCaptureVideoFxName = m_captureVideoFx.getBuiltinCaptureVideoFxName();
                    if ("AR Scene".equals(builtinCaptureVideoFxName)) {
                        nvsCaptureRefxMain = m_captureVideoFx;
                    }
                }
                if (mFromDraft == false && nvsCaptureRefxMain != null) {
                    mTimelineData.setStrengthValue(nvsCaptureRefxMain.getFloatVal("Beauty Strength"));
                    mTimelineData.setWhiteningValue(nvsCaptureRefxMain.getFloatVal("Beauty Whitening"));
                    mTimelineData.setCheekThinningValue(nvsCaptureRefxMain.getFloatVal("Face Size Warp Degree"));
                    mTimelineData.setChinLengthValue(nvsCaptureRefxMain.getFloatVal("Chin Length Warp Degree"));
                    mTimelineData.setEyeEnlargingValue(nvsCaptureRefxMain.getFloatVal("Eye Size Warp Degree"));
                }

                if (mMakeUpView != null) {
                    showCaptureDialogView(mBeautifyDialog, mMakeUpView);
                }
            }
        });

        m_addMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                // Music cannot change once a clip exists. Without storage permission the
                // permission screen opens and the overlay is shown instead of the picker.
                if (m_videoClipList.size() > 0) {
                    return;
                }
                if (mPermissionsChecker == null) {
                    return;
                }
                if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {
                    startPermissionsActivity(REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE, WRITE_EXTERNAL_STORAGE);
                    showPessionColor(ALL_REQUEST_PEMISSION);
                    m_permissionLayout.setVisibility(View.VISIBLE);
                } else {

                    Intent intent = new Intent(CaptureActivity.this, SelectMusicListActivity.class);
                    intent.putExtra("isFromCapturePage", true);
                    // The picker's result arrives in onActivityResult under
                    // START_ACTIVITY_REQUESTCODE.
                    CaptureActivity.this.startActivityForResult(intent, START_ACTIVITY_REQUESTCODE);
                }
            }
        });
        m_countDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkTimeIsUp()) {
                    return;
                }
                addViewAfterCancelDelete();
                if (mPermissionsChecker == null) {
                    return;
                }
                if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {

                    startPermissionsActivity(REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE, WRITE_EXTERNAL_STORAGE);
                    showPessionColor(ALL_REQUEST_PEMISSION);
                    m_permissionLayout.setVisibility(View.VISIBLE);
                } else {
                    // Hides the controls and blocks recording and preview touches during the
                    // two-second countdown; onLastTimeFinish then starts recording.
                    setLayoutVisible(View.INVISIBLE);
                    setCaptureEnabled(false);
                    m_countDownTextView.setVisibility(View.VISIBLE);
                    m_countDownTextView.downSecond(2);
                    m_liveWindow.setEnabled(false);
                }
            }
        });

        m_countDownTextView.setOnTimeDownListener(new TimeDownView.DownTimeWatcher() {
            @Override
            public void onTime(int second) {

            }

            @Override
            public void onLastTimeFinish(int second) {
                // 开始拍摄
                m_countDownTextView.closeDefaultAnimate();
                m_countDownTextView.setVisibility(View.INVISIBLE);
                // Calls startRecording directly, so the time limit was checked only when the
                // countdown was tapped.
                startRecording();
            }

            @Override
            public void onLastTime(int second) {
            }
        });


        m_fuSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slides the pager up from one view height below over 300 ms; tabs are built after
                // the first slide ends, and capture controls stay hidden while it is open.
                if (m_faceStickerTabPager.getVisibility() == View.GONE || m_faceStickerTabPager.getVisibility() == View.INVISIBLE) {
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                    int duration = 300;
                    animation.setDuration(duration);
                    animation.setFillAfter(false);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (isFirstLoadProp) {
                                readFaceTypeFromCache();
                            }
                            isFirstLoadProp = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    m_faceStickerTabPager.setAnimation(animation);
                    m_faceStickerTabPager.setVisibility(View.VISIBLE);
                    hideButton();
                }
            }
        });

        m_faceStickerTabPager.setStickerPickerListener(new FaceStickerTabPager.OnStickerPickerListener() {
            @Override
            public void quitNetStickerLayout() {
                closeFaceStickerTabPager();
            }

            @Override
            public void onPageSelected(int selected) {
                // Stored as the prop type written into draft data.
                m_propType = selected;
            }

            @Override
            public void applyProp(BaseAsset baseAsset, int selected) {
                String packagePath = baseAsset.getPackagePath();
                String licPath = baseAsset.getLicPath();
                // Installs the asset with its license file and sets it as the AR scene.
                applyARScene(packagePath, selected, licPath);
            }
        });

        m_plocalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPermissionsChecker == null) {
                    return;
                }
                if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {
                    startPermissionsActivity(ENTER_INTO_LOCAL_VIDEO_PAGE, WRITE_EXTERNAL_STORAGE);
                    showPessionColor(ALL_REQUEST_PEMISSION);
                    m_permissionLayout.setVisibility(View.VISIBLE);
                } else {
                    // Scans the photo directory as image/jpg so saved photos show up in the media
                    // picker, and frees SDK caches before leaving.
                    String generateURL =  PathUtil.getPhotoImageDirectory();
                    if (!TextUtils.isEmpty(generateURL)) {
                        MediaScannerUtil.scanFile(generateURL, "image/jpg");
                    }
                    if (m_streamingContext != null) {
                        m_streamingContext.clearCachedResources(false);
                    }
                    Intent intent = new Intent(CaptureActivity.this, SelectMediaActivity.class);
                    startActivity(intent);
                }

            }
        });

        m_deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no clips the button opens local media: the engine stops, and from a draft
                // TimelineData clips are cleared and the edit activity finished. With clips it
                // asks before deleting the last one.
                if (!m_hasRecordVideo) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (mPermissionsChecker == null) {
                        return;
                    }
                    if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {
                        startPermissionsActivity(ENTER_INTO_LOCAL_VIDEO_PAGE, WRITE_EXTERNAL_STORAGE);
                        showPessionColor(ALL_REQUEST_PEMISSION);
                        m_permissionLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (m_streamingContext != null) {
                            m_streamingContext.stop();
                            m_streamingContext.clearCachedResources(false);
                        }
                        mAppManager.jumpActivity(CaptureActivity.this,SelectMediaActivity.class);
                        if (mFromDraft) {
                            mTimelineData.clearClipInfos();
                            if (!isFinishing()) {
                                mAppManager.finishEditActivity();
                            }
                        }
                    }
                } else {
                    showDialog();
                }
            }
        });

        m_liveWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view != m_liveWindow) {
                    return false;
                }

                // Two or more fingers always go to pinch zoom, even while recording; single
                // touches are ignored while recording and otherwise drive tap-to-focus and flings.
                if (event.getPointerCount() > 1) {
                    m_scaleGestureDetector.onTouchEvent(event);
                    return true;
                }
                if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                    return false;
                }
                return m_gestureDetector.onTouchEvent(event);
            }
        });

        m_orientation.setOnOritationChangeListener(new OrientationDetector.OnOritationChangeListener() {
            @Override
            public void onChange(int rotateAngle) {
                // Icons are turned against the device: 90 becomes 270 and 0 stays 0, keeping them
                // upright.
                int rotation = rotateAngle == 0 ? 0 : 360 - rotateAngle;
                m_buttonSwitchFacing.setRotation(rotation);
                m_flashButton.setRotation(rotation);
                m_musicButton.setRotation(rotation);
                m_beautyButton.setRotation(rotation);
                m_countDownButton.setRotation(rotation);
                m_deleteButton.setRotation(rotation);
                m_readyButton.setRotation(rotation);
                m_FuButton.setRotation(rotation);
            }
        });

        m_buttonSlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSpeedType(SPEED_TYPE_SLOWER);
            }
        });

        m_buttonSlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeedType(SPEED_TYPE_SLOW);
            }
        });

        m_buttonStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeedType(SPEED_TYPE_STANDARD);
            }
        });

        m_buttonFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeedType(SPEED_TYPE_FAST);
            }
        });

        m_buttonFaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeedType(SPEED_TYPE_FASTER);
            }
        });
    }


    /**
     * 显示删除视频片段或者图片的dialog
     */
    private void showDialog() {
        // Builds the delete confirmation; confirming removes the last clip, cancelling keeps it,
        // and both dismiss the dialog.
        String content = getResources().getString(R.string.dialog_delete_video_or_pic);
        mDialog = new IosDialog.DialogBuilder(this)
                .setText(content)
                .addListener(new IosDialog.OnButtonClickListener() {
                    @Override
                    public void onAsureClick() {
                        deleteVideoOrPic();
                        mDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        mDialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * 删除视频或者图片
     */
    private void deleteVideoOrPic() {
        // Removes the last clip: its segment, its separator, its file, its time and its share of
        // the music offset. Storage permission is needed because the file is deleted.
        if (mPermissionsChecker == null) {
            return;
        }
        if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {
            startPermissionsActivity(REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE, WRITE_EXTERNAL_STORAGE);
            showPessionColor(ALL_REQUEST_PEMISSION);
            m_permissionLayout.setVisibility(View.VISIBLE);
        } else {
            int videoNum = m_videoClipList.size();
            int i = videoNum - 1;
            // With no clips, the delete button reverts to the local-media look and nothing else
            // changes.
            if (videoNum <= 0) {
                m_hasRecordVideo = false;
                m_deleteButton.setBackgroundResource(R.mipmap.nv_local);
                return;
            }
            // An even child count means a separator ends the strip; it goes first so the last
            // child is the clip's segment.
            if (m_thumbnail_view.getChildCount() % 2 == 0) {
                View child = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
                if (child != null) {
                    child.clearAnimation();
                    m_thumbnail_view.removeView(child);
                }
            }
            m_currentThumbView = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
            // Makes the next capture-related action append a separator through
            // addViewAfterCancelDelete.
            canDeleteVideo = true;
            if (canDeleteVideo) {
                m_currentThumbView.clearAnimation();
                m_thumbnail_view.removeView(m_currentThumbView);
                //删除文件
                if (i >= 0) {
                    ClipInfo remove = m_videoClipList.get(i);
                    if (remove != null) {
                        final String filePath = remove.getFilePath();
                        // Files of a draft are not deleted; other files are deleted on a new
                        // thread.
                        if (!mFromDraft) {
                            new Thread() {
                                @Override
                                public void run() {
                                    CaptureAndEditUtil.deleteFile(filePath);
                                }
                            }.start();
                        }
                        m_videoClipList.remove(i);
                    }
                }
                // The time entry at the same index is removed, and music is re-seeked to the new
                // total, trim-in plus total divided by 1000, and left paused.
                if (m_recordTimeList.size() > i) {
                    long timeLong = m_recordTimeList.get(i);
                    m_recordTimeList.remove(i);
                    m_capture_time_count_all -= timeLong;
                    if (m_exoPlayer != null && m_selectedMusic != null) {
                        long seekTo = m_selectedMusic.getTrimIn() + m_capture_time_count_all / 1000;
                        if (seekTo < 0) {
                            seekTo = 0;
                        }
                        m_exoPlayer.seekTo(seekTo);
                        m_exoPlayer.setPlayWhenReady(false);
                    }
                }
                // With no clips left, the strip is emptied and the music button is opaque again.
                if (m_videoClipList.isEmpty()) {
                    m_musicButton.setImageAlpha(255);
                    m_thumbnail_view.removeAllViews();
                }
                // The new last child blinks to show where the progress ends.
                if (m_thumbnail_view.getChildCount() > 1) {
                    m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1)
                            .startAnimation(m_alphaAnimation);
                }
                if (mRecordMode == 1) {
                    updatePhotoState();
                } else {
                    updateCaptureState();
                }
            }
        }
    }

    /**
     * The filter saved in TimelineData is read back into m_fxName; a missing or "None" name keeps
     * the position at -1 and marks "no filter". LocalAssetUtils supplies the asset type for the
     * list.
     */
    private void initFilterDialog() {
        mFilterDialog = new AlertDialog.Builder(this).create();
        // 点击空白处时，隐藏掉dialog显示的内容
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
                // Tapping the applied filter again only changes its intensity.
                if (mFilterSelectPos == position) {
                    if (filterFx != null) {
                        filterFx.setFilterIntensity(asset.getProgressValue());
                    }
                } else {
                    // Replacing a filter first removes every non-AR capture effect and appends the
                    // bundled default filter again.
                    if (mFilterSelectPos >= 0) {
                        removeCaptureFx();
                        initDefaultFilter();
                    }
                    mFilterListView.setHasNoFilterVisible(false);
                    mFilterSelectPos = position;
                    StringBuilder pid = MSUtils.installAssetPackage(asset.getPackagePath(),
                            asset.getLicPath(), asset.getAssetType().getStreamType());
                    if (pid != null) {
                        filterFx = null;
                        // Searches for a capture effect whose package id equals m_fxName as it was
                        // before this tap; only when none is found is the new package appended.
                        for (int i = 0; i < m_streamingContext.getCaptureVideoFxCount(); i++) {
                            if (TextUtils.equals(m_fxName, m_streamingContext.getCaptureVideoFxByIndex(i).getCaptureVideoFxPackageId())) {
                                filterFx = m_streamingContext.getCaptureVideoFxByIndex(i);
                            }
                        }
                        //记录filter pkgid
                        m_fxName = pid.toString();
                        if (filterFx == null) {
                            filterFx = m_streamingContext.appendPackagedCaptureVideoFx(m_fxName);
                        }
                        if (filterFx != null) {
                            filterFx.setFilterIntensity(asset.getProgressValue());
                            // The attachment tags this effect as the capture filter.
                            filterFx.setAttachment("is_capture_filter", true);
                        }
                    }
                }
            }

            @Override
            public void onHasNoFilter() {
                // Removes every non-AR capture effect and marks "no filter" selected.
                if (mFilterSelectPos >= 0) {
                    removeCaptureFx();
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
     * Slides the bottom bar down, shows the dialog at the screen bottom with the given view as
     * content, and hides the close button, function buttons and speed row. The content is set
     * after show.
     */
    private void showCaptureDialogView(AlertDialog dialog, View view) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        int duration = 300;
        animation.setDuration(duration);
        animation.setFillAfter(false);
        m_bottomOperationLayout.startAnimation(animation);
        dialog.show();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Replaces the window flags with dim-behind alone, then sets the dim amount to 0, so
        // nothing behind is darkened.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.BOTTOM);
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(ContextCompat.getDrawable(CaptureActivity.this, R.color.colorTranslucent));
        window.setWindowAnimations(R.style.fx_dlg_style);
        setShowCaptureButton(View.INVISIBLE);
        if (m_speedControlVisible) {
            m_speedButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showCaptureDialogView: dismisses if showing, slides the bottom bar back and
     * restores the controls; the speed row returns only in video mode and only if the user had
     * opened it.
     */
    private void closeCaptureDialogView(AlertDialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        int duration = 300;
        animation.setDuration(duration);
        animation.setFillAfter(false);
        m_bottomOperationLayout.setAnimation(animation);
        setShowCaptureButton(View.VISIBLE);
        if (m_speedControlVisible && mPhotoSpeedControlVisible) {
            m_speedButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setShowCaptureButton(int visibility) {
        m_closeButton.setVisibility(visibility);
        m_functionButtonLayout.setVisibility(visibility);
        m_bottomOperationLayout.setVisibility(visibility);
    }

    /**
     * The mode-switch dialog is not cancellable, so back is handled here: it dismisses the dialog
     * and returns false.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (m_dialog != null && m_dialog.isShowing()) {
                    m_dialog.dismiss();
                }
            }
            return false;
        }
    };

    /**
     * Switches to a video mode with the given limit in seconds, asking first when clips exist
     * because the switch discards them. The limit is set before quitPhotoMode reads it; 60 gives a
     * 60,000 ms limit and 20 slots.
     */
    private void videoCapture(View currentView, int captureTime) {
        if (m_videoClipList != null && m_videoClipList.size() > 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle("切换拍摄模式将清除当前所拍摄内容，确定继续?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            setMaxCaptureDurtion(captureTime);
                            quitPhotoMode(currentView);

                            resetDataAfterSwitchRecordAndPhoto();
                            updateCaptureState();
                            setViewLayoutParam(currentView);
                            removeView();
                        }
                    });
            builder.setCancelable(false);
            m_dialog = builder.create();
            m_dialog.setOnKeyListener(onKeyListener);
            m_dialog.show();
        } else {
            setMaxCaptureDurtion(captureTime);
            quitPhotoMode(currentView);

            resetDataAfterSwitchRecordAndPhoto();
            updateCaptureState();
            setViewLayoutParam(currentView);
            removeView();
        }
    }

    /**
     * Sets both limits in milliseconds; 15 gives 15000.
     */
    private void setMaxCaptureDurtion(int seconds) {
        MAX_MODE_TIME = MAX_CAPTURE_TIME = seconds * 1000;
    }

    /**
     * Dims all three labels to 0.7 and shows the chosen one at full alpha; photo also clears
     * mPhotoSpeedControlVisible.
     */
    private void setCaptureModeViewAlpha(View selectView) {
        m_photo.setAlpha(0.7f);
        m_record60Second.setAlpha(0.7f);
        m_record15Second.setAlpha(0.7f);
        int id = selectView.getId();
        if (id == R.id.photo) {
            m_photo.setAlpha(1f);
            mPhotoSpeedControlVisible = false;
        } else if (id == R.id.record_60second) {
            mPhotoSpeedControlVisible = true;
            m_record60Second.setAlpha(1f);
        } else if (id == R.id.record_15second) {
            mPhotoSpeedControlVisible = true;
            m_record15Second.setAlpha(1f);
        }
    }

    /**
     * Moves the mode row so the chosen label's centre lands at screen centre: left margin is half
     * the screen width minus the label's centre. With a 1080 px screen and a label at x 400, width
     * 120, the margin is 540 − 460 = 80. The height is pinned to its current value.
     */
    private void setViewLayoutParam(View view) {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int center = screenWidth / 2;
        int width = view.getWidth();
        int x1 = (int) view.getX();
        int centerCurrent = x1 + width / 2;
        RelativeLayout.LayoutParams captureModeLp = (RelativeLayout.LayoutParams) m_captureMode.getLayoutParams();
        if (captureModeLp != null) {
            captureModeLp.leftMargin = center - centerCurrent;
            captureModeLp.height = m_captureMode.getHeight();
            m_captureMode.setLayoutParams(captureModeLp);
        }
    }

    private void applyARScene(String path, int mode) {
        applyARScene(path, mode, null);
    }

    /**
     * With mode 0 nothing is installed, the path is recorded as "None" and the scene id set empty;
     * otherwise the id MSUtils.installAssetPackage returns becomes the scene id. Only an AR Scene
     * effect already in the capture chain is changed; without one only the path is recorded.
     */
    private void applyARScene(String path, int mode, String licPath) {
        Log.d(TAG, "applyARScene: =======================" + path);
        StringBuilder pid = null;
        if (mode > 0) {
            pid = MSUtils.installAssetPackage(path, licPath, 6);
        }
        m_selectPropPath = mode == 0 ? "None" : path;
        NvsCaptureVideoFx m_nvsARSceneFx = null;
        for (int i = 0; i < m_streamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx m_captureVideoFx = m_streamingContext.getCaptureVideoFxByIndex(i);
            String builtinCaptureVideoFxName = m_captureVideoFx.getBuiltinCaptureVideoFxName();
            if ("AR Scene".equals(builtinCaptureVideoFxName)) {
                m_nvsARSceneFx = m_captureVideoFx;
            }
        }

        if (m_nvsARSceneFx != null) {
            m_nvsARSceneFx.setStringVal("Scene Id", pid == null ? "" : pid.toString());
            // Shows the package's prompt text when it has one.
            showPropsToast(pid == null ? "" : pid.toString());
        }
    }

    private void showPropsToast(String pid) {
        NvsAssetPackageManager nvsAssetPackageManager = m_streamingContext.getAssetPackageManager();
        if (nvsAssetPackageManager == null) {
            return;
        }
        String prompt = nvsAssetPackageManager.getARSceneAssetPackagePrompt(pid);
        if (TextUtils.isEmpty(prompt)) {
            return;
        }
        ToastUtil.showToastCenter(this, prompt);
    }

    /**
     * Slides the pager down over 300 ms, marks it invisible at once, then restores controls for
     * the current mode.
     */
    private void closeFaceStickerTabPager() {
        if (isFirstCloseSticker) {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            int duration = 300;
            animation.setDuration(duration);
            animation.setFillAfter(false);
            m_faceStickerTabPager.startAnimation(animation);
            m_faceStickerTabPager.setVisibility(View.INVISIBLE);
            isFirstCloseSticker = false;
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isFirstCloseSticker = true;
                }
            });
            resetHideButton();
        }
    }

    /**
     * Restores controls hidden by hideButton: video mode brings back the record button, its label
     * and the speed row if opened; photo mode brings back the photo button.
     */
    private void resetHideButton() {
        if (mRecordMode != 1) {
            m_point.setVisibility(View.VISIBLE);
            m_closeButton.setVisibility(View.VISIBLE);
            m_functionButtonLayout.setVisibility(View.VISIBLE);
            m_deleteButton.setVisibility(View.VISIBLE);
            m_readyButton.setVisibility(View.VISIBLE);
            m_recordButton.setVisibility(View.VISIBLE);
            captureTv.setVisibility(View.VISIBLE);
            if (m_speedControlVisible)
                m_speedButtonLayout.setVisibility(View.VISIBLE);
        } else {
            m_closeButton.setVisibility(View.VISIBLE);
            m_functionButtonLayout.setVisibility(View.VISIBLE);
            m_deleteButton.setVisibility(View.VISIBLE);
            m_readyButton.setVisibility(View.VISIBLE);
            m_photoRecButton.setVisibility(View.VISIBLE);
            m_point.setVisibility(View.VISIBLE);
        }
        m_captureMode.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the two-half flip around the screen centre: 0° to 90° accelerating, then on its end
     * 270° to 360° decelerating, 400 ms each, so the preview is edge-on at the switch point. Each
     * half is cleared after it ends so fill-after does not hold the rotation, and the switch
     * button is re-enabled when the second half ends.
     */
    private void initOpenAnim() {
        openAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, depthZ, true);
        openAnimation.setDuration(duration);
        openAnimation.setFillAfter(true);
        openAnimation.setInterpolator(new AccelerateInterpolator());
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                m_isSwitchCameraAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3dAnimation animation1 = new Rotate3dAnimation(270, 360, centerX, centerY, depthZ, false);
                animation1.setDuration(duration);
                animation1.setFillAfter(true);
                animation1.setInterpolator(new DecelerateInterpolator());
                m_main.clearAnimation();
                m_main.startAnimation(animation1);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        m_isSwitchCameraAnimation = false;
                        m_switchFacingLayout.setEnabled(true);
                        m_main.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Highlights the chosen speed button and gives the others a translucent background, stores the
     * factor, then reloads music so its rate becomes the inverse. Unknown types change nothing but
     * still reload the player.
     */
    private void setSpeedType(int type) {
        int color = ContextCompat.getColor(this, R.color.nv_colorSelect);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(2);
        drawable.setColor(color);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setCornerRadius(2);
        drawable1.setColor(ContextCompat.getColor(this, R.color.colorTranslucent));
        switch (type) {
            case SPEED_TYPE_SLOWER:
                m_speed = 0.3f;
                m_buttonSlower.setBackground(drawable);
                m_buttonSlow.setBackground( drawable1);
                m_buttonStandard.setBackground( drawable1);
                m_buttonFast.setBackground(drawable1);
                m_buttonFaster.setBackground(drawable1);
                break;
            case SPEED_TYPE_SLOW:
                m_speed = 0.5f;
                m_buttonSlow.setBackground( drawable);
                m_buttonSlower.setBackground( drawable1);
                m_buttonStandard.setBackground(drawable1);
                m_buttonFast.setBackground(drawable1);
                m_buttonFaster.setBackground(drawable1);
                break;
            case SPEED_TYPE_STANDARD:
                m_speed = 1.0f;
                m_buttonStandard.setBackground(drawable);
                m_buttonSlow.setBackground(drawable1);
                m_buttonSlower.setBackground(drawable1);
                m_buttonFast.setBackground( drawable1);
                m_buttonFaster.setBackground(drawable1);
                break;
            case SPEED_TYPE_FAST:
                m_speed = 1.5f;
                m_buttonFast.setBackground( drawable);
                m_buttonSlow.setBackground(drawable1);
                m_buttonStandard.setBackground(drawable1);
                m_buttonSlower.setBackground(drawable1);
                m_buttonFaster.setBackground(drawable1);
                break;
            case SPEED_TYPE_FASTER:
                m_speed = 2.0f;
                m_buttonFaster.setBackground( drawable);
                m_buttonSlow.setBackground(drawable1);
                m_buttonStandard.setBackground(drawable1);
                m_buttonSlower.setBackground(drawable1);
                m_buttonFast.setBackground(drawable1);
                break;
            default:
                break;
        }
        if (m_exoPlayer != null) {
            resetExoPlayer();
        }

    }

    private Button m_plocalButton;

    /**
     * Connects the capture preview to this screen's live window; false when it can't.
     */
    private boolean connectLiveWindow() {
        if (m_liveWindow instanceof NvsLiveWindow) {
            return m_streamingContext.connectCapturePreviewWithLiveWindow((NvsLiveWindow) m_liveWindow);
        } else if (m_liveWindow instanceof NvsLiveWindowExt) {
            return m_streamingContext.connectCapturePreviewWithLiveWindowExt((NvsLiveWindowExt) m_liveWindow);
        }
        return false;
    }

    /**
     * Registers this activity for all four SDK callbacks, then stops early when the device has no
     * cameras or the live window cannot connect. Otherwise it enables switching when there are
     * several cameras, restores the camera index, and starts the permission chain with camera,
     * audio and storage.
     */
    private void initCapture() {
        if (m_streamingContext == null) {
            return;
        }
        // 设置拍摄的回调函数，监听拍摄相关的回调信息
        m_streamingContext.setCaptureDeviceCallback(this);
        m_streamingContext.setCaptureRecordingDurationCallback(this);
        m_streamingContext.setCaptureRecordingStartedCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);
        // 判断设备是否具备拍摄的能力
        if (m_streamingContext.getCaptureDeviceCount() == 0) {
            return;
        }

        // 将liveWindow与sdk建立联系
        // Preview can only start once the live window is connected; on failure setup stops
        // here and permissions are never requested.
        if (!connectLiveWindow()) {
            Log.e(TAG, "Failed to connect capture preview with livewindow!");
            return;
        }

        // 有多个摄像头时允许切换
        if (m_streamingContext.getCaptureDeviceCount() > 1) {
            m_buttonSwitchFacing.setEnabled(true);
        }

        m_zoomValue = 0;
        m_recZoomValue = 0;
        m_currentDeviceIndex = mTimelineData.getCaptureDeviceIndex();
        mPermissionsChecker = new PermissionsChecker(this);
        ALL_REQUEST_PEMISSION.add(Manifest.permission.CAMERA);
        ALL_REQUEST_PEMISSION.add(Manifest.permission.RECORD_AUDIO);
        ALL_REQUEST_PEMISSION.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        firstRequestPermission(REQUEST_CHECK_PERMISSION_CODE, ALL_REQUEST_PEMISSION);
    }

    /**
     * 重置录制的设置，包括闪光灯（前置摄像头没有闪光灯）
     */
    private void resetSettings() {
        // The flash icon reverts to a dimmed off state before a camera switch.
        m_flashButton.setImageResource(R.mipmap.nv_flash_off);
        m_flashButton.setImageAlpha(128);
    }

    /**
     * Resets the chain: the list becomes the permissions still missing; with none missing, preview
     * starts now, otherwise the first missing one is requested with its mapped code and
     * askPermission continues from the result.
     */
    private void firstRequestPermission(int requestCode, List permission) {
        if (mPermissionsChecker == null) {
            return;
        }
        requestPermissionPosition = 0;
        ALL_REQUEST_PEMISSION = mPermissionsChecker.checkPermission(permission);
        if (ALL_REQUEST_PEMISSION.isEmpty()) {
            CapturePerviewStart();
        } else {
            startPermissionsActivity(getCodeInPermission(ALL_REQUEST_PEMISSION.get(0)), ALL_REQUEST_PEMISSION.get(0));
        }
    }

    /**
     * Marks permission granted, hides the permission overlay, starts preview and removes every
     * non-AR capture effect.
     */
    private void CapturePerviewStart() {
        m_permissionGranted = true;
        m_permissionLayout.setVisibility(View.GONE);
        startCapturePreview(false);
        resetFxInCapture();
    }

    /**
     * Unknown permissions map to 0, the same code as camera.
     */
    private int getCodeInPermission(String permission) {
        int result = 0;
        if (Manifest.permission.CAMERA.equals(permission)) {
            result = 0;
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            result = 1;
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
            result = 2;
        }
        return result;
    }

    /**
     * With storage already granted, preview starts directly; for other codes nothing happens when
     * the permission is present.
     */
    private void requestPermission(int requestCode, String... permission) {
        if (mPermissionsChecker != null) {
            if (mPermissionsChecker.lacksPermissions(permission)) {
                startPermissionsActivity(requestCode, permission);
            } else {
                if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE) {
                    CapturePerviewStart();
                }
            }
        }
    }

    /**
     * Runs from onCaptureRecordingStarted: disables camera switching for the recording, stops the
     * blink on the last child and adds a zero-width segment that MESSAGE_REFRESHTHUMB widens.
     */
    private void enterCaptureMode() {
        m_buttonSwitchFacing.setEnabled(false);
        int childCount = m_thumbnail_view.getChildCount();
        if (childCount > 0) {
            View child = m_thumbnail_view.getChildAt(childCount - 1);
            if (child != null) {
                child.clearAnimation();
            }
        }

        m_currentThumbView = new View(CaptureActivity.this);
        LinearLayout.LayoutParams m_layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        m_thumbnail_view.addView(m_currentThumbView, m_layoutParams);
    }

    /**
     * Hides the controls and blocks preview touches, then asks the SDK to record into a new file
     * path; with music selected a different recording flag is passed. Any failure restores the
     * controls. On success the segment time is reset and music, already positioned, starts
     * playing.
     */
    private void startRecording() {
        m_liveWindow.setEnabled(false);
        setLayoutVisible(View.INVISIBLE);
        m_captureFilePath = PathUtil.getRecordFilePath();
        if (TextUtils.isEmpty(m_captureFilePath)) {
            restoreControlsAfterFailedStart();
            return;
        }
        boolean success = false;
        Hashtable<String, Object> recordConfigure = new Hashtable<String, Object>();
        recordConfigure.put("gopsize", 5);

        if (m_selectedMusic != null) {
            success = m_streamingContext.startRecording(m_captureFilePath, 16, recordConfigure);

            if (!success) {
                restoreControlsAfterFailedStart();
                return;
            }
        } else {
            success = m_streamingContext.startRecording(m_captureFilePath, 0, recordConfigure);
            if (!success) {
                restoreControlsAfterFailedStart();
                return;
            }
        }
        m_each_capture_time_count = 0;
        if (m_exoPlayer != null && m_selectedMusic != null) {
            m_exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Undoes what startRecording set before the SDK call, so a failed start leaves the screen
     * usable.
     */
    private void restoreControlsAfterFailedStart() {
        setLayoutVisible(View.VISIBLE);
        setCaptureEnabled(true);
        m_liveWindow.setEnabled(true);
    }

    /**
     * Moves the permission chain on. With result code 1, a camera result clears the granted flag
     * and shows the overlay, while an audio or storage result starts preview, and after audio
     * storage is asked next. With any other result code, camera, audio, or storage before preview
     * was granted advance the position, start preview and request the next missing permission.
     * Other request codes do nothing.
     */
    private void askPermission(int requestCode, int resultCode) {
        switch (resultCode) {
            case 1:
                if (requestCode == 0) {
                    m_permissionGranted = false;
                    showPessionColor(ALL_REQUEST_PEMISSION);
                    m_permissionLayout.setVisibility(View.VISIBLE);
                }
                if (requestCode == 2||requestCode == 1) {
                    m_permissionGranted = true;
                    m_permissionLayout.setVisibility(View.GONE);
                    startCapturePreview(false);
                    resetFxInCapture();
                    if (requestCode == 1) {
                        requestPermission(REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE, WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            default:
                if (requestCode == 1 || requestCode == 0 || (requestCode == 2 && !m_permissionGranted)) {
                    requestPermissionPosition += 1;
                    m_permissionGranted = true;
                    m_permissionLayout.setVisibility(View.GONE);
                    startCapturePreview(false);
                    resetFxInCapture();
                    if (requestPermissionPosition < ALL_REQUEST_PEMISSION.size()) {
                        requestPermission(getCodeInPermission(ALL_REQUEST_PEMISSION.get(requestPermissionPosition)), ALL_REQUEST_PEMISSION.get(requestPermissionPosition));
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result passes through askPermission first, including the music picker's, whose
        // code matches none of its branches.
        askPermission(requestCode, resultCode);
        switch (requestCode) {
            // A picked MusicInfo marks music as added in capture and reloads the player.
            case START_ACTIVITY_REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    MusicInfo musicInfo = intent.getParcelableExtra("musicInfo");
                    if (musicInfo != null) {
                        mTimelineData.setM_isAddMusicInCapture(true);
                        m_selectedMusic = musicInfo;
                        resetExoPlayer();
                    }
                }

                break;
            case REQUEST_PERMISSION:
                // Returning from the system settings screen reruns the full check.
                firstRequestPermission(REQUEST_CHECK_PERMISSION_CODE, ALL_REQUEST_PEMISSION);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open sticker pager closes first and the back press ends there. From a draft the user
        // confirms and the screen closes with the draft kept; otherwise the draft is cleared on a
        // worker before closing.
        if (!checkIsBackPress()) {
            return;
        }
        if (mFromDraft) {
            String[] texts = getResources().getStringArray(R.array.give_up_edit_tips);
            DialogUtils.getTipsDialog(this, texts[0], texts[1],
                    texts[2], new DialogUtils.OnDialogButtonClick() {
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

    private boolean checkIsBackPress() {
        if (m_faceStickerTabPager.getVisibility() == View.VISIBLE) {
            closeFaceStickerTabPager();
            return false;
        }
        return true;
    }

    private void clearCurrentDraft() {
        // Deletion runs through AllThreadPools.singleThread; the close is posted back through
        // mHandler.
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                quitClearDraftDir();
                mHandler.sendEmptyMessage(MESSAGE_QUIT_CLEAR_DATA);
            }
        });
    }

    /**
     * Stops the engine, removes all capture effects and lets AppManager finish all edit
     * activities.
     */
    private void closeActivity() {
        if (m_streamingContext != null) {
            m_streamingContext.stop();
            m_streamingContext.removeAllCaptureVideoFx();
        }
        mAppManager.finishAllEditActivity();
    }

    /**
     * Deletes the current draft, clears the draft directory and resets TimelineData.
     */
    private void quitClearDraftDir() {
        DraftUtils.deleteCurrentDraft();
        DraftUtils.clearDraftDirectory();
        mTimelineData.clearTimelineData();
    }

    @Override
    protected void onPause() {
        // Stops preview, or ends a running recording so its clip is kept, pauses music, re-enables
        // the record button and hides the countdown. With the sticker pager open, its controls are
        // hidden again since stopRecording may have shown them.
        super.onPause();
        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
            m_streamingContext.stop();
        }
        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
        }
        if (m_exoPlayer != null) {
            m_exoPlayer.setPlayWhenReady(false);
        }

        setCaptureEnabled(true);
        if (m_countDownTextView != null) {
            m_countDownTextView.setVisibility(View.INVISIBLE);
        }

        if (m_faceStickerTabPager.getVisibility() == View.VISIBLE) {
            hideButton();
        }
    }

    @Override
    protected void onResume() {
        // Music is republished to TimelineData first. The live window is reconnected before
        // preview restarts, then feature controls are shown or hidden from SettingUtils flags.
        mTimelineData.setM_music(m_selectedMusic);
        if (m_streamingContext.getCaptureDeviceCount() > 1) {
            m_buttonSwitchFacing.setEnabled(true);
        }
        m_readyButton.setClickable(true);
        // Super zoom connects the capture preview to its own live window; it comes back here.
        connectLiveWindow();
        startCapturePreview(false);
        super.onResume();
        filterFlag = SettingUtils.checkPermission(2);
        m_filterLayout.setVisibility(filterFlag ? View.VISIBLE : View.GONE);

        beautyFlag = SettingUtils.checkPermission(4);
        m_beautyLayout.setVisibility(beautyFlag ? View.VISIBLE : View.GONE);

        musicFlag = SettingUtils.checkPermission(8);
        m_addMusicLayout.setVisibility(musicFlag ? View.VISIBLE : View.GONE);

        propFlag = SettingUtils.checkPermission(16);
        m_fuSelect.setVisibility(propFlag ? View.VISIBLE : View.GONE);

        albumFlag = SettingUtils.checkPermission(1073741824);
        mPhotoAlbum.setVisibility(albumFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * Without granted permission, or when preview is already running and no switch is asked, it
     * does nothing and returns true. Otherwise preview starts on the current camera; failure
     * disables the record button, success enables it.
     */
    private boolean startCapturePreview(boolean isSwitchCamera) {
        if (m_permissionGranted) {
            if (isSwitchCamera || (getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW)) {
                boolean success = m_streamingContext.startCapturePreview(m_currentDeviceIndex, 2,
                        44, null);
                if (!success) {
                    Log.e(TAG, "Failed to start capture preview!");
                    m_recordButton.setEnabled(false);
                    return false;
                } else {
                    m_recordButton.setEnabled(true);
                    return true;
                }
            }
        }
        return true;
    }

    private int getCurrentEngineState() {
        return m_streamingContext.getStreamingEngineState();
    }

    /**
     * Ends a recording and turns the file into a clip when the SDK reports a video stream in it.
     * Counted length is file length divided by speed, so 3,000,000 at 1.5 counts 2,000,000. Then
     * controls return, state refreshes, the segment is closed, music pauses and preview touches
     * are re-enabled.
     */
    private void stopRecording() {
        // Zoom value recovery
        if (m_recZoomValue > m_zoomValue) {
            // Eases zoom back when drag zoom raised it during recording.
            m_captureHandler.post(m_zoomRunnable);
        }

        // 3、调用sdk的结束录制
        m_streamingContext.stopRecording();
        // 4、判断是否录制文件正常
        boolean flag = false;
        // An empty or missing path counts as a failed recording.
        if (m_captureFilePath == null || m_captureFilePath.isEmpty()) {
        } else {
            NvsAVFileInfo fileInfo = m_streamingContext.getAVFileInfo(m_captureFilePath);
            if (fileInfo != null && fileInfo.getVideoStreamCount() > 0) {
                long time = (long) (fileInfo.getDuration() / m_speed);
                // 记录当前录制文件
                ClipInfo clipInfo = new ClipInfo();
                clipInfo.setFilePath(m_captureFilePath);
                clipInfo.setSpeed(m_speed);
                m_videoClipList.add(clipInfo);
                m_musicButton.setImageAlpha(128);
                m_recordTimeList.add(time);
                m_capture_time_count_all += time;
                saveDraftToLocal();
                flag = true;
            }
        }

        // 恢复界面控件显示
        setLayoutVisible(View.VISIBLE);
        updateCaptureState();
        // false removes the empty segment; true appends its separator.
        quitCaptureMode(flag);
        if (m_exoPlayer != null && m_selectedMusic != null) {
            m_exoPlayer.setPlayWhenReady(false);
        }
        m_liveWindow.setEnabled(true);
    }

    /**
     * Hands the shared runnable to AllThreadPools.singleThread, only while draft saving is on.
     */
    private void saveDraftToLocal() {
        if (isSaveDraftToLocal) {
            AllThreadPools.singleThread(runable_SaveFile);
        }
    }

    /**
     * Writes draft.json from current data when there is at least one clip and the total reaches
     * MIN_CAPTURE_TIME; otherwise deletes it, unless the intent's "from" extra is absent or equals
     * "PARTICIPATE_TOPIC".
     */
    class Runable_SaveFile implements Runnable {

        @Override
        public void run() {
            if (m_videoClipList != null && m_videoClipList.size() > 0 && m_capture_time_count_all / 1000 >= MIN_CAPTURE_TIME) {
                setCaptureDraftData();
                CaptureAndEditUtil.saveDraft("draft.json", TimelineData.getM_timelineData());
            } else {
                String from = getIntent().getStringExtra("from");
                if (from != null && !"PARTICIPATE_TOPIC".equals(from)) {
                    CaptureAndEditUtil.deleteDraft(CaptureActivity.this, "draft.json");
                }
            }
        }

    }

    /**
     * Shows or hides the controls around recording. Hidden delete and ready buttons are also
     * disabled so they cannot act; photo mode keeps the speed row hidden either way.
     */
    private void setLayoutVisible(int visibility) {
        if (mRecordMode != 1) {
            if (m_speedControlVisible) {
                m_speedButtonLayout.setVisibility(visibility);
            }
        } else {
            m_speedButtonLayout.setVisibility(View.GONE);
        }
        m_captureMode.setVisibility(visibility);
        m_point.setVisibility(visibility);
        m_functionButtonLayout.setVisibility(visibility);
        m_closeButton.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            m_deleteButton.setEnabled(true);
            m_readyButton.setEnabled(true);
        } else {
            m_deleteButton.setEnabled(false);
            m_readyButton.setEnabled(false);
        }
        m_deleteButton.setVisibility(visibility);
        m_readyButton.setVisibility(visibility);
    }

    private void setCaptureEnabled(boolean enabled) {
        m_recordButton.setEnabled(enabled);
    }

    /**
     * Hides capture controls while the sticker pager is open; resetHideButton restores them.
     */
    private void hideButton() {
        m_point.setVisibility(View.INVISIBLE);
        m_functionButtonLayout.setVisibility(View.GONE);

        if (m_speedControlVisible) {
            m_speedButtonLayout.setVisibility(View.GONE);
        }
        m_deleteButton.setVisibility(View.GONE);
        m_readyButton.setVisibility(View.GONE);
        m_recordButton.setVisibility(View.GONE);
        captureTv.setVisibility(View.GONE);
        m_captureMode.setVisibility(View.GONE);
        m_photoRecButton.setVisibility(View.GONE);
    }

    /**
     * Video-mode state: ready turns active at 3000 ms of total. With clips, the delete icon
     * appears, music dims and the mode row and minimum marker are hidden so the mode cannot
     * change; with none, the reverse.
     */
    private void updateCaptureState() {
        if (m_capture_time_count_all / 1000 >= MIN_CAPTURE_TIME) {
            m_showChoose = true;
            m_readyButton.getBackground().setAlpha(255);
        } else {
            m_showChoose = false;
            m_readyButton.getBackground().setAlpha(100);
        }
        // 设置删除按钮和发布按钮
        int count = m_videoClipList.size();
        if (count > 0) {
            m_deleteButton.setBackgroundResource(R.mipmap.nv_delete);
            m_musicButton.setImageAlpha(128);
            m_hasRecordVideo = true;
            m_captureMode.setVisibility(View.GONE);
            m_point.setVisibility(View.GONE);
        } else {
            m_hasRecordVideo = false;
            m_deleteButton.setBackgroundResource(R.mipmap.nv_local);
            m_musicButton.setImageAlpha(255);
            m_captureMode.setVisibility(View.VISIBLE);
            m_point.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Photo-mode state: a single photo is enough to activate ready.
     */
    private void updatePhotoState() {
        if (m_videoClipList.size() > 0) {
            m_hasRecordVideo = true;
            m_showChoose = true;
            m_readyButton.getBackground().setAlpha(255);
            m_deleteButton.setBackgroundResource(R.mipmap.nv_delete);
            m_captureMode.setVisibility(View.GONE);
            m_point.setVisibility(View.GONE);

        } else {
            m_hasRecordVideo = false;
            m_showChoose = false;
            m_readyButton.getBackground().setAlpha(100);
            m_deleteButton.setBackgroundResource(R.mipmap.nv_local);
            m_captureMode.setVisibility(View.VISIBLE);
            m_point.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the current segment after a recording or a draft rebuild, and re-enables switching
     * when there are several cameras.
     */
    private void quitCaptureMode(boolean flag) {
        if (m_streamingContext.getCaptureDeviceCount() > 1) {
            m_buttonSwitchFacing.setEnabled(true);
        }

        // On failure the empty segment is removed and, with more than one child left, the last one
        // blinks.
        if (!flag) {
            // 容错处理，录制文件不正常，也会添加一个没有背景的view
        	if (m_currentThumbView != null) {
				m_thumbnail_view.removeView(m_currentThumbView);
			}
            // 设置添加一个透明的进度
            if (m_thumbnail_view.getChildCount() > 1) {
                m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1)
                        .startAnimation(m_alphaAnimation);
            }

        } else {
            //每一段的视图view添加到布局中，就会产生一个margin，也可以说pading，在圆角矩形背景下可以看到，这时候就需要添加一个白条将这个空隙填充。
            View whiteLine = new View(CaptureActivity.this);
            LinearLayout.LayoutParams whiteLineLayoutParams = new LinearLayout.LayoutParams(
                    CaptureAndEditUtil.dip2px(CaptureActivity.this, 2), LinearLayout.LayoutParams.MATCH_PARENT);
            m_thumbnail_view.addView(whiteLine , whiteLineLayoutParams);
            whiteLine.setBackgroundColor(ContextCompat.getColor(CaptureActivity.this, R.color.nv_white));
            whiteLine.startAnimation(m_alphaAnimation);
        }
    }

	/**
	 * fxIndex -1 also keeps onFling inactive.
	 */
	private void resetFxInCapture() {
		m_fxIndex = -1;
		// 移除除AR Scene以外的所有拍摄特效
		removeCaptureFx();
	}

    /**
     * 设置多段录制时拍摄进度的背景颜色
     *
     * @param thumbView 当前拍摄每个片段所对应的view
     */
    private void resetThumbViewBg(View thumbView) {
        // Colours a segment with the part of the strip gradient it covers, so segments read as one
        // continuous gradient. A segment at x 250, width 250 on a 1000 px strip gets colours at
        // 0.25 and 0.5.
        if (thumbView == null) {
            return;
        }
        int layoutWidth = m_thumbnail_view.getWidth();
        float start = thumbView.getX() / layoutWidth;
        int startColor = m_linearGradient.getColor(start);
        float end = (thumbView.getX() + thumbView.getWidth()) / layoutWidth;
        int endColor = m_linearGradient.getColor(end);
        int[] color = {startColor, endColor};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
        thumbView.setBackground(gd);
    }

    /**
     * Removes every capture effect except AR Scene, iterating from the end so removals do not
     * shift indices still to visit.
     */
    private void removeCaptureFx() {
    	if (m_streamingContext == null) {
    		return;
		}
        int count = m_streamingContext.getCaptureVideoFxCount();
        for (int i = count - 1; i >= 0; i--) {
            NvsCaptureVideoFx captureVideoFxByIndex = m_streamingContext.getCaptureVideoFxByIndex(i);
            if (captureVideoFxByIndex == null) {
                continue;
            }
            String builtinCaptureVideoFxName = captureVideoFxByIndex.getBuiltinCaptureVideoFxName();
            if (!"AR Scene".equals(builtinCaptureVideoFxName)) {
                m_streamingContext.removeCaptureVideoFx(i);
            }
        }
    }

    /**
     * Installs the bundled filter package once and keeps its id in mFxFilterPackageId, filled by
     * the install call; later calls reuse the id and only append another effect at intensity 0.8.
     */
    private void initDefaultFilter() {
        if (NvsStreamingContext.getInstance() == null) return;
        if (TextUtils.isEmpty(mFxFilterPackageId)) {
            mFxFilterPackageId = new StringBuilder();
            NvsStreamingContext.getInstance().getAssetPackageManager().installAssetPackage("assets:/beauty/D1C01CF7-CA73-4CB7-A6B7-630B5FF9EC74.1.videofx", null,
                    NvsStreamingContext.ASSET_PACKAGE_TYPE_VIDEOFX, true, mFxFilterPackageId);
        }
        mCurCaptureVideoFx = NvsStreamingContext.getInstance().appendPackagedCaptureVideoFx(mFxFilterPackageId.toString());
        if (mCurCaptureVideoFx != null) {
            mCurCaptureVideoFx.setFilterIntensity(0.8f);
        }

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Ignored within 100 ms of a zoom change. Without a capability, or with neither autofocus
        // nor auto exposure, the tap is consumed without action.
        if (System.currentTimeMillis() - mStartTime < 100) {
            return false;
        }
        if (m_capability == null || (!m_capability.supportAutoFocus && !m_capability.supportAutoExposure)) {
            return true;
        }

        float width = m_imageAutoFocusRect.getWidth();
        float halfW = width / 2.0f;
        float x = e.getX();
        float y = e.getY();
        RectF rectf = new RectF();
        // The focus square moves only if it fits wholly inside the live window; otherwise the rect
        // stays empty. With a 150 px square, a tap at x 50 fails since 50 − 75 < 0.
        if ((x - halfW) >= 0 && (x + halfW) <= m_liveWindow.getWidth() &&
                (y - halfW) >= 0 && (y + halfW) <= m_liveWindow.getHeight()) {
            m_imageAutoFocusRect.setX(x - halfW);
            m_imageAutoFocusRect.setY(y - halfW);
            float left = m_imageAutoFocusRect.getX();
            float top = m_imageAutoFocusRect.getY();
            rectf.set(left, top, left + width, top + width);
        }

        if (m_capability.supportAutoFocus) {
            m_streamingContext.startAutoFocus(rectf);
        }
        if (m_capability.supportAutoExposure) {
            m_streamingContext.setAutoExposureRect(rectf);
        }
        m_imageAutoFocusRect.startAnimation(m_focusAnimation);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Flings do nothing while mIsHasFilterVisibleList is true. Otherwise a horizontal fling
        // over 150 px, outside recording, not right after a zoom and with an effect index set only
        // saves the draft.
        if (mIsHasFilterVisibleList) {
            return true;
        }

        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return false;
        }
        if (System.currentTimeMillis() - mStartTime < 100) {
            return false;
        }
        if (-1 == m_fxIndex) {
            return false;
        }
        if (e1 == null) {
            return false;
        }
        if (e2 == null) {
            return false;
        }
        if ((e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) ||
                e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            //左右滑动
            saveDraftToLocal();
            return true;
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onCaptureDeviceCapsReady(final int captureDeviceIndex) {
        // Capability reports for a camera other than the current one are ignored, so m_capability
        // describes only the current camera.
        if (captureDeviceIndex != m_currentDeviceIndex) return;
        updateSettingsWithCapability(captureDeviceIndex);

    }

    private void updateSettingsWithCapability(int captureDeviceIndex) {
        // Reads zoom limits; without zoom support the previous values stay.
        m_capability = m_streamingContext.getCaptureDeviceCapability(captureDeviceIndex);
        if (m_capability == null) return;

        if (m_capability.supportZoom) {
            m_maxZoomValue = m_capability.maxZoom;
            m_scaleFactor = m_maxZoomValue / 10;
            if (m_scaleFactor < 1) {
                m_scaleFactor = 1;
            }
        } else {
            Log.e(TAG, "该设备不支持缩放");
        }

    }

    @Override
    public void onCaptureDevicePreviewStarted(final int captureDeviceIndex) {
        // Ends the switching state set by the switch button.
        m_isSwitchingCamera = false;
    }

    @Override
    public void onCaptureDeviceStopped(final int captureDeviceIndex) {
        return;
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(final int captureDeviceIndex) {
        return;
    }

    @Override
    public void onCaptureDeviceError(final int captureDeviceIndex, final int errorCode) {
        return;
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(final int captureDeviceIndex, final boolean succeeded) {
        return;
    }

    @Override
    public void onCaptureRecordingError(final int errorType) {
        return;
    }

    @Override
    public void onCaptureRecordingFinished(final int errorType) {
        // Re-enables the record button, which also covers segments shorter than
        // MIN_CAPTURE_EACH_TIME.
        setCaptureEnabled(true);
    }

    @Override
    public void onCaptureRecordingDuration(int captureDeviceIndex, long timeStamp) {
        // Segment time is scaled by speed like stored clips, and the button re-enables after 300
        // ms. The total adds earlier clips; ticks at or past 3300 ms while ready is inactive send
        // MESSAGE_SHOWCHOOSEBUTTON instead of a refresh. Example: 2,000,000 stored plus 1,400,000
        // now gives 3400 ms.
        m_each_capture_time_count = (long) (timeStamp / m_speed);
        if (m_each_capture_time_count / 1000 > MIN_CAPTURE_EACH_TIME) {
            setCaptureEnabled(true);
        }
        long currentTime = m_each_capture_time_count + m_capture_time_count_all;
        Message message = new Message();
        if (!m_showChoose && currentTime / 1000 >= (MIN_CAPTURE_TIME + 300)) {
            message.what = MESSAGE_SHOWCHOOSEBUTTON;
        } else {
            message.what = MESSAGE_REFRESHTHUMB;
        }
        m_captureHandler.sendMessage(message);
        if (m_selectedMusic != null) {
            m_captureHandler.sendEmptyMessage(MESSAGE_UPDATE_MUSIC_TIME);
        }
    }

    @Override
    public void onCaptureRecordingStarted(int captureDeviceIndex) {
        // Resets the segment time and adds the zero-width segment.
        m_each_capture_time_count = 0;
        enterCaptureMode();
    }

    @Override
    public void onDrag(PointF down, PointF current) {
        // Vertical drag zoom during recording: up zooms in by 10% plus 1, down zooms out by 10%,
        // at most once per 30 ms and not for moves under 5 px. Only m_recZoomValue changes, which
        // stopRecording later eases back. Out-of-range results are dropped.
        if (getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) return;
        if (m_capability == null) {
            return;
        }
        if (!m_capability.supportZoom) return;
        float point0 = current.y - down.y;
        float distance0 = (float) DRAG_MIN_DISTANCE;
        if (Math.abs(point0) < distance0) {
            return;
        }
        if (System.currentTimeMillis() - mStartTime > 30) {
            if (point0 == 0) {
                return;
            }
            int zoom;
            if (point0 < 0) {
                zoom = (int) (m_recZoomValue * 1.1f) + 1;
            } else {
                zoom = (int) (m_recZoomValue * 0.9);
            }
            mStartTime = System.currentTimeMillis();
            if (zoom <= m_maxZoomValue && zoom >= 0) {
                m_recZoomValue = zoom;
                m_streamingContext.setZoom(m_recZoomValue);
            }
        }
    }

    @Override
    public void onTouchDown(PointF pointF) {
    }

    @Override
    public void onTouchUp() {
        // Releasing the touch stops a running recording.
        if (m_waitToRecord && m_capture_time_count_all / 1000 < MAX_MODE_TIME) {
            com.veltatix.photo.captureAndEdit.utils.ToastUtil.showToast(CaptureActivity.this, "按住进行拍摄");
            m_waitToRecord = false;
        }
        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
        }
    }

    /**
     * Marks in white the rows of permissions still missing.
     */
    private void showPessionColor(List<String> permission) {
        for (String p : permission) {
            switch (p) {
                case Manifest.permission.CAMERA:
                    m_capturePermissonButton.setTextColor(getResources().getColor(R.color.colorWhite));
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    m_audioPermissonButton.setTextColor(getResources().getColor(R.color.colorWhite));
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    m_localPermissonButton.setTextColor(getResources().getColor(R.color.colorWhite));
                    break;
            }
        }
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {
        // Swaps the record button between start and pause backgrounds and hides its label during
        // recording.
        captureTv.setVisibility(i != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING ? View.VISIBLE : View.INVISIBLE);
        if (i != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            m_recordButton.setBackgroundResource(R.drawable.bg_capture_start);
        } else {
            m_recordButton.setBackgroundResource(R.mipmap.pause);
        }
    }

    private void startPermissionsActivity(int requestCode, String... permissions) {
        PermissionsActivity.startActivityForResult(this, requestCode, permissions);
    }

    /**
     * 检测当前视频是否已达到最大可拍摄长度
     *
     * @return true 已达到最大长度，false 未达到最大拍摄长度
     */
    private boolean checkTimeIsUp() {
        // Time is up when the total reaches the mode limit, or when the strip's children already
        // fill its width. Example: 15,020,000 microseconds is 15020 ms, past a 15000 ms limit.
        if (m_capture_time_count_all / 1000 >= MAX_MODE_TIME) {
            return true;
        }
        int totalWidth = 0;
        for (int i = 0; i < m_thumbnail_view.getChildCount(); i++) {
            totalWidth += m_thumbnail_view.getChildAt(i).getWidth();
        }
        if (totalWidth >= m_thumbnail_view.getWidth()) {
            return true;
        }
        return false;
    }


    /**
     * After a deletion, the last child stops blinking and a new blinking white separator is
     * appended; the flag is cleared so this happens once per deletion.
     */
    private void addViewAfterCancelDelete() {
        if (canDeleteVideo && m_thumbnail_view != null) {
            canDeleteVideo = false;
            m_currentThumbView = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
            if (m_currentThumbView == null) {
                return;
            }
            m_currentThumbView.clearAnimation();
            View whiteLine = new View(CaptureActivity.this);
            LinearLayout.LayoutParams whiteLineLayoutParams = new LinearLayout.LayoutParams(
                    CaptureAndEditUtil.dip2px(CaptureActivity.this, 2), LinearLayout.LayoutParams.MATCH_PARENT);
            m_thumbnail_view.addView(whiteLine , whiteLineLayoutParams);
            whiteLine.setBackgroundColor(ContextCompat.getColor(CaptureActivity.this, R.color.nv_white));
            whiteLine.startAnimation(m_alphaAnimation);
        }
    }

    /**
     * 双指缩放调整摄像头焦距
     */
    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Pinch zoom: the factor scales the target, with +1 when growing so zoom can leave 0; 10
         * at 1.05 becomes 11, at 0.95 becomes 9. Both values move together so no easing follows,
         * and mStartTime blocks taps and flings right after.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (m_capability != null && m_capability.supportZoom) {
                float scaleFactor = detector.getScaleFactor();
                int zoom;
                if (scaleFactor >= 1.0f) {
                    zoom = (int) (m_zoomValue * scaleFactor) + 1;
                } else {
                    zoom = (int) (m_zoomValue * scaleFactor);
                }
                if (zoom <= m_maxZoomValue && zoom >= 0) {
                    m_zoomValue = zoom;
                    m_recZoomValue = zoom;
                    m_streamingContext.setZoom(m_zoomValue);
                    mStartTime = System.currentTimeMillis();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mStartTime = System.currentTimeMillis();
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }
    }

    /**
     * Holds the activity weakly and does nothing once it is gone.
     */
    class CaptureHandler extends Handler {
        WeakReference<CaptureActivity> mWeakReference;

        public CaptureHandler(CaptureActivity mActivity) {
            super();
            mWeakReference = new WeakReference<CaptureActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureActivity mActivity = mWeakReference.get();
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_REFRESHTHUMB: {
                    // 把当前capture录制时间换算为View的宽度
                    if (m_currentThumbView != null
                            && getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        // Segment width is elapsed milliseconds times strip width over the limit:
                        // 6000 ms on 900 px at 15000 ms gives 360 px.
                        long time = m_each_capture_time_count / 1000;
                        int width = m_thumbnail_view.getWidth();
                        LinearLayout.LayoutParams m_layoutParams = (LinearLayout.LayoutParams) m_currentThumbView.getLayoutParams();
                        m_layoutParams.width = (int) (time * width / MAX_MODE_TIME);
                        m_layoutParams.height = m_currentThumbView.getHeight();
                        m_currentThumbView.setLayoutParams(m_layoutParams);
                        resetThumbViewBg(m_currentThumbView);
                    }
                    // Stops recording as soon as the limit or the strip width is reached.
                    if (checkTimeIsUp()) {
                        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                            stopRecording();
                        }
                    }
                    break;
                }

                // Stops the SDK recording and deletes the file without adding a clip or restoring
                // controls.
                case MESSAGE_ONLYSTOPRECORDINGCONTEXT: {
                    if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        m_streamingContext.stopRecording(); // 停止录制
                        CaptureAndEditUtil.deleteFile(m_captureFilePath);
                    }
                    break;
                }

                case MESSAGE_UPDATE_MUSIC_TIME:

                    // Loops the music: at or past a positive trim-out it seeks back to trim-in and
                    // keeps playing.
                    if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING &&
                            m_exoPlayer != null
                            && m_exoPlayer.getCurrentPosition() >= m_selectedMusic.getTrimOut()
                            && m_selectedMusic.getTrimOut() > 0) {
                        m_exoPlayer.seekTo((int) m_selectedMusic.getTrimIn());
                        m_exoPlayer.setPlayWhenReady(true);
                    }
                    break;
                case MESSAGE_STARTRECORDING: {
                    if (getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        // 判断是否时间到了最大录制时间
                        if (!checkTimeIsUp()) {
                            m_waitToRecord = false;
                            startRecording(); // 开始录制
                        }
                    }
                    break;
                }

                case MESSAGE_STOPRECORDING: {
                    if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        stopRecording(); // 停止录制
                    }
                    break;
                }

                // Only applies while still recording.
                case MESSAGE_SHOWCHOOSEBUTTON: {
                    if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        m_readyButton.getBackground().setAlpha(255);  // 可点击
                        m_showChoose = true;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds the two tabs, 2D with id 0 and 3D with id 1, each with its asset type from
     * LocalAssetUtils.
     */
    private void readFaceTypeFromCache() {
        List<FaceType> faceTypeList = new ArrayList<>();
        FaceType m_2D = new FaceType();
        m_2D.setId(0);
        m_2D.setDisplayName(getString(R.string.AR_SCENE_2D));
        m_2D.setAssetType(LocalAssetUtils.getAssetType(21));
        FaceType m_3D = new FaceType();
        m_3D.setId(1);
        m_3D.setDisplayName(getString(R.string.AR_SCENE_3D));
        m_3D.setAssetType(LocalAssetUtils.getAssetType(22));
        faceTypeList.add(m_2D);
        faceTypeList.add(m_3D);
        m_faceStickerTabPager.setTitleList(faceTypeList);
    }

    /**
     * 处理AR初始化结果及退出页面的消息
     *
     */
    private CaptureActivityHandler mHandler;

    /**
     * Handles AR setup results and the quit message. Success sets the flags, builds the beauty
     * dialog if missing and appends the default filter; failure only sets the flags.
     */
    class CaptureActivityHandler extends Handler {
        WeakReference<CaptureActivity> mWeakReference;

        public CaptureActivityHandler(CaptureActivity mActivity) {
            super();
            mWeakReference = new WeakReference<CaptureActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureActivity mActivity = mWeakReference.get();
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case INIT_ARSCENE_COMPLETE_CODE:
                    arSceneFinished = true;
                    initARSceneing = false;
                    initBeautifyDialog();
                    initDefaultFilter();
                    break;
                case INIT_ARSCENE_FAILURE_CODE:
                    arSceneFinished = false;
                    initARSceneing = false;
                    break;
                case MESSAGE_QUIT_CLEAR_DATA:
                    mActivity.closeActivity();
                    break;
                default:
            }
        }
    }

    /**
     * Copies capture choices into TimelineData; the clip list goes in as a new list, so later
     * changes here do not alter it. Aspect ratio 8 and class name 0 are fixed.
     */
    private void setCaptureDraftData() {
        mTimelineData.setM_clipInfoArray(new ArrayList<>(m_videoClipList));
        mTimelineData.setCaptureDeviceIndex(m_currentDeviceIndex);
        mTimelineData.setCaptureFilterName(m_fxName);
        mTimelineData.setCapturePropPath(m_selectPropPath);
        mTimelineData.setCapturePropType(m_propType);
        mTimelineData.setAspectRatio(8);
        mTimelineData.setClass_name(0);
    }

    private View zoomBtn;
}
