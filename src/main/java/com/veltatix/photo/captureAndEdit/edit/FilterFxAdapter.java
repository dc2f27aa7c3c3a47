/*
 * RecyclerView adapter for a list of filter effects. Each row inflates an image and a label, and
 * its cover image is loaded with Glide using a circle crop and a placeholder. Long presses are
 * reported through OnItemLongPressListener. During binding the row's position is stored as its
 * view tag, and the single adapter-wide long-click handler reads that tag back to tell the
 * listener which item was pressed.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.view.CircleImageView;
import com.veltatix.photo.R;

import java.util.List;

/**
 * 滤镜列表适配器
 */
public class FilterFxAdapter extends RecyclerView.Adapter<FilterFxAdapter.ViewHolder> implements View.OnLongClickListener {
    private List<FilterItemInfo> m_data_list;

    RequestOptions options = new RequestOptions();

    public FilterFxAdapter(List<FilterItemInfo> data_list) {
        m_data_list = data_list;
        options.circleCrop();
        options.placeholder(R.mipmap.package1);
    }

    private OnItemLongPressListener m_listener;

    public void setOnItemLongPressListener(OnItemLongPressListener listener) {
        m_listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_filter_fx_list_item, parent, false);
        FilterFxAdapter.ViewHolder holder = new FilterFxAdapter.ViewHolder(view);
        view.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilterItemInfo filterItemInfo = m_data_list.get(position);
        String path = filterItemInfo.getImageCoverPath();
        // Paths ending in .webp get CenterCrop applied to both static bitmaps and animated
        // WebpDrawable frames. Other paths load with the shared options only.
        if (!TextUtils.isEmpty(path) && path.endsWith(".webp")) {
            CenterCrop centerCrop = new CenterCrop();
            WebpDrawableTransformation webpDrawableTransformation =
                    new WebpDrawableTransformation(centerCrop);
            // Loads use the application context, so they are not cancelled with an activity or
            // fragment.
            Glide.with(MSBaseApp.getApp())
                    .load(path)
                    .apply(options)
                    .optionalTransform(centerCrop)
                    .optionalTransform(WebpDrawable.class, webpDrawableTransformation)
                    .into(holder.mImageView);
        } else {
            Glide.with(MSBaseApp.getApp())
                    .load(path)
                    .apply(options)
                    .into(holder.mImageView);
        }
        holder.mTextView.setText(filterItemInfo.getName());
        // The tag is reset on every bind, so a recycled view reports its current position on a
        // long press.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return m_data_list == null ? 0 : m_data_list.size();
    }

    @Override
    public boolean onLongClick(View v) {
        if (m_listener != null) {
            m_listener.onItemLongPress(v, (int) v.getTag());
        }
        // Returning false leaves the long click unconsumed, so other long-press handling on the
        // view can still run.
        return false;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView mImageView;
        TextView mTextView;
        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image_view);
            mTextView = itemView.findViewById(R.id.text_view);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    public interface OnItemLongPressListener {
        void onItemLongPress(View view, int pos);
    }


    public static class  ImageResourceObj {
        public String imageName;
        public int normalImage;
    }
}
