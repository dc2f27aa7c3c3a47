/*
 * Defines the bit flags for every feature and group, builds the settings rows from them and keeps
 * the chosen mask in shared preferences under the key settingGroup. getSettingMenus turns the
 * ordered menu maps from getPermissionList into title and member rows, marking each one checked
 * when all its bits are set in the current mask. checkPermission tests a feature against the same
 * mask that savePermissionFlag writes and caches.
 */
package com.veltatix.photo.setting;

import android.content.Context;
import android.content.res.Resources;

import com.blankj.utilcode.util.SPUtils;
import com.veltatix.photo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingUtils {
    /**
     * Each constant is a distinct single bit, so they can be ORed into one int; the group bits sit
     * at 8, 10, 20 and 30, apart from the member bits at 1 to 5 and 11 to 15.
     */
    public static final int PERMISSION_GROUP_DUAL = 1 << 8;
    public static final int PERMISSION_GROUP_CAPTURE = 1 << 10;
    public static final int PERMISSION_GROUP_EDIT = 1 << 20;
    public static final int PERMISSION_GROUP_ALBUM = 1 << 30;
    public static final int PERMISSION_CAPTURE_FILTER = 1 << 1;
    public static final int PERMISSION_CAPTURE_BEAUTY = 1 << 2;
    public static final int PERMISSION_CAPTURE_MUSIC = 1 << 3;
    public static final int PERMISSION_CAPTURE_PROP = 1 << 4;
    public static final int PERMISSION_CAPTURE_PULL = 1 << 5;
    public static final int PERMISSION_EDIT_FILTER = 1 << 11;
    public static final int PERMISSION_EDIT_MUSIC = 1 << 12;
    public static final int PERMISSION_EDIT_CAPTION = 1 << 13;
    public static final int PERMISSION_EDIT_STICKER = 1 << 14;
    public static final int PERMISSION_EDIT_DRAFTS = 1 << 15;

    /**
     * Mask cached by savePermissionFlag; -1 means nothing was saved in this process, and every
     * real mask is non-negative because bit 31 is never used.
     */
    private static int permissions = -1;

    public static List<SettingItem> getSettingMenus(Context context) {
        int permissionFlag = getPermissionFlag();
        List<SettingItem> result = new ArrayList<>();
        List<Map<String, Integer>> menus = getPermissionList(context);
        int groupTag = -1;
        for (int i = 0; i < menus.size(); i++) {
            Map<String, Integer> menu = menus.get(i);
            Set<Map.Entry<String, Integer>> entrySet = menu.entrySet();
            for (Map.Entry<String, Integer> entry : entrySet) {
                // Any entry holding a group bit opens a new group; the rest belong to the most
                // recent one.
                if ((entry.getValue() & PERMISSION_GROUP_CAPTURE) == PERMISSION_GROUP_CAPTURE || (entry.getValue() & PERMISSION_GROUP_EDIT) == PERMISSION_GROUP_EDIT
                        || (entry.getValue() & PERMISSION_GROUP_ALBUM) == PERMISSION_GROUP_ALBUM || (entry.getValue() & PERMISSION_GROUP_DUAL) == PERMISSION_GROUP_DUAL) {
                    groupTag = entry.getValue();
                    // A row is checked only when every bit of its value is in the mask, e.g. mask
                    // 1026 checks the capture title (1024) and filter (2) but not beauty (4).
                    result.add(SettingItem.groupSettingItem((entry.getValue() & permissionFlag) == entry.getValue(), entry.getKey(), entry.getValue()));
                    continue;
                } else {
                    result.add(SettingItem.newSettingItem((entry.getValue() & permissionFlag) == entry.getValue(), entry.getKey(), entry.getValue(), groupTag));
                }
            }
        }
        return result;
    }

    public static List<Map<String, Integer>> getPermissionList(Context context) {
        List<Map<String, Integer>> data = new ArrayList<>();
        Resources resources = context.getResources();
        // LinkedHashMap keeps insertion order, so the title comes first and the members follow in
        // the listed order; names inside one map must differ, as a repeated key would replace the
        // earlier value.
        Map<String, Integer> captureMenu = new LinkedHashMap<>();
        captureMenu.put(resources.getString(R.string.capture), PERMISSION_GROUP_CAPTURE);
        captureMenu.put(resources.getString(R.string.filter), PERMISSION_CAPTURE_FILTER);
        captureMenu.put(resources.getString(R.string.beautify), PERMISSION_CAPTURE_BEAUTY);
        captureMenu.put(resources.getString(R.string.music_text), PERMISSION_CAPTURE_MUSIC);
        captureMenu.put(resources.getString(R.string.faceU), PERMISSION_CAPTURE_PROP);
        captureMenu.put(resources.getString(R.string.pull_capture), PERMISSION_CAPTURE_PULL);
        data.add(captureMenu);

        Map<String, Integer> editMenu = new LinkedHashMap<>();
        editMenu.put(resources.getString(R.string.edit), PERMISSION_GROUP_EDIT);
        editMenu.put(resources.getString(R.string.filter), PERMISSION_EDIT_FILTER);
        editMenu.put(resources.getString(R.string.music_text), PERMISSION_EDIT_MUSIC);
        editMenu.put(resources.getString(R.string.caption), PERMISSION_EDIT_CAPTION);
        editMenu.put(resources.getString(R.string.sticker), PERMISSION_EDIT_STICKER);
        editMenu.put(resources.getString(R.string.co_drafts), PERMISSION_EDIT_DRAFTS);
        data.add(editMenu);

        Map<String, Integer> albumMenu = new LinkedHashMap<>();
        albumMenu.put(resources.getString(R.string.album), PERMISSION_GROUP_ALBUM);
        data.add(albumMenu);

        Map<String, Integer> dualMenu = new LinkedHashMap<>();
        dualMenu.put(resources.getString(R.string.co_capture), PERMISSION_GROUP_DUAL);
        data.add(dualMenu);
        return data;
    }

    public static int getPermissionFlag() {
        if (permissions >= 0) {
            return permissions;
        }
        // Without a saved mask the default is every flag, so all rows start checked; the stored
        // value is read again on each call until a save fills the cache.
        return SPUtils.getInstance().getInt("settingGroup", getAllPermission());
    }

    public static void savePermissionFlag(int flag) {
        SPUtils.getInstance().put("settingGroup", flag);
        permissions = flag;
    }

    public static boolean checkPermission(int permission) {
        return checkPermission(getPermissionFlag(), permission);
    }

    public static boolean checkPermission(int permissionFlag, int permission) {
        // Passing a combined mask requires all of its bits, e.g. 1024 | 2 against 1026 is true but
        // against 1024 is false.
        return (permissionFlag & permission) == permission;
    }

    public static int getAllPermission() {
        return PERMISSION_CAPTURE_FILTER | PERMISSION_CAPTURE_BEAUTY | PERMISSION_CAPTURE_MUSIC | PERMISSION_CAPTURE_PROP | PERMISSION_CAPTURE_PULL
                | PERMISSION_GROUP_CAPTURE | PERMISSION_EDIT_FILTER | PERMISSION_EDIT_MUSIC | PERMISSION_EDIT_CAPTION | PERMISSION_EDIT_STICKER
                | PERMISSION_EDIT_DRAFTS | PERMISSION_GROUP_EDIT | PERMISSION_GROUP_ALBUM | PERMISSION_GROUP_DUAL;
    }
}
