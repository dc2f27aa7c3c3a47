/*
 * Holds the plain values of one effect entry; strength is the live value and defaultStrength the
 * one resetFx restores. Every setter but setStrength returns this, since setStrength's void
 * signature comes from IFxInfo.
 */
package com.veltatix.modulearscene.bean;

import com.veltatix.modulearscene.inter.IFxInfo;

/**
 * A single-parameter entry. The setters return this so the entries can be built in one chain.
 */
public class BaseFxInfo implements IFxInfo {
    /**
     * Label shown in panels such as ShapeAdapter's rows; fxName is the separate AR Scene parameter
     * key that BeautyHelper writes the strength under.
     */
    private String name;
    private int resourceId;
    private String fxName;
    private String type;
    private String assetPackagePath;
    private String packageId;
    /**
     * Starts at 0; setDefaultStrength leaves it alone, so a new entry keeps 0 until setStrength or
     * resetFx.
     */
    private double strength;
    private double defaultStrength;

    @Override
    public String getName() {
        return name;
    }

    public BaseFxInfo setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public int getResourceId() {
        return resourceId;
    }

    public BaseFxInfo setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    @Override
    public String getFxName() {
        return fxName;
    }

    public BaseFxInfo setFxName(String fxName) {
        this.fxName = fxName;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }

    public BaseFxInfo setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getAssetPackagePath() {
        return assetPackagePath;
    }

    public BaseFxInfo setAssetPackagePath(String assetPackagePath) {
        this.assetPackagePath = assetPackagePath;
        return this;
    }

    @Override
    public String getPackageId() {
        return packageId;
    }

    public BaseFxInfo setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }

    @Override
    public double getStrength() {
        return strength;
    }

    @Override
    public void setStrength(double strength) {
        this.strength = strength;
    }

    @Override
    public double getDefaultStrength() {
        return defaultStrength;
    }

    public BaseFxInfo setDefaultStrength(double defaultStrength) {
        this.defaultStrength = defaultStrength;
        return this;
    }

    @Override
    public BaseFxInfo resetFx() {
        strength = defaultStrength;
        return this;
    }
}
