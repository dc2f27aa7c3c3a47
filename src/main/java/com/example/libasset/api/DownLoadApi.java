package com.example.libasset.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownLoadApi {
    /**
     * Streams the file at an absolute url (a relative one resolves against the host); the body is
     * read later on a worker thread, so it is not buffered in memory.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}
