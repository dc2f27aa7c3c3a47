/*
 * Robolectric tests that drive the media picker over sample files inserted into MediaStore, then
 * follow it into preview and editing. setUp clears the shared static state (the cache folder,
 * TimelineData, drafts, PhotoAlbumConstants.albumData) and stores three images and one video. The
 * helpers build an activity and idle the main looper, wait for the grid to lay out, click grid
 * items matched by their path tag, and pull the next started intent. After the picker goes on,
 * clipPaths and openEdit read what it wrote into the TimelineData singleton and the editor's
 * private timeline, so the picks must be made before the title bar's right button is clicked.
 */
package com.veltatix.photo.captureAndEdit.selectmedia;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.assetserver.AssetServer;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.photo.MainActivity;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.activity.CaptureActivity;
import com.veltatix.photo.captureAndEdit.activity.EditMediaActivity;
import com.veltatix.photo.captureAndEdit.photoalbum.PhotoAlbumConstants;
import com.veltatix.photo.captureAndEdit.photoalbum.PhotoAlbumData;
import com.veltatix.photo.captureAndEdit.preview.PreviewActivity;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.SelectMeidiaAdapter;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.PathUtils;
import com.veltatix.photo.utils.TimelineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media picker over sample files put into MediaStore, its preview, and on into editing. */
@RunWith(RobolectricTestRunner.class)
public class SelectMediaActivityTest {
    /**
     * Absolute paths that MediaStore assigned to the samples; grid items are matched by a tag
     * equal to one of these, and clip paths are compared against them.
     */
    private String mVideo;
    private String mImage;
    private String mImage2;
    private String mImage3;

    @Before
    public void setUp() throws Exception {
        AssetServer.start(0);
        // Points the app at the test asset server's base URL before any activity is built.
        System.setProperty("asset.host", AssetServer.getBaseUrl());
        // Static state outlives a test, so it is cleared here; without this a previous test's
        // picks would show up in clipPaths and pickerLimits' album template would change the
        // picker in later tests.
        PathUtils.deleteFolder(PathUtils.ExternalCacheDir);
        TimelineData.setM_timelineData(null);
        DraftUtils.clearDraftDirectory();
        PhotoAlbumConstants.albumData = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Each sample gets its own DATE_ADDED, from 100 for d.png up to 400 for the video; with
        // three images and one video, an image-only picker has 3 items, as pickerLimits checks.
        mImage3 = store(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "src/main/assets/filterfx/mono.png", "d.png", "image/png", 100);
        mImage2 = store(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "src/main/assets/filterfx/warm.png", "c.png", "image/png", 200);
        mImage = store(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "src/main/assets/filterfx/cool.png", "b.png", "image/png", 300);
        mVideo = store(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "src/main/assets/test.mp4", "a.mp4", "video/mp4", 400);
    }

    /** Adds a sample file to MediaStore (a row, then the file at the path it gives); returns that path. */
    private static String store(Uri collection, String src, String name, String mime, long added) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // The insert creates the row with only a name and a MIME type; the update below adds what
        // a device's media scanner would fill in.
        Uri uri = resolver.insert(collection, values);
        // What the device's media scanner fills in.
        values.clear();
        values.put(MediaStore.MediaColumns.DATE_ADDED, added);
        // The kind is chosen from the MIME prefix: "video/mp4" does not start with "image/", so
        // the row gets MEDIA_TYPE_VIDEO and a DURATION of 3000 ms, while a PNG gets
        // MEDIA_TYPE_IMAGE and 0.
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mime.startsWith("image/")
                ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        values.put(MediaStore.Video.VideoColumns.DURATION, mime.startsWith("image/") ? 0 : 3000);
        resolver.update(uri, values, null, null);
        // The DATA column gives the path where the store expects the file; the sample is copied
        // there so the picker finds real content behind the row.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            // Files.copy does not create missing directories, so the parent is made first;
            // REPLACE_EXISTING keeps a leftover file from making the copy throw.
            file.getParentFile().mkdirs();
            Files.copy(new File(src).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file.getAbsolutePath();
        }
    }

    /**
     * Up to 300 rounds, each sleeping 10 ms of real time so background threads progress and then
     * advancing the main looper's clock by 100 ms; if the condition still fails after that, the
     * final assertion fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume; the one-second idle then runs
        // work that those callbacks posted or delayed.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive launches.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private SelectMediaActivity openPicker(Intent intent) throws InterruptedException {
        SelectMediaActivity picker = open(SelectMediaActivity.class, intent);
        RecyclerView grid = picker.findViewById(R.id.media_recycler);
        // tap only searches children that are already laid out, so the grid must have at least one
        // before picking.
        waitFor(() -> grid.getChildCount() > 0);
        return picker;
    }

    /** A video is picked by a tap on it, a photo by its badge; a tap on a photo opens the preview. */
    private static void tap(SelectMediaActivity picker, String path, boolean badge) {
        RecyclerView grid = picker.findViewById(R.id.media_recycler);
        // Only on-screen children are searched; a path with no visible item is silently not
        // clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (path.equals(item.getTag())) {
                (badge ? item.findViewById(R.id.item_select_yes_image) : item).performClick();
            }
        }
        // Runs whatever the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> clipPaths() {
        List<String> paths = new ArrayList<>();
        // Clip order in TimelineData is the order in which the picks were made or rearranged.
        for (ClipInfo clip : TimelineData.instance().getClipInfo()) {
            paths.add(clip.getFilePath());
        }
        return paths;
    }

    private static NvsTimeline openEdit(Intent intent) throws Exception {
        EditMediaActivity edit = open(EditMediaActivity.class, intent);
        // m_timeline is private, so reflection with setAccessible is needed to reach the editor's
        // NvsTimeline.
        Field field = EditMediaActivity.class.getDeclaredField("m_timeline");
        field.setAccessible(true);
        return (NvsTimeline) field.get(edit);
    }

    /** Picks the video and then a photo, goes on, and checks the edit screen holds both in that order. */
    private void pickTwoAndEdit(Intent pickerIntent) throws Exception {
        SelectMediaActivity picker = openPicker(pickerIntent);
        // The video is tapped first, so it is expected as clip 0 both in TimelineData and on the
        // editor's track.
        tap(picker, mVideo, false);
        tap(picker, mImage, true);
        picker.findViewById(R.id.title_bar_right).performClick();
        Intent edit = next(picker, EditMediaActivity.class);
        // From this path the edit intent must carry fromCapture false; the default of true makes a
        // missing extra fail the check.
        assertFalse(edit.getBooleanExtra("fromCapture", true));
        assertEquals(Arrays.asList(mVideo, mImage), clipPaths());
        NvsTimeline timeline = openEdit(edit);
        assertEquals(mVideo, timeline.getVideoTrackByIndex(0).getClipByIndex(0).getFilePath());
        assertEquals(mImage, timeline.getVideoTrackByIndex(0).getClipByIndex(1).getFilePath());
    }

    @Test
    public void pickFromMainAndEdit() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.edit).performClick();
        pickTwoAndEdit(next(main, SelectMediaActivity.class));
    }

    @Test
    public void importFromCapture() throws Exception {
        CaptureActivity capture = open(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("musicPath", "none.mp3"));
        // Read right after the capture screen opens, then compared at the end to show the picker
        // kept using this draft.
        String draft = DraftUtils.getCurrentDraftDirectory();
        // Both import buttons open the picker while nothing is recorded.
        capture.findViewById(R.id.deleteButton).performClick();
        // The intent from the first button is consumed and only its target is checked; the second
        // button's intent drives the rest of the test.
        next(capture, SelectMediaActivity.class);
        capture.findViewById(R.id.plocalButton).performClick();
        pickTwoAndEdit(next(capture, SelectMediaActivity.class));
        // The picks belong to the capture session's draft.
        assertEquals(draft, DraftUtils.getCurrentDraftDirectory());
    }

    @Test
    public void previewReorderAndEdit() throws Exception {
        SelectMediaActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), SelectMediaActivity.class));
        tap(picker, mVideo, false);
        tap(picker, mImage, true);
        // The badge tap selects the photo; a plain tap on it then opens the preview for that file.
        tap(picker, mImage, false);
        Intent intent = next(picker, PreviewActivity.class);
        assertEquals(mImage, intent.getStringExtra("filePath"));
        PreviewActivity preview = open(PreviewActivity.class, intent);
        assertEquals(mImage, playing(preview));
        RecyclerView strip = preview.findViewById(R.id.select_recycler);
        // The preview's strip shows both picks, with the video first.
        assertEquals(2, strip.getChildCount());
        // Tapping the first item's main view switches playback to the video.
        strip.getChildAt(0).findViewById(R.id.item_main).performClick();
        assertEquals(mVideo, playing(preview));
        // The unrotated 320x240 clip plays on a landscape timeline.
        Field played = PreviewActivity.class.getDeclaredField("mTimeline");
        played.setAccessible(true);
        // The video is 320x240 and unrotated, so the preview timeline keeps its 320-pixel width.
        assertEquals(320, ((NvsTimeline) played.get(preview)).getVideoRes().imageWidth);
        shadowOf(Looper.getMainLooper()).idle();
        // After the drag the image comes first, and TimelineData follows the new order.
        dragFirstPastSecond(strip);
        assertEquals(Arrays.asList(mImage, mVideo), clipPaths());

        preview.findViewById(R.id.media_tv_startEdit).performClick();
        Intent edit = next(preview, EditMediaActivity.class);
        // Here the edit intent must carry fromCapture true; the default of false makes a missing
        // extra fail.
        assertTrue(edit.getBooleanExtra("fromCapture", false));
        assertEquals(3, TimelineData.instance().getClass_name());
        NvsTimeline timeline = openEdit(edit);
        assertEquals(mImage, timeline.getVideoTrackByIndex(0).getClipByIndex(0).getFilePath());
        // The editor receives both clips, in their reordered order.
        assertEquals(2, timeline.getVideoTrackByIndex(0).getClipCount());
    }

    /** In the picker's strip, a tap on a dragged clip selects that clip. */
    @Test
    public void stripTapAfterDrag() throws Exception {
        SelectMediaActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), SelectMediaActivity.class));
        tap(picker, mVideo, false);
        tap(picker, mImage, true);
        RecyclerView strip = picker.findViewById(R.id.select_recycler);
        dragFirstPastSecond(strip);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewByPosition is used because after the drag, adapter position 0 need not be child
        // 0.
        strip.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((SelectMeidiaAdapter) strip.getAdapter()).getSelectedPosition());
        assertEquals(View.VISIBLE, strip.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_selected_bg).getVisibility());
    }

    /** A long press on the strip's first clip, then a drag past the second. */
    private static void dragFirstPastSecond(RecyclerView strip) {
        View first = strip.getChildAt(0);
        // Every touch uses the vertical centre of the first item and starts 10 px inside its left
        // edge.
        float y = first.getTop() + first.getHeight() / 2f;
        touch(strip, MotionEvent.ACTION_DOWN, first.getLeft() + 10, y);
        // A one-second idle lets the long-press timeout elapse, so the following moves drag the
        // item instead of scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The moves go 1.2 and then 1.3 item widths to the right, beyond the first item's right
        // edge and over the second.
        touch(strip, MotionEvent.ACTION_MOVE, first.getLeft() + 10 + first.getWidth() * 1.2f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(strip, MotionEvent.ACTION_MOVE, first.getLeft() + 10 + first.getWidth() * 1.3f, y);
        touch(strip, MotionEvent.ACTION_UP, first.getLeft() + 10 + first.getWidth() * 1.3f, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0; each event goes through the
        // view's normal dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static String playing(PreviewActivity preview) throws Exception {
        Field field = PreviewActivity.class.getDeclaredField("mTimeline");
        field.setAccessible(true);
        // The clip being played is clip 0 on track 0 of the preview's private timeline.
        return ((NvsTimeline) field.get(preview)).getVideoTrackByIndex(0).getClipByIndex(0).getFilePath();
    }

    @Test
    public void pickerLimits() throws Exception {
        // PhotoAlbumActivity's template: two photos exactly, photos only, with its tips.
        PhotoAlbumConstants.albumData = new PhotoAlbumData();
        // The picker shows these tips as a toast when it opens.
        PhotoAlbumConstants.albumData.photosAlbumTips = "Pick two photos";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMediaActivity.class)
                .putExtra("function", 2).putExtra("visitMethod", 1004)
                .putExtra(PhotoAlbumConstants.LIMIT_COUNT_MAX, 2).putExtra(PhotoAlbumConstants.LIMIT_COUNT_MIN, 2)
                .putExtra(PhotoAlbumConstants.MEDIA_TYPE, PhotoAlbumConstants.IMAGE);
        SelectMediaActivity picker = openPicker(intent);
        assertEquals("Pick two photos", ShadowToast.getTextOfLatestToast());
        // MEDIA_TYPE IMAGE leaves out the video, so 3 of the 4 samples are listed.
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.media_recycler)).getAdapter().getItemCount());
        // Too few: a toast, nothing opens.
        tap(picker, mImage, true);
        picker.findViewById(R.id.title_bar_right).performClick();
        assertEquals(picker.getString(R.string.select_media_min, 2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        // Too many: the third pick is refused.
        tap(picker, mImage2, true);
        // This third pick would exceed the maximum of 2, so it is refused with the maximum toast
        // and the first two picks stay.
        tap(picker, mImage3, true);
        assertEquals(picker.getString(R.string.select_media_max, 2), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.title_bar_right).performClick();
        next(picker, EditMediaActivity.class);
        // Going on opens the editor with the two accepted picks in the order they were picked.
        assertEquals(Arrays.asList(mImage, mImage2), clipPaths());

        // From the clip editor the picks go back to it, and the edit project stays as it was.
        TimelineData.setM_timelineData(null);
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity launches the picker with request code 1002, the path the clip editor
        // uses.
        SelectMediaActivity.startActivityForResult(editor, 1002);
        picker = openPicker(shadowOf(editor).getNextStartedActivity());
        tap(picker, mImage2, true);
        picker.findViewById(R.id.title_bar_right).performClick();
        // In this mode the picker finishes with RESULT_OK and returns its picks as a "mediaData"
        // list of ClipInfo instead of starting the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<ClipInfo> clips = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("mediaData");
        assertEquals(mImage2, clips.get(0).getFilePath());
        assertTrue(clipPaths().isEmpty());
    }
}
