/*
 * Hosts the editing timeline: a horizontally scrolling main track of clip thumbnails, a SpanView
 * that marks and trims the selected clip, and a DragThumbnailView that replaces the thumbnails
 * during a long-press reorder. Time and pixels are converted through durationToLength and
 * lengthToDuration, both driven by mMillisecondWidth and the pinch scale mScale, so scroll, trim
 * and tap positions pass through them. Selection state is simply SpanView visibility, which
 * getMainSelectedClip and mainSpanIsShow read. Clip-list edits adjust mOperationDuration and the
 * drag view width, and user actions are reported to the OperationListener.
 */
package com.veltatix.track;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltatix.track.adapter.OperationTimeDotAdapter;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.ThumbnailClip;
import com.veltatix.track.listener.OperationListener;
import com.veltatix.track.utils.TrackUtils;

import java.util.List;

public class EditorOperationLayout extends FrameLayout {
    private final String TAG = "EditorOperationLayout";

    /**
     * Timeline values in this class use this as one second, so a 3.5 s clip is 3,500,000 units.
     */
    private final long MILLISECOND = 1000000;//1S

    /**
     * Smallest span the SpanView is given as its minimum duration, one tenth of MILLISECOND.
     */
    private final long MIN_DURATION = MILLISECOND / 10;//0.1S
    /**
     * Upper bound of mScale; with MIN_SCALE it clamps every pinch result in onScale.
     */
    private static final float MAX_SCALE = 15;
    private static final float MIN_SCALE = 0.1f;
    private int mScreenWidth;
    /**
     * Pixels per time unit at scale 1; multiplied by mScale wherever a conversion is made.
     */
    private double mMillisecondWidth;
    private MYHorizontalScrollView mHsvOperation;
    private FrameLayout mRlMainTrackContainer;
    private MultiThumbnailSequenceView mSvThumbnailView;
    private SpanView mSpanView;
    private ImageView mIvAddMaterial;
    private DragThumbnailView mFlDragThumbnail;
    private OperationListener mOperationListener;
    /**
     * Set true by any touch in dispatchTouchEvent and cleared by the programmatic scroll methods,
     * so onTimeScroll can tell user scrolls from code-driven ones.
     */
    private boolean mScrollFromUser;
    /**
     * X of the last ACTION_DOWN on the thumbnails, view-relative; reset to 0 on ACTION_UP.
     */
    private float mMainTrackDownX;
    /**
     * True from ACTION_DOWN on the scroll view until the first scroll change; only a tap without
     * scrolling may deselect the clip.
     */
    private boolean canDismissMainSpan;
    private OperationTimeDotAdapter mTimeDotAdapter;
    /**
     * Pinch multiplier applied to mMillisecondWidth, kept between MIN_SCALE and MAX_SCALE.
     */
    private float mScale = 1;
    /**
     * Total timeline length in time units; changed only through changeOperationDuration.
     */
    private long mOperationDuration;
    /**
     * Raw screen X of the press that may start a long-press reorder, handed to the drag view when
     * it opens.
     */
    private float mExchangeDownX;
    /**
     * When false, openExchangeEdit never schedules the long-press reorder.
     */
    private boolean longPressFlag = true;

    private Vibrator mVibrator;

    private boolean autoCheck = false;//Automatically select the clip at the scroll position

    /**
     * When false, tapping the already selected clip through showSpanView(long) keeps it selected
     * instead of toggling it off.
     */
    private boolean canCancelSelect = true;

    private boolean showVoice = true;

    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_add_material){
                if (null != mOperationListener){
                    mOperationListener.onAddThumbnailClick();
                }
            }
        }
    };

    public void setCanCancelSelect(boolean canCancelSelect) {
        this.canCancelSelect = canCancelSelect;
    }

    public void setAutoCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
    }

    public EditorOperationLayout(Context context) {
        this(context,null);
    }

    public EditorOperationLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EditorOperationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLongPressFlag(boolean longPressFlag) {
        this.longPressFlag = longPressFlag;
    }

    private void init() {
        // Inflation attaches the layout to this view, so the lookups below search this view's own
        // children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_editor_operation, this);
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mScreenWidth = TrackUtils.getScreenWidth(getContext());
        mHsvOperation = (MYHorizontalScrollView) inflate.findViewById(R.id.hsv_operation_layout);
        mRlMainTrackContainer = (FrameLayout) inflate.findViewById(R.id.rl_main_track_container);
        mSvThumbnailView = (MultiThumbnailSequenceView) inflate.findViewById(R.id.sv_thumbnail_view);
        mFlDragThumbnail = (DragThumbnailView) inflate.findViewById(R.id.fl_drag_thumbnail);
        mSpanView = (SpanView) inflate.findViewById(R.id.rl_span_view);
        mIvAddMaterial = (ImageView) inflate.findViewById(R.id.iv_add_material);
        mScaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        // initData must follow the lookups, since it configures mSpanView and mSvThumbnailView.
        initData();
        initListener();
        // Deferred to the message queue, so the paddings are applied after the constructor has
        // returned.
        post(new Runnable() {
            @Override
            public void run() {
                //The padding of the thumbnail sequence is half the screen width
                mSvThumbnailView.setEndPadding(mScreenWidth/2);
                mSvThumbnailView.setStartPadding(mScreenWidth/2);
            }
        });
    }
    public void setCanAddMaterial(boolean canAdd) {
        mIvAddMaterial.setVisibility(canAdd ? VISIBLE : INVISIBLE);
    }

    private void initData() {
        //mMillisecondWidth is the width in pixels of one microsecond of the timeline.
        //mMillisecondWidth = screenWidth/10/MILLISECOND
        //So by default the screen width shows 10 seconds.
        double millisecondWidth = (double) mScreenWidth/10/MILLISECOND;
        mMillisecondWidth = millisecondWidth;
        mSpanView.setParams(mScreenWidth/2, mMillisecondWidth*mScale, MIN_DURATION);
        mSvThumbnailView.setPixelPerMicrosecond(mMillisecondWidth*mScale);
        // screenWidth/10 is the pixel width of one second at scale 1, e.g. 108 for a 1080 px
        // screen, the same value durationToLength(MILLISECOND) gives before any pinch.
        mTimeDotAdapter = new OperationTimeDotAdapter(mScreenWidth/10);
    }

    private void initListener() {
        mIvAddMaterial.setOnClickListener(mOnClick);
        mFlDragThumbnail.setOnMoveListener(new DragThumbnailView.OnMoveListener() {
            @Override
            public boolean onMove(int dragIndex, final int dragTargetIndex) {
                // With no listener set the move is accepted by default; a listener can veto it by
                // returning false.
                boolean ret = true;
                if (null != mOperationListener){
                    ret = mOperationListener.onThumbnailMove(dragIndex,dragTargetIndex);
                }
                if(ret){
                    mSvThumbnailView.moveThumbnail(dragIndex, dragTargetIndex);
                    // Posted so the target clip is looked up and scrolled to after the current
                    // move has been handled by the thumbnail view.
                    mSvThumbnailView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Here findTargetClip receives the clip index, not a time.
                            ITrackClip targetClip = mSvThumbnailView.findTargetClip(dragTargetIndex);
                            smoothScrollTo(targetClip.getInPoint());
                        }
                    });
                }
                return ret;
            }
        });

        mSvThumbnailView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a reorder is active the drag view consumes the thumbnail touches.
                if (mFlDragThumbnail.getVisibility() == VISIBLE){
                    mFlDragThumbnail.onHandleTouchEvent(event);
                }
                if (event.getAction() == MotionEvent.ACTION_UP){
                    if (mFlDragThumbnail.getVisibility() != VISIBLE){
                        // Converts the tap to a timeline pixel: tap X minus the half-screen start
                        // padding plus the view's scroll. E.g. width 1080, x 700, scrollX 200
                        // gives 360 px, which lengthToDuration turns into 3,333,333 units at scale
                        // 1.
                        long timeDotLeft = (long)(event.getX() - mScreenWidth / 2 + mSvThumbnailView.getScrollX());
                        long time = lengthToDuration((int) timeDotLeft);
                        ITrackClip targetClip = mSvThumbnailView.findTargetClip(time);
                        // A tap outside every clip clears the press state and cancels any pending
                        // long press without changing the selection.
                        if (targetClip == null) {
                            mMainTrackDownX = 0.0F;
                            exitExchangeEdit();
                            return true;
                        }
                        if (mainSpanIsShow() && mSpanView.isSameClip(targetClip)) {
                            notShowSpanView();
                        } else {
                            showSpanView(targetClip);
                        }
                        // From here on time is the position of the scroll view, not the tap, so
                        // the listener is told where the timeline currently stands.
                        time = lengthToDuration(mHsvOperation.getScrollX());
                        mSpanView.setScrollEnable(false);
                        // If the current position lies outside the newly tapped clip, the view is
                        // scrolled 2 px inside its nearer edge so the position ends up within the
                        // clip.
                        if (time > targetClip.getOutPoint()) {
                            int length = durationToLength(targetClip.getOutPoint()) - 2;
                            mHsvOperation.smoothScrollTo(length, mHsvOperation.getScrollY());
                        }else if (time < targetClip.getInPoint()) {
                            int length = durationToLength(targetClip.getInPoint()) + 2;
                            mHsvOperation.smoothScrollTo(length, mHsvOperation.getScrollY());
                        } else {
                            int length = durationToLength(time);
                        }
                        mSpanView.setScrollEnable(true);
                        if (null != mOperationListener){
                            // Reports the current time and whether a clip is selected after the
                            // toggle above.
                            mOperationListener.onThumbnailTouch(time, mainSpanIsShow());
                        }
                    }
                    mMainTrackDownX = 0.0F;
                    exitExchangeEdit();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN){
                    // A press on the thumbnails arms the long-press reorder; movement, release or
                    // cancel disarm it.
                    mMainTrackDownX = event.getX();
                    openExchangeEdit(event.getRawX());
                } else if (event.getAction() == MotionEvent.ACTION_MOVE){
                    // Moving more than 1 px before the long press fires cancels it, unless the
                    // drag view is already showing.
                    if (Math.abs(mMainTrackDownX - event.getX()) > 1 && mFlDragThumbnail.getVisibility() != VISIBLE){
                        exitExchangeEdit();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                    if (mFlDragThumbnail.getVisibility() != VISIBLE){
                        exitExchangeEdit();
                    }
                }
                return true;
            }
        });

        mSvThumbnailView.setOnTailViewClickListener(new MultiThumbnailSequenceView.OnTailViewClickListener() {
            @Override
            public void onClick(int adjustType, ThumbnailClip.TailInfo tailInfo) {
                if (null != mOperationListener){
                    mOperationListener.onThumbnailTailClick(adjustType, tailInfo);
                }
            }
        });
        mHsvOperation.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        canDismissMainSpan = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A plain tap on the timeline clears the selection; skipped when a scroll
                        // happened in between or when autoCheck keeps a clip selected.
                        if (canDismissMainSpan && mainSpanIsShow() && !autoCheck) {
                            notShowSpanView();
                        }
                        mFlDragThumbnail.onHandleTouchEvent(event);
                        exitExchangeEdit();
                        break;
                }
                // The scroll view consumes the event only when the drag view handles it, leaving
                // normal scrolling otherwise.
                return mFlDragThumbnail.onHandleTouchEvent(event);
            }
        });
        mHsvOperation.setOnScrollViewListener(new MYHorizontalScrollView.OnScrollViewListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll marks the current gesture as not a tap, so its ACTION_UP will not
                // deselect.
                canDismissMainSpan = false;
                if (null != mOperationListener) {
                    mOperationListener.onTimeScroll(lengthToDuration(scrollX),
                            mScrollFromUser, scrollX, oldScrollX);
                }
                // Converting the new scrollX to time lets autoCheckClip select whatever clip now
                // lies under that position.
                autoCheckClip(lengthToDuration(scrollX));
            }
        });

        mSpanView.setOnHandleChangeListener(new SpanView.OnHandleChangeListener() {

            // Span length when a handle was pressed; onHandleUp adds only the difference to the
            // total.
            long downDuration;
            // moveX accumulates the handle's travel during one drag and tells onHandleUp whether
            // anything moved.
            float moveX,scrollX;
            int[] ints = new int[2];
            @Override
            public void onHandleDown(boolean left) {
                downDuration = mSpanView.getDuration();
            }
            @Override
            public void onHandleUp(boolean left) {
                // After a left-handle trim the temporary translation is undone and the timeline is
                // scrolled to the clip's new in point instead, so the clip stays where the user
                // left it.
                if (moveX != 0) {
                    if (left) {
                        mSvThumbnailView.setTranslationX(0);
                        mSpanView.setTranslationX(0);
                        mHsvOperation.smoothScrollTo(durationToLength(mSpanView.getTrackClip().getInPoint()), mHsvOperation.getScrollY());
                    }
                    moveX = 0;
                }
                // E.g. a 4 s span trimmed to 3 s adds -1,000,000 to the total, shrinking the
                // timeline by one second.
                changeOperationDuration(mSpanView.getDuration() - downDuration,true);
                downDuration = 0;
                LayoutParams layoutParams = ((LayoutParams) mRlMainTrackContainer.getLayoutParams());
                // Container width is the timeline length plus one screen width, matching the two
                // half-screen paddings set in init.
                layoutParams.width = durationToLength(mOperationDuration) + mScreenWidth;
                mRlMainTrackContainer.setLayoutParams(layoutParams);
                Log.d(TAG, "onHandleUp width:" + layoutParams.width + " realWidth:" + mRlMainTrackContainer.getWidth());
            }

            @Override
            public void onHandleMove(float deltaX, boolean left, boolean moveToScrollStartPosition,boolean close) {
                // A zero delta would change nothing, so listener calls and translations are
                // skipped.
                if (deltaX == 0) {
                    return;
                }
                // The pixel delta is converted to time before trimming, so the trim follows the
                // current pinch scale.
                mSvThumbnailView.updateThumbnail(mSpanView.getTrackClip(), left, lengthToDuration((int) deltaX));
                ITrackClip trackClip = mSpanView.getTrackClip();
                if (null != mOperationListener) {
                    mOperationListener.onThumbnailTrim(trackClip, left);
                }

                // Dragging the left handle shifts the thumbnails and span together by the
                // accumulated offset, so the clip's left edge appears to move while the rest stays
                // put.
                if (left) {
                    moveX -= deltaX;
                    if (moveToScrollStartPosition) {
                        mSpanView.getLocationOnScreen(ints);
                        // When the span is already within 20 px of the screen's left edge the
                        // translation is not applied.
                        if (ints[0] <= 20) {
                            return;
                        }
                    }
                    mSvThumbnailView.setTranslationX((int) -moveX);
                    mSpanView.setTranslationX((int) -moveX);
                }else {
                    moveX += deltaX;
                }
            }

            @Override
            public void onNeedScroll(float mScrollNeededByHandleMove, boolean left, boolean moveToScrollStartPosition) {
                scrollX+=mScrollNeededByHandleMove;
                int length =(int)( mScrollNeededByHandleMove);
                // Extra scrolling requested by the span view while a handle is held near the edge;
                // going through smoothScrollBy marks it as not from the user.
                smoothScrollBy(length);
            }
        });
    }

    /**
     * Automatically select the clip at the given time
     * @param time
     */
    private void autoCheckClip(long time) {
        // Skipped while the user holds a span handle, so trimming does not switch the selection.
        if (autoCheck && !mSpanView.isOnTouch()) {
            ITrackClip trackClip = mSvThumbnailView.findTargetClip(time);
            // Reselects only when the clip under the position differs or nothing is shown, and
            // only then is onAutoCheck raised.
            if (!mSpanView.isSameClip(trackClip)|| mSpanView.getVisibility() != View.VISIBLE) {
                showSpanView(trackClip);
                if (null != mOperationListener) {
                    mOperationListener.onAutoCheck();
                }
            }
        }
    }

    /**
     * set listener
     */
    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    /**
     * set duration
     * @param duration
     */
    public void setOperationDuration(long duration) {
        // Any selection is dropped first, since the total is replaced wholesale.
        if (mainSpanIsShow()) {
            notShowSpanView();
        }
        changeOperationDuration(duration, false);
        updateTimeDotLeft();
    }

    /**
     * Update the duration and set width
     * @param duration
     * @param add true: add to the current duration, false: set the duration
     */
    private void changeOperationDuration(long duration, boolean add) {
        // The total is kept in microseconds; the time dots receive it in whole seconds.
        // Negative values shrink the total.
        if (add) {
            mOperationDuration += duration;
            // E.g. a total of 3,500,000 reaches the time dots as 3, since the division is
            // integral.
            mTimeDotAdapter.updateDuration(mOperationDuration / MILLISECOND);
            // Drag view width follows the same rule as the main container: timeline pixels plus
            // one screen width.
            mFlDragThumbnail.setWidth(durationToLength(mOperationDuration) + mScreenWidth );
        } else {
            mOperationDuration = duration;
            // A replaced total also passes the current scale, where the add path only updates the
            // duration.
            mTimeDotAdapter.setData(mScale, duration / MILLISECOND);
            mFlDragThumbnail.setWidth(durationToLength(duration) + mScreenWidth);
        }
    }

    /**
     * set MainTrack ThumbnailList
     * @param clipList
     */
    public void setThumbnailList(List<ITrackClip> clipList) {

        if (mainSpanIsShow()) {
            notShowSpanView();
        }
        // The thumbnail view and drag view get the same list so their clip indices line up for
        // reordering.
        mSvThumbnailView.setThumbnailList(clipList);
        mFlDragThumbnail.setThumbnailList(clipList);
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the reset to the start runs after the new list has been handled.
                mHsvOperation.scrollTo(0, mHsvOperation.getScrollY());
            }
        });
    }

    /**
     * add MainTrack Clips
     * @param index
     * @param clipList
     */
    public void addMainTrackClip(int index, List<ITrackClip> clipList) {
        // A null list is ignored; an empty list adds zero and is still passed on to both views.
        if (null != clipList) {
            long duration = 0L;
            for (ITrackClip trackClip : clipList) {
                // Each clip contributes out point minus in point, e.g. clips 0–2 s and 1–4 s add
                // 5,000,000 in total.
                duration += (trackClip.getOutPoint() - trackClip.getInPoint());
            }
            changeOperationDuration(duration, true);
            mSvThumbnailView.addThumbnail(index, clipList);
            mFlDragThumbnail.addThumbnail(index, clipList);
        }
    }

    public void splitMainTrackClip(int index, long splitPoint, long inPoint, long outPoint, long duration) {
        ITrackClip selectedClip = getMainSelectedClip();
        // The split only applies to the selected clip, and the index must match it; otherwise it
        // is logged and ignored.
        if (null == selectedClip || selectedClip.getIndexInTrack() != index) {
            Log.e(TAG,"split clip error,check it!!!");
            return;
        }
        // The returned clip is the new piece; the total duration is not changed here.
        ITrackClip trackClip = mSvThumbnailView.splitThumbnail(splitPoint, inPoint, outPoint, duration, selectedClip);
        mFlDragThumbnail.addThumbnail(trackClip.getIndexInTrack(), trackClip);
        // Moves the selection onto the new piece.
        showSpanView(trackClip);
    }

    /**
     * delete MainTrack Clips
     */
    public void deleteMainTrackClip() {
        ITrackClip selectedClip = getMainSelectedClip();
        if (null != selectedClip) {
            mSvThumbnailView.deleteThumbnail(getMainSelectedClip());
            // Subtracts the deleted clip's length, e.g. a clip from 1 s to 3 s removes 2,000,000
            // from the total.
            changeOperationDuration(-(selectedClip.getOutPoint() - selectedClip.getInPoint()), true);
            mFlDragThumbnail.deleteThumbnail(selectedClip.getIndexInTrack());
        }
        // Selection is cleared whether or not a clip was deleted.
        notShowSpanView();
    }

    /**
     * single click to show span view
     * @param time
     */
    public void showSpanView(long time) {
        ITrackClip targetClip = mSvThumbnailView.findTargetClip(time);
        // With canCancelSelect false, selecting the current clip again is a no-op rather than a
        // toggle.
        if (!canCancelSelect && mSpanView.isSameClip(targetClip)) {
            return;
        }
        if (mainSpanIsShow() && mSpanView.isSameClip(targetClip)) {
            notShowSpanView();
        } else {
            showSpanView(targetClip);
        }
    }

    /**
     * show SpanView
     * @param clip
     */
    public void showSpanView(ITrackClip clip) {
        showSpanView(clip,mSvThumbnailView.getScrollX(), false);
    }

    /**
     * show SpanView
     * @param clip
     * @param scrollX
     * @param exchangeAnim
     */
    private void showSpanView(ITrackClip clip, int scrollX, boolean exchangeAnim) {
        // Clips of type "holder" are never selected, and a null clip is logged and ignored.
        if (clip == null || "holder".equals(clip.getType())) {
            Log.e(TAG, "showSpanView,uiClip is null or is holder");
            return;
        }
        ITrackClip trackClip = mSpanView.getTrackClip();
        boolean show = mainSpanIsShow();
        // On first show the tail views are hidden; notShowSpanView restores them.
        if (!show) {
            mSpanView.setVisibility(View.VISIBLE);
            setTailViewVisibility(View.GONE);
        }
        // left is the thumbnail scroll minus the clip's start pixel. If it is under half a screen
        // the span is pushed right by a margin; otherwise it is scrolled. E.g. width 1080, scroll
        // 1000, clip at 540 px: left 460, margin 80. With scroll 1500: left 960, scrollTo 420 plus
        // the handle width.
        int left = scrollX - durationToLength(clip.getInPoint());
        int scrollTo = 0, margin = 0;
        if (left < mScreenWidth/2) {
            margin = mScreenWidth/2 - left;
        }else {
            scrollTo = left - mScreenWidth/2 + mSpanView.getHandleWidth();
        }
        mSpanView.forceScrollTo(scrollTo);
        mSpanView.setMargin(margin);
        mSpanView.setTrackClip(clip,true);
    }

    /**
     * get select clip
     * @return
     */
    public ITrackClip getMainSelectedClip() {
        // SpanView visibility is the selection flag, so a hidden span returns null even if it
        // still holds a clip.
        return mainSpanIsShow() ? mSpanView.getTrackClip() : null;
    }

    /**
     * cancel selected state
     */
    public void notShowSpanView() {
        if (mainSpanIsShow()) {
            // Restores the tail views hidden when the span was shown.
            mSvThumbnailView.setTailViewVisibility(View.VISIBLE);
            mSpanView.setVisibility(View.INVISIBLE);
            if (null != mOperationListener){
                // A time of -1 with false tells the listener the selection has been cleared.
                mOperationListener.onThumbnailTouch(-1, false);
            }
        }
    }

    /**
     * selected state is true
     */
    public boolean mainSpanIsShow() {
        return mSpanView.getVisibility() == View.VISIBLE;
    }

    /**
     * whether the time lies outside the clip of the span view
     */
    public boolean mainSpanOverrun(long time) {
        // False when no clip has been set; the bounds themselves count as inside.
        return mSpanView.getTrackClip() != null
                && (time < mSpanView.getTrackClip().getInPoint() || time > mSpanView.getTrackClip().getOutPoint());
    }

    /**
     * smooth scroll to time
     * @param time
     */
    public void smoothScrollTo(long time) {
        smoothScrollTo(durationToLength(time));
        // Runs autoCheckClip directly, since scroll changes from this call may not land exactly on
        // the requested time.
        autoCheckClip(time);
    }

    /**
     * smooth scroll to length
     * @param length
     */
    public void smoothScrollTo(int length) {
        // Marks the next scroll changes as programmatic until the user touches again.
        mScrollFromUser = false;
        mHsvOperation.smoothScrollTo(length, mHsvOperation.getScrollY());
    }

    /**
     * smooth scroll by
     * @param length
     */
    public void smoothScrollBy(int length) {
        mScrollFromUser = false;
        mHsvOperation.smoothScrollBy(length, mHsvOperation.getScrollY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch, including pinches and handle drags, marks following scrolls as user-driven.
        if (!mScrollFromUser) {
            mScrollFromUser = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截不需要的多点触控
        if(ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pinch-zoom is ignored while a reorder drag is in progress.
        if (mFlDragThumbnail.getVisibility() != VISIBLE) {
            mScaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private ScaleGestureDetector mScaleDetector;
    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        // True once onScale has changed mScale in the current gesture, so onScaleEnd rescales only
        // when needed.
        boolean valid;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the last accepted scale, e.g. 1 × 1.2 = 1.2; at 15, a
            // factor of 1.1 gives 16.5, clamped back to 15.
            float scale = mScale * detector.getScaleFactor();
            if (scale > MAX_SCALE) {
                scale = MAX_SCALE;
            } else if (scale < MIN_SCALE) {
                scale = MIN_SCALE;
            }
            if (scale == mScale) {
                // Returning false leaves the detector's reference span unchanged, so the factor
                // keeps accumulating until a real change is possible.
                return false;
            }

            // During the gesture only the time dots follow the scale; thumbnails and span view are
            // rescaled once, in onScaleEnd. valid records whether the scale changed in the gesture.
            mScale = scale;
            valid = true;
            mTimeDotAdapter.updateScale(mScale, durationToLength(MILLISECOND));
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (valid) {
                updateTimeDotLeft();
                mTimeDotAdapter.updateScale(mScale, durationToLength(MILLISECOND));
                // Thumbnails and span view get the new pixels-per-unit only now, avoiding a full
                // redraw on every pinch step.
                mSvThumbnailView.setPixelPerMicrosecond(mMillisecondWidth*mScale);
                mSpanView.scale(mMillisecondWidth*mScale);
            }
            valid = false;
        }
    };
    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // The long press clears the selection before the drag view takes over.
            notShowSpanView();
            long time = lengthToDuration((int)mMainTrackDownX - mScreenWidth/2);
            ITrackClip targetClip = mSvThumbnailView.findTargetClip(time);
            if (targetClip != null){
                Log.d("EditorOperationLayout", "mLongPressRunnable downTime:" + time + " targetClipIndex:" + targetClip.getIndexInTrack());
                // The thumbnails are hidden and the drag view shown in their place, with a 50 ms
                // vibration and the pressed clip picked by index.
                mSvThumbnailView.setVisibility(INVISIBLE);
                mFlDragThumbnail.setVisibility(VISIBLE);
                mVibrator.vibrate(50);
                mFlDragThumbnail.selected(targetClip.getIndexInTrack(), mExchangeDownX);
            }
        }
    };

    /**
     * duration to length
     * @param time
     * @return
     */
    public int durationToLength(long time) {
        // Rounds to the nearest pixel, e.g. 1,000,000 units at 0.000108 px per unit and scale 2 is
        // floor(216 + 0.5) = 216.
        return (int)Math.floor((double) time*mMillisecondWidth*mScale + 0.5);
    }

    /**
     * length to duration
     * @param length
     * @return
     */
    public long lengthToDuration(int length) {
        // For non-negative lengths this rounds to the nearest unit, e.g. 50 px at scale 1 is
        // 50/0.000108 = 462,962.96, so floor(462,963.46) = 462,963.
        return  (long)(length < 0 ? Math.floor(length / (mMillisecondWidth*mScale)-0.5)
                : Math.floor(length / (mMillisecondWidth*mScale)+0.5));
    }

    private int getTimeDotDistance() {
        return 0;
    }

    private void updateTimeDotLeft() {
    }

    private void relocationTimeDotPosition() {
    }

    /**
     * open exchange
     * @param x
     */
    private void openExchangeEdit(float x) {
        mExchangeDownX = x;
        if (longPressFlag) {
            // Uses the system long-press timeout; exitExchangeEdit removes the callback if the
            // press ends sooner.
            postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
        }
    }

    /**
     * exit exchange
     */
    private void exitExchangeEdit() {
        // Always returns to the thumbnail view, clears the drag selection and cancels any pending
        // long press, so it can be called whether or not a reorder started.
        mSvThumbnailView.setVisibility(VISIBLE);
        mFlDragThumbnail.setVisibility(INVISIBLE);
        mFlDragThumbnail.selected(-1, -1);
        removeCallbacks(mLongPressRunnable);
    }


    /**
     * change speed
     * @param clip
     * @param newDuration
     */
    public void changeMainTrackClipSpeed(ITrackClip clip, long newDuration) {
        changeMainTrackClipInAndOut(clip, newDuration);
        // The span is told whether the clip has a non-empty speed name; getSpeedInfo must not
        // return null here.
        mSpanView.update(!TextUtils.isEmpty(clip.getSpeedInfo().getSpeedName()));
    }

    /**
     * change inPoint and outPoint
     * @param clip
     * @param newDuration
     */
    public void changeMainTrackClipInAndOut(ITrackClip clip, long newDuration) {
        mSvThumbnailView.updateThumbnail(clip, true);
        // newDuration replaces the whole timeline total, not just this clip's length.
        changeOperationDuration(newDuration, false);
        relocationTimeDotPosition();
    }

    /**
     * set tail visibility
     * @param visibility
     */
    public void setTailViewVisibility(int visibility) {
        if (mSvThumbnailView != null) {
            mSvThumbnailView.setTailViewVisibility(visibility);
        }
    }

    /**
     * Show original track
     */
    public void showChildTrack() {
    }

    private void dealOriginalVoice(boolean show) {
    }

    /**
     * Set whether to display the volume icon
     * @param hide
     */
    public void setVolumeIconHide(boolean hide) {
       if (mSpanView != null) {
           mSpanView.setHideVolumeIcon(hide);
       }
    }

    public void setShowVoice(boolean showVoice) {
        this.showVoice = showVoice;
    }

    public void updateThumbnail(ITrackClip clip, boolean drawPicture) {
        mSvThumbnailView.updateThumbnail(clip, drawPicture);
        // Only the selected clip refreshes the span, and the refresh is posted to run after the
        // thumbnail view's update is handled.
        if (clip != null && clip.equals(getMainSelectedClip())) {
            mSvThumbnailView.post(new Runnable() {
                @Override
                public void run() {
                    mSpanView.update(true);
                }
            });
        }
    }
}
