/*
 * Drives the settings list: it keeps every item from the menu in one list and a filtered visible
 * list, and rebuilds the visible list whenever a group switch is flipped. Group titles render as
 * switches and their members as check boxes, and both write straight into the shared SettingItem
 * objects. getPermissionComplete ORs the permission bits of the checked visible rows, so members
 * of a group whose switch is off never count.
 */
package com.veltatix.photo.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.photo.R;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingHolder> {
    private Context context;
    /**
     * Visible rows, rebuilt by refreshSettingItems; the positions passed to the bind code index
     * this list, not allSettings.
     */
    private List<SettingItem> data = new ArrayList<>();
    /**
     * Every title and member in menu order; members must follow their title, which
     * refreshSettingItems depends on.
     */
    private List<SettingItem> allSettings = new ArrayList<>();

    public SettingAdapter(List<SettingItem> data, Context context) {
        allSettings.addAll(data);
        this.context = context;
        refreshSettingItems();
    }

    /**
     * Shows every group title, and the items of a group only while its title is checked.
     */
    private void refreshSettingItems() {
        data.clear();
        // Members that come before any title stay hidden, since the flag starts false.
        boolean checkFlag = false;
        for (int i = 0; i < allSettings.size(); i++) {
            SettingItem data = allSettings.get(i);
            if (data.isTittleFlag()) {
                checkFlag = data.isCheckFlag();
                this.data.add(data);
            } else {
                if (checkFlag) {
                    this.data.add(data);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<SettingItem> getData() {
        return data;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int type) {
        SettingHolder holder = new SettingHolder(LayoutInflater.from(context).inflate(R.layout.item_setting, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, final int position) {
        SettingItem item = data.get(position);
        holder.tvName.setText(item.getItemName());
        holder.tvName.setTextSize(item.isTittleFlag() ? 14 : 13);
        holder.tvName.setTextColor(item.isTittleFlag() ? Color.WHITE : Color.parseColor("#D1D1D1"));
        // The divider appears above each title except the first row, separating the groups.
        holder.breakView.setVisibility(position == 0 ? View.GONE : (item.isTittleFlag() ? View.VISIBLE : View.GONE));
        holder.checkBox.setVisibility(item.isTittleFlag() ? View.GONE : View.VISIBLE);
        holder.aSwitch.setVisibility(item.isTittleFlag() ? View.VISIBLE : View.GONE);
        // Listeners are detached before setChecked so that a recycled view's old listener, tied to
        // another position, does not fire and write the wrong item or rebuild the list.
        holder.aSwitch.setOnCheckedChangeListener(null);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isCheckFlag());
        holder.aSwitch.setChecked(item.isCheckFlag());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This only stores the state; the visible list is not rebuilt, so toggling a
                // member leaves the rows unchanged.
                data.get(position).setCheckFlag(isChecked);
            }
        });
        holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingItem curItem = data.get(position);
                if (curItem.isTittleFlag()) {
                    curItem.setCheckFlag(isChecked);
                }
                // Rebuilding shows or hides this title's members, e.g. turning the capture switch
                // off removes its five rows.
                refreshSettingItems();
            }
        });
    }

    private void checkGroup(int groupTag, boolean isCheck) {
        for (SettingItem item : allSettings) {
            if (groupTag == SettingUtils.PERMISSION_GROUP_DUAL && isCheck) {
                boolean allowCapture = true;
                for (SettingItem check : data) {
                    if (check.getPermissionTag() == SettingUtils.PERMISSION_GROUP_CAPTURE) {
                        if (!check.isCheckFlag()) {
                            allowCapture = false;
                            break;
                        }
                    }
                }
                if (!allowCapture) {
                    break;
                }
            }
            if (item.getPermissionTag() == SettingUtils.PERMISSION_GROUP_DUAL && groupTag == SettingUtils.PERMISSION_GROUP_CAPTURE) {
                item.setCheckFlag(isCheck);
            }
            if (item.getGroupTag() == groupTag) {
                item.setCheckFlag(isCheck);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Example: the capture switch on with filter and music checked and everything else off gives
     * 1024 | 2 | 8 = 1034; hidden members add nothing even if their flag is still true. The
     * highest bit used is 1 << 30, so the result is never negative.
     */
    public int getPermissionComplete() {
        int result = 0;
        for (int i = 0; i < data.size(); i++) {
            SettingItem item = data.get(i);
            if (item.isCheckFlag()) {
                result |= item.getPermissionTag();
            }
        }
        return result;
    }

    public class SettingHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private Switch aSwitch;
        private CheckBox checkBox;
        private View breakView;

        public SettingHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.item_name);
            aSwitch = v.findViewById(R.id.item_switch);
            checkBox = v.findViewById(R.id.item_check_box);
            breakView = v.findViewById(R.id.item_break);
        }
    }
}
