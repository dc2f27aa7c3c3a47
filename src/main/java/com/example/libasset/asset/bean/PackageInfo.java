package com.example.libasset.asset.bean;

/**
 * Answer of a material interaction: where the package archive can be downloaded.
 */
public class PackageInfo {
    private String packageUrl;

    public String getPackageUrl() {
        return packageUrl;
    }
}
