package com.veltatix.photo.captureAndEdit.utils;

import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineTimeSpan;

/**
 * Links a caption or a sticker on the timeline to the span that shows it in the timeline editor.
 */
public class TimeSpanInfo {
    public NvsTimelineCaption caption;
    public NvsTimelineAnimatedSticker sticker;
    public NvsTimelineTimeSpan timeSpan;

    public TimeSpanInfo(NvsTimelineCaption caption, NvsTimelineAnimatedSticker sticker, NvsTimelineTimeSpan timeSpan) {
        this.caption = caption;
        this.sticker = sticker;
        this.timeSpan = timeSpan;
    }
}
