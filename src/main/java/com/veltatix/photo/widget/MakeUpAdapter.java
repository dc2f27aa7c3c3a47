/*
 * Keeps one asset list and one selected position per makeup id, and swaps the shown list when the
 * id changes. setMakeupId caches lists in makeupData, points the asset type's sub path at the id,
 * loads the cached list and restores its saved position through setSelectPos. setSelectPos records
 * each selection under the current sub path, so positions stay keyed by makeup id across switches.
 * A registered listener receives the id and restored position after each switch.
 */
package com.veltatix.photo.widget;

import android.text.TextUtils;
import android.util.Log;

import com.example.libasset.asset.base.AssetType;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.ui.AssetAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MakeUpAdapter extends AssetAdapter {
    private String makeupId;
    private int pageSize = 100;
    /**
     * Cached asset lists by makeup id; each list object is kept and only its contents are
     * replaced.
     */
    private Map<String, List<BaseAsset>> makeupData;
    /**
     * Last selected position per sub path; -1 marks an id whose position has not been set.
     */
    private Map<String, Integer> positionData;
    private MakeUpPositionSelectedListener makeUpPositionSelectedListener;

    public MakeUpAdapter(List<BaseAsset> data, AssetType assetType) {
        super(data, assetType);
    }

    public boolean setMakeupId(String makeupId) {
        return setMakeupId(makeupId, null);
    }

    @Override
    public void setSelectPos(int Pos) {
        // The position is remembered only when a non-empty sub path is set.
        super.setSelectPos(Pos);
        if (positionData == null) {
            positionData = new TreeMap<>();
        }
        if (getAssetType() != null && !TextUtils.isEmpty(getAssetType().getSubPath())) {
            positionData.put(getAssetType().getSubPath(), Pos);
            Log.d(TAG,"setSelectPos sub:"+getAssetType().getSubPath()+" pos:"+Pos);
        }
    }

    private void setAssetTypeSub(String sub) {
        AssetType assetType = getAssetType();
        if (assetType != null) {
            assetType.setSubPath(sub);
        }
    }

    /**
     * Returns true only when the id already has a cached list of more than one item. The first
     * call for an id only registers an empty list and returns false without storing dataList, so a
     * later call must supply the data. Example: a second call with three assets fills the cache,
     * restores the saved position or -1, and returns true; with one asset it returns false.
     */
    public boolean setMakeupId(String makeupId, List<BaseAsset> dataList) {
        if (TextUtils.isEmpty(makeupId)) {
            return false;
        }
        if (makeupData == null) {
            makeupData = new TreeMap<>();
            if (positionData == null) {
                positionData = new TreeMap<>();
            }
        }
        if (!makeupData.containsKey(makeupId)) {
            makeupData.put(makeupId, new ArrayList<>());
            return false;
        } else {
            List<BaseAsset> dataListCache = makeupData.get(makeupId);
            // A null or empty dataList keeps the contents already cached for this id.
            if (dataList!=null&&!dataList.isEmpty()){
                dataListCache.clear();
                dataListCache.addAll(dataList);
            }
            if (dataListCache != null && dataListCache.size() > 1) {
                this.makeupId = makeupId;
                int dataPos = -1;
                if (positionData.containsKey(makeupId)) {
                    dataPos = positionData.get(makeupId);
                }
                if (!positionData.containsKey(makeupId)) {
                    positionData.put(makeupId, -1);
                    Log.d(TAG,"setMakeupId sub:"+makeupId+" pos: -1 selectPos:"+dataPos);
                }
                // The sub path is set before setSelectPos so the restored position is stored under
                // this id.
                setAssetTypeSub(makeupId);
                setNewData(dataListCache);
                Log.d(TAG,"setMakeupId sub:"+makeupId+" pos:"+dataPos);
                setSelectPos(dataPos);
                if (makeUpPositionSelectedListener!=null){
                    makeUpPositionSelectedListener.onMakeUpPositionSelected(makeupId,dataPos);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public void setMakeUpPositionSelectedListener(MakeUpPositionSelectedListener makeUpPositionSelectedListener) {
        this.makeUpPositionSelectedListener = makeUpPositionSelectedListener;
    }

    public interface MakeUpPositionSelectedListener {
        void onMakeUpPositionSelected(String makeupId, int pos);
    }
}
