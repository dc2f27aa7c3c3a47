/*
 * Drives the edit screen under Robolectric through each flow that starts it (capture, the media
 * picker and a draft) and checks what each panel does to the engine timeline and to the shared
 * TimelineData. Before each test, a local asset server is started, the TimelineData singleton is
 * emptied and refilled with two copied clips, and only then does open() build the activity,
 * because the activity reads that data while it is created. The helpers advance the main looper,
 * poll while downloads finish on other threads, tap views, send raw touches to the frame rectangle
 * and thumbnail strips, and read private fields by reflection. The assertions then compare
 * timeline objects, saved data and started intents.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.assetserver.AssetServer;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.publish.PublishActivity;
import com.veltatix.photo.captureAndEdit.utils.CaptionInfo;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeFilterInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeFxInfo;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.veltatix.photo.utils.TimelineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edit screen, opened as capture, the media picker or the draft box open it,
 * on a TimelineData of two copies of assets/test.mp4 (3 s each). Filters, caption styles and stickers come
 * from the replacement asset server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditMediaActivityTest {
    /**
     * Timeline times are in microseconds, so S is one second: the two 3 s clips give a duration of
     * 6 * S, which is 6,000,000.
     */
    private static final long S = 1000000;
    /**
     * Every copied clip, music file and WAV is written here, so the paths put into TimelineData
     * point at files that exist.
     */
    private final File mDir = RuntimeEnvironment.getApplication().getCacheDir();
    private TimelineData mData;
    private ActivityController<EditMediaActivity> controller;
    private EditMediaActivity activity;
    private NvsTimeline timeline;

    @Before
    public void twoClips() throws Exception {
        // The server's base URL goes into the asset.host property before any activity opens, so
        // the filter, caption and sticker lists load their pages from it.
        AssetServer.start(0);
        System.setProperty("asset.host", AssetServer.getBaseUrl());
        // Clearing the held instance keeps clips, music, captions and gains from an earlier test
        // out of this one.
        TimelineData.setM_timelineData(null);
        mData = TimelineData.instance();
        List<ClipInfo> clips = new ArrayList<>();
        // Two copies of the same asset under different names, so the timeline gets two separate 3
        // s clips.
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            ClipInfo clip = new ClipInfo();
            clip.setFilePath(copy("src/main/assets/test.mp4", name));
            clips.add(clip);
        }
        mData.setM_clipInfoArray(clips);
    }

    private String copy(String src, String name) throws Exception {
        File out = new File(mDir, name);
        // Files.copy throws FileAlreadyExistsException when the target exists, and setup copies to
        // the same names before every test.
        Files.copy(new File(src).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return out.getPath();
    }

    /** A WAV file of the given length (header only: the engine stand-in reads no samples). */
    private String wav(String name, int seconds) throws Exception {
        File file = new File(mDir, name);
        // DataOutputStream writes big-endian, while RIFF header fields are little-endian, so each
        // int below goes through Integer.reverseBytes first.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            int rate = 8000;
            out.writeBytes("RIFF");
            // The RIFF size is 36 header bytes plus the data size. For 20 s at 8000 bytes a second
            // that is 36 + 160000 = 160036.
            out.writeInt(Integer.reverseBytes(36 + rate * seconds));
            out.writeBytes("WAVEfmt ");
            out.write(new byte[]{16, 0, 0, 0, 1, 0, 1, 0});
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));
            out.write(new byte[]{1, 0, 8, 0});
            out.writeBytes("data");
            // The data size is announced but no sample bytes follow, so the file is only as long
            // as its header.
            out.writeInt(Integer.reverseBytes(rate * seconds));
        }
        return file.getPath();
    }

    /**
     * Trim points are in milliseconds here; the tests expect the audio clips to carry them in
     * microseconds, so 1000 ms becomes a trimIn of S.
     */
    private static MusicInfo music(String path, long trimInMs, long trimOutMs) {
        MusicInfo music = new MusicInfo();
        music.setM_filePath(path);
        music.setTrimIn(trimInMs);
        music.setTrimOut(trimOutMs);
        return music;
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume. The 300 ms idle then runs
        // work that was posted during startup before the timeline is read.
        controller = Robolectric.buildActivity(EditMediaActivity.class, intent).setup();
        activity = controller.get();
        idle(300);
        // The timeline is private, and the tests query the engine directly about it: its duration,
        // its position, its tracks and its effects.
        timeline = ReflectionHelpers.getField(activity, "m_timeline");
    }

    /** CaptureActivity's jump. */
    private void openFromCapture() {
        // This extra is the only difference from the media picker's intent, which also carries the
        // picked width and height.
        open(intent().putExtra("fromCapture", true));
    }

    /** DraftsActivity's jump: the draft is in TimelineData, no extras. */
    private void openDraft() {
        // The flag has to be set before open(), because the activity reads it while it is created.
        mData.setFromDraft(true);
        open(intent());
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), EditMediaActivity.class);
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due in that
        // time, such as delayed posts and playback progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 300 rounds of 10 ms real sleep and 20 ms of looper time, so about
        // 3 s of wall time and 6 s of looper time. The sleep gives download threads time to run,
        // and the idle delivers their callbacks to the main thread.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(20);
        }
        // This is checked once more after the loop, so a condition that never comes true fails the
        // test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    private NvsStreamingContext engine() {
        return NvsStreamingContext.getInstance();
    }

    private long position() {
        // The position is read from the engine in microseconds, so the tests divide by 1000 to
        // compare milliseconds.
        return engine().getTimelineCurrentPosition(timeline);
    }

    private boolean playing() {
        return engine().getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK;
    }

    private void click(int id) {
        // Each click is followed by 50 ms of looper time, so the tests can assert right away on
        // visibility changes and playback state the click posts.
        activity.findViewById(id).performClick();
        idle(50);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Taps item i of an asset list once the server's page is in. */
    private void pick(RecyclerView list, int i) throws InterruptedException {
        // The list only gets children once the server's page has arrived and been bound, so item i
        // exists only when childCount is greater than i.
        waitFor(() -> list.getChildCount() > i);
        idle(50);
        // The click goes to the item's inner item_main view, so the listener set on that view is
        // the one that runs.
        list.getChildAt(i).findViewById(com.example.libasset.R.id.item_main).performClick();
    }

    private void pick(int listId, int i) throws InterruptedException {
        pick((RecyclerView) activity.findViewById(listId), i);
    }

    private String filters() {
        StringBuilder s = new StringBuilder();
        // Walks the timeline's video effects in order. The test only ever asserts on one or two of
        // them.
        for (NvsTimelineVideoFx f = timeline.getFirstTimelineVideoFx(); f != null; f = timeline.getNextTimelineVideoFx(f)) {
            float strength = ReflectionHelpers.getField(f, "mFilterIntensity");
            s.append(f.getTimelineVideoFxPackageId(), 0, 4).append('@').append(Math.round(strength * 10) / 10f).append(' ');
        }
        return s.toString().trim();
    }

    private NvsAudioTrack audio(int index) {
        return timeline.getAudioTrackByIndex(index);
    }

    private static float gain(NvsAudioClip clip) {
        // Only the left gain is read. The assertions treat it as the clip's volume.
        return ReflectionHelpers.getField(clip, "mLeftGain");
    }

    private void touch(View view, int action, float x, float y) {
        // Every event uses down time 0 and meta state 0. Only the action and the coordinates
        // change between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Presses the DrawRect at point p, optionally drags to q, and lifts. */
    private void press(PointF p, PointF q) {
        View rect = activity.findViewById(R.id.draw_rect_view);
        touch(rect, MotionEvent.ACTION_DOWN, p.x, p.y);
        if (q != null) {
            touch(rect, MotionEvent.ACTION_MOVE, q.x, q.y);
        }
        // With no drag target, the lift happens where the press began, so the rectangle sees a
        // tap.
        touch(rect, MotionEvent.ACTION_UP, q != null ? q.x : p.x, q != null ? q.y : p.y);
        idle(50);
    }

    private PointF corner(int i) {
        // The vertex list of the frame rectangle. The tests take 0 and 2 as opposite corners,
        // average them for the centre, and use 1, 2 and 3 as handles.
        List<PointF> vertices = ReflectionHelpers.getField(activity.findViewById(R.id.draw_rect_view), "mVertices");
        return vertices.get(i);
    }

    /** Drags the thumbnail strip of a caption or sticker panel to a timeline position. */
    private void scrub(int editorId, long us) {
        View strip = ((NvsTimelineEditor) activity.findViewById(editorId)).getMultiThumbnailSequenceView();
        // The strip gets a touch that starts and is cancelled before the scroll below.
        touch(strip, MotionEvent.ACTION_DOWN, 1, 1);
        touch(strip, MotionEvent.ACTION_CANCEL, 1, 1);
        // The scroll offset in pixels is us * 56 * density / S. For 4 s at density 2 that is 4 *
        // 56 * 2 = 448 px.
        strip.scrollTo((int) Math.round(us * 56 * activity.getResources().getDisplayMetrics().density / S), 0);
        idle(50);
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns, so a second call returns the next activity
        // started after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void previewLoopsAndATapPausesInCaptionMode() {
        // The default flow: a portrait timeline of both clips that starts playing as soon as it
        // opens.
        openFromCapture();
        assertEquals(6 * S, timeline.getDuration());
        assertTrue(playing());
        // Outside caption mode, a tap on the preview leaves playback running.
        click(R.id.liveWindow);
        assertTrue(playing());
        // 6300 ms carries playback past the 6 s end, so a position under 1 s shows it wrapped
        // around instead of stopping.
        idle(6300);
        // Played to the end, it starts again from the beginning.
        assertTrue(playing());
        assertTrue(position() < S);

        // Entering caption mode stops playback and seeks to 0.
        click(R.id.captionBtn);
        assertFalse(playing());
        assertEquals(0, position());
        click(R.id.playAndPause);
        assertTrue(playing());
        idle(1000);
        click(R.id.liveWindow);
        assertFalse(playing());
        // 1000 ms of idle plus the 50 ms the click adds puts the pause near 1050 ms, and 60 ms of
        // tolerance covers the steps of the playback clock.
        assertEquals(1050, position() / 1000, 60);
    }

    @Test
    public void filterFromTheServerWithStrengthAndNoFilter() throws Exception {
        // The media picker's jump: a landscape pick makes a landscape timeline.
        open(intent().putExtra("fromCapture", false).putExtra("width", 640).putExtra("height", 360));
        assertEquals(1280, timeline.getVideoRes().imageWidth);
        click(R.id.filterBtn);
        assertEquals(View.VISIBLE, visibility(R.id.filterLayout));
        // The filter panel hides the right-hand buttons while it is open, and a tap on the panel
        // brings them back.
        assertEquals(View.INVISIBLE, visibility(R.id.rightLayout));
        pick(R.id.filterRecyclerList, 1);
        // The filter first downloads from the server, so the test polls for the effect instead of
        // asserting right after the tap.
        waitFor(() -> !filters().isEmpty());
        assertEquals("F561@1.0", filters());
        assertEquals("F5611DCF-7EAD-4B4D-B130-A0DBD0C3B2A0", mData.getM_filterName());
        assertTrue(playing());

        // The strength bar dragged to the middle.
        View bar = activity.findViewById(R.id.filter_progress);
        // The drag starts at the right edge, where full strength is, and ends at half the width,
        // which sets the strength to 0.5.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 10);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 10);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 10);
        assertEquals("F561@0.5", filters());

        pick(R.id.filterRecyclerList, 0);
        waitFor(() -> filters().startsWith("0D78"));
        assertEquals("0D78@1.0", filters());
        // Mono is downloaded now: picked again it applies at once with the strength it had.
        pick(R.id.filterRecyclerList, 1);
        assertEquals("F561@0.5", filters());

        // "No filter" removes the effect from the timeline and records the name "None".
        click(R.id.nofilter);
        assertEquals("", filters());
        assertEquals("None", mData.getM_filterName());
        click(R.id.filterLayout);
        assertEquals(View.VISIBLE, visibility(R.id.rightLayout));
    }

    @Test
    public void effectResultRebuildsTheTimeline() throws Exception {
        openFromCapture();
        // A filter over the whole edit first.
        click(R.id.filterBtn);
        pick(R.id.filterRecyclerList, 1);
        waitFor(() -> !filters().isEmpty());
        click(R.id.filterLayout);
        click(R.id.effectBtn);
        // The effect screen is started for a result with request code 1. The test then writes into
        // TimelineData what that screen would save, and hands back results itself.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EffectActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // What EffectActivity saves: repeat at 1.5 s and one painted range.
        TimeFxInfo repeat = new TimeFxInfo();
        repeat.setTimeFxMode(EffectActivity.TIMEMODE_REPEAT);
        // Positions are in microseconds, so 1.5f * S is 1.5 s into the edit.
        repeat.setTimelineFxPosition(1.5f * S);
        mData.setM_timeFxInfo(repeat);
        ArrayList<TimeFilterInfo> ranges = new ArrayList<>();
        // A painted effect from 1 s to 2 s. The last argument is false.
        ranges.add(new TimeFilterInfo("E2A6C1F0-5B3D-4E8A-9F27-3C1D8B6A4E90", S, 2 * S, false));
        mData.setM_timeFilterInfos(ranges);
        // A cancelled result leaves the timeline as it was at 6 s, even though TimelineData now
        // holds a time effect.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(6 * S, timeline.getDuration());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // An OK result rebuilds the timeline from TimelineData, and the repeat brings it to 8 s
        // over five clips on both the video track and the original audio track.
        assertEquals(8 * S, timeline.getDuration());
        assertEquals(5, timeline.getVideoTrackByIndex(0).getClipCount());
        assertEquals(5, audio(0).getClipCount());
        // The whole-edit filter comes first and the painted range second, both at full strength.
        assertEquals("F561@1.0 E2A6@1.0", filters());
        // The whole-edit filter spans the lengthened timeline.
        assertEquals(8 * S, timeline.getFirstTimelineVideoFx().getOutPoint());
        assertTrue(playing());
    }

    @Test
    public void musicFromThePickerFillsTheVideoWithItsTrim() throws Exception {
        openFromCapture();
        // The cut-music button stays disabled until there is music to cut.
        assertFalse(activity.findViewById(R.id.cutmusicBtn).isEnabled());
        click(R.id.selmusicBtn);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectMusicListActivity.class.getName(), started.intent.getComponent().getClassName());
        // The extra tells the music list that it was opened from the edit screen, not from
        // capture.
        assertFalse(started.intent.getBooleanExtra("isFromCapturePage", true));
        assertEquals(3, started.requestCode);
        // A 4 s tone trimmed to 1-3 s fills the 6 s video three times over.
        String tone = copy("src/main/assets/music/Morning Tone.mp3", "tone.mp3");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("musicInfo", music(tone, 1000, 3000)));
        // The trim of 1–3 s is a 2 s piece, so 6 s / 2 s = 3 copies on track 1. Each copy carries
        // trimIn 1,000,000 and trimOut 3,000,000 in microseconds.
        assertEquals(3, audio(1).getClipCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(S, audio(1).getClipByIndex(i).getTrimIn());
            assertEquals(3 * S, audio(1).getClipByIndex(i).getTrimOut());
        }
        assertEquals(tone, mData.getM_music().getM_filePath());
        assertTrue(activity.findViewById(R.id.cutmusicBtn).isEnabled());
        // The trim-in label shows the 1000 ms start as minutes and seconds.
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.trimInTextview)).getText().toString());
        // Untrimmed, the 4 s tone is laid twice; the second one runs past the end.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("musicInfo", music(tone, 0, 0)));
        assertEquals(2, audio(1).getClipCount());
        // A file the engine can't read ends the fill with nothing laid.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("musicInfo", music(new File(mDir, "none.mp3").getPath(), 0, 0)));
        // Choosing a new file clears the old music before laying the new one, so an unreadable
        // file leaves track 1 empty.
        assertEquals(0, audio(1).getClipCount());
    }

    @Test
    public void theCutStripMovesTheMusicStart() throws Exception {
        // The draft has 20 s of music, longer than the 6 s video, so the trim strip has room to
        // scroll. The WAV only needs its header for its length to be known.
        mData.setM_music(music(wav("long.wav", 20), 0, 20000));
        openDraft();
        click(R.id.cutmusicBtn);
        assertEquals(View.VISIBLE, visibility(R.id.cutMusicLayout));
        RecyclerView strip = activity.findViewById(R.id.music_trim_recycleview);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // A smooth scroll of one and a half screen widths. The 2000 ms idle lets it settle before
        // the trim is read.
        strip.smoothScrollBy(width * 3 / 2, 0);
        idle(2000);
        // One and a half windows of the 6 s timeline: the music now starts at 9 s.
        assertEquals(9000, mData.getM_music().getTrimIn(), 10);
        assertEquals(9 * S, audio(1).getClipByIndex(0).getTrimIn(), 10000);
        assertTrue(playing());
        click(R.id.cutMusicLayout);
        assertEquals(View.GONE, visibility(R.id.cutMusicLayout));
    }

    @Test
    public void volumeBarsSetTheGainsAndResetRestoresThem() throws Exception {
        // A fresh edit: both gains are 1.0, and so both bars stand at 100.
        openFromCapture();
        // The bars show gain × 100, so a gain of 1.0 shows as 100.
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.volSeekBar)).getProgress());
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.musicSeekBar)).getProgress());

        // A draft with music and its two gains.
        mData.setM_music(music(wav("long.wav", 20), 0, 20000));
        mData.setM_musicSoundGain(0.5f);
        mData.setM_originAudioGain(0.3f);
        // This flag lets both bars work in the draft. The gains 0.3 and 0.5 then show as 30 and
        // 50.
        mData.setBothVolumeSeekBarEnable(true);
        openDraft();
        SeekBar volume = activity.findViewById(R.id.volSeekBar);
        SeekBar musicBar = activity.findViewById(R.id.musicSeekBar);
        assertEquals(30, volume.getProgress());
        assertEquals(50, musicBar.getProgress());
        // The original gain is set on every clip of track 0, so the second clip shows it as well
        // as the first.
        assertEquals(0.3f, gain(audio(0).getClipByIndex(1)), 1e-6);
        assertEquals(0.5f, gain(audio(1).getClipByIndex(0)), 1e-6);

        click(R.id.audioBtn);
        click(R.id.volBtn);
        assertEquals(View.VISIBLE, visibility(R.id.volLayout));
        drag(volume, 80);
        drag(musicBar, 20);
        assertEquals(0.8f, gain(audio(0).getClipByIndex(0)), 1e-6);
        assertEquals(0.2f, gain(audio(1).getClipByIndex(0)), 1e-6);
        assertEquals(0.8f, mData.getM_originAudioGain(), 1e-6);
        assertEquals(0.2f, mData.getM_musicSoundGain(), 1e-6);

        // Reset puts both gains back to 1.0, on the timeline clips and in TimelineData alike.
        click(R.id.volResetBtn);
        assertEquals(1f, gain(audio(0).getClipByIndex(1)), 1e-6);
        assertEquals(1f, gain(audio(1).getClipByIndex(0)), 1e-6);
        assertEquals(1f, mData.getM_originAudioGain(), 1e-6);
        assertEquals(1f, mData.getM_musicSoundGain(), 1e-6);
    }

    private static void drag(SeekBar bar, int progress) {
        // setProgress called from code does not fire the tracking callbacks, so the drag calls the
        // activity's listener around it, the way a finger drag would.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void aVoiceGoesOnTheOriginalTrack() throws Exception {
        openFromCapture();
        // The audio panel holds the voice list. Its items are bound during the 100 ms idle below,
        // before any child is tapped.
        click(R.id.audioBtn);
        assertEquals(View.VISIBLE, visibility(R.id.audioLayout));
        RecyclerView pitches = activity.findViewById(R.id.pitchRecyclerList);
        idle(100);
        // Item 2 is the "Cartoon Voice" effect. It is put on both clips of the original track.
        pitches.getChildAt(2).performClick();
        assertEquals("Cartoon Voice", mData.getM_pitchFxName());
        assertEquals(1, audio(0).getClipByIndex(0).getFxCount());
        assertEquals(1, audio(0).getClipByIndex(1).getFxCount());
        assertTrue(playing());
        pitches.getChildAt(0).performClick();
        assertEquals("Male Voice", mData.getM_pitchFxName());
        // Picking another voice swaps the effect instead of adding a second one, so each clip
        // still has one.
        assertEquals(1, audio(0).getClipByIndex(1).getFxCount());
        click(R.id.nopitch);
        assertEquals("None", mData.getM_pitchFxName());
        assertEquals(0, audio(0).getClipByIndex(1).getFxCount());
        click(R.id.audioLayout);
        assertEquals(View.GONE, visibility(R.id.audioLayout));
    }

    private NvsTimelineCaption caption() {
        // The caption under edit, which the activity keeps privately. It stays null until a style
        // has been applied.
        return ReflectionHelpers.getField(activity, "mCurCaption");
    }

    private List<NvsTimelineCaption> captions() {
        List<NvsTimelineCaption> list = new ArrayList<>();
        // Collects the timeline's captions in the order the engine returns them. The tests take
        // index 0 as the earlier caption.
        for (NvsTimelineCaption c = timeline.getFirstCaption(); c != null; c = timeline.getNextCaption(c)) {
            list.add(c);
        }
        return list;
    }

    @Test
    public void aCaptionIsAddedStyledEditedMovedAndCommitted() throws Exception {
        openFromCapture();
        click(R.id.captionBtn);
        assertEquals(View.VISIBLE, visibility(R.id.captionLayout));
        pick(R.id.caption_style, 0);
        // The caption style downloads first, so the test waits until the activity holds a current
        // caption.
        waitFor(() -> caption() != null);
        NvsTimelineCaption caption = caption();
        assertEquals("Meicam", caption.getText());
        assertEquals("1795C7FA-E733-4636-AD9D-19C62457FE44", caption.getCaptionStylePackageId());
        assertEquals(0, caption.getInPoint());
        // A new caption at 0 starts at the playhead and ends 3 s later, at 3,000,000 µs.
        assertEquals(3 * S, caption.getOutPoint());
        // Playing its span; a tap on the preview pauses it and shows its frame.
        assertTrue(playing());
        click(R.id.liveWindow);
        // The pause shows the frame rectangle around the current caption, and its vertices give
        // the touch points used below.
        assertEquals(View.VISIBLE, visibility(R.id.draw_rect_view));

        // Tap: the keyboard dialog edits the text.
        PointF center = new PointF((corner(0).x + corner(2).x) / 2, (corner(0).y + corner(2).y) / 2);
        // A tap inside the frame opens the text dialog. It is a DialogFragment looked up by the
        // tag "captionDialog", and the 300 ms idle lets it show.
        press(center, null);
        idle(300);
        EditText edit = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("captionDialog")).getDialog().findViewById(R.id.captionEditText);
        edit.setText("Hello");
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("captionDialog"))
                .getDialog().findViewById(R.id.confirm_layout).performClick();
        idle(300);
        assertEquals("Hello", caption().getText());

        // Colour (keeping the opacity) and opacity.
        click(R.id.colorBtn);
        assertEquals(View.VISIBLE, visibility(R.id.color_layout));
        SeekBar alpha = activity.findViewById(R.id.color_alpha);
        // Opacity 40 out of 100 sets the text colour's alpha to 0.4.
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, 40, true);
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        assertEquals(0.4f, caption().getTextColor().a, 1e-6);
        RecyclerView colours = activity.findViewById(R.id.caption_color);
        idle(100);
        // Picking a colour from the list keeps the alpha that was already set, so the alpha stays
        // 0.4 and the label still reads "40%".
        colours.getChildAt(2).performClick();
        assertEquals(0.4f, caption().getTextColor().a, 1e-6);
        assertEquals("40%", ((TextView) activity.findViewById(R.id.shape_face_text)).getText().toString());

        // Drag, then scale and rotate by the lower right handle.
        PointF before = caption().getCaptionTranslation();
        press(center, new PointF(center.x + 40, center.y));
        assertTrue(caption().getCaptionTranslation().x > before.x);
        PointF handle = corner(2);
        PointF mid = new PointF((corner(0).x + corner(2).x) / 2, (corner(0).y + corner(2).y) / 2);
        // The handle is dragged to twice its distance from the middle, which makes the scale 2.
        press(handle, new PointF(mid.x + (handle.x - mid.x) * 2, mid.y + (handle.y - mid.y) * 2));
        assertEquals(2f, caption().getScaleX(), 0.05f);
        handle = corner(2);
        // The handle's offset (dx, dy) from the middle is turned into (−dy, dx): the same length,
        // a quarter turn away, so the scale stays 2 and the rotation becomes 90°.
        press(handle, new PointF(mid.x - (handle.y - mid.y), mid.y + (handle.x - mid.x)));
        assertEquals(90f, Math.abs(caption().getRotationZ()), 1f);

        // Complete commits the caption to TimelineData.
        click(R.id.completeBtn);
        // Complete closes the panel, brings the title bar back and copies the caption's text,
        // colour and scale into TimelineData.
        assertEquals(View.VISIBLE, visibility(R.id.title_layout));
        ArrayList<CaptionInfo> saved = mData.getM_captionInfos();
        assertEquals(1, saved.size());
        assertEquals("Hello", saved.get(0).getCaptionText());
        assertEquals(0.4f, saved.get(0).getCaptionColor().a, 1e-6);
        assertEquals(2f, saved.get(0).getCaptionScaleX(), 0.05f);

        // A second caption, then delete the first and cancel: TimelineData keeps the committed one.
        click(R.id.captionBtn);
        // At 4 s the new caption can only reach the 6 s end, so it spans 4–6 s.
        scrub(R.id.caption_sequence, 4 * S);
        click(R.id.composeBtn);
        pick(R.id.caption_style, 1);
        waitFor(() -> captions().size() == 2);
        assertEquals(4 * S, captions().get(1).getInPoint());
        assertEquals(6 * S, captions().get(1).getOutPoint());
        click(R.id.liveWindow);
        scrub(R.id.caption_sequence, S);
        assertSame(captions().get(0), caption());
        // With the first caption under the playhead at 1 s, a tap on corner 0 deletes it.
        press(corner(0), null);
        assertEquals(1, captions().size());
        // Cancel rebuilds the captions from what TimelineData holds. The uncommitted second
        // caption goes, and the deleted "Hello" caption comes back.
        click(R.id.cancelBtn);
        assertEquals(1, captions().size());
        assertEquals("Hello", captions().get(0).getText());
        assertEquals(1, mData.getM_captionInfos().size());
    }

    @Test
    public void captionSpansStayInsideTheTimelineAndOutOfEachOther() throws Exception {
        openFromCapture();
        click(R.id.captionBtn);
        // {at, in, out} in ms; out 0: refused (the end, then the next caption, leave a second or less).
        long[][] adds = {{0, 0, 3000}, {5200, 0, 0}, {4500, 4500, 6000}, {3500, 0, 0}, {3000, 3000, 4500}};
        for (long[] add : adds) {
            scrub(R.id.caption_sequence, add[0] * 1000);
            int before = captions().size();
            pick(R.id.caption_style, 0);
            // A pick either adds a caption or shows the hint toast. Both end the wait, which is
            // why the toasts are reset after each refusal.
            waitFor(() -> captions().size() > before || ShadowToast.shownToastCount() > 0);
            if (add[2] == 0) {
                // One second or less of room: refused with a hint.
                assertEquals(before, captions().size());
                assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前位置空余时长小于一秒"));
                ShadowToast.reset();
            } else {
                assertEquals(add[1] * 1000, caption().getInPoint());
                assertEquals(add[2] * 1000, caption().getOutPoint());
            }
            click(R.id.liveWindow);
        }
        // On a caption, another style restyles it instead of adding one.
        scrub(R.id.caption_sequence, S);
        pick(R.id.caption_style, 1);
        waitFor(() -> "265E5260-1F52-4034-970A-C75A1D98791C".equals(captions().get(0).getCaptionStylePackageId()));
        assertEquals(3, captions().size());
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(activity, "m_captionInfoLists")).size());
    }

    private NvsTimelineAnimatedSticker sticker() {
        return ReflectionHelpers.getField(activity, "mCurSticker");
    }

    private List<NvsTimelineAnimatedSticker> stickers() {
        List<NvsTimelineAnimatedSticker> list = new ArrayList<>();
        for (NvsTimelineAnimatedSticker s = timeline.getFirstAnimatedSticker(); s != null; s = timeline.getNextAnimatedSticker(s)) {
            list.add(s);
        }
        return list;
    }

    /** Picks sticker i of tab 0 (plain) or 1 (with sound), and waits for it on the timeline. */
    private void pickSticker(int tab, int i) throws Exception {
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(tab).select();
        idle(100);
        List<View> pages = ReflectionHelpers.getField(activity.findViewById(R.id.eidtStickerTabPager), "mViewContainer");
        int before = ShadowToast.shownToastCount();
        NvsTimelineAnimatedSticker old = sticker();
        pick((RecyclerView) pages.get(tab).findViewById(R.id.sticker_recyclerView), i);
        waitFor(() -> sticker() != old || ShadowToast.shownToastCount() > before);
        idle(50);
    }

    @Test
    public void aStickerIsAddedFlippedMutedAndCommitted() throws Exception {
        openFromCapture();
        click(R.id.stickerBtn);
        assertEquals(View.VISIBLE, visibility(R.id.stickerLayout));
        pickSticker(0, 0);
        NvsTimelineAnimatedSticker heart = sticker();
        assertEquals("7CB0891B-AF91-4539-AD85-40278B11FBD4", heart.getAnimatedStickerPackageId());
        // A new sticker starts at scale 0.5.
        assertEquals(0.5f, heart.getScale(), 1e-6);
        assertTrue(playing());
        click(R.id.liveWindow);
        assertEquals(View.VISIBLE, visibility(R.id.draw_rect_view));
        PointF center = new PointF((corner(0).x + corner(2).x) / 2, (corner(0).y + corner(2).y) / 2);
        // Dragging the frame 30 px down the screen makes the sticker's y translation negative.
        press(center, new PointF(center.x, center.y + 30));
        assertTrue(heart.getTranslation().y < 0);
        // Corner 1 flips the sticker horizontally, and corner 3 of a sticker with sound sets its
        // volume to 0.
        press(corner(1), null);
        assertTrue(heart.getHorizontalFlip());

        // A sticker with sound, muted and unmuted by its fourth handle.
        scrub(R.id.sticker_sequence, 4500 * 1000);
        pickSticker(1, 0);
        NvsTimelineAnimatedSticker bell = sticker();
        assertTrue(bell.hasAudio());
        click(R.id.liveWindow);
        press(corner(3), null);
        assertEquals(0f, bell.getVolumeGain().leftVolume, 1e-6);

        click(R.id.completeBtn);
        // Complete hides the sticker panel and saves both stickers, with their flip and volume,
        // into TimelineData.
        assertEquals(View.INVISIBLE, visibility(R.id.stickerLayout));
        assertEquals(2, mData.getM_stickerInfos().size());
        assertTrue(mData.getM_stickerInfos().get(0).getStickerHorizontalFlip());
        assertEquals(0f, mData.getM_stickerInfos().get(1).getStickerVolume().leftVolume, 1e-6);

        // Deleted, then cancelled: the committed stickers come back.
        click(R.id.stickerBtn);
        scrub(R.id.sticker_sequence, S);
        press(corner(0), null);
        assertEquals(1, stickers().size());
        // Cancel brings back the deleted sticker from the committed data, along with its flip and
        // mute.
        click(R.id.cancelBtn);
        assertEquals(2, stickers().size());
        assertTrue(stickers().get(0).getHorizontalFlip());
        assertEquals(0f, stickers().get(1).getVolumeGain().leftVolume, 1e-6);
    }

    @Test
    public void stickerSpansStretchToTheirLengthButNotOverOthers() throws Exception {
        openFromCapture();
        click(R.id.stickerBtn);
        // {at, tab item, in, out} in ms; out 0: refused.
        long[][] adds = {{4500, 0, 4500, 6000}, {1000, 0, 1000, 4500}, {500, 0, 0, 0}, {2000, 1, 1000, 4500}};
        for (long[] add : adds) {
            scrub(R.id.sticker_sequence, add[0] * 1000);
            // Reset before each pick, so the latest toast can only come from this pick.
            ShadowToast.reset();
            pickSticker(0, (int) add[1]);
            if (add[3] == 0) {
                assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前位置空余时长小于一秒"));
            } else {
                assertEquals(add[2] * 1000, sticker().getInPoint());
                assertEquals(add[3] * 1000, sticker().getOutPoint());
            }
            click(R.id.liveWindow);
        }
        // The last pick replaced the sticker under the playhead.
        assertEquals(2, stickers().size());
        assertEquals("E9FD8B17-98FE-480A-A6FF-D1E2D46E3475", stickers().get(0).getAnimatedStickerPackageId());
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(activity, "m_stickerInfoLists")).size());
    }

    @Test
    public void aCoverFromTheCoverScreen() throws Exception {
        // The draft directory is created before the screen opens, and the check at the end looks
        // for the cover file on disk.
        com.veltatix.photo.utils.DraftUtils.createDraftRelativeDirectory();
        openFromCapture();
        click(R.id.coverBtn);
        // Opening the cover screen stops playback. The cover screen is started for a result with
        // request code 101.
        assertFalse(playing());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectCoverActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("isFromEditPage", false));
        assertEquals(101, started.requestCode);
        // The cover screen is built from the very intent the edit screen started, so it gets the
        // same extras.
        SelectCoverActivity cover = Robolectric.buildActivity(SelectCoverActivity.class, started.intent).setup().get();
        idle(500);
        cover.findViewById(R.id.clipBtn).performClick();
        waitFor(cover::isFinishing);
        assertTrue(new File(mData.getM_coverPath()).isFile());
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
    }

    @Test
    public void nextGoesToTheCoverOrThePublishScreen() {
        openFromCapture();
        click(R.id.nextBtn);
        // The first tap makes Next unclickable and hands the timeline over as the compile
        // timeline.
        assertFalse(activity.findViewById(R.id.nextBtn).isClickable());
        assertSame(timeline, mData.getM_compileTimeline());
        Intent next = nextStarted();
        assertEquals(SelectCoverActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromEditPage", false));
        assertTrue(next.getBooleanExtra("isPublish", false));

        // With a cover already chosen it goes straight to publishing, and the edit screens close.
        mData.setM_coverPath(new File(mDir, "cover.png").getPath());
        // Pausing and resuming makes Next clickable again, and the cover path set above now sends
        // the second tap to the publish screen.
        controller.pause().resume();
        click(R.id.nextBtn);
        next = nextStarted();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromCapture", false));
        assertTrue(activity.isFinishing());
    }

    private AlertDialog backToDialog() {
        // Returns the dialog that Robolectric records as the latest, or null when none has been
        // shown. A back press that only closes a panel therefore gives null.
        activity.onBackPressed();
        idle(50);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backClosesPanelsThenAsksAndClears() throws Exception {
        mData.setM_music(music(wav("long.wav", 20), 0, 20000));
        openDraft();
        click(R.id.captionBtn);
        // Each back press closes the open panel and shows no dialog. The caption panel ends up
        // INVISIBLE, while the audio and cut-music panels end up GONE.
        assertNull(backToDialog());
        assertEquals(View.INVISIBLE, visibility(R.id.captionLayout));
        click(R.id.audioBtn);
        assertNull(backToDialog());
        assertEquals(View.GONE, visibility(R.id.audioLayout));
        click(R.id.cutmusicBtn);
        assertNull(backToDialog());
        assertEquals(View.GONE, visibility(R.id.cutMusicLayout));
        assertEquals(View.VISIBLE, visibility(R.id.rightLayout));

        // With no panel left open, back asks whether to leave, using the exit_edit_tip text.
        AlertDialog dialog = backToDialog();
        assertEquals(activity.getString(R.string.exit_edit_tip), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertFalse(activity.isFinishing());
        // Confirming finishes the screen, empties the clip list and resets the music gain to 1.
        backToDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue(activity.isFinishing());
        assertTrue(mData.getClipInfo().isEmpty());
        assertEquals(1f, mData.getM_musicSoundGain(), 1e-6);

        // A dual-capture draft also deletes its composed video.
        ShadowDialog.reset();
        mData.setM_clipInfoArray(new ArrayList<>());
        ClipInfo dual = new ClipInfo();
        dual.setFilePath(copy("src/main/assets/test.mp4", "dual.mp4"));
        ArrayList<ClipInfo> dualClips = new ArrayList<>();
        dualClips.add(dual);
        mData.setDualCompileClipInfos(dualClips);
        // With aspect ratio 1, the draft of a dual-capture clip opens 812 pixels wide.
        mData.setAspectRatio(1);
        openDraft();
        assertEquals(812, timeline.getVideoRes().imageWidth);
        backToDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait covers the work that runs after the confirm, which ends with the composed dual
        // video deleted from disk.
        waitFor(activity::isFinishing);
        assertFalse(new File(dual.getFilePath()).exists());
    }
}
