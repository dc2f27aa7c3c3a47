/*
 * Filter list item view that inflates an icon, a label, a selection marker and a mask. It exposes
 * setters for the text, the icon and the selected look. FilterAdapter binds these for each row and
 * loads remote covers directly into the view returned by getImageView.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltatix.photo.R;

public class FilterView extends LinearLayout {
    private ImageView mItemIcon;
    private TextView mItemText;
    private ImageView mChooseImage;
    private View mMaskView;
    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.nv_capture_item_view, this, true);
        mItemIcon = view.findViewById(R.id.item_icon);
        mItemText = view.findViewById(R.id.item_text);
        mChooseImage = view.findViewById(R.id.chooseImageView);
        mMaskView = view.findViewById(R.id.maskView);
    }

    /**
     * Selection shows the marker and puts the mask in its selected state. Only the text color
     * argument is read, and Color.parseColor throws IllegalArgumentException on a malformed
     * string.
     */
    public void setItemSelect(String textSelectColor, String iconSelectColor){
        mItemText.setTextColor(Color.parseColor(textSelectColor));
        mChooseImage.setVisibility(VISIBLE);
        mMaskView.setSelected(true);
    }
    public void setItemUnSelect(String textSelectColor, String iconSelectColor){
        mItemText.setTextColor(Color.parseColor(textSelectColor));
        // INVISIBLE keeps the marker's space, so the row layout does not shift between states.
        mChooseImage.setVisibility(INVISIBLE);
        mMaskView.setSelected(false);
    }
    public void setItemIcon(int id){
        mItemIcon.setImageDrawable(getResources().getDrawable(id));
    }

    public ImageView getImageView(){
        return mItemIcon;
    }
    public void setItemText(String text){
        mItemText.setText(text);
    }
}
