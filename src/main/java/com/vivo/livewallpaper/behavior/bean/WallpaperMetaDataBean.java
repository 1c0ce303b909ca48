/*
 * Plain holder for the behavior wallpaper list: the top object keeps one DataBean per behavior
 * type, and each DataBean keeps its wallpapers as ListBean items, so reading an item means walking
 * getData, then getList. Every field starts at its Java default, so the lists are null and the
 * numbers zero until a setter or a JSON mapper fills them.
 */
package com.vivo.livewallpaper.behavior.bean;

import java.util.List;

/**
 * The list of behavior wallpapers as JSON: one DataBean for each behavior type, each with its
 * items.
 */
public class WallpaperMetaDataBean {
    /**
     * Null, not empty, when nothing was set; callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without a WallpaperMetaDataBean instance.
     */
    public static class DataBean {
        private int behaviorType;
        private String name;
        private String settingAction;
        private int supportVersion;
        /**
         * The items of this type; null when unset, like data above.
         */
        private List<ListBean> list;

        public int getBehaviorType() {
            return behaviorType;
        }

        public void setBehaviorType(int behaviorType) {
            this.behaviorType = behaviorType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSettingAction(String settingAction) {
            this.settingAction = settingAction;
        }

        public void setSupportVersion(int supportVersion) {
            this.supportVersion = supportVersion;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One wallpaper item of the enclosing type; like DataBean it is static and holds only
         * defaults until filled.
         */
        public static class ListBean {
            private int innerId;
            /**
             * Defaults to false, so an item whose source lacks this value counts as not a system
             * resource.
             */
            private boolean systemRes;
            private int behaviorVersion;
            private int edition;
            private int resId;
            private String resName;

            public int getInnerId() {
                return innerId;
            }

            public void setInnerId(int innerId) {
                this.innerId = innerId;
            }

            public boolean isSystemRes() {
                return systemRes;
            }

            public void setSystemRes(boolean systemRes) {
                this.systemRes = systemRes;
            }

            public void setBehaviorVersion(int behaviorVersion) {
                this.behaviorVersion = behaviorVersion;
            }

            public void setEdition(int edition) {
                this.edition = edition;
            }

            public void setResId(int resId) {
                this.resId = resId;
            }

            public String getResName() {
                return resName;
            }

            public void setResName(String resName) {
                this.resName = resName;
            }
        }
    }
}
