/*
 * Shows one audio search result in a list row: a title with keyword highlighting, the singer, a
 * formatted use count, a circular cover image, and a play or pause marker. Views are looked up in
 * initViewHolder, which the base constructor calls before this constructor builds the Glide
 * options. Binding then fills the views and wires the icon and row clicks, and setSelectedItem
 * switches the marker.
 */
package com.veltatix.photo.captureAndEdit.search.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.search.adapter.OnRecyclerItemClickListener;
import com.veltatix.photo.captureAndEdit.search.bean.BaseInfo;
import com.veltatix.photo.captureAndEdit.search.bean.Highlight;
import com.veltatix.photo.captureAndEdit.search.bean.SearchAudioInfo;
import com.veltatix.photo.captureAndEdit.utils.Util;

import java.util.List;

/**
 * Describe：搜索音乐的holder
 */
public class SearchAudioHolder extends BaseViewHolder {
    /**
     * These view fields are assigned by initViewHolder during base construction. They must have no
     * initializers in their declarations, or that value would replace the looked-up views.
     */
    TextView mSearchAudioTitle;
    TextView mSearchAudioContent;
    ImageView mSearchAudioItem;
    /**
     * Glide options are built once per holder: full disk caching, circular crop, and a placeholder
     * shown until the icon loads.
     */
    RequestOptions mOptions;
    TextView mSearchAudioUser;
    RelativeLayout mSearchAudioPlayingPointPause;
    RelativeLayout mSearchAudioPlayingPointPlay;

    public SearchAudioHolder(View itemView) {
        super(itemView);
        mOptions = new RequestOptions();
        mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        mOptions.circleCrop();
        mOptions.placeholder(R.mipmap.topic_detail_header_icon);
    }

    @Override
    public void initViewHolder(View itemView, Object... payloads) {
        mSearchAudioTitle = (TextView) itemView.findViewById(R.id.tv_search_audio_title);
        mSearchAudioContent = (TextView) itemView.findViewById(R.id.tv_search_audio_content);
        mSearchAudioItem = (ImageView) itemView.findViewById(R.id.iv_search_audio_item);
        mSearchAudioUser = (TextView) itemView.findViewById(R.id.tv_search_audio_user);
        mSearchAudioPlayingPointPause = (RelativeLayout) itemView.findViewById(R.id.rl_search_audio_playing_point_pause);
        mSearchAudioPlayingPointPlay = (RelativeLayout) itemView.findViewById(R.id.rl_search_audio_playing_point_play);
    }

    @Override
    public void bindViewHolder(Context context, final BaseInfo baseInfo, View.OnClickListener listener, final OnRecyclerItemClickListener onRecyclerItemClickListener) {
        // A null item or context returns early and clears nothing, so the row keeps whatever it
        // showed before.
        if (baseInfo == null) return;
        if (context == null) return;
        SearchAudioInfo searchAudioInfo = null;
        if (baseInfo instanceof SearchAudioInfo) {
            searchAudioInfo = (SearchAudioInfo) baseInfo;
        }
        mSearchAudioContent.setText(searchAudioInfo.getMusicSinger());
        Highlight highlight = searchAudioInfo.getHighlight();
        // The title list decides the path. If it is non-empty, matching keywords in the title are
        // highlighted. If the Highlight is missing or its list is empty, the plain title is shown.
        if (null != highlight) {
            List<String> title = highlight.getTitle();
            if (null != title && title.size() > 0) {
                Util.setSearchKeyWordHighlight(mSearchAudioTitle, title, searchAudioInfo.getTitle());
            } else {
                mSearchAudioTitle.setText(searchAudioInfo.getTitle());
            }
        } else {
            mSearchAudioTitle.setText(searchAudioInfo.getTitle());
        }
        // The string resource is used as a format pattern and filled with the use count as
        // formatted by Util.formatLongData.
        String searchAudioUserParent = context.getResources().getString(R.string.searchAudioUser);
        mSearchAudioUser.setText(String.format(searchAudioUserParent, Util.formatLongData(searchAudioInfo.getUseCount())));
        // Loads the image as a bitmap with the shared options. Calling into on the same ImageView
        // replaces any earlier request, so a recycled row shows the placeholder until its new icon
        // arrives.
        Glide.with(context).asBitmap().load(searchAudioInfo.getIconUrl()).apply(mOptions).into(mSearchAudioItem);
        // A new listener is set on each bind. Only taps on the icon go to
        // onRecyclerItemClickListener, which gets the original baseInfo; taps elsewhere on the row
        // go to listener.
        mSearchAudioItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecyclerItemClickListener.onItemClick(v, baseInfo);
            }
        });
        itemView.setOnClickListener(listener);
        // The tag holds the bound item, so the shared row listener can read it back from the
        // clicked view.
        itemView.setTag(searchAudioInfo);
    }

    @Override
    public void setSelectedItem(boolean isSelected) {
        // When selected, the pause marker shows and the play marker is hidden; otherwise it is the
        // reverse. After each call exactly one of the two is VISIBLE and the other is GONE.
        if (isSelected) {
            mSearchAudioPlayingPointPause.setVisibility(View.VISIBLE);
            mSearchAudioPlayingPointPlay.setVisibility(View.GONE);
        } else {
            mSearchAudioPlayingPointPause.setVisibility(View.GONE);
            mSearchAudioPlayingPointPlay.setVisibility(View.VISIBLE);
        }
    }
}
