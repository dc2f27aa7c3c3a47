/*
 * Parcelable model of a music track used in capture and editing: identity and metadata, remote and
 * local locations, a trim range, a download state and a review state, plus asset and playback
 * flags. writeToParcel and the Parcel constructor move the same thirteen fields in the same order,
 * from m_musicId to m_pubState. Singer, initial user name, identifying, asset path, isAsset,
 * prepare and playTime are not written, so an instance rebuilt from a Parcel holds null, 0 or
 * false there. cloneMusicInfo copies a different subset of twelve values into a new instance.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicInfo implements Parcelable {

    /**
     * These are the download states stored in m_typeDownload through setDownloadType; an int field
     * starts at 0, so a new MusicInfo reads as TYPE_UNDOWNLOAD until one is set.
     */
    public static final transient int TYPE_UNDOWNLOAD = 0;
    public static final transient int TYPE_DOWNLOADING = 1;
    public static final transient int TYPE_DOWNLOADED = 2;
    public static final transient int TYPE_DOWNLOADFAILED = 3;
    public static final transient int TYPE_ASSET = 4;

    private String m_musicId;
    private String m_title;
    private String m_iconUrl;
    private String m_musicUrl;
    private long m_duration;
    private String m_style;
    private String m_album;
    private String m_albumArtist;
    private String m_filePath;
    private long m_trimIn;
    private long m_trimOut;
    /**
     * Meant to hold one of the TYPE_ values; nothing here checks the range.
     */
    private int m_typeDownload;
    private int m_pubState; // 审核状态 Review status
    private String m_musicSinger;
    private String m_initUserName;
    private int m_identifying;

    private String m_assetPath;
    private boolean m_isAsset;
    private boolean m_prepare;
    private long m_playTime;

    /**
     * Android rebuilds instances through this object; createFromParcel hands off to the Parcel
     * constructor, so the read order is kept in one place.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            // Every slot gets an empty MusicInfo instead of null, so newArray(3) returns three
            // default-valued objects.
            MusicInfo[] musicInfos = new MusicInfo[size];
            for (int i = 0; i < size; i++) {
                musicInfos[i] = new MusicInfo();
            }
            return musicInfos;
        }
    };

    /**
     * Copies twelve values into a fresh instance. Style, download state, singer, initial user
     * name, identifying, asset path, prepare and play time are not copied, so the clone reads as
     * TYPE_UNDOWNLOAD with a null style. The String fields refer to the same objects as the
     * source.
     */
    public MusicInfo cloneMusicInfo() {
        MusicInfo newInfo = new MusicInfo();
        newInfo.setTrimOut(getTrimOut());
        newInfo.setTrimIn(getTrimIn());
        newInfo.setM_album(getM_album());
        newInfo.setM_albumArtist(getM_albumArtist());
        newInfo.setM_duration(getM_duration());
        newInfo.setM_filePath(getM_filePath());
        newInfo.setM_musicUrl(getM_musicUrl());
        newInfo.setM_iconUrl(getM_iconUrl());
        newInfo.setM_title(getM_title());
        newInfo.setM_musicId(getM_musicId());
        newInfo.setPubState(getPubState());
        newInfo.setIsAsset(isAsset());
        return newInfo;
    }

    public String getM_filePath() {
        return m_filePath;
    }

    public void setM_filePath(String m_filePath) {
        this.m_filePath = m_filePath;
    }

    public String getM_musicId() {
        return m_musicId;
    }

    public void setM_musicId(String m_musicId) {
        this.m_musicId = m_musicId;
    }

    public String getM_title() {
        return m_title;
    }

    public void setM_title(String m_title) {
        this.m_title = m_title;
    }

    public String getM_iconUrl() {
        return m_iconUrl;
    }

    public void setM_iconUrl(String m_iconUrl) {
        this.m_iconUrl = m_iconUrl;
    }

    public String getM_musicUrl() {
        return m_musicUrl;
    }

    public void setM_musicUrl(String m_musicUrl) {
        this.m_musicUrl = m_musicUrl;
    }

    public long getM_duration() {
        return m_duration;
    }

    public void setM_duration(long m_duration) {
        this.m_duration = m_duration;
    }

    public String getM_style() {
        return m_style;
    }

    public void setM_style(String m_style) {
        this.m_style = m_style;
    }

    public String getM_album() {
        return m_album;
    }

    public void setM_album(String m_album) {
        this.m_album = m_album;
    }

    public String getM_albumArtist() {
        return m_albumArtist;
    }

    public void setM_albumArtist(String m_albumArtist) {
        this.m_albumArtist = m_albumArtist;
    }

    public void setTrimIn(long trimIn) {
        m_trimIn = trimIn;
    }

    public long getTrimIn() {
        return m_trimIn;
    }

    public void setTrimOut(long trimOut) {
        m_trimOut = trimOut;
    }

    public long getTrimOut() {
        return m_trimOut;
    }

    public void setDownloadType(int typeDownload) {
        m_typeDownload = typeDownload;
    }

    public int getDownloadType() {
        return m_typeDownload;
    }

    public int getM_identifying() {
        return m_identifying;
    }

    public void setM_identifying(int m_identifying) {
        this.m_identifying = m_identifying;
    }

    public String getM_musicSinger() {
        return m_musicSinger;
    }

    public void setM_musicSinger(String m_singer) {
        this.m_musicSinger = m_singer;
    }

    public String getM_initUserName() {
        return m_initUserName;
    }
    public void setM_initUserName(String m_initUserName) {
        this.m_initUserName = m_initUserName;
    }

    public int getPubState() {
        return m_pubState;
    }

    public void setPubState(int m_pubState) {
        this.m_pubState = m_pubState;
    }

    public String getAssetPath() {
        return m_assetPath;
    }

    public void setAssetPath(String m_assetPath) {
        this.m_assetPath = m_assetPath;
    }

    public boolean isAsset() {
        return m_isAsset;
    }

    public void setIsAsset(boolean m_isAsset) {
        this.m_isAsset = m_isAsset;
    }

    public boolean isPrepare() {
        return m_prepare;
    }

    public void setPrepare(boolean m_prepare) {
        this.m_prepare = m_prepare;
    }

    public long getM_playTime() {
        return m_playTime;
    }

    public void setM_playTime(long m_playTime) {
        this.m_playTime = m_playTime;
    }

    /**
     * Leaves every field at its default; cloneMusicInfo and newArray start from this.
     */
    public MusicInfo() {
    }


    /**
     * Reads in exactly the order writeToParcel writes. Parcel values carry no names, so moving or
     * removing one read shifts every later field; without the readLong for m_duration, m_style
     * would read the data meant for the duration.
     */
    public MusicInfo(Parcel in) {
        m_musicId  = in.readString();
        m_title  = in.readString();
        m_iconUrl  = in.readString();
        m_musicUrl  = in.readString();
        m_duration  = in.readLong();
        m_style= in.readString();
        m_album = in.readString();
        m_albumArtist = in.readString();
        m_filePath = in.readString();
        m_trimIn = in.readLong();
        m_trimOut = in.readLong();
        m_typeDownload = in.readInt();
        // m_pubState is the last value read, and any field added to the parcel needs a matching
        // write at the same position in writeToParcel.
        m_pubState = in.readInt();
    }


    @Override
    public int describeContents() {
        // Returns 0, marking no file descriptors among the written values, which matches writing
        // only strings, longs and ints.
        return 0;
    }

    /**
     * Writes thirteen values whose order is the contract with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_musicId);
        dest.writeString(m_title);
        dest.writeString(m_iconUrl);
        dest.writeString(m_musicUrl);
        dest.writeLong(m_duration);
        dest.writeString(m_style);
        dest.writeString(m_album);
        dest.writeString(m_albumArtist);
        dest.writeString(m_filePath);
        dest.writeLong(m_trimIn);
        dest.writeLong(m_trimOut);
        dest.writeInt(m_typeDownload);
        dest.writeInt(m_pubState);
    }
}
