package com.veltatix.photo.captureAndEdit.selectmedia.adapter;

/**
 * One entry of the clip edit menu. A non-empty icon URL is shown instead of the icon resource; the
 * menu key tells the entries apart (see EditMenuAdapter.MENU_KEY_*).
 */
public class EditMenu {
    private int iconId;
    private String name;
    private String iconUrl;
    private String menuKey;

    public EditMenu(int iconId, String name, String iconUrl, String menuKey) {
        this.iconId = iconId;
        this.name = name;
        this.iconUrl = iconUrl;
        this.menuKey = menuKey;
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMenuKey() {
        return menuKey;
    }
}
