/*
 * Contract for a clip placed on a track: its type, name, track and slot indices, timeline in and
 * out points, trim range, original duration, speed, volume, prop flag, asset and cover paths, and
 * a copy method.
 */
package com.veltatix.track.bean;

public interface ITrackClip {
    String getType();
    void setType(String type);

    int getTrackIndex();

    void setTrackIndex(int trackIndex);

    long getInPoint();

    void setInPoint(long inPoint);

    long getOutPoint();

    void setOutPoint(long outPoint);

    long getTrimIn();

    void setTrimIn(long trimIn);

    long getTrimOut();

    void setTrimOut(long trimOut);

    long getOriginalDuration();

    void setOriginalDuration(long srcDuration);

    int getIndexInTrack();

    void setIndexInTrack(int indexInTrack);

    SpeedInfo getSpeedInfo();

    void setSpeedInfo(SpeedInfo info);

    String getAssetPath();

    void setAssetPath(String zipPath);

    String getCoverPath();

    void setCoverPath(String coverPath);

    String getName();

    void setName(String name);

    boolean hasProp();

    void setHasProp(boolean has);

    void setVolume(float volume);

    float getVolume();
    /**
     * BaseTrackClip implements this with a Gson round trip into a new object of the same class.
     */
    ITrackClip copy();
}
