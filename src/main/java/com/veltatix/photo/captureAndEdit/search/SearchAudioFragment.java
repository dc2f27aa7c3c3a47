/*
 * Fragment that searches online music by keyword and shows the results as a paged, pull-to-refresh
 * list. The base class's onViewCreated builds the adapter and wires refresh, load-more and retry,
 * and all three call getSearchList with the stored keyword. getSearchList asks the asset store for
 * page mPageNum + 1 and, in its callback, appends the rows to mList, hands that list to the
 * adapter and updates the no-more-data, empty and no-network tips. Pause and destroy are forwarded
 * to the adapter so its music player stops or is released with the fragment.
 */
package com.veltatix.photo.captureAndEdit.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.bean.NetMusicInfo;
import com.example.libasset.http.inter.PageNumCallBackListener;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.http.CheckNetwork;
import com.veltatix.photo.captureAndEdit.search.adapter.MultiFunctionRecyclerAdapter;
import com.veltatix.photo.captureAndEdit.search.bean.Highlight;
import com.veltatix.photo.captureAndEdit.search.bean.SearchAudioInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collections;
import java.util.List;

public class SearchAudioFragment extends BaseFragment{
    private static final String TAG ="SearchAudioFragment" ;
    public  SearchAudioFragment(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Every view field here must be set before the base onViewCreated calls initSearchViewList
        // and initViewListener, which use them without null checks.
        View view = inflater.inflate(R.layout.fragment_search_audio, container, false);
        mRefreshLayout =(SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        mRecyclerView =(RecyclerView)view.findViewById(R.id.searchUserViewList);
        mNoNetworkTipLayout = (RelativeLayout) view.findViewById(R.id.noNetworkTipLayout);
        mRetryConnectNetwork = (Button) view.findViewById(R.id.retry_connect_network_btn);
        mNoDataTipLayout = (RelativeLayout) view.findViewById(R.id.noDataTipLayout);
        mSearchLoading=(RelativeLayout) view.findViewById(R.id.searchLoading);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated SearchAudioFragment");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initViewListener() {
        // Sets the footer's load-more trigger ratio to 0.5 instead of the library default.
        mRefreshLayout.setFooterTriggerRate(0.5f);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the list and the page makes the request ask for page 1. After the first
                // setData the adapter holds this same list, so its rows are empty until the reply
                // arrives.
                mList.clear();
                mPageNum = 0;
                getSearchList(mSearchKeyWord);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses the stored keyword; paging advances only through the page
                // number set in onComplete.
                getSearchList(mSearchKeyWord);
            }
        });

        mRetryConnectNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading overlay while the retried request runs; getSearchList hides it
                // again when it asks for nothing.
                mSearchLoading.setVisibility(View.VISIBLE);
                getSearchList(mSearchKeyWord);
            }
        });
    }

    @Override
    protected void initSearchViewList() {
        // The adapter creates its own music player in its constructor, so previews can play as
        // soon as the list is shown.
        mSearchRecyclerAdapter=new MultiFunctionRecyclerAdapter(mRecyclerView);
        LinearLayoutManager layoutManage = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManage);
        // Vertical, not reversed: results are listed top to bottom in the order they were
        // received.
        mRecyclerView.setAdapter(mSearchRecyclerAdapter);
    }

    @Override
    public void onPause() {
        if (null != mSearchRecyclerAdapter) {
            // Stops any preview and clears the selection before the fragment pauses.
            mSearchRecyclerAdapter.onPause();
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        if (null != mSearchRecyclerAdapter) {
            // Releases the adapter's player, which is not recreated until the next preview click.
            mSearchRecyclerAdapter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Stops and releases the preview player and clears the selected row.
     */
    public void resetMusic(){
        if(mSearchRecyclerAdapter!=null){
            mSearchRecyclerAdapter.resetMusic();
        }
    }

    /**
     * Asks the asset store for the next page (mPageNum + 1) of the online music whose name holds
     * the keyword and appends it. An empty keyword asks for nothing. A page shorter than
     * mPageSize is the last one.
     */
    @Override
    public void getSearchList(String searchKey) {
        // Stored so that refresh, load-more and retry repeat the same search.
        mSearchKeyWord = searchKey;
        mNoDataTipLayout.setVisibility(View.GONE);
        // The no-network tip follows the current connection state, and the no-data tip stays
        // hidden until a reply says the list is empty.
        boolean offline = !CheckNetwork.checkNetWork(mContext);
        mNoNetworkTipLayout.setVisibility(offline ? View.VISIBLE : View.GONE);
        // With nothing to search for or no connection, no request is sent, but the loading overlay
        // and refresh animations are still closed so they do not spin forever.
        if (TextUtils.isEmpty(searchKey) || offline) {
            setLoadingVisible(View.GONE);
            setRefreshFinish();
            return;
        }
        // Example: after two pages mPageNum is 2, so this asks for page 3 with 20 items per page.
        LocalAssetManager.getInstance().getNetMusic(mPageNum + 1, mPageSize, searchKey, new PageNumCallBackListener<List<NetMusicInfo>>() {
            @Override
            public void onComplete(List<NetMusicInfo> netMusicInfoList, int page) {
                for (NetMusicInfo info : netMusicInfoList) {
                    NetMusicInfo.Producer producer = info.getProducer();
                    // A missing producer gives a null singer rather than failing. Each row carries
                    // the keyword as its highlight term.
                    mList.add(new SearchAudioInfo(info.getUuid(), info.getName(), info.getAvatar(), info.getPreview(),
                            producer == null ? null : producer.getName(), new Highlight(Collections.singletonList(searchKey))));
                }
                // The page number comes from the callback, so the next load-more continues from
                // the page that was actually returned.
                mPageNum = page;
                // Passes mList itself, not a copy, so the adapter and the fragment share one list.
                mSearchRecyclerAdapter.setData(mList);
                // Example: with a page size of 20, a reply of 13 items ends paging, while exactly
                // 20 allows one more load-more, which may return nothing.
                mRefreshLayout.setNoMoreData(netMusicInfoList.size() < mPageSize);
                // The empty tip depends on the whole accumulated list, not on this page, so an
                // empty later page keeps the earlier rows visible.
                mNoDataTipLayout.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                setLoadingVisible(View.GONE);
                setRefreshFinish();
            }

            @Override
            public void onError(Throwable e) {
                // Any failure shows the no-network tip. Rows already loaded and the page number
                // stay as they were, so retry resumes from the same page.
                mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                setLoadingVisible(View.GONE);
                setRefreshFinish();
            }
        });
    }
}
