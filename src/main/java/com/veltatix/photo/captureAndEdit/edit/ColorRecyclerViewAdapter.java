/*
 * Shows a fixed palette of eight color resources as round swatches, one of them outlined as
 * selected. A tap tells the listener the index and moves the outline by refreshing only two rows.
 * getCurColor, getColorByIndex and setColor work with the color resource ids held in the array,
 * not with ARGB values.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.photo.R;

public class ColorRecyclerViewAdapter extends RecyclerView.Adapter<ColorRecyclerViewAdapter.ViewHolder> {
    private int m_selectedPos = 0;
    private Context m_context;
    /**
     * Holds color resource ids; ContextCompat.getColor turns them into ARGB values when binding.
     */
    private int[] colorArray = {
            R.color.nv_white,
            R.color.nv_gray,
            R.color.nv_black,
            R.color.nv_red,
            R.color.nv_orange,
            R.color.nv_yellow,
            R.color.nv_green,
            R.color.nv_blue
    };
    private OnItemSelectedListener m_onItemSelectedListener;

    public ColorRecyclerViewAdapter(Context context) {
        this.m_context = context;

    }

    /**
     * Returns a resource id; position 0 (white) is selected until setColor or a tap changes it.
     */
    public int getCurColor() {
        return colorArray[m_selectedPos];
    }

    /**
     * Returns -1 for an index at or past the end. A negative index is not checked and throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getColorByIndex(int index) {
        if (index < colorArray.length) {
            return colorArray[index];
        }
        return -1;
    }

    /**
     * Matches by resource id. An id not in the palette leaves the selection and the display
     * unchanged.
     */
    public void setColor(int color) {
        for (int i = 0; i < colorArray.length; i++) {
            if (color == colorArray[i]) {
                m_selectedPos = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return colorArray.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int curPos) {
        // This cast requires the swatch's layout background to be a GradientDrawable; its fill is
        // recolored on each bind.
        GradientDrawable drawable = (GradientDrawable) viewHolder.m_colorView.getBackground();
        drawable.setColor(ContextCompat.getColor(m_context, colorArray[curPos]));
        if (m_selectedPos == curPos) {
            // Outline the selected color
            viewHolder.m_bgView.setBackground(ContextCompat.getDrawable(m_context, R.drawable.nv_caption_color_bg_shape));
            GradientDrawable backDrawable = (GradientDrawable) viewHolder.m_bgView.getBackground();
            // A 2-pixel stroke in the swatch's own color outlines it.
            backDrawable.setStroke(2, ContextCompat.getColor(m_context, colorArray[curPos]));
        } else {
            // Remove the outline
            viewHolder.m_bgView.setBackground(null);
        }
        viewHolder.m_colorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (m_onItemSelectedListener != null) {
                    m_onItemSelectedListener.onItemSelected(curPos);
                }
                // The old row is refreshed to drop its outline before the index moves; the new row
                // is refreshed after.
                notifyItemChanged(m_selectedPos);
                m_selectedPos = curPos;
                notifyItemChanged(m_selectedPos);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_caption_color_recycler_view_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View m_colorView;
        private View m_bgView;

        public ViewHolder(View itemView) {
            super(itemView);
            m_colorView = itemView.findViewById(R.id.color_item_view);
            m_bgView = itemView.findViewById(R.id.color_item_bg_view);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        m_onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
