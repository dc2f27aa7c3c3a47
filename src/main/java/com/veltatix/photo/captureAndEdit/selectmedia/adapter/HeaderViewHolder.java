/*
 * Holds a section header row of a grouped list: a title view found by a caller-supplied id, and a
 * fixed select-all label. The label's text and click handling depend on the click type and media
 * limit given at construction.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.selectmedia.interfaces.OnItemClick;

/**
 * 为分组列表的header添加viewHolder，绑定选中状态响应事件
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText = null;
    private TextView select_all;
    private int clickType;
    private int mLimitMediaCount;

    public HeaderViewHolder(@NonNull View itemView, @IdRes int layoutResId, int clickType, int mLimitMediaCount) {
        super(itemView);
        titleText = itemView.findViewById(layoutResId);
        select_all = itemView.findViewById(R.id.meida_head_selectAll);
        this.clickType = clickType;
        this.mLimitMediaCount = mLimitMediaCount;

    }

    /**
     * With clickType 1 the label stays blank whenever mLimitMediaCount is 0 or more. Only a
     * negative limit shows it, as the cancelCheckAll text when allSelect is true and the checkAll
     * text otherwise. clickType 0 blanks it, and any other value leaves the text unchanged.
     */
    public void render(String content, boolean allSelect) {
        titleText.setText(content);
        if (clickType == 1) {
            if (mLimitMediaCount >= 0) {
                select_all.setText("");
            } else {
                String allSafaAction = MSBaseApp.getApp().getResources().getString(R.string.checkAll);
                String checkAllText = MSBaseApp.getApp().getResources().getString(R.string.cancelCheckAll);
                select_all.setText(allSelect ? checkAllText : allSafaAction);
            }
        } else if (clickType == 0){
            select_all.setText("");
        }
    }

    /**
     * Replaces the label's listener on each call, so the section sent to OnHeadClick is the one
     * from the latest call.
     */
    public void onClick(final int section, final OnItemClick onItemClick) {
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.OnHeadClick(HeaderViewHolder.this.itemView, section);
            }
        });
    }

}
