/*
 * Runs the asset store under Robolectric against the replacement server. One test drives the list
 * screen through its start helper. The others call the library directly to page the server's list,
 * download and unpack a package, merge the local scan with the server list and fetch a plain file.
 * Every test starts with a fresh server address and an emptied download folder for the shared
 * asset type. waitFor awaits all asynchronous work by advancing the main looper and real time
 * together, so callbacks posted to the main thread run; page and download collect their results in
 * lists that callbacks fill later.
 */
package com.example.libasset;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.FileUtils;
import com.example.assetserver.AssetServer;
import com.example.libasset.asset.base.AssetType;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.example.libasset.http.inter.DownloadListener;
import com.example.libasset.http.utils.HttpManager;
import com.example.libasset.ui.AssetAdapter;
import com.example.libasset.ui.AssetDownActivity;
import com.veltatix.photo.asset.LocalAssetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The asset store against the replacement server: its screen and the library calls the app makes. */
@RunWith(RobolectricTestRunner.class)
public class AssetStoreTest {
    /**
     * The asset type that every library-level test pages, downloads and scans; the setup empties
     * its local folder.
     */
    private final AssetType mFilters = LocalAssetUtils.getAssetType(41);

    @Before
    public void startServer() throws Exception {
        AssetServer.start(0);
        // Points the library at this test's server, so the requests the test makes go to it.
        System.setProperty("asset.host", AssetServer.getBaseUrl());
        // No download of an earlier test stays.
        FileUtils.delete(new File(LocalAssetManager.getInstance().getAssetLocalParentPath(new BaseAsset(mFilters))).getParentFile());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, each advancing the main looper's clock by 10 ms and sleeping 10 ms of
        // real time for the server's threads, so about 5 s in all.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition still false after the last round fails
        // the test.
        assertTrue(done.getAsBoolean());
    }

    private static AssetDownActivity open(int code, String title, boolean search) {
        // A plain activity acts as the caller the start helper needs, and its shadow records the
        // intent the helper starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AssetType type = LocalAssetUtils.getAssetType(code);
        // The helper returns whether it started the screen; the search form also passes the
        // network asset type and turns the search bar on.
        assertTrue(search ? AssetDownActivity.startActivity(host, 0, 0, title, type.getNetAssetType(), type, true)
                : AssetDownActivity.startActivity(host, 0, 0, title, type));
        // The recorded intent is built into the real screen and taken through create, start and
        // resume.
        return Robolectric.buildActivity(AssetDownActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Shows the rows from position on, as a scroll there would. */
    private static void showFrom(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // An exact 1080 by 1920 measure and layout apply the scroll at once and bind the rows from
        // position on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Runs what the layout posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<BaseAsset> page(int pageNum, int pageSize) throws InterruptedException {
        List<BaseAsset> assets = new ArrayList<>();
        // An array, so the anonymous listener can set the flag that the outer method waits on.
        boolean[] done = {false};
        LocalAssetManager.getInstance().getDataFromHttp(mFilters.getNetAssetType(), -1, 0, 0, "", "", pageNum, pageSize,
                new CallBackListener<List>() {
                    @Override
                    public void onComplete(List beans) {
                        // The raw response becomes assets of the shared type before the flag is
                        // raised, so the list is full when waitFor returns.
                        assets.addAll(LocalAssetManager.getAssetsByResponse(beans, mFilters));
                        done[0] = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request becomes an assertion error raised inside the callback.
                        throw new AssertionError(e);
                    }
                });
        waitFor(() -> done[0]);
        return assets;
    }

    /**
     * Starts the download and returns at once; the list fills as the callbacks come in.
     */
    private static List<Integer> download(BaseAsset asset) {
        List<Integer> progress = new ArrayList<>();
        LocalAssetManager.downloadAsset(asset, new AssetsDownloadListener() {
            @Override
            public void onDownloading(Object o) {
                // Records the asset's own progress at each call, so the last value before the
                // finish shows where progress ended.
                progress.add(asset.getDownloadProgress());
            }

            @Override
            public void onDownloadFinish(Object o) {
                // -2 marks the finish, so a test can wait for it and read the progress just before
                // it.
                progress.add(-2);
            }
        });
        return progress;
    }

    @Test
    public void openedThroughItsHelperTheScreenListsAndDownloadsAnAlbum() throws Exception {
        AssetDownActivity activity = open(60, "Albums", false);
        RecyclerView list = activity.findViewById(R.id.asset_recyclerviewList);
        AssetAdapter adapter = (AssetAdapter) list.getAdapter();
        // The screen loads its first page by itself, and two rows are expected.
        waitFor(() -> adapter.getItemCount() == 2);
        showFrom(list, 0);
        View row = list.getChildAt(0);
        assertEquals("Summer", ((TextView) row.findViewById(R.id.assetName)).getText().toString());
        // Tapping the row's button downloads the adapter's first asset, which is then checked
        // through its state.
        row.findViewById(R.id.download_button).performClick();
        BaseAsset summer = adapter.getItem(0);
        waitFor(() -> summer.getDownloadState() == 2);
        assertTrue(new File(summer.getPackagePath()).isFile());
        // The downloaded package's description is kept on the asset.
        assertTrue(summer.getAssetJson().contains("photosAlbumName"));
        // Lays the list out again, so the row rebinds and its button shows the finished text.
        showFrom(list, 0);
        assertEquals(activity.getString(R.string.asset_downloadfinished),
                ((TextView) list.getChildAt(0).findViewById(R.id.download_button)).getText().toString());
    }

    @Test
    public void downloadUnzipsWhereTheLocalScanFindsItAndTheServerListIsMergedWithIt() throws Exception {
        // The second entry of the first page of ten.
        BaseAsset mono = page(1, 10).get(1);
        assertEquals("Mono", mono.getNameEn());
        List<Integer> progress = download(mono);
        waitFor(() -> progress.contains(-2));
        assertEquals(2, mono.getDownloadState());
        // The progress reported just before the finish marker is 100.
        assertEquals(100, (int) progress.get(progress.size() - 2));
        File dir = new File(mono.getAssetLocalPath());
        // The package is unpacked into the asset's local folder and named after its uuid.
        assertEquals(new File(dir, mono.getUuid() + ".2.videofx").getPath(), mono.getPackagePath());
        assertTrue(new File(mono.getPackagePath()).isFile());
        // The downloaded archive is removed once it is unpacked.
        assertFalse(new File(dir, "temp.zip").exists());
        assertFalse(mono.isUpdate());

        // A plain file beside the downloaded packages is no package.
        assertTrue(new File(dir.getParentFile(), "notes.txt").createNewFile());
        // Scans the download folder: of the package folder and notes.txt only the package counts,
        // so one asset comes back, with Mono's path.
        List<BaseAsset> local = LocalAssetManager.getInstance().refreshLocalData(RuntimeEnvironment.getApplication(), mFilters);
        assertEquals(1, local.size());
        assertEquals(mono.getPackagePath(), local.get(0).getPackagePath());
        List<BaseAsset> listed = page(1, 10);
        // Merges the local scan into the listed assets: the first, never downloaded, ends at state
        // -1, and Mono ends at 2 with its local path.
        LocalAssetManager.refreshHttpData(listed, mFilters);
        assertEquals(-1, listed.get(0).getDownloadState());
        assertEquals(2, listed.get(1).getDownloadState());
        assertEquals(mono.getPackagePath(), listed.get(1).getPackagePath());
    }

    @Test
    public void aFailedDownloadReturnsToNotDownloaded() throws Exception {
        // A new asset of the shared type with only its uuid set; the checks below show its
        // download failing.
        BaseAsset gone = new BaseAsset(mFilters);
        gone.setUuid("00000000-0000-0000-0000-000000000000");
        List<Integer> progress = download(gone);
        // The state turns to 1 as soon as the download starts, before any answer arrives.
        assertEquals(1, gone.getDownloadState());
        // Starting the same asset again while it downloads adds no call to the new list at once.
        assertTrue(download(gone).isEmpty());
        // The failure reaches the first listener as a progress call, and no finish marker follows.
        waitFor(() -> !progress.isEmpty());
        // A failed download leaves the asset not downloaded and without a package path.
        assertEquals(0, gone.getDownloadState());
        assertNull(gone.getPackagePath());
        assertFalse(progress.contains(-2));
    }

    @Test
    public void aDownloadedFileThatIsNoZipFinishesWithItsPath() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String[] path = {null};
        // The file URL is built from the API base URL by replacing its api/ part with the file's
        // path on the same server.
        new HttpManager().download(AssetServer.getBaseUrl().replace("api/", "files/music/cover.png"), dir.getPath(),
                "cover.png", new DownloadListener() {
                    public void onStart() {}
                    public void onProgress(int progress) {}
                    // Both outcomes set the array, so the wait also ends on failure, which then
                    // shows as a path mismatch.
                    public void onFinish(String file) { path[0] = file; }
                    public void onFailed(Throwable t) { path[0] = "failed"; }
                });
        waitFor(() -> path[0] != null);
        // The file is no zip, so the listener gets its absolute path in the target folder
        // unchanged.
        assertEquals(new File(dir, "cover.png").getAbsolutePath(), path[0]);
    }

    @Test
    public void loadMoreAppendsTheSecondPageAndStopsAtTheEnd() throws Exception {
        // The filter list with its search bar; the screen loads the first page of ten.
        AssetDownActivity activity = open(41, "Filters", true);
        RecyclerView list = activity.findViewById(R.id.asset_recyclerviewList);
        AssetAdapter adapter = (AssetAdapter) list.getAdapter();
        waitFor(() -> adapter.getItemCount() == 10);
        // Showing the tenth row makes the screen load the next page, which adds two entries.
        showFrom(list, 9);
        waitFor(() -> adapter.getItemCount() == 12);
        // The page is appended, not swapped in: the first item stays and the twelfth is the last
        // one of page two.
        assertEquals("Cool", adapter.getItem(0).getNameEn());
        assertEquals("Zest", adapter.getItem(11).getNameEn());
        showFrom(list, 11);
        // Showing the last row once every page is in starts no further load.
        assertFalse(adapter.isLoading());
        // A pull on the list calls its refresh listener (Robolectric never ends the spinner's animation, which
        // would): the first page takes the list's place.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so the refresh callback is read out of the layout and called
        // directly.
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(
                activity.findViewById(R.id.swipe_refresh_layout));
        refresh.onRefresh();
        // The refresh reloads page one, so the count drops back to ten.
        waitFor(() -> adapter.getItemCount() == 10);
        // A keyword in the search bar lists only the packages whose name holds it.
        EditText search = activity.findViewById(R.id.et_search);
        assertTrue(search.isShown());
        // The keyword is applied by the refresh that follows.
        search.setText("Wood");
        refresh.onRefresh();
        waitFor(() -> adapter.getItemCount() == 1);
        assertEquals("Wood", adapter.getItem(0).getNameEn());
    }
}
