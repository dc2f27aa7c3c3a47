/*
 * Draws a full-size background with a thin rounded indicator. The indicator's x is the current
 * value out of 100 times the view width, and the user can drag it. Each move turns the touch x
 * into a value, clamps it to 0..100, reports it to the OnDataChanged listener and redraws. Lifting
 * the finger reports the end of the drag. Without a listener the view still draws but ignores
 * touches.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veltatix.photo.R;

public class SelectImageView extends View {
    private RectF m_first_indicator_rectf;
    Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float m_firstValue = 0;
    float m_maxValue = MAXVALUE;
    RectF m_rectf = new RectF();
    int bgColor = 0;
    /**
     * The indicator is twice m_3_px wide, with corners of m_2_px.
     */
    private int m_2_px = CaptureAndEditUtil.dip2px(getContext(), 2);
    private int m_3_px = CaptureAndEditUtil.dip2px(getContext(), 3);
    private float m_width = 0;
    OnDataChanged ondataChanged;
    int dip5;
    int controlRadius;
    float firstPointX;
    private static final int MAXVALUE = 100;
    private static final int MINVALUE = 0;

    public SelectImageView(Context context) {
        super(context);
    }

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        dip5 = CaptureAndEditUtil.dip2px(getContext(), 5);
        m_paint.setStyle(Paint.Style.FILL);
        controlRadius = dip5 * 5;
        m_width = getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0) {
            return;
        }
        m_width = getWidth();
        m_paint.setColor(bgColor);
        m_rectf.left = 0;
        m_rectf.top = 0;
        m_rectf.right = getWidth();
        m_rectf.bottom = getHeight();
        canvas.drawRect(m_rectf, m_paint);
        //算出起点和长度
        float firstX = getX(m_firstValue);
        // firstPointX keeps the unclamped position. The drawn center is held at least m_3_px
        // inside each edge so the whole bar stays visible: value 0 on a 300px view gives x 0,
        // drawn at m_3_px.
        firstPointX = firstX;
        if (firstX < m_3_px) {
            firstX = m_3_px;
        }
        if (firstX > (getWidth() - m_3_px)) {
            firstX = getWidth() - m_3_px;
        }
        m_paint.setColor(ContextCompat.getColor(getContext(), R.color.nv_colorImageSelect));
        m_first_indicator_rectf = new RectF(firstX - m_3_px, 0, firstX + m_3_px, getHeight());
        canvas.drawRoundRect(m_first_indicator_rectf, m_2_px, m_2_px, m_paint);
    }

    /**
     * Value 50 on a 300px-wide view gives 150. This uses the width cached by the last onDraw.
     */
    private float getX(float value) {
        return value * m_width * 1.0f / MAXVALUE;
    }

    private boolean isInArea(float pointX, float eventX) {
        if (eventX < (controlRadius + pointX) && (pointX - controlRadius) < eventX) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ondataChanged == null) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Touch x 100 on a 400px view gives 100 / 400 × 100 = 25. Touches past either edge
                // clamp to 0 or 100. ACTION_DOWN also returns true, so the following moves are
                // delivered.
                float first_value = getRatio(event.getX()) * m_maxValue;
                if (first_value < MINVALUE) {
                    first_value = MINVALUE;
                }
                if (first_value > MAXVALUE) {
                    first_value = MAXVALUE;
                }
                ondataChanged.onFirstDataChange(first_value);
                // The listener hears the new value before the view stores it.
                setFirstValue(first_value);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                ondataChanged.onEndDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Stores the value as given, without clamping, so callers keep it in 0..100.
     */
    public void setFirstValue(float firstValue) {
        this.m_firstValue = firstValue;
        invalidate();
    }


    private float getRatio(float progress) {
        return progress * 1.0f / getWidth();
    }

    public void setOndataChanged(OnDataChanged ondataChanged) {
        this.ondataChanged = ondataChanged;
    }

    public interface OnDataChanged {
        void onFirstDataChange(float dV);

        void onEndDrag();
    }
}
