/*
 * Builds the frame size, timeline and export call used by the editor on the Nvs SDK's streaming
 * context. getVideoEditResolution picks the frame size, newTimeline turns it into a timeline, and
 * compileVideo writes a time range of a timeline to a file.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.graphics.Point;
import android.util.Log;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;

public class NvTimelineUtil {
    private static String TAG = "NvTimelineUtil";

    /**
     * Maps a ratio code to width x height as follows: 2 gives 1280x720, 4 gives 720x720, 8 gives
     * 720x1280 and 1 gives 812x720. Any other code falls back to 720x1280.
     */
    public static NvsVideoResolution getVideoEditResolution(int videoRatio) {
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        Point position = new Point();
        if (videoRatio == 2) {
            position.set(1280, 720);
        } else if (videoRatio == 4) {
            position.set(720, 720);
        } else if (videoRatio == 8) {
            position.set(720, 1280);
        } else if (videoRatio == 1) {
            position.set(812, 720);
        } else {
            position.set(720, 1280);
        }
        videoEditRes.imageWidth = position.x;
        videoEditRes.imageHeight = position.y;
        return videoEditRes;
    }

    //根据状况选取的分辨率参数
    public static NvsTimeline newTimeline(NvsVideoResolution videoResolution) {
        // Returns null when the resolution is missing or no streaming context exists. Otherwise
        // the timeline runs at 30 fps with 44100 Hz stereo audio, and the passed resolution's
        // pixel aspect is overwritten with 1:1, which the caller's object keeps.
        if (videoResolution == null) {
            Log.e(TAG, "videoResolution is null");
            return null;
        }

        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext == null) {
            Log.e(TAG, "streamingContext is null");
            return null;
        }

        //视频分辨率参数
        videoResolution.imagePAR = new NvsRational(1, 1);
        //视频帧率参数
        NvsRational videoFps = new NvsRational(30, 1);
        //音频采样率参数
        NvsAudioResolution audioResolution = new NvsAudioResolution();
        audioResolution.sampleRate = 44100;
        audioResolution.channelCount = 2;

        NvsTimeline timeline = streamingContext.createTimeline(videoResolution, videoFps, audioResolution);
        return timeline;
    }

    /**
     * Does nothing when the context, the timeline or the path is missing, or when the path is
     * empty. Otherwise the context is stopped, earlier compile configurations are cleared and the
     * output height is pinned to the timeline's own height before the range is written.
     */
    public static void compileVideo(NvsStreamingContext streamingContext, NvsTimeline timeline, String videoPath, long startTime, long endTime) {
        if (streamingContext != null
                && timeline != null
                && videoPath != null
                && !videoPath.isEmpty()) {
            streamingContext.stop();
            streamingContext.setCompileConfigurations(null);
            streamingContext.setCustomCompileVideoHeight(timeline.getVideoRes().imageHeight);
            streamingContext.compileTimeline(timeline, startTime, endTime, videoPath, 256,
                    2, 0);
        }
    }
}
