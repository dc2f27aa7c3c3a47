/*
 * Draws a closed path through four corners given by the caller, with round handles on them, and
 * turns touches on it into listener calls. SetDrawRect replaces the corners and the mode. With
 * fewer than four corners nothing is drawn and no handle reacts. On a down event the touch is
 * matched in this order: delete corner, align or flip corner, sound corner, scale-and-rotate
 * corner, then inside the frame for a drag. Move events send step-by-step drag or scale-and-rotate
 * values measured from the previous point. mDownReported and mMoved carry over from down to lift
 * and decide whether the lift reports an end of touch and a click.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame drawn over the selected caption (mode 1) or sticker (mode 2), in view coordinates.
 * Its corner handles are: delete at the first corner, align (caption) or flip (sticker) at the
 * second, scale and rotate at the third, and sound (sticker with audio) at the fourth. Dragging
 * inside the frame moves it; a short touch without movement counts as a click.
 */
public class DrawRect extends View {
    private static final int MODE_CAPTION = 1;
    private static final int MODE_STICKER = 2;
    private static final int ACTION_NONE = 0;
    private static final int ACTION_DRAG = 1;
    private static final int ACTION_SCALE_ROTATE = 2;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The drawn radius is 12dp in pixels. The frame stroke is a sixth of it (2dp), and the touch
     * area of a corner is 1.5 times it (18dp).
     */
    private final float mHandleRadius;
    /**
     * Set to 4dp in pixels. Once the finger moves farther than this from the down point, the lift
     * no longer counts as a click.
     */
    private final float mTouchSlop;
    /**
     * The index of each corner decides its role: 0 is delete, 1 is align or flip, 2 is scale and
     * rotate, 3 is sound. center() treats 0 and 2 as opposite corners.
     */
    private List<PointF> mVertices = new ArrayList<>();
    private int mMode = MODE_CAPTION;
    private boolean mHasSound;
    private boolean mFlip;
    private int mSoundIndex;
    private int mAction = ACTION_NONE;
    /**
     * mDownPoint is used only for the slop test. mPrevPoint moves on every move event, so each
     * callback gets only the step since the last event.
     */
    private PointF mDownPoint;
    private PointF mPrevPoint;
    private boolean mMoved;
    /**
     * When this is false, the lift sends nothing. The delete corner leaves it false, so deleting
     * never produces onTouchUp or a click.
     */
    private boolean mDownReported;
    private OnTouchListener mOnTouchListener;
    private OnAlignClickListener mOnAlignClickListener;
    private OnSoundClickListener mOnSoundClickListener;
    private OnFlipClickListener mOnFlipClickListener;

    public interface OnTouchListener {
        void onDrag(PointF downPoint, PointF currentPoint);

        void onScaleAndRotate(float factor, PointF centerPoint, float angle);

        void onDel();

        void onTouchDown(PointF downPoint);

        void onTouchUp();

        void onClickTouchUp();
    }

    public interface OnAlignClickListener {
        void onAlignClick();
    }

    public interface OnSoundClickListener {
        void onSoundClick();
    }

    public interface OnFlipClickListener {
        void onFlipClick();
    }

    public DrawRect(Context context) {
        this(context, null);
    }

    public DrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHandleRadius = 12 * density;
        mTouchSlop = 4 * density;
    }

    /**
     * Sets the four corners of the frame in view coordinates and what it frames.
     */
    public void SetDrawRect(List<PointF> vertices, int mode) {
        // The list is copied, so later changes to the caller's list do not move the frame. The
        // PointF objects themselves are shared, because the copy is shallow. Null gives an empty
        // list, which hides the frame.
        mVertices = vertices == null ? new ArrayList<PointF>() : new ArrayList<>(vertices);
        mMode = mode;
        invalidate();
    }

    public void SetFlip(boolean flip) {
        mFlip = flip;
        invalidate();
    }

    public void SetSound(boolean hasSound) {
        mHasSound = hasSound;
        invalidate();
    }

    /**
     * 0 shows the sound handle as audible, 1 as muted.
     */
    public void setsoundIndex(int soundIndex) {
        mSoundIndex = soundIndex;
        invalidate();
    }

    public void SetOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    public void SetOnAlignClickListener(OnAlignClickListener listener) {
        mOnAlignClickListener = listener;
    }

    public void SetOnSoundClickListener(OnSoundClickListener listener) {
        mOnSoundClickListener = listener;
    }

    public void SetOnFlipClickListener(OnFlipClickListener listener) {
        mOnFlipClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // framePath and the corner tests read indices up to 3, so the frame needs all four corners
        // before it is drawn.
        if (mVertices.size() < 4) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mHandleRadius / 6);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawPath(framePath(), mPaint);
        drawHandle(canvas, mVertices.get(0), 0xFFFC3E5A);
        // The second corner is tinted only for a flipped sticker. For captions it always stays
        // white.
        drawHandle(canvas, mVertices.get(1), mMode == MODE_STICKER && mFlip ? 0xFF00ABFC : 0xFFFFFFFF);
        drawHandle(canvas, mVertices.get(2), 0xFFFFFFFF);
        // The sound corner shows only for a sticker with sound. onTouchEvent tests the same
        // condition, so a hidden corner never reacts to touch.
        if (mMode == MODE_STICKER && mHasSound) {
            drawHandle(canvas, mVertices.get(3), mSoundIndex == 0 ? 0xFF00FCE0 : 0xFF999CB0);
        }
    }

    private void drawHandle(Canvas canvas, PointF point, int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        canvas.drawCircle(point.x, point.y, mHandleRadius, mPaint);
    }

    private Path framePath() {
        Path path = new Path();
        path.moveTo(mVertices.get(0).x, mVertices.get(0).y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(mVertices.get(i).x, mVertices.get(i).y);
        }
        path.close();
        return path;
    }

    /**
     * A touch counts as hitting a corner within 1.5 times the drawn radius. For example, at
     * density 2 the radius is 24px, so the corner reacts within 36px.
     */
    private boolean nearCorner(int index, float x, float y) {
        PointF point = mVertices.get(index);
        return Math.hypot(x - point.x, y - point.y) <= mHandleRadius * 1.5f;
    }

    /**
     * Builds a region from the path, clipped to its bounds, so a rotated frame is tested by its
     * real outline rather than its bounding box. The touch point is cut down to whole pixels
     * first.
     */
    private boolean insideFrame(float x, float y) {
        RectF bounds = new RectF();
        Path path = framePath();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    /**
     * Gives the midpoint of the diagonal from corner 0 to corner 2. For example, (0,0) and
     * (100,50) give (50,25).
     */
    private PointF center() {
        return new PointF((mVertices.get(0).x + mVertices.get(2).x) / 2, (mVertices.get(0).y + mVertices.get(2).y) / 2);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean hasFrame = mVertices.size() >= 4;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPoint = new PointF(x, y);
                mPrevPoint = new PointF(x, y);
                mMoved = false;
                mDownReported = false;
                mAction = ACTION_NONE;
                // The delete corner is checked first, so it wins when handles overlap on a small
                // frame. It returns with mDownReported still false, so the lift reports nothing.
                if (hasFrame && nearCorner(0, x, y)) {
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onDel();
                    }
                    return true;
                }
                if (hasFrame && nearCorner(1, x, y)) {
                    if (mMode == MODE_STICKER) {
                        if (mOnFlipClickListener != null) {
                            mOnFlipClickListener.onFlipClick();
                        }
                    } else if (mOnAlignClickListener != null) {
                        mOnAlignClickListener.onAlignClick();
                    }
                    // The lift reports the end of the touch (the owner records the change), not a click.
                    mDownReported = mMoved = true;
                    return true;
                }
                // The sound corner is checked before the scale corner. A hidden sound corner falls
                // through to the later checks.
                if (hasFrame && mMode == MODE_STICKER && mHasSound && nearCorner(3, x, y)) {
                    if (mOnSoundClickListener != null) {
                        mOnSoundClickListener.onSoundClick();
                    }
                    mDownReported = mMoved = true;
                    return true;
                }
                // Touching the scale corner sends no onTouchDown. The lift still sends onTouchUp,
                // and also onClickTouchUp if the finger stayed within the slop.
                if (hasFrame && nearCorner(2, x, y)) {
                    mAction = ACTION_SCALE_ROTATE;
                    mDownReported = true;
                    return true;
                }
                // onTouchDown is sent even for touches outside the frame, so the owner gets the
                // point wherever the user touches. Only a touch inside the frame starts a drag.
                mDownReported = true;
                if (mOnTouchListener != null) {
                    mOnTouchListener.onTouchDown(new PointF(x, y));
                }
                if (mVertices.size() >= 4 && insideFrame(x, y)) {
                    mAction = ACTION_DRAG;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once set, mMoved stays true for the rest of the gesture, even if the finger
                // comes back near the down point.
                if (Math.hypot(x - mDownPoint.x, y - mDownPoint.y) > mTouchSlop) {
                    mMoved = true;
                }
                PointF current = new PointF(x, y);
                // The parameter the interface calls downPoint receives the previous move point,
                // not the original down point.
                if (mAction == ACTION_DRAG && mOnTouchListener != null) {
                    mOnTouchListener.onDrag(mPrevPoint, current);
                } else if (mAction == ACTION_SCALE_ROTATE && mOnTouchListener != null && hasFrame) {
                    // The factor is the ratio of distances from the centre, and the angle is the
                    // previous angle minus the current one. For example, with the centre at
                    // (50,50), moving from (100,50) to (50,100) gives lengths 50 and 50, so the
                    // factor is 1, and angles 0° and 90°, so the angle sent is -90.
                    PointF center = center();
                    double prevLength = Math.hypot(mPrevPoint.x - center.x, mPrevPoint.y - center.y);
                    double length = Math.hypot(x - center.x, y - center.y);
                    double prevAngle = Math.toDegrees(Math.atan2(mPrevPoint.y - center.y, mPrevPoint.x - center.x));
                    double angle = Math.toDegrees(Math.atan2(y - center.y, x - center.x));
                    // Skipped when the previous point sits exactly on the centre, because the
                    // ratio would divide by zero.
                    if (prevLength > 0) {
                        // View y points down and canonical y up, so a clockwise turn on screen is
                        // a negative angle for the engine.
                        mOnTouchListener.onScaleAndRotate((float) (length / prevLength), center, (float) (prevAngle - angle));
                    }
                }
                // Updated even when no action is active, so the next step is measured from here.
                mPrevPoint = current;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like a lift, so a cancelled gesture that never moved also
                // sends onClickTouchUp.
                if (mDownReported && mOnTouchListener != null) {
                    mOnTouchListener.onTouchUp();
                    if (!mMoved) {
                        mOnTouchListener.onClickTouchUp();
                    }
                }
                mAction = ACTION_NONE;
                mDownReported = false;
                return true;
            default:
                // Other actions, such as a second finger going down, are left to the default View
                // handling.
                return super.onTouchEvent(event);
        }
    }
}
