/*
 * Search result adapter that shows audio rows and plays a short preview of the one the user
 * selects. Each row is bound through its holder with this adapter as both click listeners. The row
 * highlight depends on the selected position and on onceItemClick. onItemClick moves the selection
 * between rows, toggles it on the selected row, and starts or stops the shared MusicPlayer to
 * match. setData keeps the caller's list itself, so a later change made by the caller shows up
 * after the next notify.
 */
package com.veltatix.photo.captureAndEdit.search.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.music.MusicPlayer;
import com.veltatix.photo.captureAndEdit.search.bean.BaseInfo;
import com.veltatix.photo.captureAndEdit.search.bean.SearchAudioInfo;
import com.veltatix.photo.captureAndEdit.search.holder.BaseViewHolderImpl;
import com.veltatix.photo.captureAndEdit.search.holder.SearchAudioHolder;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;

import java.util.ArrayList;

public class MultiFunctionRecyclerAdapter extends BaseRecyclerAdapter{
    /**
     * Keeps the last holder created; a view type other than audio gets this same holder back.
     */
    BaseViewHolderImpl baseViewHolder=null;
    /**
     * Flips on every audio item click, even for deleted items, and is set on when another row is
     * selected. The row highlight and mFlag follow it.
     */
    private boolean onceItemClick=false;
    public MultiFunctionRecyclerAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        // The player is created up front; onItemClick creates a new one if resetMusic has released
        // it.
        mMusicPlayer = new MusicPlayer(mContext);
    }

    @Override
    public BaseViewHolderImpl onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mLayoutInflater == null) {
            return null;
        }
         if (viewType == VIEW_TYPE_SEARCH_AUDIO) {
            // Inflated without a parent, so the layout's own root layout parameters are not
            // applied.
            View itemView = mLayoutInflater.inflate(R.layout.search_audio_item, null, false);
            baseViewHolder = new SearchAudioHolder(itemView);
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolderImpl holder, int position) {
        if (mList == null || position < 0 || mList.size() <= position) {
            return;
        }
        // Both bind overloads are called, passing this adapter as the click listener for each.
        holder.bindViewHolder(mContext, mList.get(position), this);
        holder.bindViewHolder(mContext, mList.get(position), this, this);
        // Example: with row 3 selected and onceItemClick false after a second click, no row is
        // highlighted.
        holder.setSelectedItem(position == mSelectedPos&&onceItemClick);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only SearchAudioInfo rows map to the audio type; anything else gets the default type 0,
        // for which no new holder is created.
        if (mList != null && mList.size() >= position) {
            BaseInfo baseInfo = mList.get(position);
            if (baseInfo instanceof SearchAudioInfo) {
                return VIEW_TYPE_SEARCH_AUDIO;
            }
        }
        return super.getItemViewType(position);
    }
    @Override
    public void setData(ArrayList<BaseInfo> data) {
        // Keeps the caller's list as is, so the caller and this adapter share one list.
        mList = data;
        notifyDataSetChanged();
    }
    public void addData(ArrayList<BaseInfo> data) {
        if (mList != null) {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }
    @Override
    public void onItemClick(View view, BaseInfo info) {
        if (info instanceof SearchAudioInfo) {
            SearchAudioInfo audioInfo = (SearchAudioInfo) info;
            onceItemClick=!onceItemClick;
            if (audioInfo.getPubState() == 2 || audioInfo.getPubState() == -1) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.search_audio_delete));
            } else {
                // A second click on the playing row deselects it and stops playback; the stored
                // flag follows the toggled onceItemClick.
                if (getmSelectedPos() == getmList().indexOf(info)) {
                    setmSelectedPos(-1, onceItemClick);
                    if (mMusicPlayer != null) {
                        mMusicPlayer.stopPlay();
                    }
                } else {
                    // A newly chosen row is always highlighted, whatever the toggle was.
                    onceItemClick=true;
                    setmSelectedPos(getmList().indexOf(info), onceItemClick);
                    //重新播放
                    MusicInfo musicInfo = new MusicInfo();
                    // The numeric audio id is turned into a string by concatenation.
                    musicInfo.setM_musicId(audioInfo.getAudioId()+"");
                    musicInfo.setM_iconUrl(audioInfo.getIconUrl());
                    musicInfo.setM_musicUrl(audioInfo.getMusicUrl());
                    musicInfo.setM_musicSinger(audioInfo.getMusicSinger());
                    musicInfo.setM_filePath("/");
                    if (mMusicPlayer == null) {
                        mMusicPlayer=new MusicPlayer(mContext);
                    }
                    mMusicPlayer.setSelectedMusic(musicInfo);
                    //先停止掉之前的
                    if (mMusicPlayer.isPlaying()) {
                        mMusicPlayer.stopPlay();
                    }
                    mMusicPlayer.startPlay();
                }
                // The whole list is redrawn so that the old row loses its highlight and the new
                // one gains it.
                notifyDataSetChanged();
            }
        }
    }

}
