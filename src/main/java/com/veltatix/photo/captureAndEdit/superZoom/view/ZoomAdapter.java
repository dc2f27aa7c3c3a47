/*
 * Supplies a horizontally scrolling list of assets in which the data list is repeated `circle`
 * times, with every adapter position mapped back to a data index by modulo. The selection is a
 * single adapter position, `selectPos`. It is set when an item is tapped and when the centring
 * view reports a new central item through `onViewSelected`. `getSelectItem` maps it back to an
 * asset. Binding sets the localized name, loads the cover with Glide, and shows download progress
 * and a download icon from the asset's download state.
 */
package com.veltatix.photo.captureAndEdit.superZoom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.libasset.asset.base.BaseAsset;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.photo.R;

import java.util.List;

public class ZoomAdapter extends RecyclerView.Adapter<ZoomAdapter.FxViewHolder> implements CenterHorizontalView.IHorizontalView {
    private List<BaseAsset> mDatas;
    private Context mContext;
    /**
     * Holds the most recently inflated item view, which `getItemView` returns to the centring
     * view. It is overwritten on every `onCreateViewHolder` call.
     */
    private View mView;
    private final RequestOptions options;
    private ItemClickCallBack mItemClickCallBack;
    private ItemTouchCallBack mItemTouchCallBack;
    /**
     * Adapter position of the selected row, or -1 for none. It can exceed the data size because
     * rows repeat.
     */
    private int selectPos = -1;
    /**
     * Repeat count for the data. For example, 5 assets with circle 3 give 15 rows.
     */
    private int circle;

    public ZoomAdapter(Context context, List<BaseAsset> data, int circle) {
        mContext = context;
        mDatas = data;
        this.circle = circle;
        options = new RequestOptions();
        options.centerCrop();
    }

    @Override
    public FxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_asset_super_zoom, parent, false);
        return new FxViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final FxViewHolder holder, final int position) {
        int size = mDatas.size();
        // Maps a repeated row back to its asset: with 5 assets, position 12 gives index 2. An
        // empty list gives a count of 0, so binding does not happen.
        final BaseAsset asset = mDatas.get(position % size);
        holder.mName.setText(MSBaseApp.isZh() ? asset.getNameZh() : asset.getNameEn());
        // Compares the raw position, so only that copy of a repeated asset shows the selection
        // mark.
        boolean isSelect = position == selectPos;
        holder.choiceView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        // download state 1: downloading
        holder.mCircleProgressBar.setVisibility(asset.getDownloadState() == 1 ? View.VISIBLE : View.GONE);
        holder.mCircleProgressBar.drawProgress(asset.getDownloadProgress());
        CenterCrop centerCrop = new CenterCrop();
        Glide.with(mContext).load(asset.getBackgroundUrl()).apply(options).optionalTransform(centerCrop).into(holder.assetCover);
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickCallBack != null) {
                    // The listener runs before `selectPos` changes, so inside it `getSelectItem`
                    // still returns the previous selection. `position` is the value captured at
                    // bind time.
                    mItemClickCallBack.itemClicked(holder , position);
                }
                selectPos = position;
            }
        });
        holder.mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mItemTouchCallBack != null) {
                    mItemTouchCallBack.itemTouched(v, event);
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
        holder.mCircleProgressBar.setVisibility(asset.getDownloadState() == 1 ? View.VISIBLE : View.GONE);
        if (asset.getDownloadState() == 1) {
            holder.mCircleProgressBar.drawProgress(asset.getDownloadProgress());
        }
        // The icon is hidden only when the asset is not flagged for update and its state is
        // neither 0 nor -1. A downloading asset (state 1) with no update pending shows no icon.
        holder.downloadView.setVisibility(!asset.isUpdate() && asset.getDownloadState() != 0 && asset.getDownloadState() != -1 ? View.GONE : View.VISIBLE);
        holder.mName.setText(MSBaseApp.isZh() ? asset.getNameZh() : asset.getNameEn());
    }

    public BaseAsset getSelectItem() {
        // Returns null when nothing is selected, or when the data is null or empty. A position in
        // a repeated copy maps back onto the data.
        if (selectPos >= 0 && mDatas != null && !mDatas.isEmpty()) {
            return mDatas.get(selectPos % mDatas.size());
        }
        return null;
    }

    public void setItemClickListener(ItemClickCallBack listener) {
        mItemClickCallBack = listener;
    }

    public void setItemTouchListener(ItemTouchCallBack listener) {
        mItemTouchCallBack = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size() * circle;
    }

    @Override
    public View getItemView() {
        // Returns null until the first view holder is created.
        return mView;
    }

    public static class FxViewHolder extends RecyclerView.ViewHolder {
        View choiceView;
        View mainView;
        ImageView assetCover;
        CircleProgressBar mCircleProgressBar;
        TextView mName;
        View downloadView;

        FxViewHolder(View view) {
            super(view);
            mainView = view.findViewById(R.id.item_main);
            choiceView = view.findViewById(R.id.chooseImageView);
            assetCover = view.findViewById(R.id.assetCover);
            mCircleProgressBar = view.findViewById(R.id.progressBar);
            mName = view.findViewById(R.id.asset_name);
            downloadView = view.findViewById(R.id.asset_downloadImageView);
        }
    }

    public List<BaseAsset> getData() {
        return mDatas;
    }

    public interface ItemClickCallBack {
        void itemClicked(FxViewHolder holder , int pos);
    }

    public interface ItemTouchCallBack {
        void itemTouched(View view, MotionEvent event);
    }

    @Override
    public void onViewSelected(boolean isCentralView, int position, RecyclerView.ViewHolder viewHolder, int deltaX) {
        ((FxViewHolder)viewHolder).choiceView.setVisibility(isCentralView ? View.VISIBLE : View.GONE);
        if (isCentralView) {
            selectPos = position;
        }
    }
}
