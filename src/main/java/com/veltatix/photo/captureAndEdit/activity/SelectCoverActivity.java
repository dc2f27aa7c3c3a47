/*
 * Lets the user pick a frame of a video timeline and crop it into a cover image. onCreate gets or
 * initialises the streaming context, then builds a timeline or takes the compiled one from
 * TimelineData, fills the thumbnail strip, and posts a handler message. After layout, that message
 * sizes the preview and crop views and grabs the frame at time 0. Dragging the seek view seeks the
 * timeline, and releasing it grabs the frame at the playhead. The clip button runs a background
 * task that writes the cropped PNG, stores its path in TimelineData and then leaves the page.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.ClipImageView;
import com.veltatix.photo.captureAndEdit.utils.PathUtil;
import com.veltatix.photo.captureAndEdit.utils.PublishUtils;
import com.veltatix.photo.captureAndEdit.utils.SelectImageView;
import com.veltatix.photo.captureAndEdit.utils.TimeFxInfo;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.FileUtils;
import com.veltatix.photo.utils.TimelineData;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectCoverActivity extends NvBaseActivity {
    private final static String TAG = "SelectCoverActivity";
    /**
     * The only message `what` that UpdateClipImageHandler acts on; any other value is ignored.
     */
    private static final int UPDATEICLIPIMAGE = 1;
    private NvsStreamingContext m_streamingContext;
    private NvsLiveWindow m_liveWindow;
    private ClipImageView m_clipImageView;
    private ImageButton m_backBtn;
    private ImageView m_brush_guide_image;
    private ImageButton m_brushBtn;
    private Button m_clipBtn;
    private RelativeLayout m_brush_guide_layout;
    private NvsTimeline m_timeline;
    private UpdateClipImageHandler m_handler;
    private float m_progress;
    private NvsSize m_timelinesize;
    private NvsMultiThumbnailSequenceView m_multiThumbnailSequenceView;
    private SelectImageView m_ProcessSeekView;
    private int m_screenWidth;
    private TimelineData mTimelineData = TimelineData.instance();
    private String mInput;
    private String mOutput;
    /**
     * The last frame grabbed from the timeline; the handler converts it into mInput.
     */
    private Bitmap m_imageBitmap;
    private boolean isFromEditPage;
    /**
     * When greater than 1, createClippedBitmap maps the crop rectangle back to full-size source
     * pixels and decodes that region from mInput instead of using the view's own clip.
     */
    private int mSampleSize;
    /**
     * Rotation in degrees; getRealRect handles 90, 180 and 270, and any other value maps the
     * rectangle unchanged.
     */
    private int mDegree;
    private int mSourceWidth;
    private int mSourceHeight;
    /**
     * Playhead position saved by the brush button and restored in onResume.
     */
    private long mCurrentTime;
    private boolean isPublish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A shared context is reused when one already exists; init runs only when getInstance
        // returns null.
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic", 1);
        }
        setContentView(R.layout.nv_select_cover);
        // The handler must exist before initData, which sends it the first message.
        m_handler = new UpdateClipImageHandler(this);
        initUIVIew();
        initData();
        initProgress();
        initControllerListener();
        updateSequenceView();
        // After one second, the crop matrix is reset and both the crop view and the preview are
        // shown. onDestroy cancels this runnable if the activity goes away first.
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_clipImageView.resetImageMatrix();
                m_clipImageView.setVisibility(View.VISIBLE);
                m_liveWindow.setVisibility(View.VISIBLE);
                m_liveWindow.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_handler != null) {
            // Removes both the pending UPDATEICLIPIMAGE message and the delayed runnable from
            // onCreate, so neither touches views after destroy.
            m_handler.removeCallbacksAndMessages(null);
            m_handler = null;
        }
    }

    @Override
    protected void onResume() {
        if (m_streamingContext != null) {
            // Returning from another screen may have left the context bound to another timeline or
            // callback. The preview is rebound and seeks to the position saved by the brush
            // button.
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
            m_streamingContext.setPlaybackCallback(null);
            m_streamingContext.seekTimeline(m_timeline, mCurrentTime, 1, 4);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Runs first so an owned timeline is removed before the default back handling finishes the
        // activity.
        finishActivity();
        super.onBackPressed();
    }

    /**
     * 初始化UI
     */
    private void initUIVIew() {
        m_clipImageView = (ClipImageView) findViewById(R.id.clip_image_view);
        m_backBtn = (ImageButton) findViewById(R.id.backBtn);
        m_brushBtn = (ImageButton) findViewById(R.id.brush_btn);
        m_clipBtn = (Button) findViewById(R.id.clipBtn);
        m_liveWindow = findViewById(R.id.cover_liveWindow);
        m_multiThumbnailSequenceView = findViewById(R.id.multisequenceView);
        m_ProcessSeekView = findViewById(R.id.coverSeekView);
        // 设置预览视图模式
        m_liveWindow.setFillMode(1);
        m_brush_guide_layout = findViewById(R.id.brush_guide_layout);
        m_brush_guide_image = findViewById(R.id.brush_guide_image);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        isFromEditPage = getIntent().getBooleanExtra("isFromEditPage", false);
        isPublish = getIntent().getBooleanExtra("isPublish", false);
        // From the edit page, a fresh timeline is built from TimelineData. Otherwise the already
        // compiled timeline is reused, and the method returns early when the timeline or context
        // is missing, without sending the layout message.
        if (isFromEditPage) {
            rebuildTimeline();
        } else {
            m_timeline = mTimelineData.getM_compileTimeline();
            if (m_timeline == null) {
                return;
            }
            if (m_streamingContext == null) {
                return;
            }
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
            NvsSize size = mTimelineData.getTimelineSize();
            ViewTreeObserver observer = m_liveWindow.getViewTreeObserver();
            // The preview has no size until it is laid out, so the listener waits for the first
            // layout. It then fits the timeline aspect into the measured area and removes itself,
            // so the setLayoutParams call it triggers does not run it again.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int w = m_liveWindow.getWidth();
                    int h = m_liveWindow.getHeight();
                    NvsSize pipSize = CaptureAndEditUtil.getLiveWindowSize(size, new NvsSize(w, h), false);
                    ViewGroup.LayoutParams params = m_liveWindow.getLayoutParams();
                    params.width = pipSize.width;
                    params.height = pipSize.height;
                    m_liveWindow.setLayoutParams(params);
                    ViewTreeObserver obs = m_liveWindow.getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener(this);
                }
            });
        }
        m_screenWidth = CaptureAndEditUtil.getScreenWidth(this);
        // m_timelinesize and m_screenWidth must be set before the message is sent, because the
        // handler reads both.
        m_timelinesize = mTimelineData.getTimelineSize();
        m_handler.sendEmptyMessage(UPDATEICLIPIMAGE);
    }

    private void rebuildTimeline() {
        if (m_streamingContext == null) {
            Log.e(TAG, "streamingContext is null!");
            return;
        }

        //创建Timeline
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // Square pixels, 25 fps and 44.1 kHz stereo are fixed here; only the frame width and
        // height come from TimelineData.
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsSize size = mTimelineData.getTimelineSize();
        videoEditRes.imageWidth = size.width;;
        videoEditRes.imageHeight = size.height;;
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        // A landscape or square frame gets fill mode 1 again; initUIVIew already set the same mode
        // for every case.
        if (videoEditRes.imageWidth >= videoEditRes.imageHeight) {
            m_liveWindow.setFillMode(1);
        }
        // Every later step needs this timeline, so a null result stops the rebuild and leaves
        // m_timeline null for the null checks elsewhere.
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (m_timeline == null) {
            Log.e(TAG, "timeline is null!");
            return;
        }

        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        ViewTreeObserver observer = m_liveWindow.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = m_liveWindow.getWidth();
                int h = m_liveWindow.getHeight();
                NvsSize pipSize = CaptureAndEditUtil.getLiveWindowSize(size, new NvsSize(w, h), false);
                ViewGroup.LayoutParams params = m_liveWindow.getLayoutParams();
                params.width = pipSize.width;
                params.height = pipSize.height;
                m_liveWindow.setLayoutParams(params);
                ViewTreeObserver obs = m_liveWindow.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
            }
        });
        // The tracks are appended in a fixed order: video first, then two audio tracks. Any null
        // track logs and returns before clips are added.
        NvsVideoTrack videoTrack = m_timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "videoTrack is null!");
            return;
        }
        NvsAudioTrack m_originAudioTrack = m_timeline.appendAudioTrack();
        if (m_originAudioTrack == null) {
            Log.e(TAG, "m_originAudioTrack is null!");
            return;
        }
        NvsAudioTrack m_musicTrack = m_timeline.appendAudioTrack();
        if (m_musicTrack == null) {
            Log.e(TAG, "m_musicTrack is null!");
            return;
        }
        TimeFxInfo timeFxInfo =  mTimelineData.getM_timeFxInfo();
        // The shared helper fills the video and original-audio tracks from TimelineData, applying
        // rotation, the time-effect mode and position, and the time filters.
        CaptureAndEditUtil.rebuildTimeline(m_timeline, videoTrack, m_originAudioTrack, mTimelineData.isM_needRotate(), timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(), mTimelineData.getM_timeFilterInfos());
    }

    /**
     * 初始化进度条
     */
    private void initProgress() {
        m_progress = 0;
        m_ProcessSeekView.setFirstValue(m_progress);
        // While the user drags, the crop view is hidden so the live preview shows through. It
        // reappears only in onEndDrag, together with the newly grabbed frame.
        m_ProcessSeekView.setOndataChanged(new SelectImageView.OnDataChanged() {
            @Override
            public void onFirstDataChange(float progress) {
                m_clipImageView.setVisibility(View.INVISIBLE);
                if (m_timeline == null) {
                    Log.e(TAG, "Timeline is null!");
                    return;
                }
                // progress is a 0–100 percentage of the timeline duration. For example, 25 over an
                // 8,000,000 µs timeline seeks to 2,000,000 µs.
                long currentTimeStamp = (long) (progress * m_timeline.getDuration() / 100);
                seetTimeline(currentTimeStamp);
            }

            @Override
            public void onEndDrag() {
                if (m_streamingContext == null){
                    Log.e(TAG, "m_streamingContext is null!");
                    return;
                }
                if (m_timeline == null) {
                    Log.e(TAG, "Timeline is null!");
                    return;
                }
                // Stops any playback so the current position is fixed, then grabs the frame at
                // that exact position.
                m_streamingContext.stop();
                getImageFromTime(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                m_clipImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getImageFromTime(long time) {
        if (m_streamingContext == null) {
            Log.e(TAG, "m_streamingContext is null!");
            return;
        }
        if (m_timeline == null) {
            Log.e(TAG, "Timeline is null!");
            return;
        }
        NvsRational aspectRatio = new NvsRational(1, 1);
        // A 1:1 proportional aspect ratio is passed to grabImageFromTimeline. The bitmap is kept
        // in m_imageBitmap and shown in the crop view for clipping.
        Bitmap imageBimtap = m_streamingContext.grabImageFromTimeline(m_timeline, time, aspectRatio);
        m_imageBitmap = imageBimtap;
        if (m_clipImageView != null) {
            m_clipImageView.setImageBitmap(imageBimtap);
        }
    }

    /**
     * Builds one thumbnail descriptor for each clip on the first video track, copying its file,
     * trim and timeline points. A null clip is skipped, and a missing timeline or track leaves the
     * strip empty.
     */
    private void updateSequenceView() {
        if (m_timeline == null){
            return;
        }
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();
        NvsVideoTrack videoTrack = m_timeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            return;
        }
        for (int i = 0; i < videoTrack.getClipCount(); i++) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(i);
            if (videoClip == null) {
                continue;
            }
            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc thumbnailSequenceDesc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            thumbnailSequenceDesc.mediaFilePath = videoClip.getFilePath();
            thumbnailSequenceDesc.trimIn = videoClip.getTrimIn();
            thumbnailSequenceDesc.trimOut = videoClip.getTrimOut();
            thumbnailSequenceDesc.inPoint = videoClip.getInPoint();
            thumbnailSequenceDesc.outPoint = videoClip.getOutPoint();
            thumbnailSequenceDesc.stillImageHint = false;
            thumbnailSequenceDescArray.add(thumbnailSequenceDesc);
        }
        int screenWidth = CaptureAndEditUtil.getScreenWidth(this);
        // The strip is 120 dp narrower than the screen, and the whole duration is spread across
        // that width. For example, 1080 px minus 360 px leaves 720 px; over 10,000,000 µs this
        // gives 0.000072 px per µs.
        screenWidth -= CaptureAndEditUtil.dip2px(this, 120);
        long duration = m_timeline.getDuration();
        m_multiThumbnailSequenceView.setThumbnailAspectRatio(0.25F);
        m_multiThumbnailSequenceView.setPixelPerMicrosecond((screenWidth / (double) (duration)));
        m_multiThumbnailSequenceView.setThumbnailSequenceDescArray(thumbnailSequenceDescArray);
    }

    private void seetTimeline(long timeStamp) {
        // Callers must check that the context and timeline exist; this method dereferences the
        // context directly.
        m_streamingContext.seekTimeline(m_timeline, timeStamp, 1, 6);
    }

    private void initControllerListener() {
        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        m_clipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipImage();
            }
        });
        m_brushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                if (m_streamingContext != null) {
                    // The playhead is saved so onResume can seek back to it. Cached resources are
                    // then released.
                    mCurrentTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                    m_streamingContext.clearCachedResources(false);
                }
            }
        });
        // Setting a listener, even an empty one, makes the guide layout clickable, so taps on it
        // are consumed instead of reaching the views behind.
        m_brush_guide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Runs on the AsyncTask worker thread. With mSampleSize 1 or less, the view's own clip result
     * is returned. Otherwise the crop border is mapped through the inverse of the view matrix and
     * scaled up by the sample size. For example, border left 120, dx 20, scale 0.5 and sample size
     * 2 give x = (120 − 20) / 0.5 × 2 = 400.
     */
    private Bitmap createClippedBitmap() {
        if (mSampleSize <= 1) {
            return m_clipImageView.clip();
        }

        float[] values = m_clipImageView.getClipMatrixValues();
        float scale = values[Matrix.MSCALE_X];
        float dx = values[Matrix.MTRANS_X];
        float dy = values[Matrix.MTRANS_Y];

        Rect rect = m_clipImageView.getClipBorder();
        float x = (rect.left - dx) / scale * mSampleSize;
        float y = (rect.top - dy) / scale * mSampleSize;
        float width = rect.width() / scale * mSampleSize;
        float height = rect.height() / scale * mSampleSize;
        // The rectangle is in rotated-image coordinates, so getRealRect turns it back into the
        // unrotated source file's pixels before decoding.
        Rect realRect = getRealRect(new RectF(x, y, x + width, y + height));

        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(mInput, false);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = decoder.decodeRegion(realRect, options);

            Matrix matrix = new Matrix();
            // The decoded region is in source orientation, so it is rotated by mDegree to match
            // what the user saw.
            matrix.setRotate(mDegree);
            recycleImageViewBitmap();
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (Exception e) {
            // Any decode failure falls back to the view's own clip, so the caller still gets a
            // bitmap.
            return m_clipImageView.clip();
        } finally {
            // The decoder is released on every path, including after an exception.
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
        }
    }

    /**
     * The image is cleared by posting to the view, because the caller runs off the UI thread.
     */
    private void recycleImageViewBitmap() {
        m_clipImageView.post(new Runnable() {
            @Override
            public void run() {
                m_clipImageView.setImageBitmap(null);
            }
        });
    }

    /**
     * Maps a rectangle from rotated coordinates to source coordinates. For 90°, with mSourceHeight
     * 1000, the rectangle (100, 200, 300, 400) becomes (200, 700, 400, 900): left = top, top =
     * 1000 − right, right = bottom, bottom = 1000 − left.
     */
    private Rect getRealRect(RectF rect) {
        switch (mDegree) {
            case 90:
                return new Rect((int) rect.top, (int) (mSourceHeight - rect.right),
                        (int) rect.bottom, (int) (mSourceHeight - rect.left));
            case 180:
                return new Rect((int) (mSourceWidth - rect.right), (int) (mSourceHeight - rect.bottom),
                        (int) (mSourceWidth - rect.left), (int) (mSourceHeight - rect.top));
            case 270:
                return new Rect((int) (mSourceWidth - rect.bottom), (int) rect.left,
                        (int) (mSourceWidth - rect.top), (int) rect.right);
            default:
                return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
    }

    /**
     *执行剪切，保存图片资源
     */
    private void clipImage() {
        long currentTimeMillis = System.currentTimeMillis();
        // The file name is unique per click because it includes the current millisecond time.
        mOutput = PathUtil.getCoverImageFilePath( currentTimeMillis+ "_cover.png");

        // With no output path there is nowhere to write, so the page completes without saving a
        // cover.
        if (TextUtils.isEmpty(mOutput)) {
            selectCoverComplete();
            return;
        }

        // Disabled so that a second tap cannot start another task while this one runs.
        // onPostExecute enables it again only on failure.
        m_clipBtn.setEnabled(false);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void[] params) {
                FileOutputStream stream = null;

                // 删除旧的封面
                String draftDirectory = DraftUtils.getCurrentDraftDirectory();
                // Only the first entry ending in "png" is treated as the old cover and deleted.
                // This happens before the new file is written.
                String[] list = new File(draftDirectory).list();
                String oldCoverPath = null;
                for (String name : list) {
                    if (name.endsWith("png")) {
                        oldCoverPath = draftDirectory + File.separator + name;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(oldCoverPath)) {
                    File oldCover = new File(oldCoverPath);
                    if (oldCover.exists()) {
                        FileUtils.delete(oldCover);
                    }
                }


                try {
                    stream = new FileOutputStream(mOutput);
                    Bitmap bitmap = createClippedBitmap();
                    // PNG is lossless, so the quality value 80 is ignored by the encoder. The
                    // bitmap is recycled right after writing, because nothing else uses it.
                    boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (written) {
                        // The cover path is stored only when compress reports success, so a failed
                        // write never records the new path.
                        mTimelineData.setM_coverPath(mOutput);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed on every path, including when the output stream could not be opened.
                    CaptureAndEditUtil.close(stream);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // onPostExecute runs on the UI thread after the background write has finished or
                // thrown. Navigation follows only a successful save; otherwise the button is enabled again.
                if (result != null && result) {
                    selectCoverComplete();
                } else {
                    // The old cover file may already be deleted, so a stored path to it is dropped.
                    String coverPath = mTimelineData.getM_coverPath();
                    if (!TextUtils.isEmpty(coverPath) && !new File(coverPath).exists()) {
                        mTimelineData.setM_coverPath(null);
                    }
                    m_clipBtn.setEnabled(true);
                }
            }
        }.execute();
    }

    private void selectCoverComplete() {
        // From the draft flow, completing closes the edit activities through AppManager. Otherwise
        // the page either opens publishing or reports RESULT_OK to its caller, and then always
        // runs finishActivity.
        if(TimelineData.getM_timelineData().isFromDraft()){
            //从草稿箱过来，关闭编辑相关的Activity
            if (!isFinishing()) {
                AppManager.getInstance().finishEditActivity();
            }
        }else {
            if (isPublish) {
                PublishUtils.startPublishActivity(SelectCoverActivity.this, false);
            }
            else {
                SelectCoverActivity.this.setResult(Activity.RESULT_OK);
            }
            finishActivity();
        }
    }

    private void finishActivity() {
        // Only a timeline built by rebuildTimeline is removed from the context. The compiled
        // timeline taken from TimelineData is left in place.
        if (isFromEditPage) {
            if (m_timeline != null) {
                m_streamingContext.removeTimeline(m_timeline);
                m_timeline = null;
            }
        }
        // Skipped when the activity is already finishing, so a second path does not repeat the
        // close.
        if (!isFinishing()) {
            AppManager.getInstance().finishEditActivity();
        }
    }

    /**
     * Holds the activity weakly, so a pending message does not keep a destroyed activity in
     * memory; a cleared reference makes handleMessage return.
     */
    static class UpdateClipImageHandler extends Handler {
        WeakReference<SelectCoverActivity> mWeakReference;

        public UpdateClipImageHandler(SelectCoverActivity activity) {
            mWeakReference = new WeakReference<SelectCoverActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SelectCoverActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what != UPDATEICLIPIMAGE) {
                return;
            }
            final NvsSize size = new NvsSize(activity.m_timelinesize.width, activity.m_timelinesize.height);
            ViewTreeObserver observer = activity.m_liveWindow.getViewTreeObserver();
            // Sizing waits for layout. Portrait timelines size the preview itself; landscape
            // timelines size the crop view. The listener removes itself in both branches.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (activity.m_timelinesize.width < activity.m_timelinesize.height) { //竖屏
                        int w = activity.m_liveWindow.getWidth();
                        int h = activity.m_liveWindow.getHeight();
                        NvsSize pipSize = CaptureAndEditUtil.getLiveWindowSize(size, new NvsSize(w, h), false);
                        ViewGroup.LayoutParams params = activity.m_liveWindow.getLayoutParams();
                        params.height = pipSize.height;
                        // Portrait keeps the fitted height and forces a 9:16 width, then centres
                        // the crop frame. For example, a fitted height of 1200 gives a width of
                        // 675, and on a 1080 px screen the padding is (1080 − 675) / 2 = 202.
                        params.width = pipSize.height * 9 / 16;
                        activity.m_liveWindow.setLayoutParams(params);
                        int padding = (activity.m_screenWidth - params.width) / 2;
                        activity.m_clipImageView.setMaskColor(0xB2000000);
                        activity.m_clipImageView.setClipPadding(padding);
                        ViewTreeObserver obs = activity.m_liveWindow.getViewTreeObserver();
                        obs.removeOnGlobalLayoutListener(this);
                    } else {// 横屏
                        ViewGroup.LayoutParams params = activity.m_clipImageView.getLayoutParams();
                        // Landscape gives the crop view the preview's width and a 720:812 height,
                        // then pads by half the difference. For example, a width of 1080 gives a
                        // height of 957 and a padding of 61.
                        params.height = activity.m_liveWindow.getWidth() * 720 / 812;
                        params.width = activity.m_liveWindow.getWidth();
                        activity.m_clipImageView.setLayoutParams(params);
                        activity.m_clipImageView.setMaskColor(0xB2000000);
                        int padding = (activity.m_liveWindow.getWidth() - params.height) / 2;
                        activity.m_clipImageView.setClipPadding(padding);
                        ViewTreeObserver obs = activity.m_liveWindow.getViewTreeObserver();
                        obs.removeOnGlobalLayoutListener(this);
                    }

                    // The first frame is grabbed only after the views are sized, and mInput is
                    // then derived from that bitmap.
                    activity.getImageFromTime(0);
                    activity.mInput = CaptureAndEditUtil.convertIconToString(activity.m_imageBitmap);
                }
            });
        }
    }
}
