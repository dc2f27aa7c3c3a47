/*
 * Holds one settings row, either a group title or a member, with its display name, checked state
 * and permission bits.
 */
package com.veltatix.photo.setting;

public class SettingItem {
    private boolean tittleFlag;
    private boolean checkFlag;
    private String itemName;
    private int permissionTag;
    private int groupTag;

    /**
     * Reachable only through the two factories below.
     */
    private SettingItem(boolean tittleFlag, boolean checkFlag, String itemName, int permissionTag, int groupTag) {
        this.tittleFlag = tittleFlag;
        this.checkFlag = checkFlag;
        this.itemName = itemName;
        this.permissionTag = permissionTag;
        this.groupTag = groupTag;
    }

    /**
     * A title carries its group bit as both permission and group tag, e.g. the capture title gets
     * 1024 for each, so its check state maps straight to that bit.
     */
    public static SettingItem groupSettingItem(boolean isCheck, String name, int groupTag) {
        return new SettingItem(true, isCheck, name, groupTag, groupTag);
    }

    /**
     * groupTag links a member to the title it follows; SettingUtils passes the last title's bit,
     * or -1 when none came before.
     */
    public static SettingItem newSettingItem(boolean isCheck, String name, int permissionTag, int groupTag) {
        return new SettingItem(false, isCheck, name, permissionTag, groupTag);
    }

    private SettingItem() {

    }

    public boolean isTittleFlag() {
        return tittleFlag;
    }

    public void setTittleFlag(boolean tittleFlag) {
        this.tittleFlag = tittleFlag;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getPermissionTag() {
        return permissionTag;
    }

    public void setPermissionTag(int permissionTag) {
        this.permissionTag = permissionTag;
    }

    public int getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(int groupTag) {
        this.groupTag = groupTag;
    }
}
