/*
 * Shows a video file as a horizontally scrolling thumbnail strip behind a fixed window, and turns
 * the scroll offset into a trim start time. setClipInfo reads the file's duration and waits for
 * layout. It then sets a pixels-per-microsecond scale so that the window's width equals
 * getMinDuration(). Next it scrolls to the current trim point and only then attaches the scroll
 * listeners. Scrolling reports a clamped trim time to OnScrollTrimChangeListener. updatePlayTime
 * moves a pointer inside the window using the same scale, so it stays at 0 until setClipInfo has
 * run after layout.
 */
package com.veltatix.photo.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.selectmedia.utils.TimeUtil;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;

import java.util.ArrayList;

/**
 * 片段修剪视图
 */
public class ClipTrimView extends ConstraintLayout {
    private View clipView;//片段边缩略图所在的View
    private View signView;//片段边中间的指针
    private NvsMultiThumbnailSequenceView sequenceView;
    private LinearLayout llSequenceView;
    private ScrollListenerHorizontalScrollView scrollView;
    private float distance;//每微秒所对应的像素距离
    private float speed;//片段的变速

    private long clipInPoint;//视频片段的起始时间点
    private long clipDuration;//视频片段的原始时长
    private long minDuration = 10 * 1000000L;//视频片段的限制时长
    /**
     * Trim start in source-file microseconds, kept in step with the scroll offset once the
     * listener is attached.
     */
    private long trimTime;//裁剪的起始时间
    /**
     * Microseconds per second, used to turn times into whole seconds for display.
     */
    private long time_units = 1000000;

    private OnScrollTrimChangeListener onScrollTrimChangeListener;
    private final String TAG = ClipTrimView.class.getSimpleName();
    /**
     * Inset applied to both the window and the strip; initData replaces this default with 100.
     */
    private int padding = 180;

    public void setClipInPoint(long clipInPoint) {
        this.clipInPoint = clipInPoint;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public void setOnScrollTrimChangeListener(OnScrollTrimChangeListener onScrollTrimChangeListener) {
        this.onScrollTrimChangeListener = onScrollTrimChangeListener;
    }

    /**
     * 设置左右边距
     */
    public void setPadding(int padding) {
        this.padding = padding;
        updatePadding();
    }

    /**
     * Negative values are stored in the field but never applied. The work is posted so it runs
     * after clipView has layout params to copy.
     */
    private void updatePadding() {
        if (padding >= 0) {
            clipView.post(new Runnable() {
                @Override
                public void run() {
                    LayoutParams layoutParams = new LayoutParams(clipView.getLayoutParams());
                    layoutParams.topToTop = R.id.clip_main;
                    layoutParams.bottomToBottom = R.id.clip_main;
                    layoutParams.leftMargin = padding;
                    layoutParams.rightMargin = padding;
                    clipView.setLayoutParams(layoutParams);
                    // Gives the strip the same horizontal inset as the window's margins.
                    llSequenceView.setPadding(padding, 0, padding, 0);
                }
            });
        }
    }

    public ClipTrimView(Context context) {
        this(context, null);
    }

    public ClipTrimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipTrimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = LayoutInflater.from(context).inflate(R.layout.view_clip_trim, this);
        initView(root);
        initData();
    }

    private void initView(View root) {
        clipView = root.findViewById(R.id.view_clip);
        signView = root.findViewById(R.id.view_sign);
        sequenceView = (NvsMultiThumbnailSequenceView) findViewById(R.id.sequenceView);
        llSequenceView = (LinearLayout) findViewById(R.id.ll_sequence_view);
        scrollView = (ScrollListenerHorizontalScrollView) findViewById(R.id.hor_scroll_view);
    }

    /**
     * 初始化片段信息
     *
     * @param clipInfo    视频片段信息
     * @param clipInPoint 对应主轨道视频片段的入点（即需要trimin的出点），单位是微秒
     * @param limitTime   对应主轨道的总时长，需要Trim的时长
     */
    public void setClipInfo(final ClipInfo clipInfo, final long clipInPoint, long limitTime) {
        if (clipInfo == null) {
            return;
        }
        // Zero or negative speeds fall back to 1.
        speed = clipInfo.getSpeed();
        if (speed <= 0) {
            speed = 1;
        }
        this.clipInPoint = clipInPoint;
        trimTime = clipInfo.getTrimIn();
        if (trimTime < 0) {
            trimTime = 0;
        }
        log("----- setClipInfo clipInPoint:" + clipInPoint + " trimTime:" + trimTime + " speed:" + speed);
        // The limit time becomes the window length, unless the file is shorter.
        setMinDuration(limitTime);
        if (clipInfo == null) {
            return;
        }
        // If the file can't be read, this returns after speed, clipInPoint, trimTime and
        // minDuration have already been updated, and the strip is left as it was.
        NvsAVFileInfo avFileInfo = NvsStreamingContext.getAVInfoFromFile(clipInfo.getFilePath(), 0);
        if (avFileInfo == null) {
            return;
        }
        clipDuration = avFileInfo.getDuration();
        clipView.post(new Runnable() {
            @Override
            public void run() {
                // A width of 0 means the view is not laid out yet; the strip is not built and
                // distance keeps its old value.
                int halfViewWidth = clipView.getWidth();
                if (halfViewWidth <= 0) {
                    return;
                }
                // Example: a 600 px window with a 10 s (10,000,000 µs) minimum gives 0.00006
                // px/µs, so a 2 s trim point is 120 px.
                distance = ((float) halfViewWidth) / (float) getMinDuration();
                ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> imagePathAndTimes = new ArrayList<>();
                NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
                desc.mediaFilePath = clipInfo.getFilePath();
                desc.trimIn = 0;
                // The strip covers the whole file from 0 to clipDuration, so its length is
                // clipDuration × distance pixels plus padding.
                desc.trimOut = clipDuration;
                desc.inPoint = 0;
                desc.outPoint = clipDuration;
                desc.stillImageHint = false;
                imagePathAndTimes.add(desc);
                sequenceView.setPixelPerMicrosecond(distance);
                sequenceView.setThumbnailAspectRatio(0.25f);
                sequenceView.setThumbnailSequenceDescArray(imagePathAndTimes);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The listener is removed first so the scroll to the saved trim point below
                    // doesn't report a trim change as if the user had scrolled.
                    scrollView.setOnScrollChangeListener(null);
                }
                updatePlayTime(clipInPoint + trimTime);//更新当前时间点
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollBy((int) (trimTime * distance), 0);
                        // The listener is attached only after the programmatic scroll has been
                        // queued.
                        setScrollViewListener();
                    }
                });
            }
        });
    }

    private void setScrollViewListener() {
        // Below API 23, only the idle callback is registered, so trim times are not reported while
        // scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldX, int oldY) {
                    log("scrollX:" + scrollX + " scrollY:" + scrollY + " oldX:" + oldX + " oldY:" + oldY);
                    if (distance != 0 && scrollX >= 0) {
                        // Turns the pixel offset back into source microseconds, matching the
                        // strip, which maps pixels to file time without speed.
                        long scrollTime = (long) (scrollX / distance);
                        // The latest start still leaves a full window: a 30 s clip with a 10 s
                        // minimum clamps at 20 s. If the clip is shorter than the minimum, this
                        // goes negative and the next check resets it to 0.
                        if (scrollTime > clipDuration - minDuration) {
                            scrollTime = clipDuration - minDuration;
                        }
                        if (scrollTime < 0) {
                            scrollTime = 0;
                        }
                        log("-----trimTime:" + trimTime + " scrollTime:" + scrollTime + " distance:" + distance + " clipInPoint:" + clipInPoint);
                        // Callers are notified only on a real change, so repeated events at the
                        // same offset stay quiet.
                        if (onScrollTrimChangeListener != null && trimTime != scrollTime) {
                            onScrollTrimChangeListener.onTrimTimeChanged(scrollTime);
                        }
                        trimTime = scrollTime;
                    }
                }
            });
        }
        scrollView.setOnScrollStateChangedListener(new ScrollListenerHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollListenerHorizontalScrollView.ScrollType scrollType) {
                if (scrollType == ScrollListenerHorizontalScrollView.ScrollType.IDLE) {
                    if (onScrollTrimChangeListener != null) {
                        onScrollTrimChangeListener.onScrollEnd();
                    }
                }
            }
        });
    }

    private void initData() {
        setPadding(100);
        // A Handler with no arguments binds to the looper of the thread that builds the view.
        scrollView.setHandler(new Handler());
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (onScrollTrimChangeListener != null) {
                        onScrollTrimChangeListener.onTouchUp();
                    }
                }
                // Returning false lets the scroll view still handle the touch and scroll normally.
                return false;
            }
        });
    }

    /**
     * 更新播放进度，确定指针
     */
    public void updatePlayTime(long time) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (distance <= 0 || signView == null) {
            return;
        }
        // Pixel offset of the pointer from the window's start edge, measured from clipInPoint at
        // the strip's scale. Times before clipInPoint give a negative value and leave the pointer
        // where it is.
        int l = (int) (distance * (time - clipInPoint));//从片段的起点位置开始算
        if (l >= 0) {
            LayoutParams layoutParams = new LayoutParams(signView.getLayoutParams());
            layoutParams.topToTop = R.id.clip_main;
            layoutParams.bottomToBottom = R.id.clip_main;
            layoutParams.startToStart = R.id.view_clip;
            layoutParams.leftMargin = l;
            signView.setLayoutParams(layoutParams);
        }
    }

    public long getMinDuration() {
        // Example: a 6 s clip with a 10 s limit gives 6 s, so a short clip fills the window
        // exactly.
        return (clipDuration < minDuration) ? clipDuration : minDuration;
    }

    public String getTimeText(long time) {
        // Builds elapsed/total text in whole seconds with truncation: 3,500,000 µs past
        // clipInPoint shows 3 s. The total always uses minDuration, even when the clip is shorter.
        return TimeUtil.secToTime((int) ((time - clipInPoint) / time_units)) + "/" + TimeUtil.secToTime((int) (minDuration / time_units));
    }

    /**
     * onTrimTimeChanged receives microseconds from the start of the source file. onScrollEnd fires
     * when the scroll view reports IDLE, and onTouchUp fires on every ACTION_UP.
     */
    public interface OnScrollTrimChangeListener {
        //停止滑动的时候调用
        void onScrollEnd();

        //时间变化的时候调用，指针指向的时间改变
        void onTrimTimeChanged(long scrollTime);

        //松手的时候调用
        void onTouchUp();
    }

    public void log(String msg) {
    }
}
