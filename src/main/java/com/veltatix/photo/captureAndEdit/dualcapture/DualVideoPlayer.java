/*
 * Wraps one ExoPlayer for the duet sample. setDualVideoInfo picks the file and loads it through
 * resetExoPlayerForVideo. mSeekPosition is kept in µs of the source file, while the player works
 * in ms from the start of the clipped source, so every hand-over converts between the two.
 * setSpeed only stores the speed; it takes effect at the next resetExoPlayerForVideo. startPlay
 * and stopPlay toggle playback, the end of the clip is reported through OnPlayListener, and after
 * destroyPlayer the object must not be used.
 */
package com.veltatix.photo.captureAndEdit.dualcapture;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;

import java.io.File;

/**
 * Plays the sample video of a duet beside the camera, trimmed to the MusicInfo's trim in/out (µs),
 * at the inverse of the recording speed so both line up once the recording is played back.
 */
public class DualVideoPlayer {
    private final Context mContext;
    /**
     * Built once in the constructor, where its end-of-playback listener is also added.
     */
    private final SimpleExoPlayer mExoPlayer;
    /**
     * Null when no sample is set; trimIn() must not be called then.
     */
    private MusicInfo mDualVideoInfo;
    /**
     * Applied to the player only when the source is loaded again.
     */
    private float mSpeed = 1.0f;
    /**
     * Where the sample stands, in µs of the source file.
     */
    private long mSeekPosition;
    private OnPlayListener mPlayListener;

    public interface OnPlayListener {
        void onPlayEnd();
    }

    public DualVideoPlayer(Context context) {
        mContext = context;
        mExoPlayer = new SimpleExoPlayer.Builder(context).build();
        mExoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // The clipped source reaching its end sets STATE_ENDED; the listener is looked up
                // each time, so it may be set after construction.
                if (state == Player.STATE_ENDED && mPlayListener != null) {
                    mPlayListener.onPlayEnd();
                }
            }
        });
    }

    public SimpleExoPlayer getExoPlayer() {
        return mExoPlayer;
    }

    public void setDualVideoInfo(MusicInfo dualVideoInfo) {
        mDualVideoInfo = dualVideoInfo;
        // A negative trim in is clamped to 0, so playback starts at the file start.
        mSeekPosition = dualVideoInfo == null ? 0 : Math.max(0, dualVideoInfo.getTrimIn());
        // With no items left, getMediaItemCount is 0, so resetExoPlayerForVideo keeps this new
        // start position instead of overwriting it with the old player's position.
        mExoPlayer.clearMediaItems();
        resetExoPlayerForVideo();
    }

    /**
     * Moves the sample to the given µs of its file.
     */
    public void seekPosition(long positionUs) {
        mSeekPosition = positionUs;
        if (mDualVideoInfo != null) {
            // The player counts ms from the clip start: trimIn 2,000,000 µs and positionUs
            // 5,000,000 µs seek to 3000 ms; positions before trimIn clamp to 0.
            mExoPlayer.seekTo(Math.max(0, (positionUs - trimIn()) / 1000));
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    private long trimIn() {
        // Clamps the same way as setDualVideoInfo, so both agree on the clip start; needs
        // mDualVideoInfo to be non-null.
        return Math.max(0, mDualVideoInfo.getTrimIn());
    }

    /**
     * Loads the sample again, paused where it stood, with the current speed.
     */
    public void resetExoPlayerForVideo() {
        if (mDualVideoInfo == null) {
            return;
        }
        // Converts the player's current position back to file µs so the reload resumes there: 3000
        // ms with trimIn 2,000,000 gives 5,000,000.
        if (mExoPlayer.getMediaItemCount() > 0) {
            mSeekPosition = trimIn() + mExoPlayer.getCurrentPosition() * 1000;
        }
        String path = mDualVideoInfo.getM_filePath();
        Uri uri = path.startsWith("assets:/") ? Uri.parse("asset:///" + path.substring("assets:/".length()))
                : Uri.fromFile(new File(path));
        MediaSource source = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(mContext))
                .createMediaSource(MediaItem.fromUri(uri));
        long trimOut = mDualVideoInfo.getTrimOut();
        // Clips only when a trim is set: the start is trimIn, and the end is trimOut when it lies
        // after trimIn, otherwise the end of the source. ClippingMediaSource takes µs, the same
        // unit as MusicInfo's trims.
        if (trimIn() > 0 || trimOut > trimIn()) {
            source = new ClippingMediaSource(source, trimIn(), trimOut > trimIn() ? trimOut : C.TIME_END_OF_SOURCE);
        }
        // Paused, so a reload leaves the sample still until startPlay.
        mExoPlayer.setPlayWhenReady(false);
        // The start position is in ms from the clip start: an mSeekPosition equal to trimIn starts
        // at 0.
        mExoPlayer.setMediaSource(source, (mSeekPosition - trimIn()) / 1000);
        mExoPlayer.setPlaybackParameters(new PlaybackParameters(mSpeed));
        mExoPlayer.prepare();
    }

    public void startPlay() {
        mExoPlayer.setPlayWhenReady(true);
    }

    public void stopPlay() {
        mExoPlayer.setPlayWhenReady(false);
    }

    public void setPlayListener(OnPlayListener listener) {
        mPlayListener = listener;
    }

    public void destroyPlayer() {
        // A released player cannot be prepared again, so this must be the last call.
        mExoPlayer.release();
    }
}
