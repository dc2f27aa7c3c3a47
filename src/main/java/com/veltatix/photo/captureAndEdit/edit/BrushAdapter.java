/*
 * Shows either brush colors or brush styles in a RecyclerView, chosen by the type passed to the
 * constructor, and keeps the current selection outside the visible list. The caller seeds the
 * selection with setFirstBrushColorData or setFirstBrushStyleData and fills the list with the
 * matching update method, which drops that same first map value. Each tap hands a copy of the
 * tapped entry to the listener and swaps it with the previous selection. As a result, the row
 * always shows every entry except the one in use.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.custom.RoundColorView;
import com.veltatix.photo.captureAndEdit.utils.BrushColor;
import com.veltatix.photo.captureAndEdit.utils.BrushStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrushAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Picks what the adapter shows: 1 means colors, 2 means styles. Any other value yields zero
     * items, so onCreateViewHolder, which would return null, is never reached.
     */
    private int m_type = 1;
    private List<BrushColor> m_brushColorList = new ArrayList<>();
    private List<BrushStyle> m_brushStyleList = new ArrayList<>();
    /**
     * The entry currently in use. It never appears in the visible list; a tap moves it back into
     * the list slot of the tapped entry.
     */
    private BrushColor m_last_select_brush_color;
    private BrushStyle m_last_select_brush_style;
    private LayoutInflater mLayoutInflater;
    private OnSelectColorListener m_onSelectColorListener;
    private OnSelectStyleListener m_onSelectStyleListener;

    public BrushAdapter(Context context, int type) {
        this.m_type = type;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Takes the first value in the map's iteration order as the current selection and returns a
     * copy, so the caller cannot change the adapter's instance. It returns null and leaves the
     * selection unchanged when the map is null or empty.
     */
    public BrushColor setFirstBrushColorData(Map<Integer, BrushColor> brushColorList) {
        if (brushColorList == null || brushColorList.isEmpty()) {
            return null;
        }
        if (m_last_select_brush_color == null) {
            m_last_select_brush_color = new BrushColor();
        }
        m_last_select_brush_color = (new ArrayList<>(brushColorList.values())).get(0);
        return m_last_select_brush_color.cloneBrushColor();
    }

    /**
     * Same as setFirstBrushColorData, but for styles; the first style value becomes the selection
     * and a copy of it is returned.
     */
    public BrushStyle setFirstBrushStyleData(Map<Integer, BrushStyle> brushStyleList) {
        if (brushStyleList == null || brushStyleList.isEmpty()) {
            return null;
        }
        if (m_last_select_brush_style == null) {
            m_last_select_brush_style = new BrushStyle();
        }
        m_last_select_brush_style = (new ArrayList<>(brushStyleList.values())).get(0);
        return m_last_select_brush_style.cloneBrushStyle();
    }

    /**
     * Builds the visible list from the map values minus the first one, which
     * setFirstBrushColorData holds as the selection. For values [A, B, C, D] the list becomes [B,
     * C, D]. A null or empty map leaves the old list in place.
     */
    public void updateBrushColorData(Map<Integer, BrushColor> brushColorList) {
        if (brushColorList == null || brushColorList.isEmpty()) {
            return;
        }
        List<BrushColor> list = new ArrayList<>(brushColorList.values());
        list.remove(0);
        m_brushColorList = list;
        notifyDataSetChanged();
    }

    /**
     * Style version of updateBrushColorData: the first style value is removed because it is held
     * as the current selection.
     */
    public void updateBrushStyleData(Map<Integer, BrushStyle> brushStyleList) {
        if (brushStyleList == null || brushStyleList.isEmpty()) {
            return;
        }
        List<BrushStyle> list = new ArrayList<>(brushStyleList.values());
        list.remove(0);
        m_brushStyleList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever list matches m_type, so only one list is ever shown.
        if (m_type == 1) {
            return m_brushColorList.size();
        } else if (m_type == 2) {
            return m_brushStyleList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderColor) {
            if (position >= m_brushColorList.size()) {
                return;
            }
            final BrushColor colorData = m_brushColorList.get(position);
            if (colorData == null) {
                return;
            }
            ViewHolderColor viewHolderColor = (ViewHolderColor) holder;
            viewHolderColor.m_colorView.setColor(colorData.color);
            ((ViewHolderColor) holder).m_colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the tapped entry with the current one. With the list [B, C, D] and A
                    // selected, tapping C at position 1 gives the listener a copy of C, turns the
                    // list into [B, A, D] and makes C the selection. If nothing was seeded, the
                    // slot receives null, and onBindViewHolder skips null entries.
                    BrushColor curSelectBrush = colorData.cloneBrushColor();
                    if (m_onSelectColorListener != null) {
                        BrushColor brush = colorData.cloneBrushColor();
                        m_onSelectColorListener.onItemSelected(position, brush);
                    }
                    // When position is within the list, this loop amounts to set(position, ...).
                    for (int i = 0; i < m_brushColorList.size(); i++) {
                        if (i == position) {
                            m_brushColorList.set(i, m_last_select_brush_color);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    m_last_select_brush_color = curSelectBrush;
                }
            });
        } else if (holder instanceof ViewHolderStyle) {
            if (position >= m_brushStyleList.size()) {
                return;
            }
            final BrushStyle styleData = m_brushStyleList.get(position);
            if (styleData == null) {
                return;
            }
            ViewHolderStyle viewHolderStyle = (ViewHolderStyle) holder;
            viewHolderStyle.m_styleView.setBackground(styleData.drawable);
            ((ViewHolderStyle) holder).m_styleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same swap as the color branch: the listener gets a copy of the tapped style,
                    // its slot receives the previous style, and the tapped style becomes the
                    // selection.
                    BrushStyle curSelectBrush = styleData.cloneBrushStyle();
                    if (m_onSelectStyleListener != null) {
                        BrushStyle brush = styleData.cloneBrushStyle();
                        m_onSelectStyleListener.onItemSelected(position, brush);
                    }
                    for (int i = 0; i < m_brushStyleList.size(); i++) {
                        if (i == position) {
                            m_brushStyleList.set(i, m_last_select_brush_style);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    m_last_select_brush_style = curSelectBrush;
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // The layout and holder class follow m_type, not viewType, so every row in one adapter has
        // the same kind.
        if (m_type == 1) {
            view = mLayoutInflater.inflate(R.layout.nv_item_brush_color, parent, false);
            viewHolder = new ViewHolderColor(view);
        } else if (m_type == 2) {
            view = mLayoutInflater.inflate(R.layout.nv_item_brush_style, parent, false);
            viewHolder = new ViewHolderStyle(view);
        }
        return viewHolder;
    }

    class ViewHolderColor extends RecyclerView.ViewHolder {
        private RoundColorView m_colorView;

        public ViewHolderColor(View itemLayoutView) {
            super(itemLayoutView);
            m_colorView = itemLayoutView.findViewById(R.id.round_color_view);
        }
    }

    class ViewHolderStyle extends RecyclerView.ViewHolder {
        private ImageButton m_styleView;

        public ViewHolderStyle(View itemLayoutView) {
            super(itemLayoutView);
            m_styleView = itemLayoutView.findViewById(R.id.brush_style);
        }
    }

    public void setOnSelectColorListener(OnSelectColorListener onSelectColorListener) {
        m_onSelectColorListener = onSelectColorListener;
    }

    public interface OnSelectColorListener {
        void onItemSelected(int position, BrushColor brushColor);
    }

    public void setOnSelectStyleListener(OnSelectStyleListener onSelectStyleListener) {
        m_onSelectStyleListener = onSelectStyleListener;
    }

    public interface OnSelectStyleListener {
        void onItemSelected(int position, BrushStyle brushStyle);
    }
}
