/*
 * Builds its whole UI in code: a title bar with a back label over a RecyclerView of audio files.
 * Becoming visible starts a MediaStore query on AllThreadPools.singleThread; the result is posted
 * to the main thread, replaces mMusicList and clears the selection. Becoming hidden stops the
 * preview. One MusicPlayer serves every row: the first tap on a row selects it and hands its
 * MusicInfo to the player, a second tap on the same row calls changeMediaPlayerState, and the use
 * button, shown only on the selected row, stops playback and passes the entry to the listener. The
 * host must call destroy.
 */
package com.veltatix.photo.captureAndEdit.music;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.utils.AllThreadPools;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local music picker shown over the editor. Each time it is shown it lists the device's audio
 * files; a tap on a row previews it, and the row's use button hands it to the listener.
 */
public class LocalMusicLayout extends LinearLayout {
    private static final String TAG = "LocalMusicLayout";
    /**
     * Changed only on the main thread, inside the posted runnable, as the RecyclerView adapter
     * requires.
     */
    private final List<MusicInfo> mMusicList = new ArrayList<>();
    private final MusicPlayer mMusicPlayer;
    private final MusicListAdapter mAdapter = new MusicListAdapter();
    /**
     * Brings query results back to the main thread; destroy drops any results still waiting to be
     * posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnMusicPickerListener mMusicPickerListener;
    /**
     * Adapter position of the selected row, -1 when none; reset on every reload because positions
     * may shift.
     */
    private int mSelectedPos = -1;

    public interface OnMusicPickerListener {
        void quitLocalMusicLayout();

        void chooseLocalMusic(MusicInfo musicInfo);
    }

    public LocalMusicLayout(Context context) {
        this(context, null);
    }

    public LocalMusicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF1C1D22);
        // A clickable view takes the touches itself, so taps on empty areas do not reach views
        // behind the picker.
        setClickable(true);
        mMusicPlayer = new MusicPlayer(context);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = CaptureAndEditUtil.dip2px(context, 16);
        titleBar.setPadding(padding, padding, padding, padding);
        TextView back = createText(context, R.string.back, 15, Color.WHITE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the preview before control goes back to the host.
                mMusicPlayer.stopPlay();
                if (mMusicPickerListener != null) {
                    mMusicPickerListener.quitLocalMusicLayout();
                }
            }
        });
        titleBar.addView(back);
        TextView title = createText(context, R.string.nv_local_musicText, 17, Color.WHITE);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private static TextView createText(Context context, int textId, int sizeSp, int color) {
        TextView textView = new TextView(context);
        // 0 means no text; list rows get their text when bound.
        if (textId != 0) {
            textView.setText(textId);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        return textView;
    }

    public void setMusicPickerListener(OnMusicPickerListener listener) {
        mMusicPickerListener = listener;
    }

    public void pause() {
        mMusicPlayer.pause();
    }

    public void restart() {
        mMusicPlayer.restart();
    }

    public void destroy() {
        // Drops posted list updates that have not run yet, then releases the player.
        mHandler.removeCallbacksAndMessages(null);
        mMusicPlayer.destroy();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This is also called when an ancestor's visibility changes, and mMusicPlayer is still
        // null if it is called before the constructor sets it; both cases are skipped.
        if (changedView != this || mMusicPlayer == null) {
            return;
        }
        if (visibility == VISIBLE) {
            // The list is loaded again each time it is shown, so files added in the meantime
            // appear.
            loadMusic();
        } else {
            mMusicPlayer.stopPlay();
        }
    }

    private void loadMusic() {
        // The background query holds only the application context.
        final Context context = getContext().getApplicationContext();
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                final List<MusicInfo> list = queryMusic(context);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMusicList.clear();
                        mMusicList.addAll(list);
                        mSelectedPos = -1;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private static List<MusicInfo> queryMusic(Context context) {
        List<MusicInfo> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
        Cursor cursor = null;
        try {
            // Lists only files with a duration above 0, sorted by title; "0" is bound to the ?
            // placeholder.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.DURATION + " > ?", new String[]{"0"}, MediaStore.Audio.Media.TITLE);
            // A null cursor, when the query returns none, leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                MusicInfo info = new MusicInfo();
                // Column indexes follow the projection order: 0 path, 1 title, 2 artist, 3
                // duration.
                String path = cursor.getString(0);
                long duration = cursor.getLong(3);
                info.setM_filePath(path);
                // The file path also serves as the music URL.
                info.setM_musicUrl(path);
                info.setM_title(cursor.getString(1));
                info.setM_musicSinger(cursor.getString(2));
                info.setM_duration(duration);
                info.setTrimIn(0);
                // The whole file is selected: trim from 0 to the MediaStore duration.
                info.setTrimOut(duration);
                list.add(info);
            }
        } catch (Exception e) {
            // Any failure is logged, and the entries read before it are still returned.
            Log.e(TAG, "fail to list local music", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private class MusicListAdapter extends RecyclerView.Adapter<MusicHolder> {
        @NonNull
        @Override
        public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = CaptureAndEditUtil.dip2px(context, 16);
            // The vertical padding is half the horizontal: 8 dp against 16 dp.
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            row.addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView title = createText(context, 0, 15, Color.WHITE);
            title.setSingleLine(true);
            texts.addView(title);
            TextView info = createText(context, 0, 12, 0xFF999CB0);
            info.setSingleLine(true);
            texts.addView(info);
            TextView use = createText(context, R.string.confirm_use, 14, Color.WHITE);
            use.setBackgroundColor(0xFFFC3E5A);
            use.setPadding(padding, padding / 4, padding, padding / 4);
            row.addView(use);
            return new MusicHolder(row, title, info, use);
        }

        @Override
        public void onBindViewHolder(@NonNull final MusicHolder holder, int position) {
            final MusicInfo info = mMusicList.get(position);
            holder.mTitle.setText(info.getM_title());
            String singer = info.getM_musicSinger();
            String duration = CaptureAndEditUtil.formatTime(info.getM_duration());
            // A null singer shows only the duration; otherwise two spaces separate singer and
            // duration.
            holder.mInfo.setText(singer == null ? duration : singer + "  " + duration);
            boolean selected = position == mSelectedPos;
            holder.itemView.setBackgroundColor(selected ? 0xFF2C2D33 : Color.TRANSPARENT);
            // The use button appears only on the selected row.
            holder.mUse.setVisibility(selected ? VISIBLE : GONE);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position, since the position bound earlier may be
                    // stale after the list changes.
                    int position = holder.getAdapterPosition();
                    if (position == mSelectedPos) {
                        // A second tap on the selected row is passed to the player's
                        // changeMediaPlayerState instead of selecting the row again.
                        mMusicPlayer.changeMediaPlayerState();
                        return;
                    }
                    mSelectedPos = position;
                    mMusicPlayer.setSelectedMusic(info);
                    // A full refresh, so the previously selected row also loses its highlight and
                    // its use button.
                    notifyDataSetChanged();
                }
            });
            holder.mUse.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the preview before the entry goes to the listener.
                    mMusicPlayer.stopPlay();
                    if (mMusicPickerListener != null) {
                        // The listener receives the result of cloneMusicInfo, not the entry held
                        // in mMusicList.
                        mMusicPickerListener.chooseLocalMusic(info.cloneMusicInfo());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMusicList.size();
        }
    }

    private static class MusicHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final TextView mInfo;
        final TextView mUse;

        MusicHolder(View itemView, TextView title, TextView info, TextView use) {
            super(itemView);
            mTitle = title;
            mInfo = info;
            mUse = use;
        }
    }
}
