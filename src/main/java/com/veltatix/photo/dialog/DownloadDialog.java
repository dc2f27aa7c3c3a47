/*
 * Builds a small progress dialog in code: a rounded white card with a percentage label over a
 * horizontal bar whose range is 0..100. setProgress may be called at any time. The value is
 * clamped and stored, and it reaches the views once onCreate has built them.
 */
package com.veltatix.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the progress (0..100) of a download.
 */
public class DownloadDialog extends Dialog {
    private ProgressBar mProgressBar;
    private TextView mPercentText;
    /**
     * The last clamped progress, kept apart from the views because setProgress may run before
     * onCreate creates them.
     */
    private int mProgress;

    public DownloadDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        Context context = getContext();
        int padding = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        root.setBackground(background);

        mPercentText = new TextView(context);
        mPercentText.setTextColor(Color.BLACK);
        mPercentText.setGravity(Gravity.CENTER);
        root.addView(mPercentText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The card is 260dp wide and as tall as its content.
        setContentView(root, new ViewGroup.LayoutParams(dp(260), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // The default window background is replaced with a transparent one so only the rounded
            // card shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Shows any progress that was set before the dialog was created.
        showProgress();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100; for example, 130 shows 100% and -5 shows 0%.
        mProgress = Math.max(0, Math.min(100, progress));
        showProgress();
    }

    private void showProgress() {
        // The views are null until onCreate runs, so until then the value is only stored.
        if (mProgressBar != null) {
            mProgressBar.setProgress(mProgress);
            mPercentText.setText(mProgress + "%");
        }
    }

    /**
     * Converts dp to whole pixels for the current screen density, rounding to the nearest pixel.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }
}
