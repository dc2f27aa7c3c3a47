/*
 * Backs a RecyclerView list of music tracks that share one MusicPlayer. Each row shows an icon,
 * title, singer, duration and tag, and the single selected row also shows a play, download or trim
 * panel. The state lives in the adapter: the list, m_selectedPos, each MusicInfo's download type
 * and m_isPlaying. Callers change it through startDownload, downloaded, selectItem and the
 * play-flag setters, each of which triggers a rebind. onBindViewHolder sets the row's fixed parts
 * and then calls setMusicItemAtIndex, which picks a ButtonType and sizes the row; player events
 * come back through updatePlayFlag, and trim edits are written straight into the bound MusicInfo.
 */
package com.veltatix.photo.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.music.MusicPlayer;
import com.veltatix.photo.captureAndEdit.selectmedia.view.CutMusicView;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.utils.SpannableStringUtils;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    /**
     * Holds the rows shown; it is created empty in the constructor and refilled in place by
     * setData, so the reference is never replaced.
     */
    private ArrayList<MusicInfo> m_musicArray;
    /**
     * Index of the single expanded row; -1 matches no position, so every row binds collapsed.
     */
    private int m_selectedPos = -1;
    private Context m_context;
    private boolean mIsSearchPage = false;
    private String mSearchKey = "";
    /**
     * Delay before the first cut-view layout pass; the runnable in setMusicItemAtIndex sets it to
     * 0 after its first run.
     */
    private long mPostDelayLoadingTime = 100L;
    /**
     * One player for the whole list, created in the constructor; each bind of the selected, ready
     * row replaces its play listener, so only the last bound holder receives position updates.
     */
    private MusicPlayer mMusicPlayer;
    /**
     * Decides whether the selected, ready row shows the trim panel or the paused layout; set by
     * downloaded, updatePlayFlag and setPlayFlag.
     */
    private boolean m_isPlaying;
    private boolean mIsFromCapturePage;
    private MusicAdapter.OnChooseMusicListener mListener;

    public void setChooseMusicListener(MusicAdapter.OnChooseMusicListener listener) {
        this.mListener = listener;
    }


    /**
     * Codes for the selected row's state; they choose the state button's look in
     * setChooseButtonData and the row height at the end of setMusicItemAtIndex.
     */
    private static class ButtonType {
        public static final int TYPE_LOCALPLAYING = 0;
        public static final int TYPE_LOCALPAUSE = 1;
        public static final int TYPE_DOWNLOADINGPLAYING = 2;
        public static final int TYPE_DOWNLOADINGPAUSE = 3;
        public static final int TYPE_DOWNLOADFAILED = 4;
        public static final int TYPE_UNKNOWN = -1;
    }


    /**
     * isCapturePage only picks the use-button label, through mIsFromCapturePage().
     */
    public MusicAdapter(Context context, boolean isCapturePage) {
        super();
        this.m_context = context;
        m_musicArray = new ArrayList<MusicInfo>();
        mMusicPlayer = new MusicPlayer(context);
        m_isPlaying = false;
        mIsFromCapturePage = isCapturePage;
    }

    @Override
    public MusicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_item_music_net_list_view, parent, false);
        MusicAdapter.ViewHolder holder = new MusicAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MusicAdapter.ViewHolder holder, final int position) {
        // These guards let a stale position or a null entry leave the holder as it was instead of
        // throwing.
        if (m_musicArray == null) {
            return;
        }
        if (position < 0 || position >= m_musicArray.size()) {
            return;
        }
        final MusicInfo mediaInfo = m_musicArray.get(position);
        if (null == mediaInfo) {
            return;
        }

        // The name view must be selected for the marquee set at the end of this method to scroll.
        holder.m_nameTextView.setSelected(true);
        holder.m_useButton.setText(mIsFromCapturePage());
        // The listener captures the position of this bind, so a click reports that index; what
        // choosing does is up to mListener.
        holder.m_useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.chooseMusic(position);
                }
            }
        });

        // Dragging the left or right handle only updates the trim labels; the trim points are
        // saved to the MusicInfo when the finger lifts.
        holder.mCutMusicView.setOnSeekBarChangedListener(new CutMusicView.OnSeekBarChanged() {
            @Override
            public void onLeftValueChange(long value) {
                holder.mTrimInMusicTime.setText(CaptureAndEditUtil.formatTime(value));

            }

            @Override
            public void onCenterTouched(long leftValue, long rightValue) {

            }

            @Override
            public void onRightValueChange(long value) {
                holder.mTrimOutMusicTime.setText(CaptureAndEditUtil.formatTime(value));
            }

            @Override
            public void onUpTouched(boolean hasChanged, long trimInPoint, long trimOutPoint) {
                // Trim points are stored on the item even when unchanged; only a real change seeks
                // the player to the new in point (narrowed to int) and moves the indicator there.
                if (mediaInfo != null) {
                    mediaInfo.setTrimIn(trimInPoint);
                    mediaInfo.setTrimOut(trimOutPoint);

                    if (hasChanged) {
                        if (mMusicPlayer != null) {
                            mMusicPlayer.seekTo((int) trimInPoint);
                        }
                        holder.mCutMusicView.setIndicator(trimInPoint);
                    }
                }
            }
        });

        holder.m_music_label.setVisibility(View.VISIBLE);
        // mutate() gives this row's background its own drawable state, so the setColor calls below
        // tint only this label and not other views built from the same resource; the casts require
        // a GradientDrawable background.
        holder.m_music_label.getBackground().mutate();
        // Identifying values 1, 2 and 3 show a coloured tag; any other value hides the label.
        switch (mediaInfo.getM_identifying()) {
            case 1:
                holder.m_music_label.setText("推荐");
                ((GradientDrawable) holder.m_music_label.getBackground()).setColor(m_context.getResources().getColor(R.color.suggest));
                break;
            case 2:
                holder.m_music_label.setText("热门");
                ((GradientDrawable) holder.m_music_label.getBackground()).setColor(m_context.getResources().getColor(R.color.hot));
                break;
            case 3:
                holder.m_music_label.setText("最新");
                ((GradientDrawable) holder.m_music_label.getBackground()).setColor(m_context.getResources().getColor(R.color.newst));
                break;
            default:
                holder.m_music_label.setVisibility(View.GONE);
                break;
        }

        setMusicItemAtIndex(holder, position);

        // Only the selected row scrolls its title; a repeat limit of -1 loops the marquee without
        // end, and other rows drop the ellipsize so recycled holders stop scrolling.
        if (m_selectedPos == position) {
            holder.m_nameTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.m_nameTextView.setMarqueeRepeatLimit(-1);
        } else {
            holder.m_nameTextView.setEllipsize(null);
            holder.m_nameTextView.setMarqueeRepeatLimit(0);
        }
    }

    /**
     * Fills the data views, then the state panel; it is called only from onBindViewHolder after
     * the position check.
     */
    private void setMusicItemAtIndex(final MusicAdapter.ViewHolder viewHolder, int position) {
        final MusicInfo mediaInfo = m_musicArray.get(position);

        // m_imageView
        String urlPath = mediaInfo.getM_iconUrl();
        // DiskCacheStrategy.ALL caches both the source and the decoded image, circleCrop makes the
        // icon round, and the placeholder shows while the load runs.
        RequestOptions simpleOptions = new RequestOptions();
        simpleOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        simpleOptions.circleCrop();
        simpleOptions.placeholder(R.mipmap.nv_music_default);
        Glide.with(m_context).asBitmap()
                .load(urlPath)
                .apply(simpleOptions)
                .into(viewHolder.m_imageView);

        // m_nameTextView
        String name = mediaInfo.getM_title();
        if (!TextUtils.isEmpty(name)) {
            // Search matches are tinted with nv_colorSelect only when mIsSearchPage is true and
            // the key is non-empty; otherwise the plain title is set.
            if (mIsSearchPage && !TextUtils.isEmpty(mSearchKey)) {
                int color = m_context.getResources().getColor(R.color.nv_colorSelect);
                SpannableString spannableString = SpannableStringUtils.matcherSearchK(color, name, mSearchKey);
                viewHolder.m_nameTextView.setText(spannableString);
            } else {
                viewHolder.m_nameTextView.setText(name);
            }
        }

        // m_singerTextView
        String singer = mediaInfo.getM_musicSinger();
        if (!TextUtils.isEmpty(singer)) {
            viewHolder.m_singerTextView.setText(singer);
        }

        // m_durationTextView
        long time = mediaInfo.getM_duration();
        // A negative duration is shown as zero, so -5 formats the same as 0; the clamped value
        // also becomes the cut view's maximum below.
        if (time < 0) {
            time = 0;
        }
        String ft = CaptureAndEditUtil.formatTime(time);
        viewHolder.m_durationTextView.setText(ft);

        int buttonType = ButtonType.TYPE_UNKNOWN;
        // For the selected row, download types 2 and 4 count as ready to play, 1 as downloading
        // and 3 as failed; any other type gets no panel. Unselected rows always fall to
        // TYPE_UNKNOWN.
        if (position == m_selectedPos) {
            // 选中当前item
            if (mediaInfo.getDownloadType() == 2 || mediaInfo.getDownloadType() == 4) {
                viewHolder.m_pauseLayout.setVisibility(View.VISIBLE);
                viewHolder.m_waitProgressLayout.setVisibility(View.GONE);
                viewHolder.m_redownloadLayout.setVisibility(View.GONE);
                // onMusicPlay and onMusicStop go through updatePlayFlag, which rebinds all rows
                // only when the flag flips; the rebind sets this listener again, and repeated
                // events with the same state cause no further rebinds.
                mMusicPlayer.setPlayListener(new MusicPlayer.OnPlayListener() {
                    @Override
                    public void onMusicPlay() {
                        updatePlayFlag(mMusicPlayer.isPlaying());
                    }

                    @Override
                    public void onMusicStop() {
                        updatePlayFlag(false);
                    }

                    @Override
                    public void onGetCurrentPos(int currentPos) {
                        viewHolder.mCutMusicView.setIndicator(currentPos);
                        viewHolder.mCurrentMusicTime.setText(CaptureAndEditUtil.formatTime(currentPos));
                    }
                });
                if (m_isPlaying) { // 正在播放
                    buttonType = ButtonType.TYPE_LOCALPLAYING;

                    // The total and trim-out labels start at the full duration, and the trim-in
                    // and current labels start at a fixed string resource; the handle callbacks
                    // and onGetCurrentPos overwrite them.
                    viewHolder.mTotalMusicTime.setText(ft);
                    viewHolder.mTrimOutMusicTime.setText(ft);
                    viewHolder.mTrimInMusicTime.setText(m_context.getResources().getString(R.string.nv_fake_time_label));
                    viewHolder.mCurrentMusicTime.setText(m_context.getResources().getString(R.string.nv_fake_time_label));

                    viewHolder.mCutMusicLayout.setVisibility(View.VISIBLE);
                    viewHolder.mMusicPlayButton.setBackgroundResource(R.mipmap.nv_live_music_play);
                    // These setters run now and again in the delayed runnable, because the cut
                    // view's width is only known after layout.
                    viewHolder.mCutMusicView.setMinDuration(1000l);
                    viewHolder.mCutMusicView.setCanTouchCenterMove(false);

                    final long msDuration = time;
                    viewHolder.mCutMusicView.setMaxDuration(msDuration);
                    viewHolder.mCutMusicView.setInPoint(mediaInfo.getTrimIn());
                    viewHolder.mCutMusicView.setOutPoint(mediaInfo.getTrimOut());
                    // The first run waits mPostDelayLoadingTime (100 ms) so the cut view has been
                    // laid out and getWidth() returns a real width. The runnable then sets the
                    // field to 0, so later binds post with no delay for the rest of the adapter's
                    // life. It applies the saved trim in and out points again once the width is
                    // known.
                    viewHolder.mCutMusicView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.mCutMusicView.setRightHandleVisiable(true);
                            viewHolder.mCutMusicView.setMinDuration(1000l);
                            viewHolder.mCutMusicView.setCutLayoutWidth(viewHolder.mCutMusicView.getWidth());
                            viewHolder.mCutMusicView.setCanTouchCenterMove(false);
                            viewHolder.mCutMusicView.setMaxDuration(msDuration);
                            viewHolder.mCutMusicView.setInPoint(mediaInfo.getTrimIn());
                            viewHolder.mCutMusicView.setOutPoint(mediaInfo.getTrimOut());
                            viewHolder.mCutMusicView.reLayout();
                            mPostDelayLoadingTime = 0L;
                        }
                    }, mPostDelayLoadingTime);
                } else {
                    // Paused: the trim panel and state button are hidden and the play icon is
                    // shown.
                    buttonType = ButtonType.TYPE_LOCALPAUSE;

                    viewHolder.mCutMusicLayout.setVisibility(View.GONE);
                    viewHolder.m_stateButton.setVisibility(View.GONE);

                    viewHolder.mMusicPlayButton.setBackgroundResource(R.mipmap.music_play);
                }
            } else if (mediaInfo.getDownloadType() == 1) { // 正在下载
                viewHolder.m_redownloadLayout.setVisibility(View.GONE);
                viewHolder.m_waitProgressLayout.setVisibility(View.VISIBLE);
                viewHolder.m_pauseLayout.setVisibility(View.GONE);
                buttonType = ButtonType.TYPE_DOWNLOADINGPLAYING;
            } else if (mediaInfo.getDownloadType() == 3) { // 下载失败
                viewHolder.m_pauseLayout.setVisibility(View.GONE);
                viewHolder.m_waitProgressLayout.setVisibility(View.GONE);
                viewHolder.m_redownloadLayout.setVisibility(View.VISIBLE);
                buttonType = ButtonType.TYPE_DOWNLOADFAILED;
            } else {
                viewHolder.m_pauseLayout.setVisibility(View.GONE);
                viewHolder.m_waitProgressLayout.setVisibility(View.GONE);
                viewHolder.m_redownloadLayout.setVisibility(View.GONE);
                buttonType = ButtonType.TYPE_UNKNOWN;
            }
        } else {
            // Collapsed rows show the pause layout with the play icon and hide the progress, retry
            // and state-button views.
            viewHolder.m_waitProgressLayout.setVisibility(View.GONE);
            viewHolder.m_stateButton.setVisibility(View.GONE);
            viewHolder.m_pauseLayout.setVisibility(View.VISIBLE);

            viewHolder.mMusicPlayButton.setBackgroundResource(R.mipmap.music_play);
            viewHolder.m_redownloadLayout.setVisibility(View.GONE);
            buttonType = ButtonType.TYPE_UNKNOWN;
        }

        // Row height follows the state: 80dp by default, 170dp with the trim panel open, and 130dp
        // while downloading or after a failed download.
        setChooseButtonData(viewHolder.m_stateButton, buttonType);
        int bottomHeight = CaptureAndEditUtil.dip2px(m_context, 80);
        if (buttonType == ButtonType.TYPE_LOCALPLAYING) {
            bottomHeight = CaptureAndEditUtil.dip2px(m_context, 170);
        } else if (buttonType == ButtonType.TYPE_DOWNLOADFAILED || buttonType == ButtonType.TYPE_DOWNLOADINGPLAYING) {
            bottomHeight = CaptureAndEditUtil.dip2px(m_context, 130);
        }

        ViewGroup.LayoutParams layoutParams = viewHolder.m_itemLayout.getLayoutParams();
        layoutParams.height = bottomHeight;
        viewHolder.m_itemLayout.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the row's child views once, when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout m_itemLayout;
        private RelativeLayout m_pauseLayout;
        private ImageView mMusicPlayButton;
        private RelativeLayout m_redownloadLayout;
        public RelativeLayout m_waitProgressLayout;
        private ImageView m_imageView;
        private TextView m_nameTextView;
        private TextView m_singerTextView;
        private TextView m_durationTextView;
        private Button m_stateButton;
        private Button m_useButton;
        private TextView m_music_label;
        private TextView mCurrentMusicTime;
        private TextView mTrimInMusicTime;
        private TextView mTrimOutMusicTime;
        private TextView mTotalMusicTime;
        private CutMusicView mCutMusicView;
        private LinearLayout mCutMusicLayout;

        public ViewHolder(View view) {
            super(view);
            m_itemLayout = view.findViewById(R.id.itemLayout);
            m_pauseLayout = view.findViewById(R.id.pauseLayout);
            mMusicPlayButton = view.findViewById(R.id.musicPlayButton);
            m_redownloadLayout = view.findViewById(R.id.redownloadLayout);
            m_imageView = (ImageView) view.findViewById(R.id.musicImageView);
            m_nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            m_singerTextView = (TextView) view.findViewById(R.id.singerTextView);
            m_durationTextView = (TextView) view.findViewById(R.id.durationTextView);
            m_stateButton = view.findViewById(R.id.stateButton);
            m_useButton = view.findViewById(R.id.useButton);
            m_waitProgressLayout = view.findViewById(R.id.waitProgressLayout);
            m_music_label = (TextView) view.findViewById(R.id.music_label);
            mCurrentMusicTime = (TextView) view.findViewById(R.id.current_music_time);
            mTrimInMusicTime = (TextView) view.findViewById(R.id.trim_in_music_time);
            mTrimOutMusicTime = (TextView) view.findViewById(R.id.trim_out_music_time);
            mTotalMusicTime = (TextView) view.findViewById(R.id.total_music_time);
            mCutMusicView = (CutMusicView) view.findViewById(R.id.select_music_cut_view);
            mCutMusicLayout = (LinearLayout) view.findViewById(R.id.cut_use_layout);
        }
    }

    @Override
    public int getItemCount() {
        // The list is never null here, because it is created in the constructor and is only
        // cleared or filled afterwards.
        return m_musicArray.size();
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter.
     */
    public void setData(ArrayList<MusicInfo> musicList) {
        m_musicArray.clear();
        if (musicList == null) {
            return;
        }
        m_musicArray.addAll(musicList);
        notifyDataSetChanged();
    }

    /**
     * Marks the row as downloading (type 1), rebinds it and selects it, so it shows the disabled
     * "downloading" button; an out-of-range position throws from ArrayList.get.
     */
    public void startDownload(int position) {
        MusicInfo mediaInfo = m_musicArray.get(position);
        mediaInfo.setDownloadType(1);
        notifyItemChanged(position);
        selectItem(position);
    }

    public int getSelectedPos() {
        return m_selectedPos;
    }

    /**
     * Only stores the index; unlike selectItem, it triggers no rebind.
     */
    public void setSelectedPos(int m_selectedPos) {
        this.m_selectedPos = m_selectedPos;
    }

    /**
     * Marks the row as downloaded (type 2) and playing, then selects it, so the trim panel opens.
     * If the row is already selected, selectItem does nothing and notifyItemChanged alone rebinds
     * it.
     */
    public void downloaded(int position) {
        MusicInfo mediaInfo = m_musicArray.get(position);
        mediaInfo.setDownloadType(2);
        notifyItemChanged(position);
        m_isPlaying = true;
        selectItem(position);
    }

    /**
     * Rebinds every row only when the selection changes, since both the old and the new row must
     * redraw; selecting the same index again does nothing.
     */
    public void selectItem(int position) {
        if (m_selectedPos != position) {
            m_selectedPos = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Label for the use button, chosen by the constructor's isCapturePage flag.
     */
    private String mIsFromCapturePage() {
        return mIsFromCapturePage ? m_context.getResources().getString(R.string.confirm_use_capture)
                : m_context.getResources().getString(R.string.confirm_use);
    }

    /**
     * Downloading and failed states show the button disabled, with 50% white text on a 20% white
     * fill; all other types hide it. The cast requires a GradientDrawable background.
     */
    private void setChooseButtonData(Button chooseButton, int buttonType) {
        GradientDrawable chooseButtonDrawable = (GradientDrawable) chooseButton.getBackground();
        switch (buttonType) {
            case ButtonType.TYPE_UNKNOWN:
            case ButtonType.TYPE_LOCALPLAYING:
                chooseButtonDrawable.setColor(ContextCompat.getColor(m_context, R.color.nv_colorSelect));
                chooseButton.setVisibility(View.GONE);
                break;
            case ButtonType.TYPE_LOCALPAUSE:
                chooseButton.setVisibility(View.GONE);
                break;
            case ButtonType.TYPE_DOWNLOADINGPLAYING:
                chooseButton.setVisibility(View.VISIBLE);
                chooseButton.setEnabled(false);
                chooseButton.setText(R.string.downloading);
                chooseButton.setTextColor(ContextCompat.getColor(m_context, R.color.nv_color50PercentWhite));
                chooseButtonDrawable.setColor(ContextCompat.getColor(m_context, R.color.nv_color20PercentWhite));
                break;
            case ButtonType.TYPE_DOWNLOADINGPAUSE:
                chooseButton.setVisibility(View.GONE);
                break;
            case ButtonType.TYPE_DOWNLOADFAILED:
                chooseButton.setVisibility(View.VISIBLE);
                chooseButton.setEnabled(false);
                chooseButton.setText(R.string.download_failed);
                chooseButton.setTextColor(ContextCompat.getColor(m_context, R.color.nv_color50PercentWhite));
                chooseButtonDrawable.setColor(ContextCompat.getColor(m_context, R.color.nv_color20PercentWhite));
                break;
            default:
                break;

        }
    }

    /**
     * Change-only variant used by the play listener; after a real flip, the rebind redraws the
     * selected row as playing or paused.
     */
    public void updatePlayFlag(boolean isPlaying) {
        if (m_isPlaying != isPlaying) {
            m_isPlaying = isPlaying;
            notifyDataSetChanged();
        }
    }

    /**
     * Always rebinds all rows, even when the flag is unchanged.
     */
    public void setPlayFlag(boolean isPlaying) {
        m_isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    /**
     * Null input is ignored. Otherwise autoPlay is set and current playback is stopped before the
     * new track is handed to the player.
     */
    public void setCurrentMusic(MusicInfo musicInfo, boolean autoPlay) {
        if (musicInfo == null) {
            return;
        }

        if (mMusicPlayer != null) {
            mMusicPlayer.setAutoPlay(autoPlay);
            mMusicPlayer.stopPlay();
            mMusicPlayer.setSelectedMusic(musicInfo);
        }
    }

    /**
     * Toggles based on the player's own state rather than m_isPlaying; the flag catches up through
     * the play listener.
     */
    public void changeMediaPlayerState() {
        if (mMusicPlayer.isPlaying()) {
            mMusicPlayer.stopPlay();
        } else {
            mMusicPlayer.startPlay();
        }
    }

    public void stopPlay() {
        if (mMusicPlayer != null) {
            mMusicPlayer.stopPlay();
        }
    }

    public void destroyPlayer() {
        if (mMusicPlayer != null) {
            mMusicPlayer.destroy();
        }
    }

    /**
     * Writes the time to the selected item and rebinds only that row; it does nothing when no row
     * is selected (-1) or the index is out of range.
     */
    public void setCurrentMusicTime(int time) {
        int postion = getSelectedPos();
        if (m_musicArray != null && postion >= 0 && postion < m_musicArray.size()) {
            m_musicArray.get(postion).setM_playTime(time);
            notifyItemChanged(postion);
        }
    }

    /**
     * Implemented by the host to act on the use button; it receives the row position captured at
     * bind time.
     */
    public interface OnChooseMusicListener {
        void chooseMusic(int position);
    }
}
