/*
 * Keeps an in-memory list of editing assets for each asset type, built from assets bundled in the
 * APK and from a download folder on device storage, and links that list to the online asset store.
 * A lazily created singleton sets up the map, the network host and the local parent folder once,
 * the first time getInstance is called. refreshLocalData rebuilds one type's cached list from the
 * bundled tree and then the download tree, and refreshHttpData copies local paths onto server
 * results whose uuid matches. downloadAsset saves a package under
 * <parent>/<assetPath>[/<subPath>]/<uuid> and rescans that folder when it finishes. The code sets
 * download state to 1 while a download runs, 2 when it has finished and 0 when it fails.
 */
package com.example.libasset;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.example.libasset.asset.base.AssetType;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.http.NetAssetType;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.example.libasset.http.inter.DownloadListener;
import com.example.libasset.http.inter.PageNumCallBackListener;
import com.example.libasset.http.utils.HttpManager;
import com.example.libasset.http.utils.NetWorkManager;
import com.blankj.utilcode.util.ResourceUtils;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LocalAssetManager {
    public static Context context;
    private static String TAG = LocalAssetManager.class.getSimpleName();
    /**
     * Root folder for downloaded assets. The constructor's init fills it only when it is still
     * empty, so a value set through setLocalParentPath before the first getInstance call takes
     * precedence.
     */
    private static String localParentPath; // 配置和内置的父目录，暂时不区分
    /**
     * Relative folder that is appended to the internal files dir, or passed as the type argument
     * to getExternalFilesDir, depending on the SDK level.
     */
    private final String DATA_PATH = "NvStreamingContext/Asset";

    /**
     * Keyed by AssetType.getAssetTypeString() and kept in sorted key order. getAssetsByType
     * creates each list on demand and hands the same list object to callers, and refreshLocalData
     * clears and refills that object in place.
     */
    private Map<String, List<BaseAsset>> allAssets;

    /**
     * Stores the context and then forces the singleton to be built, which runs the host and path
     * setup.
     */
    public static void init(Context context){
        LocalAssetManager.context = context;
        getInstance();
    }

    /**
     * To change the folder the constructor uses, call this before the first getInstance. A later
     * call only replaces the path used by later downloads and scans.
     */
    public static void setLocalParentPath(String localParentPath) {
        LocalAssetManager.localParentPath = localParentPath;
    }

    private LocalAssetManager() {
        allAssets = new TreeMap<>();
        init();
    }

    /**
     *  更新网络数据返回的LocalPath 属性
     */
    public static void refreshHttpData(Collection<? extends BaseAsset> responseData, AssetType assetType) {

        // If refreshLocalData has not yet run for this type, getAssetsByType returns a new empty
        // list, and no server asset is matched.
        List<BaseAsset> localAssets = LocalAssetManager.getInstance().getAssetsByType(assetType.getAssetTypeString());
        // For each server asset, the first local asset with the same uuid marks it downloaded
        // (state 2) and copies its paths, type, JSON and version; break stops at that first match.
        // For example, if the server returns A and B and only B is on disk, only B ends with state
        // 2.
        for(BaseAsset responseAsset : responseData){
            for (BaseAsset localAsset : localAssets){
                if(TextUtils.equals(responseAsset.getUuid(),localAsset.getUuid())){
                     responseAsset.setDownloadState(2);
                     responseAsset.setPackagePath(localAsset.getPackagePath());
                     responseAsset.setLicPath(localAsset.getLicPath());
                     responseAsset.setAssetType(localAsset.getAssetType());
                     responseAsset.setAssetsFlag(localAsset.isAssetsFlag());
                     responseAsset.setBackgroundPath(localAsset.getBackgroundPath());
                     responseAsset.setAssetJson(localAsset.getAssetJson());
                     responseAsset.setInnerPath(localAsset.getInnerPath());
                     responseAsset.setJsonStr(localAsset.getJsonStr());
                     responseAsset.setAssetLocalPath(localAsset.getAssetLocalPath());
                     responseAsset.setVersion(localAsset.getVersion());
                     break ;
                }
            }

        }
    }

    private void init(){
        // The system property "asset.host" (e.g. a local asset server) overrides the store's host.
        NetWorkManager.setHost(System.getProperty("asset.host", "https://assets.example/api/"));
        NetWorkManager.getInstance();
        // Above Android 10 the folder is under the internal files dir; on Android 10 and below it
        // is the app-specific external files dir.
        if(TextUtils.isEmpty(localParentPath)){
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                localParentPath = MSBaseApp.getApp().getFilesDir().getPath() + File.separator + DATA_PATH;
            } else {
                localParentPath =  MSBaseApp.getApp().getExternalFilesDir(DATA_PATH).getAbsolutePath();
            }
        }
    }

    public static void downloadAsset(BaseAsset asset, AssetsDownloadListener callBackDataListener) {
        AssetType assetType = asset.getAssetType();
        // 检查当前状态
        if(asset.getDownloadState() == 2 && !asset.isUpdate() ||
                asset.getDownloadState() == 1){
            return;
        }
        // Set before the request starts, so a second call made while this one runs stops at the
        // check above.
        asset.setDownloadState(1);
        HttpManager manager = new HttpManager();
        // For example, with assetPath "filter" and an empty subPath the target is
        // <parent>/filter/<uuid>; with subPath "x" it is <parent>/filter/x/<uuid>.
        String assetSubPath = TextUtils.isEmpty(assetType.getSubPath())?"":File.separator+assetType.getSubPath();
        Log.d(TAG, "downloadAsset subPath :" + assetSubPath);
        String assetPath = localParentPath + File.separator + assetType.getAssetPath() + assetSubPath
                + File.separator + asset.getUuid();
        // Each callback updates this same asset object, so the listener always receives it with
        // the latest state and progress.
        manager.mallDownload(asset.getUuid(),"1", assetPath, "temp.zip", new DownloadListener() {
            @Override
            public void onStart() {
                Log.d(TAG, "downLoadStart");
                asset.setDownloadState(1);
                if (callBackDataListener != null) callBackDataListener.onDownloading(asset);
            }

            @Override
            public void onProgress(int progress) {
                Log.d(TAG, "onProgress " + progress);
                asset.setDownloadProgress(progress);
                if (callBackDataListener != null) callBackDataListener.onDownloading(asset);
            }

            @Override
            public void onFinish(String path) {
                Log.d(TAG, "onFinish path:" + path);
                // State must be 2 before updateAsset runs, because updateAsset only rescans the
                // folder when state is 2.
                asset.setDownloadState(2);
                updateAsset(asset);
                if (callBackDataListener != null) callBackDataListener.onDownloadFinish(asset);
            }

            @Override
            public void onFailed(Throwable throwable) {
                Log.d(TAG, "onFailed desc:" + throwable.getMessage());
                // Resetting to 0 lets a later downloadAsset call get past the check. updateAsset
                // does nothing for state 0, and the listener is told through onDownloading.
                asset.setDownloadState(0);
                updateAsset(asset);
                if (callBackDataListener != null) callBackDataListener.onDownloading(asset);
            }
        });
    }

    /**
     * 更新下载完毕的文件
     */
    private static void updateAsset(BaseAsset asset) {
        // searchItemLocalAsset writes the rescanned paths into the given asset object in place, so
        // the caller's object gets them. Here the folder is built from getAssetSubPath.
        AssetType assetType = asset.getAssetType();
        if (asset.getDownloadState() == 2) {
            String assetPath = localParentPath + File.separator + assetType.getAssetSubPath() + File.separator +
                    asset.getUuid();
            asset = searchItemLocalAsset(assetType, assetPath, asset);
        }
    }

    /**
     * Passes null, so a new BaseAsset is created only when the folder can be listed; otherwise the
     * result is null.
     */
    private static BaseAsset searchItemLocalAsset(AssetType assetType, String assetPath) {
        return searchItemLocalAsset(assetType, assetPath, null);
    }

    /**
     * Returns the asset unchanged when the path cannot be listed (not a directory or unreadable).
     * Otherwise it sets the uuid to the last "/" segment, so ".../filter/ABC" gives "ABC", and
     * sorts each entry by suffix. When several entries match, the last one listed wins.
     */
    private static BaseAsset searchItemLocalAsset(AssetType assetType, String assetPath, BaseAsset asset) {
        File file = new File(assetPath);
        String[] fileList = file.list();
        if (fileList != null) {
            // Created only after the listing succeeds, so readLocalAssetFiles can drop entries
            // that give null.
            if (asset == null) asset = new BaseAsset(assetType);
            asset.setAssetLocalPath(assetPath);
            String[] subPaths = assetPath.split("/");
            if (subPaths != null && subPaths.length > 0)
                asset.setUuid(subPaths[subPaths.length - 1]);
            for (int j = 0; j < fileList.length; j++) {
                String innerPath = assetPath + File.separator + fileList[j];
                File file1 = new File(innerPath);
                if (file1.exists() && file1.isDirectory()) {
                    // A subfolder's path is recorded as the inner path, and its package, licence
                    // and JSON files are read one level down.
                    asset.setInnerPath(innerPath);
                    String[] fileLists = file1.list();
                    for(String pathName: fileLists){
                        String path = innerPath + File.separator+pathName;
                        // A package in a subfolder marks the asset as not bundled and reads its
                        // version from the file.
                        if(path.endsWith(assetType.getAssetSuffix())){//包必须存在
                            asset.setAssetsFlag(false);
                            asset.setPackagePath(path);
                            asset.refreshVersion(path);
                        }else if(path.endsWith(".lic")){
                            asset.setLicPath(path);
                        }else if(path.endsWith(".json")){
                            // JSON found in a subfolder goes to assetJson, while JSON at the top
                            // level goes to jsonStr.
                            asset.setAssetJson(Utils.readJsonInfoFromPath(path));
                        }
                    }
                }else {
                    if(!TextUtils.isEmpty(innerPath)){
                        if(innerPath.endsWith(assetType.getAssetSuffix())){//包必须存在
                            asset.setAssetsFlag(false);
                            asset.setPackagePath(innerPath);
                            asset.refreshVersion(innerPath);
                        }else if(innerPath.endsWith(".png") ||
                                innerPath.endsWith(".jpg") ||
                                innerPath.endsWith(".webp") ){
                            asset.setBackgroundUrl(innerPath);
                            asset.setBackgroundPath(innerPath);
                        }else if(innerPath.endsWith(".lic")){
                            asset.setLicPath(innerPath);
                        }else if(innerPath.endsWith(".json")  && (!fileList[j].startsWith("info"))){
                            asset.setJsonStr(Utils.readJsonInfoFromPath(innerPath));
                        }
                    }
            }
            }
        }
        return asset;
    }


    /**
     * 获取文件名
     */
    private static String getFileNameFromUrl(String url) {
        // Returns the last "/" segment, or "" for null or empty input. For example, "a/b/c.zip"
        // gives "c.zip", and "a/b/" gives "b" because split drops trailing empty strings.
        if (!TextUtils.isEmpty(url)) {
            String[] subPaths = url.split("/");
            if (subPaths != null && subPaths.length > 0) {
                return subPaths[subPaths.length - 1];
            }
        }
        return "";
    }


    public void getDataFromHttp(NetAssetType assetType, int ratio, int minVersion, int maxVersion, String name,
                                String packageType, int index, int length, CallBackListener callBackListener) {
        HttpManager httpManager = new HttpManager();
        // Relays onComplete and onError unchanged. callBackListener is called without a null
        // check, so it must not be null.
        httpManager.mallListAllAssemblyMaterial(assetType, ratio, index, length, name, new CallBackListener() {
            @Override
            public void onComplete(Object o) {
                callBackListener.onComplete(o);
            }

            @Override
            public void onError(Throwable throwable) {
                callBackListener.onError(throwable);
            }
        });
    }

    public void getNetMusic(int pageNum, int pageSize, PageNumCallBackListener callBackListener) {
        HttpManager httpManager = new HttpManager();
        // Relays each page's result together with the total page count the request reports.
        httpManager.mallListAllMusicMaterial(pageNum, pageSize, new PageNumCallBackListener() {
            @Override
            public void onComplete(Object o, int totalPage) {
                callBackListener.onComplete(o,totalPage);

            }

            @Override
            public void onError(Throwable throwable) {
                callBackListener.onError(throwable);
            }
        });
    }

    /**
     * The online music whose name holds the keyword, page by page (the audio search).
     */
    public void getNetMusic(int pageNum, int pageSize, String keyword, PageNumCallBackListener callBackListener) {
        // Passes the caller's listener straight to the request, with no wrapper.
        new HttpManager().mallListAllMusicMaterial(pageNum, pageSize, keyword, callBackListener);
    }

    public static LocalAssetManager getInstance() {
        // The holder class is initialised on the first call to this method, so the manager is
        // built lazily and only once, under the JVM's class-initialisation locking.
        return AssetManagerHolder.localAssetManager;
    }

    private static class AssetManagerHolder {
        public static LocalAssetManager localAssetManager = new LocalAssetManager();
    }


    /**
     * Bundled assets are added before downloaded ones. The list object returned is the cached one,
     * so earlier references see the refresh. A null context returns the cached list untouched.
     */
    public List<BaseAsset> refreshLocalData(Context context, AssetType assetType) {
        String key = assetType.getAssetTypeString();
        if (context != null) {
            List<BaseAsset> values = getAssetsByType(key);
            values.clear();
            List<BaseAsset> assetsList = readAppAssetFiles(context, assetType); //读取系统内置目录
            List<BaseAsset> localAssetsList = readLocalAssetFiles(assetType); // 读取已下载资源目录
            values.addAll(assetsList);
            values.addAll(localAssetsList);
            return getAssetsByType(assetType.getAssetTypeString());
        }
        return getAssetsByType(assetType.getAssetTypeString());
    }

    /**
     * 获取本地应用内置的资源内容列表
     */
    private List<BaseAsset> readAppAssetFiles(Context context, AssetType assetType) {
        List<BaseAsset> assetsList = new ArrayList<>();
        try {
            // For example, assetPath "filter" with subPath "x" gives "filter/x"; with an empty
            // subPath it gives just "filter".
            String relativePath = assetType.getAssetPath() +
                    (TextUtils.isEmpty(assetType.getSubPath()) ? "" : File.separator + assetType.getSubPath());
            AssetManager assetManager = context.getAssets();

            String[] listPahts = assetManager.list(relativePath);//获取assets目录下的所有文件及目录名
            for (int j = 0; j < listPahts.length; j++) {
                String itemPath = listPahts[j];
                if (!TextUtils.isEmpty(itemPath)) {
                    String pathItem = relativePath + File.separator + itemPath;
                    String[] listPahtItems = assetManager.list(pathItem);
                    BaseAsset asset = new BaseAsset(assetType);
                    // The uuid is the text after the last dot of the folder name: "filter.ABC"
                    // gives "ABC", and a name with no dot gives the whole name.
                    String[] subPaths = itemPath.split("\\.");
                    if (subPaths != null && subPaths.length > 0)
                        asset.setUuid(subPaths[subPaths.length - 1]);
                    for (int k = 0; k < listPahtItems.length; k++) {
                        String item = listPahtItems[k];
                        if (!TextUtils.isEmpty(item)) {
                            if (item.endsWith(assetType.getAssetSuffix())) {
                                asset.setAssetsFlag(true);
                                asset.setPackagePath("assets:/" + relativePath + File.separator + itemPath + "/" + item);
                                asset.refreshVersion();
                                continue;
                            } else if (item.endsWith(".png") || item.endsWith(".jpg") || item.endsWith(".webp")) {
                                asset.setBackgroundUrl("assets:/" + relativePath + File.separator + itemPath + "/" + item);
                                continue;
                            } else if (item.endsWith(".lic")) {
                                asset.setLicPath("file:///android_asset/" + relativePath + File.separator + itemPath + "/" + item);
                                continue;
                            } else if (item.endsWith(".json")) {
                                asset.setJsonStr(ResourceUtils.readAssets2String(pathItem + File.separator + item));
                            }
                        }
                    }
                    // Every non-empty top-level entry yields one asset, even if no package was
                    // found in it.
                    assetsList.add(asset);
                }
            }
        } catch (IOException e) {
            // The return inside finally hands back whatever was gathered before the IOException.
            e.printStackTrace();
        } finally {
            return assetsList;
        }
    }

    /**
     * 根据assetTyoe 类型创建文件夹以 获获取本地数据
     */
    private List<BaseAsset> readLocalAssetFiles(AssetType assetType) {
        List<BaseAsset> assetsList = new ArrayList<>();
        try {
            String assetSubPath = TextUtils.isEmpty(assetType.getSubPath())?"":File.separator+assetType.getSubPath();
            // Uses the same folder layout as downloadAsset, so each downloaded uuid folder is a
            // direct child of this path.
            String localPath = this.localParentPath + File.separator + assetType.getAssetPath()+assetSubPath;
            File localDirPath = new File(localPath);
            // The folder is created the first time it is read, so a fresh install scans an empty
            // folder instead of a missing one.
            if(!localDirPath.exists()){//首次读取文件时如果不存在该目录就自动创建
                localDirPath.mkdirs();
            }
            if (localDirPath.exists() && localDirPath.isDirectory()) {
                String[] listLocalPahts = localDirPath.list(); // 所有的素材列表
                for (int j = 0; j < listLocalPahts.length; j++) {
                    // Entries that give null (ones that cannot be listed) are skipped.
                    BaseAsset asset = searchItemLocalAsset(assetType, localPath + File.separator + listLocalPahts[j]);
                    if (asset != null) assetsList.add(asset);
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the partial list is still returned through finally.
            e.printStackTrace();
        } finally {
            return assetsList;
        }
    }

    /**
     * 根据类型获取当前已经存取数据list
     */
    public List<BaseAsset> getAssetsByType(String typeKey) {
        // Never returns null. The first request stores a new empty list, and later requests return
        // that same list.
        if (!allAssets.containsKey(typeKey)) {
            allAssets.put(typeKey, new ArrayList<>());
        }
        return allAssets.get(typeKey);
    }

    /**
     * 将服务端返回化为本地使用的格式
     */
    public  static List<BaseAsset> getAssetsByResponse(List<BaseDataBean<String>> responseAssets,AssetType assetType ){
        // A null response gives an empty list. Each bean becomes a non-bundled asset: the cover
        // URL goes to both the background and cover fields, and the server version goes to
        // remoteVersion. Download state and local paths are left for refreshHttpData to fill in.
        List<BaseAsset> localAssets = new ArrayList<>();
        if(responseAssets!= null){
            for(int i=0; i< responseAssets.size();i++){
                BaseAsset asset = new BaseAsset(assetType);
                BaseDataBean<String> bean = responseAssets.get(i);
                asset.setPackageUrl(bean.getPackageUrl());
                asset.setBackgroundUrl(bean.getCoverUrl());
                asset.setAssetsFlag(false);
                asset.setNameEn(bean.getDisplayName());
                asset.setNameZh(bean.getDisplayNameZhCn());
                asset.setRatioFlag(bean.getRatioFlag());
                asset.setRemoteVersion(bean.getVersion());
                asset.setUuid(bean.getUuid());
                asset.setCoverImageUrl(bean.getCoverUrl());
                asset.setPreviewVideoUrl(bean.getPreviewVideoUrl());
                localAssets.add(asset);
            }
        }
        return localAssets;
    }

    public String getAssetLocalParentPath(BaseAsset baseAsset){
        // Bundled assets give the android_asset URI of the type's folder; others give the download
        // root plus the type's folder. Neither adds the subPath or the uuid.
        if(baseAsset.isAssetsFlag()){
            return "file:///android_asset/" + baseAsset.getAssetType().getAssetPath();
        }else{
            return localParentPath + File.separator + baseAsset.getAssetType().getAssetPath();
        }
    }
}
