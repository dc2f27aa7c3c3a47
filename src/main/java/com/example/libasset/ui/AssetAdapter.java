/*
 * Binds a list of downloadable assets into RecyclerView rows in one of five layouts, chosen per
 * item by its view type. Each layout loads the cover through Glide with a center crop and shows a
 * Chinese or English name plus the item's download state. The adapter keeps a single selected
 * position, and changing it rebinds every row. It also keeps a timeline ratio mask that the normal
 * layout's download button checks before asking its listener to start a download. The horizontal
 * layout forwards raw touch phases to a separate listener. New or appended data goes through
 * LocalAssetManager.refreshHttpData for the adapter's asset type before the base adapter stores
 * it.
 */
package com.example.libasset.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.libasset.LocalAssetManager;
import com.example.libasset.R;
import com.example.libasset.asset.base.AssetType;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.ui.view.DownloadProgressBar;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.view.CircleProgressBar;
import com.veltatix.libbase.view.RoundProgress;

import java.util.Collection;
import java.util.List;

public class AssetAdapter extends BaseMultiItemQuickAdapter<BaseAsset, BaseViewHolder> {

    private List data;
    /**
     * One RequestOptions instance, set to center crop in the constructor, is applied to every
     * cover load in all five layouts.
     */
    private final RequestOptions options;

    /**
     * Bit mask of the current timeline's ratio; values below 1 turn off the ratio check in the
     * normal layout's download click.
     */
    private int curTimelineRatio = 0;
    /**
     * Adapter position of the chosen item, or -1 for none; each layout compares it with the
     * holder's adapter position to show its selection marker.
     */
    private int selectPos = -1;
    private AssetType assetType;

    public AssetAdapter(List<BaseAsset> data, AssetType assetType) {
        super(data);
        this.assetType = assetType;
        // The integer keys are the view types that convert dispatches on, so a layout added here
        // needs a matching case there.
        addItemType(0, R.layout.item_asset);
        addItemType(2, R.layout.item_asset_grid);
        addItemType(1, R.layout.item_asset_hor);
        addItemType(3, R.layout.item_asset_hor_circle);
        addItemType(4, R.layout.item_asset_zoom);
        this.data = data;
        options = new RequestOptions();
        options.centerCrop();
    }

    private OnItemTouchEventListener itemTouchEventListener;

    public OnItemTouchEventListener getOnItemTouchEventListener() {
        return itemTouchEventListener;
    }

    public void setOnItemTouchEventListener(
            OnItemTouchEventListener itemTouchEventListener) {
        this.itemTouchEventListener = itemTouchEventListener;
    }

    private OnDownloadClickListener onDownloadClickListener;

    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadClickListener) {
        this.onDownloadClickListener = onDownloadClickListener;
    }

    /**
     * Called only from the normal layout's download button, after the ratio and state checks in
     * its click handler.
     */
    public interface OnDownloadClickListener {
        void onItemDownloadClick(BaseAsset asset);
    }

    /**
     * Only stored here; rows already bound see the new value on their next click, since the
     * handler reads the field at click time.
     */
    public void setCurTimelineRatio(int ratio) {
        curTimelineRatio = ratio;
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * notifyDataSetChanged rebinds every row, because only the index is kept and both the new and
     * the previous selected row must redraw their marker.
     */
    public void setSelectPos(int pos) {
        selectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaseAsset asset) {
        // Registers item_main for child clicks in every layout, including a view type with no case
        // below, which gets nothing else bound.
        helper.addOnClickListener(R.id.item_main);
        // 0:普通 1:横向 2:网格 3:横向圆形 4:横向缩放
        switch (getItemViewType(helper.getAdapterPosition())) {
            case 0:
                covertNormal(helper, asset);
                break;
            case 1:
                covertHor(helper, asset);
                break;
            case 2:
                covertGrid(helper, asset);
                break;
            case 3:
                covertHorCircle(helper, asset);
                break;
            case 4:
                covertHorZoom(helper, asset);
                break;
        }
    }


    /**
     * Horizontal layout. A cover is loaded only for a non-empty URL; an empty URL falls through to
     * the placeholder branch below, as a temporary asset does.
     */
    private void covertHor(final BaseViewHolder helper, BaseAsset asset) {
        String url = asset.getBackgroundUrl();
        if (!TextUtils.isEmpty(url)) {
            // For .webp URLs a WebpDrawableTransformation wraps the same CenterCrop, so animated
            // WebP frames are cropped like still bitmaps. optionalTransform skips a transform when
            // the loaded resource type has none registered.
            if (url.endsWith(".webp")) {
                CenterCrop centerCrop = new CenterCrop();
                WebpDrawableTransformation webpDrawableTransformation = new WebpDrawableTransformation(centerCrop);
                Glide.with(mContext)
                        .load(url)
                        .apply(options)
                        .optionalTransform(centerCrop)
                        .optionalTransform(WebpDrawable.class, webpDrawableTransformation)
                        .into((ImageView) helper.getView(R.id.assetCover));
            } else {
                CenterCrop centerCrop = new CenterCrop();
                Glide.with(mContext)
                        .load(url)
                        .apply(options)
                        .optionalTransform(centerCrop)
                        .into((ImageView) helper.getView(R.id.assetCover));
            }
        }
        ((RoundProgress) (helper.getView(R.id.progressBar))).setProgress(asset.getDownloadProgress());

        // 下载状态 -1:未下载 0:失败 1:下载中 2:完成
        helper.setVisible(R.id.progressBar, asset.getDownloadState() == 1)
                .setVisible(R.id.asset_downloadImageView, asset.getDownloadState() == -1 || asset.getDownloadState() == 0)
                .setText(R.id.asset_name, MSBaseApp.isZh() ? asset.getNameZh() : asset.getNameEn())
                .setVisible(R.id.chooseImageView, helper.getAdapterPosition() == selectPos)
                .addOnClickListener(R.id.item_main);

        // Runs after the chain so the placeholder image and the fixed "none" name override the
        // cover and asset name. With an empty URL no Glide load was started, so the placeholder is
        // the only image set on this bind.
        if (asset.isTempFlag() || TextUtils.isEmpty(url)) {
            helper.setImageResource(R.id.assetCover, R.mipmap.asset_none)
                    .setText(R.id.asset_name, R.string.asset_none);
        }
        // The listener is reinstalled on every bind and reads the field at touch time. It returns
        // false, so click handling on item_main still runs. ACTION_CANCEL is handled like
        // ACTION_UP, so a cancelled gesture still gets actionUp.
        helper.getView(R.id.item_main).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (itemTouchEventListener == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        itemTouchEventListener.actionDown();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        itemTouchEventListener.actionMove();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        itemTouchEventListener.actionUp();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Raw touch phases from the horizontal layout's item_main; only covertHor installs the touch
     * listener that calls these, so other layouts never fire them.
     */
    public interface OnItemTouchEventListener {
        public void actionDown();

        public void actionMove();

        public void actionUp();
    }

    /**
     * Horizontal circle layout. Unlike covertHor, its non-WebP branch also runs for an empty or
     * null URL, the placeholder is applied only for temporary assets, and no touch listener is
     * installed.
     */
    private void covertHorCircle(final BaseViewHolder helper, BaseAsset asset) {
        String url = asset.getBackgroundUrl();
        if (!TextUtils.isEmpty(url) && url.endsWith(".webp")) {
            CenterCrop centerCrop = new CenterCrop();
            WebpDrawableTransformation webpDrawableTransformation = new WebpDrawableTransformation(centerCrop);
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .optionalTransform(centerCrop)
                    .optionalTransform(WebpDrawable.class, webpDrawableTransformation)
                    .into((ImageView) helper.getView(R.id.assetCover));
        } else {
            CenterCrop centerCrop = new CenterCrop();
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .optionalTransform(centerCrop)
                    .into((ImageView) helper.getView(R.id.assetCover));
        }
        ((RoundProgress) (helper.getView(R.id.progressBar))).setProgress(asset.getDownloadProgress());

        // The progress bar shows only while downloading (state 1), and the download icon only for
        // not downloaded (-1) or failed (0); neither shows once finished (2).
        helper.setVisible(R.id.progressBar, asset.getDownloadState() == 1)
                .setVisible(R.id.asset_downloadImageView, asset.getDownloadState() == -1 || asset.getDownloadState() == 0)
                .setText(R.id.asset_name, MSBaseApp.isZh() ? asset.getNameZh() : asset.getNameEn())
                .setVisible(R.id.chooseImageView, helper.getAdapterPosition() == selectPos)
                .addOnClickListener(R.id.item_main);

        // Must follow the chain so the placeholder image and name replace what was just set.
        if (asset.isTempFlag()) {
            helper.setImageResource(R.id.assetCover, R.mipmap.asset_none)
                    .setText(R.id.asset_name, R.string.asset_none);
        }
    }

    /**
     * Zoom layout, using a CircleProgressBar instead of RoundProgress. Its progress is redrawn
     * only while downloading; in other states this bind leaves the bar's value as it was.
     */
    private void covertHorZoom(final BaseViewHolder helper, BaseAsset asset) {
        String url = asset.getBackgroundUrl();
        if (!TextUtils.isEmpty(url) && url.endsWith(".webp")) {
            CenterCrop centerCrop = new CenterCrop();
            WebpDrawableTransformation webpDrawableTransformation = new WebpDrawableTransformation(centerCrop);
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .optionalTransform(centerCrop)
                    .optionalTransform(WebpDrawable.class, webpDrawableTransformation)
                    .into((ImageView) helper.getView(R.id.assetCover));
        } else {
            CenterCrop centerCrop = new CenterCrop();
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .optionalTransform(centerCrop)
                    .into((ImageView) helper.getView(R.id.assetCover));
        }
        if (asset.getDownloadState() == 1) {
            CircleProgressBar progressBar = helper.getView(R.id.progressBar);
            progressBar.drawProgress(asset.getDownloadProgress());
        }

        helper.setVisible(R.id.progressBar, asset.getDownloadState() == 1)
                .setVisible(R.id.asset_downloadImageView, asset.getDownloadState() == -1 || asset.getDownloadState() == 0)
                .setText(R.id.asset_name, MSBaseApp.isZh() ? asset.getNameZh() : asset.getNameEn())
                .setVisible(R.id.chooseImageView, helper.getAdapterPosition() == selectPos)
                .addOnClickListener(R.id.item_main);

        if (asset.isTempFlag()) {
            helper.setImageResource(R.id.assetCover, R.mipmap.asset_none)
                    .setText(R.id.asset_name, R.string.asset_none);
        }
    }

    /**
     * Grid layout. A temporary asset is shown by hiding assetCover and showing a separate
     * asset_none image, rather than by overwriting the cover as the horizontal layouts do.
     * Selection uses assetSelected instead of chooseImageView.
     */
    private void covertGrid(BaseViewHolder helper, BaseAsset asset) {
        String url = asset.getBackgroundUrl();
        if (!TextUtils.isEmpty(url) && url.endsWith(".webp")) {

            CenterCrop centerCrop = new CenterCrop();
            WebpDrawableTransformation webpDrawableTransformation = new WebpDrawableTransformation(centerCrop);
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .optionalTransform(centerCrop)
                    .optionalTransform(WebpDrawable.class, webpDrawableTransformation)
                    .into((ImageView) helper.getView(R.id.assetCover));
        } else {
            CenterCrop centerCrop = new CenterCrop();
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .optionalTransform(centerCrop)
                    .into((ImageView) helper.getView(R.id.assetCover));
        }

        // The bar's progress is set in every state, but the bar is visible only while downloading
        // (state 1).
        helper.setVisible(R.id.progressBar, asset.getDownloadState() == 1);
        ((RoundProgress) (helper.getView(R.id.progressBar))).setProgress(asset.getDownloadProgress());

        helper.setVisible(R.id.assetSelected, selectPos == helper.getAdapterPosition())
                .setText(R.id.asset_name, MSBaseApp.isZh() ? asset.getNameZh() : asset.getNameEn())
                .setVisible(R.id.asset_downloadImageView, asset.getDownloadState() == -1 || asset.getDownloadState() == 0)
                .setVisible(R.id.asset_none, asset.isTempFlag())
                .setVisible(R.id.assetCover, !asset.isTempFlag())
                .setImageResource(R.id.asset_none, R.mipmap.asset_none);
        // Overrides the localized name set just above, so a temporary asset reads as the fixed
        // "none" text.
        if (asset.isTempFlag()) {
            helper.setText(R.id.asset_name, R.string.asset_none);
        }
        helper.addOnClickListener(R.id.item_main);
    }

    /**
     * Normal list layout, with a text download button instead of an icon. While downloading, the
     * button is hidden and replaced by a DownloadProgressBar, whose progress is read directly from
     * the asset's downloadProgress field.
     */
    private void covertNormal(BaseViewHolder helper, final BaseAsset asset) {
        String url = asset.getBackgroundUrl();
        if (!TextUtils.isEmpty(url) && url.endsWith(".webp")) {
            CenterCrop centerCrop = new CenterCrop();
            WebpDrawableTransformation webpDrawableTransformation = new WebpDrawableTransformation(centerCrop);
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .optionalTransform(centerCrop)
                    .optionalTransform(WebpDrawable.class, webpDrawableTransformation)
                    .into((ImageView) helper.getView(R.id.assetCover));
        } else {
            CenterCrop centerCrop = new CenterCrop();
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .optionalTransform(centerCrop)
                    .into((ImageView) helper.getView(R.id.assetCover));
        }

        int state = asset.getDownloadState();
        helper.setVisible(R.id.download_button, state != 1)
                .setVisible(R.id.downloadProgressBar, state == 1);
        if (state == 1) {
            DownloadProgressBar downloadProgressBar = helper.getView(R.id.downloadProgressBar);
            downloadProgressBar.setProgress(asset.downloadProgress);
        }

        // The button's look depends on state: 0 shows retry, -1 shows download, and 2 shows
        // finished unless an update exists, in which case the update look replaces it. State 1
        // sets nothing here and keeps whatever look the recycled view had, but the button is
        // hidden in that state.
        if (state == 0) {
            helper.setText(R.id.download_button, R.string.retry)
                    .setTextColor(R.id.download_button, Color.parseColor("#ffffff"))
                    .setBackgroundRes(R.id.download_button, R.drawable.download_button_shape_corner_retry);

        } else if (asset.getDownloadState() == 2) {
            helper.setBackgroundRes(R.id.download_button, R.drawable.download_button_shape_corner_finished)
                    .setText(R.id.download_button, mContext.getResources().getString(R.string.asset_downloadfinished))
                    .setTextColor(R.id.download_button, Color.parseColor("#ff909293"));
            if (asset.isUpdate()) {
                helper.setBackgroundRes(R.id.download_button, R.drawable.download_button_shape_corner_update)
                        .setText(R.id.download_button, mContext.getResources().getString(R.string.asset_update))
                        .setTextColor(R.id.download_button, Color.parseColor("#ffffffff"));
            }
        } else if (state == -1) {
            helper.setText(R.id.download_button, R.string.asset_download)
                    .setTextColor(R.id.download_button, Color.parseColor("#ffffff"))
                    .setBackgroundRes(R.id.download_button, R.drawable.download_button_shape_corner_download);
        }

        // A new click listener is set on every bind and captures this bind's asset. It reads the
        // asset's state and curTimelineRatio when clicked, so changes made after binding are
        // honoured.
        helper.setText(R.id.assetName, MSBaseApp.isZh() ? asset.getNameZh() : asset.getNameEn())
                .getView(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 素材比例与当前时间线比例不匹配时不下载
                if (curTimelineRatio >= 1) {
                    // Ratios are compared as bit masks. With curTimelineRatio 2 (binary 10), an
                    // asset ratio of 3 (binary 11) shares a bit and passes, while 4 (binary 100)
                    // shares none and the click is dropped without notifying anyone.
                    if ((curTimelineRatio & asset.getRatio()) == 0) {
                        return;
                    }
                }
                // Dispatches only when not already downloading and either unfinished or finished
                // with an update. State 2 without an update is ignored, state 2 with an update
                // starts a download, and states -1 and 0 always dispatch.
                if (onDownloadClickListener != null
                        && asset.getDownloadState() != 1
                        && (asset.isUpdate() || asset.getDownloadState() != 2)) {
                    onDownloadClickListener.onItemDownloadClick(asset);
                }
            }
        });
    }

    /**
     * The refresh runs before super.setNewData, so LocalAssetManager has already adjusted the
     * items when the base adapter stores and rebinds them. With a null assetType this method
     * passes the data on untouched.
     */
    @Override
    public void setNewData(List<BaseAsset> data) {
        if (assetType != null) {
            LocalAssetManager.refreshHttpData(data, assetType);
        }
        super.setNewData(data);
    }

    /**
     * Same order as setNewData, applied only to the appended items; items already in the list are
     * not refreshed again.
     */
    @Override
    public void addData(Collection<? extends BaseAsset> newData) {
        if (assetType != null) {
            LocalAssetManager.refreshHttpData(newData, assetType);
        }
        super.addData(newData);
    }

    /**
     * Exposes the type given to the constructor, which may be null.
     */
    protected AssetType getAssetType() {
        return assetType;
    }
}
