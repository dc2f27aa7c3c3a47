/*
 * Binds a list of EditMenu entries into RecyclerView rows, each showing an icon and a name, and
 * reports taps to a registered OnMenuClickListener. The list either comes from the caller or, with
 * the one-argument constructor, is built from four fixed entries keyed trim, rotate, speed and
 * delete. Each bind loads the icon through Glide and sets a fresh click listener on the row. That
 * listener passes the bound position and entry back to the registered listener.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.photo.R;

import java.util.ArrayList;
import java.util.List;

public class EditMenuAdapter extends RecyclerView.Adapter<EditMenuAdapter.MenuViewHolder> {
    /**
     * Passed as the last constructor argument of the matching default entry built by the
     * one-argument constructor.
     */
    public static final String MENU_KEY_TRIM = "trim";
    public static final String MENU_KEY_ROTATE = "rotate";
    public static final String MENU_KEY_SPEED = "speed";
    public static final String MENU_KEY_DELETE = "delete";

    private List<EditMenu> editMenus;

    private Context context;
    /**
     * Set to the tapped row's position on every click; stays -1 until the first tap.
     */
    private int selectPosition = -1;

    private OnMenuClickListener onMenuClickListener;

    /**
     * The order of the adds sets the row order: trim at 0, rotate at 1, speed at 2, delete at 3.
     */
    public EditMenuAdapter(Context context) {
        this.context = context;
        editMenus = new ArrayList<>();
        Resources resources = context.getResources();
        editMenus.add(new EditMenu(R.mipmap.icon_menu_trim, resources.getString(R.string.menu_trim_space), "", MENU_KEY_TRIM));
        editMenus.add(new EditMenu(R.mipmap.icon_menu_rotate, resources.getString(R.string.menu_rotate), "", MENU_KEY_ROTATE));
        editMenus.add(new EditMenu(R.mipmap.icon_menu_speed, resources.getString(R.string.menu_speed), "", MENU_KEY_SPEED));
        editMenus.add(new EditMenu(R.mipmap.icon_menu_delete, resources.getString(R.string.delete), "", MENU_KEY_DELETE));
    }

    /**
     * Keeps the caller's list itself rather than copying it; a null list yields zero rows through
     * getItemCount.
     */
    public EditMenuAdapter(Context context, List<EditMenu> editMenus) {
        this.context = context;
        this.editMenus = editMenus;
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_menu, null));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        final EditMenu menu = editMenus.get(position);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.centerCrop();
        requestOptions.placeholder(R.drawable.bank_thumbnail_local);

        // Glide loads getIconUrl when it is non-empty and otherwise the drawable id from
        // getIconId, cropping to the view and showing the placeholder until the bitmap is ready.
        Glide.with(context)
                .asBitmap()
                .load(TextUtils.isEmpty(menu.getIconUrl()) ? menu.getIconId():menu.getIconUrl())
                .apply(requestOptions)
                .into(holder.ivIcon);
        holder.tvName.setText(menu.getName());

        // The listener captures position from this bind, so the value reported is the one current
        // when the row was last bound. With no listener set, a tap only updates selectPosition.
        holder.mainView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (onMenuClickListener != null){
                   onMenuClickListener.onMenuClick(position, menu);
               }
               selectPosition = position;
           }
        });
    }


    @Override
    public int getItemCount() {
        return editMenus == null ? 0: editMenus.size();
    }
    public class MenuViewHolder extends RecyclerView.ViewHolder{
        ImageView ivIcon;
        TextView tvName;
        View mainView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_name);
            ivIcon = itemView.findViewById(R.id.item_iv);
            mainView = itemView.findViewById(R.id.item_main);
        }
    }

    public interface OnMenuClickListener{
        void onMenuClick(int pos, EditMenu menu);
    }
}
