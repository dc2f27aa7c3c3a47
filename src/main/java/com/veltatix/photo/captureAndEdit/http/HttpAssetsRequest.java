package com.veltatix.photo.captureAndEdit.http;

import android.content.Context;

import com.example.libasset.LocalAssetManager;
import com.example.libasset.http.utils.NetWorkManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Asks the asset store (the host LocalAssetManager sets up) for pages of sticker packages.
 */
public class HttpAssetsRequest {
    private static final int DATA_TYPE_STICKER = 3;
    private static HttpAssetsRequest sInstance;
    private final Context mContext;

    private HttpAssetsRequest(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized HttpAssetsRequest shareInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpAssetsRequest(context);
        }
        return sInstance;
    }

    /**
     * Requests page pageNum (from 1) of the packages of dataType (3: sticker package) in the given
     * category. lastPage is 1 when the page is not full. Offline, only onNetAvailable(false) is
     * called. The callbacks come on the main thread; type is always 0 (no sub type is asked for).
     */
    public void getFaceAssetInfoRequestResult(final int pageNum, final int dataType, final int category, final int pageSize,
                                              final FaceRequestListener listener) {
        if (!CheckNetwork.checkNetWork(mContext)) {
            listener.onNetAvailable(false);
            return;
        }
        // Building the asset manager sets the store's host before the first request.
        LocalAssetManager.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("type", dataType == DATA_TYPE_STICKER ? "sticker" : String.valueOf(dataType));
        params.put("category", String.valueOf(category));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        NetWorkManager.getInstance().getRequestByObject(StickerApi.class).listMaterial(params).enqueue(new Callback<StickerAssetsInfoDesc>() {
            @Override
            public void onResponse(Call<StickerAssetsInfoDesc> call, Response<StickerAssetsInfoDesc> response) {
                StickerAssetsInfoDesc body = response.body();
                if (!response.isSuccessful() || body == null || !"1".equals(body.code) || body.data == null
                        || body.data.elements == null) {
                    onFailure(call, new IOException("bad answer, HTTP " + response.code()));
                    return;
                }
                ArrayList<StickerAssetsInfoDesc.DataInfo.DataInfoDescList> list = new ArrayList<>(body.data.elements);
                listener.onSuccess(list, pageNum, dataType, category, 0, list.size() < pageSize ? 1 : 0);
            }

            @Override
            public void onFailure(Call<StickerAssetsInfoDesc> call, Throwable t) {
                listener.onFailed(t instanceof IOException ? (IOException) t : new IOException(t), pageNum, dataType, category, 0);
            }
        });
    }

    interface StickerApi {
        @GET("material/list")
        Call<StickerAssetsInfoDesc> listMaterial(@QueryMap Map<String, String> params);
    }

    public interface FaceRequestListener {
        void onSuccess(ArrayList list, int pageNum, int dataType, int category, int type, int lastPage);

        void onFailed(IOException e, int pageNum, int dataType, int category, int type);

        void onNetAvailable(boolean available);
    }

    /**
     * A list answer of the asset store: {code, data: {pageNum, elements: [...]}}.
     */
    public static class StickerAssetsInfoDesc {
        private String code;
        private DataInfo data;

        public static class DataInfo {
            private List<DataInfoDescList> elements;

            /**
             * One sticker package.
             */
            public static class DataInfoDescList {
                private String uuid;
                private String displayName;
                private String displayNameZhCn;
                private String coverUrl;
                private String packageUrl;
                private int version;
            }
        }
    }
}
