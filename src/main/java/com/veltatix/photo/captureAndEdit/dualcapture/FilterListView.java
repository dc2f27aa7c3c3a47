/*
 * Shows a horizontal, paged list of downloadable filter assets, a "no filter" entry and a strength
 * slider. loadData fetches pages through LocalAssetManager and fills the AssetAdapter, and the
 * adapter's load-more callback asks for the next page. Tapping a downloaded asset selects it,
 * reports it to the OnFilterListener and shows the slider at that asset's stored strength. Tapping
 * an asset that is not downloaded starts its download and selects it when the download finishes.
 * Moving the slider writes the new strength into the selected asset and reports it again.
 * initFilterRecyclerView must be called after construction to create the adapter; until then
 * notifyDataSetChanged and setSelectedPos do nothing.
 */
package com.veltatix.photo.captureAndEdit.dualcapture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.base.AssetType;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.example.libasset.ui.AssetAdapter;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.photo.R;
import com.veltatix.photo.asset.LocalAssetUtils;
import com.veltatix.photo.captureAndEdit.edit.FilterView;
import com.veltatix.photo.widget.MagicProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜列表View
 */
public class FilterListView extends RelativeLayout {
    /**
     * 无滤镜View
     */
    FilterView mHasNoFilterView;
    /**
     * 滤镜列表
     */
    RecyclerView mFilterRecyclerList;

    /**
     * Strength slider on a 0–100 scale, shown by doItemSelect and hidden when "no filter" is
     * tapped or a download starts.
     */
    private MagicProgress magicProgress;
    private AssetType assetType;

    /**
     * Next page to request, starting at 1 and advanced only after a successful response; page 1
     * replaces the list and later pages append to it.
     */
    private int pageNum = 1;
    /**
     * A response with fewer items than this ends load-more paging.
     */
    private int pageSize = 20;

    public void setFilterListener(OnFilterListener filterListener) {
        mFilterListener = filterListener;
    }

    private OnFilterListener mFilterListener;

    /**
     * assetType is stored before init runs, because init refreshes local data for that type.
     */
    public FilterListView(Context context, AttributeSet attrs, AssetType assetType) {
        super(context, attrs);
        this.assetType = assetType;
        init(context);
    }

    public FilterListView(Context context) {
        this(context, LocalAssetUtils.getAssetType(41));
    }

    public FilterListView(Context context, AssetType assetType) {
        this(context, null, assetType);
    }

    private AssetAdapter assetAdapter;

    public void notifyDataSetChanged() {
        if (assetAdapter != null) {
            assetAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectedPos(int pos) {
        if (assetAdapter != null) {
            assetAdapter.setSelectPos(pos);
        }
    }

    /**
     * Switches the "no filter" item between its selected and unselected text and background
     * colors; it does not change the view's visibility.
     */
    public void setHasNoFilterVisible(boolean visible) {
        if (visible) {
            mHasNoFilterView.setItemSelect("#ffffff", "#B352D3FF");
        } else {
            mHasNoFilterView.setItemUnSelect("#999cb0", "#00000000");
        }
    }

    public void initFilterRecyclerView(Context context) {
        // The adapter starts empty and is filled by loadData.
        assetAdapter = new AssetAdapter(new ArrayList(), assetType);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mFilterRecyclerList.setLayoutManager(linearLayoutManager);
        assetAdapter.bindToRecyclerView(mFilterRecyclerList);
        assetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseAsset asset = assetAdapter.getItem(position);
                // Only taps on the item_main child are handled; other child clicks are ignored.
                if (view.getId() == R.id.item_main) {
                    // 下载状态：1 下载中，2 下载完成
                    if (asset.getDownloadState() == 2) {
                        doItemSelect(position, asset);
                    } else if (asset.getDownloadState() != 1
                            && (asset.isUpdate() || asset.getDownloadState() != 2)) {
                        LocalAssetManager.downloadAsset(asset, new AssetsDownloadListener() {
                            @Override
                            public void onDownloading(Object o) {
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onDownloadFinish(Object o) {
                                adapter.notifyDataSetChanged();
                                BaseAsset asset = (BaseAsset) o;
                                // The asset returned by the download listener is selected at the
                                // position captured when the item was tapped.
                                doItemSelect(position, asset);
                            }
                        });
                        // The slider stays hidden while the download runs, and doItemSelect shows
                        // it again once the download finishes.
                        magicProgress.setVisibility(INVISIBLE);
                    }
                }
            }
        });

        assetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
        loadData();
    }

    /**
     * The slider is shown only when a listener is set, and it starts at the asset's stored
     * fraction scaled to 0–100, so 0.75 becomes 75.
     */
    private void doItemSelect(int position, BaseAsset asset) {
        assetAdapter.setSelectPos(position);
        if (mFilterListener != null) {
            mFilterListener.onItemClick(asset, position);
            magicProgress.setVisibility(VISIBLE);
            magicProgress.setMax(100);
            magicProgress.setProgress((int) (asset.getProgressValue() * 100));
        }
    }

    private void loadData() {
        // Requests page pageNum of pageSize items for the asset type's network type; the -1 and
        // empty-string arguments are passed through unchanged.
        LocalAssetManager.getInstance().getDataFromHttp(assetType.getNetAssetType(), -1, -1, -1, "", MSBaseApp.getSdkVersion(), pageNum, pageSize, new CallBackListener<List<BaseDataBean<String>>>() {
            @Override
            public void onComplete(List<BaseDataBean<String>> data) {
                List<BaseAsset> assets = LocalAssetManager.getAssetsByResponse(data, assetType);
                if (pageNum == 1) {
                    assetAdapter.setNewData(assets);
                } else {
                    assetAdapter.addData(assets);
                }
                pageNum++;
                // isLoading is true only for a load-more request, so the first page skips this.
                // With pageSize 20, a 12-item page calls loadMoreEnd.
                if (assetAdapter.isLoading()) {
                    if (data.size() < pageSize) {
                        assetAdapter.loadMoreEnd();
                    } else {
                        assetAdapter.loadMoreComplete();
                    }
                }
                // Load-more stays enabled only after a full page. A last page of exactly 20 items
                // therefore triggers one more request, and its shorter result ends paging.
                assetAdapter.setEnableLoadMore(data.size() == pageSize);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed first load with an empty list adds one placeholder asset. pageNum is
                // not advanced, so a retry asks for the same page.
                if (pageNum == 1 && assetAdapter.getItemCount() == 0) {
                    assetAdapter.addData(BaseAsset.tempAsset(assetType));
                }
                if (assetAdapter.isLoading()) {
                    assetAdapter.loadMoreFail();
                }
            }
        });
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.filter_list_layout, this);
        magicProgress = view.findViewById(R.id.filter_progress);
        magicProgress.setMax(100);
        magicProgress.setPointEnable(false);
        magicProgress.setBreakProgress(0);
        magicProgress.setAnimalEnable(false);
        magicProgress.setHideDecimal(true);
        mHasNoFilterView = view.findViewById(R.id.has_no_filter);
        mFilterRecyclerList = view.findViewById(R.id.filter_recycler_list);
        // Tapping "no filter" hides the slider before telling the listener.
        mHasNoFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                magicProgress.setVisibility(View.INVISIBLE);
                if (mFilterListener != null) {
                    mFilterListener.onHasNoFilter();
                }
            }
        });
        magicProgress.setOnProgressChangeListener(new MagicProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean isStop) {
                // Only changes reported with isStop false, during the drag, reach the asset.
                if (isStop) return;
                // Slider changes apply to whichever position the adapter has selected. If getItem
                // returns null for that position, the change is dropped.
                int selectPos = assetAdapter.getSelectPos();
                BaseAsset asset = assetAdapter.getItem(selectPos);
                if (asset != null) {
                    // The slider's integer value is stored as a fraction (40 becomes 0.4), and
                    // onItemClick is sent again so the listener can apply the new strength.
                    asset.setProgressValue((float) progress / 100);
                    if (mFilterListener != null) {
                        mFilterListener.onItemClick(asset, selectPos);
                    }
                }
            }
        });
        // Local asset data for this type is refreshed once, at the end of init.
        LocalAssetManager.getInstance().refreshLocalData(getContext(), assetType);
    }

    public interface OnFilterListener {
        /**
         * 滤镜点击事件
         */
        void onItemClick(BaseAsset asset, int Pos);

        /**
         * 取消选择滤镜，无滤镜点击事件
         */
        void onHasNoFilter();
    }
}
