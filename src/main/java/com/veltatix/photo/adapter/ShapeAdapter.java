/*
 * Binds a list of IFxInfo entries into icon-and-name rows plus, in beauty shape mode, small dot
 * separators. The selected position lives only in mSelectPos and is drawn as a highlighted icon
 * background; every change rebinds the whole list. Taps report the position and entry name to one
 * listener, and a disabled adapter dims its rows and, on tap, can only switch its bound Switch on.
 */
package com.veltatix.photo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.modulearscene.inter.IFxInfo;
import com.veltatix.photo.R;

import java.util.List;

/**
 * Row of face shape (or micro shape) entries with one selected position. In the beauty shape
 * list, "placeholder" entries are drawn as dots between groups and cannot be picked. While the
 * adapter is disabled, tapping an entry first turns on the bound switch.
 */
public class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: a full entry row or a dot separator.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_POINT = 1;
    /**
     * Compared with IFxInfo.getType() to find separator entries.
     */
    static final String TYPE_PLACEHOLDER = "placeholder";

    protected final Context mContext;
    protected List<IFxInfo> mItems;
    /**
     * -1 or any value outside the list means nothing is selected.
     */
    protected int mSelectPos = -1;
    /**
     * While false, rows are dimmed, no highlight is drawn and taps do not select.
     */
    private boolean mEnable = true;
    private boolean mIsBeautyShape;
    private Switch mSwitch;
    private OnItemClickListener mListener;

    public ShapeAdapter(Context context, List<IFxInfo> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * Rebinds everything because the change can turn placeholder rows into dots or back.
     */
    public void setIsBeautyShape(boolean isBeautyShape) {
        mIsBeautyShape = isBeautyShape;
        notifyDataSetChanged();
    }

    /**
     * The switch that turns this panel on and off.
     */
    public void setSwitch(Switch aSwitch) {
        mSwitch = aSwitch;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return mSelectPos;
    }

    public void setSelectPos(int selectPos) {
        // Stored without a range check; out-of-range values simply show and return no selection.
        mSelectPos = selectPos;
        notifyDataSetChanged();
    }

    public IFxInfo getSelectItem() {
        // E.g. with 5 entries, 5 or -1 give null.
        if (mItems == null || mSelectPos < 0 || mSelectPos >= mItems.size()) {
            return null;
        }
        return mItems.get(mSelectPos);
    }

    public List<IFxInfo> getItems() {
        return mItems;
    }

    public void setDataList(List<IFxInfo> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    protected boolean isPoint(IFxInfo item) {
        // Outside beauty shape mode, placeholder entries are drawn and picked like any other
        // entry.
        return mIsBeautyShape && item != null && TYPE_PLACEHOLDER.equals(item.getType());
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, which is 0 when the list is null.
        return isPoint(mItems.get(position)) ? TYPE_POINT : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_POINT) {
            // A 4dp grey oval centred in a 16dp-wide, full-height frame.
            int size = dp(4);
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(dp(16), ViewGroup.LayoutParams.MATCH_PARENT));
            View dot = new View(parent.getContext());
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            oval.setColor(Color.GRAY);
            dot.setBackground(oval);
            frame.addView(dot, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            // An anonymous holder is enough since dots are never bound.
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beauty_shape_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dot holders get no click listener here, so separators cannot be picked.
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        IFxInfo item = mItems.get(position);
        itemHolder.itemView.setAlpha(mEnable ? 1.0f : 0.6f);
        // Resource id 0 means no icon; clearing is needed because a recycled holder would keep the
        // previous entry's image.
        if (item.getResourceId() != 0) {
            itemHolder.icon.setImageResource(item.getResourceId());
        } else {
            itemHolder.icon.setImageDrawable(null);
        }
        itemHolder.name.setText(item.getName());
        // The highlight needs both the selection and mEnable, so disabling hides it without
        // clearing mSelectPos.
        itemHolder.icon.setBackground(ContextCompat.getDrawable(mContext, mEnable && position == mSelectPos
                ? R.drawable.shape_rect_blue_coner_border_selected : R.drawable.fx_item_radius_shape_unselect));
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from bind time, because rows
                // may have moved since; a row with no position is ignored.
                int pos = itemHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // A tap on a disabled panel with its switch off turns the switch on; mEnable is
                // read again afterwards, so whatever that switch change does to it decides whether
                // this tap also selects.
                if (!mEnable && mSwitch != null && !mSwitch.isChecked()) {
                    mSwitch.setChecked(true);
                }
                if (mEnable) {
                    onItemClick(v, pos);
                }
            }
        });
    }

    /**
     * Selects the tapped entry and reports it.
     */
    protected void onItemClick(View view, int position) {
        // Subclasses may override this; the full rebind moves the highlight from the old row to
        // the new one.
        mSelectPos = position;
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onItemClick(view, position, mItems.get(position).getName());
        }
    }

    private int dp(float value) {
        // Converts dp to whole pixels, e.g. 4dp at density 3 gives 12.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics()));
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.shape_icon);
            name = view.findViewById(R.id.shape_txt);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String itemName);
    }
}
