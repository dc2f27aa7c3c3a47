/*
 * Shows one FaceType's stickers in a four-column grid filled page by page from the network through
 * LocalAssetManager, with pull-to-refresh and load-more. The constructor inflates the layout,
 * binds the views, configures the adapter and starts the first request, so the grid begins loading
 * as soon as the page is created. Each response either replaces the adapter data (page 1, with a
 * placeholder asset at index 0) or appends to it. Tapping an item downloads it first if needed,
 * then selects it and reports it through OnPropListener.
 */
package com.veltatix.photo.captureAndEdit.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.example.libasset.ui.AssetAdapter;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.photo.R;
import com.veltatix.photo.bean.FaceType;
import com.veltatix.photo.captureAndEdit.utils.NVDraftPropInfo;

import java.util.ArrayList;
import java.util.List;

public class NetStickerLayout extends RelativeLayout {
    private final String TAG = getClass().getCanonicalName();
    private Context mContext;
    private FaceType mFaceType;

    private NVDraftPropInfo m_draftInfo;
    private OnPropListener mListener;

    private RecyclerView m_sticker_recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AssetAdapter assetAdapter;

    /**
     * Next page to request. It starts at 1, is reset to 1 on refresh and rises only after a
     * successful response, so a failed page is requested again on retry.
     */
    private int pageNum = 1;
    /**
     * A response shorter than this ends load-more.
     */
    private int pageSize = 20;

    public NetStickerLayout(Context context, AttributeSet attrs, FaceType faceType) {
        super(context, attrs);
        mContext = context;
        mFaceType = faceType;
        LayoutInflater.from(context).inflate(R.layout.nv_net_sticker_layout, this);
        // Order matters: initData uses the views bound by initView, and setControlListener uses
        // the adapter created in initData.
        initView();
        initData();
        setControlListener();
    }

    public void setPropListener(OnPropListener listener) {
        mListener = listener;
    }


    private void getFaceListFromHttp() {
        LocalAssetManager.getInstance().refreshLocalData(getContext(), mFaceType.getAssetType());
        // Shows the refresh spinner for the first load; the success and error callbacks both hide
        // it.
        refreshLayout.setRefreshing(true);
        loadHttpData(true);
    }

    private void loadHttpData(boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts from page 1, which later replaces the list instead of appending
            // to it.
            pageNum = 1;
        }
        LocalAssetManager.getInstance().getDataFromHttp(mFaceType.getAssetType().getNetAssetType(), -1, -1,
                0, null, MSBaseApp.getSdkVersion(), pageNum, pageSize, new CallBackListener<List<BaseDataBean<String>>>() {
                    @Override
                    public void onComplete(List<BaseDataBean<String>> responseList) {
                        List<BaseAsset> arrayList = LocalAssetManager.getAssetsByResponse(responseList, mFaceType.getAssetType());
                        // Example: a first response of 20 items gives 21 adapter rows (placeholder
                        // plus 20), and pageNum becomes 2.
                        if (pageNum == 1) {
                            arrayList.add(0, BaseAsset.tempAsset(mFaceType.getAssetType()));
                            assetAdapter.setNewData(arrayList);
                        } else {
                            assetAdapter.addData(arrayList);
                        }
                        pageNum++;
                        // This runs only for a load-more request: a short page ends paging and a
                        // full page allows another. Example: a second page of 7 items calls
                        // loadMoreEnd.
                        if (assetAdapter.isLoading()) {
                            if (responseList.size() < pageSize) {
                                assetAdapter.loadMoreEnd();
                            } else {
                                assetAdapter.loadMoreComplete();
                            }
                        }
                        assetAdapter.setEnableLoadMore(responseList.size() == pageSize);
                        // After any success pull-to-refresh is turned off; only the error path
                        // below turns it back on.
                        if (refreshLayout.isEnabled()) {
                            refreshLayout.setEnabled(false);
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the first page fails on an empty list, the placeholder is added on
                        // its own so the grid still has its leading item.
                        if (pageNum == 1) {
                            if (assetAdapter.getItemCount() == 0) {
                                BaseAsset baseAsset = BaseAsset.tempAsset(mFaceType.getAssetType());
                                assetAdapter.addData(baseAsset);
                            }
                        }
                        if (assetAdapter.isLoading()) {
                            assetAdapter.loadMoreFail();
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Pull-to-refresh comes back only when the list holds at most the
                        // placeholder, which lets the user pull to retry.
                        if (!refreshLayout.isEnabled() && assetAdapter.getItemCount() <= 1) {
                            refreshLayout.setEnabled(true);
                        }
                    }
                });
    }

    private void initView() {
        refreshLayout = findViewById(R.id.sticker_refresh);
        m_sticker_recyclerView = findViewById(R.id.sticker_recyclerView);
    }

    private void initData() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHttpData(true);
            }
        });
        m_sticker_recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        m_sticker_recyclerView.addItemDecoration(new DividerGridItemDecoration(mContext, R.drawable.divider_bg));
        assetAdapter = new AssetAdapter(new ArrayList<>(), mFaceType.getAssetType());
        assetAdapter.bindToRecyclerView(m_sticker_recyclerView);
        assetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Turns refresh off during load-more so a pull cannot reset pageNum while the next
                // page is in flight.
                refreshLayout.setEnabled(false);
                loadHttpData(false);
            }
        });
        getFaceListFromHttp();
    }

    private void setControlListener() {
        assetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseAsset baseAsset = assetAdapter.getItem(position);
                int state = baseAsset.getDownloadState();
                if (view.getId() == R.id.item_main) {
                    // Traced: state 1 does nothing; state 2 without an update is applied directly;
                    // state 2 flagged for update, or any other state, is downloaded first.
                    if (state != 1 && (baseAsset.isUpdate() || state != 2)) {
                        //需要下载
                        LocalAssetManager.downloadAsset(baseAsset, new AssetsDownloadListener<BaseAsset>() {
                            @Override
                            public void onDownloading(BaseAsset asset) {
                                // Redraws the whole grid so the item's download progress is shown.
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onDownloadFinish(BaseAsset asset) {
                                adapter.notifyDataSetChanged();
                                // Uses the position and asset captured at tap time, so the
                                // selection assumes the list did not change during the download.
                                assetAdapter.setSelectPos(position);
                                setPropToVideo(baseAsset, position);
                            }
                        });
                    } else if (state == 2) {
                        assetAdapter.setSelectPos(position);
                        setPropToVideo(baseAsset, position);
                    }
                }
            }
        });
    }

    //通知监听者应用贴纸
    private void setPropToVideo(BaseAsset baseMaterialPackage, int position) {
        if (mListener != null) {
            // Passes this layout so the listener can tell which page the pick came from.
            mListener.setProp(NetStickerLayout.this, baseMaterialPackage, position);
        }
    }

    public interface OnPropListener {
        void setProp(NetStickerLayout netStickerLayout, BaseAsset baseAsset, int position);
    }

}
