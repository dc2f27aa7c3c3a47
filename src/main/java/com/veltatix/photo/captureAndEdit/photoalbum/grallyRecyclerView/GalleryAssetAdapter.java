/*
 * Builds each card in code as a black FrameLayout holding a PlayerView with an ImageView cover on
 * top, and loads the asset's cover image into it with Glide. selectCenterItem runs from a scroll
 * listener the constructor adds, and from posts after setData or after the first add while nothing
 * is selected. It picks the attached card whose centre is nearest the gallery's centre, takes the
 * player off the previously selected PlayerView, shows every cover again, and reports the
 * position, asset and PlayerView. mSelectedPosition and mPlayItem keep that state so that a
 * rebound card gets the right cover visibility.
 */
package com.veltatix.photo.captureAndEdit.photoalbum.grallyRecyclerView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.libasset.asset.base.BaseAsset;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The album cards: each shows the album's cover image over a video view. When the gallery comes to
 * rest the card nearest its centre is selected and its video view handed to the listener; once
 * that card's preview draws, updatePlayItem hides its cover.
 */
public class GalleryAssetAdapter extends RecyclerView.Adapter<GalleryAssetAdapter.CardHolder> {
    /**
     * Each card is 70% of the gallery width; a 1080 px gallery gives 756 px cards.
     */
    private static final float CARD_WIDTH_RATIO = 0.7f;
    private final Context mContext;
    private final GalleryRecyclerView mRecyclerView;
    private List<BaseAsset> mData = new ArrayList<>();
    /**
     * -1 means no card is selected yet. It is reset by setData so the new data gets a fresh
     * selection.
     */
    private int mSelectedPosition = -1;
    /**
     * The asset whose preview is playing, compared by identity. Null while the newly selected
     * card's preview has not drawn yet.
     */
    private BaseAsset mPlayItem;
    /**
     * The PlayerView last handed to the listener. It is kept so its player can be taken off when
     * another card is selected.
     */
    private PlayerView mSelectedPlayerView;
    private OnGrallyItemSelectListener mListener;

    public interface OnGrallyItemSelectListener {
        void onItemSelect(int position, BaseAsset asset, PlayerView playerView);
    }

    public GalleryAssetAdapter(Context context, GalleryRecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
        // Runs alongside any other scroll listeners on the view, so selection happens on every
        // settled scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectCenterItem();
                }
            }
        });
    }

    public void setData(List<BaseAsset> data) {
        // A null list becomes an empty one. Otherwise the caller's list itself is kept, so add()
        // appends to that same list.
        mData = data == null ? new ArrayList<BaseAsset>() : data;
        mSelectedPosition = -1;
        notifyDataSetChanged();
        if (!mData.isEmpty()) {
            // Posted so the selection runs after the new items have been laid out and attached
            // children exist.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    selectCenterItem();
                }
            });
        }
    }

    public void add(List<BaseAsset> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        mData.addAll(data);
        notifyDataSetChanged();
        // Only the first batch added to an empty selection triggers a selection; later batches
        // keep the current card.
        if (mSelectedPosition < 0) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    selectCenterItem();
                }
            });
        }
    }

    public BaseAsset getItem(int position) {
        // Out-of-range positions, including the -1 RecyclerView gives for a holder with no adapter
        // position, return null instead of throwing.
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The given album's preview is now playing: its cover is hidden, the other covers shown.
     */
    public void updatePlayItem(BaseAsset asset) {
        mPlayItem = asset;
        // Only attached cards are changed here. Cards bound later take their cover state from
        // mPlayItem in onBindViewHolder.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (holder instanceof CardHolder) {
                int position = holder.getAdapterPosition();
                ((CardHolder) holder).mCover.setVisibility(asset != null && getItem(position) == asset ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    public void setOnGrallyItemSelectListener(OnGrallyItemSelectListener listener) {
        mListener = listener;
    }

    private void selectCenterItem() {
        float center = mRecyclerView.getWidth() / 2f;
        CardHolder nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            // The strict comparison keeps the earlier child when two are equally near the centre.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = (CardHolder) mRecyclerView.getChildViewHolder(child);
            }
        }
        // Repeated idle events on the same card do nothing, so the listener is not told twice
        // about one selection.
        if (nearest == null || nearest.getAdapterPosition() == mSelectedPosition) {
            return;
        }
        mSelectedPosition = nearest.getAdapterPosition();
        if (mSelectedPlayerView != null && mSelectedPlayerView != nearest.mPlayerView) {
            // Takes the player off the old card so that only the newly selected PlayerView shows
            // video.
            mSelectedPlayerView.setPlayer(null);
        }
        mSelectedPlayerView = nearest.mPlayerView;
        // Every cover is shown again until updatePlayItem reports that the new preview has drawn.
        updatePlayItem(null);
        if (mListener != null) {
            mListener.onItemSelect(mSelectedPosition, getItem(mSelectedPosition), nearest.mPlayerView);
        }
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Before the first layout the parent width can be 0, so the screen width is used to size
        // the card.
        int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
        FrameLayout card = new FrameLayout(mContext);
        card.setBackgroundColor(Color.BLACK);
        card.setLayoutParams(new RecyclerView.LayoutParams((int) (parentWidth * CARD_WIDTH_RATIO), ViewGroup.LayoutParams.MATCH_PARENT));
        PlayerView playerView = new PlayerView(mContext);
        playerView.setUseController(false);
        // Zoom mode fills the whole card, cropping the video as needed instead of letterboxing it.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        card.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView cover = new ImageView(mContext);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is added after the player so that it draws on top of the video.
        card.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new CardHolder(card, playerView, cover);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        BaseAsset asset = mData.get(position);
        // The cover is hidden only when this card is both the playing asset and the selected
        // position, so a recycled holder never inherits a hidden cover.
        holder.mCover.setVisibility(asset == mPlayItem && position == mSelectedPosition ? View.INVISIBLE : View.VISIBLE);
        Glide.with(mContext).load(asset.getCoverImageUrl()).centerCrop().into(holder.mCover);
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final PlayerView mPlayerView;
        final ImageView mCover;

        CardHolder(View itemView, PlayerView playerView, ImageView cover) {
            super(itemView);
            mPlayerView = playerView;
            mCover = cover;
        }
    }
}
