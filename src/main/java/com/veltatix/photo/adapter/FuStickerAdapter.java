/*
 * Shows face stickers in a grid, with a fixed "none" entry at adapter index 0 ahead of the
 * caller's items. Callers use positions that leave out that entry: startDownload, downloaded,
 * downloadFailed, setImage and setDownloadPosition add one to reach the row, and clicks report the
 * adapter position minus one. Each item's downloadType picks how its row looks and what a click
 * does. The three download methods set it to 1, 2 and 3, while -1 marks the none entry.
 */
package com.veltatix.photo.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.libbase.view.RoundProgress;
import com.veltatix.photo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FuStickerAdapter extends RecyclerView.Adapter<FuStickerAdapter.ViewHolder> {
    private ArrayList<FaceStickerItem> m_stickerArray = new ArrayList<FaceStickerItem>();
    private Context m_context;
    /**
     * Starts at 0, so the none entry is highlighted until another row is selected.
     */
    private int m_selectedPos = 0;
    private OnItemDownloadingListener m_onItemDownloadingListener;
    private RecyclerView m_recycler_view;
    private final static String TAG = "FuStickerAdapter";

    public FuStickerAdapter(Context context, RecyclerView recycler_view) {
        Log.e("1234", "FuStickerAdapter");
        m_context = context;
        // The none entry is added here and again in setData, so the list always holds at least one
        // row and caller position 0 is adapter row 1.
        FaceStickerItem noneItem = new FaceStickerItem();
        noneItem.downloadType = -1;
        m_stickerArray.add(noneItem);
        m_recycler_view = recycler_view;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_item_sticker, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (m_stickerArray == null) {
            return;
        }
        if (position < 0 || position >= m_stickerArray.size()) {
            return;
        }
        if (m_selectedPos == position) {
            holder.itemView.setBackground(ContextCompat.getDrawable(m_context, R.drawable.nv_fu_selected_shape));
        } else {
            holder.itemView.setBackground(null);
        }

        // Row 0 is labelled "无". Other rows show "po  " plus the adapter position, so the first
        // caller item reads as 1.
        if (position == 0) {
            holder.m_sticker_name.setText("无");
        } else {
            holder.m_sticker_name.setText("po  " + position);
        }

        int downloadType = m_stickerArray.get(position).downloadType;
        // Type 0 shows the download icon, the essence image and, when isNew is set, the new badge.
        if (downloadType == 0) {

            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);

            if (m_stickerArray.get(position).isNew) {
                holder.m_sticker_new.setVisibility(View.VISIBLE);
            } else {
                holder.m_sticker_new.setVisibility(View.GONE);
            }
            holder.m_essence_image.setVisibility(View.VISIBLE);
            holder.m_sticker_icon.setAlpha(1f);

        } else if (downloadType == 2) {

            // Type 2 hides the badge, the progress ring and the download icon.
            holder.m_sticker_new.setVisibility(View.INVISIBLE);
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1f);

        } else if (downloadType == 1) {
            // Type 1 shows the progress ring, which setDownloadPosition fills, and dims the icon
            // to half opacity.
            holder.m_sticker_progressBar.setVisibility(View.VISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(0.5f);
        } else if (downloadType == -1) {
            // The none entry uses a fixed icon and label, hides every indicator and skips the
            // asset load below.
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_new.setVisibility(View.INVISIBLE);
            holder.m_essence_image.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
            holder.m_sticker_name.setText("无");
            holder.m_sticker_icon.setBackground(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
        } else if (downloadType == 3) {
            // Type 3 shows the download icon again, and, as setControlListener shows, a tap on it
            // reaches the listener just like type 0.
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
        } else {
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
        }

        if (downloadType != -1) {
            String imagePath = m_stickerArray.get(position).imagePath;
            // The first 8 characters are dropped and the rest is opened as an asset path. Shorter
            // or null paths skip loading and show the default sticker icon.
            if (imagePath != null && imagePath.length() >= 8) {
                AssetManager assetManager = m_context.getResources().getAssets();
                InputStream inputStream;
                Bitmap bitmap = null;
                try {
                    inputStream = assetManager.open(imagePath.substring(8));
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "fail to BitmapFactory.decodeStream", e);
                }
                // If opening or decoding fails, the bitmap stays null and the default icon is set,
                // so a recycled row does not keep its earlier icon.
                if (bitmap != null) {
                    holder.m_sticker_icon.setBackground(new BitmapDrawable(null, bitmap));
                } else {
                    holder.m_sticker_icon.setBackground(ContextCompat.getDrawable(m_context, R.mipmap.nv_facesticker_default));
                }
            } else {
                holder.m_sticker_icon.setBackground(ContextCompat.getDrawable(m_context, R.mipmap.nv_facesticker_default));
            }
        }
        setControlListener(holder, position);
    }

    @Override
    public int getItemCount() {
        return m_stickerArray.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView m_sticker_icon;
        private ImageView m_sticker_downloadImageView;
        public TextView m_sticker_name;
        private LinearLayout m_sticker_new;
        public RoundProgress m_sticker_progressBar;
        private ImageView m_essence_image;

        public ViewHolder(View view) {
            super(view);
            m_sticker_icon = (ImageView) view.findViewById(R.id.sticker_icon);
            m_sticker_downloadImageView = (ImageView) view.findViewById(R.id.sticker_downloadImageView);
            m_sticker_name = (TextView) view.findViewById(R.id.sticker_name);
            m_sticker_new = (LinearLayout) view.findViewById(R.id.sticker_new);
            m_sticker_progressBar = (RoundProgress) view.findViewById(R.id.sticker_progressBar);
            m_essence_image = (ImageView) view.findViewById(R.id.essence_image);
        }
    }

    public void setControlListener(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaceStickerItem item = m_stickerArray.get(position);
                if (item == null) {
                    return;
                }
                // Types 0 and 3 report the item without moving the highlight. Type 1 and any
                // unlisted type ignore the click.
                if (item.downloadType == 0 || item.downloadType == 3) {
                    //没有下载的去下载
                    if (m_onItemDownloadingListener != null) {
                        m_onItemDownloadingListener.onItemSelected(position - 1);
                    }
                } else if (item.downloadType == -1 || item.downloadType == 2) {
                    // Type 2 reports position minus one, so tapping adapter row 3 sends 2. The
                    // none entry reports -1.
                    selectItem(position);
                    if (item.downloadType == 2 && m_onItemDownloadingListener != null) {
                        m_onItemDownloadingListener.onItemSelected(position - 1);
                    } else if (m_onItemDownloadingListener != null) {
                        m_onItemDownloadingListener.onItemSelected(-1);
                    }
                }
            }
        });
    }

    /**
     * 选中某个item
     */
    private void selectItem(int position) {
        // Re-selecting the current row does nothing. Otherwise every row is rebound, so the
        // previous highlight disappears.
        if (m_selectedPos == position) {
            return;
        }
        m_selectedPos = position;
        notifyDataSetChanged();
    }

    /**
     * 开始下载了
     */
    public void startDownload(int position) {
        // Caller position 0 maps to adapter row 1 because row 0 is the none entry.
        m_stickerArray.get(position + 1).downloadType = 1;
        notifyItemChanged(position + 1);
    }

    /**
     * 下载成功时
     */
    public void downloaded(int position) {
        m_stickerArray.get(position + 1).downloadType = 2;
        notifyItemChanged(position + 1);
    }

    /**
     * 下载失败
     */
    public void downloadFailed(int position) {
        m_stickerArray.get(position + 1).downloadType = 3;
        notifyItemChanged(position + 1);
    }

    public void setImage(int position, Bitmap bitmap, String imagePath) {
        // Only the path is stored. The row reloads its icon from that asset path when it is
        // rebound.
        m_stickerArray.get(position + 1).imagePath = imagePath;
        notifyItemChanged(position + 1);
    }

    /**
     * 下载进度是先更新进度条,
     */
    public void setDownloadPosition(int position, int progress) {
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager) m_recycler_view.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        //第一个下标对应的view
        View child = m_recycler_view.getChildAt(position - first + 1);
        if (child == null)
            return;
        RoundProgress m_progressBar = (RoundProgress) child.findViewById(R.id.sticker_progressBar);
        if (m_progressBar == null)
            return;
        // Progress goes straight to the attached view instead of through notifyItemChanged.
        m_progressBar.setProgress(progress);
    }

    public void setData(ArrayList<FaceStickerItem> stickerArray) {
        // The old list is emptied, and then a copy of the caller's list is used. That copy gains
        // the "none" item at index 0, and the selected position is kept as it was.
        m_stickerArray.clear();
        m_stickerArray = new ArrayList<FaceStickerItem>(stickerArray);
        FaceStickerItem noneItem = new FaceStickerItem();
        noneItem.downloadType = -1;
        m_stickerArray.add(0, noneItem);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * item 选中接口
     */
    public interface OnItemDownloadingListener {
        /**
         * Receives a caller-side position (adapter position minus one), or -1 for the none entry.
         */
        void onItemSelected(int position);
    }

    public void setOnItemSelectedListener(OnItemDownloadingListener onItemDownloadingListener) {
        m_onItemDownloadingListener = onItemDownloadingListener;
    }
}
