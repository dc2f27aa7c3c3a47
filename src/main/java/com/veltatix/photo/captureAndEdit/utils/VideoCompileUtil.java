/*
 * Picks an output path and exports a whole timeline through the shared engine instance. Progress,
 * finish, failure and completion callbacks are passed on to the listener most recently set with
 * setCompileListener. That listener is read once when a compile starts, so setting a new one later
 * does not redirect a compile already running. Each compile replaces the engine's three compile
 * callbacks. A missing engine, timeline or path reports compileFailed at once and starts nothing.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.text.TextUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.photo.captureAndEdit.CompileVideoFragment;

import java.io.File;

/**
 * Exports a timeline to an MP4 file and reports the engine's compile callbacks to one listener.
 */
public class VideoCompileUtil {
    /**
     * A single static listener shared by every caller. It is kept until it is replaced.
     */
    private static CompileVideoFragment.OnCompileVideoListener sListener;

    /**
     * A new file in DCIM/Camera, or in the draft cache when that folder cannot be made.
     */
    public static String getCompileVideoPath() {
        // An empty directory sends the export to the fallback path instead.
        String dir = PathUtil.getVideoCompileDirPath();
        if (TextUtils.isEmpty(dir)) {
            return PathUtil.getCompileFilePath();
        }
        // The file name is the string from getCharacterAndNumber plus ".mp4", inside that
        // directory.
        return new File(dir, CaptureAndEditUtil.getCharacterAndNumber() + ".mp4").getAbsolutePath();
    }

    public static void setCompileListener(CompileVideoFragment.OnCompileVideoListener listener) {
        sListener = listener;
    }

    public static void compileTimeline(NvsTimeline timeline, String outPath) {
        // Copied into a final local so the callbacks keep this listener even if the static field
        // changes during the export.
        final CompileVideoFragment.OnCompileVideoListener listener = sListener;
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (context == null || timeline == null || TextUtils.isEmpty(outPath)) {
            if (listener != null) {
                listener.compileFailed(timeline);
            }
            return;
        }
        context.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
                if (listener != null) {
                    listener.compileProgress(nvsTimeline, progress);
                }
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                if (listener != null) {
                    listener.compileFinished(nvsTimeline);
                }
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                if (listener != null) {
                    listener.compileFailed(nvsTimeline);
                }
            }
        });
        context.setCompileCallback2(new NvsStreamingContext.CompileCallback2() {
            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean isCanceled) {
                if (listener != null) {
                    listener.compileCompleted(nvsTimeline, isCanceled);
                }
            }
        });
        context.setCompileCallback3(new NvsStreamingContext.CompileCallback3() {
            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean isCanceled, int errorType, String errorString, int flags) {
                if (listener != null) {
                    // Passes on everything except the timeline.
                    listener.onComplieCompleted(isCanceled, errorType, errorString, flags);
                }
            }
        });
        // Exports from time 0 to the full duration. The callbacks are installed first so that no
        // early event is missed.
        NvTimelineUtil.compileVideo(context, timeline, outPath, 0, timeline.getDuration());
    }
}
