/*
 * Shows the capture preview with a centring strip of zoom effect packages. The strip starts with
 * the local packages and is refilled from the first server page when it arrives. The central item,
 * reported once scrolling settles, goes through applyZoom, which installs a downloaded package and
 * sets its scene on one AR Scene capture effect, or clears the scene. A tap centres an item and
 * starts its download, and a finished download is applied only if that item is still selected. The
 * preview starts on resume and stops on pause, and the effect is removed on destroy.
 */
package com.veltatix.photo.captureAndEdit.superZoom;

import android.os.Bundle;
import android.view.View;

import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.base.AssetType;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.utils.MSUtils;
import com.veltatix.photo.R;
import com.veltatix.photo.asset.LocalAssetUtils;
import com.veltatix.photo.captureAndEdit.activity.NvBaseActivity;
import com.veltatix.photo.captureAndEdit.superZoom.view.CenterHorizontalView;
import com.veltatix.photo.captureAndEdit.superZoom.view.ZoomAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Super zoom: the camera preview with a strip of zoom effects (AR scene packages). The item in the
 * centre of the strip is applied to the preview once it is downloaded; a tap on an item brings it
 * to the centre and downloads it if needed.
 */
public class SuperZoomActivity extends NvBaseActivity {
    /**
     * Only page 1 is requested, with this size.
     */
    private static final int PAGE_SIZE = 20;

    private NvsStreamingContext mStreamingContext;
    private NvsLiveWindow mLiveWindow;
    private CenterHorizontalView mZoomList;
    private ZoomAdapter mAdapter;
    private final List<BaseAsset> mAssets = new ArrayList<>();
    private AssetType mAssetType;
    /**
     * The AR scene effect this screen adds to the capture chain, removed again on leaving.
     */
    private NvsCaptureVideoFx mZoomFx;
    /**
     * -1 until the strip reports a central item; otherwise an index into mAssets.
     */
    private int mSelectedPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStreamingContext = NvsStreamingContext.getInstance();
        // Reuses the existing streaming context and initialises one only when there is none.
        if (mStreamingContext == null) {
            mStreamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic", 1);
        }
        setContentView(R.layout.activity_super_zoom);
        mLiveWindow = findViewById(R.id.liveWindow);
        mZoomList = findViewById(R.id.zoom_list);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAssetType = LocalAssetUtils.getAssetType(21);
        // Local packages fill the strip at once; the server list replaces them later.
        mAssets.addAll(LocalAssetManager.getInstance().refreshLocalData(this, mAssetType));
        mAdapter = new ZoomAdapter(this, mAssets, 1);
        mZoomList.setAdapter(mAdapter);
        mZoomList.setOnSelectedPositionChangedListener(new CenterHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void onSelectedPositionChanged(int position) {
                mSelectedPos = position;
                // Items not yet downloaded pass through too, which clears the scene.
                applyZoom(mAssets.get(position));
            }
        });
        mAdapter.setItemClickListener(new ZoomAdapter.ItemClickCallBack() {
            @Override
            public void itemClicked(ZoomAdapter.FxViewHolder holder, int pos) {
                // Centring makes the strip report the item, which applies or clears it; the
                // download may finish later.
                mZoomList.smoothScrollToCenter(pos);
                downloadIfNeeded(mAssets.get(pos));
            }
        });
        loadData();
    }

    private void loadData() {
        LocalAssetManager.getInstance().getDataFromHttp(mAssetType.getNetAssetType(), -1, -1, -1, "",
                MSBaseApp.getSdkVersion(), 1, PAGE_SIZE, new CallBackListener<List<BaseDataBean<String>>>() {
                    @Override
                    public void onComplete(List<BaseDataBean<String>> data) {
                        // The server list replaces the local one; it carries the local download
                        // state of the packages already on the device.
                        mAssets.clear();
                        mAssets.addAll(LocalAssetManager.getAssetsByResponse(data, mAssetType));
                        mAdapter.notifyDataSetChanged();
                        // The items are new objects, so the selected index is applied again and
                        // now names whatever the new list holds there.
                        if (mSelectedPos >= 0 && mSelectedPos < mAssets.size()) {
                            applyZoom(mAssets.get(mSelectedPos));
                        }
                    }

                    // On failure the local list stays.
                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    private void downloadIfNeeded(final BaseAsset asset) {
        // No download starts for states 1 and 2; applyZoom treats 2 as installable.
        if (asset.getDownloadState() == 2 || asset.getDownloadState() == 1) {
            return;
        }
        LocalAssetManager.downloadAsset(asset, new AssetsDownloadListener() {
            @Override
            public void onDownloading(Object o) {
                // Redraws the strip so item states follow the download.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDownloadFinish(Object o) {
                mAdapter.notifyDataSetChanged();
                // Applied only if the user has not moved on to another item meanwhile.
                if (mSelectedPos >= 0 && mSelectedPos < mAssets.size() && mAssets.get(mSelectedPos) == asset) {
                    // Reached only for the same object, so a reload of mAssets during the download
                    // also skips this.
                    applyZoom(asset);
                }
            }
        });
    }

    /**
     * A downloaded effect becomes the scene of this screen's AR scene effect; any other item
     * clears it.
     */
    private void applyZoom(BaseAsset asset) {
        // An empty id is what clears the scene.
        String sceneId = "";
        if (asset.getDownloadState() == 2 && !asset.isTempFlag()) {
            // Installed on each apply; a null id counts as empty.
            StringBuilder packageId = MSUtils.installAssetPackage(asset.getPackagePath(), asset.getLicPath(),
                    mAssetType.getStreamType());
            sceneId = packageId == null ? "" : packageId.toString();
        }
        if (mZoomFx == null) {
            // Created once and reused for every later item, so this screen appends at most one
            // such effect.
            mZoomFx = mStreamingContext.appendBuiltinCaptureVideoFx("AR Scene");
        }
        // Append can return null; then nothing is applied and the next call tries again.
        if (mZoomFx != null) {
            mZoomFx.setStringVal("Scene Id", sceneId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a capture device no preview starts.
        if (mStreamingContext.getCaptureDeviceCount() == 0) {
            return;
        }
        mStreamingContext.connectCapturePreviewWithLiveWindow(mLiveWindow);
        // Front camera when there is one, as on the capture screen.
        int deviceIndex = mStreamingContext.getCaptureDeviceCount() > 1 ? 1 : 0;
        mStreamingContext.startCapturePreview(deviceIndex, 2, 0, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview; onResume connects and starts it again.
        mStreamingContext.stop();
    }

    @Override
    protected void onDestroy() {
        if (mZoomFx != null) {
            // Walks from the end so a removal does not shift the indices still to check.
            for (int i = mStreamingContext.getCaptureVideoFxCount() - 1; i >= 0; i--) {
                if (mStreamingContext.getCaptureVideoFxByIndex(i) == mZoomFx) {
                    mStreamingContext.removeCaptureVideoFx(i);
                }
            }
            mZoomFx = null;
        }
        super.onDestroy();
    }
}
