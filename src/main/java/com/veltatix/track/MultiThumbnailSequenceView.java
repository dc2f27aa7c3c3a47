package com.veltatix.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meicam.sdk.NvsIconGenerator;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.ThumbnailClip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The main track: one strip of square frame thumbnails per clip, laid end to end after a start
 * padding, width = duration * pixels per microsecond, then an end padding. It does not scroll
 * itself (its parent scrolls). Between two clips sits a tail button for the junction.
 * The clips are kept in track order and without gaps: every edit here re-derives each clip's
 * index and its in/out points from the clip durations.
 */
public class MultiThumbnailSequenceView extends FrameLayout implements NvsIconGenerator.IconCallback {
    /** The shortest a trimmed clip may get on the timeline, as EditorOperationLayout gives its span view. */
    private static final long MIN_DURATION = 100000;
    private final List<ITrackClip> mClipList = new ArrayList<>();
    private final List<ClipView> mClipViews = new ArrayList<>();
    private final List<View> mTailViews = new ArrayList<>();
    private final Map<Long, IconTask> mIconTasks = new HashMap<>();
    private double mPixelPerMicrosecond;
    private int mStartPadding;
    private int mEndPadding;
    private int mTailVisibility = VISIBLE;
    private final int mTailSize;
    private OnTailViewClickListener mOnTailViewClickListener;
    private NvsIconGenerator mIconGenerator;

    public MultiThumbnailSequenceView(Context context) {
        this(context, null);
    }

    public MultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTailSize = Math.round(20 * getResources().getDisplayMetrics().density);
    }

    public void setStartPadding(int startPadding) {
        mStartPadding = startPadding;
        relayout();
    }

    public void setEndPadding(int endPadding) {
        mEndPadding = endPadding;
        relayout();
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        relayout();
    }

    public void setThumbnailList(List<ITrackClip> clipList) {
        mClipList.clear();
        if (clipList != null) {
            mClipList.addAll(clipList);
        }
        rebuild();
    }

    public void addThumbnail(int index, List<ITrackClip> clipList) {
        index = Math.max(0, Math.min(index, mClipList.size()));
        mClipList.addAll(index, clipList);
        resequence();
        rebuild();
    }

    /**
     * Cuts the selected clip at splitPoint (timeline time). The second part is a copy placed from
     * inPoint to outPoint whose trim continues where the first part now ends; duration is its
     * original duration. Returns the second part.
     */
    public ITrackClip splitThumbnail(long splitPoint, long inPoint, long outPoint, long duration, ITrackClip selected) {
        int index = indexOf(selected);
        ITrackClip first = mClipList.get(index);
        double speed = first.getSpeedInfo().getSpeed();
        long splitTrim = first.getTrimIn() + (long) ((splitPoint - first.getInPoint()) * speed);
        ITrackClip second = first.copy();
        second.setInPoint(inPoint);
        second.setOutPoint(outPoint);
        second.setTrimIn(splitTrim);
        second.setOriginalDuration(duration);
        first.setOutPoint(splitPoint);
        first.setTrimOut(splitTrim);
        mClipList.add(index + 1, second);
        resequence();
        rebuild();
        return second;
    }

    public void deleteThumbnail(ITrackClip clip) {
        int index = indexOf(clip);
        if (index >= 0) {
            mClipList.remove(index);
            resequence();
            rebuild();
        }
    }

    public void moveThumbnail(int fromIndex, int toIndex) {
        if (fromIndex < 0 || fromIndex >= mClipList.size() || toIndex < 0 || toIndex >= mClipList.size()) {
            return;
        }
        mClipList.add(toIndex, mClipList.remove(fromIndex));
        resequence();
        rebuild();
    }

    /**
     * The clip that plays at the given time; times before the start give the first clip, times
     * after the end the last one. Null only when there are no clips.
     */
    public ITrackClip findTargetClip(long time) {
        for (ITrackClip clip : mClipList) {
            if (time < clip.getOutPoint()) {
                return clip;
            }
        }
        return mClipList.isEmpty() ? null : mClipList.get(mClipList.size() - 1);
    }

    public ITrackClip findTargetClip(int index) {
        return index >= 0 && index < mClipList.size() ? mClipList.get(index) : null;
    }

    /**
     * Trims the clip by a handle drag of deltaUs timeline microseconds (positive = to the right):
     * the left handle moves its trim in, the right handle its trim out, both scaled by the clip
     * speed. A video is not drawn out past its original duration, and every clip keeps at least
     * MIN_DURATION on the timeline. The clip keeps its in point and later clips follow its new end.
     */
    public void updateThumbnail(ITrackClip clip, boolean isLeft, long deltaUs) {
        int index = indexOf(clip);
        if (index < 0) {
            return;
        }
        ITrackClip target = mClipList.get(index);
        double speed = target.getSpeedInfo().getSpeed();
        long deltaTrim = (long) (deltaUs * speed);
        long minTrim = (long) (MIN_DURATION * speed);
        if (isLeft) {
            target.setTrimIn(Math.max(0, Math.min(target.getTrimIn() + deltaTrim, target.getTrimOut() - minTrim)));
        } else {
            long trimOut = Math.max(target.getTrimOut() + deltaTrim, target.getTrimIn() + minTrim);
            if ("video".equals(target.getType()) && trimOut > target.getTrimOut()) {
                trimOut = Math.min(trimOut, Math.max(target.getTrimOut(), target.getOriginalDuration()));
            }
            target.setTrimOut(trimOut);
        }
        target.setOutPoint(target.getInPoint() + (long) ((target.getTrimOut() - target.getTrimIn()) / speed));
        resequence();
        relayout();
        mClipViews.get(index).invalidate();
    }

    /**
     * Takes over the clip's changed points (e.g. after a speed change) and, with drawPicture,
     * draws its frames anew.
     */
    public void updateThumbnail(ITrackClip clip, boolean drawPicture) {
        int index = indexOf(clip);
        if (index < 0) {
            return;
        }
        mClipList.set(index, clip);
        mClipViews.get(index).mClip = clip;
        resequence();
        relayout();
        if (drawPicture) {
            mClipViews.get(index).mFrames.clear();
            mClipViews.get(index).mRequested.clear();
        }
        mClipViews.get(index).invalidate();
    }

    public void setTailViewVisibility(int visibility) {
        mTailVisibility = visibility;
        for (int i = 0; i < mTailViews.size(); i++) {
            mTailViews.get(i).setVisibility(i < mTailViews.size() - 1 ? visibility : GONE);
        }
    }

    public void setOnTailViewClickListener(OnTailViewClickListener onTailViewClickListener) {
        mOnTailViewClickListener = onTailViewClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode() && mIconGenerator == null) {
            mIconGenerator = new NvsIconGenerator();
            mIconGenerator.setIconCallback(this);
            for (ClipView clipView : mClipViews) {
                clipView.invalidate();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mIconGenerator != null) {
            mIconGenerator.release();
            mIconGenerator = null;
        }
        mIconTasks.clear();
        for (ClipView clipView : mClipViews) {
            clipView.mRequested.clear();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onIconReady(Bitmap bitmap, long time, long taskId) {
        IconTask task = mIconTasks.remove(taskId);
        if (task != null && bitmap != null) {
            task.mClipView.mFrames.put(task.mTime, bitmap);
            task.mClipView.invalidate();
        }
    }

    /**
     * Finds the clip in the list, first as the same object, else by its index in the track.
     */
    private int indexOf(ITrackClip clip) {
        int index = mClipList.indexOf(clip);
        if (index < 0 && clip != null && clip.getIndexInTrack() >= 0 && clip.getIndexInTrack() < mClipList.size()) {
            index = clip.getIndexInTrack();
        }
        return index;
    }

    private void resequence() {
        long position = 0;
        for (int i = 0; i < mClipList.size(); i++) {
            ITrackClip clip = mClipList.get(i);
            long duration = clip.getOutPoint() - clip.getInPoint();
            clip.setIndexInTrack(i);
            clip.setInPoint(position);
            clip.setOutPoint(position + duration);
            position += duration;
        }
    }

    private void rebuild() {
        removeAllViews();
        mClipViews.clear();
        mTailViews.clear();
        mIconTasks.clear();
        for (ITrackClip clip : mClipList) {
            ClipView clipView = new ClipView(getContext(), clip);
            mClipViews.add(clipView);
            addView(clipView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < mClipList.size(); i++) {
            ITrackClip clip = mClipList.get(i);
            final ThumbnailClip.TailInfo tailInfo = clip instanceof ThumbnailClip ? ((ThumbnailClip) clip).getTailInfo() : new ThumbnailClip.TailInfo();
            ImageView tailView = new ImageView(getContext());
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFFFFFFF);
            background.setCornerRadius(mTailSize / 4f);
            tailView.setBackground(background);
            if (tailInfo.getCoverId() != 0) {
                tailView.setImageResource(tailInfo.getCoverId());
            }
            tailView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTailViewClickListener != null) {
                        mOnTailViewClickListener.onClick(tailInfo.getType(), tailInfo);
                    }
                }
            });
            mTailViews.add(tailView);
            addView(tailView, new LayoutParams(mTailSize, mTailSize, Gravity.CENTER_VERTICAL));
        }
        setTailViewVisibility(mTailVisibility);
        relayout();
    }

    private void relayout() {
        long end = 0;
        for (int i = 0; i < mClipViews.size(); i++) {
            ITrackClip clip = mClipList.get(i);
            View clipView = mClipViews.get(i);
            LayoutParams params = (LayoutParams) clipView.getLayoutParams();
            params.leftMargin = mStartPadding + toLength(clip.getInPoint());
            params.width = Math.max(1, toLength(clip.getOutPoint() - clip.getInPoint()));
            clipView.setLayoutParams(params);
            View tailView = mTailViews.get(i);
            LayoutParams tailParams = (LayoutParams) tailView.getLayoutParams();
            tailParams.leftMargin = mStartPadding + toLength(clip.getOutPoint()) - mTailSize / 2;
            tailView.setLayoutParams(tailParams);
            end = clip.getOutPoint();
        }
        setMinimumWidth(mStartPadding + toLength(end) + mEndPadding);
        requestLayout();
    }

    private int toLength(long duration) {
        return (int) Math.floor(duration * mPixelPerMicrosecond + 0.5);
    }

    public interface OnTailViewClickListener {
        /**
         * @param adjustType the type recorded in the tail info (-1 when nothing is set)
         */
        void onClick(int adjustType, ThumbnailClip.TailInfo tailInfo);
    }

    private static class IconTask {
        final ClipView mClipView;
        final long mTime;

        IconTask(ClipView clipView, long time) {
            mClipView = clipView;
            mTime = time;
        }
    }

    /**
     * One clip's strip: square slots as high as the view, each showing the source frame at the
     * timeline position of its left edge.
     */
    private class ClipView extends View {
        private ITrackClip mClip;
        private final Map<Long, Bitmap> mFrames = new HashMap<>();
        private final Set<Long> mRequested = new HashSet<>();
        private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Rect mSrc = new Rect();
        private final Rect mDst = new Rect();

        ClipView(Context context, ITrackClip clip) {
            super(context);
            mClip = clip;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int slot = getHeight();
            if (slot <= 0 || mPixelPerMicrosecond <= 0) {
                return;
            }
            double speed = mClip.getSpeedInfo().getSpeed();
            boolean image = "image".equals(mClip.getType());
            for (int i = 0; i * slot < getWidth(); i++) {
                long time = image ? 0 : mClip.getTrimIn() + (long) (i * slot / mPixelPerMicrosecond * speed);
                Bitmap frame = getFrame(time);
                mDst.set(i * slot, 0, (i + 1) * slot, slot);
                if (frame != null) {
                    int side = Math.min(frame.getWidth(), frame.getHeight());
                    int left = (frame.getWidth() - side) / 2;
                    int top = (frame.getHeight() - side) / 2;
                    mSrc.set(left, top, left + side, top + side);
                    canvas.drawBitmap(frame, mSrc, mDst, mPaint);
                } else {
                    mPaint.setColor(0xFF333333);
                    canvas.drawRect(mDst, mPaint);
                }
            }
            // A dark line marks the start of every clip.
            mPaint.setColor(0xFF000000);
            canvas.drawRect(0, 0, Math.max(1, slot / 40), slot, mPaint);
        }

        private Bitmap getFrame(long time) {
            Bitmap frame = mFrames.get(time);
            if (frame != null || mIconGenerator == null || mRequested.contains(time)) {
                return frame;
            }
            frame = mIconGenerator.getIconFromCache(mClip.getAssetPath(), time, 0);
            if (frame != null) {
                mFrames.put(time, frame);
            } else {
                mRequested.add(time);
                long taskId = mIconGenerator.getIcon(mClip.getAssetPath(), time, 0);
                mIconTasks.put(taskId, new IconTask(this, time));
            }
            return frame;
        }
    }
}
