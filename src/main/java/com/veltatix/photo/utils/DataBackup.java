/*
 * Holds mutable state in one lazily created instance: flags for uploading, last upload success and
 * compiling for upload, plus the 4G flag, maximum edit duration, an officer user id and the
 * selected music. Callers set the flags as work starts and ends, then read the combined state
 * through isSuccessUploadOrIsUploading. Values live only in this object's fields.
 */
package com.veltatix.photo.utils;

import com.veltatix.photo.captureAndEdit.utils.MusicInfo;

public class DataBackup {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DataBackup m_instance;
    /**
     * Starts true, so a fresh instance reports success before any upload has run.
     */
    private boolean mIsUploadSuccess = true;
    private boolean mIsUploading = false;
    private boolean mIsCompilingForUpload = false;
    private boolean mIscanUse4G = false;
    /**
     * This is 60,000,000 microseconds (60 seconds), equal to Constants.mMaxEditDuration but a
     * separate field. Setting one leaves the other unchanged.
     */
    private long mMaxEditDuration = 60000000;
    private String mOfficerUserId;

    public static DataBackup getInstance() {
        if (m_instance == null) {
            m_instance = new DataBackup();
        }
        return m_instance;
    }

    public long getMaxEditDuration() {
        return mMaxEditDuration;
    }

    public String getOfficerUserId() {
        return mOfficerUserId;
    }

    public void setOfficerUserId(String officerUserId) {
        this.mOfficerUserId = officerUserId;
    }

    public void setMaxEditDuration(long mMaxEditDuration) {
        this.mMaxEditDuration = mMaxEditDuration;
    }

    public boolean isCanUse4G() {
        return mIscanUse4G;
    }

    public void setCanUse4G(boolean iscanUse4G) {
        this.mIscanUse4G = iscanUse4G;
    }

    public boolean isCompilingForUpload() {
        return mIsCompilingForUpload;
    }

    public void setCompilingForUpload(boolean compilingForUpload) {
        this.mIsCompilingForUpload = compilingForUpload;
    }

    public boolean isUploadSuccess() {
        return mIsUploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.mIsUploadSuccess = uploadSuccess;
    }

    public boolean isUploading() {
        return mIsUploading;
    }

    public void setUploading(boolean uploading) {
        this.mIsUploading = uploading;
    }

    /**
     * If uploading, the result is false. If not uploading and the last upload failed, it is false.
     * A fresh instance returns true.
     */
    public boolean isSuccessUploadOrIsUploading() {
        //未在上传且上次上传成功时返回true
        return !isUploading() && isUploadSuccess();
    }

    public void setSelectedMusic(MusicInfo selectedMusic) {
        this.selectedMusic = selectedMusic;
    }

    public MusicInfo getSelectedMusic() {
        return selectedMusic;
    }

    private MusicInfo selectedMusic;

    /**
     * Returns null when no music is selected; otherwise returns whatever MusicInfo.cloneMusicInfo
     * returns.
     */
    public MusicInfo cloneMusicInfo() {
        return selectedMusic == null ? null : selectedMusic.cloneMusicInfo();
    }

}
