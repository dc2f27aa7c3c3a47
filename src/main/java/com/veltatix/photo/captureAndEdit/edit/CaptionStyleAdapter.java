/*
 * Lists caption styles as a name plus a cover image. The row at m_selectedPos gets a highlighted
 * background, and all other rows get none. A tap calls the listener with the index, then moves the
 * highlight by refreshing only the old and new rows. setSelectPos sets the highlight from outside
 * and redraws everything.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.photo.R;
import com.veltatix.photo.bean.AssetInfo;

import java.util.List;

public class CaptionStyleAdapter
        extends RecyclerView.Adapter<CaptionStyleAdapter.ViewHolder> {
    private List<AssetInfo> mCaptionStyleList;
    private Context m_context;
    /**
     * -1 means no row is highlighted, since no index matches it.
     */
    private int m_selectedPos = -1;
    private OnItemSelectedListener mOnItemSelectedListener;

    public CaptionStyleAdapter(Context context, List<AssetInfo> captionStyleList) {
        this.m_context = context;
        mCaptionStyleList = captionStyleList;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Changes the highlight without calling the listener, unlike a tap.
     */
    public void setSelectPos(int selectPos) {
        this.m_selectedPos = selectPos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        View view =
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.nv_item_captionstyle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int index) {
        // Skips indexes outside the list; such a holder keeps whatever it showed before.
        if (index < 0 || index >= mCaptionStyleList.size()) {
            return;
        }
        if (m_selectedPos == index) {
            holder.itemView.setBackground(ContextCompat.getDrawable(m_context, R.drawable.nv_fu_selected_shape));
        } else {
            holder.itemView.setBackground(null);
        }
        AssetInfo info = mCaptionStyleList.get(index);
        holder.m_style_name.setText(info.getName());
        String cover = info.getImageCover();
        // The cover loads through Glide with the application context, so the request is not bound
        // to the screen's lifecycle.
        Glide.with(MSBaseApp.getApp()).load(cover).into(holder.m_style_image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickPosition(index);
            }
        });
    }

    /**
     * The listener runs before the selection moves. Both notifyItemChanged calls are needed: the
     * first clears the old row's highlight and the second draws the new one.
     */
    public void onClickPosition(int index) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(index);
        }
        notifyItemChanged(m_selectedPos);
        m_selectedPos = index;
        notifyItemChanged(m_selectedPos);
    }

    @Override
    public int getItemCount() {
        return mCaptionStyleList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView m_style_name;
        private ImageView m_style_image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            m_style_name = itemView.findViewById(R.id.style_name);
            m_style_image = itemView.findViewById(R.id.style_image);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int curSelectPos);
    }
}
