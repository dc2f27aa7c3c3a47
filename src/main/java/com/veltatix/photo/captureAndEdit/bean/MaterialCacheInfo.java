/*
 * Pairs a face material type with its list of face sticker entries. Both fields start null, and
 * the list is kept by reference, so later changes the caller makes to it show through here.
 */
package com.veltatix.photo.captureAndEdit.bean;

import com.veltatix.photo.bean.FaceStickerInfo;
import com.veltatix.photo.bean.FaceType;

import java.util.List;

public class MaterialCacheInfo {
    private FaceType MaterialType;
    private List<FaceStickerInfo> data;

    public MaterialCacheInfo() {

    }
    public FaceType getMaterialType() {
        return MaterialType;
    }

    public void setMaterialType(FaceType materialType) {
        this.MaterialType = materialType;
    }

    public List<FaceStickerInfo> getData() {
        return data;
    }

    public void setData(List<FaceStickerInfo> data) {
        this.data = data;
    }
}
