package com.veltatix.track.bean;

/**
 * Playback speed of a clip, 1.0 being normal speed, with an optional display name (e.g. for a
 * curve speed) shown instead of the number.
 */
public class SpeedInfo {
    private double speed = 1;
    private String speedName;

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getSpeedName() {
        return speedName;
    }
}
