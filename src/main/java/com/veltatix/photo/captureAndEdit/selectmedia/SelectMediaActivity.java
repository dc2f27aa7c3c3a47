/*
 * onCreate reads the extras, builds the title bar, the grid, the folder list and the pick strip in
 * initView, and then starts loadMedia. loadMedia queries MediaStore on an IO thread and posts the
 * result back to showMedia. mSelected is the single ordered pick list. Each picked MediaInfo
 * carries a checked flag and a 1-based number that mirror its place in that list. The grid, the
 * strip, the preview and the clips built for the next screen are all derived from mSelected.
 */
package com.veltatix.photo.captureAndEdit.selectmedia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.photo.R;
import com.veltatix.photo.adapter.GroupAdapter;
import com.veltatix.photo.adapter.MediaAdapter;
import com.veltatix.photo.captureAndEdit.activity.EditMediaActivity;
import com.veltatix.photo.captureAndEdit.activity.NvBaseActivity;
import com.veltatix.photo.captureAndEdit.photoalbum.PhotoAlbumConstants;
import com.veltatix.photo.captureAndEdit.preview.PreviewActivity;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.SelectMeidiaAdapter;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.SimpleItemTouchHelperCallback;
import com.veltatix.photo.captureAndEdit.selectmedia.bean.MediaData;
import com.veltatix.photo.captureAndEdit.selectmedia.interfaces.OnTitleBarClickListener;
import com.veltatix.photo.captureAndEdit.selectmedia.utils.ThreadUtils;
import com.veltatix.photo.captureAndEdit.selectmedia.view.CustomTitleBar;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;
import com.veltatix.photo.captureAndEdit.utils.GroupInfo;
import com.veltatix.photo.captureAndEdit.utils.MediaInfo;
import com.veltatix.photo.captureAndEdit.utils.PublishUtils;
import com.veltatix.photo.captureAndEdit.utils.ToastUtil;
import com.veltatix.photo.setting.SettingUtils;
import com.veltatix.photo.utils.Constants;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.TimelineData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Media picker. Lists the device's photos and videos (newest first, or one of the two kinds when
 * the "media_type" extra asks for it), grouped by folder, and lets the user pick between the
 * "limitMediaCountMin" and "limitMediaCountMax" extras; the picks appear in order in a strip where
 * they can be dragged or removed. A tap on a photo opens the preview. Opened from a photo album
 * template ("visitMethod" 1004), it shows the template's tips.
 * With "visitMethod" 1002 (from the clip editor) the picks go back as an ArrayList of ClipInfo
 * under "mediaData"; otherwise they become TimelineData's clips and the edit screen (or, when the
 * edit group is switched off, the publish screen) opens.
 */
public class SelectMediaActivity extends NvBaseActivity {
    /**
     * startActivityForResult stores its request code under this key, so the request code also
     * decides how the picker finishes.
     */
    private static final String KEY_VISIT_METHOD = "visitMethod";

    private CustomTitleBar mTitleBar;
    private RecyclerView mGroupRecycler;
    private MediaAdapter mMediaAdapter;
    private GroupAdapter mGroupAdapter;
    private SelectMeidiaAdapter mSelectAdapter;

    private int mVisitMethod;
    private int mMediaType;
    /**
     * Integer.MAX_VALUE when the extra is absent, which means no cap on the number of picks.
     */
    private int mLimitMax;
    private int mLimitMin;
    /**
     * Group 0 holds every item, the others one folder each; the groups share the MediaInfo
     * objects, so a pick shows in every group.
     */
    private final List<List<MediaInfo>> mGroupMedia = new ArrayList<>();
    /**
     * Picks in pick order. Each entry is checked and has num equal to its index + 1. They are the
     * same objects held in mGroupMedia.
     */
    private final List<MediaInfo> mSelected = new ArrayList<>();

    /**
     * Opens the picker for adding clips; the picks come back under Constants.MEDIA_DATA.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectMediaActivity.class);
        // A caller passing the clip editor's visit constant gets the picks back through setResult;
        // any other code sends the picks on to editing.
        intent.putExtra(KEY_VISIT_METHOD, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_media);
        Intent intent = getIntent();
        // Without the extra, the picker behaves as when opened from the main screen.
        mVisitMethod = intent.getIntExtra(KEY_VISIT_METHOD, Constants.FROMMAINACTIVITYTOVISIT);
        mMediaType = intent.getIntExtra(PhotoAlbumConstants.MEDIA_TYPE, PhotoAlbumConstants.ALL_MEDIA);
        mLimitMax = intent.getIntExtra(PhotoAlbumConstants.LIMIT_COUNT_MAX, Integer.MAX_VALUE);
        mLimitMin = intent.getIntExtra(PhotoAlbumConstants.LIMIT_COUNT_MIN, 1);
        // initView must run first, because showMedia, posted later by the background load, fills
        // the adapters initView creates.
        initView();
        loadMedia();
        // A photo album template tells how many photos it takes.
        if (mVisitMethod == Constants.FROM_PHOTO_ALBUM_ACTIVITY_TO_VISIT && PhotoAlbumConstants.albumData != null
                && !TextUtils.isEmpty(PhotoAlbumConstants.albumData.photosAlbumTips)) {
            // "A|B": the half PhotoAlbumActivity shows, A for Chinese, B otherwise.
            String tips = PhotoAlbumConstants.albumData.photosAlbumTips;
            // split takes a regular expression, so the bar is escaped. A string without a bar
            // yields one element and is shown whole.
            String[] arr = tips.split("\\|");
            ToastUtil.showToast(this, arr.length > 1 ? arr[MSBaseApp.isZh() ? 0 : 1] : tips);
        }
    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTextCenter(getString(R.string.select_media_all));
        mTitleBar.setTextRight(R.string.next);
        // With a cap of 1 a tap moves on at once, so the next button is hidden.
        mTitleBar.setTextRightVisible(mLimitMax == 1 ? View.GONE : View.VISIBLE);
        mTitleBar.setOnTitleBarClickListener(new OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                onBackPressed();
            }

            @Override
            public void OnRightTextClick() {
                goNext();
            }

            @Override
            public void OnCenterTextClick() {
                mGroupRecycler.setVisibility(mGroupRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        RecyclerView mediaRecycler = findViewById(R.id.media_recycler);
        mediaRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        mMediaAdapter = new MediaAdapter(this, mediaRecycler, false);
        mMediaAdapter.setSelectMax(mLimitMax);
        mediaRecycler.setAdapter(mMediaAdapter);
        mMediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MediaInfo mediaInfo) {
                onMediaClick(mediaInfo);
            }
        });
        mMediaAdapter.setOnItemShowListener(new MediaAdapter.OnItemShowListener() {
            @Override
            public void onItemShow(View view, int position, MediaInfo mediaInfo) {
                showPreview(mediaInfo);
            }
        });

        mGroupRecycler = findViewById(R.id.group_recycler);
        mGroupRecycler.setLayoutManager(new LinearLayoutManager(this));
        mGroupAdapter = new GroupAdapter(this, mGroupRecycler, false);
        mGroupRecycler.setAdapter(mGroupAdapter);
        mGroupAdapter.setOnItemClickListener(new GroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, GroupInfo groupInfo) {
                mTitleBar.setTextCenter(groupInfo.getGroupName());
                // The tapped position indexes mGroupMedia, which showMedia fills in the same order
                // as the group list, with the whole library at 0.
                mMediaAdapter.updateData(mGroupMedia.get(position));
                mGroupRecycler.setVisibility(View.GONE);
            }
        });

        RecyclerView selectRecycler = findViewById(R.id.select_recycler);
        selectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mSelectAdapter = new SelectMeidiaAdapter(new ArrayList<MediaData>(), this);
        selectRecycler.setAdapter(mSelectAdapter);
        // Dragging in the strip reorders it; the callback then reports onItemMoveSuccess.
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(mSelectAdapter)).attachToRecyclerView(selectRecycler);
        mSelectAdapter.setOnSelectedMediaListener(new SelectMeidiaAdapter.OnSelectedMediaListener() {
            @Override
            public void onDeletePosition(int deletePosition, MediaData mediaData) {
                // Strip items are matched back to picks by file path.
                MediaInfo info = findSelected(mediaData.getPath());
                if (info != null) {
                    unselect(info);
                    // Redraws the grid so the remaining picks show their new numbers.
                    mMediaAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemMoveSuccess() {
                // The strip's new order becomes the pick order.
                List<MediaInfo> ordered = new ArrayList<>();
                // Numbers follow the strip's order. For picks A=1, B=2, C=3, dragging C to the
                // front gives C=1, A=2, B=3. Strip paths not found among the picks are skipped.
                for (MediaData data : mSelectAdapter.getData()) {
                    MediaInfo info = findSelected(data.getPath());
                    if (info != null) {
                        info.setNum(ordered.size() + 1);
                        ordered.add(info);
                    }
                }
                mSelected.clear();
                mSelected.addAll(ordered);
                mMediaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClickListener(int position) {
            }

            @Override
            public void onDoubleClick(MediaData data) {
            }
        });
    }

    private void loadMedia() {
        // The ContentResolver query and the file checks run off the main thread; only showMedia
        // runs back on it.
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaInfo> media = queryMedia();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been closed while the query ran, and its views are
                        // then left alone.
                        if (!isFinishing()) {
                            showMedia(media);
                        }
                    }
                });
            }
        });
    }

    /**
     * One MediaStore query over images and/or videos, newest first.
     */
    private List<MediaInfo> queryMedia() {
        List<MediaInfo> media = new ArrayList<>();
        String selection;
        String[] args;
        String image = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String video = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        // Any media type other than IMAGE or VIDEO selects both kinds.
        if (mMediaType == PhotoAlbumConstants.IMAGE) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args = new String[]{image};
        } else if (mMediaType == PhotoAlbumConstants.VIDEO) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args = new String[]{video};
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args = new String[]{image, video};
        }
        // The cursor reads below use these columns by index: 0 path, 1 MIME type, 2 date added, 3
        // duration.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION};
        // The Files table holds images and videos together, so one query returns both kinds
        // already sorted by the same date.
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = getContentResolver().query(uri, projection, selection, args,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor yields an empty list, which still builds the whole-library group with no
        // items.
        if (cursor == null) {
            return media;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String mimeType = cursor.getString(1);
                // Rows whose file is no longer on disk, or that lack a path or MIME type, are left
                // out.
                if (path == null || mimeType == null || !new File(path).exists()) {
                    continue;
                }
                // DATE_ADDED is in seconds and Date takes milliseconds, hence the factor of 1000.
                media.add(new MediaInfo(path, mimeType, cursor.getLong(3),
                        format.format(new Date(cursor.getLong(2) * 1000))));
            }
        } finally {
            // The cursor is closed even when a read throws.
            cursor.close();
        }
        return media;
    }

    /**
     * Builds the "all" group and one group per folder, in order of each folder's newest item.
     */
    private void showMedia(List<MediaInfo> media) {
        Map<String, List<MediaInfo>> folders = new LinkedHashMap<>();
        for (MediaInfo info : media) {
            // Only the folder's own name is the key, so folders with the same name in different
            // places share one group.
            String folder = new File(info.getPath()).getParentFile().getName();
            List<MediaInfo> list = folders.get(folder);
            if (list == null) {
                list = new ArrayList<>();
                folders.put(folder, list);
            }
            list.add(info);
        }
        mGroupMedia.clear();
        List<GroupInfo> groups = new ArrayList<>();
        // The whole-library group is the same list the grid shows first.
        mGroupMedia.add(media);
        groups.add(newGroup(getString(R.string.select_media_all), media));
        for (Map.Entry<String, List<MediaInfo>> entry : folders.entrySet()) {
            mGroupMedia.add(entry.getValue());
            groups.add(newGroup(entry.getKey(), entry.getValue()));
        }
        mGroupAdapter.updateData(groups);
        mMediaAdapter.updateData(media);
    }

    private GroupInfo newGroup(String name, List<MediaInfo> media) {
        // The newest item, the first in the list, becomes the group's thumbnail. An empty group
        // gets none.
        return new GroupInfo(name, media.isEmpty() ? null : media.get(0).getPath(), media.size());
    }

    private void onMediaClick(MediaInfo info) {
        // Single choice: the tapped item is the pick and the screen moves on at once.
        if (mLimitMax == 1) {
            // Earlier picks are unchecked in every group at once, because the groups share the
            // MediaInfo objects.
            for (MediaInfo selected : mSelected) {
                selected.setChecked(false);
            }
            mSelected.clear();
            info.setChecked(true);
            info.setNum(1);
            mSelected.add(info);
            goNext();
            return;
        }
        if (info.isChecked()) {
            unselect(info);
        } else {
            // At the cap, a further tap only shows the limit and changes nothing.
            if (mSelected.size() >= mLimitMax) {
                ToastUtil.showToast(this, getString(R.string.select_media_max, mLimitMax));
                return;
            }
            info.setChecked(true);
            mSelected.add(info);
            // Numbered after the add, so the third pick gets 3.
            info.setNum(mSelected.size());
        }
        mMediaAdapter.notifyDataSetChanged();
        refreshSelectedStrip();
    }

    /**
     * The picks after the removed one move up a number; all groups are covered, not only the one
     * on screen.
     */
    private void unselect(MediaInfo info) {
        info.setChecked(false);
        mSelected.remove(info);
        // Renumbers from 1. With picks 1, 2 and 3, removing 2 turns the old 3 into 2.
        for (int i = 0; i < mSelected.size(); i++) {
            mSelected.get(i).setNum(i + 1);
        }
        refreshSelectedStrip();
    }

    /**
     * Linear search by path; returns null when that path is not picked.
     */
    private MediaInfo findSelected(String path) {
        for (MediaInfo info : mSelected) {
            if (info.getPath().equals(path)) {
                return info;
            }
        }
        return null;
    }

    private void refreshSelectedStrip() {
        List<MediaData> list = new ArrayList<>();
        // The strip is rebuilt from scratch from mSelected, with positions counted from 1.
        for (MediaInfo info : mSelected) {
            MediaData data = new MediaData();
            data.setPath(info.getPath());
            data.setState(true);
            data.setDuration(info.getDuration());
            data.setPosition(list.size() + 1);
            list.add(data);
        }
        mSelectAdapter.setMediaData(list);
    }

    private ArrayList<ClipInfo> buildClipInfos() {
        ArrayList<ClipInfo> clips = new ArrayList<>();
        for (MediaInfo info : mSelected) {
            ClipInfo clipInfo = new ClipInfo();
            // Only the file path is carried over; every other ClipInfo field keeps its default.
            clipInfo.setFilePath(info.getPath());
            clips.add(clipInfo);
        }
        return clips;
    }

    /**
     * The picks so far become the edit clips (except for the clip editor, whose project must stay
     * as it is), so the preview lists them and can start editing when there are enough.
     */
    private void showPreview(MediaInfo info) {
        // From the clip editor the shared TimelineData holds the project being edited, so it is
        // left untouched.
        boolean canEdit = mVisitMethod != Constants.FROMCLIPEDITACTIVITYTOVISIT;
        if (canEdit) {
            setTimelineClips();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", info.getPath());
        // The preview may continue only when editing is allowed and the minimum is met; with a
        // minimum of 3 and 2 picks it cannot.
        bundle.putBoolean("goNextFlag", canEdit && mSelected.size() >= mLimitMin);
        AppManager.getInstance().jumpActivity(this, PreviewActivity.class, bundle);
    }

    private void setTimelineClips() {
        TimelineData timelineData = TimelineData.instance();
        // Replaces the shared timeline's clips with the current picks, in pick order.
        timelineData.setM_clipInfoArray(buildClipInfos());
        timelineData.setAspectRatio(8);
        // Class 3: the clips live outside the draft, so saving a draft copies them into it.
        timelineData.setClass_name(3);
        DraftUtils.createDraftRelativeDirectory();
    }

    private void goNext() {
        // With a minimum of 3 and 2 picks, this only shows the limit.
        if (mSelected.size() < mLimitMin) {
            ToastUtil.showToast(this, getString(R.string.select_media_min, mLimitMin));
            return;
        }
        if (mVisitMethod == Constants.FROMCLIPEDITACTIVITYTOVISIT) {
            Intent data = new Intent();
            // The clip editor receives the picks as ClipInfo and the picker closes.
            data.putParcelableArrayListExtra(Constants.MEDIA_DATA, buildClipInfos());
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // The timeline is filled before either the edit or the publish screen opens.
        setTimelineClips();
        if (SettingUtils.checkPermission(1048576)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromCapture", false);
            // The first pick decides the width and height passed to the edit screen.
            putVideoSize(bundle, mSelected.get(0).getPath());
            AppManager.getInstance().jumpActivity(this, EditMediaActivity.class, bundle);
        } else {
            PublishUtils.startPublishActivity(this, false, true);
        }
    }

    /**
     * The edit screen turns landscape when the first clip is a video wider than it is tall, as
     * displayed (a 90 or 270 degree rotation swaps the sides).
     */
    private void putVideoSize(Bundle bundle, String path) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        // Without a streaming context or file info, the bundle gets no width or height.
        NvsAVFileInfo fileInfo = context == null ? null : context.getAVFileInfo(path);
        // Any other file type also leaves the bundle without sizes.
        if (fileInfo == null || fileInfo.getAVFileType() != 0) {
            return;
        }
        NvsSize size = fileInfo.getVideoStreamDimension(0);
        int rotation = fileInfo.getVideoStreamRotation(0);
        // A 1920x1080 stream with rotation 1 is passed as width 1080 and height 1920.
        boolean swap = rotation == 1 || rotation == 3;
        bundle.putInt("width", swap ? size.height : size.width);
        bundle.putInt("height", swap ? size.width : size.height);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list and only then leaves the screen.
        if (mGroupRecycler.getVisibility() == View.VISIBLE) {
            mGroupRecycler.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
