/*
 * Base for the search result fragments, holding the paging state (keyword, last loaded page, page
 * size 20), the accumulated result list and the refresh, list and tip views that a subclass fills
 * in from its own layout. Once the view exists, onViewCreated calls initSearchViewList and then
 * initViewListener, so a subclass must assign its view fields in onCreateView before either runs.
 * setRefreshFinish and setLoadingVisible end a request's indicators whatever its outcome.
 * clearData empties the list, refreshes the adapter and resets paging so the next request starts
 * again from the first page.
 */
package com.veltatix.photo.captureAndEdit.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.photo.captureAndEdit.search.adapter.MultiFunctionRecyclerAdapter;
import com.veltatix.photo.captureAndEdit.search.bean.BaseInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {
    /**
     * Uses the application context, so it is usable before the fragment is attached and outlives
     * any one activity.
     */
    protected Context mContext=MSBaseApp.getApp();
    protected SmartRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected String mSearchKeyWord="";
    protected int mPageSize=20;
    protected MultiFunctionRecyclerAdapter mSearchRecyclerAdapter;
    /**
     * Number of the last page received; 0 means none yet, so the next request asks for page 1.
     */
    protected int mPageNum=0;
    protected ArrayList<BaseInfo> mList=new ArrayList<>();
    protected RelativeLayout mNoNetworkTipLayout;
    protected RelativeLayout mNoDataTipLayout;
    protected Button mRetryConnectNetwork;
    protected RelativeLayout mSearchLoading;
    public BaseFragment(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is set up before the listeners, so a refresh or load-more triggered by a
        // listener always finds an adapter to fill.
        initSearchViewList();
        initViewListener();
    }
    protected abstract void initViewListener();
    protected abstract void initSearchViewList();

    /**
     * Ends both the pull-to-refresh and the load-more animation, so the same call closes whichever
     * one started the request.
     */
    protected void setRefreshFinish() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    }
    public abstract void getSearchList(String searchKey);


    /**
     * Takes a View visibility constant such as View.GONE; does nothing if the subclass has no
     * loading overlay.
     */
    public void setLoadingVisible(int visible){
        if(mSearchLoading!=null){
            mSearchLoading.setVisibility(visible);
        }
    }
    public void clearData(){
        if(null!=mList){
            mList.clear();
        }
        if(null!=mSearchRecyclerAdapter){
            mSearchRecyclerAdapter.notifyDataSetChanged();
        }
        // With the page reset to 0, the next getSearchList asks for page 1 again.
        mPageNum=0;
    }
}
