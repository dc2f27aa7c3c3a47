/*
 * A confirm dialog built in code: a rounded white card with a centred message, a hairline, and a
 * row of two equal buttons split by a one-pixel divider. The only way to get one is DialogBuilder,
 * whose create builds it and shows it at once. The message and listener are fixed at construction.
 * onCreate only lays out the views, and the click handlers made by makeButton carry the behaviour.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS-style confirm dialog: a message over a Cancel and an OK button. Either button dismisses the
 * dialog after telling the listener.
 */
public class IosDialog extends Dialog {
    /**
     * Blue for the button labels and light grey for the hairline and divider, as ARGB ints.
     */
    private static final int BLUE = 0xFF007AFF;
    private static final int LINE = 0xFFDDDDDD;

    private final String mText;
    private final OnButtonClickListener mListener;

    /**
     * The constructor is private, so DialogBuilder.create is the only way to make one, and the
     * text and listener cannot change afterwards.
     */
    private IosDialog(Context context, String text, OnButtonClickListener listener) {
        super(context);
        mText = text;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        root.setBackground(background);

        TextView message = new TextView(context);
        message.setText(mText);
        message.setTextColor(Color.BLACK);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setGravity(Gravity.CENTER);
        message.setPadding(dp(20), dp(24), dp(20), dp(24));
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(LINE);
        // A height of 1 is one physical pixel, not 1dp, so the line stays a hairline on every
        // screen density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Both buttons take width 0 and weight 1, so they split the row equally on either side of
        // the divider. Their labels come from the platform's own cancel and OK strings.
        buttons.addView(makeButton(context, android.R.string.cancel, false),
                new LinearLayout.LayoutParams(0, dp(48), 1f));
        View divider = new View(context);
        divider.setBackgroundColor(LINE);
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(makeButton(context, android.R.string.ok, true),
                new LinearLayout.LayoutParams(0, dp(48), 1f));
        root.addView(buttons);

        // The card is 270dp wide and as tall as its content.
        setContentView(root, new ViewGroup.LayoutParams(dp(270), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the card's rounded corners show instead of a
            // square frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * isAsure picks which listener method a tap calls: true calls onAsureClick (OK) and false
     * calls onCancelClick (Cancel).
     */
    private TextView makeButton(Context context, int textRes, final boolean isAsure) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextColor(BLUE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap only dismisses the dialog.
                if (mListener != null) {
                    if (isAsure) {
                        mListener.onAsureClick();
                    } else {
                        mListener.onCancelClick();
                    }
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dismiss();
            }
        });
        return button;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    public interface OnButtonClickListener {
        void onAsureClick();

        void onCancelClick();
    }

    /**
     * Collects the text and listener. Either may be left unset, which gives an empty message and
     * buttons that only dismiss.
     */
    public static class DialogBuilder {
        private final Context mContext;
        private String mText;
        private OnButtonClickListener mListener;

        public DialogBuilder(Context context) {
            mContext = context;
        }

        public DialogBuilder setText(String text) {
            mText = text;
            return this;
        }

        public DialogBuilder addListener(OnButtonClickListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Builds the dialog and shows it.
         */
        public IosDialog create() {
            // Shows the dialog at once, so the returned dialog is already on screen.
            IosDialog dialog = new IosDialog(mContext, mText, mListener);
            dialog.show();
            return dialog;
        }
    }
}
