package com.example.libasset.api;

import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.asset.bean.NetMusicInfo;
import com.example.libasset.asset.bean.PackageInfo;
import com.example.libasset.asset.bean.PageList;
import com.example.libasset.http.bean.AppResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Asset store ("mall") calls. Paths are relative so they stay under the configured host.
 */
public interface MallApiRequest {
    /**
     * Sent as "machineId"; a placeholder like the assembly and client ids HttpManager sends.
     */
    String MACHINE_ID = "YOUR_MACHINE_ID";

    @GET("material/list")
    Call<AppResponse<PageList<BaseDataBean<String>>>> listAllAssemblyMaterial(@QueryMap Map<String, String> params);

    @GET("music/list")
    Call<AppResponse<PageList<NetMusicInfo>>> listAllMusicMaterial(@QueryMap Map<String, String> params);

    /**
     * action "1" asks for the package of materialId; data.packageUrl is then downloaded.
     */
    @GET("material/interaction")
    Call<AppResponse<PackageInfo>> materialInteraction(@QueryMap Map<String, String> params);
}
