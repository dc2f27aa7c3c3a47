/*
 * Keeps one matrix that both draws the image and crops it. Drags and pinches post moves and scales
 * onto it, and keepBorderCovered then pulls the image back so it still fills the square. A new
 * bitmap, size or padding rebuilds the matrix from scratch, and clip() renders the drawable
 * through the same matrix, so the crop matches what is on screen.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A cover crop view. The clip border is a square inset by the clip padding on the left and right
 * and centred vertically; outside it the view is dimmed with the mask colour. The image can be
 * dragged and pinched but always covers the border.
 */
public class ClipImageView extends AppCompatImageView {
    /**
     * The image's placement in view pixels; getClipMatrixValues hands out its nine values.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private int mClipPadding;
    /**
     * Last pointer position, used to turn each move event into a drag offset.
     */
    private float mLastX;
    private float mLastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw with mMatrix as given instead of fitting the image
        // itself.
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(0xB2000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xFFFFFFFF);
        mBorderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point, then clamps so a pinch-out cannot leave
                // an empty gap inside the border.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepBorderCovered();
                return true;
            }
        });
    }

    public void setMaskColor(int color) {
        mMaskPaint.setColor(color);
        invalidate();
    }

    public void setClipPadding(int padding) {
        mClipPadding = padding;
        resetImageMatrix();
    }

    public Rect getClipBorder() {
        // Side is the smaller of the padded width and the full height. For example, a 1080x1920
        // view with padding 40 gives side 1000, left 40 and top 460.
        int side = Math.min(getWidth() - 2 * mClipPadding, getHeight());
        int top = (getHeight() - side) / 2;
        int left = (getWidth() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    public float[] getClipMatrixValues() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values;
    }

    /**
     * Scales the image to just cover the clip border and centres it there.
     */
    public void resetImageMatrix() {
        Drawable drawable = getDrawable();
        mMatrix.reset();
        // Before layout the width is 0, and a drawable may have no intrinsic size; the matrix then
        // stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            Rect border = getClipBorder();
            // The larger ratio makes both sides cover the border. For example, a 2000x1000 image
            // in a 1000 square gets max(0.5, 1.0) = 1.0, so it is shown 2000 wide and shifted left
            // by 500 to centre it.
            float scale = Math.max(border.width() * 1f / drawable.getIntrinsicWidth(), border.height() * 1f / drawable.getIntrinsicHeight());
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(border.centerX() - drawable.getIntrinsicWidth() * scale / 2,
                    border.centerY() - drawable.getIntrinsicHeight() * scale / 2);
        }
        setImageMatrix(mMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetImageMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetImageMatrix();
    }

    /**
     * The image inside the clip border, at view resolution.
     */
    public Bitmap clip() {
        Rect border = getClipBorder();
        if (border.width() <= 0 || border.height() <= 0) {
            return null;
        }
        // The output is sized in view pixels, so its resolution follows the on-screen border, not
        // the source image.
        Bitmap bitmap = Bitmap.createBitmap(border.width(), border.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the border's top-left corner to the bitmap origin; the matrix then places the
        // drawable exactly as on screen.
        canvas.translate(-border.left, -border.top);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            canvas.concat(mMatrix);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void keepBorderCovered() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Rect border = getClipBorder();
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(image);
        // A value above 1 means the image has become smaller than the border along some axis, so
        // it is scaled about the border centre and mapped again.
        float minScale = Math.max(border.width() / image.width(), border.height() / image.height());
        if (minScale > 1) {
            mMatrix.postScale(minScale, minScale, border.centerX(), border.centerY());
            image.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mMatrix.mapRect(image);
        }
        // After scaling, the image is at least as wide as the border, so at most one side can show
        // a gap. For example, an image left edge at 50 with the border left at 40 gives dx = -10.
        float dx = image.left > border.left ? border.left - image.left : Math.max(0, border.right - image.right);
        float dy = image.top > border.top ? border.top - image.top : Math.max(0, border.bottom - image.bottom);
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current when the move case is
        // checked.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // With two fingers down the pinch handles the change; panning as well would double
                // the movement.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepBorderCovered();
                }
                // Updated even when no drag happened, so the first move after a pinch does not
                // jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking continues from a finger that stays down, avoiding
                // a jump to the lifted one's position.
                int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keepIndex);
                mLastY = event.getY(keepIndex);
                break;
            default:
                break;
        }
        // Claims every event so the view receives the whole gesture, including later moves.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect border = getClipBorder();
        // Four strips around the border dim the outside and leave the square itself undimmed.
        canvas.drawRect(0, 0, getWidth(), border.top, mMaskPaint);
        canvas.drawRect(0, border.bottom, getWidth(), getHeight(), mMaskPaint);
        canvas.drawRect(0, border.top, border.left, border.bottom, mMaskPaint);
        canvas.drawRect(border.right, border.top, getWidth(), border.bottom, mMaskPaint);
        canvas.drawRect(border, mBorderPaint);
    }
}
