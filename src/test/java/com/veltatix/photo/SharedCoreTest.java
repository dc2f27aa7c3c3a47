/*
 * Robolectric tests of the shared layer under the screens, each starting from a fresh TimelineData
 * singleton and emptied draft and cache folders set up in setUp. Tests fill that singleton, mostly
 * through fillEditSession, and then check four things: the JSON round trip of a saved draft, the
 * tracks that PublishUtils and CaptureAndEditUtil build from it, export through NvTimelineUtil,
 * and how a makeup package's JSON reaches the capture effects through MakeUpView. A last test
 * checks which activities AppManager finishes. Background work is driven by idling the main looper
 * in bounded loops, and private NvsFx fields are read by reflection.
 */
package com.veltatix.photo;

import android.graphics.PointF;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.assetserver.AssetServer;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.ui.AssetAdapter;
import com.example.libasset.ui.AssetDownActivity;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.photo.asset.LocalAssetUtils;
import com.veltatix.photo.captureAndEdit.activity.SelectCoverActivity;
import com.veltatix.photo.captureAndEdit.dubbing.RecordAudioInfo;
import com.veltatix.photo.captureAndEdit.publish.PublishActivity;
import com.veltatix.photo.captureAndEdit.utils.CaptionInfo;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.NvTimelineUtil;
import com.veltatix.photo.captureAndEdit.utils.PublishUtils;
import com.veltatix.photo.captureAndEdit.utils.StickerInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeFilterInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeFxInfo;
import com.veltatix.photo.data.MakeupManager;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.JsonManagerUtils;
import com.veltatix.photo.utils.PathUtils;
import com.veltatix.photo.utils.TimelineData;
import com.veltatix.photo.widget.MakeUpView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared core under the screens: drafts, the timeline built from TimelineData, makeup packages, activity groups. */
@RunWith(RobolectricTestRunner.class)
public class SharedCoreTest {
    private static final String VIDEO = "assets:/test.mp4"; // 3 s
    /**
     * Path of both the music and the voice-over, so the music and voice tracks are checked against
     * the same value.
     */
    private static final String SONG = "assets:/music/Morning Tone.mp3";
    /**
     * The shared singleton; setUp replaces it before every test so no state leaks between tests.
     */
    private TimelineData mData;
    /**
     * Absolute path of a real file copy, needed because saving a draft copies video clips into the
     * draft's videoCache, which the asset path cannot provide.
     */
    private String mVideo;

    @Before
    public void setUp() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // REPLACE_EXISTING keeps the copy from failing when an earlier test already left clip.mp4
        // in the files folder.
        Files.copy(new File("src/main/assets/test.mp4").toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        mVideo = video.getAbsolutePath();
        PathUtils.deleteFolder(PathUtils.ExternalCacheDir);
        // Nulling the static instance makes the next instance() call build a new TimelineData
        // instead of returning the previous test's.
        TimelineData.setM_timelineData(null);
        mData = TimelineData.instance();
        // Clearing before creating matters: findLocalDrafts must see only this test's draft, and
        // create sets the current draft directory the saves write to.
        DraftUtils.clearDraftDirectory();
        DraftUtils.createDraftRelativeDirectory();
    }

    /**
     * trimIn and trimOut are in microseconds; -1 for both leaves the whole file, as the rebuild
     * test shows (trim 0 to 3000000). Speed divides the span: the whole 3 s video at speed 2 lasts
     * 1.5 s on the timeline.
     */
    private static ClipInfo clip(String path, long trimIn, long trimOut, float speed) {
        ClipInfo clip = new ClipInfo();
        clip.setFilePath(path);
        clip.changeTrimIn(trimIn);
        clip.changeTrimOut(trimOut);
        clip.setSpeed(speed);
        return clip;
    }

    /** An edit session: three clips, music with a trim (ms), a voice-over, a caption, a sticker, filters, a time effect. */
    private void fillEditSession() {
        // Spans: 2500000 − 500000 = 2 s for the first clip, 2 s for the image, 3 s / 2 = 1.5 s for
        // the third, 5.5 s in all.
        mData.setM_clipInfoArray(new ArrayList<>(Arrays.asList(clip(mVideo, 500000, 2500000, 1f),
                clip("assets:/filterfx/cool.png", 0, 2000000, 1f), clip(mVideo, -1, -1, 2f))));
        MusicInfo music = new MusicInfo();
        music.setM_filePath(SONG);
        // 200 and 1200 ms become 200000 and 1200000 µs on the built music clips, a 1 s span.
        music.setTrimIn(200);
        music.setTrimOut(1200);
        mData.setM_music(music);
        // The arguments land on the voice clip as in-point 1 s, trim 0.1 s to 0.6 s, as the
        // rebuild test asserts.
        mData.setRecordAudioData(new ArrayList<>(Arrays.asList(new RecordAudioInfo(SONG, 1000000, 100000, 600000))));
        CaptionInfo caption = new CaptionInfo();
        caption.setCaptionText("hello");
        caption.setCaptionInPoint(0);
        caption.setCaptionOutPoint(1000000);
        caption.setCaptionColor(new NvsColor(1, 0, 0, 1));
        caption.setCaptionTranslation(new PointF(10, 20));
        mData.setM_captionInfos(new ArrayList<>(Arrays.asList(caption)));
        StickerInfo sticker = new StickerInfo();
        sticker.setStickerId("S1");
        sticker.setStickerOutPoint(2000000);
        sticker.setStickeScale(1.5f);
        mData.setM_stickerInfos(new ArrayList<>(Arrays.asList(sticker)));
        mData.setM_timeFilterInfos(new ArrayList<>(Arrays.asList(new TimeFilterInfo("F1", 0, 1000000, false))));
        TimeFxInfo timeFx = new TimeFxInfo();
        timeFx.setTimeFxMode(0);
        mData.setM_timeFxInfo(timeFx);
        mData.setM_filterName("F2");
        mData.setM_originAudioGain(0.5f);
        mData.setStrengthValue(0.8);
        mData.setClass_name(3);
        mData.setVideoDescription("beach day");
    }

    @Test
    public void draftSavedAndReadBackGivesTheSameTimelineData() {
        fillEditSession();
        DraftUtils.saveDraftToLocal();
        // Taken after saving, so the JSON already holds the rewritten videoCache paths and can be
        // compared against the reloaded draft.
        String saved = JsonManagerUtils.toJson(mData);
        // A previewed session (class 3) saves its clips' copies in the draft's videoCache.
        String copy = new File(DraftUtils.getDraftVideoCacheDirectory(), "clip.mp4").getAbsolutePath();
        // The two video clips are asserted; clip 1, the image asset, is not checked here.
        assertEquals(copy, mData.getClipInfo().get(0).getFilePath());
        assertEquals(copy, mData.getClipInfo().get(2).getFilePath());
        assertTrue(new File(copy).exists());

        // Exactly one draft is expected because setUp emptied the draft folders.
        List<TimelineData> drafts = PublishUtils.findLocalDrafts();
        assertEquals(1, drafts.size());
        assertEquals(saved, JsonManagerUtils.toJson(drafts.get(0)));
        assertEquals(DraftUtils.getCurrentDraftDirectory(), drafts.get(0).getDraftDirectory());
        // DraftsActivity opens a draft by copying it into a fresh shared instance.
        TimelineData.setM_timelineData(null);
        // cloneTimelineData must carry every field, or the JSON of the fresh instance would differ
        // from the saved one.
        TimelineData.instance().cloneTimelineData(drafts.get(0));
        assertEquals(saved, JsonManagerUtils.toJson(TimelineData.instance()));
    }

    /**
     * Checks path, position on the timeline, trim range and speed of one engine clip; speed is a
     * double, compared within 1e-6.
     */
    private static void assertClip(NvsClip clip, String path, long inPoint, long trimIn, long trimOut, double speed) {
        assertEquals(path, clip.getFilePath());
        assertEquals(inPoint, clip.getInPoint());
        assertEquals(trimIn, clip.getTrimIn());
        assertEquals(trimOut, clip.getTrimOut());
        assertEquals(speed, clip.getSpeed(), 1e-6);
    }

    @Test
    public void rebuildTimelineLaysTimelineDataOnTheTracks() {
        fillEditSession();
        // The publishing timeline, built as PublishActivity builds it.
        NvsTimeline timeline = new PublishUtils().createTimeline(mData, null);
        // 2 s + 2 s + 1.5 s, the three clip spans traced in fillEditSession.
        long video = 2000000 + 2000000 + 1500000;
        assertEquals(video, timeline.getDuration());
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        assertEquals(3, videoTrack.getClipCount());
        // In-points accumulate the earlier spans: 0, then 2 s, then 4 s.
        assertClip(videoTrack.getClipByIndex(0), mVideo, 0, 500000, 2500000, 1);
        assertClip(videoTrack.getClipByIndex(1), "assets:/filterfx/cool.png", 2000000, 0, 2000000, 1);
        assertClip(videoTrack.getClipByIndex(2), mVideo, 4000000, 0, 3000000, 2);
        // The clips' own sound, under the video clips only.
        NvsAudioTrack origin = timeline.getAudioTrackByIndex(0);
        // The image clip gets no sound, so only two clips, at the same in-points as their video
        // clips.
        assertEquals(2, origin.getClipCount());
        assertClip(origin.getClipByIndex(0), mVideo, 0, 500000, 2500000, 1);
        assertClip(origin.getClipByIndex(1), mVideo, 4000000, 0, 3000000, 2);
        // The music's 1 s span, repeated until it covers the video.
        NvsAudioTrack music = timeline.getAudioTrackByIndex(1);
        // A 1 s span repeated to cover 5.5 s needs 6 copies, starting at 0, 1, …, 5 s; the last
        // runs past the video's end.
        assertEquals(6, music.getClipCount());
        for (int i = 0; i < 6; i++) {
            assertClip(music.getClipByIndex(i), SONG, i * 1000000L, 200000, 1200000, 1);
        }
        // The voice-over at its own place.
        NvsAudioTrack voice = timeline.getAudioTrackByIndex(2);
        assertEquals(1, voice.getClipCount());
        assertClip(voice.getClipByIndex(0), SONG, 1000000, 100000, 600000, 1);
        // A second rebuild (the editor's updateTimeline) replaces rather than adds.
        mData.setRecordAudioData(new ArrayList<RecordAudioInfo>());
        TimeFxInfo timeFx = mData.getM_timeFxInfo();
        // Rebuilds on the same track objects after the voice-over list was emptied, so the counts
        // below show old clips were removed, not appended to.
        CaptureAndEditUtil.rebuildTimeline(timeline, videoTrack, origin, false,
                timeFx.getTimeFxMode(), timeFx.getTimelineFxPosition(), mData.getM_timeFilterInfos());
        assertEquals(3, videoTrack.getClipCount());
        assertEquals(2, origin.getClipCount());
        assertEquals(0, voice.getClipCount());
        assertEquals(video, timeline.getDuration());
    }

    @Test
    public void timelineUtilBuildsAndExportsATimeline() throws Exception {
        // As DualCaptureActivity: an 812x720 timeline (unknown ratios give 720x1280), exported from 0 to a given end.
        assertEquals(1280, NvTimelineUtil.getVideoEditResolution(99).imageHeight);
        // Ratio 1 gives 812x720, the size the exported file is asserted to have.
        NvsTimeline timeline = NvTimelineUtil.newTimeline(NvTimelineUtil.getVideoEditResolution(1));
        timeline.appendVideoTrack().appendClip(VIDEO);
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dual.mp4");
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        // Compiles only 0 to 2000000 µs of the 3 s clip, so the output lasts 2 s.
        NvTimelineUtil.compileVideo(engine, timeline, out.getAbsolutePath(), 0, 2000000);
        // Export runs asynchronously; this allows up to 100 steps of 100 ms looper time until the
        // engine reports it has stopped.
        for (int i = 0; i < 100 && engine.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        NvsAVFileInfo info = engine.getAVFileInfo(out.getAbsolutePath());
        assertEquals(2000000, info.getDuration());
        assertEquals(812, info.getVideoStreamDimension(0).width);
        assertEquals(720, info.getVideoStreamDimension(0).height);
    }

    /**
     * Port 0 is passed to AssetServer.start, and the server's base URL is stored in the asset.host
     * system property; both asset-loading tests call this before opening their screens.
     */
    private static void startAssetServer() throws Exception {
        AssetServer.start(0);
        System.setProperty("asset.host", AssetServer.getBaseUrl());
    }

    /**
     * Reads the private mParams map of an effect, so boolean, int and string parameters can be
     * checked as stored rather than through getFloatVal.
     */
    private static Object param(NvsFx fx, String key) throws Exception {
        Field params = NvsFx.class.getDeclaredField("mParams");
        params.setAccessible(true);
        return ((Map<?, ?>) params.get(fx)).get(key);
    }

    @Test
    public void makeupPackageJsonReachesTheCaptureFx() throws Exception {
        startAssetServer();
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "look");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        try (FileWriter writer = new FileWriter(new File(folder, "info.json"))) {
            // The package: Face Size Warp Degree 0.4 shows up as −0.4 on the AR Scene effect; "1"
            // for Default Sharpen Enabled and advancedBeautyEnable 1 both end up as true.
            writer.write("{\"isCompose\":true,\"effectContent\":{"
                    + "\"beauty\":[{\"className\":\"Beauty Strength\",\"value\":\"0.6\",\"canReplace\":0},"
                    + "{\"className\":\"Default Sharpen Enabled\",\"value\":\"1\"},"
                    + "{\"className\":\"\",\"advancedBeautyEnable\":1,\"advancedBeautyType\":2}],"
                    + "\"shape\":[{\"className\":\"Face Size Warp Degree\",\"value\":\"0.4\"},"
                    + "{\"className\":\"Face Mesh Eye Package Id\",\"uuid\":\"E1\",\"degreeName\":\"Face Mesh Eye Degree\",\"value\":\"0.3\"}],"
                    + "\"microShape\":[{\"className\":\"Face Mesh Nose Package Id\",\"uuid\":\"N1\",\"value\":\"0.5\"}],"
                    + "\"filter\":[{\"uuid\":\"F9\",\"isBuiltIn\":0,\"value\":\"0.7\",\"canReplace\":true}],"
                    + "\"makeupArgs\":[{\"type\":\"Lip\",\"value\":0.8,\"className\":\"Makeup Lip Package Id\",\"uuid\":\"L1\"}]}}");
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MakeUpView view = new MakeUpView(host);
        host.setContentView(view);
        // Clicking the makeup tab starts loading the list, filled from the asset server
        // asynchronously.
        view.findViewById(R.id.makeup_tab_btn).performClick();
        RecyclerView list = view.findViewById(R.id.makeup_list_rv);
        AssetAdapter adapter = (AssetAdapter) list.getAdapter();
        // The store's looks arrive first; a downloaded look then stands in the second row.
        for (int i = 0; i < 300 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Asset type 70 and download state 2 are set, with the local path pointing at the folder
        // holding info.json.
        BaseAsset look = new BaseAsset(LocalAssetUtils.getAssetType(70));
        look.setUuid("L0");
        look.setAssetLocalPath(folder.getAbsolutePath());
        look.setDownloadState(2);
        // Replacing the data puts a placeholder asset first, so the look sits at adapter position
        // 1.
        adapter.setNewData(new ArrayList<>(Arrays.asList(BaseAsset.tempAsset(LocalAssetUtils.getAssetType(70)), look)));
        // RecyclerView creates child views only during layout; without measure and layout,
        // getChildAt(1) would find no child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.getChildAt(1).findViewById(R.id.item_main).performClick();

        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        NvsCaptureVideoFx arScene = null;
        NvsCaptureVideoFx filter = null;
        // Scans every capture effect, keeping the built-in AR Scene one and the filter whose
        // package id is F9.
        for (int i = 0; i < engine.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = engine.getCaptureVideoFxByIndex(i);
            if ("AR Scene".equals(fx.getBuiltinCaptureVideoFxName())) {
                arScene = fx;
            } else if ("F9".equals(fx.getCaptureVideoFxPackageId())) {
                filter = fx;
            }
        }
        assertEquals(0.6, arScene.getFloatVal("Beauty Strength"), 1e-6);
        assertEquals(true, param(arScene, "Default Sharpen Enabled"));
        assertEquals(true, param(arScene, "Advanced Beauty Enable"));
        assertEquals(2, param(arScene, "Advanced Beauty Type"));
        assertEquals(-0.4, arScene.getFloatVal("Face Size Warp Degree"), 1e-6);
        assertEquals("E1", param(arScene, "Face Mesh Eye Package Id"));
        assertEquals(0.3, arScene.getFloatVal("Face Mesh Eye Degree"), 1e-6);
        assertEquals("N1", param(arScene, "Face Mesh Nose Package Id"));
        // The filter's intensity is read from the private mFilterIntensity field of NvsFx.
        Field intensity = NvsFx.class.getDeclaredField("mFilterIntensity");
        intensity.setAccessible(true);
        assertEquals(0.7f, intensity.getFloat(filter), 1e-6);
        assertEquals(0.8, arScene.getFloatVal("Makeup Lip Intensity"), 1e-6);
        assertEquals("L1", param(arScene, "Makeup Lip Package Id"));
        // Applying the look also records the lip effect in MakeupManager under the type "Lip".
        assertEquals("L1", MakeupManager.getInstacne().getMakeupEffect("Lip").getUuid());
    }

    @Test
    public void appManagerFinishesTheGroupsItTracks() throws Exception {
        startAssetServer();
        // One clip is put in place before the edit screens are opened.
        mData.setM_clipInfoArray(new ArrayList<>(Arrays.asList(clip(VIDEO, -1, -1, 1f))));
        // Edit screens (NvBaseActivity) join the edit group, library screens (BaseActivity) the general stack.
        SelectCoverActivity cover = Robolectric.buildActivity(SelectCoverActivity.class).setup().get();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // startActivity reports true, and the intent it started is used to build the store screen,
        // so the store joins AppManager's general stack.
        assertTrue(AssetDownActivity.startActivity(cover, 0, 0, "Filters", LocalAssetUtils.getAssetType(41)));
        AssetDownActivity store = Robolectric.buildActivity(AssetDownActivity.class,
                shadowOf(cover).getNextStartedActivity()).setup().get();
        AppManager manager = AppManager.getInstance();
        // The edit screen the user is on.
        manager.finishEditActivity();
        assertTrue(publish.isFinishing());
        assertFalse(cover.isFinishing());
        // Publishing from an edit screen closes the whole edit flow, and only it.
        PublishUtils.startPublishActivity(cover, false);
        assertTrue(cover.isFinishing());
        assertFalse(store.isFinishing());
        assertEquals(PublishActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
        // The newest screen of the general stack (PreviewActivity and EditActivity close themselves so).
        manager.finishActivity();
        assertTrue(store.isFinishing());
    }
}
