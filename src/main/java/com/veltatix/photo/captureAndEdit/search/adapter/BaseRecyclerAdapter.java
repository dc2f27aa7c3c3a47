/*
 * Base list adapter for search results, holding the shared row list, the selected position and its
 * flag, the paging and request fields, and the music player used for audio previews. onClick reads
 * the clicked view's tag as a row. For playable audio rows it toggles the selection when the icon
 * was clicked, and for other views it releases the player before opening the detail path.
 * resetMusic stops and releases the player and clears the selection; onPause only stops it,
 * onDestroy releases it. Subclasses create the holders, bind the rows and supply the data through
 * setData.
 */
package com.veltatix.photo.captureAndEdit.search.adapter;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.music.MusicPlayer;
import com.veltatix.photo.captureAndEdit.search.bean.BaseInfo;
import com.veltatix.photo.captureAndEdit.search.bean.SearchAudioInfo;
import com.veltatix.photo.captureAndEdit.search.holder.BaseViewHolderImpl;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolderImpl>
        implements View.OnClickListener,OnRecyclerItemClickListener{
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    /**
     * Row types are offsets from 300: audio is 301, through label at 308.
     */
    protected static final int VIEW_TYPE_BASE = 300;
    protected static final int VIEW_TYPE_SEARCH_AUDIO = VIEW_TYPE_BASE + 1;
    protected static final int VIEW_TYPE_SEARCH_LOCATION = VIEW_TYPE_BASE + 2;
    protected static final int VIEW_TYPE_SEARCH_VIDEO = VIEW_TYPE_BASE+3;
    protected static final int VIEW_TYPE_SEARCH_TOPIC = VIEW_TYPE_BASE+4;
    protected static final int VIEW_TYPE_SEARCH_USER = VIEW_TYPE_BASE+5;
    protected static final int VIEW_TYPE_CONTACT_USER = VIEW_TYPE_BASE+6;
    protected static final int VIEW_TYPE_FRIEND_USER = VIEW_TYPE_BASE+7;
    protected static final int VIEW_TYPE_LABEL= VIEW_TYPE_BASE+8;
    protected MusicPlayer mMusicPlayer;
    protected ArrayList<BaseInfo> mList = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    protected int mSelectedPos = -1;
    /**
     * When false, getmSelectedInfo returns null even if a position is stored.
     */
    protected boolean mFlag = true;
    protected int mRequestType = -1;
    protected String mSearchKeyWord = "";
    protected int mPageNum = 0;
    private OnItemSelectedListener mOnItemSelectedListener;
    private RecyclerView mRecyclerView;

    public BaseRecyclerAdapter(RecyclerView recyclerView) {
        Application application = MSBaseApp.getApp();
        mContext=application;
        mRecyclerView = recyclerView;
        // The inflater is built from the application context, so inflated rows get the
        // application's theme, not an activity's.
        mLayoutInflater = LayoutInflater.from(application);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public int getmSelectedPos() {
        return mSelectedPos;
    }

    public BaseInfo getmSelectedInfo() {
        // Returns null for no selection, a position beyond the current list or a cleared flag, so
        // a list replaced after selection cannot cause an out-of-range read.
        if (mList == null || mSelectedPos < 0 || mList.size() <= mSelectedPos || !mFlag) {
            return null;
        }
        return mList.get(mSelectedPos);
    }

    public void setmSelectedPos(int selectedPos, boolean isSelected) {
        mSelectedPos = selectedPos;
        mFlag = isSelected;
    }

    public ArrayList<BaseInfo> getmList() {
        return mList;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public void setRequestType(int mRequestType) {
        this.mRequestType = mRequestType;
    }

    public String getSearchKeyWord() {
        return mSearchKeyWord;
    }

    public void setSearchKeyWord(String mSearchKeyWord) {
        this.mSearchKeyWord = mSearchKeyWord;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int mPageNum) {
        this.mPageNum = mPageNum;
    }

    /**
     * Matches by equals and returns the first match, or -1 when the item is not in the list.
     */
    public int getItemPosition(BaseInfo baseInfo){
        if(mList.contains(baseInfo)){
            return mList.indexOf(baseInfo);
        }else{
            return -1;
        }
    }
    @Override
    public BaseViewHolderImpl onCreateViewHolder(ViewGroup parent, int viewType) {return null;}

    @Override
    public void onBindViewHolder(BaseViewHolderImpl holder, int position) {

    }

    @Override
    public void onClick(View v) {
        // Each clickable view must carry its row as the tag; untagged views are ignored.
        final BaseInfo tag = (BaseInfo) v.getTag();
        if (null == tag) {
            return;
        }
        if (tag instanceof SearchAudioInfo) {
            SearchAudioInfo audioInfo = (SearchAudioInfo) tag;
            // A publish state of 2 or -1 marks the audio as deleted: only a message is shown, with
            // no selection or playback.
            if (audioInfo.getPubState() == 2 || audioInfo.getPubState() == -1) {
                if (mContext != null) {
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.search_audio_delete));
                }
            } else {
                // Clicking the icon of the row that is already selected deselects it; clicking any
                // other icon selects that row with the flag on. The whole list is then redrawn to
                // move the highlight.
                if (v.getId() == R.id.iv_search_audio_item) {
                    if (mSelectedPos == mList.indexOf(tag)) {
                        mSelectedPos = -1;
                    } else {
                        setmSelectedPos(mList.indexOf(audioInfo), true);
                    }
                    notifyDataSetChanged();
                } else {
                    // Any other tagged view releases the player first, then goes down the detail
                    // path, which returns early on a fast double click.
                    onDestroy();
                    handleActionAudioDetail(audioInfo);
                }
            }
        }
    }

    protected void handleActionAudioDetail(SearchAudioInfo audioInfo) {
        boolean b=CaptureAndEditUtil.isFastDoubleClick();
        if(b){
            return;
        }
    }
    private void handleActionVideoDetail(BaseInfo baseInfo) {

        boolean b=CaptureAndEditUtil.isFastDoubleClick();
        if(b){
            return;
        }
    }


    @Override
    public void onItemClick(View view, BaseInfo info) {

    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemClick(View view, BaseInfo info,int flag );
    }

    public void resetMusic() {
        // Clears the selection and sets the flag back to true before releasing the player.
        setmSelectedPos(-1, true);
        if (mMusicPlayer != null) {
            mMusicPlayer.stopPlay();
            mMusicPlayer.destroy();
            mMusicPlayer = null;
        }
        mSelectedPos = -1;
    }

    public void onDestroy() {
        resetMusic();
    }

    /**
     * Only stops playback and keeps the player for reuse; the selection is cleared and the list
     * redrawn to drop the highlight.
     */
    public void onPause() {
        if (mMusicPlayer != null) {
            mMusicPlayer.stopPlay();
        }
        mSelectedPos = -1;
        notifyDataSetChanged();
    }
    protected abstract void setData(ArrayList<BaseInfo>data);

    /**
     * Empties the list in place, which also empties a list shared with its owner.
     */
    public void clear() {
        if(mList!=null){
            mList.clear();
            notifyDataSetChanged();
        }
    }

}
