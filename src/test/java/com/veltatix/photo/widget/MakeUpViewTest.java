/*
 * Exercises the capture screen's beauty, shape, micro-reshape and makeup panel, its compare button
 * and its AR props, plus the same panel on the co-shoot screen. Each effect is read back as a
 * parameter of the engine's "AR Scene" capture fx or of a packaged capture fx. setUp starts the
 * asset server, grants permissions, saves the full feature flag and clears capture fx left by
 * earlier tests. Each test then opens a screen and points mPanel at the dialog's decor view or at
 * a sticker grid. The helpers view, click, tap and slide all search under mPanel and idle the main
 * looper after acting, so engine parameters can be asserted right after each gesture. Waits on
 * store downloads go through await, which also advances the main looper.
 */
package com.veltatix.photo.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.assetserver.AssetServer;
import com.example.libasset.ui.AssetAdapter;
import com.google.android.material.tabs.TabLayout;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.activity.CaptureActivity;
import com.veltatix.photo.captureAndEdit.activity.DualCaptureActivity;
import com.veltatix.photo.data.MakeupManager;
import com.veltatix.photo.setting.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The beauty, shape and makeup panel and the AR face props of the capture screen (and the
 * same panel on the co-shoot screen), each read back from the engine's "AR Scene" capture fx.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeUpViewTest {
    /**
     * Kept so a test can drive the capture activity's lifecycle later, as the pause and resume in
     * the first test does.
     */
    private ActivityController<CaptureActivity> mController;
    /**
     * Root view under which view, click, tap and slide look up ids. openPanel sets it to the
     * dialog's decor view, and the prop tests reassign it to a sticker grid.
     */
    private View mPanel;

    /**
     * Runs before each test. It grants camera, audio and storage permissions on the shadow
     * application so the activities' permission checks pass, and saves all feature bits so every
     * entry is visible. It also removes capture fx from any engine instance already created, so
     * captureFx cannot find an fx left over from an earlier test. The null check covers the first
     * test, which runs before any engine instance exists.
     */
    @Before
    public void setUp() throws Exception {
        AssetServer.start(0);
        System.setProperty("asset.host", AssetServer.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingUtils.savePermissionFlag(SettingUtils.getAllPermission());
        if (NvsStreamingContext.getInstance() != null) {
            NvsStreamingContext.getInstance().removeAllCaptureVideoFx();
        }
    }

    /** The capture screen as MainActivity opens it. */
    private CaptureActivity startCapture() {
        // Puts a music file path under external storage in the intent's "musicPath" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("musicPath",
                Environment.getExternalStorageDirectory() + File.separator + "Little Birdy-Dark Of Night.mp3");
        // setup() runs create, start and resume. The idle that follows then runs work those
        // callbacks posted to the main looper.
        mController = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        idle();
        return mController.get();
    }

    /** Opens the beauty panel (the host's dialog) from the screen's beauty button. */
    private void openPanel(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
        // Relies on the click having shown a dialog. The panel's views are then found under that
        // dialog window's decor view rather than under the activity.
        mPanel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void openPanel() {
        openPanel(startCapture(), R.id.beautyLayout);
    }

    /**
     * Advances the main looper by 500 ms of virtual time, running every task due within that
     * window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Idles the main looper (where the asset server's answers and downloads arrive) until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Allows up to 300 passes of 10 ms real sleep plus 100 ms of virtual looper time, so
        // downloads on other threads can finish and their results be delivered. The closing
        // assertTrue turns a timeout into a test failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private View view(int id) {
        return mPanel.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Taps the row at position of a list (an asset row on its item_main). */
    private void tap(int listId, int position) {
        RecyclerView list = (RecyclerView) view(listId);
        // Scrolling first makes the row at that position get a view holder. Without it,
        // findViewHolderForAdapterPosition returns null for an off-screen row and the next line
        // throws.
        list.scrollToPosition(position);
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View main = row.findViewById(R.id.item_main);
        (main != null ? main : row).performClick();
        idle();
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event whose down time and event time are the same instant, with
        // no meta state. It is recycled after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags a MagicProgress of that max to progress and lets go. */
    private void slide(int barId, int progress, int max) {
        View bar = view(barId);
        // Fails fast when the bar is not visible, rather than sending touches to a hidden view.
        assertEquals(View.VISIBLE, bar.getVisibility());
        float inset = 12 * bar.getResources().getDisplayMetrics().density;
        // Maps progress linearly onto the track between 12 dp insets at both ends. For example,
        // with width 1000 and density 1, inset is 12 and progress 35 of 100 gives x = 12 + 976 ×
        // 35 / 100 = 353.6. The arithmetic is in float because inset is a float.
        float x = inset + (bar.getWidth() - 2 * inset) * progress / max;
        touch(bar, MotionEvent.ACTION_DOWN, x, 10);
        // A down and an up at the same x, with no move in between, so the result depends on where
        // the bar puts progress on touch.
        touch(bar, MotionEvent.ACTION_UP, x, 10);
    }

    /**
     * Linear search of the engine's capture fx, matching either the builtin name or the package id
     * and returning the first match. It returns null when nothing matches, which makes ar and
     * arFloat throw.
     */
    private static NvsCaptureVideoFx captureFx(String name) {
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        for (int i = 0; i < engine.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = engine.getCaptureVideoFxByIndex(i);
            if (name.equals(fx.getBuiltinCaptureVideoFxName()) || name.equals(fx.getCaptureVideoFxPackageId())) {
                return fx;
            }
        }
        return null;
    }

    /** A parameter of the AR Scene capture fx, as the engine stand-in keeps it. */
    private static Object ar(String key) {
        try {
            // The field is looked up on NvsFx itself, where it is declared, because
            // getDeclaredField does not search superclasses of the runtime class. The raw map
            // value is returned, so boolean flags compare as Boolean objects in assertEquals.
            Field params = NvsFx.class.getDeclaredField("mParams");
            params.setAccessible(true);
            return ((Map<?, ?>) params.get(captureFx("AR Scene"))).get(key);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Goes through the public getFloatVal. Callers compare the result with a 1e-6 tolerance.
     */
    private static double arFloat(String key) {
        return captureFx("AR Scene").getFloatVal(key);
    }

    @Test
    public void beautyButtonOpensThePanelOnTheArSceneAndItsTopAreaClosesIt() throws Exception {
        openPanel();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(view(R.id.beauty_select_rl).isShown());
        // The panel switches the AR Scene's stages on and sets the default smoothing, shape and micro-shape.
        assertEquals(true, ar("Beauty Effect"));
        assertEquals(true, ar("Beauty Shape"));
        assertEquals(true, ar("Face Mesh Internal Enabled"));
        assertEquals(0.8, arFloat("Advanced Beauty Intensity"), 1e-6);
        assertEquals(0.6, arFloat("Face Mesh Eye Size Degree"), 1e-6);
        assertEquals(0.15, arFloat("Face Mesh Malar Width Degree"), 1e-6);
        click(R.id.makeup_top_layout);
        assertFalse(dialog.isShowing());
        // Feature switches: without bits 4 and 16 the beauty and prop entries are hidden on resume.
        SettingUtils.savePermissionFlag(SettingUtils.getAllPermission() & ~(4 | 16));
        // The flag is changed while the activity is running, and pause followed by resume makes
        // the resume path apply it to the entry buttons.
        mController.pause().resume();
        assertEquals(View.GONE, mController.get().findViewById(R.id.beautyLayout).getVisibility());
        assertEquals(View.GONE, mController.get().findViewById(R.id.FuSelect).getVisibility());
    }

    @Test
    public void skinBeautyItemsSlidersSwitchesAndReset() throws Exception {
        openPanel();
        // Smoothing unfolds its variants (basic, advanced 1-3, dot) after it: Matte 7, Rosy 8, Colour 9, Sharpen 10.
        tap(R.id.beauty_list_rv, 0);
        // After the unfold, position 1 is the basic variant. Sliding it sets "Beauty Strength" and
        // leaves the advanced intensity at 0, down from its 0.8 default.
        tap(R.id.beauty_list_rv, 1);
        slide(R.id.beauty_sb, 35, 100);
        assertEquals(0.35, arFloat("Beauty Strength"), 1e-6);
        assertEquals(0, arFloat("Advanced Beauty Intensity"), 1e-6);
        tap(R.id.beauty_list_rv, 8);
        slide(R.id.beauty_sb, 50, 100);
        assertEquals(0.5, arFloat("Beauty Reddening"), 1e-6);
        tap(R.id.beauty_list_rv, 7);
        slide(R.id.beauty_sb, 40, 100);
        // Matte has two sliders: the main one sets the intensity to 0.4, and the sub slider at 50
        // of 100 gives a fill radius of 16.5, as asserted.
        slide(R.id.beauty_sub_sb, 50, 100);
        assertEquals(0.4, arFloat("Advanced Beauty Matte Intensity"), 1e-6);
        assertEquals(16.5, arFloat("Advanced Beauty Matte Fill Radius"), 1e-6);
        // Coming back to the item puts the radius slider where the drag left it.
        tap(R.id.beauty_list_rv, 8);
        tap(R.id.beauty_list_rv, 7);
        // Reads MagicProgress's private progress value, because the check concerns the slider's
        // restored position rather than the fx value.
        Field subProgress = MagicProgress.class.getDeclaredField("mProgress");
        subProgress.setAccessible(true);
        assertEquals(50, subProgress.getInt(view(R.id.beauty_sub_sb)));
        // Colour correction is a packaged capture fx whose intensity the slider sets while its switch is on.
        tap(R.id.beauty_list_rv, 9);
        assertTrue(view(R.id.adjust_color_layout).isShown());
        ((Switch) view(R.id.adjust_color_switch)).setChecked(true);
        idle();
        slide(R.id.beauty_sb, 70, 100);
        // The packaged colour fx keeps its intensity in NvsFx's private mFilterIntensity. It is
        // read by reflection and the fx is looked up by package id.
        Field intensity = NvsFx.class.getDeclaredField("mFilterIntensity");
        intensity.setAccessible(true);
        assertEquals(0.7f, intensity.getFloat(captureFx("971C84F9-4E05-441E-A724-17096B3D1CBD")), 1e-6);
        tap(R.id.beauty_list_rv, 10);
        ((Switch) view(R.id.sharpen_switch)).setChecked(true);
        assertEquals(true, ar("Default Sharpen Enabled"));
        // The master switch zeroes the skin items.
        ((Switch) view(R.id.beauty_switch)).setChecked(false);
        assertEquals(0, arFloat("Beauty Strength"), 1e-6);
        assertEquals(0, arFloat("Beauty Reddening"), 1e-6);
        assertEquals(0, arFloat("Advanced Beauty Intensity"), 1e-6);
        // Reset: the switch is on again and every item back at its default.
        click(R.id.beauty_reset_layout);
        assertTrue(((Switch) view(R.id.beauty_switch)).isChecked());
        assertEquals(0.8, arFloat("Advanced Beauty Intensity"), 1e-6);
        assertEquals(0, ar("Advanced Beauty Type"));
        assertEquals(0, arFloat("Beauty Reddening"), 1e-6);
        assertEquals(0, arFloat("Advanced Beauty Matte Intensity"), 1e-6);
        assertEquals(44.44, arFloat("Advanced Beauty Matte Fill Radius"), 1e-6);
        assertEquals(false, ar("Default Sharpen Enabled"));
        assertEquals(0f, intensity.getFloat(captureFx("971C84F9-4E05-441E-A724-17096B3D1CBD")), 1e-6);
    }

    @Test
    public void whiteningBSwapsInTheLutPackageAndAKeepsTheStrength() throws Exception {
        openPanel();
        tap(R.id.beauty_list_rv, 1);
        assertTrue(view(R.id.tv_beauty_b).isShown());
        slide(R.id.beauty_sb, 60, 100);
        assertEquals(0.6, arFloat("Beauty Whitening"), 1e-6);
        // Option B fills both LUT paths and enables the whitening LUT. Option A clears the paths
        // to empty strings and disables it. In both cases the whitening strength set by the slider
        // stays at 0.6.
        click(R.id.tv_beauty_b);
        assertEquals("assets:/capture/filter.png", ar("Whitening Lut File"));
        assertEquals("assets:/capture/preset.mslut", ar("Default Beauty Lut File"));
        assertEquals(true, ar("Whitening Lut Enabled"));
        assertEquals(0.6, arFloat("Beauty Whitening"), 1e-6);
        click(R.id.tv_beauty_a);
        assertEquals("", ar("Whitening Lut File"));
        assertEquals("", ar("Default Beauty Lut File"));
        assertEquals(false, ar("Whitening Lut Enabled"));
        assertEquals(0.6, arFloat("Beauty Whitening"), 1e-6);
    }

    @Test
    public void faceShapeItemSliderSwitchAndReset() throws Exception {
        openPanel();
        click(R.id.shape_tab_btn);
        // Cheek thinning (third), a face mesh package, signed slider 0..200 around 100.
        tap(R.id.beauty_shape_item_list, 2);
        slide(R.id.shape_sb, 40, 200);
        // Signed items map 0..200 onto -1..1 around 100. For example, progress 40 gives (40 − 100)
        // / 100 = −0.6, and 150 later gives 0.5.
        assertEquals(-0.6, arFloat("Face Mesh Face Size Degree"), 1e-6);
        assertEquals("63BD3F32-D01B-4755-92D5-0DE361E4045A", ar("Face Mesh Face Size Custom Package Id"));
        ((Switch) view(R.id.beauty_shape_switch)).setChecked(false);
        // Turning the shape switch off zeroes every shape item, including eye size, which this
        // test never touched.
        assertEquals(0, arFloat("Face Mesh Face Size Degree"), 1e-6);
        assertEquals(0, arFloat("Face Mesh Eye Size Degree"), 1e-6);
        // Tapping an item while off turns the switch back on, with the defaults.
        tap(R.id.beauty_shape_item_list, 7);
        assertTrue(((Switch) view(R.id.beauty_shape_switch)).isChecked());
        // Face size comes back as 0.9 rather than the −0.6 set earlier, so switching back on
        // restores defaults instead of the last values.
        assertEquals(0.9, arFloat("Face Mesh Face Size Degree"), 1e-6);
        slide(R.id.shape_sb, 150, 200);
        assertEquals(0.5, arFloat("Face Mesh Eye Size Degree"), 1e-6);
        // Reset puts eye size back to its 0.6 default, which is also the value the panel sets on
        // opening.
        click(R.id.beauty_shape_reset_layout);
        assertEquals(0.6, arFloat("Face Mesh Eye Size Degree"), 1e-6);
    }

    @Test
    public void microReshapeItemSliderSwitchAndReset() throws Exception {
        openPanel();
        click(R.id.micro_tab_btn);
        // Malar width is a signed shape item, brighten eyes (seventh) a plain 0..100 one.
        tap(R.id.small_shape_item_list, 1);
        // Progress 50 of 200 on the signed scale gives (50 − 100) / 100 = −0.5. The brighten eyes
        // item below is on a plain scale, where 30 of 100 gives 0.3.
        slide(R.id.small_seek, 50, 200);
        assertEquals(-0.5, arFloat("Face Mesh Malar Width Degree"), 1e-6);
        tap(R.id.small_shape_item_list, 6);
        slide(R.id.small_seek, 30, 100);
        assertEquals(0.3, arFloat("Advanced Beauty Brighten Eyes Intensity"), 1e-6);
        ((Switch) view(R.id.small_shape_switch)).setChecked(false);
        assertEquals(0, arFloat("Face Mesh Malar Width Degree"), 1e-6);
        assertEquals(0, arFloat("Advanced Beauty Remove Dark Circles Intensity"), 1e-6);
        // Reset switches micro-reshape back on and restores each item's default, including
        // dark-circle removal at 1.0.
        click(R.id.small_shape_reset_layout);
        assertTrue(((Switch) view(R.id.small_shape_switch)).isChecked());
        assertEquals(0.15, arFloat("Face Mesh Malar Width Degree"), 1e-6);
        assertEquals(0.6, arFloat("Advanced Beauty Brighten Eyes Intensity"), 1e-6);
        assertEquals(1.0, arFloat("Advanced Beauty Remove Dark Circles Intensity"), 1e-6);
    }

    @Test
    public void makeupLooksAndPartsWithIntensityAndColour() throws Exception {
        openPanel();
        click(R.id.makeup_tab_btn);
        RecyclerView list = (RecyclerView) view(R.id.makeup_list_rv);
        // The look list is filled from the asset server, so the test waits until it holds exactly
        // three entries.
        await(() -> list.getAdapter().getItemCount() == 3);
        // A look from the store (None, Natural, Party) is downloaded, installed and set part by part.
        tap(R.id.makeup_list_rv, 1);
        await(() -> "021B9439-C604-47C4-9BE0-FB58CFC9DDDB".equals(ar("Makeup Lip Package Id")));
        assertEquals(0.6, arFloat("Makeup Lip Intensity"), 1e-6);
        assertEquals(0.4, arFloat("Makeup Blusher Intensity"), 1e-6);
        String look = ((AssetAdapter) list.getAdapter()).getItem(1).getAssetLocalPath();
        // Installing the look's lip package again must report it as already installed. This shows
        // that tapping the look downloaded and installed it under the asset's local path.
        assertEquals(NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED, NvsStreamingContext.getInstance()
                .getAssetPackageManager().installAssetPackage(look + "/021B9439-C604-47C4-9BE0-FB58CFC9DDDB.1.makeup",
                        null, 19, true, new StringBuilder()));
        // A single part: the Lip tab's store list (None, Pink, Red).
        TabLayout tabs = (TabLayout) view(R.id.makeup_tab);
        tabs.getTabAt(1).select();
        // Selecting the Lip tab reloads the same RecyclerView with that part's list, so the wait
        // is again on three entries.
        await(() -> list.getAdapter().getItemCount() == 3);
        tap(R.id.makeup_list_rv, 2);
        await(() -> "C65C2260-FA27-490A-8F66-00C71A963C2D".equals(ar("Makeup Lip Package Id")));
        assertEquals(1.0, arFloat("Makeup Lip Intensity"), 1e-6);
        // Its intensity and its recommended colour (#C81428) reach the fx.
        slide(R.id.makeup_magic, 50, 100);
        assertEquals(0.5, arFloat("Makeup Lip Intensity"), 1e-6);
        // The intensity must reach both the fx and the part's entry kept by MakeupManager.
        assertEquals(0.5f, MakeupManager.getInstacne().getMakeupEffect("Lip").getIntensity(), 1e-6);
        View picker = view(R.id.color_picker_view);
        // Touches 10 dp in from the picker's top-left corner.
        float swatch = 10 * picker.getResources().getDisplayMetrics().density;
        touch(picker, MotionEvent.ACTION_DOWN, swatch, swatch);
        touch(picker, MotionEvent.ACTION_UP, swatch, swatch);
        NvsColor color = (NvsColor) ar("Makeup Lip Color");
        // Each channel is the 0..255 component divided by 255, so 200, 20 and 40 become floats
        // between 0 and 1.
        assertEquals(200 / 255f, color.r, 1e-6);
        assertEquals(20 / 255f, color.g, 1e-6);
        assertEquals(40 / 255f, color.b, 1e-6);
        // Item 0 takes the part off again.
        tap(R.id.makeup_list_rv, 0);
        // Removing a part clears the package id to null and sets the colour's alpha to 0.
        assertNull(ar("Makeup Lip Package Id"));
        assertEquals(0, ((NvsColor) ar("Makeup Lip Color")).a, 1e-6);
    }

    @Test
    public void holdingCompareTurnsEveryStageOffUntilReleased() throws Exception {
        openPanel();
        ((Switch) view(R.id.beauty_shape_switch)).setChecked(false);
        View compare = view(R.id.iv_capture_contrast);
        touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(false, ar("Beauty Effect"));
        assertEquals(false, ar("Beauty Shape"));
        assertEquals(false, ar("Face Mesh Internal Enabled"));
        assertEquals(false, ar("Advanced Beauty Enable"));
        touch(compare, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(true, ar("Beauty Effect"));
        assertEquals(true, ar("Advanced Beauty Enable"));
        // The shape stages follow their switch, which is off.
        assertEquals(false, ar("Beauty Shape"));
        assertEquals(false, ar("Face Mesh Internal Enabled"));
        // A hold that is cancelled (the parent takes the gesture) restores the stages too.
        touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        // A cancel must undo the hold just as a release does. Otherwise the stages would stay off
        // whenever the gesture is taken away from the button.
        touch(compare, MotionEvent.ACTION_CANCEL, 5, 5);
        assertEquals(true, ar("Beauty Effect"));
        assertEquals(true, ar("Advanced Beauty Enable"));
    }

    @Test
    public void arPropSetsTheSceneIdAndItemZeroClearsIt() throws Exception {
        Activity activity = startCapture();
        activity.findViewById(R.id.FuSelect).performClick();
        ViewPager pager = activity.findViewById(R.id.custom_view_pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // 2D tab: None, Crown, Glasses.
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.sticker_recyclerView);
        await(() -> grid.getAdapter().getItemCount() == 3);
        // Pointing mPanel at the grid lets tap look it up by id, because View.findViewById returns
        // the view itself when its id matches.
        mPanel = grid;
        tap(R.id.sticker_recyclerView, 1);
        await(() -> "9E8A9295-8464-4111-9DCF-465089ADF728".equals(ar("Scene Id")));
        tap(R.id.sticker_recyclerView, 0);
        // Item 0 clears the scene id to an empty string, unlike the makeup part, whose package id
        // goes to null.
        assertEquals("", ar("Scene Id"));
    }

    @Test
    public void coShootScreenHasTheSamePanelAndProps() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualCaptureActivity.class)
                .putExtra("dual_video_path", "assets:/test.mp4");
        Activity activity = Robolectric.buildActivity(DualCaptureActivity.class, intent).setup().get();
        idle();
        // The co-shoot screen's beauty button has its own id, but the panel it opens is the same.
        openPanel(activity, R.id.beauty_layout);
        // No item was tapped first, so smoothing's variants are not unfolded here and position 3
        // reaches the reddening item, as the assertion checks.
        tap(R.id.beauty_list_rv, 3);
        slide(R.id.beauty_sb, 50, 100);
        assertEquals(0.5, arFloat("Beauty Reddening"), 1e-6);
        click(R.id.makeup_top_layout);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.faceStickerLayout).performClick();
        ViewPager pager = activity.findViewById(R.id.custom_view_pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // 3D tab: None, Helmet.
        pager.setCurrentItem(1);
        // Takes the grid from the pager's second child, which assumes child order follows page
        // order once page 1 is current.
        RecyclerView grid = pager.getChildAt(1).findViewById(R.id.sticker_recyclerView);
        await(() -> grid.getAdapter().getItemCount() == 2);
        mPanel = grid;
        tap(R.id.sticker_recyclerView, 1);
        await(() -> "4EAE465C-C165-4353-AC10-65DD932F97A0".equals(ar("Scene Id")));
    }
}
