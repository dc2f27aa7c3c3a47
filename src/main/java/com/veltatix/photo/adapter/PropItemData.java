package com.veltatix.photo.adapter;

import com.veltatix.photo.bean.FaceStickerInfo;

/**
 * An AR prop to download: its package description and the file it is saved to.
 */
public class PropItemData {
    private final FaceStickerInfo data;
    private final String downLoadPath;

    public PropItemData(FaceStickerInfo data, String downLoadPath) {
        this.data = data;
        this.downLoadPath = downLoadPath;
    }

    public FaceStickerInfo getData() {
        return data;
    }

    public String getDownLoadPath() {
        return null == downLoadPath ? "" : downLoadPath;
    }
}
