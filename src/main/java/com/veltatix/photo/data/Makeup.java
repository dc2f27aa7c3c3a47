package com.veltatix.photo.data;

import java.util.List;

/**
 * A makeup package as described by its info.json (field names are the JSON keys). A composed
 * look (isCompose) also carries beauty, shape and filter settings in its effect content.
 */
public class Makeup extends BeautyData {
    private boolean isCompose;
    private MakeupEffectContent effectContent;
    private List<MakeupArgs.RecommendColor> makeupRecommendColors;
    private List<Translation> translation;
    private boolean localFlag;
    private String folderPath;

    public boolean isIsCompose() {
        return isCompose;
    }

    public MakeupEffectContent getEffectContent() {
        return effectContent;
    }

    public List<MakeupArgs.RecommendColor> getMakeupRecommendColors() {
        return makeupRecommendColors;
    }

    public List<Translation> getTranslation() {
        return translation;
    }

    public void setLocalFlag(boolean localFlag) {
        this.localFlag = localFlag;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
}
