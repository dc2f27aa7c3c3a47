package com.veltatix.photo.captureAndEdit;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The record button of the capture screen. Its touch listener reports the press, the drag (which
 * zooms while recording) and the release.
 */
public class RecButton extends AppCompatImageView {

    public interface OnTouchListener {
        void onDrag(PointF downPoint, PointF currentPoint);

        void onTouchDown(PointF downPoint);

        void onTouchUp();
    }

    public RecButton(Context context) {
        super(context);
    }

    public RecButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
