/*
 * Plays back captured clips one at a time, each in its own NvsTimeline, next to a horizontal,
 * drag-sortable strip of thumbnails for choosing and reordering them. initData reads the optional
 * "filePath" and "goNextFlag" extras, builds the MediaData list from TimelineData's clip list and
 * creates timelines in the same order. It then plays the clip whose path matches, a separate
 * timeline for a path not in the list, or the first clip. The timelines list stays index-aligned
 * with the adapter, so taps and drags map a position straight to a timeline, and onDestroy removes
 * each non-null timeline built here from the streaming context.
 */
package com.veltatix.photo.captureAndEdit.preview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.TimelineUtils;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.activity.EditMediaActivity;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.SelectMeidiaAdapter;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.SimpleItemTouchHelperCallback;
import com.veltatix.photo.captureAndEdit.selectmedia.bean.MediaData;
import com.veltatix.photo.captureAndEdit.selectmedia.interfaces.OnTitleBarClickListener;
import com.veltatix.photo.captureAndEdit.selectmedia.view.CustomTitleBar;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.utils.TimelineData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviewActivity extends BaseActivity {
    private final String TAG = this.getClass().getName();

    private NvsLiveWindow mLiveWindow;
    private NvsStreamingContext mStreamingContext;
    private List<MediaData> mediaData;
    private SelectMeidiaAdapter selectMeidiaAdapter;
    private CustomTitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * Index of the clip whose path equals the "filePath" extra, or -1 when none matches; playVideo
     * and the adapter's initial selection both read it.
     */
    private int playPosition = -1;
    /**
     * Parallel to the adapter's data: entry i is the timeline for thumbnail i, and refreshClipInfo
     * swaps entries to keep that true after a drag.
     */
    private List<NvsTimeline> timelines;
    private NvsTimeline mTimeline;
    private String tempFilePath;
    /**
     * Built only when a non-empty "filePath" extra matches no clip, so the passed file can still
     * be previewed without joining the strip.
     */
    private NvsTimeline tempTimeline;
    private boolean goNextFlag = false;

    @Override
    protected int bindLayout() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Extras are optional; without them tempFilePath stays null, playPosition stays -1 and no
        // temporary timeline is made.
        if (getIntent() != null && getIntent().getExtras() != null) {
            tempFilePath = getIntent().getExtras().getString("filePath");
            goNextFlag = getIntent().getExtras().getBoolean("goNextFlag", false);
        }
        // Order matters: initMediaData sets mediaData and playPosition, initTimelineData needs
        // both to build timelines and decide on tempTimeline, and playVideo needs the timelines.
        initMediaData();
        initTimelineData();
        playVideo();
        mLiveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the timeline's current position rather than 0, so tapping the
                // window toggles pause and continue on the clip that is already showing.
                if (mStreamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED) {
                    mStreamingContext.playbackTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline), -1, new NvsRational(1, 1), false, 0);
                } else {
                    mStreamingContext.stop();
                }
            }
        });
        findViewById(R.id.media_tv_startEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimelineData.instance().setClass_name(3);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromCapture", true);
                AppManager.getInstance().jumpActivity(PreviewActivity.this, EditMediaActivity.class, bundle);
                AppManager.getInstance().finishActivity();
            }
        });

        // The start-edit button is shown only when the caller passed goNextFlag as true.
        if (!goNextFlag) {
            findViewById(R.id.media_tv_startEdit).setVisibility(View.GONE);
        }
    }

    private void playVideo() {
        // Examples: path not among the clips gives playPosition -1 and a tempTimeline, so that
        // plays; empty path gives -1 and no tempTimeline, so index 0 plays; a matched path at
        // index 2 plays timelines[2].
        if (tempTimeline != null && playPosition < 0) {
            playTimelineVideo(tempTimeline);
        } else {
            playTimelineVideo(timelines.get(playPosition >= 0 ? playPosition : 0));
        }
    }

    private void initMediaData() {
        mediaData = new ArrayList<>();
        ArrayList<ClipInfo> clipInfoArray = TimelineData.instance().cloneClipInfoArray();
        for (int i = 0; i < clipInfoArray.size(); i++) {
            ClipInfo clipInfo = clipInfoArray.get(i);
            MediaData data = new MediaData();
            data.setPath(clipInfo.getFilePath());
            data.setState(true);
            NvsAVFileInfo avFileInfo = NvsStreamingContext.getAVInfoFromFile(clipInfo.getFilePath(), 0);
            // The source duration is divided by 1000 before storing, e.g. 5,000,000 becomes 5,000.
            data.setDuration(avFileInfo.getDuration() / 1000);
            mediaData.add(data);
            // No break here, so if the same path appears twice the later index wins.
            if (TextUtils.equals(tempFilePath, data.getPath())) {
                playPosition = i;
            }
        }
        /* set up the RecyclerView */
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (selectMeidiaAdapter != null) {
                                selectMeidiaAdapter.notifyDataSetChanged();
                                if (timelines != null && selectMeidiaAdapter.getSelectedPosition() >= 0 && selectMeidiaAdapter.getSelectedPosition() < timelines.size()) {
                                    playTimelineVideo(timelines.get(selectMeidiaAdapter.getSelectedPosition()));
                                }
                            }
                        }
                    });
                }
                return false;
            }
        });
        // The adapter starts empty; the clips are added only after the listener is attached
        // further down.
        selectMeidiaAdapter = new SelectMeidiaAdapter(new ArrayList<MediaData>(), getApplicationContext());
        selectMeidiaAdapter.setDeleteFlag(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(selectMeidiaAdapter);
        // Dragging thumbnails reorders the adapter's data; onItemMoveSuccess then brings the clip
        // list and timelines into the same order.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(selectMeidiaAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        selectMeidiaAdapter.setOnSelectedMediaListener(new SelectMeidiaAdapter.OnSelectedMediaListener() {
            @Override
            public void onItemClickListener(int position) {
                // Uses the adapter position directly as a timelines index, which relies on the two
                // lists staying aligned.
                playTimelineVideo(timelines.get(position));
            }

            @Override
            public void onDeletePosition(int position, MediaData mediaData) {
            }

            @Override
            public void onItemMoveSuccess() {
                // Swaps entries inside the list returned by getClipInfo, alongside the local
                // timelines list.
                List<ClipInfo> infoList = TimelineData.instance().getClipInfo();
                refreshClipInfo(infoList);
            }

            @Override
            public void onDoubleClick(MediaData mediaData) {
            }
        });
        selectMeidiaAdapter.addMediaData(mediaData);
        // With no matching path this passes -1.
        selectMeidiaAdapter.setSelectPosition(playPosition);
    }

    /**
     * For each adapter index i, finds the first clip with the same path at index j and swaps
     * entries i and j in both infoList and timelines. Example: adapter [B,A,C], infoList [A,B,C]:
     * at i=0, B is found at j=1, giving [B,A,C]; at i=1, A is now at 1, so nothing moves. Both
     * lists get identical swaps, so they stay aligned as long as they shared an order beforehand.
     */
    private void refreshClipInfo(List<ClipInfo> infoList) {
        List<MediaData> data = selectMeidiaAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            int position = -1;
            String path = data.get(i).getPath();
            for (int j = 0; j < infoList.size(); j++) {
                if (TextUtils.equals(path, infoList.get(j).getFilePath())) {
                    position = j;
                    break;
                }
            }
            // Skipped when the path is absent (-1) or when i is past the end of the list being
            // swapped.
            if (position >= 0 && i < infoList.size() && i != position) {
                Collections.swap(infoList, i, position);
            }
            if (position >= 0 && i < timelines.size() && i != position) {
                Collections.swap(timelines, i, position);
            }
        }
    }

    /**
     * Always starts from 0, so picking another thumbnail restarts that clip; mTimeline is updated
     * so the live-window tap toggles the clip now showing.
     */
    private void playTimelineVideo(NvsTimeline timeline) {
        mTimeline = timeline;
        mStreamingContext.connectTimelineWithLiveWindow(mTimeline, mLiveWindow);
        mStreamingContext.playbackTimeline(mTimeline, 0, -1, new NvsRational(1, 1), false, 0);
    }

    private void initTimelineData() {
        // The context must be set before playVideo and the click handlers run, since both use
        // mStreamingContext.
        mStreamingContext = NvsStreamingContext.getInstance();
        timelines = new ArrayList<>();
        for (int i = 0; i < mediaData.size(); i++) {
            // One timeline per MediaData entry in the same order, which gives the index alignment
            // with the adapter.
            timelines.add(createTimeline(mediaData.get(i).getPath()));
        }
        if (!TextUtils.isEmpty(tempFilePath)) {
            if (playPosition < 0) {
                tempTimeline = createTimeline(tempFilePath);
            }
        }
    }

    /**
     * Returns null for an empty path or when no video track can be appended, and returns the null
     * timeline when the context fails to create one, so callers and onDestroy must allow null
     * entries.
     */
    private NvsTimeline createTimeline(String resPath) {
        if (TextUtils.isEmpty(resPath)) {
            Log.e(TAG, "filePath isEmpty ！！！");
            return null;
        }
        NvsAVFileInfo avFileInfo = NvsStreamingContext.getAVInfoFromFile(resPath, 0);
        int mediaWidth = avFileInfo.getVideoStreamDimension(0).width;
        int mediaHeight = avFileInfo.getVideoStreamDimension(0).height;
        int videoStreamRotation = avFileInfo.getVideoStreamRotation(0);
        // For rotation values 1 and 3 width and height are swapped, so a 1920x1080 stream reported
        // with rotation 1 is laid out as 1080x1920.
        if (videoStreamRotation == 1 || videoStreamRotation == 3) {
            mediaWidth = avFileInfo.getVideoStreamDimension(0).height;
            mediaHeight = avFileInfo.getVideoStreamDimension(0).width;
        }

        // Frame rate and audio format are fixed (25 fps, 44100 Hz, two channels) whatever the
        // source file uses; only the resolution follows the clip.
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution nvsAudioResolution = new NvsAudioResolution();
        nvsAudioResolution.sampleRate = 44100;
        nvsAudioResolution.channelCount = 2;
        NvsVideoResolution videoEditRes = TimelineUtils.getVideoResolution(mediaWidth, mediaHeight);
        Log.d(TAG, "createTimeline w:" + videoEditRes.imageWidth + " h:" + videoEditRes.imageHeight);
        NvsTimeline timeline = mStreamingContext.createTimeline(videoEditRes, videoFps, nvsAudioResolution, 2);

        if (timeline == null) {
            Log.e(TAG, "mTimeline == null!!!");
            return timeline;
        }
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "videoTrack == null!!!");
            return null;
        }
        NvsVideoClip videoClip = videoTrack.appendClip(resPath);
        videoClip.enablePropertyVideoFx(true);
        return timeline;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTextRightVisible(View.GONE);
        titleBar.setTextCenter("");
        titleBar.setOnTitleBarClickListener(new OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                PreviewActivity.this.onBackPressed();
            }

            @Override
            public void OnRightTextClick() {
            }

            @Override
            public void OnCenterTextClick() {
            }
        });
        // Looked up here because initMediaData and playVideo use these views during initData.
        mLiveWindow = findViewById(R.id.liveWindow);
        recyclerView = findViewById(R.id.select_recycler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped when the screen leaves the foreground and not restarted on return;
        // the live-window tap resumes it from where it stopped.
        mStreamingContext.stop();
    }

    @Override
    protected void onDestroy() {
        // Timelines are removed from the shared context before super.onDestroy, skipping null
        // entries left by a failed createTimeline.
        if (mStreamingContext != null) {
            if (timelines != null) {
                for (NvsTimeline timeline : timelines) {
                    if (timeline != null) {
                        mStreamingContext.removeTimeline(timeline);
                    }
                }
                timelines.clear();
            }
            if (tempTimeline != null) {
                mStreamingContext.removeTimeline(tempTimeline);
                tempTimeline = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
