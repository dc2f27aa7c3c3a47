/*
 * Publish screen for an edited video: shows a cover, compiles the shared compile timeline to a
 * file, or saves the edit as a local draft. onCreate calls initView, initData and initListener in
 * that order, because initView reads the "fromAlbum" extra that initData uses to decide whether
 * the draft button shows. initUploadData takes the compile timeline from TimelineData, or builds
 * one with PublishUtils when none is stored, grabs its frame at time 0 and shows either the saved
 * cover file or that frame. Both publish and draft save show the progress bar and hide it again
 * when the work calls back.
 */
package com.veltatix.photo.captureAndEdit.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.libbase.view.TitleBar;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.CompileVideoFragment;
import com.veltatix.photo.captureAndEdit.activity.NvBaseActivity;
import com.veltatix.photo.captureAndEdit.utils.AllThreadPools;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.MediaScannerUtil;
import com.veltatix.photo.captureAndEdit.utils.PublishUtils;
import com.veltatix.photo.captureAndEdit.utils.VideoCompileUtil;
import com.veltatix.photo.setting.SettingUtils;
import com.veltatix.photo.utils.DataBackup;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.TimelineData;

public class PublishActivity extends NvBaseActivity {
    private static final String TAG = PublishActivity.class.getName();
    private TitleBar titleBar;
    private TimelineData mTimelineData;
    private DataBackup mDataBackup;
    private AppManager mAppManager = AppManager.getInstance();
    private boolean m_fromDraft;
    /**
     * When non-empty, the cover is decoded from this file; otherwise the first frame of the
     * timeline is shown.
     */
    private String m_coverPath;
    private ImageView ivCover;
    private EditText etTittle;
    private EditText etDesc;
    private double mAspectRatio = 8;
    private int mVideoType;
    private NvsVideoTrack videoTrack;
    private NvsAudioTrack m_musicTrack;
    private NvsAudioTrack originAudioTrack;
    private Bitmap mFirstFrameBitmap;
    private NvsTimeline mTimeline;
    /**
     * Kept so it can be recycled before another cover is decoded into it.
     */
    private Bitmap mCoverBitmap;
    private PublishUtils publishUtils;
    private ProgressBar progressBar;
    /**
     * True hides the draft button regardless of permission.
     */
    private boolean fromAlbum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.tv_save_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraftToLocal();
            }
        });
        findViewById(R.id.tv_publish_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once per tap and captured by the listener, so the path scanned and shown on
                // completion is the one this compile wrote to.
                String mCompileVideoPath = VideoCompileUtil.getCompileVideoPath();
                // A new listener is installed on each tap, before compileTimeline starts, so
                // callbacks from this compile reach it.
                VideoCompileUtil.setCompileListener(new CompileVideoFragment.OnCompileVideoListener() {
                    @Override
                    public void onComplieCompleted(boolean isCancelled, int i, String s, int i1) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void compileProgress(NvsTimeline nvsTimeline, int i) {
                        Log.e(TAG, "compileProgress progress:" + i);
                    }

                    @Override
                    public void compileFinished(NvsTimeline nvsTimeline) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void compileFailed(NvsTimeline nvsTimeline) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void compileCompleted(NvsTimeline nvsTimeline, boolean isCancelled) {
                        progressBar.setVisibility(View.GONE);
                        // A cancelled compile only hides the progress bar; otherwise the output is
                        // scanned as video/mp4 and a toast shows the first success tip followed by
                        // the path on a new line.
                        if (!isCancelled) {
                            MediaScannerUtil.scanFile(mCompileVideoPath, "video/mp4");
                            String[] successTips = getResources().getStringArray(R.array.compile_video_success_tips);
                            StringBuilder sb = new StringBuilder();
                            sb.append(successTips[0]).append("\n").append(mCompileVideoPath);
                            Log.e(TAG, "successTips" + sb.toString());

                            ToastUtil.showToast(PublishActivity.this, sb.toString());
                        }
                    }

                    @Override
                    public void compileVideoCancel() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                // Stays visible until one of the callbacks above hides it.
                progressBar.setVisibility(View.VISIBLE);
                VideoCompileUtil.compileTimeline(TimelineData.instance().getM_compileTimeline(), mCompileVideoPath);
            }
        });
    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        progressBar = findViewById(R.id.progress_bar);
        titleBar.setTextCenter(R.string.publish);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                PublishActivity.this.onBackPressed();
            }

            @Override
            public void OnRightTextClick() {
            }

            @Override
            public void OnCenterTextClick() {
            }
        });
        ivCover = findViewById(R.id.iv_cover);
        etTittle = findViewById(R.id.et_tittle);
        etDesc = findViewById(R.id.et_desc);
        // Read here rather than in initData because initData needs it when it runs next.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromAlbum = getIntent().getExtras().getBoolean("fromAlbum");
        }
    }


    private void initData() {
        mTimelineData = TimelineData.instance();
        mDataBackup = DataBackup.getInstance();

        publishUtils = new PublishUtils();
        // PublishUtils must be initialised before initUploadData, which asks it to build a
        // timeline and to save the first-frame cover path.
        publishUtils.init(TimelineData.getM_timelineData(), getIntent());
        initUploadData();
        // The draft button shows only when SettingUtils grants the checked permission and the
        // video did not come from the album.
        boolean hasDraftPermission = SettingUtils.checkPermission(32768) && !fromAlbum;
        findViewById(R.id.tv_save_draft).setVisibility(hasDraftPermission ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化上传视频所需要的视频信息
     * 这里需要判断是新合成的视频还是草稿箱草稿
     */
    private void initUploadData() {
        m_fromDraft = mTimelineData.isFromDraft();
        m_coverPath = mTimelineData.getM_coverPath();

        mTimeline = mTimelineData.getM_compileTimeline();
        // Fallback for when no compile timeline is stored: one is built from the shared timeline
        // data and the intent.
        if (mTimeline == null) {
            mTimeline = publishUtils.createTimeline(mTimelineData, getIntent());
        }

        // The frame at time 0 is both the default cover and the bitmap handed to
        // saveFirstFrameCoverPath below.
        mFirstFrameBitmap = CaptureAndEditUtil.getImageFromTime(mTimeline, 0);
        setVideoCover();

        publishUtils.saveFirstFrameCoverPath(mTimelineData, mFirstFrameBitmap);
    }

    private void setVideoCover() {
        // A cover file that fails to decode leaves the image view as it was; with no cover path
        // and no first frame, nothing is set.
        if (TextUtils.isEmpty(m_coverPath)) {
            if (mFirstFrameBitmap != null) {
                ivCover.setImageBitmap(mFirstFrameBitmap);
            }
        } else {
            if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
                mCoverBitmap.recycle();
            }
            mCoverBitmap = BitmapFactory.decodeFile(m_coverPath);
            if (mCoverBitmap != null) {
                ivCover.setImageBitmap(mCoverBitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 保存草稿到本地
     */
    private void saveDraftToLocal() {
        String description = etDesc.getText().toString();
        mTimelineData.setVideoDescription(description);
        progressBar.setVisibility(View.VISIBLE);
        // The save runs on a background thread, and the progress bar and finish step are posted
        // back with runOnUiThread because Android views may only be changed on the main thread.
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                DraftUtils.saveDraftToLocal();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        saveDraftFinish(false);
                    }
                });
            }
        });
    }

    private void saveDraftFinish(boolean publishSuccess) {
        // The selected music is cleared on each finish, and so is the draft path, so the next
        // session starts a draft folder of its own. Edit activities are closed only while this
        // activity is not already finishing.
        mDataBackup.setSelectedMusic(null);
        DraftUtils.clearDraftDirectory();
        if (!isFinishing()) {
            mAppManager.finishAllEditActivity();
        }
    }

}
