/*
 * A horizontal trim bar for one timeline clip, whose width is the clip's on-screen length plus a
 * handle, a leading margin and half a screen of trailing space. Dragging either handle produces
 * movement deltas that go through edge auto-scrolling, snapping to the screen centre and
 * per-direction drag limits before reaching OnHandleChangeListener. The view never edits the
 * clip's points itself. After each accepted move it re-reads the clip to recompute width, limits
 * and the duration label. A clip must be set before any drag or update call, because the limit
 * calculation reads it without a null check.
 */
package com.veltatix.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.SpeedInfo;

public class SpanView extends LinearLayout {
    private final String TAG = "SpanView";

    /**
     * Pixel radius around the screen centre within which a handle snaps, and also how far the
     * finger may then drift before the snap releases.
     */
    private final float TRANSLATE_ADSORB_DISTANCE = 30;

    /**
     * How many pixels each handle may still travel in each direction, recomputed by
     * updateDragLimit after every move; canMove only checks that the relevant value is above zero.
     */
    private int mMaxLeftToRight = 0;
    private int mMaxLeftToLeft = 0;
    private int mMaxRightToLeft = 0;
    private int mMaxRightToRight = 0;

    private boolean mScrollEnable = true;
    private boolean mCanAutoMove = false;
    private int mScreenWidth;
    private int mHandleWidth;
    private TextView mTvDuration;
    private double mScaleFactor;
    private int mMargin;
    private long mMinDuration = 100 * 1000;

    private ITrackClip mTrackClip;
    private View mFaceIcon;
    private View mVolumeIcon;
    boolean mLastIsToLeft;
    private OnHandleChangeListener mOnHandleChangeListener;
    private View mStartEmptyView;
    private View mEndEmptyView;
    private boolean mHadInXAdsorbRange;
    private float mAdsorbAccumulateX;
    private TextView mTvSpeedNum;
    private Vibrator mVibrator;
    private LinearLayout mLlSpeedContainer;
    private boolean hideVolumeIcon = false;

    public void setHideVolumeIcon(boolean hideVolumeIcon) {
        this.hideVolumeIcon = hideVolumeIcon;
    }

    @SuppressLint("ClickableViewAccessibility")
    public SpanView(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public SpanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public SpanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_span_view, this);
        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        // Default scale: one million duration units span a tenth of the screen, so on a 1080 px
        // screen 1,000,000 units map to 108 px.
        mScaleFactor = 1.d * mScreenWidth / 10 / (1000 * 1000);

        ImageView mLeftHand = view.findViewById(R.id.iv_left_hand);
        ImageView mRightHand = view.findViewById(R.id.iv_right_hand);
        mStartEmptyView = view.findViewById(R.id.v_start_empty);
        mEndEmptyView = view.findViewById(R.id.v_end_empty);
        mTvDuration = view.findViewById(R.id.tv_duration);
        mLlSpeedContainer = view.findViewById(R.id.ll_speed_container);
        mFaceIcon = view.findViewById(R.id.iv_face_icon);
        mVolumeIcon = view.findViewById(R.id.iv_volume_icon);
        mTvSpeedNum = view.findViewById(R.id.tv_speed);

        // The handle width is also used as the fallback margin and is added into both the view
        // width and the snap offset.
        mHandleWidth = (int) getResources().getDimension(R.dimen.dp_px_50);
        mLeftHand.setOnTouchListener(mOnTouch);
        mRightHand.setOnTouchListener(mOnTouch);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setParams(int margin, double scaleFactor, long minDuration) {
        mMargin = margin;
        mScaleFactor = scaleFactor;
        mMinDuration = minDuration;
        // Reapplies the margin so the spacer widths match the new value straight away.
        setMargin(margin);
    }

    public void setTrackClip(ITrackClip trackClip) {
        setTrackClip(trackClip, false);
    }

    public void setMargin(int mMargin) {
        this.mMargin = mMargin;
        // A zero margin falls back to the handle width, which leaves the start spacer at zero
        // width instead of a negative width.
        if (this.mMargin == 0) {
            this.mMargin = mHandleWidth;
        }
        ViewGroup.LayoutParams layoutParams = mStartEmptyView.getLayoutParams();
        layoutParams.width = this.mMargin - mHandleWidth;
        mStartEmptyView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams endParams = mEndEmptyView.getLayoutParams();
        // The end spacer is always half the screen wide, so the clip's right end can be scrolled
        // to the screen centre.
        if (endParams.width != mScreenWidth / 2) {
            endParams.width = mScreenWidth / 2;
            mEndEmptyView.setLayoutParams(endParams);
        }
    }

    /**
     * Without isRefresh only the clip reference and drag limits change; labels, icons and width
     * keep their previous state until update or a refresh.
     */
    public void setTrackClip(ITrackClip trackClip, boolean isRefresh) {
        if (trackClip == null) {
            Log.e(TAG, "setUiClip, trackClip is null!!!");
            return;
        }
        mTrackClip = trackClip;
        if (isRefresh) {
            displayDuration();
            displaySpeed(true);
            displayFaceProp();
            displayVolumeIcon();
            updateWidth();
        }
        updateDragLimit();
    }

    /**
     * Re-reads the clip after an outside change. It assumes a clip has already been set, because
     * updateDragLimit dereferences it.
     */
    public void update(boolean needShowDuration) {
        displayDuration();
        displaySpeed(needShowDuration);
        updateWidth();
        updateDragLimit();
    }

    public ITrackClip getTrackClip() {
        return mTrackClip;
    }

    /**
     * One listener serves both handles; which handle is being dragged is decided from the touched
     * view's id on every event.
     */
    private OnTouchListener mOnTouch = new OnTouchListener() {
        float lastRawX = 0;
        boolean leftHandle;
        boolean toLeft;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastRawX = event.getRawX();
                if (mOnHandleChangeListener != null) {
                    mOnHandleChangeListener.onHandleDown(v.getId() == R.id.iv_left_hand);
                }
                onTouchFlag = true;
                mAdsorbAccumulateX = 0;
                // Stops the parent from stealing the gesture, such as a scrolling timeline, while
                // a handle is held.
                requestIntercept(true);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float rawX = event.getRawX();
                float gap = rawX - lastRawX;
                leftHandle = v.getId() == R.id.iv_left_hand;
                boolean currentIsToLeft = gap < 0;
                toLeft = currentIsToLeft;
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int locationX = location[0];
                // 靠近最左边或者最右边
                if ((locationX < 200 && toLeft) || (mScreenWidth - locationX < 200 && !toLeft)) {
                    if (!mCanAutoMove) {
                        mCanAutoMove = true;
                        mLastIsToLeft = toLeft;
                        post(moveRunnable);
                    }
                    if (mLastIsToLeft == toLeft) {
                        return true;
                    }
                }
                // Any move that is away from the edge or reverses direction cancels auto-scrolling
                // before normal handling continues.
                mCanAutoMove = false;
                removeCallbacks(moveRunnable);
                // locationX is the handle's left edge on screen; while a snap holds, the finger
                // delta is absorbed and no move is issued.
                if (dealWithAdsorb(locationX, gap, leftHandle, toLeft)) {
                    lastRawX = rawX;
                    return true;
                }
                if (gap != 0) {
                    dealMove(gap, leftHandle, toLeft, false);
                    mLastIsToLeft = toLeft;
                }
                lastRawX = rawX;
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                requestIntercept(false);
                if (mOnHandleChangeListener != null) {
                    mOnHandleChangeListener.onHandleUp(v.getId() == R.id.iv_left_hand);
                }
                mCanAutoMove = false;
                onTouchFlag = false;
                removeCallbacks(moveRunnable);
            }
            return true;
        }

        // Runs every 200 ms, pushing the handle 40 px toward the edge it is moving to (−40 for
        // left, +40 for right) and asking the listener to scroll. It stops once the direction
        // changes or the handle reaches its drag limit.
        private Runnable moveRunnable = new Runnable() {
            @Override
            public void run() {
                if (toLeft == mLastIsToLeft) {
                    float distance = -40 * (toLeft ? 1 : -1);
                    if (dealMove(distance, leftHandle, toLeft, true)) {
                        if (mOnHandleChangeListener != null) {
                            mOnHandleChangeListener.onNeedScroll(distance, leftHandle, toLeft);
                        }
                        postDelayed(this, 200);
                    } else {
                        mCanAutoMove = false;
                    }
                } else {
                    mCanAutoMove = false;
                }

            }
        };
    };

    /**
     * Rounds half up: 1,234,567 units × 0.000108 = 133.33 gives 133 px.
     */
    public int durationToLength(long duration) {
        return (int) Math.floor((duration * mScaleFactor) + 0.5);
    }

    public void scale(double factor) {
        mScaleFactor = factor;
        if (mTrackClip != null) {
            updateWidth();
            updateDragLimit();
        }
    }

    public void setScrollEnable(boolean state) {
        mScrollEnable = state;
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mScrollEnable) {
            super.scrollBy(x, y);
        }
    }

    /**
     * Bypasses the mScrollEnable gate that scrollBy and scrollTo check.
     */
    public void forceScrollTo(int x) {
        super.scrollTo(x, getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        if (mScrollEnable) {
            super.scrollTo(x, y);
        }
    }

    private void updateWidth() {
        if (mTrackClip != null) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            long length = mTrackClip.getOutPoint() - mTrackClip.getInPoint();
            // For example, a 2,000,000-unit clip at the default scale on a 1080 px screen, with a
            // 50 px handle and a 50 px margin, gives 216 + 50 + 50 + 540 = 856 px.
            layoutParams.width = durationToLength(length) + mHandleWidth + mMargin + mScreenWidth / 2;
            setLayoutParams(layoutParams);
        }
    }

    public void displayDuration() {
        if (mTrackClip != null) {
            mTvDuration.setText(FormatUtils.duration2Text2(mTrackClip.getOutPoint() - mTrackClip.getInPoint()));
        }
    }

    public void displaySpeed(boolean needShowDuration) {
        if (mTrackClip != null) {
            if ("image".equals(mTrackClip.getType())) {
                mLlSpeedContainer.setVisibility(View.GONE);
            } else {
                // A speed of exactly 1 hides the speed badge and forces the duration label to
                // show, whatever the caller asked for.
                double speed = mTrackClip.getSpeedInfo().getSpeed();
                if (speed == 1) {
                    mLlSpeedContainer.setVisibility(View.GONE);
                    needShowDuration = true;
                } else {
                    mLlSpeedContainer.setVisibility(View.VISIBLE);
                    // A named speed preset takes priority over the formatted numeric speed text.
                    if (TextUtils.isEmpty(mTrackClip.getSpeedInfo().getSpeedName())) {
                        mTvSpeedNum.setText(getSpeedText());
                    } else {
                        mTvSpeedNum.setText(mTrackClip.getSpeedInfo().getSpeedName());
                    }
                }
            }
        } else {
            mLlSpeedContainer.setVisibility(View.GONE);
        }
        mTvDuration.setVisibility(needShowDuration ? View.VISIBLE : View.GONE);
    }

    public void displayFaceProp() {
        mFaceIcon.setVisibility(mTrackClip != null && mTrackClip.hasProp() ? View.VISIBLE : View.GONE);
    }

    public void displayVolumeIcon() {
        // The mute icon appears only when not suppressed, a clip is set and its volume is exactly
        // zero.
        mVolumeIcon.setVisibility(hideVolumeIcon || mTrackClip == null || mTrackClip.getVolume() != 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * True from a handle's down event until its up or cancel event.
     */
    private boolean onTouchFlag;

    public boolean isOnTouch() {
        return onTouchFlag;
    }

    private void requestIntercept(boolean b) {
        ViewParent viewParent = getParent();
        if (viewParent == null) {
            return;
        }
        viewParent.requestDisallowInterceptTouchEvent(b);
    }

    /**
     * Clips are matched only by their index in the track, not by identity or content.
     */
    public boolean isSameClip(ITrackClip trackClip) {
        return mTrackClip != null && trackClip != null
                && mTrackClip.getIndexInTrack() == trackClip.getIndexInTrack();
    }

    public long getDuration() {
        return mTrackClip == null ? 0 : mTrackClip.getOutPoint() - mTrackClip.getInPoint();
    }

    public long getOrgDuration() {
        return mTrackClip == null ? 0 : mTrackClip.getOriginalDuration();
    }

    public void setHandleWidth(int handleWidth) {
        this.mHandleWidth = handleWidth;
    }

    public int getHandleWidth() {
        return mHandleWidth;
    }

    public void setOnHandleChangeListener(OnHandleChangeListener onHandleChangeListener) {
        mOnHandleChangeListener = onHandleChangeListener;
    }

    /**
     * Outward limits depend on the clip type. Images split their unused original length evenly
     * between both ends. Videos can extend left by trimIn and right by the rest after trimOut,
     * both scaled by speed. For any other type the outward limits keep their previous values.
     */
    private void updateDragLimit() {
        SpeedInfo speedInfo = mTrackClip.getSpeedInfo();
        if ("image".equals(mTrackClip.getType())) {
            mMaxRightToRight = mMaxLeftToLeft = durationToLength((getOrgDuration() - (mTrackClip.getTrimOut() - mTrackClip.getTrimIn())) / 2);
        } else if ("video".equals(mTrackClip.getType())) {
            mMaxRightToRight = durationToLength((long) (getOrgDuration() / speedInfo.getSpeed() - mTrackClip.getTrimOut() / speedInfo.getSpeed()));
            mMaxLeftToLeft = durationToLength((long) ((mTrackClip.getTrimIn() / speedInfo.getSpeed())));
        }
        // Shrinking is capped so the clip never falls below mMinDuration; for example, a
        // 300,000-unit clip with a 100,000 minimum can shrink by 200,000 units from either end.
        mMaxRightToLeft = mMaxLeftToRight = durationToLength(getDuration() - mMinDuration);
    }

    private String getSpeedText() {
        if (mTrackClip == null) {
            Log.e(TAG, "getSpeedText: mTrackClip is null!");
            return "";
        }
        return FormatUtils.objectFormat2String(mTrackClip.getSpeedInfo().getSpeed()) + "x";
    }

    private boolean canMove(boolean leftHandle, boolean toLeft) {
        if (leftHandle) {
            if (toLeft) {
                if (mMaxLeftToLeft <= 0) {
                    return false;
                }
            } else {
                if (mMaxLeftToRight <= 0) {
                    return false;
                }
            }
        } else {
            if (toLeft) {
                if (mMaxRightToLeft <= 0) {
                    return false;
                }
            } else {
                if (mMaxRightToRight <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean dealWithAdsorb(float rawX, float gap, boolean leftHandle, boolean toLeft) {
        boolean adsorbReally = false;
        if (!mHadInXAdsorbRange) {
            // Offset of the clip's trimmed edge from the screen centre: for the left handle its
            // right edge (left + handle width), for the right handle its left edge.
            float handleCenterX = rawX - mScreenWidth / 2.f + (leftHandle ? mHandleWidth : 0);
            if (Math.abs(handleCenterX) <= TRANSLATE_ADSORB_DISTANCE) {
                mHadInXAdsorbRange = true;
                if (mVibrator != null) {
                    mVibrator.vibrate(50);
                }
                // On entering the range, the handle moves by minus the offset to land exactly on
                // the centre; an offset of 20 px issues a −20 px move. The accumulated drift
                // restarts at zero.
                dealMove(-handleCenterX, leftHandle, toLeft, false);
                mLastIsToLeft = toLeft;
                mAdsorbAccumulateX = 0;
            }
        } else {
            float handleCenterX = rawX - mScreenWidth / 2.f + (leftHandle ? mHandleWidth : 0);
            // After snapping, range membership is rechecked from the current position, so moving
            // out of the range re-arms the snap.
            mHadInXAdsorbRange = Math.abs(handleCenterX) <= TRANSLATE_ADSORB_DISTANCE;
        }
        if (mHadInXAdsorbRange) {
            // Finger deltas are absorbed while their running total stays within the radius. After
            // a snap, gaps of 10 and 15 are held (total 25), and a further 10 (total 35) is
            // released as a normal move.
            adsorbReally = Math.abs(mAdsorbAccumulateX + gap) <= TRANSLATE_ADSORB_DISTANCE;
        }
        if (adsorbReally) {
            mAdsorbAccumulateX += gap;
        }
        return adsorbReally;
    }

    private boolean dealMove(float distance, boolean leftHandle, boolean toLeft, boolean autoMove) {
        // Only the limit for this handle and direction is checked, not the size of the move, so
        // one step can go past the remaining allowance.
        if (canMove(leftHandle, toLeft)) {
            if (mOnHandleChangeListener != null) {
                mOnHandleChangeListener.onHandleMove(distance, leftHandle, toLeft, autoMove);
            }
            // The listener is expected to update the clip's points; the width, limits and label
            // below are rebuilt from whatever it left.
            updateWidth();
            updateDragLimit();
            displayDuration();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives the handle events; the distance is in pixels and isAuto marks steps produced by
     * edge auto-scrolling.
     */
    public interface OnHandleChangeListener {
        void onHandleDown(boolean isLeft);

        void onHandleMove(float distance, boolean isLeft, boolean toLeft, boolean isAuto);

        void onHandleUp(boolean isLeft);

        void onNeedScroll(float distance, boolean isLeft, boolean toLeft);
    }
}
