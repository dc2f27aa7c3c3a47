/*
 * The whole layout is built in code: a translucent panel with a percentage label, a
 * two-thirds-width progress bar and a cancel button. onResume starts a compile only if none is
 * running and the view is actually on screen. startCompile then installs a wrapper listener on
 * VideoCompileUtil that moves the bar and passes each event on to the host's listener. setTimeline
 * must be called before the page becomes visible, because the compile reads mTimeline.
 */
package com.veltatix.photo.captureAndEdit;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.utils.VideoCompileUtil;

import java.util.Locale;

/**
 * The export page of the editor. When its page is shown it compiles the timeline into a new video
 * file, shows the progress with a cancel button, and reports every step to the listener.
 */
public class CompileVideoFragment extends Fragment {
    private NvsTimeline mTimeline;
    private OnCompileVideoListener mCompileVideoListener;
    private ProgressBar mProgressBar;
    private TextView mProgressText;
    /**
     * Set by startCompile and cleared by failure, completion or cancel, so a resume during an
     * export does not start a second compile.
     */
    private boolean mCompiling;

    public interface OnCompileVideoListener {
        void compileProgress(NvsTimeline timeline, int progress);

        void compileFinished(NvsTimeline timeline);

        void compileFailed(NvsTimeline timeline);

        void compileCompleted(NvsTimeline timeline, boolean isCanceled);

        void compileVideoCancel();

        /**
         * Carries the error type, text and flags, which the wrapper forwards unchanged.
         */
        void onComplieCompleted(boolean isCancelled, int errorType, String errorString, int flags);
    }

    public CompileVideoFragment() {
    }

    public void setTimeline(NvsTimeline timeline) {
        mTimeline = timeline;
    }

    public void setCompileVideoListener(OnCompileVideoListener listener) {
        mCompileVideoListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 0xCC is the alpha byte, so the panel is black at 204/255, about 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        mProgressText = new TextView(getActivity());
        mProgressText.setTextColor(Color.WHITE);
        layout.addView(mProgressText);
        mProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // Two thirds of the screen width, for example 720 px on a 1080 px wide screen.
        int width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button cancelButton = new Button(getActivity());
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCompile();
            }
        });
        layout.addView(cancelButton);
        // The label reads "0%" from the start, before any progress arrives.
        showProgress(0);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isShown is true only when this view and all its ancestors are visible, so a page that is
        // resumed but hidden does not start exporting.
        if (!mCompiling && getView() != null && getView().isShown()) {
            startCompile();
        }
    }

    private void showProgress(int progress) {
        mProgressBar.setProgress(progress);
        // %% prints a literal percent sign, and Locale.US keeps the digits in ASCII; progress 42
        // reads as the compiling text followed by " 42%".
        mProgressText.setText(String.format(Locale.US, "%s %d%%", getString(R.string.compiling), progress));
    }

    private void startCompile() {
        mCompiling = true;
        showProgress(0);
        // The listener is set before compileTimeline, so the callbacks from this compile reach
        // this wrapper.
        VideoCompileUtil.setCompileListener(new OnCompileVideoListener() {
            @Override
            public void compileProgress(NvsTimeline timeline, int progress) {
                // The bar exists only once onCreateView has run; without a view, only the host is
                // told.
                if (mProgressBar != null) {
                    showProgress(progress);
                }
                if (mCompileVideoListener != null) {
                    mCompileVideoListener.compileProgress(timeline, progress);
                }
            }

            @Override
            public void compileFinished(NvsTimeline timeline) {
                if (mCompileVideoListener != null) {
                    mCompileVideoListener.compileFinished(timeline);
                }
            }

            @Override
            public void compileFailed(NvsTimeline timeline) {
                mCompiling = false;
                if (mCompileVideoListener != null) {
                    mCompileVideoListener.compileFailed(timeline);
                }
            }

            @Override
            public void compileCompleted(NvsTimeline timeline, boolean isCanceled) {
                mCompiling = false;
                if (mCompileVideoListener != null) {
                    mCompileVideoListener.compileCompleted(timeline, isCanceled);
                }
            }

            @Override
            public void compileVideoCancel() {
            }

            @Override
            public void onComplieCompleted(boolean isCancelled, int errorType, String errorString, int flags) {
                if (mCompileVideoListener != null) {
                    mCompileVideoListener.onComplieCompleted(isCancelled, errorType, errorString, flags);
                }
            }
        });
        VideoCompileUtil.compileTimeline(mTimeline, VideoCompileUtil.getCompileVideoPath());
    }

    private void cancelCompile() {
        // Stopping the shared streaming context ends the running compile. If there is no instance,
        // nothing is stopped, but the flag is still cleared and the host is still notified.
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (context != null) {
            context.stop();
        }
        mCompiling = false;
        if (mCompileVideoListener != null) {
            mCompileVideoListener.compileVideoCancel();
        }
    }
}
