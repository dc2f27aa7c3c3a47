package com.veltatix.photo.captureAndEdit.utils;

/**
 * One MediaStore item of the picker. pictureType is the MIME type, duration is in ms, num is the
 * 1-based selection order while checked.
 */
public class MediaInfo {
    private String path;
    private String pictureType;
    private long duration;
    private String datetime;
    private boolean checked;
    private int num;

    public MediaInfo(String path, String pictureType, long duration, String datetime) {
        this.path = path;
        this.pictureType = pictureType;
        this.duration = duration;
        this.datetime = datetime;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public long getDuration() {
        return duration;
    }

    public String getDatetime() {
        return datetime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
