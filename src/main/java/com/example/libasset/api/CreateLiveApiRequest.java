/*
 * Retrofit declarations for two material list endpoints; each takes its whole query from a
 * caller-built map and returns the shared answer envelope around one page of materials.
 */
package com.example.libasset.api;

import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.asset.bean.PageList;
import com.example.libasset.http.bean.AppResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Material list calls of the video creation api (answered with code "200").
 */
public interface CreateLiveApiRequest {
    /**
     * Retrofit sends each entry of the map as a query parameter, so the caller supplies any paging
     * or filter keys.
     */
    @GET("materialcenter/listAll")
    Call<AppResponse<PageList<BaseDataBean<String>>>> materialListAll(@QueryMap Map<String, String> params);

    /**
     * Same answer shape as materialListAll; only the path differs.
     */
    @GET("materialcenter/typeListAll")
    Call<AppResponse<PageList<BaseDataBean<String>>>> materialTypeListAll(@QueryMap Map<String, String> params);
}
