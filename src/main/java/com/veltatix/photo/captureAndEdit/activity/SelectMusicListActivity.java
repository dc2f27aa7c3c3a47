package com.veltatix.photo.captureAndEdit.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.custom.CustomViewPager;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.BaseFragmentPagerAdapter;
import com.veltatix.photo.captureAndEdit.selectmedia.fragment.MusicListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加背景音乐
 * Add background music
 */
public class SelectMusicListActivity extends NvBaseActivity {

    //选择音乐的tab
    //Select the tabs for the music
    private TabLayout mSelectAudioTypeTab;
    private CustomViewPager mViewPager;
    private boolean isFromCapturePage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        // Setting the layout
        setContentView(R.layout.activity_select_music_list);
        isFromCapturePage = getIntent().getBooleanExtra("isFromCapturePage", true);
        initUIView();
    }

    private void initUIView() {
        //选择音乐类型的标签栏
        //Tab bar for selecting music types
        mSelectAudioTypeTab = (TabLayout) findViewById(R.id.tl_music_type);
        mViewPager = (CustomViewPager) findViewById(R.id.vp_music_content);
        // With only two pages, a limit of 2 keeps both fragments alive, so either list can be
        // stopped from the page-change listener.
        mViewPager.setOffscreenPageLimit(2);
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.nv_local_musicText));
        titles.add(getResources().getString(R.string.nv_online_musicText));
        // Index 0 is the local list and index 1 the online list, matching the order of titles. The
        // listener below casts every entry to MusicListFragment.
        List fragmentLists = new ArrayList<>();
        MusicListFragment musicListFragment = new MusicListFragment();
        Bundle bundleAV = new Bundle();
        bundleAV.putBoolean("isFromCapturePage", isFromCapturePage);
        bundleAV.putBoolean("isNetMusic", false);
        musicListFragment.setArguments(bundleAV);
        fragmentLists.add(musicListFragment);
        MusicListFragment netMusicListFragment = new MusicListFragment();
        Bundle bundleNetAV = new Bundle();
        bundleNetAV.putBoolean("isFromCapturePage", isFromCapturePage);
        bundleNetAV.putBoolean("isNetMusic", true);
        netMusicListFragment.setArguments(bundleNetAV);
        fragmentLists.add(netMusicListFragment);
        BaseFragmentPagerAdapter pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentLists, titles);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setScanScroll(true);
        //滑动Pager 停止播放
        //Sliding Pager Stop playing
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops playback on every page except the one just selected, so a list the user
                // swiped away from stops playing.
                for (int i = 0; i < fragmentLists.size(); i++) {
                    if (i == position) {
                        continue;
                    }
                    MusicListFragment musicListFragment = (MusicListFragment) fragmentLists.get(i);
                    musicListFragment.stopMusic();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after setAdapter so the tabs are built from the adapter that is already attached.
        mSelectAudioTypeTab.setupWithViewPager(mViewPager);
        findViewById(R.id.iv_base_left_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCurrentActivity();
            }
        });
    }

    /**
     * 关闭当前Activity
     * Close the current Activity
     */
    public void closeCurrentActivity() {
        // Does nothing once the activity is already finishing, so a repeated close request is
        // ignored.
        if (isFinishing()) {
            return;
        }
        AppManager.getInstance().finishEditActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeCurrentActivity();
    }
}
