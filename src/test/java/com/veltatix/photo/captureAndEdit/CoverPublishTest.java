/*
 * Robolectric tests of SelectCoverActivity and PublishActivity working on the shared TimelineData,
 * which holds two copies of test.mp4 (6 s), with a fresh draft folder for each test. Helpers open
 * each screen with the extras its callers pass, poll for asynchronous results with waitFor, and
 * send touches that look like one or two fingers. Private fields are read by reflection. The tests
 * check how a cover is picked, cropped and named, how each screen ends, a drag after a pinch,
 * removal of the timeline on back, export to DCIM/Camera, and how drafts are written, listed and
 * share music in commonDrafts.
 */
package com.veltatix.photo.captureAndEdit;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.activity.SelectCoverActivity;
import com.veltatix.photo.captureAndEdit.publish.PublishActivity;
import com.veltatix.photo.captureAndEdit.utils.ClipImageView;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.PublishUtils;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.PathUtils;
import com.veltatix.photo.utils.TimelineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose a cover, export, save a draft, on a timeline of two copies of assets/test.mp4 (3 s each). */
@RunWith(RobolectricTestRunner.class)
public class CoverPublishTest {
    /**
     * Two 3 s clips back to back, in microseconds.
     */
    private static final long TIMELINE_US = 6000000L;
    private TimelineData mData;
    /**
     * Captured after createDraftRelativeDirectory, so it names the folder this test's cover,
     * frames and draft.json are written to.
     */
    private String mDraftDir;
    private File mMedia;

    @Before
    public void setUp() throws Exception {
        PathUtils.deleteFolder(PathUtils.ExternalCacheDir);
        TimelineData.setM_timelineData(null);
        mData = TimelineData.instance();
        mMedia = RuntimeEnvironment.getApplication().getFilesDir();
        List<ClipInfo> clips = new ArrayList<>();
        // Distinct names clip0 and clip1 give two separate files, each copied from test.mp4.
        for (int i = 0; i < 2; i++) {
            ClipInfo clip = new ClipInfo();
            clip.setFilePath(copy("src/main/assets/test.mp4", "clip" + i + ".mp4"));
            clips.add(clip);
        }
        mData.setM_clipInfoArray(clips);
        // A capture session starts its draft folders like this (CaptureActivity).
        DraftUtils.clearDraftDirectory();
        DraftUtils.createDraftRelativeDirectory();
        mDraftDir = DraftUtils.getCurrentDraftDirectory();
    }

    private String copy(String src, String name) throws Exception {
        File out = new File(mMedia, name);
        Files.copy(new File(src).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return out.getAbsolutePath();
    }

    /**
     * Up to 500 rounds of 10 ms real sleep plus 100 ms looper time; the final assert fails the
     * test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // One second of looper time after setup lets work the screens post at creation run before
        // the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private SelectCoverActivity openCover(boolean isPublish) {
        // EditMediaActivity's cover and next buttons.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCoverActivity.class)
                .putExtra("isFromEditPage", true).putExtra("isPublish", isPublish);
        return open(SelectCoverActivity.class, intent);
    }

    private PublishActivity openPublish() {
        // PublishUtils.startPublishActivity, as CaptureActivity calls it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("fromAlbum", false).putExtra("fromCapture", true);
        return open(PublishActivity.class, intent);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * is not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * A one-finger event at the view's vertical centre.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    private String[] pngs() {
        return new File(mDraftDir).list((dir, name) -> name.endsWith(".png"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickFrameAndCropCover() throws Exception {
        // A stale cover put in the draft folder beforehand; cropping must remove it and leave one
        // png.
        File oldCover = new File(mDraftDir, "1_cover.png");
        assertTrue(oldCover.createNewFile());
        SelectCoverActivity activity = openCover(true);
        NvsTimeline timeline = (NvsTimeline) field(activity, "m_timeline");
        assertEquals(TIMELINE_US, timeline.getDuration());

        ImageView crop = activity.findViewById(R.id.clip_image_view);
        Object firstFrame = crop.getDrawable();
        View seek = activity.findViewById(R.id.coverSeekView);
        // Dragging the seek view from 0 to a quarter of its width seeks to 6000000 / 4 = 1.5 s.
        touch(seek, MotionEvent.ACTION_DOWN, 0);
        touch(seek, MotionEvent.ACTION_MOVE, seek.getWidth() / 4f);
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 4f);
        assertEquals(TIMELINE_US / 4, NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline));
        // Seeking replaces the image in the crop view with the new frame.
        assertNotSame(firstFrame, crop.getDrawable());

        activity.findViewById(R.id.clipBtn).performClick();
        waitFor(activity::isFinishing);
        assertFalse(oldCover.exists());
        String[] covers = pngs();
        assertEquals(1, covers.length);
        // The new cover name is digits followed by _cover.png.
        assertTrue(covers[0].matches("\\d+_cover\\.png"));
        assertEquals(new File(mDraftDir, covers[0]).getAbsolutePath(), mData.getM_coverPath());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        // The default true means the assert passes only if the intent carries fromCapture set to
        // false.
        assertFalse(next.getBooleanExtra("fromCapture", true));
        // The publish screen shows the cropped cover.
        PublishActivity publish = open(PublishActivity.class, next);
        assertNotNull(((ImageView) publish.findViewById(R.id.iv_cover)).getDrawable());
    }

    @Test
    public void coverEndings() throws Exception {
        // Opened for a result (the cover button): RESULT_OK, no publish screen.
        SelectCoverActivity activity = openCover(false);
        activity.findViewById(R.id.clipBtn).performClick();
        waitFor(activity::isFinishing);
        // A screen opened with isPublish false ends with RESULT_OK and starts nothing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A draft session only closes the screen: no result, no publish screen.
        mData.setFromDraft(true);
        activity = openCover(true);
        activity.findViewById(R.id.clipBtn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dragAfterPinchFollowsTheRemainingFinger() throws Exception {
        ClipImageView crop = openCover(true).findViewById(R.id.clip_image_view);
        // Index 5 of an Android matrix's values is the Y translation.
        float x = crop.getWidth() / 2f, y = crop.getHeight() / 2f, before = crop.getClipMatrixValues()[5];
        // First finger down, second finger 100 px below, first finger up, second finger moves 10 px up.
        fingers(crop, MotionEvent.ACTION_DOWN, x, y);
        // The pointer index goes in the bits above ACTION_POINTER_INDEX_SHIFT, marking the second
        // pointer as the one going down.
        fingers(crop, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x, y + 100);
        fingers(crop, MotionEvent.ACTION_POINTER_UP, x, y, x, y + 100);
        // The remaining finger goes from y + 100 to y + 90, 10 px up, so the Y translation must
        // drop by 10, within 0.5.
        fingers(crop, MotionEvent.ACTION_MOVE, x, y + 90);
        assertEquals(before - 10, crop.getClipMatrixValues()[5], 0.5f);
    }

    /**
     * Takes x, y pairs, one per finger; pointer ids follow the pair order except in the one-finger
     * move case.
     */
    private static void fingers(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // After the first finger is up, the one left is the second finger (id 1).
            props[i].id = count == 1 && action == MotionEvent.ACTION_MOVE ? 1 : i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Builds a multi-pointer event from the ids and coordinates, with pressure and size 1 and
        // no flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void backWithoutCoverRemovesTimeline() throws Exception {
        SelectCoverActivity activity = openCover(false);
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        // A removed timeline stops playing.
        engine.playbackTimeline((NvsTimeline) field(activity, "m_timeline"), 0, -1, 1, true, 0);
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
        assertNull(field(activity, "m_timeline"));
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, engine.getStreamingEngineState());
        assertEquals(0, pngs().length);
        // Going back without cropping leaves no png in the draft folder and the cover path empty.
        assertEquals("", mData.getM_coverPath());
    }

    @Test
    public void exportVideo() throws Exception {
        PublishActivity activity = openPublish();
        View progress = activity.findViewById(R.id.progress_bar);
        activity.findViewById(R.id.tv_publish_commit).performClick();
        // The progress bar shows as soon as publishing starts; its return to GONE marks the end of
        // the export.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);

        // Exactly one file is expected in DCIM/Camera, with the full 6 s duration, passed to the
        // media scanner.
        File[] videos = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, videos.length);
        String path = videos[0].getAbsolutePath();
        assertEquals(TIMELINE_US, NvsStreamingContext.getInstance().getAVFileInfo(path).getDuration());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // The toast's last line is the saved file's path.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("\n" + path));
    }

    @Test
    public void saveDraft() throws Exception {
        MusicInfo music = new MusicInfo();
        // The music is a copy of test.mp4 named song.m4a; saving copies it into the common draft
        // folder under the same name.
        music.setM_filePath(copy("src/main/assets/test.mp4", "song.m4a"));
        mData.setM_music(music);
        PublishActivity activity = openPublish();
        ((EditText) activity.findViewById(R.id.et_desc)).setText("beach day");
        activity.findViewById(R.id.tv_save_draft).performClick();
        waitFor(activity::isFinishing);

        assertTrue(new File(mDraftDir, "draft.json").exists());
        String common = DraftUtils.getCommonDraftFileDirectory();
        assertTrue(new File(common, "song.m4a").exists());
        List<TimelineData> drafts = PublishUtils.findLocalDrafts();
        assertEquals(1, drafts.size());
        TimelineData draft = drafts.get(0);
        assertEquals(mDraftDir, draft.getDraftDirectory());
        assertEquals("beach day", draft.getVideoDescription());
        assertEquals(new File(common, "song.m4a").getAbsolutePath(), draft.getM_music().getM_filePath());
        assertEquals(2, draft.getClipInfo().size());
        // The next session (the media picker, as MainActivity's Edit opens it, a second later at least: folders
        // are named by the second) starts a draft folder of its own.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        DraftUtils.createDraftRelativeDirectory();
        assertNotEquals(mDraftDir, DraftUtils.getCurrentDraftDirectory());
    }

    @Test
    public void coverAndFirstFrameOnOpen() throws Exception {
        PublishActivity activity = openPublish();
        // Opening the publish screen writes cover.png and firstFramePhoto.png into the draft
        // folder; both must be non-empty files.
        assertEquals(new File(mDraftDir, "cover.png").getAbsolutePath(), mData.getM_coverPath());
        assertEquals(new File(mDraftDir, "firstFramePhoto.png").getAbsolutePath(), mData.getVideoFirstFramePath());
        assertTrue(new File(mData.getM_coverPath()).length() > 0);
        assertTrue(new File(mData.getVideoFirstFramePath()).length() > 0);
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_cover)).getDrawable());
        activity.findViewById(R.id.title_bar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void draftRules() throws Exception {
        // Two drafts using the same music share one copy in commonDrafts.
        MusicInfo music = new MusicInfo();
        music.setM_filePath(copy("src/main/assets/test.mp4", "song.m4a"));
        mData.setM_music(music);
        // The first draft, saved in setUp's folder.
        DraftUtils.saveDraftToLocal();
        // The next session starts a draft of its own (folders are named by the second).
        assertTrue(new File(mDraftDir).renameTo(new File(new File(mDraftDir).getParent(), "20200101000000")));
        // A new singleton and new draft folders stand for the second session, which uses the same
        // MusicInfo.
        TimelineData.setM_timelineData(null);
        TimelineData.instance().setM_music(music);
        DraftUtils.clearDraftDirectory();
        DraftUtils.createDraftRelativeDirectory();
        DraftUtils.saveDraftToLocal();
        // Both drafts use one music file, so commonDrafts holds a single entry.
        String[] common = new File(DraftUtils.getCommonDraftFileDirectory()).list();
        assertEquals(1, common.length);
        // A folder without draft.json is dropped when drafts are listed.
        File stray = new File(new File(mDraftDir).getParent(), "stray");
        assertTrue(stray.mkdirs());
        // Listing returns the two real drafts and deletes the folder that has no draft.json.
        List<TimelineData> drafts = PublishUtils.findLocalDrafts();
        assertEquals(2, drafts.size());
        assertFalse(stray.exists());
        String shared = new File(DraftUtils.getCommonDraftFileDirectory(), "song.m4a").getAbsolutePath();
        // Both drafts point their music at the one shared copy.
        assertEquals(shared, drafts.get(0).getM_music().getM_filePath());
        assertEquals(shared, drafts.get(1).getM_music().getM_filePath());
    }
}
