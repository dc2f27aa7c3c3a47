/*
 * Drives the super zoom screen under Robolectric against a local asset server and checks, through
 * private fields read by reflection, that picking the first zoom effect adds an "AR Scene" capture
 * fx carrying that asset's uuid as its scene id, and that closing the screen removes it. The
 * server is started and its base URL published as the "asset.host" system property once per class,
 * before any activity is built. The test then builds the activity, waits on the main looper for
 * the list and the download, and finally runs the controller through pause, stop and destroy. Only
 * after destroy does it check the fx is gone.
 */
package com.veltatix.photo.captureAndEdit.superZoom;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.assetserver.AssetServer;
import com.example.libasset.asset.base.BaseAsset;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.photo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Super zoom, opened from the capture screen, lists the zoom effects and applies the one picked. */
@RunWith(RobolectricTestRunner.class)
public class SuperZoomActivityTest {

    /**
     * Runs once before any test in the class, so every activity built later sees the "asset.host"
     * property pointing at this server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AssetServer.start(0);
        System.setProperty("asset.host", AssetServer.getBaseUrl());
    }

    /**
     * Polls up to 500 times, sleeping 10 ms of real time and advancing the main looper 20 ms of
     * virtual time on each pass, so background work and posted callbacks both get a chance to run.
     * The final assertTrue checks the condition once more, so a timeout after about 5 s of real
     * time fails the test instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pickAndApplyAZoomEffect() throws Exception {
        ActivityController<SuperZoomActivity> controller = Robolectric.buildActivity(SuperZoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuperZoomActivity.class)).setup();
        SuperZoomActivity activity = controller.get();
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW, engine.getStreamingEngineState());
        RecyclerView list = activity.findViewById(R.id.zoom_list);
        // The list reference is read once here, and the later lambdas query the download state of
        // the list the field held at this point.
        List<BaseAsset> assets = ReflectionHelpers.getField(activity, "mAssets");
        // The strip opens on its first effect, in the centre.
        waitFor(() -> list.getChildCount() == 2 && (int) ReflectionHelpers.getField(activity, "mSelectedPos") == 0);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Crown", ((TextView) first.findViewById(R.id.asset_name)).getText().toString());

        first.performClick();
        // The wait needs both conditions: the first asset's download state must equal 2 and the
        // activity must have created its mZoomFx, because the lines below read that fx.
        waitFor(() -> assets.get(0).getDownloadState() == 2 && ReflectionHelpers.getField(activity, "mZoomFx") != null);
        NvsCaptureVideoFx fx = ReflectionHelpers.getField(activity, "mZoomFx");
        waitFor(() -> assets.get(0).getUuid().equals(sceneId(fx)));
        assertEquals("AR Scene", fx.getBuiltinCaptureVideoFxName());
        // The picked effect is expected at the last index, meaning it was appended after any
        // capture fx already on the engine.
        assertEquals(fx, engine.getCaptureVideoFxByIndex(engine.getCaptureVideoFxCount() - 1));

        // Leaving takes the effect off the camera.
        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
        // Under Robolectric, finish() alone does not run the remaining lifecycle, so the
        // controller drives pause, stop and destroy before the engine's fx list is checked.
        // assertNotSame then compares references at every index.
        controller.pause().stop().destroy();
        for (int i = 0; i < engine.getCaptureVideoFxCount(); i++) {
            assertNotSame(fx, engine.getCaptureVideoFxByIndex(i));
        }
    }

    /**
     * Reads the fx's private mParams map and returns the raw "Scene Id" entry, so the caller
     * compares it with equals against the asset uuid.
     */
    private static Object sceneId(NvsCaptureVideoFx fx) {
        return ((Map<?, ?>) ReflectionHelpers.getField(fx, "mParams")).get("Scene Id");
    }
}
