/*
 * Shows a horizontal, paged list of downloadable sticker assets for the asset type carried by the
 * given FaceType, and reports the sticker the user picks. The constructor inflates the layout and
 * then runs setup once. Setup refreshes local asset data, binds an AssetAdapter to the
 * RecyclerView and requests the first page from the server. Later pages come from the adapter's
 * load-more callback, which reuses loadHttpData and the shared pageNum counter. Tapping an item
 * either starts a download and forwards the asset when it finishes, or forwards an already
 * downloaded asset straight to the OnStickerListener.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.example.libasset.ui.AssetAdapter;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.photo.R;
import com.veltatix.photo.bean.FaceType;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑--贴纸
 */
public class NetEditStickerLayout extends RelativeLayout {

    private static final String TAG = "NetEditStickerLayout";
    private Context mContext;

    private AssetAdapter assetAdapter;
    private RecyclerView m_sticker_recyclerView;
    /**
     * Next server page to request. It starts at 1, advances only after a successful response and
     * is never reset, so only the first page replaces the list and every later page is appended.
     */
    private int pageNum = 1;
    /**
     * Sent to the server as the page size, and also the threshold that decides whether more pages
     * are expected.
     */
    private int pageSize = 20;
    private OnStickerListener mListener;

    private static final int MESSAGE_STICKERFILEDOWNLOADED = 10;
    private static final int MESSAGE_STICKERFILEDOWNLOADPROGRESS = 11;
    private static final int MESSAGE_GETMORESTICKER = 13;
    private static final int MESSAGE_NETDISABLED = 21;
    private static final int MESSAGE_FUFILEDOWNLOADFAILED = 22;
    /**
     * Supplies the asset type for the local refresh, the adapter, each network request and the
     * placeholder item, so it must be non-null before the constructor runs setup.
     */
    private FaceType mFaceType;

    /**
     * Can be set after construction; a selection made while no listener is set is dropped by
     * setPropToVideo.
     */
    public void setStickerListener(OnStickerListener mListener) {
        this.mListener = mListener;
    }

    public NetEditStickerLayout(Context context, AttributeSet attrs,FaceType faceType) {
        super(context, attrs);
        mContext = context;
        mFaceType = faceType;
        // Inflation must come before initView, because the RecyclerView is looked up inside the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.nv_edit_sticker_layout, this);
        initView();
        initData();
    }

    private void initView() {
        m_sticker_recyclerView = (RecyclerView) findViewById(R.id.sticker_recyclerView);
    }

    private void initData() {
        initStickerData();
    }

    /**
     * Each call refreshes the local asset cache for this type, adds 5 dp item spacing and a
     * horizontal layout, binds a new empty adapter, attaches the load-more and click handlers,
     * then fetches page pageNum.
     */
    public void initStickerData() {
        LocalAssetManager.getInstance().refreshLocalData(getContext(), mFaceType.getAssetType());
        m_sticker_recyclerView.addItemDecoration(new SpaceItemDecoration(CaptureAndEditUtil.dip2px(mContext, 5), 0));
        m_sticker_recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        assetAdapter = new AssetAdapter(new ArrayList<>(),mFaceType.getAssetType());
        assetAdapter.bindToRecyclerView(m_sticker_recyclerView);

        assetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadHttpData();
            }
        });

        assetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read at click time, so the position refers to the adapter's data as
                // it is now.
                BaseAsset baseAsset = assetAdapter.getItem(position);
                int state = baseAsset.getDownloadState();
                if (view.getId() == R.id.item_main) {
                    // 0: not downloaded, -1: failed, 2: finished
                    if (baseAsset.isUpdate() || state == 0 || state == -1){
                        LocalAssetManager.downloadAsset(baseAsset, new AssetsDownloadListener() {
                            @Override
                            public void onDownloading(Object params) {
                                // Every row is redrawn on each progress callback, so the tapped
                                // item shows its current download state.
                                adapter.notifyDataSetChanged();
                            }
                            @Override
                            public void onDownloadFinish(Object params) {
                                adapter.notifyDataSetChanged();
                                // The asset is forwarded only after the download completes, using
                                // the position captured at tap time.
                                setPropToVideo(baseAsset,position);
                            }
                        });
                    }else if (state == 2) {
                        setPropToVideo(baseAsset,position);
                    }
                }
            }
        });
        loadHttpData();
    }

    private void loadHttpData() {
        // Fetches page pageNum of pageSize items for this asset type, together with the SDK
        // version; the result arrives in the listener below.
        LocalAssetManager.getInstance().getDataFromHttp(mFaceType.getAssetType().getNetAssetType(), -1, -1, -1,
                "", MSBaseApp.getSdkVersion(),pageNum, pageSize, new CallBackListener<List<BaseDataBean<String>>>() {
                    @Override
                    public void onComplete(List<BaseDataBean<String>> data) {
                        // Converts the raw response beans into BaseAsset items of this asset type.
                        List<BaseAsset> assets = LocalAssetManager.getAssetsByResponse(data, mFaceType.getAssetType());
                        // Page 1 replaces the adapter contents, which also drops a placeholder
                        // added by an earlier failed first request; any later page is appended.
                        if (pageNum == 1) {
                            assetAdapter.setNewData(assets);
                        } else {
                            assetAdapter.addData(assets);
                        }
                        // Advances only on success, so a failed page is requested again with the
                        // same number on the next load-more.
                        pageNum++;
                        // Only a load-more that is in progress is closed: a short page, for
                        // example 12 of 20, marks the end, and a full page marks it complete.
                        if (assetAdapter.isLoading()) {
                            if (data.size() < pageSize) {
                                assetAdapter.loadMoreEnd();
                            } else {
                                assetAdapter.loadMoreComplete();
                            }
                        }
                        // Load-more stays enabled only when the page was exactly full: a page of
                        // 20 allows another request, a page of 19 stops further loading.
                        assetAdapter.setEnableLoadMore(data.size() == pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the first request fails and the list is empty, one placeholder
                        // asset is added so the list is not blank.
                        if (pageNum == 1 && assetAdapter.getItemCount() == 0) {
                            BaseAsset baseAsset = BaseAsset.tempAsset(mFaceType.getAssetType());
                            assetAdapter.addData(baseAsset);
                        }
                        // Reports the failure to a pending load-more so the adapter can offer a
                        // retry.
                        if (assetAdapter.isLoading()) {
                            assetAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void setPropToVideo(BaseAsset baseAsset,int pos) {
        if (null != mListener) {
            mListener.setSticker(baseAsset,pos);
        }
    }

    private void showToast() {
        ToastUtil.showToast(getContext(), "网络连接不可用！");
    }

    public interface OnStickerListener {
        /**
         * 选中了一个贴纸
         *
         * @param pos
         */
        void setSticker(BaseAsset baseAsset,int pos);
    }

}
