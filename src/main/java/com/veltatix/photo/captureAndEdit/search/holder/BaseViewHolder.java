/*
 * Gives a concrete list holder whose interface callbacks all do nothing, so subclasses override
 * only the ones they need. The constructor passes its payloads to initViewHolder, so view lookup
 * runs inside base construction, before the subclass constructor body.
 */
package com.veltatix.photo.captureAndEdit.search.holder;

import android.content.Context;
import android.view.View;

import com.veltatix.photo.captureAndEdit.search.adapter.BaseRecyclerAdapter;
import com.veltatix.photo.captureAndEdit.search.adapter.OnRecyclerItemClickListener;
import com.veltatix.photo.captureAndEdit.search.bean.BaseInfo;

public class BaseViewHolder extends BaseViewHolderImpl {

    protected BaseRecyclerAdapter mAdapter;

    /**
     * initViewHolder runs here on the subclass override before any subclass field initializers. A
     * subclass field given a value in its declaration would overwrite what initViewHolder
     * assigned.
     */
    public BaseViewHolder(View itemView, Object... payloads) {
        super(itemView);
        initViewH(itemView, payloads);
    }

    private void initViewH(View itemView, Object... payloads) {
        initViewHolder(itemView, payloads);
    }

    @Override
    public void initViewHolder(View itemView, Object... payloads) {

    }

    @Override
    public void bindViewHolder(Context context, BaseInfo baseInfo, View.OnClickListener listener) {
    }

    @Override
    public void onHolderDestroy() {

    }

    @Override
    public void bindViewHolder(Context context, BaseInfo baseInfo, View.OnClickListener listener, OnRecyclerItemClickListener onRecyclerItemClickListener) {

    }

    @Override
    public void showHolderAnimation() {

    }

    @Override
    public void setSelectedItem(boolean isSelected){}
}
