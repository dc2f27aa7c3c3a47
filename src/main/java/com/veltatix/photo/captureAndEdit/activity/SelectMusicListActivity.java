/*
 * Shows a three-page music picker: a tab bar bound to a view pager holding a local music list, an
 * online music list and an audio search page. onCreate reads the capture-page flag from the intent
 * before initUIView, because both list fragments receive that flag in their arguments. Selecting a
 * page tells every other page to stop or reset its music, and shows the search field only on the
 * search page. The close button and the back key both go through closeCurrentActivity, which does
 * nothing once the activity is finishing and otherwise hands the close to AppManager.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.custom.CustomViewPager;
import com.veltatix.photo.captureAndEdit.search.SearchAudioFragment;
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
    private EditText mSearchEdit;
    /**
     * Starts true and is overwritten in onCreate from the intent, where a missing extra also gives
     * true.
     */
    private boolean isFromCapturePage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        // Setting the layout
        setContentView(R.layout.activity_select_music_list);
        // Must run before initUIView, since the fragment argument bundles copy this value when
        // they are built.
        isFromCapturePage = getIntent().getBooleanExtra("isFromCapturePage", true);
        initUIView();
    }

    private void initUIView() {
        //选择音乐类型的标签栏
        //Tab bar for selecting music types
        mSelectAudioTypeTab = (TabLayout) findViewById(R.id.tl_music_type);
        mViewPager = (CustomViewPager) findViewById(R.id.vp_music_content);
        // A limit of 2 keeps all three pages alive, so any list can be stopped from the
        // page-change listener.
        mViewPager.setOffscreenPageLimit(2);
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.nv_local_musicText));
        titles.add(getResources().getString(R.string.nv_online_musicText));
        titles.add(getResources().getString(R.string.search_hint));
        // Index 0 is the local list, index 1 the online list and index 2 the audio search, matching
        // the order of titles.
        List fragmentLists = new ArrayList<>();
        MusicListFragment musicListFragment = new MusicListFragment();
        Bundle bundleAV = new Bundle();
        // Both list fragments get the same caller flag and differ only in isNetMusic.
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
        SearchAudioFragment searchAudioFragment = new SearchAudioFragment();
        fragmentLists.add(searchAudioFragment);
        // Fragments and titles are passed as parallel lists, so page i shows the title at index i.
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
                // Visits every page except the selected one, so leaving any page silences it while
                // the new page keeps playing.
                for (int i = 0; i < fragmentLists.size(); i++) {
                    if (i == position) {
                        continue;
                    }
                    // The search page is matched by identity and handled first, because it is not
                    // a MusicListFragment and the cast below would fail on it.
                    if (fragmentLists.get(i) == searchAudioFragment) {
                        searchAudioFragment.resetMusic();
                        continue;
                    }
                    MusicListFragment musicListFragment = (MusicListFragment) fragmentLists.get(i);
                    musicListFragment.stopMusic();
                }
                // mSearchEdit is only assigned further down in initUIView, after this listener is
                // registered.
                mSearchEdit.setVisibility(fragmentLists.get(position) == searchAudioFragment ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binds the tabs to the pager, so tapping a tab and swiping stay in step; the tab labels
        // come from the adapter's page titles.
        mSelectAudioTypeTab.setupWithViewPager(mViewPager);
        mSearchEdit = (EditText) findViewById(R.id.et_search_music);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Each keyword lists its results from the first page.
                searchAudioFragment.clearData();
                // The loading state is shown before the request starts.
                searchAudioFragment.setLoadingVisible(View.VISIBLE);
                searchAudioFragment.getSearchList(v.getText().toString().trim());
                // Returning true consumes every editor action whatever its actionId, so any IME
                // action starts a search, even with an empty trimmed keyword.
                return true;
            }
        });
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
        // Once the activity is already finishing, no further close is requested.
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
