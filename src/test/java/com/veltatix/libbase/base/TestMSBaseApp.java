package com.veltatix.libbase.base;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Choreographer;

import com.blankj.utilcode.util.DebouncingUtils;
import com.blankj.utilcode.util.SPUtils;
import com.example.assetserver.AssetServer;
import com.example.libasset.LocalAssetManager;
import com.example.libasset.http.utils.NetWorkManager;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.photo.HostMedia;
import com.veltatix.photo.captureAndEdit.http.HttpAssetsDownload;
import com.veltatix.photo.captureAndEdit.http.HttpAssetsRequest;
import com.veltatix.photo.captureAndEdit.photoalbum.PhotoAlbumConstants;
import com.veltatix.photo.captureAndEdit.selectmedia.utils.ThreadUtils;
import com.veltatix.photo.captureAndEdit.utils.AllThreadPools;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.data.MakeupManager;
import com.veltatix.photo.setting.SettingUtils;
import com.veltatix.photo.utils.DataBackup;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.PathUtils;
import com.veltatix.photo.utils.TimelineData;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The app as Robolectric starts it for every test (it takes "Test" + the manifest's Application by name). All tests
 * share one JVM, so each starts as a new process would: the app's process-wide state (engine, singletons, tap
 * guards, cached settings, paths into an earlier test's app folders) starts afresh, the asset store's replacement
 * server runs and "asset.host" points at it. When a test ends, the work it left on other threads (requests,
 * downloads, saves) is awaited, so that Robolectric's reset drops what it queued on the main looper rather than the
 * next test running it.
 */
public class TestMSBaseApp extends MSBaseApp implements TestLifecycleApplication {
    /** RxJava's background schedulers, on one pool whose running tasks can be counted. */
    private static final ThreadPoolExecutor RX_POOL = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1,
            TimeUnit.SECONDS, new SynchronousQueue<>(), r -> {
                Thread thread = new Thread(r, "test-rx");
                thread.setDaemon(true);
                return thread;
            });
    private static final Scheduler RX = Schedulers.from(RX_POOL);

    @Override
    public void onCreate() {
        try {
            AssetServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("asset.host", AssetServer.getBaseUrl());
        // With paused frames (ShadowChoreographer.setPaused) Robolectric hands each frame to the first frame source
        // only: the main thread's is made here, before the one ExoPlayer makes once per process on its own thread.
        Choreographer.getInstance();
        // Under native graphics the first pixel-buffer call loads java.nio's buffer classes, which fails on a
        // background thread (the media picker's thumbnails) and ends the VM: it is made here, on the main thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(IntBuffer.allocate(1));
        RxJavaPlugins.setIoSchedulerHandler(s -> RX);
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> RX);
        RxJavaPlugins.setComputationSchedulerHandler(s -> RX);
        // The clock starts again in every test, so taps of earlier tests would count as double taps.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(DebouncingUtils.class, "KEY_MILLIS_MAP")).clear();
        ReflectionHelpers.setStaticField(CaptureAndEditUtil.class, "sLastClickTime", 0L);
        // Preferences are new in every test; these copies of them are not.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        ReflectionHelpers.setStaticField(SettingUtils.class, "permissions", -1);
        // Singletons made on first use; the engine's callbacks would still reach an earlier test's screens.
        ReflectionHelpers.setStaticField(NvsStreamingContext.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MakeupManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DataBackup.class, "m_instance", null);
        ReflectionHelpers.setStaticField(HttpAssetsDownload.class, "sInstance", null);
        ReflectionHelpers.setStaticField(HttpAssetsRequest.class, "sInstance", null);
        TimelineData.setM_timelineData(null);
        PhotoAlbumConstants.albumData = null;
        DraftUtils.clearDraftDirectory();
        super.onCreate();
        // Folders are taken from the app once per process: point them into this test's app.
        PathUtils.ExternalCacheDir = ReflectionHelpers.callStaticMethod(PathUtils.class, "getCacheDir");
        LocalAssetManager.setLocalParentPath(null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(LocalAssetManager.class.getClassLoader(),
                LocalAssetManager.class.getName() + "$AssetManagerHolder"), "localAssetManager",
                ReflectionHelpers.callConstructor(LocalAssetManager.class));
        try {
            HostMedia.feed(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Waits, at most 10 s, until no request, download or background task the test started is still running. */
    @Override
    public void afterTest(Method method) {
        CountDownLatch saves = new CountDownLatch(1);
        AllThreadPools.singleThread(saves::countDown);
        Executor io = ReflectionHelpers.getStaticField(ThreadUtils.class, "sIoPool");
        Retrofit retrofit = ReflectionHelpers.getField(NetWorkManager.getInstance(), "mRetrofit");
        OkHttpClient store = (OkHttpClient) retrofit.callFactory();
        HttpAssetsDownload download = ReflectionHelpers.getStaticField(HttpAssetsDownload.class, "sInstance");
        OkHttpClient files = download == null ? store : ReflectionHelpers.getField(download, "mClient");
        for (int i = 0; i < 1000; i++) {
            if (saves.getCount() == 0 && idle(RX_POOL) && idle(io) && idle(AsyncTask.THREAD_POOL_EXECUTOR)
                    && idle(store) && idle(files)) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        System.err.println("TestMSBaseApp: work of " + method.getName() + " still running after 10 s");
    }

    /** No task handed to the pool is unfinished. */
    private static boolean idle(Executor pool) {
        return !(pool instanceof ThreadPoolExecutor)
                || ((ThreadPoolExecutor) pool).getCompletedTaskCount() == ((ThreadPoolExecutor) pool).getTaskCount();
    }

    private static boolean idle(OkHttpClient client) {
        return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
    }
}
