/*
 * Builds one tabbed pager page per FaceType handed to setTitleList, each page a NetStickerLayout
 * that begins loading its stickers as soon as it is created. Sticker picks on any page and taps on
 * the close area are forwarded to one OnStickerPickerListener. That listener is null-checked on
 * every event, so events are dropped until setStickerPickerListener is called.
 */
package com.veltatix.photo.captureAndEdit.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.libasset.asset.base.BaseAsset;
import com.google.android.material.tabs.TabLayout;
import com.veltatix.photo.R;
import com.veltatix.photo.adapter.ViewPagerAdapter;
import com.veltatix.photo.bean.FaceType;
import com.veltatix.photo.captureAndEdit.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

//贴纸画面跳转
public class FaceStickerTabPager extends LinearLayout {

    private List<FaceType> mTitleList = new ArrayList<>();
    private List<View> mViewContainer = new ArrayList<View>();
    /**
     * The adapter holds this same list instance, so setTitleList clears and refills it in place
     * and must not replace it.
     */
    private ViewPagerAdapter mAdapter = new ViewPagerAdapter(mViewContainer);

    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private RelativeLayout mCloseArea;
    private Context mContext;
    private OnStickerPickerListener mListener;

    private ProgressBar m_reg_req_code_gif_view;
    /**
     * Only read, never changed, so every setTitleList call returns the pager to its first page.
     */
    private int m_tabIndex = 0;

    public FaceStickerTabPager(Context context) {
        this(context, null);
    }

    public FaceStickerTabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.nv_sticker_pager, this);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.custom_view_pager);
        mCloseArea = view.findViewById(R.id.closeArea);
        m_reg_req_code_gif_view = view.findViewById(R.id.reg_req_code_gif_view);
        mViewPager.setScanScroll(true);
        // Tabs are generated from the pager's adapter, so titles can only be set after the adapter
        // has its pages.
        mTabLayout.setupWithViewPager(mViewPager);
        //emptyArea点击空白处
        mCloseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.quitNetStickerLayout();
                }
            }
        });
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            m_reg_req_code_gif_view.setVisibility(VISIBLE);
        } else {
            m_reg_req_code_gif_view.setVisibility(GONE);
        }
    }

    public void setStickerPickerListener(OnStickerPickerListener listener) {
        mListener = listener;
    }

    public void setTitleList(List<FaceType> title) {
        mTitleList.clear();
        mViewContainer.clear();
        // The caller's list is copied, so the titles stay fixed even if the caller edits it later.
        mTitleList = new ArrayList<>(title);
        for (FaceType faceType : title) {
            // Each new page starts its own network load in its constructor, so a call with N types
            // starts N requests.
            NetStickerLayout netStickerLayout = new NetStickerLayout(mContext, null, faceType);
            mViewContainer.add(netStickerLayout);
            netStickerLayout.setPropListener(new NetStickerLayout.OnPropListener() {
                @Override
                public void setProp(NetStickerLayout netLayout, BaseAsset baseAsset, int pos) {
                    if (mListener != null) {
                        mListener.applyProp(baseAsset, pos);
                    }
                }
            });
        }
        // With 4 or 5 pages the tabs share the width, and with more than 5 they scroll. With 0 to
        // 3 pages the mode is not touched and stays as it was.
        if (mViewContainer.size() == 4 || mViewContainer.size() == 5) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else if (mViewContainer.size() > 5) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(m_tabIndex);
        // Tab i and title i come from the same list order, and getTabAt relies on the tab count
        // matching the number of pages.
        for (int i = 0; i < mViewContainer.size(); ++i) {
            mTabLayout.getTabAt(i).setText(mTitleList.get(i).getDisplayName());
        }
    }

    public void updatePropListData() {
    }

    /**
     * applyProp receives the chosen asset and its position within that page's grid.
     */
    public interface OnStickerPickerListener {
        void applyProp(BaseAsset baseAsset, int pos);

        void quitNetStickerLayout();

        void onPageSelected(int indexType);
    }

}
