package com.veltatix.track.listener;

import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.ThumbnailClip;

/**
 * Events of EditorOperationLayout. Every method does nothing by default, so a listener overrides
 * only what it needs. Times are in microseconds.
 */
public abstract class OperationListener {

    /**
     * The timeline scrolled to stamp; byUser is false for scrolls the layout made itself.
     */
    public void onTimeScroll(long stamp, boolean byUser, int scrollX, int oldScrollX) {
    }

    /**
     * A main-track clip was tapped (stamp is the playhead) or the selection was cleared (stamp -1).
     */
    public void onThumbnailTouch(long stamp, boolean spanShown) {
    }

    /**
     * A dragged thumbnail was dropped at another place; returning false cancels the move.
     */
    public boolean onThumbnailMove(int fromIndex, int toIndex) {
        return true;
    }

    /**
     * A handle of the selected clip was dragged; the clip already holds its new trim.
     */
    public void onThumbnailTrim(ITrackClip clip, boolean isLeft) {
    }

    public void onThumbnailTailClick(int adjustType, ThumbnailClip.TailInfo tailInfo) {
    }

    public void onAddThumbnailClick() {
    }

    /**
     * The clip under the playhead was selected automatically while scrolling.
     */
    public void onAutoCheck() {
    }

    public void onVoiceChange(boolean isVoiceOn) {
    }
}
