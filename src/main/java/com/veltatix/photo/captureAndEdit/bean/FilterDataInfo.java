/*
 * Holds a list of filter packs, each with a display name, an effect file name and a cover image
 * reference. A pack has no setters, so clone is the only way to change its fields.
 */
package com.veltatix.photo.captureAndEdit.bean;

import java.util.ArrayList;

/**
 * 绑定滤镜数据信息 bean
 * Bind Filter Data Information bean
 */
public class FilterDataInfo {

    /**
     * Stays null until setInfoList is called; the caller's list is stored, not copied.
     */
    private ArrayList<FilterInfo> infoList;

    public ArrayList<FilterInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<FilterInfo> infoList) {
        this.infoList = infoList;
    }

    /**
     * 滤镜包  Filter Pack
     */
    public static class FilterInfo {

        private String name;
        private String fxFileName;
        private String imageCover;

        public String getName() {
            return name;
        }

        public String getFxFileName() {
            return fxFileName;
        }

        public String getImageCover() {
            return imageCover;
        }

        /**
         * Unlike Object.clone, this fills the current object from the argument and returns
         * nothing; all three fields are overwritten, including with nulls, and a null argument
         * throws NullPointerException.
         */
        public void clone(FilterInfo filterInfo) {
            this.name = filterInfo.name;
            this.fxFileName = filterInfo.fxFileName;
            this.imageCover = filterInfo.imageCover;
        }
    }
}
