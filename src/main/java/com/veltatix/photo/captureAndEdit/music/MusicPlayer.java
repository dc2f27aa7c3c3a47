/*
 * Previews one selected track through a single Android MediaPlayer and loops it between its
 * trim-in and trim-out points. setSelectedMusic stores the track, and resetMediaPlayer either
 * releases the player or reloads it and prepares it asynchronously. The prepared and completion
 * listeners seek to trim-in and start playback when auto-play is on and
 * CaptureAndEditUtil.isBackground returns false. While audio plays, a Timer posts a tick every 100
 * ms to a handler. The handler reports the position to the listener and jumps back to trim-in once
 * trim-out is passed.
 */
package com.veltatix.photo.captureAndEdit.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayer {
    private static final String TAG = MusicPlayer.class.getSimpleName();
    private MediaPlayer m_mediaPlayer;
    private Context m_context;
    private MusicInfo m_selectedMusic;
    /**
     * The handler holds this player only through a WeakReference, so queued messages do not keep
     * it alive. It is bound to the looper of the thread that builds the MusicPlayer, so ticks are
     * handled there rather than on the Timer thread.
     */
    private final PlayHandler m_handler = new PlayHandler(this);
    private Timer m_musicTimer;
    private TimerTask m_musicTimerTask;
    /**
     * The only message code the handler acts on; the timer sends it for each tick.
     */
    private static final int UPDATE_TIME = 0;
    private OnPlayListener mListener;
    //是否自动播放
    private boolean m_autoPlay = true;

    public interface OnPlayListener{
        void onMusicStop();
        void onMusicPlay();
        void onGetCurrentPos(int pos);
    }

    public MusicPlayer(Context context){
        this.m_context = context;
        this.m_selectedMusic = null;
    }

    static class PlayHandler extends Handler {
        WeakReference<MusicPlayer> mWeakReference;

        public PlayHandler(MusicPlayer musicHander) {
            mWeakReference = new WeakReference<>(musicHander);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the MusicPlayer has already been garbage collected, the message is dropped.
            MusicPlayer musicPlayer = mWeakReference.get();
            if(musicPlayer == null){
                return;
            }
            switch (msg.what) {
                case UPDATE_TIME:{
                    if(null == musicPlayer.m_mediaPlayer){
                        return;
                    }
                    int currentPos = musicPlayer.m_mediaPlayer.getCurrentPosition();
                    // Looping happens only when trim-out is positive. For example, with trimIn
                    // 2000 and trimOut 8000, a tick at 8050 seeks to 2000 and calls startPlay,
                    // which also restarts the timer and fires onMusicPlay.
                    if(currentPos >= musicPlayer.m_selectedMusic.getTrimOut() && musicPlayer.m_selectedMusic.getTrimOut() > 0){
                        musicPlayer.m_mediaPlayer.seekTo((int) musicPlayer.m_selectedMusic.getTrimIn());
                        musicPlayer.startPlay();
                    }

                    // The position was read before any seek, so on a looping tick the listener
                    // still receives 8050 rather than 2000.
                    musicPlayer.sendCurrentPos(currentPos);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The task runs on the Timer's own thread with no initial delay. It posts a tick only while
     * the player is playing, so a paused player produces no position updates.
     */
    private void startMusicTimer() {
        m_musicTimer = new Timer();
        m_musicTimerTask = new TimerTask() {
            @Override
            public void run() {
                if(null != m_mediaPlayer && m_mediaPlayer.isPlaying() ) {
                    m_handler.sendEmptyMessage(UPDATE_TIME);
                }
            }
        };
        m_musicTimer.schedule(m_musicTimerTask, 0, 100);
    }

    /**
     * Both fields are nulled because a cancelled Timer cannot be scheduled again; startMusicTimer
     * always creates fresh ones.
     */
    private void stopMusicTimer() {
        if (null != m_musicTimerTask) {
            m_musicTimerTask.cancel();
            m_musicTimerTask = null;
        }
        if (null != m_musicTimer) {
            m_musicTimer.cancel();
            m_musicTimer.purge();
            m_musicTimer = null;
        }
    }

    public  void startPlay() {
        // The timer is stopped first so that repeated calls, such as one per loop, never leave two
        // timers running.
        stopMusicTimer();
        if(m_selectedMusic != null){
            if(null != m_mediaPlayer) {
                m_mediaPlayer.start();
                startMusicTimer();
            }
            // onMusicPlay fires whenever a track is selected, even if no player exists yet.
            if(mListener != null){
                mListener.onMusicPlay();
            }
        }
    }

    public void stopPlay() {
        if(null != m_mediaPlayer) {
            if(mListener != null){
                // onMusicStop is reported only on a real transition from playing to paused.
                if(m_mediaPlayer.isPlaying()){
                    mListener.onMusicStop();
                }
            }
            m_mediaPlayer.pause();
            stopMusicTimer();
        }
    }


    private void sendCurrentPos(int pos){
        if(mListener != null){
            mListener.onGetCurrentPos(pos);
        }
    }
    public void changeMediaPlayerState() {
        if(null != m_mediaPlayer) {
            if (m_mediaPlayer.isPlaying()) {
                stopPlay();
            } else {
                startPlay();
            }
        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
    {
        public void onPrepared(MediaPlayer mp) {
            if(m_selectedMusic != null) {
                // Each preparation starts from trim-in rather than from the file's beginning.
                m_mediaPlayer.seekTo((int) m_selectedMusic.getTrimIn());
            }
            if (m_autoPlay && !CaptureAndEditUtil.isBackground(m_context)) {
                startPlay();
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
    {
        public void onCompletion(MediaPlayer mp) {
            if(m_selectedMusic != null) {
                int trimin = (int) m_selectedMusic.getTrimIn();
                // A trim-in of 0 skips the seek, and start after completion replays from the
                // beginning.
                if (trimin > 0) {
                    m_mediaPlayer.seekTo(trimin);
                }
                if (m_autoPlay && !CaptureAndEditUtil.isBackground(m_context)) {
                    startPlay();
                }
            }
        }
    };

    private boolean checkSelectedMusicValid(){
        return null != m_selectedMusic && !TextUtils.isEmpty(m_selectedMusic.getM_filePath());
    }

    public void seekTo(int position){
        // Positions outside [0, duration) are ignored without any signal.
        if(null != m_mediaPlayer && position < m_mediaPlayer.getDuration() && position >= 0){
            m_mediaPlayer.seekTo(position);
        }
    }

    public boolean isPlaying(){
        if(null != m_mediaPlayer) {
            return m_mediaPlayer.isPlaying();
        }
        return false;
    }

    public void setAutoPlay(boolean autoPlay){
        this.m_autoPlay = autoPlay;
    }


    public void resetMediaPlayer(){
        stopMusicTimer();
        // A null selection or an empty file path stops and releases the player, so the next valid
        // selection builds a new one.
        if(!checkSelectedMusicValid()){
            if(null == m_mediaPlayer){
                return;
            }
            m_mediaPlayer.stop();
            m_mediaPlayer.release();
            m_mediaPlayer = null;
            return;
        }

        if(null == m_mediaPlayer){
            m_mediaPlayer = new MediaPlayer();
            m_mediaPlayer.setOnCompletionListener(completionListener);
            m_mediaPlayer.setOnPreparedListener(preparedListener);
        }
        // reset returns a reused player to the idle state so that a new data source can be set.
        m_mediaPlayer.reset();
        try {
            if(m_selectedMusic.isAsset()){
                AssetFileDescriptor previewFD = m_context.getAssets().openFd(m_selectedMusic.getAssetPath());
                m_mediaPlayer.setDataSource(previewFD.getFileDescriptor(),previewFD.getStartOffset(), previewFD.getLength());
                // The caller owns the asset descriptor, and it may be closed once setDataSource
                // has returned.
                previewFD.close();
                m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                m_mediaPlayer.prepareAsync();
            }else{
                String path = m_selectedMusic.getM_musicUrl();
                // A null URL leaves the player reset but unprepared, so neither listener fires and
                // nothing plays.
                if (path != null) {
                    m_mediaPlayer.setDataSource(path);
                    m_mediaPlayer.prepareAsync();
                }
            }
        } catch (IOException ex) {
            // Load failures are only logged, which leaves the player in whatever state the failing
            // call left it.
            Log.e(TAG, "fail to resetMediaPlayer", ex);
        }
    }


    public void setSelectedMusic(MusicInfo musicItem) {
        m_selectedMusic = musicItem;
        resetMediaPlayer();
    }

    public void setVolume(float leftChannel, float rightChannel){
        if(m_selectedMusic != null && m_mediaPlayer != null) {
            m_mediaPlayer.setVolume(leftChannel, rightChannel);
        }
    }

    public void pause(){
        stopMusicTimer();
        if(m_mediaPlayer!=null) {
            m_mediaPlayer.pause();
        }
    }

    public void restart(){
        // The track is re-prepared only when auto-play is on. Preparation then restarts playback
        // from trim-in through the prepared listener.
        if(m_autoPlay) {
            resetMediaPlayer();
        }
    }


    public void destroy() {
        stopMusicTimer();
        if(null != m_mediaPlayer) {
            m_mediaPlayer.stop();
            m_mediaPlayer.release();
            m_mediaPlayer = null;
        }
        // This drops any ticks that are still queued, so the handler does not touch the released
        // player.
        m_handler.removeCallbacksAndMessages(null);
    }

    public void setPlayListener(OnPlayListener listener){
        mListener = listener;
    }
}
