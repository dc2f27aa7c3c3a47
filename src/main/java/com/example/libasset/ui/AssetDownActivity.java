/*
 * Shows a paged list of downloadable assets of one type, with an optional search bar, and lets the
 * user download or select an entry. Callers launch it through startActivity, which packs the
 * title, the ratio values, the search flag and both asset types into the intent. initData reads
 * these back, builds the adapter, wires the listeners and requests page 1. Pull-to-refresh, the
 * cancel button and the adapter's load-more trigger all go through loadMoreData. Its callback
 * shares pageNum with it to decide whether a page replaces or extends the list, and download
 * callbacks redraw the list as item state changes.
 */
package com.example.libasset.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.libasset.LocalAssetManager;
import com.example.libasset.R;
import com.example.libasset.asset.base.AssetType;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.http.NetAssetType;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.example.libasset.ui.view.AssetListDecoration;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AssetDownActivity extends BaseActivity {

    /**
     * Intent extra keys; ratio, ratioFlag and searchFlag use inline literal keys that
     * startActivity and initData must keep identical.
     */
    private static final String INTENT_TITLE_CENTER = "titleCenter";
    private static final String INTENT_ASSET_TYPE = "assetType";
    private static final String INTENT_NET_ASSET_TYPE = "NetAssetType";
    private TitleBar titleBar;
    private LinearLayout mPreLoadingLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mAssetRrecyclerView;
    private View mLoadFailedLayout;
    private View mReloadAsset;
    /**
     * curRatio and ratioFlag are passed unchanged into every page request; when the intent carries
     * them but omits a value, it defaults to 1.
     */
    private int curRatio;
    private int ratioFlag;
    private AssetAdapter assetAdapter;
    private NetAssetType netAssetType;
    private AssetType assetType;
    /**
     * pageSize is both the request size and the test for further pages, because a page shorter
     * than this ends load-more.
     */
    private int pageSize = 10;
    /**
     * Next page to request; refresh resets it to 1 and each successful response advances it.
     */
    private int pageNum = 1;
    /**
     * Only decides whether the search bar is shown; refresh and load-more read the keyword from
     * et_search either way.
     */
    private boolean searchFlag = false;
    private EditText et_search;
    private View ll_search;
    private View tv_cancel;

    /**
     * Convenience overload that takes the network type from assetType and keeps the search bar
     * hidden.
     */
    public static boolean startActivity(Activity activity, int curRatio, int ratioFlag, String titleCenterString, AssetType assetType) {
        return startActivity(activity, curRatio, ratioFlag, titleCenterString, assetType.getNetAssetType(), assetType, false);
    }

    /**
     * Returns false without launching when the activity or either type is null, so callers can
     * tell whether the screen opened.
     */
    public static boolean startActivity(Activity activity, int curRatio, int ratioFlag, String titleCenterString, NetAssetType netAssetType, AssetType assetType, boolean searchFlag) {
        if (activity == null || netAssetType == null || assetType == null) {
            return false;
        }
        Intent intent = new Intent(activity, AssetDownActivity.class);
        intent.putExtra(INTENT_TITLE_CENTER, titleCenterString);
        intent.putExtra(INTENT_ASSET_TYPE, assetType);
        intent.putExtra("ratio", curRatio);
        intent.putExtra("ratioFlag", ratioFlag);
        intent.putExtra("searchFlag", searchFlag);
        intent.putExtra(INTENT_NET_ASSET_TYPE, netAssetType);
        activity.startActivity(intent);
        return true;
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_asset_down;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTitleBar();
        // Without extras, assetType and netAssetType stay null and both ratios keep the field
        // default 0 rather than 1.
        if (null != getIntent() && null != getIntent().getExtras()) {
            Bundle extras = getIntent().getExtras();
            assetType = (AssetType) extras.getSerializable(INTENT_ASSET_TYPE);
            netAssetType = (NetAssetType) extras.getSerializable(INTENT_NET_ASSET_TYPE);
            curRatio = extras.getInt("ratio", 1);
            ratioFlag = extras.getInt("ratioFlag", 1);
            searchFlag = extras.getBoolean("searchFlag", false);
        }
        if (searchFlag) {
            ll_search.setVisibility(View.VISIBLE);
        }
        // The adapter must exist before initListener, which attaches its listeners and binds it to
        // the RecyclerView.
        assetAdapter = new AssetAdapter(new ArrayList<>(), assetType);
        initListener();
        // Asks the manager to refresh its local data for this asset type, ahead of the first page
        // request.
        LocalAssetManager.getInstance();
        LocalAssetManager.getInstance().refreshLocalData(getApplicationContext(), assetType);
        // Cancel empties the keyword, hides the keyboard and the button while the search bar is
        // visible, then reloads page 1 with no keyword.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
                et_search.setCursorVisible(false);
                if (ll_search.getVisibility() == View.VISIBLE) {
                    KeyboardUtils.hideSoftInput(et_search);
                    tv_cancel.setVisibility(View.GONE);
                }
                loadMoreData(true, "");
            }
        });
        // The spinner is turned on by hand because setRefreshing does not fire onRefresh;
        // onComplete or onError turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        loadMoreData(true, "");
    }

    private void initListener() {
        assetAdapter.setEnableLoadMore(true);
        assetAdapter.setOnDownloadClickListener(new AssetAdapter.OnDownloadClickListener() {
            @Override
            public void onItemDownloadClick(BaseAsset baseAsset) {
                // 2: downloaded
                if (baseAsset.isUpdate() || baseAsset.getDownloadState() != 2) {
                    // The download button fetches when an update is flagged or the state is
                    // anything but 2, so failed and never-downloaded items both retry; both
                    // callbacks only redraw.
                    LocalAssetManager.downloadAsset(baseAsset, new AssetsDownloadListener() {
                        @Override
                        public void onDownloading(Object object) {
                            assetAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onDownloadFinish(Object object) {
                            assetAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        assetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.item_main) {
                    // A row tap downloads on update, state -1 or 0 and selects the row once
                    // finished, while a state-2 row is selected at once; any other state does
                    // nothing.
                    BaseAsset baseAsset = assetAdapter.getItem(position);
                    // -1: download failed, 0: not downloaded, 2: downloaded
                    if (baseAsset.isUpdate() || baseAsset.getDownloadState() == -1 || baseAsset.getDownloadState() == 0) {
                        LocalAssetManager.downloadAsset(baseAsset, new AssetsDownloadListener() {
                            @Override
                            public void onDownloading(Object object) {
                                assetAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onDownloadFinish(Object object) {
                                assetAdapter.notifyDataSetChanged();
                                // Selection waits for the finish callback, so a row is highlighted
                                // only after its download completes.
                                assetAdapter.setSelectPos(position);
                            }
                        });
                    } else if (baseAsset.getDownloadState() == 2) {
                        assetAdapter.setSelectPos(position);
                    }
                }
            }
        });
        mAssetRrecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAssetRrecyclerView.addItemDecoration(new AssetListDecoration(this, RecyclerView.VERTICAL));
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh");
                // Pull-to-refresh keeps the current keyword, unlike the cancel button, which
                // clears it.
                loadMoreData(true, et_search.getText().toString());
            }
        });
        assetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Log.d(TAG, "onLoadMoreRequested");
                // Pull-to-refresh is disabled during load-more so it cannot reset pageNum
                // mid-request; both result callbacks enable it again.
                mSwipeRefreshLayout.setEnabled(false);
                loadMoreData(false, et_search.getText().toString());
            }
        });
        assetAdapter.bindToRecyclerView(mAssetRrecyclerView);
    }

    /**
     * Requests page pageNum for keyWord, restarting at 1 when refresh is true. With pageSize 10, a
     * first page of 10 replaces the list, pageNum becomes 2 and load-more stays on; a next page of
     * 4 is appended, pageNum becomes 3, loadMoreEnd runs and load-more turns off.
     */
    private void loadMoreData(boolean refresh, String keyWord) {
        if (refresh) {
            pageNum = 1;
            // Load-more stays off until this first page arrives, so it cannot also ask for page 1.
            assetAdapter.setEnableLoadMore(false);
        }
        LocalAssetManager.getInstance().getDataFromHttp(netAssetType, -1, ratioFlag, curRatio, keyWord, MSBaseApp.getSdkVersion(), pageNum, pageSize, new CallBackListener<List<BaseDataBean<String>>>() {
            @Override
            public void onComplete(List<BaseDataBean<String>> baseDataBeans) {
                List<BaseAsset> assets = LocalAssetManager.getAssetsByResponse(baseDataBeans, assetType);
                // pageNum is checked before it is incremented, so page 1 replaces the list and
                // later pages append.
                if (pageNum == 1) {
                    assetAdapter.setNewData(assets);
                } else {
                    assetAdapter.addData(assets);
                }
                // Advanced only on success, so after a failure the same page number is requested
                // again.
                pageNum++;
                // Closes the load-more footer: a short page marks the end, and a full one allows
                // the next request.
                if (assetAdapter.isLoading()) {
                    if (baseDataBeans.size() < pageSize) {
                        // 数据全部加载完毕
                        assetAdapter.loadMoreEnd();
                    } else {
                        // 成功获取更多数据
                        assetAdapter.loadMoreComplete();
                    }
                }
                // Load-more stays on only after a full page; a short page, including an empty one,
                // turns it off.
                assetAdapter.setEnableLoadMore(baseDataBeans.size() == pageSize);
                if (!mSwipeRefreshLayout.isEnabled()) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // pageNum is left unchanged here, and load-more switched off by a refresh is
                // turned back on so the user can still page.
                if (assetAdapter.isLoading()) {
                    assetAdapter.loadMoreFail();
                }
                if (refresh) {
                    assetAdapter.setEnableLoadMore(true);
                }
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (!mSwipeRefreshLayout.isEnabled()) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        });
    }

    private void initTitleBar() {
        // Falls back to an empty title when the intent has no extras.
        String titleCenter = "";
        if (null != getIntent() && null != getIntent().getExtras()) {
            titleCenter = getIntent().getExtras().getString(INTENT_TITLE_CENTER, "");
        }
        titleBar.setTextCenter(titleCenter);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                // The back icon acts like the system back key; the other title bar callbacks are
                // left empty.
                onBackPressed();
            }

            @Override
            public void OnRightTextClick() {

            }

            @Override
            public void OnCenterTextClick() {

            }
        });
    }

    @Override
    protected void initView() {
        // Looks up every view field that initData and initListener use, so it must run before
        // them.
        titleBar = findViewById(R.id.asset_title_bar);
        mPreLoadingLayout = findViewById(R.id.preloadingLayout);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mAssetRrecyclerView = findViewById(R.id.asset_recyclerviewList);
        mLoadFailedLayout = findViewById(R.id.loadFailedLayout);
        mReloadAsset = findViewById(R.id.reloadAsset);
        et_search = findViewById(R.id.et_search);
        ll_search = findViewById(R.id.ll_search);
        tv_cancel = findViewById(R.id.tv_cancel);
    }
}
