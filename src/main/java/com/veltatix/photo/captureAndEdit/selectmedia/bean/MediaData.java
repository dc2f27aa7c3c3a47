package com.veltatix.photo.captureAndEdit.selectmedia.bean;

/**
 * One chosen media file in the selected strip: its path, whether it is still chosen, its duration
 * in milliseconds and its 1-based position in the strip.
 */
public class MediaData {
    private String path;
    private boolean state;
    private long duration;
    private int position;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
