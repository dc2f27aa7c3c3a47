/*
 * Lists photo-album templates of one asset type in a horizontal card gallery, plays the selected
 * card's preview video, and on the use button either downloads the template or opens media
 * selection with it. initData runs a fixed order: it creates the player, sets the asset type and
 * refreshes local data, starts the network fetch or local fallback, builds the empty adapter, then
 * wires listeners. Selecting a card stores its position in mSelectPos, which the use button, the
 * first-frame callback and gotoSelectPictures all read back from the adapter. The chosen template
 * reaches the next screen both through the bundle and through the static
 * PhotoAlbumConstants.albumData, which onDestroy clears.
 */
package com.veltatix.photo.captureAndEdit.photoalbum;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.base.AssetType;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.PlayerView;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.libbase.view.TitleBar;
import com.veltatix.photo.R;
import com.veltatix.photo.activity.BasePermissionActivity;
import com.veltatix.photo.asset.LocalAssetUtils;
import com.veltatix.photo.captureAndEdit.photoalbum.grallyRecyclerView.CardScaleHelper;
import com.veltatix.photo.captureAndEdit.photoalbum.grallyRecyclerView.GalleryAssetAdapter;
import com.veltatix.photo.captureAndEdit.photoalbum.grallyRecyclerView.GalleryRecyclerView;
import com.veltatix.photo.captureAndEdit.selectmedia.SelectMediaActivity;
import com.veltatix.photo.captureAndEdit.utils.NetWorkUtil;
import com.veltatix.photo.captureAndEdit.utils.SystemUtils;
import com.veltatix.photo.captureAndEdit.utils.Util;
import com.veltatix.photo.captureAndEdit.videoplayer.SimpleExoPlayerWrapper;
import com.veltatix.photo.dialog.DownloadDialog;
import com.veltatix.photo.utils.JsonManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PhotoAlbumActivity extends BasePermissionActivity {
    private final String TAG = "PhotoAlbumActivity";

    private TitleBar mTitleBar;
    private GalleryRecyclerView mAlbumRv;
    private TextView mAlbumNameText, mAlbumIndexText, mAlbumTipsText;
    private Button mAlbumUseBtn;
    /**
     * Position of the selected card; stays -1 until the adapter reports a selection through
     * onItemSelect.
     */
    private int mSelectPos = -1;
    private CardScaleHelper mCardScaleHelper;
    private GalleryAssetAdapter mGalleryAdapter;
    private DownloadDialog mDownloadDialog;
    /**
     * Application context rather than this activity.
     */
    private Context mContext = MSBaseApp.getApp();
    /**
     * Page requested from the server; starts at 1 and grows by one after each successful fetch.
     */
    private int pageNum = 1;
    /**
     * Number of items asked for in each page request.
     */
    private int pageSize = 100;
    private AssetType assetType;

    private SimpleExoPlayerWrapper playerWrapper;

    @Override
    protected List<String> initPermissions() {
        return Util.getPermissionsList();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_photoalbum;
    }

    @Override
    protected void initView() {
        // Registers this screen in AppManager's list of edit activities.
        AppManager.getInstance().addEditActivity(this);
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                finish();
            }

            @Override
            public void OnCenterTextClick() {
            }

            @Override
            public void OnRightTextClick() {
            }
        });

        mAlbumRv = findViewById(R.id.albumRv);
        mAlbumNameText = findViewById(R.id.albumNameText);
        mAlbumTipsText = findViewById(R.id.albumTipsText);
        mAlbumUseBtn = findViewById(R.id.albumUseBtn);
        mAlbumIndexText = findViewById(R.id.albumIndexText);
        mDownloadDialog = new DownloadDialog(PhotoAlbumActivity.this);
        mDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resets progress when the dialog closes, so the next download starts its bar at
                // 0.
                mDownloadDialog.setProgress(0);
            }
        });
        mTitleBar.setTextCenter(R.string.photosAlbum);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The player must exist before initListener sets its listener and before any card
        // selection hands it to a PlayerView.
        playerWrapper = new SimpleExoPlayerWrapper(this);
        // Sets assetType, which getHttpData dereferences, so this call must come first.
        getAssetData();
        getHttpData();
        // The adapter is made here, after getHttpData; the offline branch posts its work to the
        // view so it runs after this has finished.
        initRecyclerView();
        initListener();
    }

    protected void initListener() {
        mAlbumUseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseAsset currentAsset = mGalleryAdapter.getItem(mSelectPos);
                if (currentAsset == null) return;
                // An item that needs an update or has state 0 or -1 is downloaded; any other state
                // goes to gotoSelectPictures, which only continues when the state is 2.
                if (currentAsset.isUpdate() || currentAsset.getDownloadState() == 0 || currentAsset.getDownloadState() == -1) {
                    downloadAsset(currentAsset);
                } else {
                    gotoSelectPictures();
                }
            }
        });
        playerWrapper.setPlayerEventListener(new SimpleExoPlayerWrapper.PlayerEventListener() {
            @Override
            public void onPlayStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {

            }

            @Override
            public void onStateReady() {

            }

            @Override
            public void onStateBuffering() {

            }

            @Override
            public void onRenderedFirstFrame() {
                // Once the preview has drawn its first frame, the adapter is told to update the
                // item at mSelectPos.
                if (mGalleryAdapter != null) {
                    mGalleryAdapter.updatePlayItem(mGalleryAdapter.getItem(mSelectPos));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared album data so it does not outlive this screen.
        PhotoAlbumConstants.albumData = null;
        if (playerWrapper != null) {
            playerWrapper.destroyPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerWrapper != null) {
            // Stops preview playback while the screen is not in front.
            playerWrapper.pause();
        }
    }

    @Override
    protected void hasPermission() {
    }

    @Override
    protected void noPromptPermission() {
    }

    @Override
    protected void nonePermission() {
    }

    private void gotoSelectPictures() {
        BaseAsset baseAsset = mGalleryAdapter.getItem(mSelectPos);
        Log.d(TAG, "gotoSelectPictures==Path=" + baseAsset.getPackagePath() + "\n address:" + baseAsset.toString());

        // Never null here, since the asset is non-null and parsing falls back to an empty object.
        PhotoAlbumData data = getPhotoAlbumDataFromCurrentAsset(baseAsset);

        // Only a downloaded item (state 2) is passed on; any other state leaves the screen as it
        // is.
        if (baseAsset.getDownloadState() != 2 || data == null) {
            return;
        }
        // The next screen can read the full template from this static field, besides the limits in
        // the bundle.
        PhotoAlbumConstants.albumData = data;
        Bundle bundle = new Bundle();
        bundle.putInt("function", 2);
        bundle.putInt("visitMethod", 1004);
        // Both limits come from the template when both strings are set, for example "8" and "3"
        // give max 8 and min 3; Integer.valueOf throws NumberFormatException on a non-numeric
        // string. Otherwise the defaults are 10 and 1.
        if (data != null &&
                !TextUtils.isEmpty(data.photosAlbumReplaceMax) &&
                !TextUtils.isEmpty(data.photosAlbumReplaceMin)) {
            int maxCount = Integer.valueOf(data.photosAlbumReplaceMax);
            int minCount = Integer.valueOf(data.photosAlbumReplaceMin);
            bundle.putInt(PhotoAlbumConstants.LIMIT_COUNT_MAX, maxCount);
            bundle.putInt(PhotoAlbumConstants.LIMIT_COUNT_MIN, minCount);
        } else {
            bundle.putInt(PhotoAlbumConstants.LIMIT_COUNT_MAX, 10);
            bundle.putInt(PhotoAlbumConstants.LIMIT_COUNT_MIN, 1);
        }
        // Limits the selection screen to images.
        bundle.putInt(PhotoAlbumConstants.MEDIA_TYPE, PhotoAlbumConstants.IMAGE);
        AppManager.getInstance().jumpActivity(this, SelectMediaActivity.class, bundle);
    }

    /**
     * Parses the asset's JSON into PhotoAlbumData, or starts from an empty one when parsing yields
     * null, then overwrites the cover, paths and name with the asset's own values. Returns null
     * only for a null asset.
     */
    private PhotoAlbumData getPhotoAlbumDataFromCurrentAsset(BaseAsset baseAsset) {
        if (baseAsset == null) return null;
        String json = baseAsset.getAssetJson();
        PhotoAlbumData data = JsonManagerUtils.fromJson(json, PhotoAlbumData.class);
        if (data == null) {
            data = new PhotoAlbumData();
        }
        if (data != null) {
            data.coverImageUrl = baseAsset.getCoverImageUrl();
            data.coverVideoUrl = baseAsset.getPreviewVideoUrl();
            data.filePath = baseAsset.getPackagePath();
            data.isLocal = true;
            data.licPath = baseAsset.getLicPath();
            // The name is picked from the asset's Chinese or English field by the app's language
            // setting.
            data.photosAlbumName = MSBaseApp.isZh() ? baseAsset.getNameZh() : baseAsset.getNameEn();
            data.sourceDir = baseAsset.getInnerPath();
        }
        return data;
    }

    private void downloadAsset(final BaseAsset asset) {
        // Returns while the dialog is already open, so a second tap cannot start another download.
        if (mDownloadDialog == null || mDownloadDialog.isShowing()) {
            return;
        }
        mDownloadDialog.show();
        if (asset.isUpdate() || asset.getDownloadState() == -1 || asset.getDownloadState() == 0) {
            LocalAssetManager.downloadAsset(asset, new AssetsDownloadListener<BaseAsset>() {
                @Override
                public void onDownloading(BaseAsset item) {
                    // Once the screen is left, the download goes on but shows nothing here.
                    if (asset == null || isFinishing() || isDestroyed()) {
                        return;
                    }
                    // State 1 means the download is running: the dialog is shown again if it was
                    // closed and gets the new progress. Any other state is treated as failure,
                    // with a toast and a reset dialog.
                    if (item.getDownloadState() == 1) {
                        if (mDownloadDialog != null) {
                            if (!mDownloadDialog.isShowing()) {
                                mDownloadDialog.show();
                            }
                            mDownloadDialog.setProgress(item.getDownloadProgress());
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), R.string.download_failed_try);
                        mDownloadDialog.dismiss();
                        mDownloadDialog.setProgress(0);
                    }
                }

                @Override
                public void onDownloadFinish(BaseAsset asset) {
                    // This parameter hides the outer asset; the callback does nothing once the
                    // activity is finishing or destroyed.
                    if (asset == null || isFinishing() || isDestroyed()) {
                        return;
                    }
                    mDownloadDialog.dismiss();
                    // gotoSelectPictures re-reads the item at mSelectPos from the adapter, so it
                    // continues only if that item now has state 2.
                    gotoSelectPictures();
                }
            });
        }
    }

    private void getAssetData() {
        // Stores the asset type for this screen, which the network request and the local fallback
        // both use, and refreshes local data for it.
        assetType = LocalAssetUtils.getAssetType(60);
        LocalAssetManager.getInstance().refreshLocalData(getApplicationContext(), assetType);
    }

    private void getEachFileLocal(PhotoAlbumData data, File[] files) {
        if (data == null || files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            String path = f.getPath();
            String name = f.getName();
            if (name.toLowerCase(Locale.US).endsWith("msphotoalbum")) {
                data.filePath = path;
            } else if (name.toLowerCase(Locale.US).endsWith("lic")) {
                data.licPath = path;
            }

            if (name.equals("cover.jpg")) {
                data.coverImageUrl = path;
            } else if (name.equals("cover.mp4")) {
                data.coverVideoUrl = path;
            } else if (name.equals("info.json")) {
                try {
                    String jsonContent = Util.loadFromSDFile(path);
                    JSONObject jsonObject = new JSONObject(jsonContent);
                    String photoAlbumName = jsonObject.getString("photosAlbumName");
                    String photosAlbumTips = jsonObject.getString("photosAlbumTips");
                    String photosAlbumReplaceMax = jsonObject.getString("photosAlbumReplaceMax");
                    String photosAlbumReplaceMin = jsonObject.getString("photosAlbumReplaceMin");
                    photoAlbumName = parseStringContent(photoAlbumName);
                    photosAlbumTips = parseStringContent(photosAlbumTips);
                    data.photosAlbumName = photoAlbumName;
                    data.photosAlbumTips = photosAlbumTips;
                    data.photosAlbumReplaceMax = photosAlbumReplaceMax;
                    data.photosAlbumReplaceMin = photosAlbumReplaceMin;
                } catch (Exception e) {
                    Log.d(TAG, "phase info.json exception!");
                }
            }
        }
    }


    private String parseStringContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String[] arr = content.split("\\|");
        if (arr != null && arr.length > 1) {
            if (SystemUtils.isZh(mContext)) {
                content = arr[0];
            } else {
                content = arr[1];
            }
        }
        return content;
    }

    /**
     * 联网获取数据
     */
    private void getHttpData() {

        // When offline, the assets of this type already stored locally are shown, as in onError,
        // once initRecyclerView has made the adapter.
        if (!NetWorkUtil.isNetworkConnected(this)) {
            // Posting defers the work until after initRecyclerView has created mGalleryAdapter.
            mAlbumRv.post(() -> {
                mGalleryAdapter.add(LocalAssetManager.getInstance().getAssetsByType(assetType.getAssetTypeString()));
                // Rebuilds the card helper now that the adapter holds items.
                initCardScale();
            });
            return;
        }

        // Requests page pageNum of size pageSize for this type's network asset type.
        LocalAssetManager.getInstance().getDataFromHttp(assetType.getNetAssetType(),
                -1, -1, -1, "", MSBaseApp.getSdkVersion(), pageNum,
                pageSize, new CallBackListener<List<BaseDataBean<String>>>() {
                    @Override
                    public void onComplete(List<BaseDataBean<String>> v) {
                        // Converts the response to assets and hands them to the local store before
                        // they are shown.
                        List<BaseAsset> assetsList = LocalAssetManager.getAssetsByResponse(v, assetType);
                        LocalAssetManager.refreshHttpData(assetsList, assetType);
                        // Moves to the next page for any later request.
                        pageNum += 1;
                        // Appends to the adapter's list, which starts empty.
                        mGalleryAdapter.add(assetsList);
                        initCardScale();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, shows the locally stored assets of this type instead, then
                        // warns of the network error.
                        mGalleryAdapter.add(LocalAssetManager.getInstance()
                                .getAssetsByType(assetType.getAssetTypeString()));
                        initCardScale();
                        ToastUtil.showToast(getApplicationContext(), R.string.network_error);
                    }
                });
    }

    /**
     * Sets up a horizontal, non-reversed list with an empty adapter, so later add calls append to
     * it.
     */
    private void initRecyclerView() {
        final LinearLayoutManager layoutManager = new
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mAlbumRv.setLayoutManager(layoutManager);
        mGalleryAdapter = new GalleryAssetAdapter(this, mAlbumRv);
        mGalleryAdapter.setData(new ArrayList<>());
        mAlbumRv.setAdapter(mGalleryAdapter);
        mGalleryAdapter.setOnGrallyItemSelectListener(new GalleryAssetAdapter.OnGrallyItemSelectListener() {
            @Override
            public void onItemSelect(final int position, BaseAsset asset, PlayerView playerView) {
                // A null asset or view leaves mSelectPos and the texts unchanged.
                if (asset == null || playerView == null) return;
                mSelectPos = position;
                Log.e(TAG, "onItemSelect: " + position + " isLocal: " + (asset.getDownloadState() == 2));
                // The one shared player is moved onto the selected card's view, reset to that
                // asset's preview URL and started.
                playerView.setPlayer(playerWrapper.getPlayer());
                playerWrapper.resetPlayer(asset.getPreviewVideoUrl());
                playerWrapper.start();
                // Not null, because the asset was checked above.
                PhotoAlbumData photoAlbumData = getPhotoAlbumDataFromCurrentAsset(asset);
                boolean isZh = MSBaseApp.isZh();
                String name = "";
                String tips = "";
                if (!TextUtils.isEmpty(photoAlbumData.photosAlbumName)) {
                    name = photoAlbumData.photosAlbumName;
                }
                // A value with a '|' holds two languages: the first part is used for Chinese and
                // the second otherwise, so "A|B" becomes "A" or "B". A value with no '|' is used
                // as it is.
                if (!TextUtils.isEmpty(name)) {
                    String[] arr = name.split("\\|");
                    if (arr.length > 1) {
                        if (isZh) {
                            name = arr[0];
                        } else {
                            name = arr[1];
                        }
                    }
                }
                // Tips are split the same way as the name.
                if (!TextUtils.isEmpty(photoAlbumData.photosAlbumTips)) {
                    tips = photoAlbumData.photosAlbumTips;
                }
                if (!TextUtils.isEmpty(tips)) {
                    String[] arr = tips.split("\\|");
                    if (arr.length > 1) {
                        if (isZh) {
                            tips = arr[0];
                        } else {
                            tips = arr[1];
                        }
                    }
                }
                mAlbumNameText.setText(name);
                mAlbumTipsText.setText(tips);
                // Shows a 1-based index, e.g. position 2 of 5 items gives "3/5".
                String indexText = (position + 1) + "/" + mGalleryAdapter.getItemCount();
                mAlbumIndexText.setText(indexText);
            }
        });
    }

    /**
     * Makes a new helper on each call, with its current item set back to 0.
     */
    private void initCardScale() {
        mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.setCurrentItemPos(0);
        mCardScaleHelper.setOnGrallyItemSelectListener(new CardScaleHelper.OnGrallyItemSelectListener() {
            @Override
            public void onItemSelect(int position) {

            }

            @Override
            public void onScrolling() {

            }
        });
        // Attaching connects the helper to the gallery list.
        mCardScaleHelper.attachToRecyclerView(mAlbumRv);
    }

}
