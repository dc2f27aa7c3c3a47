/*
 * Robolectric tests of the draft box screen against drafts that DraftUtils itself writes. setUp
 * saves two drafts through the shared TimelineData singleton, then clears that singleton and the
 * current draft directory so the screen starts with nothing in progress. Each test opens the
 * screen with open(), which waits until rows or the empty note appear. It then drives the screen
 * with touch events from swipe() and dialog taps from clickText(). The assertions read back the
 * TimelineData and DraftUtils state the screen leaves, and the draft and shared-file folders on
 * disk.
 */
package com.veltatix.photo.captureAndEdit.drafts;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.assetserver.AssetServer;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.activity.EditMediaActivity;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.PathUtils;
import com.veltatix.photo.utils.TimelineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The draft box lists, opens, deletes and leaves drafts saved as the edit screens save them. */
@RunWith(RobolectricTestRunner.class)
public class DraftsActivityTest {
    /**
     * Folder the copied clips and songs are written to, so the saved drafts point at real files.
     */
    private File mMedia;
    /**
     * Each saved draft's directory in save order: index 0 is "old", index 1 is "new".
     */
    private final List<String> mDraftDirs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Starts the local asset server; its base URL is put in the asset.host system property.
        AssetServer.start(0);
        System.setProperty("asset.host", AssetServer.getBaseUrl());
        // Wipes the external cache folder, where the drafts folders live, so drafts from an
        // earlier test do not show up in the list.
        PathUtils.deleteFolder(PathUtils.ExternalCacheDir);
        mMedia = RuntimeEnvironment.getApplication().getFilesDir();
        // Two drafts, "old" saved first. Both end with the same music; "old" was saved once before with
        // another song, which stays in commonDrafts. "new" is a dual capture (class 1), edited as its composed clip.
        saveDraft("old", 0, "old.mp3", "shared.mp3");
        saveDraft("new", 1, "shared.mp3");
        // Leaves no timeline and no current draft, so what the screen shows and loads comes only
        // from the saved files.
        TimelineData.setM_timelineData(null);
        DraftUtils.clearDraftDirectory();
    }

    /**
     * Saves one draft of two copies of test.mp4 (name0.mp4 and name1.mp4), saving once per song
     * given, into drafts/(3 - className). "old" (class 0) lands in drafts/3 and "new" (class 1) in
     * drafts/2.
     */
    private void saveDraft(String name, int className, String... music) throws Exception {
        // Drops the previous draft's timeline so its clips and music do not carry over into this
        // one.
        TimelineData.setM_timelineData(null);
        TimelineData data = TimelineData.instance();
        List<ClipInfo> clips = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ClipInfo clip = new ClipInfo();
            clip.setFilePath(copy("src/main/assets/test.mp4", name + i + ".mp4"));
            clips.add(clip);
        }
        data.setM_clipInfoArray(clips);
        if (className == 1) {
            // A new list, not the subList view, holding just the first clip.
            data.setDualCompileClipInfos(new ArrayList<>(clips.subList(0, 1)));
        }
        data.setClass_name(className);
        data.setVideoDescription(name);
        // Draft folders are named by the second; these get names whose order runs against their age.
        DraftUtils.clearDraftDirectory();
        DraftUtils.setCurrentDraftDirectory(PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, "drafts/" + (3 - className)));
        for (String song : music) {
            MusicInfo info = new MusicInfo();
            info.setM_filePath(copy("src/main/assets/test.mp4", song));
            data.setM_music(info);
            // One save per song with the same clips; the directory stays the one set above, so
            // "old" is saved into drafts/3 twice.
            DraftUtils.saveDraftToLocal();
        }
        // Read after the saves, so the tests can check this exact folder later.
        mDraftDirs.add(DraftUtils.getCurrentDraftDirectory());
        // Keeps the two drafts' saves a few milliseconds apart.
        Thread.sleep(5);
    }

    /**
     * Copies a file, given relative to the working directory, into mMedia under the new name,
     * replacing any earlier copy, and returns the copy's absolute path.
     */
    private String copy(String src, String name) throws Exception {
        File out = new File(mMedia, name);
        Files.copy(new File(src).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return out.getAbsolutePath();
    }

    /**
     * Polls up to 300 times, each time sleeping 10 ms of real time and running 100 ms of
     * main-looper time, so that both background work and posted UI updates get to run. The test
     * fails if the condition is still false after that, about 3 s real and 30 s of looper time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * setup() takes the screen through create, start and resume. The wait covers loading whichever
     * way it ends: rows in the list or the no-draft layout shown.
     */
    private DraftsActivity open() throws InterruptedException {
        // MainActivity's draft box entry: no extras.
        DraftsActivity activity = Robolectric.buildActivity(DraftsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DraftsActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.draftRecycleList);
        waitFor(() -> list.getChildCount() > 0 || activity.findViewById(R.id.hasNoDraftLayout).isShown());
        return activity;
    }

    /** The screen ignores a tap within half a second (real time) of the last one, so that guard is cleared first. */
    private static void swipe(View view, float fromX, float toX, float y) throws Exception {
        // The guard is a private static field, so it is reached by reflection and set with a null
        // target.
        Field last = CaptureAndEditUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // Every event carries the same down and event time. A tap (fromX == toX) sends only down
        // and up; a swipe adds moves at the midpoint and at toX.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        if (fromX != toX) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Finds a row's title by its place in the view tree: the row's first child, that child's
     * second child, then the first TextView in it. A change to the row layout breaks this.
     */
    private static String title(RecyclerView list, int row) {
        View view = list.getChildAt(row);
        ViewGroup texts = (ViewGroup) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(1);
        return ((TextView) texts.getChildAt(0)).getText().toString();
    }

    @Test
    public void listNewestFirst() throws Exception {
        RecyclerView list = open().findViewById(R.id.draftRecycleList);
        // The order follows when each draft was saved, not the folder names: "new" is in drafts/2
        // and "old" in drafts/3.
        assertEquals(2, list.getChildCount());
        assertEquals("new", title(list, 0));
        assertEquals("old", title(list, 1));
    }

    @Test
    public void openResumesEditing() throws Exception {
        DraftsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.draftRecycleList);
        View row = list.getChildAt(1);
        // A tap at x 100, 10 px into row 1, the older draft.
        swipe(list, 100, 100, row.getY() + 10);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMediaActivity.class.getName(), next.getComponent().getClassName());
        TimelineData data = TimelineData.instance();
        assertTrue(data.isFromDraft());
        // A class 0 draft reopens at ratio 8; backResets shows a dual draft at 1.
        assertEquals(8, data.getAspectRatio());
        assertEquals(mDraftDirs.get(0), DraftUtils.getCurrentDraftDirectory());
        // The clip paths come back as saved, pointing at the copies in mMedia.
        assertEquals(new File(mMedia, "old0.mp4").getAbsolutePath(), data.getClipInfo().get(0).getFilePath());

        // The edit screen is built from the same intent the draft box started, and its private
        // m_timeline shows both restored clips and a 720 px wide frame.
        EditMediaActivity edit = Robolectric.buildActivity(EditMediaActivity.class, next).setup().get();
        Field field = EditMediaActivity.class.getDeclaredField("m_timeline");
        field.setAccessible(true);
        NvsTimeline timeline = (NvsTimeline) field.get(edit);
        assertEquals(2, timeline.getVideoTrackByIndex(0).getClipCount());
        assertEquals(720, timeline.getVideoRes().imageWidth);
    }

    @Test
    public void deleteWithItsFiles() throws Exception {
        DraftsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.draftRecycleList);
        // 10 px into row 1; both swipes below use this row.
        float y = list.getChildAt(1).getY() + 10;
        // Right-to-left swipe from 10 px inside the right edge to x 10.
        swipe(list, list.getWidth() - 10, 10, y);
        // Then a tap at the right edge of the same row, which brings up the confirmation dialog
        // read next.
        swipe(list, list.getWidth() - 10, list.getWidth() - 10, y);
        // Confirms by clicking the dialog's button whose text is the platform OK string.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(android.R.string.ok));
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("new", title(list, 0));
        // The deleted draft's own folder goes; the other draft's folder stays.
        assertFalse(new File(mDraftDirs.get(0)).exists());
        assertTrue(new File(mDraftDirs.get(1)).exists());
        // Shared files no remaining draft uses go; the music the other draft uses stays.
        String common = DraftUtils.getCommonDraftFileDirectory();
        assertFalse(new File(common, "old.mp3").exists());
        assertTrue(new File(common, "shared.mp3").exists());
        // With the last one deleted, the list gives way to the empty note.
        y = list.getChildAt(0).getY() + 10;
        swipe(list, list.getWidth() - 10, 10, y);
        swipe(list, list.getWidth() - 10, list.getWidth() - 10, y);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(android.R.string.ok));
        waitFor(() -> activity.findViewById(R.id.hasNoDraftLayout).isShown());
        assertFalse(activity.findViewById(R.id.draftListLayout).isShown());
    }

    /**
     * Depth-first search from view for a TextView whose text equals text. Clicks the first match
     * and returns performClick's result, or returns false when nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void backResets() throws Exception {
        DraftsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.draftRecycleList);
        // A tap on row 0, the dual capture draft, loads it into TimelineData.
        swipe(list, 100, 100, list.getChildAt(0).getY() + 10);
        // A dual capture draft opens at the dual ratio.
        assertEquals(1, TimelineData.instance().getAspectRatio());
        // Back after a draft was loaded: the screen finishes and the loaded draft is undone in
        // both TimelineData and DraftUtils.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(TimelineData.instance().getClipInfo().isEmpty());
        assertFalse(TimelineData.instance().isFromDraft());
        assertNotEquals(mDraftDirs.get(1), DraftUtils.getCurrentDraftDirectory());
    }
}
