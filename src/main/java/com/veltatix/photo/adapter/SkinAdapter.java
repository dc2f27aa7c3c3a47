package com.veltatix.photo.adapter;

import android.content.Context;
import android.view.View;

import com.veltatix.modulearscene.inter.IFxInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of skin beauty entries. The first beauty entry (skin smoothing) folds the smoothing
 * variants: tapping it shows them right after it, ending with their dot, and tapping it again
 * hides them. getItems returns the beauty entries without the variants.
 */
public class SkinAdapter extends ShapeAdapter {
    private final List<IFxInfo> mBuffingSkinList;
    private final List<IFxInfo> mBeautyList;
    private boolean mExpanded;

    public SkinAdapter(Context context, List<IFxInfo> buffingSkinList, List<IFxInfo> beautyList) {
        super(context, new ArrayList<IFxInfo>());
        mBuffingSkinList = buffingSkinList;
        mBeautyList = beautyList;
        buildItems();
    }

    private void buildItems() {
        IFxInfo selected = getSelectItem();
        mItems.clear();
        for (int i = 0; i < mBeautyList.size(); i++) {
            mItems.add(mBeautyList.get(i));
            if (i == 0 && mExpanded) {
                mItems.addAll(mBuffingSkinList);
            }
        }
        mSelectPos = selected == null ? -1 : mItems.indexOf(selected);
    }

    @Override
    public List<IFxInfo> getItems() {
        return mBeautyList;
    }

    /**
     * Puts info in place of the entry shown at pos (whitening A/B), in the row and in its list.
     */
    public void updateItem(int pos, IFxInfo info) {
        if (pos < 0 || pos >= mItems.size()) {
            return;
        }
        IFxInfo old = mItems.set(pos, info);
        replace(mBeautyList, old, info);
        replace(mBuffingSkinList, old, info);
        notifyItemChanged(pos);
    }

    private static void replace(List<IFxInfo> list, IFxInfo old, IFxInfo info) {
        int index = list.indexOf(old);
        if (index >= 0) {
            list.set(index, info);
        }
    }

    @Override
    protected boolean isPoint(IFxInfo item) {
        return item != null && TYPE_PLACEHOLDER.equals(item.getType());
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (position == 0) {
            mExpanded = !mExpanded;
            buildItems();
        }
        super.onItemClick(view, position);
    }
}
