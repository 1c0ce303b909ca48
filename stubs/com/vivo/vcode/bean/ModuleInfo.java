package com.vivo.vcode.bean;

/**
 * Stand-in for the vendor analytics SDK's module description.
 */
public final class ModuleInfo {
    private final String moduleId;
    private final String versionCode;
    private final String versionName;
    private final String packageName;
    private final int type;

    public ModuleInfo(String moduleId, String versionCode, String versionName, String packageName, int type) {
        this.moduleId = moduleId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
        this.type = type;
    }

    @Override
    public String toString() {
        return moduleId + " " + packageName + " " + versionName + "(" + versionCode + ") type " + type;
    }
}
