package com.veltatix.photo.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the makeup state of the capture screen: the category tabs, what was set per category and
 * per package, and which filters and AR scene parameters a look touched so they can be undone.
 */
public class MakeupManager {
    /**
     * Material type of the tab of whole looks; the other tabs hold single makeup parts.
     */
    public static final int MATERIAL_TYPE_COMPOSE = 21;
    public static final int MATERIAL_TYPE_SINGLE = 22;

    private static MakeupManager sInstance;

    /**
     * The current record of each category, keyed by category name.
     */
    private final HashMap<String, MakeupData> mMakeupEffects = new HashMap<>();
    /**
     * Records of single makeup packages, keyed by category name and then by package uuid.
     */
    private final HashMap<String, HashMap<String, MakeupData>> mPackageEffects = new HashMap<>();
    private final Set<String> mFxSet = new HashSet<>();
    private final HashMap<String, String> mMapFx = new HashMap<>();

    public static synchronized MakeupManager getInstacne() {
        if (sInstance == null) {
            sInstance = new MakeupManager();
        }
        return sInstance;
    }

    /**
     * The makeup tabs: first the whole looks, then one tab per makeup part. The English name is
     * the part's key in the AR scene parameters.
     */
    public ArrayList<CategoryInfo> getMakeupTab(Context context) {
        ArrayList<CategoryInfo> tabs = new ArrayList<>();
        tabs.add(new CategoryInfo("All", "整妆", MATERIAL_TYPE_COMPOSE));
        String[][] parts = {{"Lip", "口红"}, {"Eyeshadow", "眼影"}, {"Eyebrow", "眉毛"},
                {"Eyelash", "睫毛"}, {"Eyeliner", "眼线"}, {"Blusher", "腮红"},
                {"Brighten", "高光"}, {"Shadow", "修容"}, {"Eyeball", "美瞳"}};
        for (String[] part : parts) {
            tabs.add(new CategoryInfo(part[0], part[1], MATERIAL_TYPE_SINGLE));
        }
        return tabs;
    }

    public MakeupData getMakeupEffect(String type) {
        return mMakeupEffects.get(type);
    }

    public void addMakeupEffect(String type, MakeupData data) {
        mMakeupEffects.put(type, data);
    }

    /**
     * Looks up the record of a package picked in a category; a found record becomes the
     * category's current one, so the intensity bar acts on the picked package.
     */
    public MakeupData getMakeupPackageEffect(String effectId, String uuid) {
        HashMap<String, MakeupData> records = mPackageEffects.get(effectId);
        MakeupData data = records == null ? null : records.get(uuid);
        if (data != null) {
            mMakeupEffects.put(effectId, data);
        }
        return data;
    }

    public void addMakeupPackageEffect(String effectId, MakeupData data) {
        HashMap<String, MakeupData> records = mPackageEffects.get(effectId);
        if (records == null) {
            records = new HashMap<>();
            mPackageEffects.put(effectId, records);
        }
        records.put(data.getUuid(), data);
        mMakeupEffects.put(effectId, data);
    }

    public void putFx(String uuid) {
        mFxSet.add(uuid);
    }

    public Set<String> getFxSet() {
        return mFxSet;
    }

    public void clearData() {
        mFxSet.clear();
    }

    public void putMapFx(String className, String value) {
        mMapFx.put(className, value);
    }

    public HashMap<String, String> getMapFxMap() {
        return mMapFx;
    }

    public void clearMapFxData() {
        mMapFx.clear();
    }

    /**
     * Drops what was set per category and per package.
     */
    public void clearCustomData() {
        mMakeupEffects.clear();
        mPackageEffects.clear();
    }
}
