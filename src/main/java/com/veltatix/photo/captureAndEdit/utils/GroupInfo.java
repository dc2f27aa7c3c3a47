package com.veltatix.photo.captureAndEdit.utils;

/**
 * One media folder of the picker: its name, the image shown for it and how many items it holds.
 */
public class GroupInfo {
    private String groupName;
    private String dispalyImagePath;
    private int groupSize;

    public GroupInfo(String groupName, String dispalyImagePath, int groupSize) {
        this.groupName = groupName;
        this.dispalyImagePath = dispalyImagePath;
        this.groupSize = groupSize;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDispalyImagePath() {
        return dispalyImagePath;
    }

    public int getGroupSize() {
        return groupSize;
    }
}
