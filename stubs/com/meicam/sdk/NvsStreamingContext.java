// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The engine singleton. One job runs at a time (playback, capture preview/recording or compile); its state and the
 * playhead follow the clock, and every callback is posted to the main looper. A recording or a compiled video is an
 * MP4 header carrying the duration and frame size (see MediaFiles), which getAVFileInfo reads back. The licence path
 * given to init is not read: nothing is validated and nothing is authorised.
 */
public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    private static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    public static final int VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE = 1;
    public static final int ASSET_PACKAGE_TYPE_VIDEOFX = NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX;

    private static final long TICK_MS = 40;
    private static final int COMPILE_STEPS = 20;
    private static final int COMPILE_RESOLUTION_GRADE_CUSTOM = 256;
    /** A recording is at least one frame long. */
    private static final long MIN_RECORDING_US = 40000;
    private static final int[] CAPTURE_SHORT_SIDES = {360, 480, 720, 1080, 2160};

    private static NvsStreamingContext sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager mAssetPackageManager;
    private int mState = STREAMING_ENGINE_STATE_STOPPED;
    /** Bumped whenever the running job ends, so its pending ticks die. */
    private int mGeneration;

    private NvsTimeline mPlayTimeline;
    private long mPlayStart;
    private long mPlayEnd;
    private long mPlayClock;

    private Object mCaptureWindow;
    private int mCaptureDevice;
    private int mCaptureWidth;
    private int mCaptureHeight;
    private String mRecordPath;
    private long mRecordClock;
    private boolean mFlashOn;
    private int mZoom;
    private RectF mFocusRect;
    private RectF mExposureRect;
    private final List<NvsCaptureVideoFx> mCaptureFx = new ArrayList<>();

    private NvsTimeline mCompileTimeline;
    private String mCompilePath;
    private long mCompileDuration;
    private int mCompileWidth;
    private int mCompileHeight;
    private int mCompileStep;
    private int mCustomCompileHeight;
    private Hashtable<String, Object> mCompileConfigurations;

    private PlaybackCallback mPlaybackCallback;
    private PlaybackCallback2 mPlaybackCallback2;
    private StreamingEngineCallback mStreamingEngineCallback;
    private CaptureDeviceCallback mCaptureDeviceCallback;
    private CaptureRecordingDurationCallback mRecordingDurationCallback;
    private CaptureRecordingStartedCallback mRecordingStartedCallback;
    private CompileCallback mCompileCallback;
    private CompileCallback2 mCompileCallback2;
    private CompileCallback3 mCompileCallback3;

    private NvsStreamingContext(Context context, String licensePath) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAssetPackageManager = new NvsAssetPackageManager(mContext);
    }

    public static synchronized NvsStreamingContext init(Context context, String licensePath, int flags) {
        if (sInstance == null) {
            sInstance = new NvsStreamingContext(context, licensePath);
        }
        return sInstance;
    }

    public static synchronized NvsStreamingContext getInstance() {
        return sInstance;
    }

    /** The AR scene fx is available (as a parameter store). */
    public static int hasARModule() {
        // Returns 1 whatever libraries are packaged, while the real SDK reports whether its AR
        // module is actually present in the app.
        return 1;
    }

    public static NvsAVFileInfo getAVInfoFromFile(String path, int flags) {
        return probe(path);
    }

    static NvsAVFileInfo probe(String path) {
        NvsStreamingContext context = getInstance();
        return MediaFiles.probe(context == null ? null : context.mContext, path);
    }

    /**
     * These numbers are fixed in this stub; the real method reports the version of the engine
     * library that is loaded.
     */
    public SdkVersion getSdkVersion() {
        SdkVersion v = new SdkVersion();
        v.majorVersion = 2;
        v.minorVersion = 15;
        v.revisionNumber = 3;
        return v;
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return mAssetPackageManager;
    }

    public NvsAVFileInfo getAVFileInfo(String path) {
        return MediaFiles.probe(mContext, path);
    }

    public void clearCachedResources(boolean asynchronous) {
        // nothing is cached
    }

    public int getStreamingEngineState() {
        return mState;
    }

    public void stop() {
        stopJob(true);
    }

    // ---- timelines and playback ----

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        return createTimeline(videoRes, fps, audioRes, 0);
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes, int flags) {
        if (videoRes == null || videoRes.imageWidth <= 0 || videoRes.imageHeight <= 0) {
            return null;
        }
        return new NvsTimeline(videoRes, fps, audioRes);
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline != null && (timeline == mPlayTimeline || timeline == mCompileTimeline)) {
            stopJob(true);
        }
        return timeline != null;
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        if (timeline == null || liveWindow == null) {
            return false;
        }
        liveWindow.mTimeline = timeline;
        return true;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        if (timeline == null) {
            return 0;
        }
        return timeline == mPlayTimeline && mState == STREAMING_ENGINE_STATE_PLAYBACK ? livePosition() : timeline.mPosition;
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        if (timeline == null) {
            return false;
        }
        stopJob(true);
        timeline.mPosition = Math.max(0, Math.min(timestamp, timeline.getDuration()));
        return true;
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale, int flags) {
        return seekTimeline(timeline, timestamp, VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, flags);
    }

    /** Plays from startTime to endTime (-1 or past the end: to the end); position ticks, then EOF, are posted. */
    public boolean playbackTimeline(final NvsTimeline timeline, long startTime, long endTime, int videoSizeMode,
                                    boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        stopJob(false);
        long duration = timeline.getDuration();
        mPlayEnd = endTime < 0 || endTime > duration ? duration : endTime;
        mPlayStart = Math.max(0, Math.min(startTime, mPlayEnd));
        mPlayClock = SystemClock.uptimeMillis();
        mPlayTimeline = timeline;
        timeline.mPosition = mPlayStart;
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        final int generation = ++mGeneration;
        if (preload) {
            mHandler.post(() -> {
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackPreloadingCompletion(timeline);
                }
            });
        }
        mHandler.post(() -> {
            if (mStreamingEngineCallback != null) {
                mStreamingEngineCallback.onFirstVideoFramePresented(timeline);
            }
        });
        mHandler.postDelayed(() -> playbackTick(generation), TICK_MS);
        return true;
    }

    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, NvsRational proxyScale,
                                    boolean preload, int flags) {
        return playbackTimeline(timeline, startTime, endTime, VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, preload, flags);
    }

    private long livePosition() {
        return Math.min(mPlayEnd, mPlayStart + (SystemClock.uptimeMillis() - mPlayClock) * 1000);
    }

    private void playbackTick(final int generation) {
        if (generation != mGeneration || mState != STREAMING_ENGINE_STATE_PLAYBACK) {
            return;
        }
        NvsTimeline timeline = mPlayTimeline;
        long position = livePosition();
        timeline.mPosition = position;
        if (position < mPlayEnd) {
            if (mPlaybackCallback2 != null) {
                mPlaybackCallback2.onPlaybackTimelinePosition(timeline, position);
            }
            mHandler.postDelayed(() -> playbackTick(generation), TICK_MS);
            return;
        }
        mPlayTimeline = null;
        mGeneration++;
        setState(STREAMING_ENGINE_STATE_STOPPED);
        if (mPlaybackCallback2 != null) {
            mPlaybackCallback2.onPlaybackTimelinePosition(timeline, position);
        }
        if (mPlaybackCallback != null) {
            mPlaybackCallback.onPlaybackEOF(timeline);
        }
    }

    /**
     * Only the frame size is honoured here: the timestamp is ignored and the bitmap is plain
     * black, whereas the real engine renders the timeline frame at that time. For example, a
     * 1280x720 timeline with proxyScale 1/2 gives a 640x360 black bitmap, and a null or
     * zero-denominator scale keeps the full 1280x720.
     */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale) {
        if (timeline == null) {
            return null;
        }
        float scale = proxyScale == null || proxyScale.den == 0 ? 1f : (float) proxyScale.num / proxyScale.den;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(timeline.getVideoRes().imageWidth * scale)),
                Math.max(1, Math.round(timeline.getVideoRes().imageHeight * scale)), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    /** Ends the running job. A replaced playback reports no onPlaybackStopped. */
    private void stopJob(boolean reportPlaybackStopped) {
        switch (mState) {
            case STREAMING_ENGINE_STATE_PLAYBACK:
                final NvsTimeline played = mPlayTimeline;
                played.mPosition = livePosition();
                mPlayTimeline = null;
                if (reportPlaybackStopped) {
                    mHandler.post(() -> {
                        if (mPlaybackCallback != null) {
                            mPlaybackCallback.onPlaybackStopped(played);
                        }
                    });
                }
                break;
            case STREAMING_ENGINE_STATE_CAPTURERECORDING:
                finishRecording();
                postDeviceStopped();
                break;
            case STREAMING_ENGINE_STATE_CAPTUREPREVIEW:
                postDeviceStopped();
                break;
            case STREAMING_ENGINE_STATE_COMPILE:
                final NvsTimeline compiled = mCompileTimeline;
                mCompileTimeline = null;
                mHandler.post(() -> reportCompileEnd(compiled, false, true));
                break;
            default:
                break;
        }
        mGeneration++;
        setState(STREAMING_ENGINE_STATE_STOPPED);
    }

    private void setState(final int state) {
        if (state == mState) {
            return;
        }
        mState = state;
        mHandler.post(() -> {
            if (mStreamingEngineCallback != null) {
                mStreamingEngineCallback.onStreamingEngineStateChanged(state);
            }
        });
    }

    // ---- compile ----

    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        mCompileConfigurations = configurations;
    }

    public void setCustomCompileVideoHeight(int videoHeight) {
        mCustomCompileHeight = videoHeight;
    }

    /** Progress is posted in steps; the output is an MP4 header, rewritten at the end with the compiled span's length and frame size. */
    public boolean compileTimeline(final NvsTimeline timeline, long startTime, long endTime, String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (timeline == null || outputFilePath == null || outputFilePath.isEmpty()) {
            return false;
        }
        stopJob(true);
        long duration = timeline.getDuration();
        long end = endTime < 0 || endTime > duration ? duration : endTime;
        mCompileDuration = end - Math.max(0, Math.min(startTime, end));
        NvsVideoResolution res = timeline.getVideoRes();
        mCompileWidth = res.imageWidth;
        mCompileHeight = res.imageHeight;
        if (videoResolutionGrade == COMPILE_RESOLUTION_GRADE_CUSTOM && mCustomCompileHeight > 0) {
            mCompileHeight = mCustomCompileHeight;
            mCompileWidth = Math.round((float) res.imageWidth * mCustomCompileHeight / res.imageHeight);
        }
        mCompileTimeline = timeline;
        mCompilePath = outputFilePath;
        // The output exists from the start; a cancelled compile leaves this partial file behind.
        MediaFiles.writeMp4(outputFilePath, 0, mCompileWidth, mCompileHeight);
        mCompileStep = 0;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        final int generation = ++mGeneration;
        mHandler.postDelayed(() -> compileTick(generation), TICK_MS);
        return true;
    }

    private void compileTick(final int generation) {
        if (generation != mGeneration || mState != STREAMING_ENGINE_STATE_COMPILE) {
            return;
        }
        NvsTimeline timeline = mCompileTimeline;
        if (++mCompileStep < COMPILE_STEPS) {
            if (mCompileCallback != null) {
                mCompileCallback.onCompileProgress(timeline, mCompileStep * 100 / COMPILE_STEPS);
            }
            mHandler.postDelayed(() -> compileTick(generation), TICK_MS);
            return;
        }
        boolean written = mCompileDuration > 0
                && MediaFiles.writeMp4(mCompilePath, mCompileDuration, mCompileWidth, mCompileHeight);
        mCompileTimeline = null;
        mGeneration++;
        setState(STREAMING_ENGINE_STATE_STOPPED);
        if (written && mCompileCallback != null) {
            mCompileCallback.onCompileProgress(timeline, 100);
        }
        reportCompileEnd(timeline, written, !written);
    }

    /** Success: finished + completed(false). Failure or cancel: failed + completed(true). */
    private void reportCompileEnd(NvsTimeline timeline, boolean succeeded, boolean canceled) {
        if (mCompileCallback != null) {
            if (succeeded) {
                mCompileCallback.onCompileFinished(timeline);
            } else {
                mCompileCallback.onCompileFailed(timeline);
            }
        }
        if (mCompileCallback2 != null) {
            mCompileCallback2.onCompileCompleted(timeline, canceled);
        }
        if (mCompileCallback3 != null) {
            mCompileCallback3.onCompileCompleted(timeline, canceled, succeeded ? 0 : 1, "", 0);
        }
    }

    // ---- capture ----

    /** Two devices: 0 back, 1 front. No camera is opened. */
    public int getCaptureDeviceCount() {
        // This count is fixed in this stub; the real engine counts the cameras the device actually
        // has, which can be fewer than two.
        return 2;
    }

    public CaptureDeviceCapability getCaptureDeviceCapability(int captureDeviceIndex) {
        if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount()) {
            return null;
        }
        // Indexes 0 and 1 both get the same fixed capability here, unlike the real engine, which
        // reads each camera's own features; a camera without zoom, autofocus or auto exposure is
        // never reported.
        CaptureDeviceCapability capability = new CaptureDeviceCapability();
        capability.supportAutoFocus = true;
        capability.supportAutoExposure = true;
        capability.supportZoom = true;
        capability.maxZoom = 10;
        return capability;
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        mCaptureWindow = liveWindow;
        return liveWindow != null;
    }

    public boolean connectCapturePreviewWithLiveWindowExt(NvsLiveWindowExt liveWindow) {
        mCaptureWindow = liveWindow;
        return liveWindow != null;
    }

    /** Grade 0..4 picks the short side (360..2160); the frame is portrait, 9:16 unless an aspect ratio is given. */
    public boolean startCapturePreview(final int captureDeviceIndex, int videoResGrade, int flags, NvsRational aspectRatio) {
        // Apart from the state change and the posted callbacks nothing happens here and flags are
        // ignored; the real engine opens the camera and can report failure through
        // onCaptureDeviceError, which this stub never calls.
        if (mCaptureWindow == null || captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount()) {
            return false;
        }
        stopJob(true);
        int shortSide = CAPTURE_SHORT_SIDES[Math.max(0, Math.min(videoResGrade, CAPTURE_SHORT_SIDES.length - 1))];
        double ratio = aspectRatio == null || aspectRatio.num <= 0 || aspectRatio.den <= 0 ? 9.0 / 16
                : (double) aspectRatio.num / aspectRatio.den;
        mCaptureWidth = ratio <= 1 ? shortSide : (int) Math.round(shortSide * ratio);
        mCaptureHeight = ratio <= 1 ? (int) Math.round(shortSide / ratio) : shortSide;
        mCaptureDevice = captureDeviceIndex;
        setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        mHandler.post(() -> {
            if (mCaptureDeviceCallback != null) {
                mCaptureDeviceCallback.onCaptureDeviceCapsReady(captureDeviceIndex);
                mCaptureDeviceCallback.onCaptureDevicePreviewResolutionReady(captureDeviceIndex);
                mCaptureDeviceCallback.onCaptureDevicePreviewStarted(captureDeviceIndex);
            }
        });
        return true;
    }

    public boolean startRecording(String outputFilePath, int flags) {
        return startRecording(outputFilePath, flags, null);
    }

    /** Needs a running preview; the file is written at once and rewritten with the recorded length on stop. */
    public boolean startRecording(String outputFilePath, int flags, Hashtable<String, Object> recordConfigurations) {
        if (mState != STREAMING_ENGINE_STATE_CAPTUREPREVIEW || outputFilePath == null || outputFilePath.isEmpty()
                || !MediaFiles.writeMp4(outputFilePath, 0, mCaptureWidth, mCaptureHeight)) {
            return false;
        }
        mRecordPath = outputFilePath;
        mRecordClock = SystemClock.uptimeMillis();
        setState(STREAMING_ENGINE_STATE_CAPTURERECORDING);
        final int generation = ++mGeneration;
        final int device = mCaptureDevice;
        mHandler.post(() -> {
            if (mRecordingStartedCallback != null) {
                mRecordingStartedCallback.onCaptureRecordingStarted(device);
            }
        });
        mHandler.postDelayed(() -> recordingTick(generation), TICK_MS);
        return true;
    }

    private void recordingTick(final int generation) {
        if (generation != mGeneration || mState != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return;
        }
        if (mRecordingDurationCallback != null) {
            mRecordingDurationCallback.onCaptureRecordingDuration(mCaptureDevice,
                    (SystemClock.uptimeMillis() - mRecordClock) * 1000);
        }
        mHandler.postDelayed(() -> recordingTick(generation), TICK_MS);
    }

    public void stopRecording() {
        if (mState != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return;
        }
        finishRecording();
        mGeneration++;
        setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
    }

    /** Writes the recording file synchronously (it is probed right after stopRecording), then posts the reports. */
    private void finishRecording() {
        final long duration = Math.max(MIN_RECORDING_US, (SystemClock.uptimeMillis() - mRecordClock) * 1000);
        final boolean written = MediaFiles.writeMp4(mRecordPath, duration, mCaptureWidth, mCaptureHeight);
        final int device = mCaptureDevice;
        mHandler.post(() -> {
            if (written && mRecordingDurationCallback != null) {
                mRecordingDurationCallback.onCaptureRecordingDuration(device, duration);
            }
            if (mCaptureDeviceCallback != null) {
                if (written) {
                    mCaptureDeviceCallback.onCaptureRecordingFinished(device);
                } else {
                    mCaptureDeviceCallback.onCaptureRecordingError(device);
                }
            }
        });
    }

    private void postDeviceStopped() {
        final int device = mCaptureDevice;
        mHandler.post(() -> {
            if (mCaptureDeviceCallback != null) {
                mCaptureDeviceCallback.onCaptureDeviceStopped(device);
            }
        });
    }

    /**
     * Only the flag is stored; the real call switches the camera torch on or off.
     */
    public void toggleFlash(boolean on) {
        mFlashOn = on;
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    /**
     * The value is stored only, with no check against maxZoom and no effect on any picture, unlike
     * the real camera zoom.
     */
    public void setZoom(int zoom) {
        mZoom = zoom;
    }

    public void startAutoFocus(RectF focusRect) {
        mFocusRect = focusRect;
        final int device = mCaptureDevice;
        if (mState == STREAMING_ENGINE_STATE_CAPTUREPREVIEW || mState == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            // Focus is reported as succeeded straight away, where the real camera reports the
            // outcome of an actual focus run, which can fail.
            mHandler.post(() -> {
                if (mCaptureDeviceCallback != null) {
                    mCaptureDeviceCallback.onCaptureDeviceAutoFocusComplete(device, true);
                }
            });
        }
    }

    /**
     * The rectangle is stored only; the real engine meters exposure on this region of the preview.
     */
    public void setAutoExposureRect(RectF exposureRect) {
        mExposureRect = exposureRect;
    }

    // ---- capture fx ----

    public int getCaptureVideoFxCount() {
        return mCaptureFx.size();
    }

    public NvsCaptureVideoFx getCaptureVideoFxByIndex(int index) {
        return index >= 0 && index < mCaptureFx.size() ? mCaptureFx.get(index) : null;
    }

    public NvsCaptureVideoFx appendBuiltinCaptureVideoFx(String videoFxName) {
        if (videoFxName == null || videoFxName.isEmpty()) {
            return null;
        }
        NvsCaptureVideoFx fx = new NvsCaptureVideoFx(videoFxName, null);
        mCaptureFx.add(fx);
        return fx;
    }

    public NvsCaptureVideoFx appendPackagedCaptureVideoFx(String videoFxPackageId) {
        if (videoFxPackageId == null || videoFxPackageId.isEmpty()) {
            return null;
        }
        NvsCaptureVideoFx fx = new NvsCaptureVideoFx(null, videoFxPackageId);
        mCaptureFx.add(fx);
        return fx;
    }

    public boolean removeCaptureVideoFx(int index) {
        if (index < 0 || index >= mCaptureFx.size()) {
            return false;
        }
        mCaptureFx.remove(index);
        return true;
    }

    public boolean removeAllCaptureVideoFx() {
        mCaptureFx.clear();
        return true;
    }

    /** Capture stickers and captions are never added by the app; nothing to remove. */
    public boolean removeAllCaptureAnimatedSticker() {
        return true;
    }

    public boolean removeAllCaptureCaption() {
        return true;
    }

    public boolean removeAllCaptureCompoundCaption() {
        return true;
    }

    // ---- callbacks (null unregisters) ----

    public void setPlaybackCallback(PlaybackCallback callback) {
        mPlaybackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        mPlaybackCallback2 = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        mStreamingEngineCallback = callback;
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        mCaptureDeviceCallback = callback;
    }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) {
        mRecordingDurationCallback = callback;
    }

    public void setCaptureRecordingStartedCallback(CaptureRecordingStartedCallback callback) {
        mRecordingStartedCallback = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        mCompileCallback = callback;
    }

    public void setCompileCallback2(CompileCallback2 callback) {
        mCompileCallback2 = callback;
    }

    public void setCompileCallback3(CompileCallback3 callback) {
        mCompileCallback3 = callback;
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public interface CaptureRecordingDurationCallback {
        void onCaptureRecordingDuration(int captureDeviceIndex, long duration);
    }

    public interface CaptureRecordingStartedCallback {
        void onCaptureRecordingStarted(int captureDeviceIndex);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    public interface CompileCallback3 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled, int errorType, String compileConfigurations, int reserved);
    }

    public static class SdkVersion {
        public int majorVersion;
        public int minorVersion;
        public int revisionNumber;
    }

    public static class CaptureDeviceCapability {
        public boolean supportAutoFocus;
        public boolean supportAutoExposure;
        public boolean supportZoom;
        public int maxZoom;
    }
}
