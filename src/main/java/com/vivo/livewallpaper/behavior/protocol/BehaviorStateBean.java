/*
 * A public-field snapshot of the behavior wallpaper state, grouped into a common part and
 * per-screen parts; Gson writes each field under its own name, so renaming a field changes the
 * JSON that readers get.
 */
package com.vivo.livewallpaper.behavior.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The behavior wallpaper's state as the system apps read it (JSON through Gson).
 */
public class BehaviorStateBean {
    /**
     * Left null unless set, and Gson by default omits null fields from its output.
     */
    public String resPkgName;
    /**
     * The sections are created up front, so they always serialize as objects and callers can fill
     * them without null checks.
     */
    public Common common = new Common();
    public LockScreen lockScreen = new LockScreen();
    public Deformer deformer = new Deformer();
    public Aod aod = new Aod();

    public static class Common {
        public String pkgName;
        public String authorities;
        public int behaviorType;
        public String wallpaperName;
        public String innerName;
        public int innerId;
        public boolean dailyChanged;
        public int modeId;
        public String modeType;
        public int target;
        public boolean supportGetProgress;
        public int targetProgress;
        public String targetUnit;
        public String targetUnitName;
    }

    public static class LockScreen {
        public boolean support;
    }

    public static class Deformer {
        public boolean supportTargetOption;
        /**
         * Starts empty, so it serializes as [] even when no option is added.
         */
        public List<TargetOption> targetOptions = new ArrayList<>();
        public String title;
        public String description;
        public String preview;
        public Images images = new Images();
    }

    public static class Images {
        public String type;
        public String filePath;
        public int count;
    }

    public static class Aod {
        public boolean support;
    }

    public static class TargetOption {
        public String name;
        public int value;

        public TargetOption(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }
}
