/*
 * An immutable pair of a package name and a use count, both fixed by the constructor and never
 * checked.
 */
package com.vivo.aisdk.scenesys.model.base;

/**
 * How often an app was used.
 */
public class AppUsageBean {
    private final String pkgName;
    private final int count;

    public AppUsageBean(String pkgName, int count) {
        this.pkgName = pkgName;
        this.count = count;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getCount() {
        return count;
    }
}
