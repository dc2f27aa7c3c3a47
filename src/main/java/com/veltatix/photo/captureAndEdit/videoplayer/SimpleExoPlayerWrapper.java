/*
 * Wraps one ExoPlayer built in the constructor with repeat-all, so any loaded video loops. An
 * analytics listener passes state, play-when-ready, error and first-frame events to the current
 * PlayerEventListener. Each event checks for null, so events that arrive before a listener is set
 * are dropped. resetPlayer stops and clears the player before loading and preparing a new item.
 * start and pause only switch playWhenReady, so playback begins once the player is prepared and
 * ready. After destroyPlayer the wrapper must not be used again.
 */
package com.veltatix.photo.captureAndEdit.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * One looping preview player that screens move between their video views, reporting its state
 * changes to one listener.
 */
public class SimpleExoPlayerWrapper {
    private final SimpleExoPlayer mPlayer;
    /**
     * This may be null or replaced at any time. It is read again at each event.
     */
    private PlayerEventListener mPlayerEventListener;

    public interface PlayerEventListener {
        void onPlayStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error);

        void onStateReady();

        void onStateBuffering();

        void onRenderedFirstFrame();
    }

    public SimpleExoPlayerWrapper(Context context) {
        mPlayer = new SimpleExoPlayer.Builder(context).build();
        mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        mPlayer.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlaybackStateChanged(EventTime eventTime, int state) {
                if (mPlayerEventListener == null) {
                    return;
                }
                // Every state change first sends onPlayStateChanged. After that, ready also sends
                // onStateReady and buffering sends onStateBuffering, while idle and ended send
                // nothing more.
                mPlayerEventListener.onPlayStateChanged(mPlayer.getPlayWhenReady(), state);
                if (state == Player.STATE_READY) {
                    mPlayerEventListener.onStateReady();
                } else if (state == Player.STATE_BUFFERING) {
                    mPlayerEventListener.onStateBuffering();
                }
            }

            @Override
            public void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason) {
                if (mPlayerEventListener != null) {
                    // Pairs the new flag with the current state, so the listener uses one callback
                    // for both kinds of change.
                    mPlayerEventListener.onPlayStateChanged(playWhenReady, mPlayer.getPlaybackState());
                }
            }

            @Override
            public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onPlayerError(eventTime, error);
                }
            }

            @Override
            public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onRenderedFirstFrame();
                }
            }
        });
    }

    public SimpleExoPlayer getPlayer() {
        // Returned so screens can attach the player to their own video views.
        return mPlayer;
    }

    /**
     * Loads another video (a URL, a file path or an "assets:/" path) in place of the current one.
     */
    public void resetPlayer(String url) {
        // Stops and clears first, so an empty url leaves the player empty rather than still
        // holding the old video.
        mPlayer.stop();
        mPlayer.clearMediaItems();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("assets:/")) {
            url = "asset:///" + url.substring("assets:/".length());
        }
        Uri uri = url.contains("://") ? Uri.parse(url) : Uri.fromFile(new java.io.File(url));
        mPlayer.setMediaItem(MediaItem.fromUri(uri));
        // prepare starts loading. Frames play only once start has set playWhenReady.
        mPlayer.prepare();
    }

    public void start() {
        mPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }

    public void destroyPlayer() {
        // Once released, the player cannot be prepared or played again.
        mPlayer.release();
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }
}
