/*
 * Abstract base that keeps a clip's type, name, timeline in and out points, trim points, original
 * duration, track position, volume, prop flag and speed info behind plain ITrackClip getters and
 * setters. The asset and cover path methods hold nothing here and are left for subclasses. copy
 * makes an independent duplicate through a JSON round trip, and toString prints the timing and
 * position fields.
 */
package com.veltatix.track.bean;

import com.google.gson.Gson;

public abstract class BaseTrackClip implements ITrackClip {
    public static final String CLIP_VIDEO = "video";
    public static final String CLIP_IMAGE = "image";
    public static final String CLIP_HOLDER  = "holder";
    public static final long MIN_DURATION = 100000;
    private String type;
    private String name;
    private long inPoint;
    private long outPoint;
    private long trimIn;
    private long trimOut;
    private int indexInTrack;
    private int trackIndex;
    private long originalDuration;
    private boolean hasProp;
    private float volume;
    private SpeedInfo speedInfo;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BaseTrackClip() {

    }
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getTrackIndex() {
        return trackIndex;
    }

    @Override
    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    @Override
    public long getInPoint() {
        return inPoint;
    }

    @Override
    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    @Override
    public long getOutPoint() {
        return outPoint;
    }

    @Override
    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    @Override
    public long getTrimIn() {
        return trimIn;
    }

    @Override
    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    @Override
    public int getIndexInTrack() {
        return indexInTrack;
    }

    @Override
    public void setIndexInTrack(int indexInTrack) {
        this.indexInTrack = indexInTrack;
    }

    @Override
    public long getTrimOut() {
        return trimOut;
    }

    @Override
    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    @Override
    public long getOriginalDuration() {
        return originalDuration;
    }

    @Override
    public void setOriginalDuration(long originalDuration) {
        this.originalDuration = originalDuration;
    }

    /**
     * Created on first read, so this never returns null; passing null to setSpeedInfo just makes
     * the next read create a fresh default.
     */
    @Override
    public SpeedInfo getSpeedInfo() {
        if (speedInfo == null) {
            speedInfo = new SpeedInfo();
        }
        return speedInfo;
    }

    @Override
    public void setSpeedInfo(SpeedInfo info) {
        speedInfo = info;
    }

    @Override
    public boolean hasProp() {
        return hasProp;
    }

    @Override
    public void setHasProp(boolean has) {
        this.hasProp = has;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    /**
     * The value is dropped here, and getAssetPath and getCoverPath return null. Subclasses that
     * keep a path override both the getter and the setter, as ThumbnailClip does for the asset
     * path.
     */
    @Override
    public void setAssetPath(String zipPath) {
    }

    @Override
    public String getAssetPath() {
        return null;
    }

    @Override
    public String getCoverPath() {
        return null;
    }

    @Override
    public void setCoverPath(String coverPath) {
    }

    /**
     * Round-trips through Gson JSON into the runtime class, so subclass fields come along and
     * nested objects such as SpeedInfo are new instances rather than shared. Fields Gson skips by
     * default, such as static and transient ones, are not carried over.
     */
    @Override
    public ITrackClip copy() {
        Gson gson = new Gson();
        String gsonStr = gson.toJson(this);
        ITrackClip clip = gson.fromJson(gsonStr, this.getClass());
        return clip;
    }

    /**
     * Leaves out name, volume, hasProp and speed info.
     */
    @Override
    public String toString() {
        return "BaseTrackClip{" +
                "type=" + getType() +
                ",trackIndex=" + getTrackIndex() +
                ",indexInTrack=" + getIndexInTrack() +
                ",inPoint=" + getInPoint() +
                ",outPoint=" + getOutPoint() +
                ",trimIn=" + getTrimIn() +
                ",trimOut=" + getTrimOut() +
                ",originalDuration=" + getOriginalDuration() +
                "}";
    }
}
