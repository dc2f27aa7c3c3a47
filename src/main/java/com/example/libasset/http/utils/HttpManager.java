/*
 * Builds the query maps for the creation-material, mall-material and music list endpoints and for
 * file downloads, sends them through the Retrofit services that NetWorkManager hands out, and
 * reports results to caller-supplied listeners. Each list call enqueues its request and passes
 * data on only when the HTTP call succeeded and the body's code matches the expected success code;
 * otherwise it reports a PARSE_ERROR AppException, and transport failures go to onError. The mall
 * calls add a nonce, fixed ids and an MD5 sign computed over all other parameters. Downloads write
 * the body to disk on a worker thread, unpack zip archives and relay DownloadState events to a
 * DownloadListener on the main thread.
 */
package com.example.libasset.http.utils;

import android.text.TextUtils;
import android.util.Log;

import com.example.libasset.api.CreateLiveApiRequest;
import com.example.libasset.api.DownLoadApi;
import com.example.libasset.api.MallApiRequest;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.asset.bean.NetMusicInfo;
import com.example.libasset.asset.bean.PackageInfo;
import com.example.libasset.asset.bean.PageList;
import com.example.libasset.http.NetAssetType;
import com.example.libasset.http.base.AppCode;
import com.example.libasset.http.base.AppException;
import com.example.libasset.http.bean.AppResponse;
import com.example.libasset.http.inter.CallBackListener;
import com.example.libasset.http.inter.DownloadListener;
import com.example.libasset.http.inter.PageNumCallBackListener;
import com.veltatix.libbase.utils.MD5Utils;
import com.veltatix.libbase.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no instance fields, so one instance can serve many calls at once; all per-request state
 * lives in each call's map and its callbacks.
 */
public class HttpManager<T> {

    private static final String TAG = HttpManager.class.getSimpleName();
    /**
     * Chunk size of 8192 bytes for each read while copying a download to disk; it also bounds how
     * often a progress event can fire.
     */
    private static int sBufferSize = 8 * 1024;

    /**
     * apiflag wisdom video creation api
     *
     * @param materialsType material type
     * @param callBackListener call back
     */
    public void getMaterialListAll(NetAssetType materialsType, int ratioFlag, int ratio, String keyword, String sdkVersion, int pageNum, int pageSize, final CallBackListener callBackListener) {
        // putParam drops entries with null values, so optional fields such as keyword or
        // sdkVersion are simply absent from the query when null.
        HashMap<String, String> map = new HashMap<>(2);
        putParam(map, "pageNum", pageNum);
        // Replaces the entry just put under the same key with the same text, so pageNum is sent
        // once.
        putParam(map, "pageNum", String.valueOf(pageNum));
        putParam(map, "pageSize", String.valueOf(pageSize));
        putParam(map, "type", materialsType.getType());
        // A non-empty single category wins over the categories list, so at most one of the two
        // keys is sent.
        if (!TextUtils.isEmpty(materialsType.getCategory())) {
            putParam(map, "category", materialsType.getCategory());
        } else {
            putParam(map, "categories", materialsType.getCategories());
        }
        putParam(map, "kind", materialsType.getKind());
        // A negative ratioFlag leaves out both ratioFlag and ratio; 0 or more sends both, e.g.
        // ratioFlag 1 and ratio 2 give "ratioFlag=1" and "ratio=2".
        if(ratioFlag >= 0) {
            putParam(map, "ratioFlag", String.valueOf(ratioFlag));
            putParam(map, "ratio", String.valueOf(ratio));
        }
        putParam(map, "keyword", keyword);
        putParam(map, "sdkVersion", sdkVersion);
        NetWorkManager.getInstance().getRequestByObject(CreateLiveApiRequest.class).materialListAll(map).enqueue(new Callback<AppResponse<PageList<BaseDataBean<String>>>>() {
            @Override
            public void onResponse(Call<AppResponse<PageList<BaseDataBean<String>>>> call, Response<AppResponse<PageList<BaseDataBean<String>>>> response) {
                // The success path needs a 2xx status, a parsed body with non-null data and a code
                // equal to SUCCESS_1. The listener then gets only the page's elements, not the
                // PageList around them. Any other answer, including an empty body, is reported as
                // a PARSE_ERROR.
                if (response.isSuccessful()) {
                    AppResponse<PageList<BaseDataBean<String>>> body = response.body();
                    if (body != null && body.getData() != null && TextUtils.equals(AppCode.SUCCESS_1.getCode(), body.getCode())) {
                        if (callBackListener != null) {
                            callBackListener.onComplete(body.getData().getElements());
                        }
                        // Returning here keeps a successful call from also falling through to the
                        // error report below.
                        return;
                    }
                }
                if (callBackListener != null) {
                    callBackListener.onError(new AppException(AppCode.PARSE_ERROR, "onResponse not success"));
                }
            }

            @Override
            public void onFailure(Call<AppResponse<PageList<BaseDataBean<String>>>> call, Throwable t) {
                if (callBackListener != null) {
                    callBackListener.onError(t);
                }
            }
        });
    }

    /**
     * mall video editor list
     *
     * @param materialsType material type
     * @param kind kind
     * @param keyword only the packages whose name holds it; null or empty for all
     * @param callBackListener call back
     */
    public void mallListAllAssemblyMaterial(NetAssetType materialsType, int kind, int pageNum, int pageSize, String keyword, final CallBackListener callBackListener) {
        HashMap<String, String> map = new HashMap<>(2);
        // Int values go through String.valueOf in putParam, so 1 becomes "1".
        putParam(map, "pageNum", pageNum);
        putParam(map, "pageSize", pageSize);
        putParam(map, "type", materialsType.getType());
        if (!TextUtils.isEmpty(materialsType.getCategory())) {
            putParam(map, "category", materialsType.getCategory());
        } else {
            putParam(map, "categories", materialsType.getCategories());
        }
        // A positive kind overrides the type's own; e.g. kind 5 sends "5", while 0 or less sends
        // materialsType.getKind(), or nothing if that is null.
        putParam(map, "kind", kind > 0 ? kind + "" : materialsType.getKind());
        putParam(map, "keyword", keyword);
        // The current time in milliseconds serves as the nonce, so two requests with otherwise
        // equal parameters still produce different signs.
        putParam(map, "nonceStr", System.currentTimeMillis());
        // assemblyId and clientId are the same for every mall call and machineId comes from
        // MallApiRequest; all three are signed along with the rest.
        putParam(map, "assemblyId", "YOUR_ASSEMBLY_ID");
        putParam(map, "clientId", "YOUR_CLIENT_ID");
        putParam(map, "machineId", MallApiRequest.MACHINE_ID);
        putParam(map, "isAbroad", 1);
        // Must stay the last parameter added. The sign covers only entries already in the map, and
        // it is computed before its own key exists, so "sign" is not part of its own hash.
        putParam(map, "sign", getSinByParams(map));
        NetWorkManager.getInstance().getRequestByObject(MallApiRequest.class).listAllAssemblyMaterial(map).enqueue(new Callback<AppResponse<PageList<BaseDataBean<String>>>>() {
            @Override
            public void onResponse(Call<AppResponse<PageList<BaseDataBean<String>>>> call, Response<AppResponse<PageList<BaseDataBean<String>>>> response) {
                if (response.isSuccessful()) {
                    AppResponse<PageList<BaseDataBean<String>>> body = response.body();
                    // Same acceptance rule as the creation list: data must be present and the code
                    // must equal SUCCESS_1, otherwise a PARSE_ERROR is reported.
                    if (body != null && body.getData() != null && TextUtils.equals(AppCode.SUCCESS_1.getCode(), body.getCode())) {
                        if (callBackListener != null) {
                            callBackListener.onComplete(body.getData().getElements());
                        }
                        return;
                    }
                }
                if (callBackListener != null) {
                    callBackListener.onError(new AppException(AppCode.PARSE_ERROR, "onResponse not success"));
                }
            }

            @Override
            public void onFailure(Call<AppResponse<PageList<BaseDataBean<String>>>> call, Throwable t) {
                if (callBackListener != null) {
                    callBackListener.onError(t);
                }
            }
        });
    }

    /**
     * Same query with no keyword filter; putParam drops the null keyword, so it is not sent.
     */
    public void mallListAllMusicMaterial(int pageNum, int pageSize, final PageNumCallBackListener callBackListener) {
        mallListAllMusicMaterial(pageNum, pageSize, null, callBackListener);
    }

    /**
     * mall music list
     *
     * @param pageNum page number
     * @param pageSize page size
     * @param keyword only the music whose name holds it; null for all
     * @param callBackListener call back
     */
    public void mallListAllMusicMaterial(int pageNum, int pageSize, String keyword, final PageNumCallBackListener callBackListener) {
        HashMap<String, String> map = new HashMap<>(2);
        putParam(map, "pageNum", pageNum);
        putParam(map, "pageSize", pageSize);
        putParam(map, "keyword", keyword);
        NetWorkManager.getInstance().getRequestByObject(MallApiRequest.class).listAllMusicMaterial(map).enqueue(new Callback<AppResponse<PageList<NetMusicInfo>>>() {
            @Override
            public void onResponse(Call<AppResponse<PageList<NetMusicInfo>>> call, Response<AppResponse<PageList<NetMusicInfo>>> response) {
                if (response.isSuccessful()) {
                    AppResponse<PageList<NetMusicInfo>> body = response.body();
                    // Unlike the material lists, a body with null data still counts as success
                    // here. The listener gets an empty list with the requested page number, so
                    // paging can stop without an error.
                    if (body != null && TextUtils.equals(AppCode.SUCCESS_1.getCode(), body.getCode())) {
                        if (callBackListener != null) {
                            PageList<NetMusicInfo> pageList = body.getData();
                            if(pageList != null) {
                                // Passes the page number the server returned rather than the one
                                // requested.
                                callBackListener.onComplete(pageList.getElements(), pageList.getPageNum());
                            } else {
                                callBackListener.onComplete(new ArrayList<NetMusicInfo>(), pageNum);
                            }
                        }
                        return;
                    }
                }
                if (callBackListener != null) {
                    callBackListener.onError(new AppException(AppCode.PARSE_ERROR, "onResponse not success"));
                }
            }

            @Override
            public void onFailure(Call<AppResponse<PageList<NetMusicInfo>>> call, Throwable t) {
                if (callBackListener != null) {
                    callBackListener.onError(t);
                }
            }
        });
    }

    /**
     * Builds the request signature. The TreeMap orders keys alphabetically, each value is
     * URL-encoded as UTF-8, pairs are joined as key=value&, and the client secret is appended
     * before the MD5 is taken. For example, {pageSize=20, kind=2} gives
     * "kind=2&pageSize=20&clientSecret=" followed by the secret. URLEncoder turns a space into "+"
     * and "&" into "%26", so a keyword "a b" is signed as "a+b".
     */
    private String getSinByParams(HashMap<String, String> map) {
        TreeMap<String, String> treeMap = new TreeMap<>(map);
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> stringStringEntry : treeMap.entrySet()) {
                String encode = URLEncoder.encode(stringStringEntry.getValue(), "UTF-8");
                String key = stringStringEntry.getKey();
                builder.append(key).append("=").append(encode).append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.append("clientSecret=").append("YOUR_CLIENT_SECRET");
        return MD5Utils.getStringMd5(builder.toString());
    }

    /**
     * Shared guard for every query map: a null value leaves the key out entirely, and any other
     * value is stored as its String.valueOf text, so ints, longs and strings take one path.
     */
    private void putParam(HashMap<String, String> map, String key, Object value) {
        if (map == null || value == null) {
            return;
        }
        map.put(key, String.valueOf(value));
    }

    /**
     * apiflag wisdom video creation api
     *
     * @param materialsType material type
     * @param kind tab id
     * @param callBackListener call back
     */
    public void getMaterialListAll(NetAssetType materialsType, String kind, int ratioFlag, int ratio, String keyword, String sdkVersion,int pageNum, int pageSize, final CallBackListener callBackListener) {
        // Unlike the first overload, category is sent whenever it is non-null, with no fallback to
        // categories, and kind comes straight from the caller as a tab id.
        HashMap<String, String> map = new HashMap<>(2);
        putParam(map, "pageNum", String.valueOf(pageNum));
        putParam(map, "pageSize", String.valueOf(pageSize));
        putParam(map, "type", materialsType.getType());
        putParam(map, "category", materialsType.getCategory());
        putParam(map, "kind", kind);
        if(ratioFlag >= 0) {
            putParam(map, "ratioFlag", String.valueOf(ratioFlag));
            putParam(map, "ratio", String.valueOf(ratio));
        }
        putParam(map, "keyword", keyword);
        putParam(map, "sdkVersion", sdkVersion);
        NetWorkManager.getInstance().getRequestByObject(CreateLiveApiRequest.class).materialListAll(map).enqueue(new Callback<AppResponse<PageList<BaseDataBean<String>>>>() {
            @Override
            public void onResponse(Call<AppResponse<PageList<BaseDataBean<String>>>> call, Response<AppResponse<PageList<BaseDataBean<String>>>> response) {
                if (response.isSuccessful()) {
                    AppResponse<PageList<BaseDataBean<String>>> body = response.body();
                    // This overload checks for SUCCESS_200 rather than SUCCESS_1 and hands the
                    // whole PageList, which may be null, to onComplete instead of just its
                    // elements.
                    if (body != null && TextUtils.equals(AppCode.SUCCESS_200.getCode(), body.getCode())) {
                        if (callBackListener != null) {
                            callBackListener.onComplete(body.getData());
                        }
                        return;
                    }
                }
                if (callBackListener != null) {
                    callBackListener.onError(new AppException(AppCode.PARSE_ERROR, "onResponse not success"));
                }
            }

            @Override
            public void onFailure(Call<AppResponse<PageList<BaseDataBean<String>>>> call, Throwable t) {
                if (callBackListener != null) {
                    callBackListener.onError(t);
                }
            }
        });
    }

    /**
     * get types and category under types.
     *
     * @param materialsType types
     * @param callBackListener call back
     */
    public void getMaterialTypeAndCategory(NetAssetType materialsType, String sdkVersion, final CallBackListener callBackListener) {
        HashMap<String, String> map = new HashMap<>(2);
        // The type and category go out under the plural keys "types" and "categories" for the
        // type-list endpoint.
        putParam(map, "types", materialsType.getType());
        putParam(map, "categories", materialsType.getCategory());
        putParam(map, "sdkVersion", sdkVersion);
        NetWorkManager.getInstance().getRequestByObject(CreateLiveApiRequest.class).materialTypeListAll(map).enqueue(new Callback<AppResponse<PageList<BaseDataBean<String>>>>() {
            @Override
            public void onResponse(Call<AppResponse<PageList<BaseDataBean<String>>>> call, Response<AppResponse<PageList<BaseDataBean<String>>>> response) {
                if (response.isSuccessful()) {
                    AppResponse<PageList<BaseDataBean<String>>> body = response.body();
                    // Same rule as the tab-based list: the code must be SUCCESS_200, and the whole
                    // data object is passed on even when null.
                    if (body != null && TextUtils.equals(AppCode.SUCCESS_200.getCode(), body.getCode())) {
                        if (callBackListener != null) {
                            callBackListener.onComplete(body.getData());
                        }
                        return;
                    }
                }
                if (callBackListener != null) {
                    callBackListener.onError(new AppException(AppCode.PARSE_ERROR, "onResponse not success"));
                }
            }

            @Override
            public void onFailure(Call<AppResponse<PageList<BaseDataBean<String>>>> call, Throwable t) {
                if (callBackListener != null) {
                    callBackListener.onError(t);
                }
            }
        });
    }

    /**
     * File download
     *
     * @param url to download url
     * @param filePath store in local filePath
     * @param listener call this method to request netWork
     */
    public void download(String url, final String filePath, String fileName, final DownloadListener listener) {
        // The response callback arrives on the main thread through the executor set in
        // NetWorkManager, so the disk and unzip work below is moved off it.
        NetWorkManager.getInstance().getRequestByObject(DownLoadApi.class).downloadFileWithDynamicUrlSync(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // This outer observable's subscribe runs on a new thread and only builds
                        // and starts the inner observable, which carries all state events.
                        Observable<DownloadState> observable = Observable.create(new ObservableOnSubscribe<DownloadState>() {
                            @Override
                            public void subscribe(ObservableEmitter<DownloadState> e) throws Exception {
                                Observable<DownloadState> observable1 = Observable.create(new ObservableOnSubscribe<DownloadState>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<DownloadState> emitter) throws Exception {
                                        // writeResponseBodyToDisk pushes start and progress states
                                        // through this same emitter before returning the path. It
                                        // returns "" after it has already signalled an error.
                                        String downLoadFilePath = writeResponseBodyToDisk(response, filePath, fileName, emitter);
                                        // An empty path or a missing file counts as failure. The
                                        // isDisposed check keeps a second error away when
                                        // writeResponseBodyToDisk has already ended the stream.
                                        if(TextUtils.isEmpty(downLoadFilePath) || !new File(downLoadFilePath).exists()) {
                                            if(emitter != null && !emitter.isDisposed()) {
                                                emitter.onError(new Throwable());
                                            }
                                        } else {
                                            // For an archive the result is the folder, not the
                                            // file. With filePath "/data/m" and fileName "p.zip",
                                            // the archive goes to Utils.unZipFile, "p.zip" is
                                            // deleted when that returns true, and the stream
                                            // completes with "/data/m"; "p.mp3" instead completes
                                            // with "/data/m/p.mp3".
                                            if(downLoadFilePath.endsWith(".zip")) {
                                                boolean unzippedZip = Utils.unZipFile(downLoadFilePath);
                                                if(unzippedZip) {
                                                    Log.d(TAG, "delete File:" + downLoadFilePath + " result:" + Utils.deleteFile(downLoadFilePath));
                                                    File downFile = new File(filePath);
                                                    // One more level of unpacking: each direct child of
                                                    // filePath ending in ".zip" is unzipped and deleted
                                                    // on success. A failed nested unzip is not reported,
                                                    // the outer result still completes, and children of
                                                    // children are not scanned.
                                                    if (downFile.exists() && downFile.isDirectory()) {
                                                        String[] subDownFileNames = downFile.list();
                                                        for(String name : subDownFileNames) {
                                                            String downFileName = filePath + File.separator + name;
                                                            if(downFileName.endsWith(".zip")) {
                                                                unzippedZip = Utils.unZipFile(downFileName);
                                                                if(unzippedZip) {
                                                                    Log.d(TAG, "delete File:" + downFileName + " result:" + Utils.deleteFile(downFileName));
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Completion is sent only after the nested scan, so
                                                    // onFinish comes after all archive handling.
                                                    if(emitter != null && !emitter.isDisposed()) {
                                                        emitter.onNext(DownloadState.complete(filePath));
                                                        emitter.onComplete();
                                                    }
                                                } else {
                                                    if(emitter != null && !emitter.isDisposed()) {
                                                        // A false result from the first unzip fails the
                                                        // whole download, and the archive stays on disk.
                                                        emitter.onError(new Throwable("unZipFailed!!"));
                                                    }
                                                }
                                            } else {
                                                if(emitter != null && !emitter.isDisposed()) {
                                                    emitter.onNext(DownloadState.complete(downLoadFilePath));
                                                    emitter.onComplete();
                                                }
                                            }
                                        }
                                    }
                                });
                                // Relays each state to the listener in order: start goes to
                                // onStart, loading to onProgress with a 0 to 100 percent, and
                                // complete to onFinish with the path; a stream error becomes
                                // onFailed.
                                Observer<DownloadState> observer1 = new Observer<DownloadState>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(DownloadState downloadState) {
                                        Log.d(TAG, "onNext state:" + downloadState.state);
                                        if(downloadState.isStart()) {
                                            listener.onStart();
                                        } else if(downloadState.isLoading()) {
                                            listener.onProgress(downloadState.getProgress());
                                        } else if(downloadState.isComplete()) {
                                            listener.onFinish(downloadState.filePath);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        listener.onFailed(e);
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.d(TAG, "onComplete");
                                    }
                                };
                                // File I/O and unzipping run on a fresh thread, while observeOn
                                // moves every listener call back to the Android main thread, so
                                // listeners may update views.
                                observable1.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer1);
                            }
                        });
                        Observer<DownloadState> observer = new Observer<DownloadState>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(DownloadState downloadState) {
                                if(downloadState.isStart()) {
                                    listener.onStart();
                                } else if(downloadState.isLoading()) {
                                    listener.onProgress(downloadState.getProgress());
                                } else if(downloadState.isComplete()) {
                                    listener.onFinish(downloadState.filePath);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onFailed(e);
                            }

                            @Override
                            public void onComplete() {
                                Log.d(TAG, "onComplete");
                            }
                        };
                        // Subscribing on a new thread keeps even the setup of the inner observable
                        // off the main thread, where Retrofit delivers this callback.
                        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures, e.g. an unreachable host, go straight to onFailed on
                        // the main thread with the raw Throwable.
                        listener.onFailed(t);
                    }
                });
    }

    /**
     * mall material download
     *
     * @param id material id
     * @param action action
     * @param filePath store in local filePath
     * @param listener call this method to request netWork
     */
    public void mallDownload(String id, String action, String filePath, String fileName, final DownloadListener listener) {
        // The sign covers materialId, action, the nonce and the fixed ids. putParam drops a null
        // id or action, leaving it out of both the query and the hash.
        HashMap<String, String> map = new HashMap<>();
        putParam(map, "materialId", id);
        putParam(map, "action", action);
        putParam(map, "nonceStr", System.currentTimeMillis());
        putParam(map, "assemblyId", "YOUR_ASSEMBLY_ID");
        putParam(map, "clientId", "YOUR_CLIENT_ID");
        putParam(map, "machineId", MallApiRequest.MACHINE_ID);
        // Added last so every other parameter is in the hash; see getSinByParams.
        putParam(map, "sign", getSinByParams(map));
        NetWorkManager.getInstance().getRequestByObject(MallApiRequest.class).materialInteraction(map).enqueue(new Callback<AppResponse<PackageInfo>>() {
            @Override
            public void onResponse(Call<AppResponse<PackageInfo>> call, Response<AppResponse<PackageInfo>> response) {
                if (response.isSuccessful()) {
                    AppResponse<PackageInfo> body = response.body();
                    // A download starts only when the answer has code SUCCESS_1 and a non-empty
                    // package URL. download then fetches that URL with the same folder, name and
                    // listener, so the caller's listener receives the file events directly.
                    if (body != null && TextUtils.equals(AppCode.SUCCESS_1.getCode(), body.getCode())) {
                        PackageInfo info = body.getData();
                        if (info != null && !TextUtils.isEmpty(info.getPackageUrl())) {
                            HttpManager.this.download(info.getPackageUrl(), filePath, fileName, listener);
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onFailed(new AppException(AppCode.PARSE_ERROR, "onResponse not success"));
                }
            }

            @Override
            public void onFailure(Call<AppResponse<PackageInfo>> call, Throwable t) {
                if (listener != null) {
                    // Network failures are wrapped by AppException.handleException here, while
                    // download hands raw Throwables to onFailed.
                    listener.onFailed(AppException.handleException(t));
                }
            }
        });
    }

    /**
     * Copies the body to filePath/fileName and returns its absolute path, signalling through the
     * emitter as it goes: start first, then a loading percent after each chunk. It reports an
     * error and returns "" when the response failed or the file could not be created. An
     * IOException while copying is also reported, but the path is still returned.
     */
    private String writeResponseBodyToDisk(Response<ResponseBody> response, String filePath, String fileName,
                                         ObservableEmitter<DownloadState> itr) {
        InputStream is = null;
        OutputStream os = null;
        File file = new File(filePath + File.separator + fileName);
        try {
            if(response.isSuccessful() && response.body() != null) {
                // Start is emitted before the file is touched, so onStart fires even if creation
                // then fails.
                itr.onNext(DownloadState.start());
                // contentLength is -1 when the server states no length; progress events are then
                // skipped.
                long fileSize = response.body().contentLength();
                // Creates missing parent folders so that createNewFile below can succeed for a
                // nested target path.
                if(!file.exists() && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                try {
                    // An existing file is not an error here; FileOutputStream then truncates it,
                    // so a repeated download overwrites the old content.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    itr.onError(e);
                    return "";
                }

                long fileSizeDownloaded = 0;
                is = response.body().byteStream();
                os = new BufferedOutputStream(new FileOutputStream(file));
                int len;
                byte[] bf = new byte[sBufferSize];
                while ((len = is.read(bf, 0, sBufferSize)) != -1) {
                    os.write(bf, 0, len);
                    fileSizeDownloaded += len;
                    if (fileSize > 0) {
                        // The multiplication happens in long before the cast, so large files do
                        // not overflow; e.g. 409,600 of 1,000,000 bytes gives 40960000 / 1000000 =
                        // 40. Consecutive chunks can emit the same percent more than once.
                        itr.onNext(DownloadState.loading((int) (fileSizeDownloaded * 100 / fileSize)));
                    }
                }
            } else {
                itr.onError(new AppException(AppCode.UNKNOWN, "response is not successful"));
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            itr.onError(e);
        } finally {
            // Closing in finally releases the network body and flushes the BufferedOutputStream's
            // last partial buffer to disk. This must happen before the caller checks the file and
            // unzips it.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after a full copy and also after an IOException in the loop, since that catch
        // does not return.
        return file.getAbsolutePath();
    }

    /**
     * One event on the download stream: a state code plus either a percent (start, loading) or a
     * path (complete). Progress stays 0 for start and complete.
     */
    public static class DownloadState {
        private static final int STATE_START = 1;
        private static final int STATE_LOADING = 2;
        private static final int STATE_COMPLETE = 3;
        private int progress;
        private int state;
        private String filePath;
        /**
         * The two constructors differ only in argument order and type: (progress, state) for start
         * and loading, and (state, filePath) for complete.
         */
        public DownloadState(int progress, int state) {
            this.progress = progress;
            this.state = state;
        }
        public DownloadState(int state, String filePath) {
            this.state = state;
            this.filePath = filePath;
        }

        public static DownloadState start() {
            DownloadState downloadState = new DownloadState(0, STATE_START);
            return downloadState;
        }

        public static DownloadState loading(int progress) {
            DownloadState downloadState = new DownloadState(progress, STATE_LOADING);
            return downloadState;
        }

        public static DownloadState complete(String filePath) {
            DownloadState DownloadState = new DownloadState(STATE_COMPLETE, filePath);
            return DownloadState;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public boolean isStart() {
            return state == STATE_START;
        }

        public boolean isLoading() {
            return state == STATE_LOADING;
        }

        public boolean isComplete() {
            return state == STATE_COMPLETE;
        }
    }
}
