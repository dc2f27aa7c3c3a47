/*
 * Shows makeup options in a RecyclerView as rounded icons with a caption, tracks one selected
 * position, and can dim the whole list and ignore taps. The selection lives in mSelectedPos. Both
 * setSelectPos and a row tap change it and then rebind every row, and getSelectItem maps it back
 * to an entry when it is in range. A caption is the item's name, replaced by its first Translation
 * when one exists, using the original or the target text depending on MSBaseApp.isZh().
 */
package com.veltatix.photo.adapter;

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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.photo.R;
import com.veltatix.photo.data.BeautyData;
import com.veltatix.photo.data.Makeup;
import com.veltatix.photo.data.Translation;

import java.util.ArrayList;
import java.util.List;

public class MakeupAdapter extends RecyclerView.Adapter<MakeupAdapter.ViewHolder> {

    private List<Makeup> mDataList;
    private Context mContext;
    private OnItemClickListener mClickListener;
    /**
     * Integer.MAX_VALUE never equals a bound position, so no row shows the selected border until
     * one is chosen, and getSelectItem returns null.
     */
    private int mSelectedPos = Integer.MAX_VALUE;
    /**
     * While false, rows are drawn at 60% opacity and taps are ignored.
     */
    private boolean mIsEnable = true;
    private boolean mIsFirstLoad = true;

    /**
     * Shared by every bind: center-crops the icon, then rounds its corners with a 10-pixel radius.
     */
    RequestOptions mOptions = new RequestOptions()
            .centerCrop()
            .transform(new RoundedCorners(10));

    public static final int MAKE_UP_RANDOM_BG_TYPE = 101;
    public static final int MAKE_UP_WHITE_BG_TYPE = 102;

    public static final int MAKE_UP_ROUND_ICON_TYPE = 103;

    public MakeupAdapter(Context context, ArrayList<Makeup> list) {
        mContext = context;
        mDataList = list;
    }

    /**
     * Replaces the list reference without notifying, so the RecyclerView shows the change only
     * after a later notify, such as one from setSelectPos or setEnable.
     */
    public void setDataList(List<Makeup> list) {
        mDataList = list;
    }

    public List<Makeup> getDataList() {
        return mDataList;
    }

    /**
     * Rebinds every row so the new opacity and tap behaviour apply at once.
     */
    public void setEnable(boolean isEnable) {
        this.mIsEnable = isEnable;
        notifyDataSetChanged();
    }

    public void setSelectPos(int selectPos) {
        mSelectedPos = selectPos;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return mSelectedPos;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mClickListener = onItemClickListener;
    }

    /**
     * Returns null when there is no list or the stored position lies outside 0 to size minus 1,
     * for example the initial Integer.MAX_VALUE.
     */
    public Makeup getSelectItem() {
        if (mDataList != null) {
            if (mSelectedPos >= 0 && mSelectedPos < mDataList.size()) {
                return mDataList.get(mSelectedPos);
            }
        }
        return null;
    }

    /**
     * Copies the given entries into the existing list object, so anything else holding that list
     * sees the change; no rebind is requested here.
     */
    public void updateDataList(ArrayList list) {
        mDataList.clear();
        mDataList.addAll(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.beauty_shape_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every row reports view type 0, so all rows share one pool of beauty_shape_item views.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BeautyData data = mDataList.get(position);
        // The image resource is cast to String and handed to Glide, which is scoped to the
        // application context instead of the hosting screen.
        String imageResource = (String) data.getImageResource();
        Glide.with(mContext.getApplicationContext()).load(imageResource).apply(mOptions).into(holder.shape_icon);
        // The plain name is set first; the translation branch below overwrites it when a
        // translation exists.
        holder.shape_name.setText(data.getName(mContext));
        if (data instanceof Makeup) {
            List<Translation> translationList =
                    ((Makeup) data).getTranslation();
            // Only the first translation counts: in Chinese the original text is shown, otherwise
            // the target text.
            if (translationList != null && !translationList.isEmpty()) {
                Translation translation = translationList.get(0);
                boolean isZh = MSBaseApp.isZh();
                holder.shape_name.setText(isZh ? translation.getOriginalText() :
                        translation.getTargetText());
            }
        }
        // The border is updated only while enabled; a disabled row is just faded and keeps
        // whichever border it last had.
        if (mIsEnable) {
            holder.itemView.setAlpha(1.0f);
            if (mSelectedPos == position) {
                holder.shape_icon.setBackground(ContextCompat.getDrawable
                        (mContext, R.drawable.shape_rect_blue_coner_border_selected));
            } else {
                holder.shape_icon.setBackground(ContextCompat.getDrawable
                        (mContext, R.drawable.fx_item_radius_shape_unselect));
            }
        } else {
            holder.itemView.setAlpha(0.6f);
        }
        // Each bind replaces the row's listener with one that captures this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsEnable) {
                    return;
                }
                // With no listener registered, a tap does not change the selection either.
                if (mClickListener != null) {
                    // The selection is stored and every row rebound before the listener runs, so
                    // getSelectItem already returns the tapped entry inside the callback.
                    mSelectedPos = position;
                    notifyDataSetChanged();
                    mClickListener.onItemClick(view, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView shape_icon;
        private TextView shape_name;

        public ViewHolder(View view) {
            super(view);
            shape_icon = view.findViewById(R.id.shape_icon);
            shape_name = view.findViewById(R.id.shape_txt);
        }
    }

    public interface OnItemClickListener {
        /**
         * 点击动作
         *
         * @param view     点击的view
         * @param position 点击的位置
         */
        void onItemClick(View view, int position);
    }
}
