package com.veltatix.photo.captureAndEdit.photoalbum;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.example.assetserver.AssetServer;
import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.http.utils.NetWorkManager;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.photoalbum.grallyRecyclerView.GalleryAssetAdapter;
import com.veltatix.photo.captureAndEdit.selectmedia.SelectMediaActivity;
import com.veltatix.photo.captureAndEdit.utils.Util;
import com.veltatix.photo.dialog.DownloadDialog;

import org.junit.After;
import org.junit.Before;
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
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The photo-album templates of the replacement asset server, as CaptureActivity opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumActivityTest {

    private Retrofit mRetrofit;

    /**
     * As on a device, Retrofit hands its answers to the main thread; under the JVM it would call back on
     * OkHttp's thread, possibly before initData has made the gallery's adapter.
     */
    @Before
    public void server() throws Exception {
        AssetServer.start(0);
        System.setProperty("asset.host", AssetServer.getBaseUrl());
        LocalAssetManager.getInstance();
        mRetrofit = ReflectionHelpers.getField(NetWorkManager.getInstance(), "mRetrofit");
        ReflectionHelpers.setField(NetWorkManager.getInstance(), "mRetrofit", mRetrofit.newBuilder()
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command)).build());
    }

    @After
    public void restore() {
        ReflectionHelpers.setField(NetWorkManager.getInstance(), "mRetrofit", mRetrofit);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static PhotoAlbumActivity open() {
        // Granted on the capture screen before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Util.getPermissionsList().toArray(new String[0]));
        return Robolectric.buildActivity(PhotoAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class)).setup().get();
    }

    @Test
    public void listDownloadUseAndBack() throws Exception {
        PhotoAlbumActivity activity = open();
        GalleryAssetAdapter adapter = ReflectionHelpers.getField(activity, "mGalleryAdapter");
        TextView name = activity.findViewById(R.id.albumNameText);
        waitFor(() -> adapter.getItemCount() == 2 && name.length() > 0);
        assertEquals("Summer", name.getText().toString());
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.albumIndexText)).getText().toString());
        BaseAsset summer = adapter.getItem(0);
        assertEquals(-1, summer.getDownloadState());

        // 81: the first use downloads the package behind a progress dialog, then opens the picker.
        activity.findViewById(R.id.albumUseBtn).performClick();
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(dialog.isShowing());
        assertEquals(2, summer.getDownloadState());
        assertEquals(100, summer.getDownloadProgress());
        assertTrue(new File(summer.getPackagePath()).isFile());
        assertPicker(shadowOf(activity).getNextStartedActivity());
        assertEquals(summer.getPackagePath(), PhotoAlbumConstants.albumData.filePath);

        // 82: once downloaded, "use" goes straight to the picker, whose toast gives the tip in
        // the language this screen shows (info.json: "选择照片|Pick your photos").
        activity.findViewById(R.id.albumUseBtn).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertPicker(picker);
        Robolectric.buildActivity(SelectMediaActivity.class, picker).setup();
        assertEquals("Pick your photos", ShadowToast.getTextOfLatestToast());

        // 83: the title bar's back arrow closes the screen and drops the shared album.
        activity.findViewById(R.id.title_bar_back).performClick();
        assertTrue(activity.isFinishing());

        // 80 when the request fails: the albums already on the device.
        ReflectionHelpers.setField(NetWorkManager.getInstance(), "mRetrofit", mRetrofit.newBuilder()
                .baseUrl(AssetServer.getBaseUrl() + "gone/")
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command)).build());
        GalleryAssetAdapter local = ReflectionHelpers.getField(open(), "mGalleryAdapter");
        waitFor(() -> local.getItemCount() == 1);
        assertEquals(summer.getUuid(), local.getItem(0).getUuid());
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        // Offline, the same albums, without a request.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GalleryAssetAdapter offline = ReflectionHelpers.getField(open(), "mGalleryAdapter");
        waitFor(() -> offline.getItemCount() == 1);
        assertEquals(summer.getUuid(), offline.getItem(0).getUuid());
    }

    /** Left while the download runs: its callbacks neither show the dialog again nor open the picker. */
    @Test
    public void leftDuringDownload() throws Exception {
        PhotoAlbumActivity activity = open();
        GalleryAssetAdapter adapter = ReflectionHelpers.getField(activity, "mGalleryAdapter");
        waitFor(() -> adapter.getItemCount() == 2 && ((TextView) activity.findViewById(R.id.albumNameText)).length() > 0);
        activity.findViewById(R.id.albumUseBtn).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.getLatestDialog().setOnShowListener(dialog -> fail("shown again"));
        activity.finish();
        waitFor(() -> adapter.getItem(0).getDownloadState() == 2);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /** The picker opens image-only, with the template's photo limits (info.json: 1 to 6). */
    private static void assertPicker(Intent intent) {
        assertEquals(SelectMediaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("function", 0));
        assertEquals(1004, intent.getIntExtra("visitMethod", 0));
        assertEquals(6, intent.getIntExtra(PhotoAlbumConstants.LIMIT_COUNT_MAX, 0));
        assertEquals(1, intent.getIntExtra(PhotoAlbumConstants.LIMIT_COUNT_MIN, 0));
        assertEquals(PhotoAlbumConstants.IMAGE, intent.getIntExtra(PhotoAlbumConstants.MEDIA_TYPE, 0));
    }
}
