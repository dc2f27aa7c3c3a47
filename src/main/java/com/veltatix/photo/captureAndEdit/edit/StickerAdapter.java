/*
 * Shows sticker items in a list, and each item's download state decides how its row looks and what
 * a tap does. Tapping an item that is not downloaded or failed passes it to the listener; a
 * downloaded item or the none item is selected first. The caller then drives a download with
 * startDownload, setDownloadPosition for progress, and downloaded or downloadFailed. The last two
 * find the item by equals and rebind its row. The RecyclerView is kept only to find the visible
 * row during progress updates, and it needs a LinearLayoutManager.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.libbase.view.RoundProgress;
import com.veltatix.photo.R;
import com.veltatix.photo.adapter.StickerItemData;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private static final String TAG = "StickerAdapter";

    private Context m_context;

    /**
     * Replaced by the list passed to the constructor; getListPropItemData returns an empty list
     * instead when this is null.
     */
    private List<StickerItemData> listPropItemData = new ArrayList<>();

    /**
     * -1 until a row is selected; selectItem compares against it to skip a repeated selection.
     */
    private int m_selectedPos = -1;
    private OnItemDownloadingListener m_onItemDownloadingListener;
    private RecyclerView m_recycler_view;

    public StickerAdapter(Context context, RecyclerView recyclerView, List<StickerItemData> list_BankItemData) {
        m_context = context;
        m_recycler_view = recyclerView;
        listPropItemData = list_BankItemData;
    }

    public List<StickerItemData> getListPropItemData() {
        return listPropItemData == null ? new ArrayList() : listPropItemData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_sticker_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /*
     * Download types: -1 none, 0 not downloaded, 1 downloading, 2 finished, 3 failed.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (listPropItemData == null) {
            return;
        }
        // Skips positions outside the list.
        if (position < 0 || position >= listPropItemData.size()) {
            return;
        }
        int downloadType = listPropItemData.get(position).getDownloadType();
        // State 0 shows the download icon at full opacity, with no progress ring and no badge.
        if (downloadType == 0) {
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
            holder.m_sticker_new.setVisibility(View.GONE);
            holder.m_sticker_icon.setAlpha(1f);
        } else if (downloadType == 2) {
            holder.m_sticker_new.setVisibility(View.INVISIBLE);
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
        } else if (downloadType == 1) {
            holder.m_sticker_progressBar.setProgress(0);
            holder.m_sticker_progressBar.setVisibility(View.VISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(0.5f);
        } else if (downloadType == -1) {
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_new.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
        } else if (downloadType == 3) {
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
        } else {
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
        }

        // Every state except -1 loads its cover URL; a null or empty URL falls back to the none
        // icon.
        if (downloadType != -1) {
            String url = listPropItemData.get(position).getData().getCoverUrl();
            if (url != null && url.length() >= 1) {
                // Caches both the original and the transformed image on disk, center-crops to fill
                // the view and shows a placeholder while loading.
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.centerCrop();
                options.placeholder(R.drawable.bank_thumbnail_local);

                Glide.with(m_context)
                        .asBitmap()
                        .load(url)
                      .apply(options)
                      .into(holder.m_sticker_icon);
            } else {
                // Clears any pending Glide request first, so a late load cannot overwrite the
                // fallback icon in this recycled view.
                Glide.with(m_context).clear(holder.m_sticker_icon);
                holder.m_sticker_icon.setImageDrawable(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
            }
        } else {
            Glide.with(m_context).clear(holder.m_sticker_icon);
            holder.m_sticker_icon.setImageDrawable(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
            holder.m_essence_image.setImageDrawable(null);
        }
        // The click handler is set again on every bind, with this row's position.
        setControlListener(holder, position);
    }

    @Override
    public int getItemCount() {
        return listPropItemData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView m_sticker_icon;
        private ImageView m_sticker_downloadImageView;
        private LinearLayout m_sticker_new;
        public RoundProgress m_sticker_progressBar;
        private ImageView m_essence_image;

        public ViewHolder(View itemView) {
            super(itemView);
            m_sticker_icon = itemView.findViewById(R.id.sticker_icon);
            m_sticker_downloadImageView = itemView.findViewById(R.id.sticker_downloadImageView);
            m_sticker_new = itemView.findViewById(R.id.sticker_new);
            m_sticker_progressBar = itemView.findViewById(R.id.sticker_progressBar);
            m_essence_image = itemView.findViewById(R.id.essence_image);
        }
    }

    /**
     * On tap, states 0 and 3 go to the listener without changing the selection. States -1 and 2
     * are selected first; a downloaded item then reports its own position and the none item
     * reports 0.
     */
    public void setControlListener(final ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerItemData itemData = listPropItemData.get(position);
                if (itemData == null) {
                    return;
                }
                if (itemData.getDownloadType() == 0 || itemData.getDownloadType() == 3) {
                    if (m_onItemDownloadingListener != null) {
                        m_onItemDownloadingListener.onItemSelected(position);
                    }
                } else if (itemData.getDownloadType() == -1 || itemData.getDownloadType() == 2) {
                    selectItem(position);
                    if (itemData.getDownloadType() == 2 && m_onItemDownloadingListener != null) {
                        m_onItemDownloadingListener.onItemSelected(position);
                    } else if (m_onItemDownloadingListener != null)
                        m_onItemDownloadingListener.onItemSelected(0);
                }
            }
        });
    }

    /**
     * Ignores a repeated selection; otherwise every row is rebound.
     */
    private void selectItem(int position) {
        if (m_selectedPos == position) {
            return;
        }
        m_selectedPos = position;
        notifyDataSetChanged();
    }

    /**
     * Marks the item as downloading and rebinds it, so the progress ring shows at 0, then selects
     * it.
     */
    public void startDownload(int position) {
        listPropItemData.get(position).setDownloadType(1);
        notifyItemChanged(position);
        selectItem(position);
    }

    /**
     * Finds the item by equals and ignores items not in the list.
     */
    public void downloaded(StickerItemData itemData) {
        int position = getIndexFromClass(itemData);
        if (position == -1) {
            return;
        }
        listPropItemData.get(position).setDownloadType(2);
        notifyItemChanged(position);
    }

    /**
     * Linear search by equals that returns the first match, so with duplicates only the first is
     * updated; returns -1 when absent.
     */
    private int getIndexFromClass(StickerItemData itemData) {
        for (int i = 0; i < listPropItemData.size(); i++) {
            StickerItemData tempItemData = listPropItemData.get(i);
            if (tempItemData.equals(itemData)) {
                return i;
            }
        }
        return -1;
    }

    public void downloadFailed(StickerItemData itemData) {
        int position = getIndexFromClass(itemData);
        if (position == -1) {
            return;
        }
        listPropItemData.get(position).setDownloadType(3);
        notifyItemChanged(position);
    }

    /**
     * Sets progress on the visible child view instead of rebinding, because a rebind would reset
     * the ring to 0. The child index is the list position minus the first visible position, so
     * item 7 with item 5 first on screen is child 2. Rows off screen have no child and are
     * skipped.
     */
    public void setDownloadPosition(StickerItemData itemData, int progress) {
        int position = getIndexFromClass(itemData);
        int firstItem = ((LinearLayoutManager) m_recycler_view.getLayoutManager()).findFirstVisibleItemPosition();
        View view = m_recycler_view.getChildAt(position - firstItem);
        if (view == null) {
            return;
        }
        RoundProgress progressBar = (RoundProgress) view.findViewById(R.id.sticker_progressBar);
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
    }

    public void setOnItemSelectedListener(OnItemDownloadingListener listener) {
        m_onItemDownloadingListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnItemDownloadingListener {
        void onItemSelected(int position);
    }

    /**
     * False only for states 2 and -1; every other code, including downloading and failed, counts
     * as needing a download.
     */
    public boolean isNeedDownLoad(int position) {
        StickerItemData itemData = listPropItemData.get(position);
        int type = itemData.getDownloadType();
        if (type == 2 || type == -1)
            return false;
        return true;
    }
}
