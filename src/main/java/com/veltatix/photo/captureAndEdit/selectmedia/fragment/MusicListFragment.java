/*
 * Shows a list of music tracks, either built from bundled assets or fetched page by page from a
 * network catalogue, and lets the user preview one, download it and hand it back to the calling
 * activity. initArguments picks the mode, and initListener builds the adapter and loads the first
 * data. Pull-to-refresh and auto-load then fetch further pages through getNetMusicFromHttp. Item
 * clicks go through changeMusic, which starts downloads on DownloadManager; its callbacks post
 * messages to NetMusicHandler, which updates the matching entries in mMusicList. mMusicList is the
 * list handed to the adapter, and each entry's download type drives what a click does.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.bean.NetMusicInfo;
import com.example.libasset.http.inter.PageNumCallBackListener;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.photo.R;
import com.veltatix.photo.adapter.MusicAdapter;
import com.veltatix.photo.captureAndEdit.download.DownloadInfo;
import com.veltatix.photo.captureAndEdit.download.DownloadManager;
import com.veltatix.photo.captureAndEdit.http.CheckNetwork;
import com.veltatix.photo.captureAndEdit.utils.AudioUtil;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.PathUtil;
import com.netease.mint.platform.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.netease.mint.platform.view.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterRecyclerView;
import com.netease.mint.platform.view.wzmrecyclerview.PullToRefresh.PullToRefreshRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends BaseFragment implements DownloadManager.OnDownloadListener{
    private AutoLoadRecyclerView mMusicListView;
    private MusicAdapter mMusicAdapter;
    /**
     * Read from the "isFromCapturePage" argument and passed to the adapter; true when the argument
     * is absent.
     */
    private boolean isFromCapturePage = true;
    private Context mContext;
    /**
     * Backing list for the adapter; setCacheData may swap in a new list object, so it is passed to
     * the adapter again after each such change.
     */
    private ArrayList<MusicInfo> mMusicList;
    /**
     * Created in the constructor, so it posts to the looper of the thread that constructs the
     * fragment; set to null in onDestroy so the download callbacks stop posting.
     */
    private NetMusicHandler m_handler;
    /**
     * 一页多少条
     */
    private final int mPageSize = 10;
    /**
     * Next page number to request; starts at 1 and becomes page + 1 after each successful
     * response.
     */
    private int mPageNum = 1;
    private DownloadManager mDownloadManager;
    //音频文件下载Message
    private static final int MESSAGE_MUSICFILEDOWNLOADED = 7;
    //音频文件下载失败Message
    private static final int MESSAGE_MUSICFILEDOWNLOADFAILED = 19;
    /**
     * Paths already present in the download folder, used to mark fetched tracks as downloaded
     * (type 2) without downloading them again.
     */
    private List<String> listOfDownLoad;
    //本地列表是否是新数据
    private boolean isRefreshMusicData = true;
    /**
     * Selects the network catalogue instead of the bundled asset list; false when the argument is
     * absent.
     */
    private boolean isNetMusic = false;

    public MusicListFragment() {
        m_handler = new NetMusicHandler(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    protected int initRootView() {
        return R.layout.fragment_musit_list;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        if (arguments != null) {
            isFromCapturePage = arguments.getBoolean("isFromCapturePage", true);
            isNetMusic = arguments.getBoolean("isNetMusic", false);
        }
    }

    @Override
    protected void initView() {
        mMusicListView = (AutoLoadRecyclerView) mRootView.findViewById(R.id.musicListView);
    }

    @Override
    protected void initListener() {
        mMusicList = new ArrayList<>();
        mMusicAdapter = new MusicAdapter(mContext, isFromCapturePage);
        mMusicListView.setAdapter(mMusicAdapter);
        mMusicAdapter.setData(mMusicList);
        mDownloadManager = new DownloadManager(mContext);
        mDownloadManager.setDownloadListener(this);
        // In network mode the download folder is scanned once so that each fetched track can be
        // checked against files already on disk.
        if (isNetMusic) {
            List<String> files = PathUtil.getAllFiles(PathUtil.getDownloadDestDir(1));
            if (!files.isEmpty()) {
                listOfDownLoad = files;
            } else {
                listOfDownLoad = new ArrayList<>();
            }
            getNetMusicFromHttp(false);
        } else {
            getAssetMusicList();
        }
        mMusicListView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                // Local asset lists have no pages to reload, so the refresh indicator is closed
                // straight away.
                if(!isNetMusic){
                    mMusicListView.setNoMore(false);
                    mMusicListView.completeRefresh();
                    return;
                }
                if (mMusicAdapter != null) {
                    mMusicAdapter.setSelectedPos(-1);
                    mMusicAdapter.stopPlay();
                }
                if (!CheckNetwork.checkNetWork(mContext)) {
                    mMusicListView.setNoMore(false);
                    mMusicListView.completeRefresh();
                    return;
                }
                // The list is emptied at once, and the request waits one second before calling
                // getNetMusicFromHttp(true), which resets paging to page 1.
                mMusicList.clear();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMusicListView.setNoMore(false);
                        getNetMusicFromHttp(true);
                        mMusicListView.completeRefresh();

                    }
                }, 1000);
            }
        });
        mMusicListView.setOnLoadListener(new AutoLoadRecyclerView.OnLoadListener() {
            @Override
            public void onStartLoading(int currentPage) {
                if (mMusicAdapter != null) {
                    mMusicAdapter.setSelectedPos(-1);
                    mMusicAdapter.stopPlay();
                }
                if (!CheckNetwork.checkNetWork(mContext)) {
                    mMusicListView.completeLoad();
                    mMusicListView.setNoMore(false);
                    return;
                }
                // Only network mode has further pages; in asset mode loading ends and the list is
                // marked as having no more items.
                if(isNetMusic){
                    getNetMusicFromHttp(false);
                    mMusicListView.completeLoad();
                }else{
                    mMusicListView.completeLoad();
                    mMusicListView.setNoMore(true);
                }
            }
        });
        mMusicListView.setLoadMoreEnable(true);
        // Asset mode starts with no more pages; network mode leaves auto-load enabled.
        mMusicListView.setNoMore(!isNetMusic);
        mMusicListView.completeRefresh();
        mMusicListView.completeLoad();

        mMusicListView.setOnItemClickListener(new HeaderAndFooterRecyclerView.OnItemClickListener() {
            @Override
            public void OnItemClick(int pos) {
                int size = mMusicList.size();
                if (pos < 0 || pos >= size) {
                    return;
                }
                int selectedItem = mMusicAdapter.getSelectedPos();
                MusicInfo musicInfo = mMusicList.get(pos);
                if (musicInfo == null) {
                    return;
                }
                int pubState = musicInfo.getPubState();
                // Items with a publication state of -1 or 2 only show a toast and are never
                // selected or downloaded.
                if (pubState == -1 || pubState == 2) {
                    ToastUtil.showToast(mContext, R.string.search_audio_delete);
                    return;
                }
                // Clicking the already selected item retries a failed download (type 3) or toggles
                // playback for types 1, 2 and 4. Any other item goes through changeMusic, which
                // plays or starts a download.
                if (selectedItem == pos) {

                    int downloadType2 = musicInfo.getDownloadType();
                    if (downloadType2 == 3) {
                        changeMusic(mMusicAdapter, mMusicList, pos);
                    } else if (downloadType2 == 2 ||
                            downloadType2 == 1 ||
                            downloadType2 == 4) {
                        mMusicAdapter.changeMediaPlayerState();
                    }
                } else {
                    changeMusic(mMusicAdapter, mMusicList, pos);
                }
                mMusicAdapter.selectItem(pos);
            }
        });

        mMusicAdapter.setChooseMusicListener(new MusicAdapter.OnChooseMusicListener() {
            @Override
            public void chooseMusic(int pos) {
                // The choose button on a row returns that track to the caller and closes the
                // activity.
                chooseSelectMusic(mMusicList, pos);
            }
        });

    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void downloadFailed(int resType, String MusicId, Exception e) {
        // Only resource type 1 (music) is handled; the second argument is stored under "path" and
        // later matched against each item's file path.
        if (resType == 1) {
            if (m_handler != null) {
                Message message = new Message();
                message.what = MESSAGE_MUSICFILEDOWNLOADFAILED;
                Bundle bundle = new Bundle();
                bundle.putString("path", MusicId);
                message.setData(bundle);
                m_handler.sendMessage(message);
            }
        }
    }

    @Override
    public void downloadPosition(int resType, String id, int pos) {
    }

    /**
     * Posts the finished path to the handler so the list and adapter are updated on the handler's
     * thread rather than in the download callback.
     */
    @Override
    public void downloaded(int resType, String path) {
        if (resType == 1) {
            if (m_handler != null) {
                Message message = new Message();
                message.what = MESSAGE_MUSICFILEDOWNLOADED;
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                message.setData(bundle);
                m_handler.sendMessage(message);
            }
        }
    }

    @Override
    public void netDisabled() {
        if (mMusicAdapter != null) {
            mMusicAdapter.stopPlay();
        }
    }


    /**
     * Copies the chosen item's fields into a new MusicInfo and returns it as the "musicInfo"
     * parcelable with RESULT_OK. Indexes outside 0 to size - 1, and a null or empty list, return
     * without a result.
     */
    private void chooseSelectMusic(ArrayList<MusicInfo> mMusicList, int mPos) {
        if (mMusicList == null) {
            return;
        }
        int mSize = mMusicList.size();
        if (mSize == 0) {
            return;
        }
        if (mPos < 0 || mPos >= mSize) {
            return;
        }
        MusicInfo musicInfoTmp = mMusicList.get(mPos);
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setM_musicId(musicInfoTmp.getM_musicId());
        musicInfo.setM_filePath(musicInfoTmp.getM_filePath());
        musicInfo.setM_musicUrl(musicInfoTmp.getM_musicUrl());
        musicInfo.setM_title(musicInfoTmp.getM_title());
        musicInfo.setM_albumArtist(musicInfoTmp.getM_albumArtist());
        musicInfo.setM_duration(musicInfoTmp.getM_duration());
        musicInfo.setTrimIn(musicInfoTmp.getTrimIn());
        musicInfo.setTrimOut(musicInfoTmp.getTrimOut());
        musicInfo.setDownloadType(musicInfoTmp.getDownloadType());
        musicInfo.setM_album(musicInfoTmp.getM_album());
        musicInfo.setM_iconUrl(musicInfoTmp.getM_iconUrl());
        musicInfo.setIsAsset(musicInfoTmp.isAsset());
        musicInfo.setAssetPath(musicInfoTmp.getAssetPath());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("musicInfo", musicInfo);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        closeCurrentActivity();

    }

    /**
     * Playback is stopped first, and the activity is finished through AppManager only if it exists
     * and is not already finishing.
     */
    public void closeCurrentActivity() {
        stopMusic();
        Activity currentActivity = getActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        AppManager.getInstance().finishEditActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMusicAdapter != null) {
            mMusicAdapter.stopPlay();
        }
    }


    public void stopMusic() {
        if (mMusicAdapter != null) {
            mMusicAdapter.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The current list is written to "music_ms.json" on a background thread; pending handler
        // messages are then removed and the handler is dropped, so late download callbacks post
        // nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CaptureAndEditUtil.saveDraft("music_ms.json", mMusicList.toArray());
            }
        }).start();
        if (m_handler != null) {
            m_handler.removeCallbacksAndMessages(null);
            m_handler = null;
        }
        if (mMusicAdapter != null) {
            mMusicAdapter.destroyPlayer();
        }
    }


    private void getCacheData() {
        Type type = new TypeToken<ArrayList<MusicInfo>>() {
        }.getType();
        ArrayList<MusicInfo> mediaInfos = (ArrayList<MusicInfo>) CaptureAndEditUtil.readFileInfo(getActivity(), "music_ms.json", type);
        setCacheData(mediaInfos);
    }


    private void getAssetMusicList() {
        ArrayList<MusicInfo> assetList = AudioUtil.listMusicFilesFromAssets(mContext);
        setCacheData(assetList);
    }

    /**
     * When there is no network and nothing to show, the list view is hidden and mMusicList is left
     * as it was. Otherwise the old list is cleared, replaced by cacheList when it is not null, and
     * marked as having no more pages.
     */
    private void setCacheData(ArrayList<MusicInfo> cacheList) {
        if (!CheckNetwork.checkNetWork(mContext) && (cacheList == null || cacheList.size() == 0)) {
            mMusicListView.setVisibility(View.GONE);
            return;
        }
        mMusicList.clear();
        if (cacheList != null) {
            mMusicList = cacheList;
        }
        mMusicAdapter.setData(mMusicList);
        mMusicListView.setNoMore(true);

    }


    /**
     * Prepares the item at mPos for playback and resets its trim range to the full duration. Type
     * 2 plays the local file by using its path as the URL. Types 0 and 3 start a download and
     * switch the item to type 1. Other types only update the adapter's current music.
     */
    public void changeMusic(MusicAdapter mVideoAdapter, ArrayList<MusicInfo> mMusicList, int mPos) {
        if (mMusicList == null) {
            return;
        }
        int mSize = mMusicList.size();
        if (mSize == 0) {
            return;
        }
        if (mPos < 0 || mPos >= mSize) {
            return;
        }
        ArrayList<DownloadInfo> mDownloadInfos = new ArrayList<>();
        MusicInfo musicInfo = mMusicList.get(mPos);
        if (musicInfo == null) {
            return;
        }
        int down = musicInfo.getDownloadType();
        if (down == 2) {
            musicInfo.setM_musicUrl(musicInfo.getM_filePath());
            mVideoAdapter.downloaded(mPos);
        } else if (down == 0 || down == 3) {
            String filePath = musicInfo.getM_filePath();
            String mMusicUrl = musicInfo.getM_musicUrl();
            // After a failed download the file path holds the URL, so the destination is rebuilt
            // from the music id; for example, an item with id 42 gets getDownloadFullName(1, "42")
            // again.
            if (mMusicUrl != null && filePath.equals(mMusicUrl)) {
                filePath = PathUtil.getDownloadFullName(1, musicInfo.getM_musicId());
                musicInfo.setM_filePath(filePath);
            }
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(mMusicUrl);
            downloadInfo.setDestPath(filePath);
            downloadInfo.setResType(1);
            mDownloadInfos.add(downloadInfo);
            mDownloadManager.downloadFiles(mDownloadInfos);
            musicInfo.setDownloadType(1);
            // The URL is written back unchanged, so the item keeps the same source if the download
            // is retried.
            musicInfo.setM_musicUrl(mMusicUrl);
            mVideoAdapter.startDownload(mPos);
        }
        musicInfo.setTrimIn(0);
        musicInfo.setTrimOut(musicInfo.getM_duration());
        mVideoAdapter.setCurrentMusic(musicInfo, true);
    }

    /**
     * Requests one page of mPageSize (10) items. A refresh forces page 1 and clears the list only
     * when the page-1 response arrives, so the old items stay visible until then.
     */
    private void getNetMusicFromHttp(boolean isRefresh) {
        if(isRefresh){
            //刷新
            isRefreshMusicData=true;
            mPageNum=1;
        }
        LocalAssetManager.getInstance().getNetMusic((!isRefreshMusicData) ? mPageNum : 1, mPageSize, new PageNumCallBackListener<List<NetMusicInfo>>() {
            @Override
            public void onComplete(List<NetMusicInfo> netMusicInfoList, int page) {
                // An empty or null response means the catalogue is exhausted; a page shorter than
                // 10 items is likewise the last one, but its items are still added.
                if (netMusicInfoList == null || netMusicInfoList.isEmpty()) {
                    mMusicListView.setNoMore(true);
                    mMusicListView.completeLoad();
                    return;
                }
                if(netMusicInfoList.size() < mPageSize){
                    mMusicListView.setNoMore(true);
                    mMusicListView.completeLoad();
                }
                if (isRefreshMusicData) {
                    if (page == 1) {
                        isRefreshMusicData = false;
                        mMusicList.clear();
                    }
                }
                //交叉页的过滤
                if (mMusicList.size() / mPageSize > page - 1) {
                    return;
                }
                //组装数据
                for (NetMusicInfo netMusicInfo : netMusicInfoList) {
                    if (netMusicInfo == null) {
                        continue;
                    }
                    // The uuid is turned into a string id, which also gives the local download
                    // path compared with listOfDownLoad below.
                    String id = netMusicInfo.getUuid() + "";
                    String filePath = PathUtil.getDownloadFullName(1, id);
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setDownloadType(0);
                    musicInfo.setM_filePath(filePath);
                    musicInfo.setM_musicId(id);
                    musicInfo.setM_title(netMusicInfo.getName());
                    musicInfo.setM_iconUrl(netMusicInfo.getAvatar());
                    musicInfo.setM_musicUrl(netMusicInfo.getPreview());
                    // Length is multiplied by 1000 to give milliseconds, for example 30 becomes
                    // 30000. The trim-out is set to the same value so the whole track is used by
                    // default.
                    musicInfo.setM_duration(netMusicInfo.getLength() * 1000);     //以毫秒为单位
                    musicInfo.setTrimOut(netMusicInfo.getLength() * 1000);
                    musicInfo.setM_style(netMusicInfo.getStatus());
                    NetMusicInfo.Producer producer = netMusicInfo.getProducer();
                    if (producer != null) {
                        musicInfo.setM_musicSinger(producer.getName());
                    }
                    // When the download folder is empty every item stays type 0; otherwise items
                    // whose target path already exists are marked type 2.
                    if (listOfDownLoad != null && !listOfDownLoad.isEmpty()) {
                        if (listOfDownLoad.contains(filePath)) {
                            musicInfo.setDownloadType(2);
                        } else {
                            musicInfo.setDownloadType(0);
                        }
                    }
                    mMusicList.add(musicInfo);
                }
                mMusicAdapter.setData(mMusicList);
                mMusicListView.completeRefresh();
                mMusicListView.completeLoad();
                //在成功之后加1
                mPageNum = page + 1;
            }

            @Override
            public void onError(Throwable e) {
                // JSON parse errors show the parser's message; any other failure shows the generic
                // network error string.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
            }
        });
    }

    /**
     * Receives download results posted from the DownloadManager callbacks. Messages are ignored
     * once the weak reference to the fragment has been cleared.
     */
    class NetMusicHandler extends Handler {
        WeakReference<MusicListFragment> mWeakReference;

        NetMusicHandler(MusicListFragment data) {
            mWeakReference = new WeakReference<>(data);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicListFragment musicListFragment = mWeakReference.get();
            if (musicListFragment != null) {
                switch (msg.what) {
                    case MESSAGE_MUSICFILEDOWNLOADED:
                        Bundle bundle = msg.getData();
                        String filePath = bundle.getString("path");
                        musicPathDownloaded(mMusicAdapter, mMusicList, filePath);
                        break;
                    case MESSAGE_MUSICFILEDOWNLOADFAILED:
                        Bundle bundle2 = msg.getData();
                        String filePath2 = bundle2.getString("path");
                        musicDownloadFailed(mMusicAdapter, mMusicList, filePath2);
                        break;
                }
            }
        }

    }

    /**
     * Marks the first item whose file path equals the downloaded path as type 2. The SDK duration
     * is divided by 1000 to match the millisecond values used elsewhere, for example 30000000
     * becomes 30000. If no streaming context exists, the method returns before enabling playback.
     */
    private void musicPathDownloaded(MusicAdapter mAdapter, ArrayList<MusicInfo> mMusicList, String path) {
        if (mMusicList == null || mMusicList.size() == 0) {
            return;
        }
        for (MusicInfo musicInfo : mMusicList) {
            String filePath = musicInfo.getM_filePath();
            if (!filePath.equals(path)) {
                continue;
            }
            musicInfo.setM_filePath(filePath);
            musicInfo.setDownloadType(2);
            NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
            if (streamingContext == null) {
                return;
            }
            NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(filePath);
            if (avFileInfo != null) {
                long duration = avFileInfo.getDuration();
                duration /= 1000;
                musicInfo.setM_duration(duration);
                musicInfo.setTrimOut(duration);
            }
            break;
        }
        if (mAdapter != null) {
            mAdapter.setPlayFlag(true);
        }
    }


    /**
     * Every item whose file path matches the failed path is reset to its URL and set to type 3, so
     * the next click on it retries through changeMusic.
     */
    private void musicDownloadFailed(MusicAdapter mAdapter, ArrayList<MusicInfo> mMusicList, String path) {
        if (mMusicList == null || mMusicList.size() == 0) {
            return;
        }
        for (int i = 0; i < mMusicList.size(); i++) {
            MusicInfo musicInfo = mMusicList.get(i);
            if (!path.equals(musicInfo.getM_filePath())) {
                continue;
            }
            musicInfo.setM_filePath(mMusicList.get(i).getM_musicUrl());
            musicInfo.setDownloadType(3);
            NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(path);
            if (avFileInfo != null) {
                long duration = avFileInfo.getDuration();
                duration /= 1000;
                musicInfo.setM_duration(duration);
                musicInfo.setTrimOut(duration);
            }
        }
        // The partly written file at the failed path is deleted, and playback is disabled and
        // stopped in the adapter.
        if (!TextUtils.isEmpty(path)) {
            PathUtil.deleteFile(new File(path));
        }
        if (mAdapter != null) {
            mAdapter.setPlayFlag(false);
            mAdapter.stopPlay();
        }
    }


}
