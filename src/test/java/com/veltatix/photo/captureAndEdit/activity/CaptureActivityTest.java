/*
 * Drives CaptureActivity through Robolectric the way a user would. Each test opens it with a
 * "musicPath" extra, taps its controls, and then checks its private fields, its views and the
 * shared NvsStreamingContext singleton. Time moves only through idle, which steps the main looper
 * in 16 ms frames, so recording lengths and countdowns are measured on that virtual clock. waitFor
 * adds real sleeps so that worker threads can finish. Per-test setup clears the singletons that
 * outlive a test (TimelineData, DataBackup's music, the draft folder, the engine state). Private
 * members are read by name through ReflectionHelpers, so renaming them in CaptureActivity breaks
 * these tests.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.assetserver.AssetServer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.photo.R;
import com.veltatix.photo.activity.PermissionsActivity;
import com.veltatix.photo.captureAndEdit.dualcapture.FilterListView;
import com.veltatix.photo.captureAndEdit.photoalbum.PhotoAlbumActivity;
import com.veltatix.photo.captureAndEdit.publish.PublishActivity;
import com.veltatix.photo.captureAndEdit.selectmedia.SelectMediaActivity;
import com.veltatix.photo.captureAndEdit.superZoom.SuperZoomActivity;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.setting.SettingUtils;
import com.veltatix.photo.utils.DataBackup;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.TimelineData;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The capture screen as MainActivity opens it (extra "musicPath" = the preset song on external storage), with the
 * engine stand-in's preview and recording standing for the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Granting all three of these before launch lets the activity go straight to preview. Leaving
     * them out, as open(false) does, makes it start the PermissionsActivity flow instead.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Compared against getStreamingEngineState() to tell an idle camera preview from an active
     * recording.
     */
    private static final int PREVIEW = NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
    private static final int RECORDING = NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING;
    /**
     * Replaced on every open(). tap(int), field, clips and next all act on the newest activity.
     */
    private CaptureActivity activity;

    /**
     * Runs once per class. Port 0 lets the server pick a free port, and its base URL is published
     * as "asset.host" before any activity starts.
     */
    @BeforeClass
    public static void server() throws Exception {
        AssetServer.start(0);
        System.setProperty("asset.host", AssetServer.getBaseUrl());
    }

    /**
     * TimelineData, DataBackup, the draft folder and the engine are process-wide and survive from
     * test to test, so each is reset here before the activity is built.
     */
    @Before
    public void reset() {
        // Frames follow the clock, so animations do not move it on by themselves.
        ShadowChoreographer.setPaused(true);
        TimelineData.setM_timelineData(null);
        DataBackup.getInstance().setSelectedMusic(null);
        DraftUtils.clearDraftDirectory();
        // Because the engine starts stopped, every open() must bring the preview up by itself,
        // which is what the PREVIEW assertions check.
        NvsStreamingContext.getInstance().stop();
    }

    /**
     * Writes back the full permission flag, because finishFillsTimelineDataAndOpensTheEditor
     * clears one bit of it, and unpauses frames for whatever runs next.
     */
    @After
    public void restore() {
        ShadowChoreographer.setPaused(false);
        SettingUtils.savePermissionFlag(SettingUtils.getAllPermission());
    }

    private static String presetMusic() {
        // Only musicFromThePickerPlaysWhileRecording creates this file, and it deletes it again.
        // Other tests open the screen with a path that does not exist.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Little Birdy-Dark Of Night.mp3";
    }

    /**
     * With granted false nothing is granted, so the activity asks through PermissionsActivity.
     * setup() runs create, start and resume, and the 1000 ms of frames that follow let the preview
     * and layout settle before assertions.
     */
    private CaptureActivity open(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // MainActivity's capture entry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("musicPath", presetMusic());
        activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        idle(1000);
        return activity;
    }

    private CaptureActivity open() {
        return open(true);
    }

    /** In frame-sized steps: with paused frames, each step draws the frame it reaches. */
    private static void idle(long ms) {
        // The last step is cut short so the total is exactly ms. For example, idle(50) runs 16,
        // 16, 16 and 2 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
        }
    }

    /** Waits in real time for the app's worker and network threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms real sleep plus 16 ms of virtual time, about 5 s of wall
        // time. After that the assertion below fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(16);
        }
        assertTrue(done.getAsBoolean());
    }

    private static NvsStreamingContext engine() {
        return NvsStreamingContext.getInstance();
    }

    /** A tap as a person makes it: only on a shown, enabled view. */
    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    private static void tap(View view) {
        // These checks make a test prove the control is reachable. Steps that deliberately press a
        // button past a limit call performClick directly to skip them.
        assertTrue("shown", view.isShown());
        assertTrue("enabled", view.isEnabled());
        view.performClick();
        // 50 ms of frames let the posted click handlers and animations run.
        idle(50);
    }

    /**
     * The RECORDING check between the two taps shows the segment was still running, and not ended
     * by a limit, when the second tap stops it. Segments that run into the cap therefore use tap
     * directly instead of this helper.
     */
    private void record(long ms) {
        tap(R.id.recordButton);
        idle(ms);
        assertEquals(RECORDING, engine().getStreamingEngineState());
        tap(R.id.recordButton);
    }

    /**
     * The cast to T is unchecked, so a wrong target type fails with ClassCastException at the
     * caller's assignment.
     */
    private <T> T field(String name) {
        return ReflectionHelpers.getField(activity, name);
    }

    private List<ClipInfo> clips() {
        return field("m_videoClipList");
    }

    private long totalMs() {
        // The field is compared with millisecond values here, so it counts microseconds like the
        // engine's durations. For example, 2 000 000 becomes 2000.
        return (long) field("m_capture_time_count_all") / 1000;
    }

    private int barChildren() {
        // Each recorded segment adds its own view plus a separator to this bar, so the count is
        // twice the number of segments.
        return ((ViewGroup) activity.findViewById(R.id.thumbnail_view)).getChildCount();
    }

    private Intent next() {
        // getNextStartedActivity consumes the intent it returns, so a second call yields the
        // following start, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertNear(long expected, long actual) {
        // 100 ms of tolerance absorbs the 16 ms frame stepping and handler delays around each tap.
        assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= 100);
    }

    private static float intensity(NvsCaptureVideoFx fx) {
        // Reads the private strength value so the slider test can compare it before and after a
        // touch.
        return ReflectionHelpers.getField(fx, "mFilterIntensity");
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text, or null. It finds
     * dialog buttons by their label when no id is known.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recordSegmentsWithinTheLimitAndMinimum() {
        open();
        assertEquals(PREVIEW, engine().getStreamingEngineState());
        record(2000);
        assertEquals(PREVIEW, engine().getStreamingEngineState());
        // Under the 3 s minimum the ready button leads nowhere.
        tap(R.id.readyButton);
        assertNull(next());
        record(2000);
        List<ClipInfo> clips = clips();
        assertEquals(2, clips.size());
        String cache = DraftUtils.getDraftVideoCacheDirectory();
        for (ClipInfo clip : clips) {
            // Every segment file lands directly in the draft video cache directory.
            assertEquals(cache, new File(clip.getFilePath()).getParent());
            assertNear(2000, engine().getAVFileInfo(clip.getFilePath()).getDuration() / 1000);
        }
        assertNear(4000, totalMs());
        // Two segments, each closed by a separator.
        assertEquals(4, barChildren());
        assertTrue((boolean) field("m_showChoose"));

        // The third segment stops by itself when the bar reaches the 15 s limit; no fourth one starts.
        tap(R.id.recordButton);
        // 4 s are already recorded, so the cap stops this segment after about 11 s. 14 s of frames
        // is more than enough, and the total ends in (14000, 15000].
        idle(14000);
        assertEquals(PREVIEW, engine().getStreamingEngineState());
        assertEquals(3, clips.size());
        assertTrue(totalMs() > 14000 && totalMs() <= 15000);
        // performClick skips tap's enabled check, since the button may be disabled at the cap.
        // Either way no fourth segment may start.
        activity.findViewById(R.id.recordButton).performClick();
        idle(500);
        assertEquals(PREVIEW, engine().getStreamingEngineState());
        assertEquals(3, clips.size());
    }

    @Test
    public void recordAfterTheCountdown() {
        open();
        tap(R.id.countDownLayout);
        assertTrue(activity.findViewById(R.id.countDownTextView).isShown());
        // The close button stays hidden for the whole countdown and reappears once the segment
        // ends.
        assertFalse(activity.findViewById(R.id.closeButton).isShown());
        idle(1900);
        // At 1.9 s the countdown is still running, and by 2.1 s recording has begun.
        assertEquals(PREVIEW, engine().getStreamingEngineState());
        idle(200);
        assertEquals(RECORDING, engine().getStreamingEngineState());
        idle(1000);
        tap(R.id.recordButton);
        assertEquals(1, clips().size());
        // Recording began 2 s after the tap.
        assertNear(1150, totalMs());
        assertTrue(activity.findViewById(R.id.closeButton).isShown());
    }

    @Test
    public void photosUpToTheLimit() {
        open();
        tap(R.id.photo);
        // Photo mode swaps the record button for the photo button.
        assertFalse(activity.findViewById(R.id.recordButton).isShown());
        tap(R.id.photoButton);
        assertEquals(1, clips().size());
        String photo = clips().get(0).getFilePath();
        assertTrue(photo.endsWith(".jpg") && new File(photo).length() > 0);
        assertEquals(DraftUtils.getDraftVideoCacheDirectory(), new File(photo).getParent());
        // A photo adds a fixed 3000 ms to the total.
        assertEquals(3000, totalMs());
        assertTrue((boolean) field("m_showChoose"));
        // One photo per 3 s of the 5-minute photo budget.
        int limit = field("mDivisor");
        assertEquals(100, limit);
        for (int i = 1; i < limit; i++) {
            // Clicks go without idling between them, so each one must add its clip synchronously
            // for the count below to match.
            activity.findViewById(R.id.photoButton).performClick();
        }
        assertEquals(limit, clips().size());
        // Press number 101 adds nothing and shows a toast naming the limit.
        activity.findViewById(R.id.photoButton).performClick();
        assertEquals(limit, clips().size());
        assertEquals("你最多可以拍摄" + limit + "张图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchModesConfirmClearsClips() {
        open();
        tap(R.id.photo);
        // Modes as asserted in this test: photo is 1, the 15 s mode is 2 and the 60 s mode is 3.
        assertEquals(1, (int) field("mRecordMode"));
        assertTrue(activity.findViewById(R.id.photoButton).isShown());
        assertFalse(activity.findViewById(R.id.speed_layout).isShown());
        tap(R.id.record_15second);
        assertEquals(2, (int) field("mRecordMode"));
        assertTrue(activity.findViewById(R.id.recordButton).isShown());

        record(1000);
        // Once something is recorded the mode strip is hidden; closing the prop panel brings it back.
        assertFalse(activity.findViewById(R.id.captureMode).isShown());
        // Open the prop panel, then back closes it. The 400 ms of frames let the mode strip show
        // again before it is tapped.
        tap(R.id.FuSelect);
        activity.onBackPressed();
        idle(400);
        // With a clip recorded, switching modes asks first. The negative button keeps the clip and
        // the old mode.
        tap(R.id.record_60second);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, clips().size());
        tap(R.id.record_60second);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals(3, (int) field("mRecordMode"));
        assertEquals(0, clips().size());
        assertEquals(0, totalMs());
        assertEquals(0, barChildren());
        // The 60 s limit lets a segment run past 15 s.
        record(20000);
        assertNear(20000, totalMs());
    }

    @Test
    public void deleteTheLastSegment() throws Exception {
        open();
        record(1000);
        record(2000);
        String last = clips().get(1).getFilePath();
        tap(R.id.deleteButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is found by its android.R.string.ok label because the dialog exposes
        // no known id.
        tap(withText(dialog.getWindow().getDecorView(), activity.getString(android.R.string.ok)));
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(1, clips().size());
        assertNear(1000, totalMs());
        // The segment file is removed off the main thread, so this waits in real time. The earlier
        // segment's file must survive.
        waitFor(() -> !new File(last).exists());
        assertTrue(new File(clips().get(0).getFilePath()).exists());
        // One segment remains, so the bar keeps one view and one separator.
        assertEquals(2, barChildren());
    }

    @Test
    public void importLocalMediaWhenNothingIsRecorded() {
        open();
        tap(R.id.deleteButton);
        // With nothing recorded, the delete button opens local media import instead, and the
        // engine is stopped first.
        assertEquals(SelectMediaActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, engine().getStreamingEngineState());
    }

    @Test
    public void finishFillsTimelineDataAndOpensTheEditor() {
        open();
        // 3500 ms clears the 3 s minimum, so readyButton now opens the next screen.
        record(3500);
        tap(R.id.readyButton);
        Intent intent = next();
        assertEquals(EditMediaActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromCapture", false));
        TimelineData data = TimelineData.instance();
        // TimelineData receives the activity's clip list together with the capture settings shown
        // below.
        assertEquals(clips(), data.getClipInfo());
        assertEquals(1, data.getClipInfo().size());
        assertEquals(1, data.getCaptureDeviceIndex());
        assertEquals("None", data.getCaptureFilterName());
        assertEquals("None", data.getCapturePropPath());
        assertEquals(8, data.getAspectRatio());
        assertEquals(0, data.getClass_name());

        // With editing switched off the shot goes straight to publishing.
        SettingUtils.savePermissionFlag(SettingUtils.getAllPermission() & ~(1 << 20));
        // A second activity is built within the same test. A single photo counts 3000 ms, which
        // meets the minimum on its own.
        open();
        tap(R.id.photo);
        tap(R.id.photoButton);
        tap(R.id.readyButton);
        intent = next();
        assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromCapture", false));
        assertFalse(intent.getBooleanExtra("fromAlbum", true));
        assertEquals(1, TimelineData.instance().getClipInfo().size());
    }

    @Test
    public void switchCameraAndFlash() {
        open();
        // The front camera first; it has no flash.
        assertEquals(1, (int) ReflectionHelpers.getField(engine(), "mCaptureDevice"));
        assertFalse(activity.findViewById(R.id.flashLayout).isEnabled());
        tap(R.id.switchFacingLayout);
        assertEquals(0, (int) ReflectionHelpers.getField(engine(), "mCaptureDevice"));
        assertEquals(PREVIEW, engine().getStreamingEngineState());
        tap(R.id.flashLayout);
        assertTrue(engine().isFlashOn());
        tap(R.id.flashLayout);
        assertFalse(engine().isFlashOn());
        // Locked while the flip animation runs.
        assertFalse(activity.findViewById(R.id.switchFacingLayout).isEnabled());
        idle(1000);
        tap(R.id.photo);
        tap(R.id.photoButton);
        tap(R.id.readyButton);
        // The device index stored in TimelineData follows the switch to camera 0.
        assertEquals(0, TimelineData.instance().getCaptureDeviceIndex());
    }

    @Test
    public void speedDividesTheRecordedLength() {
        open();
        tap(R.id.speed_layout);
        assertTrue(activity.findViewById(R.id.setSpeedLayout).isShown());
        tap(R.id.fasterButton);
        // At 2x, 2000 ms of recording counts as 2000 / 2.0 = 1000 ms toward the total.
        record(2000);
        assertEquals(2.0f, clips().get(0).getSpeed(), 0);
        assertNear(1000, totalMs());
        tap(R.id.slowButton);
        // At 0.5x, 1000 ms counts as 1000 / 0.5 = 2000 ms, so the total becomes 1000 + 2000 =
        // 3000.
        record(1000);
        assertEquals(0.5f, clips().get(1).getSpeed(), 0);
        assertNear(3000, totalMs());
    }

    @Test
    public void captureFilterWithStrength() throws Exception {
        open();
        tap(R.id.filter_layout);
        FilterListView list = field("mFilterListView");
        assertTrue(list.isShown());
        RecyclerView items = list.findViewById(R.id.filter_recycler_list);
        // The list items load asynchronously through the asset host, so this waits in real time
        // for at least three rows.
        waitFor(() -> items.getChildCount() >= 3);
        // The chain size is remembered because the chosen filter is appended at the end of the
        // capture effect chain.
        int chain = engine().getCaptureVideoFxCount();
        tap(items.getChildAt(0).findViewById(R.id.item_main));
        waitFor(() -> field("filterFx") != null);
        NvsCaptureVideoFx fx = field("filterFx");
        assertEquals(chain + 1, engine().getCaptureVideoFxCount());
        assertEquals(fx, engine().getCaptureVideoFxByIndex(chain));
        assertEquals(fx.getCaptureVideoFxPackageId(), field("m_fxName"));
        assertEquals(true, fx.getAttachment("is_capture_filter"));
        float before = intensity(fx);

        View bar = list.findViewById(R.id.filter_progress);
        assertTrue(bar.isShown());
        long now = SystemClock.uptimeMillis();
        // Touching a quarter of the way along the strength bar lowers the filter's intensity. The
        // effect count stays the same, so the filter is adjusted in place rather than added again.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 4f, bar.getHeight() / 2f, 0));
        assertTrue(intensity(fx) < before);
        assertEquals(chain + 1, engine().getCaptureVideoFxCount());

        // "No filter" leaves only the AR scene effects.
        tap(list.findViewById(R.id.has_no_filter));
        for (int i = 0; i < engine().getCaptureVideoFxCount(); i++) {
            assertEquals("AR Scene", engine().getCaptureVideoFxByIndex(i).getBuiltinCaptureVideoFxName());
        }
        assertEquals("None", field("m_fxName"));
    }

    @Test
    public void filterListBuiltFromAContextAloneListsFilters() throws Exception {
        // Built from the application context with no activity. The adapter must still fill with at
        // least three filters.
        FilterListView list = new FilterListView(RuntimeEnvironment.getApplication());
        list.initFilterRecyclerView(list.getContext());
        RecyclerView items = list.findViewById(R.id.filter_recycler_list);
        waitFor(() -> items.getAdapter().getItemCount() >= 3);
    }

    @Test
    public void musicFromThePickerPlaysWhileRecording() throws Exception {
        // The preset song MainActivity names is taken when it exists.
        File song = new File(presetMusic());
        // The external storage root may not exist yet, so its directories are created before the
        // asset is copied in.
        song.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("music/Quiet Hum.mp3")) {
            Files.copy(in, song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        open();
        assertTrue(TimelineData.instance().isM_isAddMusicInCapture());
        assertEquals(song.getPath(), TimelineData.instance().getM_music().getM_filePath());
        // TimelineData already holds the path, and deleting the file keeps it from leaking into
        // other tests.
        song.delete();

        tap(R.id.musicLayout);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectMusicListActivity.class.getName(), request.intent.getComponent().getClassName());
        assertTrue(request.intent.getBooleanExtra("isFromCapturePage", false));
        MusicInfo music = new MusicInfo();
        music.setM_filePath("assets:/music/Evening Chime.mp3");
        music.setTrimIn(0);
        music.setTrimOut(3000);
        // The picker's result is delivered as a MusicInfo extra trimmed to 0–3000 ms, as the
        // activity would get it on return.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("musicInfo", music));
        idle(100);
        SimpleExoPlayer player = field("m_exoPlayer");
        // Chosen music stays paused until recording starts.
        assertFalse(player.getPlayWhenReady());
        tap(R.id.speed_layout);
        tap(R.id.fasterButton);
        // At 2x capture speed the music plays at 0.5x, and it runs only while a segment records.
        assertEquals(0.5f, player.getPlaybackParameters().speed, 0.001f);
        tap(R.id.recordButton);
        idle(1000);
        assertTrue(player.getPlayWhenReady());
        tap(R.id.recordButton);
        assertFalse(player.getPlayWhenReady());
        // Music is chosen before the first clip only.
        tap(R.id.musicLayout);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // A pause and resume pair must not lose the picked music in TimelineData.
        activity.onPause();
        activity.onResume();
        assertEquals("assets:/music/Evening Chime.mp3", TimelineData.instance().getM_music().getM_filePath());
    }

    @Test
    public void albumAndSuperZoomEntries() {
        open();
        tap(R.id.photoAlbum);
        assertEquals(PhotoAlbumActivity.class.getName(), next().getComponent().getClassName());
        tap(R.id.super_zoom_btn);
        Intent zoom = next();
        assertEquals(SuperZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // Super zoom shows the camera in its own window; back here, the preview is in this screen's window again.
        activity.onPause();
        // Super zoom runs through its whole life cycle while this activity is paused, using the
        // camera in its own window.
        Robolectric.buildActivity(SuperZoomActivity.class, zoom).setup().pause().stop().destroy();
        activity.onResume();
        assertEquals(PREVIEW, engine().getStreamingEngineState());
        // After resume, the engine's capture window must again be this screen's liveWindowExt.
        assertSame(activity.findViewById(R.id.liveWindowExt), ReflectionHelpers.getField(engine(), "mCaptureWindow"));
    }

    @Test
    public void tapToFocusAndPinchToZoom() {
        open();
        View window = activity.findViewById(R.id.liveWindowExt);
        float x = window.getWidth() / 2f;
        float y = window.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A short tap at the center sets a focus rect centered within 1 px of x, and an identical
        // exposure rect.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
        Object focus = ReflectionHelpers.getField(engine(), "mFocusRect");
        assertNotNull(focus);
        assertEquals(x, ((RectF) focus).centerX(), 1);
        assertEquals(focus, ReflectionHelpers.getField(engine(), "mExposureRect"));

        // Spreading two fingers from 100 to 300 px must raise the engine's zoom and mirror it into
        // m_zoomValue.
        pinch(window, 100, 300);
        int zoom = ReflectionHelpers.getField(engine(), "mZoom");
        assertTrue(zoom > 0);
        assertEquals(zoom, (int) field("m_zoomValue"));
    }

    private static void pinch(View view, float fromSpan, float toSpan) {
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, cx, cy, 1, 0));
        // The pointer index 1 is packed into the action bits so the second finger goes down as
        // pointer 1.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx, cy, 2, fromSpan));
        // Five moves interpolate the span. For 100 to 300 this gives 140, 180, 220, 260 and 300.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(touch(t + i * 20, MotionEvent.ACTION_MOVE, cx, cy, 2,
                    fromSpan + (toSpan - fromSpan) * i / 5));
        }
        view.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx, cy, 2, toSpan));
        view.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_UP, cx, cy, 1, 0));
    }

    private static MotionEvent touch(long time, int action, float cx, float cy, int count, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointers sit symmetrically about cx, so their distance equals span. With count 1 and
            // span 0 the single pointer is exactly at the center.
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The remaining arguments are meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void permissionScreensAndButtons() {
        open(false);
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // Request codes in this flow, as asserted: 0 for the camera, 1 for the microphone, 2 for
        // storage and 101 for the settings screen.
        assertEquals(0, ask.requestCode);
        // The permission screen asks the system; the camera is refused.
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Denying the camera finishes the permission screen. Its result code is sent back, and the
        // activity shows its permission overlay with the engine stopped.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(ask.intent, shadowOf(screen).getResultCode(), null);
        assertTrue(activity.findViewById(R.id.permission).isShown());
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, engine().getStreamingEngineState());

        tap(R.id.capture_permisson_button);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, settings.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        // The settings intent targets this app's details page.
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        // Back from the settings with the camera allowed: the flow goes on with the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The settings screen returns RESULT_CANCELED, and the activity re-checks the permissions
        // rather than trusting that code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, ask.requestCode);
        allowOnThePermissionScreen(ask, Manifest.permission.RECORD_AUDIO);
        idle(100);
        assertFalse(activity.findViewById(R.id.permission).isShown());
        assertEquals(PREVIEW, engine().getStreamingEngineState());
        // After the microphone is allowed, storage is requested next with code 2.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Only the storage is missing: allowing it starts the preview.
        engine().stop();
        // The camera and microphone stay granted from earlier in this test, so only storage is
        // missing.
        open(false);
        ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, ask.requestCode);
        allowOnThePermissionScreen(ask, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle(100);
        assertEquals(PREVIEW, engine().getStreamingEngineState());
    }

    /** The permission screen opened by ask gets the permission allowed, and its result goes back. */
    private void allowOnThePermissionScreen(ShadowActivity.IntentForResult ask, String permission) {
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
        // The grant goes into the application before the result is delivered, so the activity's
        // own permission check sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        screen.onRequestPermissionsResult(0, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(ask.intent, shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void leaveDeletesTheDraftOrAsksForADraft() throws Exception {
        open();
        record(1000);
        String draft = DraftUtils.getCurrentDraftDirectory();
        assertTrue(new File(draft).isDirectory());
        tap(R.id.closeButton);
        // Closing deletes the draft off the main thread before finishing, so this waits in real
        // time.
        waitFor(activity::isFinishing);
        assertFalse(new File(draft).exists());
        assertTrue(TimelineData.instance().getClipInfo().isEmpty());

        // A session opened from a draft asks first and keeps the draft's files.
        DraftUtils.clearDraftDirectory();
        // A real clip copied from the test.mp4 asset into the draft cache stands in the draft's
        // file list.
        File clip = new File(DraftUtils.getDraftVideoCacheDirectory(), "a.mp4");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("test.mp4")) {
            Files.copy(in, clip.toPath());
        }
        ClipInfo info = new ClipInfo();
        info.setFilePath(clip.getPath());
        TimelineData.instance().setM_clipInfoArray(new ArrayList<>(Collections.singletonList(info)));
        // fromDraft together with the preset clip array makes the next open load one existing
        // clip.
        TimelineData.instance().setFromDraft(true);
        open();
        assertEquals(1, clips().size());
        activity.onBackPressed();
        idle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue(activity.isFinishing());
        assertTrue(clip.exists());
    }
}
