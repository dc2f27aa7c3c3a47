/*
 * Tabbed sticker picker: a TabLayout bound to a CustomViewPager whose pages come from a list of
 * FaceType entries. setTitleList builds one NetEditStickerLayout page per entry, installs the
 * pages in the pager adapter and labels each tab with that entry's display name. Sticker picks
 * from any page are forwarded through OnStickerPickerListener.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.example.libasset.asset.base.BaseAsset;
import com.google.android.material.tabs.TabLayout;
import com.veltatix.photo.R;
import com.veltatix.photo.adapter.ViewPagerAdapter;
import com.veltatix.photo.bean.FaceType;
import com.veltatix.photo.captureAndEdit.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class EditStickerTabPager extends LinearLayout {
    private Context mContext;
    private List<FaceType> mTitleList = new ArrayList<>();
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private List<View> mViewContainer = new ArrayList<>();
    /**
     * The adapter is built over mViewContainer, which setTitleList clears and refills before
     * notifying the adapter.
     */
    private ViewPagerAdapter mAdapter = new ViewPagerAdapter(mViewContainer);
    private OnStickerPickerListener mListener;

    public EditStickerTabPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.nv_editsticker_pager, this);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.custom_view_pager);
        mViewPager.setScanScroll(false);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setStickerPickerListener(OnStickerPickerListener listener) {
        mListener = listener;
    }

    public interface OnStickerPickerListener {
        void setSticlerFx(BaseAsset asset, int outTime);
    }

    public void setTitleList(List<FaceType> titleList) {
        mTitleList.clear();
        mViewContainer.clear();
        mTitleList.addAll(titleList);
        for (FaceType faceType : titleList) {
            NetEditStickerLayout layout = new NetEditStickerLayout(mContext, null, faceType);
            mViewContainer.add(layout);
            // The lambda reads mListener when a sticker is picked, so a listener set after
            // setTitleList still receives picks. With no listener set, picks are dropped.
            layout.setStickerListener((asset, type) -> {
                if (mListener != null) {
                    mListener.setSticlerFx(asset, type);
                }
            });
        }
        // setupWithViewPager generates the tabs from the adapter, so the adapter must be set and
        // notified before getTabAt is called below. Labels are taken from titleList by matching
        // index.
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);
        for (int i = 0; i < mViewContainer.size(); i++) {
            mTabLayout.getTabAt(i).setText(titleList.get(i).getDisplayName());
        }
    }
}
