/*
 * Holds one face sticker's download state (a status code, a progress value and a local file path)
 * next to its sticker info, and carries that state across Android Parcels. writeToParcel writes
 * status, progress and path, and the Parcel constructor reads them back in that same order; the
 * sticker info is not part of the parcel.
 */
package com.veltatix.photo.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltatix.photo.bean.FaceStickerInfo;

public class StickerItemData implements Parcelable {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_UNDOWNLOAD = 0;
    public static final int TYPE_DOWNLOADING = 1;
    public static final int TYPE_DOWNLOADED = 2;
    public static final int TYPE_DOWNLOADFAILED = 3;

    private FaceStickerInfo data;
    private String downLoadPath;
    /**
     * Stays TYPE_UNKNOWN only through the no-argument constructor; the other public constructors
     * set a status.
     */
    private int downloadType=TYPE_UNKNOWN;
    private int progress;

    /**
     * downLoadPath stays null here, but getDownLoadPath still returns an empty string for it.
     */
    public StickerItemData(int downloadType, int progress, FaceStickerInfo data) {
        this.downloadType = downloadType;
        this.progress = progress;
        this.data = data;
    }

    public StickerItemData(){
        downLoadPath = "";
    }

    /**
     * Starts the sticker as not yet downloaded; a null path is stored as an empty string.
     */
    public StickerItemData(FaceStickerInfo data,String path){
        downloadType = TYPE_UNDOWNLOAD;
        this.data = data;
        downLoadPath = null == path ?  "" : path;
    }

    /**
     * Sticker info is not read back, so getData on an object rebuilt from a parcel returns null.
     */
    protected StickerItemData(Parcel in) {
        downloadType = in.readInt();
        progress = in.readInt();
        downLoadPath = in.readString();
    }

    public String getDownLoadPath() {
        return null == downLoadPath ? "" : downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath =  null == downLoadPath ?  "" : downLoadPath;
    }

    public FaceStickerInfo getData() {
        return data;
    }

    public void setData(FaceStickerInfo data) {
        this.data = data;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public static final Creator<StickerItemData> CREATOR = new Creator<StickerItemData>() {
        @Override
        public StickerItemData createFromParcel(Parcel in) {
            return new StickerItemData(in);
        }

        @Override
        public StickerItemData[] newArray(int size) {
            // Each slot gets a default instance (TYPE_UNKNOWN, progress 0, empty path) instead of
            // null.
            StickerItemData[] stickerItemDatas = new StickerItemData[size];
            for(int i = 0 ; i< size; i++){
                stickerItemDatas[i] = new StickerItemData();
            }
            return stickerItemDatas;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor; changing only one
        // side shifts every field.
        parcel.writeInt(downloadType);
        parcel.writeInt(progress);
        parcel.writeString(downLoadPath);
    }
}
