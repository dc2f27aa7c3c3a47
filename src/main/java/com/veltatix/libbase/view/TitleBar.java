/*
 * Builds a title bar from a layout inflated into this RelativeLayout and forwards taps on the back
 * view, centre text and right text to one listener. Only the two-argument constructor exists, so
 * the bar is built from XML or with explicit attributes.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.libbase.R;

/**
 * Title bar: back arrow, centre title and a right text that is hidden until asked for.
 */
public class TitleBar extends RelativeLayout {
    private TextView mTextCenter;
    private TextView mTextRight;
    private OnTitleBarClickListener mListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children directly, and the lookups below
        // depend on it running first.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        mTextCenter = findViewById(R.id.title_bar_center);
        mTextRight = findViewById(R.id.title_bar_right);
        findViewById(R.id.title_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set any time after construction;
                // with none set, taps do nothing.
                if (mListener != null) {
                    mListener.OnBackImageClick();
                }
            }
        });
        mTextCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnCenterTextClick();
                }
            }
        });
        mTextRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnRightTextClick();
                }
            }
        });
    }

    public void setTextCenter(String text) {
        mTextCenter.setText(text);
    }

    public void setTextCenter(int resId) {
        mTextCenter.setText(resId);
    }

    public void setTextRight(int resId) {
        mTextRight.setText(resId);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setTextRightVisible(int visibility) {
        mTextRight.setVisibility(visibility);
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mListener = listener;
    }

    /**
     * One callback per tappable view.
     */
    public interface OnTitleBarClickListener {
        void OnBackImageClick();

        void OnCenterTextClick();

        void OnRightTextClick();
    }
}
