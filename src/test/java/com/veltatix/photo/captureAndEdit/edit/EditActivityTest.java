/*
 * Robolectric tests that drive EditActivity and RecordActivity the way the edit screen launches
 * them. open() builds EditMediaActivity, taps its button, and builds the requested screen from the
 * captured intent, keeping both screens in host and activity. The touch helpers send MotionEvents
 * through the window. idle() advances the main looper in 16 ms frames while drawing, which is what
 * lets scrolling progress. Results are read as strings built by clips(track) from the NVS
 * timeline, and from the screen's private videoClipArray and TimelineData. The timeline helpers
 * need openEditor, or a test that sets timeline, to run first.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrack;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.activity.EditMediaActivity;
import com.veltatix.photo.captureAndEdit.activity.RecordActivity;
import com.veltatix.photo.captureAndEdit.dubbing.RecordAudioInfo;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.utils.TimelineData;
import com.veltatix.track.DragThumbnailView;
import com.veltatix.track.EditorOperationLayout;
import com.veltatix.track.bean.ITrackClip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clip editor and the voice-over screen as the edit screen opens them
 * (editBtn, request 1234; dubbingBtn, request 102), on a TimelineData of three copies of the bundled
 * 3 s test.mp4 (a, b, c). The screen is 1080 px wide: a second of track is 108 px, the playhead
 * stands at x 540, and at scroll 0 clip a spans x 540-864 and b 864-1188.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditActivityTest {
    /**
     * Microseconds in a second: timeline times are in µs, so 3 * S is 3 s, and ms() divides by
     * 1000.
     */
    private static final long S = 1000000;
    /**
     * The edit screen that launched the screen under test; the reload tests deliver results back
     * to it.
     */
    private EditMediaActivity host;
    /**
     * The screen under test; it is null while the host is being built, so idle() draws no old
     * screen then.
     */
    private Activity activity;
    /**
     * The timeline of the screen under test, set by openEditor or read from RecordActivity.
     */
    private NvsTimeline timeline;
    /**
     * A canvas with no bitmap, used only to run each frame's draw().
     */
    private final Canvas frame = new Canvas();

    /**
     * Each test starts from a fresh TimelineData holding a, b and c at aspect ratio 8; tests that
     * need another list replace it before opening a screen.
     */
    @Before
    public void threeClips() throws Exception {
        TimelineData.setM_timelineData(null);
        TimelineData.instance().setM_clipInfoArray(clips("a", "b", "c"));
        TimelineData.instance().setAspectRatio(8);
    }

    /**
     * Copies the bundled test.mp4 from the app assets into the cache dir once per name (a.mp4,
     * b.mp4, ...), overwriting earlier copies, and wraps each copy in a ClipInfo. It returns an
     * ArrayList because insert() sends the result as a parcelable list extra.
     */
    private static ArrayList<ClipInfo> clips(String... names) throws Exception {
        ArrayList<ClipInfo> clips = new ArrayList<>();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".mp4");
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("test.mp4")) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            ClipInfo clip = new ClipInfo();
            clip.setFilePath(file.getPath());
            clips.add(clip);
        }
        return clips;
    }

    /** Starts the edit screen (as capture or dual capture does) and the screen its button opens. */
    private Intent open(boolean dual, int button, Class<? extends Activity> screen) {
        // Cleared first so that idle() below does not draw the previous screen's window while the
        // host loads.
        activity = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMediaActivity.class);
        // Dual mode sets both flags, as a dual capture launch does.
        if (dual) {
            intent.putExtra("fromDualCapture", true).putExtra("fromCapture", true);
        }
        host = Robolectric.buildActivity(EditMediaActivity.class, intent).setup().get();
        idle(100);
        host.findViewById(button).performClick();
        // The button's intent is taken from the host's started-for-result record and used
        // unchanged, so the screen gets the host's own extras.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        activity = Robolectric.buildActivity(screen, request).setup().get();
        idle(500);
        return request;
    }

    private Intent openEditor(boolean dual) {
        Intent request = open(dual, R.id.editBtn, EditActivity.class);
        timeline = ((EditActivity) activity).mTimeline;
        return request;
    }

    /** Runs the main looper in display frames; drawing a frame is what moves scroll animations on. */
    private void idle(long ms) {
        // Steps of 16 ms, the last step only what remains: idle(100) runs six 16 ms frames and one
        // 4 ms frame.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
            if (activity != null) {
                activity.getWindow().getDecorView().draw(frame);
            }
        }
    }

    /**
     * Every event of a gesture shares the down time passed in; the event time is the current
     * uptime, which idle() moves on.
     */
    private void touch(int action, float x, float y, long down) {
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A finger on the view at x0, held holdMs, moved by dx in steps of step px, held still and lifted. */
    private void drag(int viewId, float x0, float dx, long holdMs, int step) {
        // The finger goes at the vertical middle of the view in window coordinates; x0 is already
        // a window x.
        View view = activity.findViewById(viewId);
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        float y = loc[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x0, y, down);
        idle(holdMs);
        // The move count rounds up: dx -400 at 4 px gives 100 moves, one per 16 ms frame. dx 0
        // gives none, which makes the gesture a tap held holdMs plus 150 ms.
        int steps = (int) Math.ceil(Math.abs(dx) / step);
        for (int i = 1; i <= steps; i++) {
            idle(16);
            touch(MotionEvent.ACTION_MOVE, x0 + dx * i / steps, y, down);
        }
        // The finger rests at its end point, and the last move is repeated there, before it lifts.
        idle(150);
        touch(MotionEvent.ACTION_MOVE, x0 + dx, y, down);
        touch(MotionEvent.ACTION_UP, x0 + dx, y, down);
        // Half a second of frames, so that what the gesture started can finish before the test
        // reads state.
        idle(500);
    }

    private void drag(int viewId, float x0, float dx, long holdMs) {
        drag(viewId, x0, dx, holdMs, 4);
    }

    /**
     * A drag on the clip strip with a 50 ms hold; with dx 0 it is a tap.
     */
    private void drag(float x0, float dx) {
        drag(R.id.operation_layout, x0, dx, 50);
    }

    /** Drags a handle of the selected clip by dx, slowly (4 px a move) or fast (40 px). */
    private void handle(int id, float dx, int step) {
        // Grabs the handle 30 px right of its left edge, at the strip's vertical middle rather
        // than the handle's own.
        int[] loc = new int[2];
        activity.findViewById(id).getLocationInWindow(loc);
        drag(R.id.operation_layout, loc[0] + 30, dx, 50, step);
    }

    private void handle(int id, float dx) {
        handle(id, dx, 4);
    }

    /** Taps a clip on the strip, a little after its start. */
    private void select(int index) {
        // Converts the in point to strip pixels (1.08e-4 px per µs) and adds 20 px. For example,
        // clip b at 3 s with scroll 0 is tapped at 540 + 324 + 20 = 884.
        long inPoint = timeline.getVideoTrackByIndex(0).getClipByIndex(index).getInPoint();
        drag(540 - scrollX() + inPoint * 1.08e-4f + 20, 0);
        assertEquals(index, selected().getIndexInTrack());
    }

    private void menu(int position) {
        ((RecyclerView) activity.findViewById(R.id.recycler_menus)).getChildAt(position).performClick();
        idle(100);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    private ITrackClip selected() {
        return ((EditorOperationLayout) activity.findViewById(R.id.operation_layout)).getMainSelectedClip();
    }

    /**
     * The screen's private clip list, the one a commit writes, read by reflection.
     */
    private List<ClipInfo> infos() {
        return ReflectionHelpers.getField(activity, "videoClipArray");
    }

    /**
     * Rounds µs to the nearest ms, so a time a few µs off still matches: 2999600 becomes 3000.
     */
    private static long ms(long us) {
        return Math.round(us / 1000.0);
    }

    /**
     * The first letter of the file name is the clip's letter: .../b.mp4 gives b.
     */
    private static String name(String path) {
        return new File(path).getName().substring(0, 1);
    }

    /** A track as "name trimIn-trimOut@inPoint" per clip, in ms. */
    private static String clips(NvsTrack track) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < track.getClipCount(); i++) {
            // Each track type is cast to for its own getClipByIndex.
            NvsClip clip = track instanceof NvsVideoTrack ? ((NvsVideoTrack) track).getClipByIndex(i)
                    : ((NvsAudioTrack) track).getClipByIndex(i);
            // A full 3 s clip b starting at 3 s prints as "b 0-3000@3000".
            s.append(name(clip.getFilePath())).append(' ').append(ms(clip.getTrimIn())).append('-')
                    .append(ms(clip.getTrimOut())).append('@').append(ms(clip.getInPoint())).append(' ');
        }
        return s.toString().trim();
    }

    private String video() {
        return clips(timeline.getVideoTrackByIndex(0));
    }

    private String audio() {
        return clips(timeline.getAudioTrackByIndex(0));
    }

    /**
     * Clip letters in list order, for example "abc".
     */
    private static String names(List<ClipInfo> infos) {
        StringBuilder s = new StringBuilder();
        for (ClipInfo info : infos) {
            s.append(name(info.getFilePath()));
        }
        return s.toString();
    }

    private long position() {
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
    }

    private int state() {
        return NvsStreamingContext.getInstance().getStreamingEngineState();
    }

    /**
     * Horizontal scroll of the clip strip in px. While the strip and the playhead agree,
     * position() is about scrollX / 1.08e-4 µs.
     */
    private int scrollX() {
        return activity.findViewById(R.id.hsv_operation_layout).getScrollX();
    }

    private String text() {
        return ((TextView) activity.findViewById(R.id.tv_edit_tittle)).getText().toString();
    }

    @Test
    public void scrubbingSeeksAndTheLiveWindowPlays() {
        openEditor(false);
        // The strip is dragged 400 px left from x 700, inside clip a.
        drag(700, -400);
        // The playhead follows the strip (108 px a second) into clip b, which is selected.
        assertEquals(scrollX() / 1.08e-4, position(), 1000);
        // About 3.7 s (400 px at 108 px a second), which is inside b (3-6 s) and shows as 00:03 of
        // 00:09.
        assertTrue(position() > 3 * S && position() < 4 * S);
        assertEquals("00:03 / 00:09", text());
        assertEquals(1, selected().getIndexInTrack());
        long start = position();
        // A tap on the preview starts playback from the scrubbed point; the second tap below stops
        // it.
        click(R.id.liveWindow);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, state());
        idle(1000);
        // Playing on from there, the strip follows the playhead.
        assertTrue(position() > start + S);
        // The strip stays within 5 px of the playhead's place in pixels.
        assertEquals(position() * 1.08e-4, scrollX(), 5);
        click(R.id.liveWindow);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, state());
    }

    @Test
    public void longPressDragReordersTheClips() {
        openEditor(false);
        // Long-press clip a, then drag it to the screen's edge, where the strip runs on past c.
        drag(R.id.operation_layout, 700, 300, 700);
        // Only order and in points change: each clip keeps 0-3000 and starts 3 s after the one
        // before it.
        assertEquals("b 0-3000@0 c 0-3000@3000 a 0-3000@6000", video());
        assertEquals(video(), audio());
        assertEquals("bca", names(infos()));
        // The strip moved a too: it is selected where it now stands.
        assertEquals(2, selected().getIndexInTrack());
        assertEquals("a", name(selected().getAssetPath()));
    }

    @Test
    public void theDragStripFollowsTheFingerAndItsEdits() {
        openEditor(false);
        DragThumbnailView strip = activity.findViewById(R.id.fl_drag_thumbnail);
        // The strip's own list of thumbnail views, read to check their margins.
        List<ImageView> thumbs = ReflectionHelpers.getField(strip, "mThumbnailList");
        // A pick-up cancelled with -1 can be taken up again.
        strip.selected(1, 700);
        strip.selected(-1, -1);
        strip.selected(1, 700);
        // The lift after the clip is taken up again is handled and returns true.
        assertTrue(strip.onHandleTouchEvent(event(MotionEvent.ACTION_UP, 700)));
        // a (thumbnails 225 px wide from x 540) goes into the right edge zone and back out: the
        // strip stops scrolling and a drops where the finger is.
        strip.selected(0, 700);
        // Moves to 850 and 900, then back to 800 after 150 ms; the translation read at 800 must
        // hold over the next 500 ms.
        strip.onHandleTouchEvent(event(MotionEvent.ACTION_MOVE, 850));
        strip.onHandleTouchEvent(event(MotionEvent.ACTION_MOVE, 900));
        idle(150);
        strip.onHandleTouchEvent(event(MotionEvent.ACTION_MOVE, 800));
        float x = strip.getChildAt(0).getTranslationX();
        idle(500);
        // Exact equality: no edge scrolling goes on once the finger has left the zone.
        assertEquals(x, strip.getChildAt(0).getTranslationX(), 0);
        strip.onHandleTouchEvent(event(MotionEvent.ACTION_UP, 800));
        idle(500);
        assertEquals("bac", names(infos()));
        // With the last thumbnail deleted, the new last keeps half a screen after it; so does one
        // added to an empty strip.
        strip.deleteThumbnail(2);
        // With the third thumbnail deleted, thumbnail 1 is the last and gets a 540 px right
        // margin, half the 1080 px screen.
        assertEquals(540, ((FrameLayout.LayoutParams) thumbs.get(1).getLayoutParams()).rightMargin);
        strip.setThumbnailList(new ArrayList<ITrackClip>());
        strip.addThumbnail(0, selected());
        assertEquals(540, ((FrameLayout.LayoutParams) thumbs.get(0).getLayoutParams()).rightMargin);
        strip.deleteThumbnail(0);
        // Deleting the only thumbnail leaves the list empty.
        assertTrue(thumbs.isEmpty());
    }

    /**
     * A bare event at x, with y 0 and times 0, fed straight to the strip's handler rather than
     * through the window.
     */
    private static MotionEvent event(int action, float x) {
        return MotionEvent.obtain(0, 0, action, x, 0, 0);
    }

    @Test
    public void draggingAnEdgeTrimsTheClip() {
        openEditor(false);
        // Scrolls 160 px left from inside a; at about 1.5 s, a (0-3 s) stays selected.
        drag(700, -160);
        assertEquals(0, selected().getIndexInTrack());
        // 108 px left takes one second off a's end: a ends at 2 s, and b and c move up a second.
        handle(R.id.iv_right_hand, -108);
        assertEquals("a 0-2000@0 b 0-3000@2000 c 0-3000@5000", video());
        assertEquals("a 0-2000@0 b 0-3000@2000 c 0-3000@5000", audio());
        assertEquals(2000, ms(infos().get(0).getTrimOut()));
        // 2 + 3 + 3 = 8 s.
        assertEquals(8000, ms(timeline.getDuration()));
        // The preview shows the moved edge.
        assertEquals(2000, ms(position()));
        // 108 px right on the left handle trims a second off a's start. a keeps 1-2 s of its file,
        // and everything after it moves up another second.
        handle(R.id.iv_left_hand, 108);
        assertEquals("a 1000-2000@0 b 0-3000@1000 c 0-3000@4000", video());
        assertEquals("a 1000-2000@0 b 0-3000@1000 c 0-3000@4000", audio());
        assertEquals(1000, ms(infos().get(0).getTrimIn()));
        // a now lasts 1 s on the track, and the playhead shows the moved start at 0.
        assertEquals(1000, ms(selected().getOutPoint()));
        assertEquals(0, position());
        // Less than a second off: the track shrinks by as much.
        handle(R.id.iv_right_hand, -54);
        // Taking 54 px off a leaves about 6.5 s. The main track container is 0.108 px per ms of
        // timeline plus 1080 px: 6500 ms gives 1782 px, to within 3 px.
        assertTrue(timeline.getDuration() > 6 * S && timeline.getDuration() < 7 * S);
        assertEquals(ms(timeline.getDuration()) * 0.108 + 1080, activity.findViewById(R.id.rl_main_track_container).getLayoutParams().width, 3);
    }

    @Test
    public void trimStaysWithinTheFileAndAMinimumLengthAtAnySpeed() {
        openEditor(false);
        // Clip a, speed menu (item 2), the fastest speed.
        select(0);
        menu(2);
        click(R.id.rb_speed_very_fast);
        // The change plays on from the playhead; a tap on the preview pauses.
        click(R.id.liveWindow);
        // At 2x a pixel of track is twice the source time.
        handle(R.id.iv_right_hand, -108);
        // 108 px is one second of track, so at 2x a's 3 s of file loses 2 s: trim 0-1000.
        assertEquals("a 0-1000@0", video().substring(0, 10));
        // Drawn out fast, the clip stops at its file's end; pushed in fast, it keeps 0.1 s.
        handle(R.id.iv_right_hand, 300, 40);
        assertEquals("a 0-3000@0", video().substring(0, 10));
        assertEquals(3000, ms(selected().getTrimOut()));
        // The left handle is pushed 300 px right. The clip keeps 100 ms on the track, which at 2x
        // is 200 ms of file: trim 2800-3000.
        handle(R.id.iv_left_hand, 300, 40);
        assertEquals("a 2800-3000@0", video().substring(0, 13));
        assertEquals(100, ms(selected().getOutPoint() - selected().getInPoint()));
        // 400 px back to the left restores the whole file.
        handle(R.id.iv_left_hand, -400, 40);
        assertEquals("a 0-3000@0", video().substring(0, 10));
    }

    @Test
    public void theTrimMenuSlidesAFixedWindow() throws Exception {
        // b holds 1-2 s of its file at 1x, so it sits at 3-4 s on the track and c starts at 4 s.
        openTrimMenuOnASecondOfB(1f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clip_trim_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_cancel).getVisibility());
        // Playback keeps to b's second, from 3 s to 4 s.
        idle(1500);
        assertTrue(position() >= 3 * S && position() < 4 * S);
        // The 1 s window moves through the file as the strip scrolls (880 px frame = 1 s).
        View strip = activity.findViewById(R.id.hor_scroll_view);
        // A 440 px drag with no hold. Per the check below, trimIn follows the scroll: a scroll of
        // 1320 px would give a 1.5 s trim in.
        drag(R.id.hor_scroll_view, 800, -440, 0);
        long trimIn = infos().get(1).getTrimIn();
        assertEquals(strip.getScrollX() / 880.0 * S, trimIn, 2000);
        assertTrue(trimIn > S);
        // The window length stays exactly 1 s of file.
        assertEquals(trimIn + S, infos().get(1).getTrimOut());
        // Only b's trim changes; its place on the track (3-4 s) and c's start stay the same.
        assertEquals("a 0-3000@0 b " + ms(trimIn) + "-" + ms(trimIn + S) + "@3000 c 0-3000@4000", video());
        assertEquals(video(), audio());
        // It stops with its end at the file's end.
        drag(R.id.hor_scroll_view, 1000, -1000, 0);
        drag(R.id.hor_scroll_view, 1000, -1000, 0);
        assertEquals("a 0-3000@0 b 2000-3000@3000 c 0-3000@4000", video());
        assertEquals(video(), audio());
        // A tap in the media strip takes clip c into the frame.
        ((RecyclerView) activity.findViewById(R.id.recycler_menus)).getChildAt(2).performClick();
        idle(500);
        // The playhead is at c's start or later, and the time label's total is c's 3 s.
        assertTrue(position() >= 4 * S);
        assertTrue(text().endsWith("/00:03"));
        // Commit leaves trim mode; the next commits the edit.
        click(R.id.iv_commit);
        assertEquals(View.GONE, activity.findViewById(R.id.clip_trim_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_cancel).getVisibility());
        // Back out of trim mode, the menu list holds its four items, the ones menu(0) to menu(3)
        // open here: trim, rotate, speed and delete.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recycler_menus)).getAdapter().getItemCount());
    }

    @Test
    public void theTrimWindowOfASpedClipFollowsTheFile() throws Exception {
        openTrimMenuOnASecondOfB(2f);
        // At 2x the strip still maps 880 px to 1 s of the file.
        View strip = activity.findViewById(R.id.hor_scroll_view);
        // At 2x, b's 1 s of file lasts half a second on the track, but the window and its mapping
        // stay in file time.
        drag(R.id.hor_scroll_view, 800, -440, 0);
        long trimIn = infos().get(1).getTrimIn();
        assertEquals(strip.getScrollX() / 880.0 * S, trimIn, 2000);
        assertEquals(trimIn + S, infos().get(1).getTrimOut());
    }

    /** The clip editor on a, b, c with b trimmed to 1-2 s at the given speed, in trim mode on b. */
    private void openTrimMenuOnASecondOfB(float speed) throws Exception {
        // This list replaces the one setUp put in; b gets its speed and then a 1-2 s trim of its
        // file.
        ArrayList<ClipInfo> list = clips("a", "b", "c");
        list.get(1).setSpeed(speed);
        list.get(1).changeTrimIn(S);
        list.get(1).changeTrimOut(2 * S);
        TimelineData.instance().setM_clipInfoArray(list);
        openEditor(false);
        select(1);
        // Menu item 0 enters trim mode on the selected b.
        menu(0);
        idle(500);
    }

    @Test
    public void rotateTurnsTheSelectedClipAQuarter() {
        openEditor(false);
        select(1);
        menu(1);
        // mExtraRotation counts quarter turns: 1 after one tap and 2 after two, with the clip info
        // keeping the same count.
        assertEquals(1, (int) ReflectionHelpers.getField(timeline.getVideoTrackByIndex(0).getClipByIndex(1), "mExtraRotation"));
        assertEquals(1, infos().get(1).getRotation());
        menu(1);
        assertEquals(2, (int) ReflectionHelpers.getField(timeline.getVideoTrackByIndex(0).getClipByIndex(1), "mExtraRotation"));
        assertEquals(2, infos().get(1).getRotation());
        assertEquals(0, infos().get(0).getRotation());
        // Another clip turns from its own rotation.
        select(0);
        menu(1);
        assertEquals(1, infos().get(0).getRotation());
        assertEquals(2, infos().get(1).getRotation());
    }

    @Test
    public void speedChangesTheClipAndItsSound() throws Exception {
        openEditor(false);
        select(1);
        menu(2);
        RadioGroup speeds = activity.findViewById(R.id.rg_speed);
        assertEquals(View.VISIBLE, speeds.getVisibility());
        // Normal speed, rb_speed_mid, is checked before any change.
        assertEquals(R.id.rb_speed_mid, speeds.getCheckedRadioButtonId());
        click(R.id.rb_speed_fast);
        // 1.5x on video clip 1, audio clip 1 and the clip info. b's 3 s becomes 2 s, so 3 + 2 + 3
        // = 8 s.
        assertEquals(1.5, timeline.getVideoTrackByIndex(0).getClipByIndex(1).getSpeed(), 1e-6);
        assertEquals(1.5, timeline.getAudioTrackByIndex(0).getClipByIndex(1).getSpeed(), 1e-6);
        assertEquals(1.5f, infos().get(1).getSpeed(), 1e-6);
        assertEquals(8000, ms(timeline.getDuration()));
        assertEquals(2000, ms(selected().getOutPoint() - selected().getInPoint()));
        click(R.id.rb_speed_very_slow);
        assertEquals(0.3, timeline.getVideoTrackByIndex(0).getClipByIndex(1).getSpeed(), 1e-6);
        // 0.3x stretches b to 3 / 0.3 = 10 s: 3 + 10 + 3 = 16 s.
        assertEquals(16000, ms(timeline.getDuration()));

        // A photo before the clip has no sound, so the clip's sound is audio clip 0.
        ArrayList<ClipInfo> list = clips("a", "b");
        // Clip 0 becomes a PNG from the source tree, so only b brings sound.
        list.get(0).setFilePath(new File("src/main/assets/filterfx/cool.png").getAbsolutePath());
        TimelineData.instance().setM_clipInfoArray(list);
        // openEditor again replaces host, activity and timeline with new screens built on this
        // list.
        openEditor(false);
        select(1);
        menu(2);
        click(R.id.rb_speed_fast);
        assertEquals(1.5, timeline.getAudioTrackByIndex(0).getClipByIndex(0).getSpeed(), 1e-6);
    }

    @Test
    public void deleteRemovesTheSelectedClipButNeverTheLast() throws Exception {
        // A file used twice: deleting its second use keeps the first.
        TimelineData.instance().setM_clipInfoArray(clips("a", "a", "c"));
        openEditor(false);
        // Deleting the second a (menu item 3) leaves a then c, with c moved up to 3 s.
        select(1);
        menu(3);
        assertEquals("a 0-3000@0 c 0-3000@3000", video());
        assertEquals(video(), audio());
        assertEquals("ac", names(infos()));
        assertEquals(6000, ms(timeline.getDuration()));
        select(0);
        menu(3);
        assertEquals("c 0-3000@0", video());
        // Deleting the last clip is refused: the track and the list are unchanged, and the
        // last_one toast shows.
        select(0);
        menu(3);
        assertEquals("c 0-3000@0", video());
        assertEquals(video(), audio());
        assertEquals("c", names(infos()));
        assertEquals(activity.getString(R.string.last_one), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the add button and checks the picker request: the request code and the visitMethod
     * extra are both 1002. It then answers the request as if the picker had returned the named
     * clips in mediaData.
     */
    private void insert(String... names) throws Exception {
        click(R.id.iv_add_material);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);
        assertEquals(1002, pick.intent.getIntExtra("visitMethod", 0));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("mediaData", clips(names)));
        idle(500);
    }

    @Test
    public void pickedMediaIsInsertedAtThePlayhead() throws Exception {
        // a at half speed (6 s), c trimmed to its last 2 s: their sound keeps both.
        ArrayList<ClipInfo> list = clips("a", "b", "c");
        list.get(0).setSpeed(0.5f);
        list.get(2).changeTrimIn(S);
        TimelineData.instance().setM_clipInfoArray(list);
        openEditor(false);
        // The playhead is at about 3.7 s, past the middle of a (6 s long at half speed), so d and
        // e go after a.
        drag(700, -400);
        insert("d", "e");
        // d and e take 6-9 s and 9-12 s, pushing b and c 6 s later; c keeps its 1000-3000 trim.
        String track = "a 0-3000@0 d 0-3000@6000 e 0-3000@9000 b 0-3000@12000 c 1000-3000@15000";
        assertEquals(track, video());
        assertEquals(track, audio());
        // a's sound keeps the half speed.
        assertEquals(0.5, timeline.getAudioTrackByIndex(0).getClipByIndex(0).getSpeed(), 1e-6);
        assertEquals("adebc", names(infos()));
        // 6 + 3 + 3 + 3 + 2 = 17 s.
        assertEquals(17000, ms(timeline.getDuration()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_commit).getVisibility());

        // In dual capture mode the add button is hidden.
        openEditor(true);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_add_material).getVisibility());
    }

    @Test
    public void insertGoesBeforeOrAfterTheClipUnderThePlayhead() throws Exception {
        openEditor(false);
        // Past the middle of b: after it.
        drag(700, -600);
        assertTrue(position() > 4500000 && position() < 6 * S);
        insert("d");
        assertEquals("abdc", names(infos()));
        // Before the middle of a: before it.
        drag(500, 600);
        assertEquals(0, position());
        insert("e");
        assertEquals("eabdc", names(infos()));
        // e is at 0, and every clip after it moved 3 s later.
        assertEquals("e 0-3000@0 a 0-3000@3000 b 0-3000@6000 d 0-3000@9000 c 0-3000@12000", video());
    }

    @Test
    public void cancelKeepsTimelineDataAndCommitWritesIt() throws Exception {
        openEditor(false);
        select(1);
        menu(3);
        // Cancel after a delete finishes with RESULT_CANCELED and leaves TimelineData's list as
        // abc.
        click(R.id.iv_cancel);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("abc", names(TimelineData.instance().cloneClipInfoArray()));

        // Dual capture keeps its clips in the dual-compile list.
        TimelineData.instance().setDualCompileClipInfos(clips("a", "b", "c"));
        TimelineData.instance().setAspectRatio(1);
        openEditor(true);
        // At aspect ratio 1 the dual editor's frame is 812 px wide.
        assertEquals(812, timeline.getVideoRes().imageWidth);
        select(1);
        menu(3);
        // A commit in dual mode writes the edited list to the dual-compile list only, and hands
        // the editor's own timeline over as the compile timeline.
        click(R.id.iv_commit);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ac", names(TimelineData.instance().getDualCompileClipInfos()));
        assertEquals("abc", names(TimelineData.instance().cloneClipInfoArray()));
        assertSame(timeline, TimelineData.instance().getM_compileTimeline());
    }

    @Test
    public void theEditScreenReloadsTheCommittedClips() {
        Intent request = openEditor(false);
        select(1);
        menu(3);
        click(R.id.iv_commit);
        assertEquals("ac", names(TimelineData.instance().cloneClipInfoArray()));
        // The host receives the result under the same request intent it sent.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent());
        idle(100);
        // The host's private timeline is rebuilt from the committed list: c moved up to 3 s, 6 s
        // long in total.
        NvsTimeline reloaded = ReflectionHelpers.getField(host, "m_timeline");
        assertEquals("a 0-3000@0 c 0-3000@3000", clips(reloaded.getVideoTrackByIndex(0)));
        assertEquals(6000, ms(reloaded.getDuration()));
    }

    /** A WAV of the given length of silence: what the microphone would have left in the recorder's file. */
    private static void writeRecording(String path, long ms) throws Exception {
        // 8000 one-byte samples a second, mono: 2000 ms is 16000 bytes of data.
        int rate = 8000;
        int size = (int) (rate * ms / 1000);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            // A 44-byte header whose RIFF size counts the 36 header bytes after it plus the data.
            // WAV is little-endian while DataOutputStream writes big-endian, so every number goes
            // through reverseBytes.
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + size));
            out.writeBytes("WAVEfmt ");
            // fmt chunk: 16 bytes, PCM format 1, one channel, the sample rate, a byte rate equal
            // to the rate, block align 1 and 8 bits a sample.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(size));
            out.write(new byte[size]);
        }
    }

    @Test
    public void aVoiceOverLandsOnTheEditScreensAudioTrack() throws Exception {
        // RECORD_AUDIO is granted so the screen has the microphone permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent request = open(false, R.id.dubbingBtn, RecordActivity.class);
        // RecordActivity's private mTimeline holds the same three clips, 9 s in all.
        timeline = ReflectionHelpers.getField(activity, "mTimeline");
        assertEquals(9000, ms(timeline.getDuration()));
        // Robolectric's clock moves with idle(), so this mark measures looper time rather than
        // wall time.
        long start = SystemClock.elapsedRealtime();
        click(R.id.record_button);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, state());
        idle(2000);
        assertEquals("00:02 / 00:09", ((TextView) activity.findViewById(R.id.record_time)).getText().toString());
        // The microphone has filled the file the recorder was given for the time recorded.
        long recorded = SystemClock.elapsedRealtime() - start;
        MediaRecorder recorder = ReflectionHelpers.getField(activity, "mRecorder");
        // The recorder's output path is read through its shadow, and a WAV of the recorded length
        // is written there before recording stops.
        String path = shadowOf(recorder).getOutputPath();
        writeRecording(path, recorded);
        click(R.id.record_button);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, state());
        click(R.id.record_finish);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<RecordAudioInfo> takes = TimelineData.instance().getRecordAudioData();
        assertEquals(1, takes.size());
        assertEquals(path, takes.get(0).getFilePath());
        assertEquals(0, takes.get(0).getInPoint());
        // The take's length is in µs, the recorded ms times 1000: 2000 ms gives a trimOut of
        // 2,000,000.
        assertEquals(recorded * 1000, takes.get(0).getTrimOut());

        // The host gets RESULT_OK with no data; the take reaches it through TimelineData.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, null);
        idle(100);
        // Audio track 2 of the host's rebuilt timeline holds the voice-over: one clip from 0 to
        // the take's trim out.
        NvsAudioTrack dubbing = ((NvsTimeline) ReflectionHelpers.getField(host, "m_timeline")).getAudioTrackByIndex(2);
        assertEquals(1, dubbing.getClipCount());
        NvsAudioClip clip = dubbing.getClipByIndex(0);
        assertEquals(path, clip.getFilePath());
        assertEquals(0, clip.getInPoint());
        assertEquals(takes.get(0).getTrimOut(), clip.getOutPoint());
    }
}
