/*
 * Holds the time effect mode and position that PublishUtils passes to rebuildTimeline.
 * resetTimeFxInfo returns both to their defaults, mode 0 and position -1.
 */
package com.veltatix.photo.captureAndEdit.utils;

public class TimeFxInfo {

    private int m_fxmode = 0;
    private float m_fxPosition = -1;//为-1代表不是变速模式

    public void resetTimeFxInfo() {
        m_fxmode = 0;
        m_fxPosition = -1;
    }

    public void setTimeFxMode(int fxMode) {
        m_fxmode = fxMode;
    }

    public int getTimeFxMode() {
        return m_fxmode;
    }

    public float getTimelineFxPosition() {
        return m_fxPosition;
    }

    public void setTimelineFxPosition(float fxPosition) {
        m_fxPosition = fxPosition;
    }

}
