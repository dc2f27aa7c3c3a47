/*
 * Inflates one list item made of an icon, a label, a choose marker and a mask, and switches it
 * between a selected and an unselected look. Each look sets the text color, shows or hides the
 * marker and tints the mask background.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltatix.photo.R;

public class PitchView extends LinearLayout {

    private Context mContext;

    private View mMaskView;
    private ImageView mItemIcon;
    private TextView mItemText;
    private ImageView mChooseImage;

    public PitchView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel: 3 dp at density 1.5 gives 4.5,
     * plus 0.5 is 5.0, cast to 5.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    private void init(Context context) {
        // Attaches the inflated layout to this view, so the lookups below search inside this item.
        View itemView = LayoutInflater.from(context).inflate(R.layout.nv_capture_item_view, this, true);
        mItemIcon = itemView.findViewById(R.id.item_icon);
        mItemText = itemView.findViewById(R.id.item_text);
        mChooseImage = itemView.findViewById(R.id.chooseImageView);
        mMaskView = itemView.findViewById(R.id.maskView);
    }

    public void setUnselectedBackground() {
        mItemText.setTextColor(Color.parseColor("#999cb0"));
        mChooseImage.setVisibility(INVISIBLE);

        // mutate() gives this item its own drawable state, so tinting its mask leaves other items
        // that share the background unchanged; the cast needs the mask background to be a
        // GradientDrawable.
        GradientDrawable bg = (GradientDrawable)mMaskView.getBackground().mutate();
        bg.setColor(ContextCompat.getColor(mContext, R.color.nv_colorTranslucent));
    }

    public void setSelectedBackground() {
        mItemText.setTextColor(Color.parseColor("#ffffff"));
        mChooseImage.setVisibility(VISIBLE);

        GradientDrawable bg = (GradientDrawable)mMaskView.getBackground().mutate();
        bg.setColor(ContextCompat.getColor(mContext, R.color.nv_colorFxSelect));
    }

    /**
     * Expects a valid drawable resource id.
     */
    public void setItemIcon(int id) {
        mItemIcon.setImageDrawable(getResources().getDrawable(id));
    }

    public void setItemText(String name) {
        mItemText.setText(name);
    }
}
