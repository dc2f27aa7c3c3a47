/*
 * Shows the locally saved drafts and lets the user open one in the editor or delete it. Drafts are
 * parsed on a background thread from AllThreadPools.singleThread and handed to the main thread
 * through a Handler that holds the activity weakly; the handler appends them to the list the
 * adapter displays and refreshes it. Opening a draft loads it into the shared TimelineData, points
 * DraftUtils at that draft's directories and then jumps to EditMediaActivity. Deleting runs off
 * the main thread, removes the draft's folder and any common draft file that no remaining draft
 * still refers to, then messages the handler to refresh the list.
 */
package com.veltatix.photo.captureAndEdit.drafts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.view.TitleBar;
import com.veltatix.photo.R;
import com.veltatix.photo.base.SpacesItemDecoration;
import com.veltatix.photo.captureAndEdit.activity.EditMediaActivity;
import com.veltatix.photo.captureAndEdit.activity.NvBaseActivity;
import com.veltatix.photo.captureAndEdit.utils.AllThreadPools;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.PublishUtils;
import com.veltatix.photo.captureAndEdit.utils.StickerInfo;
import com.veltatix.photo.captureAndEdit.utils.Util;
import com.veltatix.photo.dialog.IosDialog;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.PathUtils;
import com.veltatix.photo.utils.TimelineData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DraftsActivity extends NvBaseActivity {
    /**
     * Message codes the handler switches on: one for parsing finished, one for deletion finished.
     */
    private static final int DRAFT_FILE_PARSE_FINISHED_CODE = 201;
    private static final int DRAFT_FILE_DELETE_FINISHED_CODE = 202;
    private static final String TAG = "DraftsActivity";

    private TitleBar mTitleBar;
    private RelativeLayout mDraftListLayout;
    private RelativeLayout mHasNoDraftLayout;
    private DeleteRecyclerView mDraftRecycleList;
    private LocalDraftAdapter mLocalDraftAdapter;
    /**
     * The adapter is given this same list object, so entries added or removed here show up once
     * notifyDataSetChanged runs.
     */
    private ArrayList<TimelineData> mTimelineDataList = new ArrayList<>();
    /**
     * Paths of resources still used by the drafts left in the list; rebuilt after every deletion.
     */
    Set<String> mResourceSet = new HashSet<>();
    private DraftsActivityHandler mHandler = new DraftsActivityHandler(this);
    private AppManager mAppManager = AppManager.getInstance();
    private TimelineData mTimelineData = TimelineData.instance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafts);
        initViews();
        initData();
        setViewLisener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing pending messages and nulling the field stop late background results from
        // reaching this activity, because the background tasks read mHandler and skip sending when
        // it is null.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    private void finishActivity() {
        // Shared timeline state and the draft directory are cleared on the way out, so the next
        // session does not start with this screen's data.
        mTimelineData.clearTimelineData();
        DraftUtils.clearDraftDirectory();
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }

    private void initViews() {
        mDraftListLayout = (RelativeLayout) findViewById(R.id.draftListLayout);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDraftRecycleList = (DeleteRecyclerView) findViewById(R.id.draftRecycleList);
        mHasNoDraftLayout = (RelativeLayout) findViewById(R.id.hasNoDraftLayout);
    }

    private void initData() {
        String localDraxftsStr = getResources().getString(R.string.local_draft);
        mTitleBar.setTextCenter(localDraxftsStr);
        initDraftRecycleList();
        // Parsing starts only after the adapter is attached, so the handler's refresh reaches a
        // list that is already bound.
        parseDraftJson();
    }

    private void setViewLisener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                DraftsActivity.this.onBackPressed();
            }

            @Override
            public void OnCenterTextClick() {
                // do nothing
            }

            @Override
            public void OnRightTextClick() {
                // do nothing
            }
        });
    }

    private void initDraftRecycleList() {
        mDraftRecycleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        mDraftRecycleList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(this, 20),
                true));
        mLocalDraftAdapter = new LocalDraftAdapter(this);
        mLocalDraftAdapter.setTimelineDataList(mTimelineDataList);
        mDraftRecycleList.setAdapter(mLocalDraftAdapter);
        mDraftRecycleList.setOnItemClickListener(new DeleteRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int dataSize = mTimelineDataList.size();
                // Out-of-range positions are ignored rather than throwing.
                if (position >= 0 && position < dataSize) {

                    TimelineData timelineData = mTimelineDataList.get(position);
                    if (timelineData == null) {
                        return;
                    }

                    // Repeated quick taps are dropped so one tap cannot open the editor twice.
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }

                    mTimelineData.cloneTimelineData(timelineData);
                    // Class 1 drafts use aspect ratio 1, all others use 8
                    int class_name = mTimelineData.getClass_name();
                    int aspectRatio;
                    // The check reduces to class_name == 1; for example 1 gives aspect ratio 1,
                    // while 0 or 2 give 8.
                    if (0 != class_name && class_name == 1) {
                        aspectRatio = 1;
                    } else {
                        aspectRatio = 8;
                    }
                    mTimelineData.setAspectRatio(aspectRatio);
                    mTimelineData.setFromDraft(true);
                    mTimelineData.setDraftDirectory(timelineData.getDraftDirectory());
                    // This must follow setDraftDirectory above, since initDraftDirectory reads the
                    // draft directory back from mTimelineData.
                    initDraftDirectory();
                    mAppManager.jumpActivity(DraftsActivity.this, EditMediaActivity.class);
                }
            }

            @Override
            public void onDeleteClick(int position) {
                int dataSize = mTimelineDataList.size();
                if (position < 0 || position >= dataSize) {
                    return;
                }
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                createDeleteDialog(position);
            }
        });
    }

    /**
     * The draft is deleted only when the user confirms; cancel leaves everything as it was.
     */
    private void createDeleteDialog(final int position) {
        String resetAlertStr = getResources().getString(R.string.draft_delete_tips);
        new IosDialog.DialogBuilder(this)
                .setText(resetAlertStr)
                .addListener(new IosDialog.OnButtonClickListener() {
                    @Override
                    public void onAsureClick() {
                        deleteDraftJson(position);
                    }

                    @Override
                    public void onCancelClick() {
                        // do nothing
                    }
                })
                .create();
    }

    private void initDraftDirectory() {
        String draftDirectory = mTimelineData.getDraftDirectory();
        // The common drafts folder sits under the external cache and is shared by all drafts,
        // while the video and audio cache folders are created inside the selected draft's own
        // directory.
        String commonDraftFileDir = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, "commonDrafts");
        DraftUtils.setCommonDraftFileDir(commonDraftFileDir);
        DraftUtils.setCurrentDraftDirectory(draftDirectory);
        String videoCacheDirectory = PathUtils.getFolderDirectory(draftDirectory, "videoCache");
        DraftUtils.setDraftVideoCacheDirectory(videoCacheDirectory);
        DraftUtils.setDraftAudioFileDirectory(PathUtils.getFolderDirectory(draftDirectory, "audioCache"));
    }

    private void parseDraftJson() {
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                // The parsed drafts are handed to the handler, which appends them to the list the
                // adapter holds on the main thread and then notifies the adapter.
                List<TimelineData> dataList = PublishUtils.findLocalDrafts();
                // Reading the field into a local means the null check and the send use the same
                // reference even if onDestroy nulls the field in between.
                DraftsActivityHandler handler = mHandler;
                if (handler != null) {
                    // The parsed list travels as msg.obj and is appended on the main thread by the
                    // handler.
                    handler.obtainMessage(DRAFT_FILE_PARSE_FINISHED_CODE, dataList).sendToTarget();
                }
            }
        });
    }

    private void deleteDraftJson(final int position) {
        if (position < 0 || position >= mTimelineDataList.size()) {
            return;
        }
        // The draft object is captured rather than its index and looked up again with indexOf on
        // the background thread; if it is no longer found, nothing is deleted but the handler is
        // still told to refresh.
        final TimelineData target = mTimelineDataList.get(position);
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                int index = mTimelineDataList.indexOf(target);
                if (index >= 0) {
                    deleteDraftAndCleanUp(index);
                }
                DraftsActivityHandler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(DRAFT_FILE_DELETE_FINISHED_CODE);
                }
            }
        });
    }

    /**
     * The draft is removed from the list before the resource set is rebuilt, so its own resources
     * are not counted as in use. For example, if drafts A and B both use the same music file,
     * deleting A keeps that file because B is still in the set; deleting B later removes it.
     */
    private void deleteDraftAndCleanUp(final int position) {
        TimelineData timelineData = mTimelineDataList.get(position);
        if (timelineData != null) {
            String draftDirectory = timelineData.getDraftDirectory();
            PathUtils.deleteFolder(draftDirectory);
        }
        mTimelineDataList.remove(position);
        upateResourceSet();
        ArrayList<String> commonDraftList = DraftUtils.getCommonDraftList();
        // With no common draft list there is nothing shared to clean up, and the draft folder has
        // already been deleted.
        if (commonDraftList == null)
        {
            return;
        }
        for (String resPath : commonDraftList) {
            if (TextUtils.isEmpty(resPath))
            {
                continue;
            }
            boolean isContain = mResourceSet.contains(resPath);
            if (isContain) {
                continue;
            }
            // Only common files that no remaining draft references are removed.
            PathUtils.deleteFile(resPath);
        }
    }

    private void upateResourceSet() {
        // The set is rebuilt from scratch each time, so an empty draft list leaves it empty and
        // every listed common file is then deleted.
        mResourceSet.clear();
        for (TimelineData timelineData : mTimelineDataList) {
            if (timelineData == null)
            {
                continue;
            }
            MusicInfo musicInfo = timelineData.getM_music();
            if (musicInfo != null) {
                // The music path is added without an emptiness check, unlike the other paths
                // below.
                String path = musicInfo.getM_filePath();
                mResourceSet.add(path);
            }

            String capturePropPath = timelineData.getCapturePropPath();
            // "None" is treated like an empty path and is not recorded as a resource.
            if (!TextUtils.isEmpty(capturePropPath) && !"None".equals(capturePropPath)) {
                mResourceSet.add(capturePropPath);
            }

            ArrayList<StickerInfo> mStickerInfos = timelineData.getM_stickerInfos();
            if (mStickerInfos != null) {
                for (StickerInfo stickerInfo : mStickerInfos) {
                    if (stickerInfo == null) {
                        continue;
                    }
                    String stickerPath = stickerInfo.getStickerAssetPath();
                    if (TextUtils.isEmpty(stickerPath) || "None".equals(stickerPath)) {
                        continue;
                    }
                    mResourceSet.add(stickerPath);
                }
            }

            String dualVideoPath = timelineData.getDualVideoPath();
            if (!TextUtils.isEmpty(dualVideoPath) && !"None".equals(dualVideoPath)) {
                mResourceSet.add(dualVideoPath);
            }
        }
    }


    private void updateDraftList() {
        // An empty list hides the list layout and shows the no-draft layout; the adapter is still
        // notified afterwards.
        if (mTimelineDataList.size() == 0) {
            mDraftListLayout.setVisibility(View.GONE);
            mHasNoDraftLayout.setVisibility(View.VISIBLE);
        }
        if (mLocalDraftAdapter != null) {
            mLocalDraftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static with a weak reference so pending messages do not keep the activity from being
     * collected after it closes.
     */
    private static class DraftsActivityHandler extends Handler {
        WeakReference<DraftsActivity> mWeakReference;

        public DraftsActivityHandler(DraftsActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DraftsActivity activity = mWeakReference.get();
            // Messages that arrive after the activity is gone are dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case DRAFT_FILE_PARSE_FINISHED_CODE:
                    // msg.obj is the List built in parseDraftJson; the cast is unchecked.
                    activity.mTimelineDataList.addAll((List<TimelineData>) msg.obj);
                    activity.updateDraftList();
                    break;
                case DRAFT_FILE_DELETE_FINISHED_CODE:
                    activity.updateDraftList();
                    break;
                default:
                    break;
            }
        }
    }

}
