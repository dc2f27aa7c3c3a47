package com.veltatix.modulearscene.inter;

/**
 * One entry of a beauty or shape panel: a label and icon, the AR Scene parameter it drives
 * (fx name) with its strength, and optionally an asset package the effect needs.
 */
public interface IFxInfo {
    String getName();

    int getResourceId();

    String getFxName();

    /**
     * "shape" for the signed (-1..1) shape entries, "placeholder" for the separators, else null.
     */
    String getType();

    String getAssetPackagePath();

    String getPackageId();

    double getStrength();

    void setStrength(double strength);

    double getDefaultStrength();

    /**
     * Puts the strength (and any parameter that has a default) back to its default value.
     */
    IFxInfo resetFx();
}
