/*
 * Drives the effect screen under Robolectric with the real streaming engine, then checks the
 * resulting timeline, playhead and TimelineData. The @Before step puts two copied clips into the
 * TimelineData singleton, and each test then calls open(), which builds the activity, runs the
 * main looper for 600 ms and reads the private m_timeline by reflection. Touch helpers turn seek
 * bar values and held filter items into synthetic MotionEvents, so time passes only through
 * idle(). fx() prints the timeline's filter ranges as one string for comparison. Engine times are
 * microseconds: S is one second and ms() rounds to milliseconds.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeFilterInfo;
import com.veltatix.photo.utils.TimelineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The effect screen as EditMediaActivity opens it (no extras), on a TimelineData of two copies of the
 * bundled 3 s test.mp4. Filters are the placeholder packages of assets/filterfx (Cool, Mono, Warm).
 */
@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {
    /**
     * One second in the engine's microsecond units; the two 3 s clips make a 6 * S timeline.
     */
    private static final long S = 1000000;
    /**
     * Set anew by each open(), so the discard test can open a second activity and keep working
     * through the same helpers.
     */
    private EffectActivity activity;
    /**
     * The activity's own timeline object, so track and fx queries see every change the screen
     * makes.
     */
    private NvsTimeline timeline;

    @Before
    public void twoClips() throws Exception {
        // Clearing the singleton first drops clips, filter ranges and time effects left by an
        // earlier test.
        TimelineData.setM_timelineData(null);
        List<ClipInfo> clips = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            // Two files with the same content but different names, so a track clip's path shows
            // which source it came from (b.mp4 in the repeat test).
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("test.mp4")) {
                // REPLACE_EXISTING lets each test overwrite the cache copies from an earlier run
                // instead of failing.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            ClipInfo clip = new ClipInfo();
            clip.setFilePath(file.getPath());
            clips.add(clip);
        }
        // The clip list must be in place before open(), because the activity builds its timeline
        // from it during setup.
        TimelineData.instance().setM_clipInfoArray(clips);
    }

    private void open() {
        activity = Robolectric.buildActivity(EffectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EffectActivity.class)).setup().get();
        // 600 ms of looper time lets work posted during startup run before the timeline is read
        // and asserted on.
        idle(600);
        // Read by reflection because the field is private; the tests query it again after every
        // change.
        timeline = ReflectionHelpers.getField(activity, "m_timeline");
    }

    private static void idle(long ms) {
        // The paused main looper runs only when advanced, so this is the one way holds, playback
        // and posted work make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private NvsStreamingContext engine() {
        return NvsStreamingContext.getInstance();
    }

    /** Touches the seek bar at a value from 0 to 100. */
    private void touchBar(int action, float value) {
        View bar = activity.findViewById(R.id.fxSeekView);
        // Values map inside an 8 dp margin at each end: with density 1 and a 216 px bar, value 25
        // gives x = 8 + 0.25 * 200 = 58.
        float radius = 8 * activity.getResources().getDisplayMetrics().density;
        float x = radius + value / 100f * (bar.getWidth() - 2 * radius);
        // The y value is the bar's vertical middle, so the touch lands on the track whatever the
        // bar's height.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
    }

    /**
     * A down and up at one value with no move in between; on the 6 s timeline 25 puts the playhead
     * at 1.5 s, 50 at 3 s and 100 / 6 at 1 s.
     */
    private void scrub(float value) {
        touchBar(MotionEvent.ACTION_DOWN, value);
        touchBar(MotionEvent.ACTION_UP, value);
    }

    private View item(int list, int position) {
        // Only children that are laid out can be reached, so position is a child index and not an
        // adapter position.
        return ((RecyclerView) activity.findViewById(list)).getChildAt(position);
    }

    /** Holds the filter item down for holdMs (the long press fires within it), then lifts the finger. */
    private void paint(int position, long holdMs) {
        // The touch goes to the list and not the item, so the list's own touch handling sees the
        // whole gesture.
        RecyclerView list = activity.findViewById(R.id.filter_fx_recycler_view);
        View item = list.getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Both events share the same down time, so the list treats them as one gesture; the idle
        // between them is what lets the long press fire and the painting advance.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The extra 100 ms lets work posted by the release run before the caller asserts.
        idle(100);
    }

    /** The timeline's filter ranges as "id:in-out" in ms. */
    private String fx() {
        StringBuilder s = new StringBuilder();
        // Walks the timeline's video fx in chain order. Four characters of the package id are
        // enough to tell the three filters apart, so "E2A6:1000-2000" is one range from 1 s to 2
        // s.
        for (NvsTimelineVideoFx f = timeline.getFirstTimelineVideoFx(); f != null; f = timeline.getNextTimelineVideoFx(f)) {
            s.append(f.getTimelineVideoFxPackageId().substring(0, 4)).append(':')
                    .append(ms(f.getInPoint())).append('-').append(ms(f.getOutPoint())).append(' ');
        }
        // Trimming drops the trailing space; a timeline with no filters gives "".
        return s.toString().trim();
    }

    private NvsVideoTrack track() {
        // Both clips sit on track 0, and every time effect is checked there.
        return timeline.getVideoTrackByIndex(0);
    }

    private static long ms(long us) {
        // Rounds to the nearest millisecond: 1499600 µs gives 1500 and 1499400 µs gives 1499.
        return (us + 500) / 1000;
    }

    @Test
    public void timeEffectRebuildsTheTimelineAroundItsPoint() {
        open();
        assertEquals(6 * S, timeline.getDuration());
        // Switches to the time effect list; its items are 0 (none), 1 (repeat) and 2 (slow), as
        // the assertions below show.
        activity.findViewById(R.id.fxBtn).performClick();
        scrub(25);
        // Repeat at the playhead (1.5 s): that second of clip a plays three times.
        item(R.id.time_fx_recycler_view, 1).performClick();
        // The repeat adds 2 s, so 6 + 2 = 8 s, and track 0 is split into five clips, with the
        // piece at index 1 starting 1.5 s into clip a.
        assertEquals(8 * S, timeline.getDuration());
        assertEquals(5, track().getClipCount());
        assertEquals(1500, ms(track().getClipByIndex(1).getTrimIn()));
        // Picking a time effect starts playback.
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, engine().getStreamingEngineState());
        // Dragging the point to 75 % (4.5 s of the plain timeline) moves the repeat into clip b.
        touchBar(MotionEvent.ACTION_DOWN, 25);
        touchBar(MotionEvent.ACTION_MOVE, 75);
        touchBar(MotionEvent.ACTION_UP, 75);
        // The point is now 4.5 s on the plain timeline. That is 4.5 - 3 = 1.5 s into clip b, so
        // clip 0 keeps all of clip a (trim out 3 s) and the repeated piece at index 2 starts 1.5 s
        // into b.
        assertEquals(8 * S, timeline.getDuration());
        assertEquals(3 * S, track().getClipByIndex(0).getTrimOut());
        assertEquals(1500, ms(track().getClipByIndex(2).getTrimIn()));
        assertTrue(track().getClipByIndex(2).getFilePath().endsWith("b.mp4"));
        // Slow while playing keeps its own point (the middle): clip b's first second at half speed.
        item(R.id.time_fx_recycler_view, 2).performClick();
        // One second at half speed lasts 2 s, so the length is 6 + 1 = 7 s.
        assertEquals(7 * S, timeline.getDuration());
        assertEquals(0.5, track().getClipByIndex(1).getSpeed(), 1e-6);
        // Item 0 removes the time effect, which leaves the two plain clips and 6 s.
        item(R.id.time_fx_recycler_view, 0).performClick();
        assertEquals(6 * S, timeline.getDuration());
        assertEquals(2, track().getClipCount());
    }

    @Test
    public void holdingAFilterPaintsItFromThePlayheadToTheRelease() {
        open();
        // 100 / 6 percent of 6 s puts the playhead at exactly 1 s.
        scrub(100 / 6f);
        assertEquals(S, engine().getTimelineCurrentPosition(timeline));
        paint(2, 1500);
        // The long press fires 0.5 s into the hold; 1 s is painted and the playhead waits at its end.
        assertEquals("E2A6:1000-2000", fx());
        assertEquals(2 * S, engine().getTimelineCurrentPosition(timeline));
        // The undo button shows once the first range exists.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.undoBtn).getVisibility());
    }

    @Test
    public void paintingCutsOverlapsAndRunsToTheEnd() {
        open();
        // 12.5 % of 6 s is 0.75 s. A 3.5 s hold paints the 3 s after the 0.5 s long press, giving
        // 750-3750.
        scrub(12.5f);
        paint(0, 3500);
        // From 1.5 s, a 1 s hold paints 0.5 s, giving 1500-2000.
        scrub(25);
        paint(1, 1000);
        // The older range is split around the newer one.
        assertEquals("4C9B:750-1500 91F0:1500-2000 4C9B:2000-3750", fx());
        scrub(0);
        // From 0, a 2.5 s hold paints 0-2000. This drops 750-1500 and 1500-2000 and keeps
        // 2000-3750.
        paint(2, 2500);
        // Ranges starting inside the new one and ending in it are dropped; one starting at its end stays.
        assertEquals("E2A6:0-2000 4C9B:2000-3750", fx());
        // From 4.5 s, a 3 s hold would paint 2.5 s up to 7 s, but the timeline ends at 6 s.
        scrub(75);
        paint(1, 3000);
        // Held past the end: playback stops there and the range ends at the timeline's end.
        assertEquals("E2A6:0-2000 4C9B:2000-3750 91F0:4500-6000", fx());
        // With under 0.1 s left after the playhead, a long press starts nothing.
        paint(0, 1000);
        assertEquals("E2A6:0-2000 4C9B:2000-3750 91F0:4500-6000", fx());
    }

    @Test
    public void undoRestoresThePreviousRanges() {
        open();
        // 0.75 s plus one painted second gives 750-1750; the second range from 1.5 s cuts it to
        // 750-1500.
        scrub(12.5f);
        paint(0, 1500);
        scrub(25);
        paint(1, 1500);
        assertEquals("4C9B:750-1500 91F0:1500-2500", fx());
        View undo = activity.findViewById(R.id.undoBtn);
        // The first undo brings back the uncut 750-1750, and the second leaves no range and hides
        // the button.
        undo.performClick();
        assertEquals("4C9B:750-1750", fx());
        undo.performClick();
        assertEquals("", fx());
        assertEquals(View.INVISIBLE, undo.getVisibility());
    }

    @Test
    public void previewScrubAndTabs() {
        open();
        // Item positions of the playhead below come from one second of looper time while the
        // preview plays.
        activity.findViewById(R.id.playButton).performClick();
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, engine().getStreamingEngineState());
        idle(1000);
        activity.findViewById(R.id.liveWindow).performClick();
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, engine().getStreamingEngineState());
        assertEquals(S, engine().getTimelineCurrentPosition(timeline));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playButton).getVisibility());
        scrub(50);
        // Scrubbing to 50 % while stopped moves the playhead to 3 s.
        assertEquals(3 * S, engine().getTimelineCurrentPosition(timeline));
        // Played to the end, preview starts again from the beginning.
        activity.findViewById(R.id.liveWindow).performClick();
        // From 3 s, only 3 s remain, so 3.5 s of looper time runs past the end and the check looks
        // for a playhead under 1 s on the new run.
        idle(3500);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, engine().getStreamingEngineState());
        assertTrue(engine().getTimelineCurrentPosition(timeline) < S);

        activity.findViewById(R.id.fxBtn).performClick();
        // Changing to the time effect tab stops the preview and replaces the filter tip.
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, engine().getStreamingEngineState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_select).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.filter_select).getVisibility());
        assertEquals(activity.getString(R.string.click_to_check_filter),
                ((TextView) activity.findViewById(R.id.effectTipTextView)).getText().toString());
        activity.findViewById(R.id.filterBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_select).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.time_select).getVisibility());
    }

    @Test
    public void saveWritesTimelineDataAndReturnsOk() {
        open();
        // The filter range is painted first (750-1750) and the repeat at 1.5 s is added after it.
        scrub(12.5f);
        paint(2, 1500);
        activity.findViewById(R.id.fxBtn).performClick();
        scrub(25);
        item(R.id.time_fx_recycler_view, 1).performClick();
        activity.findViewById(R.id.chooseButton).performClick();

        TimelineData data = TimelineData.instance();
        // The time effect's position is saved in microseconds, the same 1.5 s as the playhead.
        assertEquals(EffectActivity.TIMEMODE_REPEAT, data.getM_timeFxInfo().getTimeFxMode());
        assertEquals(1500, ms((long) data.getM_timeFxInfo().getTimelineFxPosition()));
        List<TimeFilterInfo> ranges = data.getM_timeFilterInfos();
        assertEquals(1, ranges.size());
        assertEquals("E2A6C1F0-5B3D-4E8A-9F27-3C1D8B6A4E90", ranges.get(0).getName());
        // The saved range keeps its plain-timeline times 750-1750 and is not shifted by the 2 s
        // the repeat adds.
        assertEquals(750, ms(ranges.get(0).getInPoint()));
        assertEquals(1750, ms(ranges.get(0).getOutPoint()));
        assertFalse(ranges.get(0).addInReverseMode());
        // One painting gives one entry in the operation list that undo works from.
        assertEquals(1, data.getM_tlFilterOperateList().size());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void discardAsksOnlyAfterAChangeAndKeepsTimelineData() {
        open();
        // With nothing changed, closing finishes at once without a dialog.
        activity.findViewById(R.id.closeButton).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());

        // A second activity on the same TimelineData, which the first close left unchanged.
        open();
        scrub(25);
        paint(0, 1500);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is found by its title text, as the app sets it.
        assertEquals("放弃特效?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button keeps the screen open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.closeButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        // After discarding, TimelineData still holds no ranges and no time effect, the state the
        // @Before step left it in.
        assertEquals(0, TimelineData.instance().getM_timeFilterInfos().size());
        assertEquals(0, TimelineData.instance().getM_tlFilterOperateList().size());
        assertEquals(EffectActivity.TIMEMODE_NONE, TimelineData.instance().getM_timeFxInfo().getTimeFxMode());
    }
}
