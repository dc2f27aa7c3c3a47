/*
 * Drives DualCaptureActivity with Robolectric, opening it before every test with "dual_video_path"
 * set to assets:/test.mp4 and with camera, audio and storage permissions granted. Tests press
 * controls with click and move the main looper's virtual clock with idle and until. They then read
 * the private DualVideoPlayer, NvRecordClipsInfo and timing fields by reflection and check them
 * against the NvsStreamingContext singleton and TimelineData. Engine durations are in
 * microseconds, and S turns them into whole seconds. Before each test only TimelineData is reset,
 * so the draft folder and the engine carry over from earlier tests.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.Manifest;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.example.assetserver.AssetServer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.dualcapture.DualVideoPlayer;
import com.veltatix.photo.captureAndEdit.dualcapture.NvRecordClip;
import com.veltatix.photo.captureAndEdit.dualcapture.NvRecordClipsInfo;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.TimelineData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dual capture as MainActivity opens it, beside the bundled 3 s sample assets/test.mp4. */
@RunWith(RobolectricTestRunner.class)
public class DualCaptureActivityTest {
    /**
     * Microseconds per second. Integer division truncates, so 1 012 000 / S gives 1.
     */
    private static final long S = 1000000;
    private DualCaptureActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        AssetServer.start(0);
        System.setProperty("asset.host", AssetServer.getBaseUrl());
    }

    /**
     * TimelineData is cleared first so draft state from aDraftResumesTheSampleWhereItsClipsEnd
     * cannot leak in. The 300 ms of idling let the preview start.
     */
    @Before
    public void open() {
        TimelineData.setM_timelineData(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualCaptureActivity.class)
                .putExtra("dual_video_path", "assets:/test.mp4");
        activity = Robolectric.buildActivity(DualCaptureActivity.class, intent).setup().get();
        idle(300);
    }

    private static void idle(long ms) {
        // One jump of ms, not frame-sized steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static NvsStreamingContext engine() {
        return NvsStreamingContext.getInstance();
    }

    private void click(int id) {
        // Unlike a user's tap, this clicks hidden or disabled views too.
        activity.findViewById(id).performClick();
        idle(50);
    }

    private SimpleExoPlayer sample() {
        // The ExoPlayer playing the sample video inside the activity's DualVideoPlayer.
        return ReflectionHelpers.<DualVideoPlayer>getField(activity, "mDualVideoPlayer").getExoPlayer();
    }

    private List<NvRecordClip> clips() {
        return ReflectionHelpers.<NvRecordClipsInfo>getField(activity, "mRecordClipsInfo").getClipList();
    }

    /** Taps record, records for ms, taps again. */
    private void record(long ms) {
        click(R.id.recordButton);
        idle(ms);
        click(R.id.recordButton);
    }

    /** Idles in 20 ms steps until done. */
    private static void until(BooleanSupplier done) {
        // Up to 500 × 20 ms = 10 s of virtual time, with no real sleeping, so work left on other
        // threads is not waited for here.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapRecordsSegmentsBesideThePlayingSample() {
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW, engine().getStreamingEngineState());
        assertEquals(View.GONE, activity.findViewById(R.id.delete).getVisibility());
        click(R.id.recordButton);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING, engine().getStreamingEngineState());
        // The sample plays only while a segment records and pauses when it stops.
        assertTrue(sample().getPlayWhenReady());
        idle(1000);
        click(R.id.recordButton);
        assertFalse(sample().getPlayWhenReady());
        assertEquals(1, clips().size());
        File clip = new File(clips().get(0).getFilePath());
        assertEquals(DraftUtils.getDraftVideoCacheDirectory(), clip.getParent());
        // About 1000 ms of recording truncates to exactly one second.
        assertEquals(1, engine().getAVFileInfo(clip.getPath()).getDuration() / S);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());
        // Rule: under the 3 s minimum, next only shows a toast.
        click(R.id.next);
        assertEquals(activity.getString(R.string.dualVideoShorter), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.compile_page).getVisibility());
        assertNull(started());
    }

    @Test
    public void countdownRecordsUntilTheSampleEndsThenComposesSideBySide() {
        click(R.id.countdown_layout);
        // The record button is hidden while the countdown runs and comes back once recording
        // begins.
        assertEquals(View.GONE, activity.findViewById(R.id.recordButton).getVisibility());
        until(() -> engine().getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recordButton).getVisibility());
        // Rule: recording stops by itself at the sample's length (3 s), and composing starts.
        until(() -> activity.findViewById(R.id.compile_page).getVisibility() == View.VISIBLE);
        assertEquals(1, clips().size());
        assertEquals(3, engine().getAVFileInfo(clips().get(0).getFilePath()).getDuration() / S);
        // One more second lets composing finish before its output and TimelineData are checked.
        idle(1000);
        List<ClipInfo> composed = TimelineData.instance().getDualCompileClipInfos();
        assertEquals(1, composed.size());
        NvsAVFileInfo info = engine().getAVFileInfo(composed.get(0).getFilePath());
        assertEquals(812, info.getVideoStreamDimension(0).width);
        assertEquals(720, info.getVideoStreamDimension(0).height);
        assertEquals(3, info.getDuration() / S);
        assertEquals(DraftUtils.getDraftVideoCacheDirectory(), new File(composed.get(0).getFilePath()).getParent());
        // TimelineData gets the composed clip, the aspect ratio and the sample's path before
        // EditMediaActivity starts.
        assertEquals(1, TimelineData.instance().getAspectRatio());
        assertEquals("assets:/test.mp4", TimelineData.instance().getDualVideoPath());
        Intent next = started();
        assertEquals(EditMediaActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromDualCapture", false));
        assertTrue(next.getBooleanExtra("fromCapture", false));
    }

    @Test
    public void cameraControlsSwitchFlashAndSpeed() {
        // Two cameras: the session starts on the front one (1), which shows no flash after a switch back.
        click(R.id.switch_camera_layout);
        assertEquals(0, (int) ReflectionHelpers.getField(engine(), "mCaptureDevice"));
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW, engine().getStreamingEngineState());
        click(R.id.flash_layout);
        assertTrue(engine().isFlashOn());
        click(R.id.flash_layout);
        assertFalse(engine().isFlashOn());
        click(R.id.switch_camera_layout);
        assertEquals(1, (int) ReflectionHelpers.getField(engine(), "mCaptureDevice"));
        // The flash control is hidden on camera 1.
        assertEquals(View.GONE, activity.findViewById(R.id.flash_layout).getVisibility());
        // Speed 2x: the sample plays at half speed while recording, and the segment keeps its speed.
        click(R.id.speed_layout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setSpeedLayout).getVisibility());
        click(R.id.fasterButton);
        assertEquals(0.5f, sample().getPlaybackParameters().speed, 0.001f);
        record(1000);
        // The recorded segment keeps the 2x speed chosen before it.
        assertEquals(2f, clips().get(0).getSpeed(), 0f);
    }

    @Test
    public void filterBeautyAndPropPanelsOpen() {
        click(R.id.filter_layout);
        Dialog filters = ShadowDialog.getLatestDialog();
        assertTrue(filters.isShowing());
        assertNotNull(filters.findViewById(R.id.filter_recycler_list));
        // The bottom controls are hidden while the filter dialog is open and return when it is
        // cancelled.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottom_operation_layout).getVisibility());
        filters.cancel();
        idle(50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_operation_layout).getVisibility());
        click(R.id.beauty_layout);
        Dialog beauty = ShadowDialog.getLatestDialog();
        assertTrue(beauty != filters && beauty.isShowing());
        beauty.cancel();
        click(R.id.faceStickerLayout);
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.faceStickerTabPager).getVisibility());
        // Back closes the prop panel first and stays on the screen.
        activity.onBackPressed();
        // One back press closes the prop panel without finishing the activity.
        assertEquals(View.GONE, activity.findViewById(R.id.faceStickerTabPager).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheLastSegmentAndRewindsTheSample() {
        record(1000);
        record(1000);
        File last = new File(clips().get(1).getFilePath());
        click(R.id.delete);
        // The confirm button is found by position in the dialog layout: child 2 of child 2 of the
        // content's root. Reordering that layout breaks this step.
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) dialog.getChildAt(2)).getChildAt(2).performClick();
        idle(100);
        assertEquals(1, clips().size());
        assertFalse(last.exists());
        long first = engine().getAVFileInfo(clips().get(0).getFilePath()).getDuration();
        // The sample is rewound to where the remaining clip ends. Its position in ms is that
        // clip's µs / 1000, and mHasRecordVideoDuration keeps the µs value.
        assertEquals(first / 1000, sample().getCurrentPosition(), 1);
        assertEquals(first, (long) ReflectionHelpers.getField(activity, "mHasRecordVideoDuration"), 1);
    }

    @Test
    public void aDraftResumesTheSampleWhereItsClipsEnd() {
        record(1000);
        ClipInfo info = new ClipInfo();
        info.setFilePath(clips().get(0).getFilePath());
        long recorded = engine().getAVFileInfo(info.getFilePath()).getDuration();
        TimelineData.instance().setM_clipInfoArray(new ArrayList<>(Collections.singletonList(info)));
        TimelineData.instance().setFromDraft(true);
        // A second activity is built from the same intent. With fromDraft set it loads the preset
        // clip instead of starting empty.
        activity = Robolectric.buildActivity(DualCaptureActivity.class, activity.getIntent()).setup().get();
        idle(300);
        assertEquals(1, clips().size());
        // The sample resumes at the end of the draft's recorded length, within 1 ms.
        assertEquals(recorded / 1000, sample().getCurrentPosition(), 1);
    }

    @Test
    public void backWhileComposingCancelsAndDeletesThePartialFileThenNextComposesAgain() {
        // A single tap with no stop: recording runs until the sample ends, and then composing
        // starts.
        click(R.id.recordButton);
        until(() -> activity.findViewById(R.id.compile_page).getVisibility() == View.VISIBLE);
        // The output path of the composition still in progress, which must exist before back is
        // pressed.
        File partial = new File((String) ReflectionHelpers.getField(activity, "mCompileVideoPath"));
        assertTrue(partial.exists());
        activity.onBackPressed();
        idle(100);
        // Back during composing deletes the partial file and stops the engine, but stays on the
        // screen.
        assertFalse(partial.exists());
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, engine().getStreamingEngineState());
        assertEquals(View.GONE, activity.findViewById(R.id.compile_page).getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(started());
        // Rule: with the 3 s minimum recorded, next composes.
        click(R.id.next);
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(EditMediaActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(new File(TimelineData.instance().getDualCompileClipInfos().get(0).getFilePath()).exists());
    }

    @Test
    public void closeDeletesTheDraftFolderAndLeaves() throws Exception {
        record(1000);
        File draft = new File(DraftUtils.getCurrentDraftDirectory());
        // Recording has created the draft folder and added capture effects to the engine.
        assertTrue(draft.exists() && engine().getCaptureVideoFxCount() > 0);
        click(R.id.close_btn);
        // Deleting the folder runs off the main thread, so the wait uses real sleeps, up to about
        // 1 s.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(activity.isFinishing());
        assertFalse(draft.exists());
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, engine().getStreamingEngineState());
        // Closing also clears every capture effect from the shared engine.
        assertEquals(0, engine().getCaptureVideoFxCount());
    }
}
