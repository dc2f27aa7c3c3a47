/*
 * Exercises the music picker under Robolectric against a local AssetServer, whose base URL is
 * given to the app through the asset.host system property once per class. Server calls and
 * downloads run on other threads, so waitFor() alternates main-looper time with short real sleeps
 * until a condition holds, and fails after 100 rounds. A handler on OkHttp's java.util.logging
 * logger records each outgoing music/list GET in sRequests, so tests can count the requests that
 * paging, search and refresh send. list() reaches a tab's RecyclerView through the ViewPager: 0 is
 * the local tab, 1 the online tab and 2 the search tab.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.assetserver.AssetServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.selectmedia.view.CutMusicView;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.PathUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music picker as CaptureActivity (isFromCapturePage true) and EditMediaActivity (false) open it. */
@RunWith(RobolectricTestRunner.class)
public class SelectMusicListActivityTest {
    /** The first rows of the server's music (eleven pieces, ten to a page). */
    private static final List<String> ONLINE = Arrays.asList("Breeze", "Dawn", "Drift", "Echo");
    /** The music list requests the app sent, as OkHttp's log names them. */
    private static final List<String> sRequests = new CopyOnWriteArrayList<>();
    /** Held, as the log manager keeps loggers only weakly. */
    private static final Logger sHttpLog = Logger.getLogger(OkHttpClient.class.getName());
    /**
     * Kept so a test can drive pause, stop and destroy itself; finishing the activity alone does
     * not run those callbacks here.
     */
    private ActivityController<SelectMusicListActivity> mController;
    private SelectMusicListActivity mActivity;

    @BeforeClass
    public static void server() throws IOException {
        // The property is set only after start, so it holds the URL the server actually serves on.
        AssetServer.start(0);
        System.setProperty("asset.host", AssetServer.getBaseUrl());
        sHttpLog.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only request lines for the music list count; response lines and other URLs are
                // skipped.
                if (record.getMessage().startsWith("--> GET") && record.getMessage().contains("music/list")) {
                    sRequests.add(record.getMessage());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Before
    public void setUp() throws IOException {
        // Removes music downloaded by earlier tests, so a tap on an online row must download again
        // and the failed-download case starts with no file.
        for (String file : PathUtil.getAllFiles(PathUtil.getDownloadDestDir(PathUtil.RESOURCE_TYPE_MUSICFILE))) {
            new File(file).delete();
        }
    }

    private void start(boolean fromCapturePage) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMusicListActivity.class)
                .putExtra("isFromCapturePage", fromCapturePage);
        // setup() runs create, start, resume and visible, so the pager and its lists are laid out
        // before the wait.
        mController = Robolectric.buildActivity(SelectMusicListActivity.class, intent).setup();
        mActivity = mController.get();
        // The online tab's first page of ten rows loads even while another tab is shown, and every
        // test starts from it.
        waitFor(() -> list(1).getAdapter().getItemCount() == 10);
    }

    /** Runs the main looper for a tenth of a second: posted work and a layout pass. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, with real time between for the server and the downloads, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round adds 100 ms of looper time for posted callbacks and 20 ms of real time for
        // the server and download threads.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more so that a condition still false after 100 rounds fails here.
        assertTrue(condition.getAsBoolean());
    }

    private RecyclerView list(int tab) {
        ViewPager pager = mActivity.findViewById(R.id.vp_music_content);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        // Tabs 0 and 1 use the same list layout id; the search tab has its own.
        return page.findViewById(tab < 2 ? R.id.musicListView : R.id.searchUserViewList);
    }

    private void selectTab(int tab) {
        ((TabLayout) mActivity.findViewById(R.id.tl_music_type)).getTabAt(tab).view.performClick();
        settle();
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, so this returns what is on screen and not the whole
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A finger put down at (x, y) and lifted at (x + dx, y + dy). */
    private static void drag(View view, float x, float y, float dx, float dy) {
        // All three events share one down time and span 100 ms. A downward dy at the list top
        // pulls to refresh, and an upward one at the bottom asks for more.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** Moves a handle of the trim bar from one value to another. */
    private static void trim(CutMusicView cut, long max, long from, float to) {
        // Values in ms map inside a 12 dp margin at each end: with density 1 and a 224 px view the
        // track is 200 px, so 0 to 1000 of 4075 starts at x = 12 and moves 1000 * 200 / 4075,
        // about 49 px.
        float handle = 12 * cut.getResources().getDisplayMetrics().density;
        float track = cut.getWidth() - 2 * handle;
        drag(cut, handle + from * track / max, 5, (to - from) * track / max, 0);
    }

    private static void search(EditText box, String keyword) {
        // Sends the editor's search action directly, as the keyboard's search key would.
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps a local row and waits for its preview to play with the trim bar laid out. */
    private View play(int row) throws InterruptedException {
        // Tapping a local row starts its preview, and the trim bar and use button show once it
        // plays.
        list(0).getChildAt(row).performClick();
        waitFor(() -> shown(list(0).getChildAt(row), R.id.cut_use_layout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The child is fetched again after the wait, so the caller gets the row as it is now laid
        // out.
        return list(0).getChildAt(row);
    }

    private MusicInfo use(View row) {
        row.findViewById(R.id.useButton).performClick();
        // Using a piece finishes the picker with RESULT_OK and returns the MusicInfo as the
        // parcelable extra "musicInfo".
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertTrue(mActivity.isFinishing());
        return shadowOf(mActivity).getResultIntent().getParcelableExtra("musicInfo");
    }

    @Test
    public void localTabListsTheBundledMusic() throws Exception {
        start(true);
        // The bundled pieces; durations are shown as mm:ss.
        assertEquals(Arrays.asList("Evening Chime", "Morning Tone", "Quiet Hum"), texts(list(0), R.id.nameTextView));
        assertEquals(Arrays.asList("00:05", "00:04", "00:06"), texts(list(0), R.id.durationTextView));
    }

    @Test
    public void onlineTabPagesThroughTheServerMusicAndRefreshes() throws Exception {
        start(false);
        selectTab(1);
        RecyclerView list = list(1);
        assertEquals(ONLINE, texts(list, R.id.nameTextView).subList(0, 4));
        // A scroll far past the end reaches the last row, which asks for the second page; with
        // eleven pieces it holds one row.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        settle();
        assertEquals("Tide", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.nameTextView)).getText());

        list.scrollToPosition(0);
        settle();
        // Pulling down at the top refreshes, which replaces the two pages with the first page
        // alone.
        drag(list, 100, 20, 0, 400);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(ONLINE, texts(list, R.id.nameTextView).subList(0, 4));
    }

    @Test
    public void tappingAnOnlineRowDownloadsAndPreviewsItAndRetriesAFailedDownload() throws Exception {
        start(true);
        selectTab(1);
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        NetworkInfo online = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network the download fails at once. The saved NetworkInfo is put back
        // afterwards so the retry can succeed.
        network.setActiveNetworkInfo(null);
        list(1).getChildAt(0).performClick();
        waitFor(() -> shown(list(1).getChildAt(0), R.id.redownloadLayout));
        assertEquals("Download failed", ((TextView) list(1).getChildAt(0).findViewById(R.id.stateButton)).getText().toString());
        // Downloads are stored by the piece's id, so the file's presence shows whether a download
        // finished.
        File file = new File(PathUtil.getDownloadFullName(PathUtil.RESOURCE_TYPE_MUSICFILE, "3F14CAD5-AC35-5019-883D-9274CEB7D12B"));
        assertFalse(file.exists());

        network.setActiveNetworkInfo(online);
        list(1).getChildAt(0).performClick();
        waitFor(() -> shown(list(1).getChildAt(0), R.id.cut_use_layout));
        // The second tap on the failed row downloads the file and plays it, and the failure layout
        // goes away.
        assertTrue(file.length() > 0);
        assertFalse(shown(list(1).getChildAt(0), R.id.redownloadLayout));
    }

    @Test
    public void trimHandlesSetTheTrimInAndOut() throws Exception {
        start(true);
        View row = play(1);
        // Opened from the capture page, the use button reads "Use & shoot".
        assertEquals("Use & shoot", ((TextView) row.findViewById(R.id.useButton)).getText().toString());
        CutMusicView cut = row.findViewById(R.id.select_music_cut_view);
        // Morning Tone is 4075 ms long. The left handle moves from 0 to 1000 and the right one
        // from the end to 3000.
        trim(cut, 4075, 0, 1000);
        trim(cut, 4075, 4075, 3000);
        assertEquals("00:01", ((TextView) row.findViewById(R.id.trim_in_music_time)).getText().toString());
        MusicInfo music = use(row);
        // 20 ms of tolerance covers the pixel rounding in trim().
        assertEquals(1000, music.getTrimIn(), 20);
        assertEquals(3000, music.getTrimOut(), 20);
        // Bundled music is returned by its assets path, not copied to a file.
        assertEquals("assets:/music/Morning Tone.mp3", music.getM_filePath());
    }

    @Test
    public void trimStaysWhenThePreviewIsPausedAndPlayedAgain() throws Exception {
        start(true);
        View row = play(1);
        trim(row.findViewById(R.id.select_music_cut_view), 4075, 0, 1000);
        // Tapping the playing row pauses it; playing it again must keep the trim in point already
        // set.
        row.performClick();
        settle();
        row = play(1);
        trim(row.findViewById(R.id.select_music_cut_view), 4075, 4075, 3000);
        MusicInfo music = use(row);
        assertEquals(1000, music.getTrimIn(), 20);
        assertEquals(3000, music.getTrimOut(), 20);
    }

    @Test
    public void trimStaysInsideTheTrackAndAtLeastOneSecondLong() throws Exception {
        start(true);
        View row = play(1);
        CutMusicView cut = row.findViewById(R.id.select_music_cut_view);
        // The left handle stops 1000 ms before the right one (4075 - 1000 = 3075). The right one
        // cannot go past the end, and dragged left it stops at 3075 + 1000 = 4075.
        trim(cut, 4075, 0, 10000);
        trim(cut, 4075, 4075, 10000);
        trim(cut, 4075, 4075, -10000);
        MusicInfo music = use(row);
        assertEquals(3075, music.getTrimIn());
        assertEquals(4075, music.getTrimOut());
    }

    @Test
    public void useReturnsTheDownloadedTrackWithTheEnginesDuration() throws Exception {
        // Opened from the edit page, the button reads only "Use".
        start(false);
        selectTab(1);
        list(1).getChildAt(2).performClick();
        waitFor(() -> shown(list(1).getChildAt(2), R.id.cut_use_layout));
        View row = list(1).getChildAt(2);
        assertEquals("Use", ((TextView) row.findViewById(R.id.useButton)).getText().toString());
        MusicInfo music = use(row);
        String path = PathUtil.getDownloadFullName(PathUtil.RESOURCE_TYPE_MUSICFILE, "C9ED025F-4FAE-50D6-85E8-51000D0E227F");
        // The engine reports microseconds; dividing by 1000 gives the millisecond duration the
        // picker returns.
        long probed = NvsStreamingContext.getInstance().getAVFileInfo(path).getDuration() / 1000;
        assertEquals(path, music.getM_filePath());
        assertEquals("Drift", music.getM_title());
        assertTrue(probed > 0);
        assertEquals(probed, music.getM_duration());
        // An untrimmed piece spans from 0 to its full probed length.
        assertEquals(0, music.getTrimIn());
        assertEquals(probed, music.getTrimOut());
    }

    @Test
    public void switchingTabsAndClosingStopThePreviewAndTheListIsSaved() throws Exception {
        start(true);
        play(0);
        selectTab(1);
        // Changing tabs stops the local preview and hides its trim bar.
        assertFalse(shown(list(0).getChildAt(0), R.id.cut_use_layout));
        selectTab(0);
        play(0);
        mActivity.findViewById(R.id.iv_base_left_close).performClick();
        assertTrue(mActivity.isFinishing());
        // pause() is called by hand, since finish() alone does not move the activity through its
        // lifecycle under Robolectric.
        mController.pause();
        settle();
        assertFalse(shown(list(0).getChildAt(0), R.id.cut_use_layout));
        mController.stop().destroy();
        // Each tab writes its list on its own thread, and a write empties the file for a moment, so
        // the first complete list read is kept.
        Object[] read = {null};
        // The array lets the lambda hold on to the first successful read, and || stops reading
        // once a list has been kept.
        waitFor(() -> read[0] != null || (read[0] = CaptureAndEditUtil.readFileInfo(mActivity, "music_ms.json",
                new TypeToken<List<MusicInfo>>() {
                }.getType())) != null);
        List<MusicInfo> saved = (List<MusicInfo>) read[0];
        // Both lists are written to the same file; either may be the one read.
        String first = saved.get(0).getM_title();
        assertTrue(saved.size() == 3 ? first.equals("Evening Chime") : saved.size() == 10 && first.equals("Breeze"));
    }

    @Test
    public void searchTabListsMatchingOnlineMusicWithItsNoDataAndNoNetworkStates() throws Exception {
        start(true);
        EditText box = mActivity.findViewById(R.id.et_search_music);
        // The search box is hidden until the search tab is selected.
        assertEquals(View.GONE, box.getVisibility());
        selectTab(2);
        assertEquals(View.VISIBLE, box.getVisibility());
        View page = mActivity.getWindow().getDecorView();
        RecyclerView list = list(2);

        search(box, "ri");
        assertTrue(shown(page, R.id.searchLoading));
        // "ri" matches three pieces; the loading view shows at once and hides when results arrive.
        waitFor(() -> list.getChildCount() == 3);
        assertFalse(shown(page, R.id.searchLoading));
        assertEquals(Arrays.asList("Drift", "River", "Sunrise"), texts(list, R.id.tv_search_audio_title));
        // The keyword "ri" in "Drift" carries one colour span within the first five characters.
        assertEquals(1, ((Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tv_search_audio_title)).getText())
                .getSpans(0, 5, ForegroundColorSpan.class).length);
        list.getChildAt(1).findViewById(R.id.iv_search_audio_item).performClick();
        settle();
        assertTrue(shown(list.getChildAt(1), R.id.rl_search_audio_playing_point_pause));
        // Playing a second result moves the playing marker to it and clears the first.
        list.getChildAt(2).findViewById(R.id.iv_search_audio_item).performClick();
        settle();
        assertTrue(shown(list.getChildAt(2), R.id.rl_search_audio_playing_point_pause));
        assertFalse(shown(list.getChildAt(1), R.id.rl_search_audio_playing_point_pause));

        search(box, "zzz");
        // A keyword with no matches empties the adapter and shows the no-data tip.
        waitFor(() -> shown(page, R.id.noDataTipLayout));
        assertEquals(0, list.getAdapter().getItemCount());

        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        NetworkInfo online = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        search(box, "ri");
        assertTrue(shown(page, R.id.noNetworkTipLayout));
        assertFalse(shown(page, R.id.noDataTipLayout));
        page.findViewById(R.id.retry_connect_network_btn).performClick();
        // Retrying while still offline starts no loading.
        assertFalse(shown(page, R.id.searchLoading));
        network.setActiveNetworkInfo(online);
        page.findViewById(R.id.retry_connect_network_btn).performClick();
        waitFor(() -> list.getChildCount() == 3);
        assertFalse(shown(page, R.id.noNetworkTipLayout));

        int sent = sRequests.size();
        drag(page.findViewById(R.id.refreshLayout), 100, 20, 0, 400);
        // A pull to refresh sends exactly one more request, and the sleep gives its response time
        // to arrive.
        waitFor(() -> sRequests.size() == sent + 1);
        Thread.sleep(300);
        settle();
        // The refresh replaces the three rows rather than adding to them.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void pagingEndsAtAShortPageAndAnEmptyKeywordAsksForNothing() throws Exception {
        start(true);
        RecyclerView online = list(1);
        online.scrollBy(0, 100000);
        waitFor(() -> online.getAdapter().getItemCount() == 11);
        // Counted after the short second page. Scrolling to the end again must send no request,
        // which the final assert checks.
        int sent = sRequests.size();
        online.scrollBy(0, -200);
        online.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        selectTab(2);
        EditText box = mActivity.findViewById(R.id.et_search_music);
        // A blank keyword sends no request and shows neither loading nor the no-data tip.
        search(box, " ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list(2).getAdapter().getItemCount());
        assertFalse(shown(mActivity.getWindow().getDecorView(), R.id.searchLoading));
        assertFalse(shown(mActivity.getWindow().getDecorView(), R.id.noDataTipLayout));
        assertEquals(sent, sRequests.size());

        search(box, "ri");
        waitFor(() -> list(2).getChildCount() == 3);
        // Dragging up at the bottom of a short search page asks for nothing more, so the only new
        // request is the "ri" search.
        drag(mActivity.findViewById(R.id.refreshLayout), 100, 300, 0, -400);
        Thread.sleep(300);
        settle();
        assertEquals(sent + 1, sRequests.size());
    }
}
