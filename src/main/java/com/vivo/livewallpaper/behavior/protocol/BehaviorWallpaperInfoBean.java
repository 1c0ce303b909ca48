/*
 * The wallpaper_info answer as public fields that Gson maps by name; lists and sub-objects start
 * non-null, so an untouched bean still serializes every section.
 */
package com.vivo.livewallpaper.behavior.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper's description in the protocol's "wallpaper_info" answer (JSON through Gson).
 */
public class BehaviorWallpaperInfoBean {
    public String name;
    public String settingsActivity;
    public List<ModeOptions> mode = new ArrayList<>();
    public PreviewAnim previewAnim = new PreviewAnim();
    public List<Image> deskIcon = new ArrayList<>();
    public Image itemDefaultIcon = new Image();

    public static class ModeOptions {
        public int id;
        public String type;
        /**
         * Unlike the other lists, null until set, so Gson leaves the key out of a mode that has
         * none.
         */
        public List<TargetOption> targetOptions;
    }

    /**
     * Same shape as BehaviorStateBean.TargetOption but a separate type; the two aren't
     * interchangeable.
     */
    public static class TargetOption {
        public String name;
        public int value;

        public TargetOption(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class PreviewAnim {
        public int id;
        public int count;
        public String filePath;
        public String type;
    }

    public static class Image {
        public int id;
        public String filePath;
        public String type;
    }
}
