/*
 * Keeps a JSON catalog of wallpaper items, grouped by behavior type, in a settings store and hands
 * it out as a string. The singleton constructor loads the stored JSON. When that JSON is absent,
 * unreadable, or compareInnerWallpaper finds the built-in list changed, createDefaultMetaData
 * rebuilds the catalog. The rebuild saves an empty type entry, adds the built-in ids from the
 * resource package as system items, then adds numbered folders under the per-user directory as
 * downloaded items. Changes are written back through saveMetaData, and scanInnerFiles then copies
 * each built-in item's video into place. metaDataLock guards the list for addWallpaperItem,
 * scanRunnable and getBehaviorMetaDataStr.
 */
package com.vivo.livewallpaper.behavioriqoo.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.livewallpaper.behavior.bean.WallpaperMetaDataBean;
import com.vivo.livewallpaper.behavior.settings.storage.SettingsStore;
import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavior.util.ReflectUtils;
import com.vivo.livewallpaper.behavioriqoo.WallpaperApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WallpaperMetaDataHandler {

    private static WallpaperMetaDataHandler instance = null;
    /**
     * Guards creation of instance in getInstance.
     */
    private static Object LOCK = new Object();
    /**
     * Key under which saveMetaData stores, and the constructor reads, the catalog JSON in the
     * SETTINGS_TABLENAME table.
     */
    private static String METADATA_FILE_NAME = "wallpaper_metadata";
    private static String SETTINGS_TABLENAME = "wallpaper_info";
    private static String SETTING_NAME = "energy";
    /**
     * Written into every type entry, both when the entry is created and, through
     * resetSupportVersion, when stored data is reloaded, so a stored value never outlasts
     * construction.
     */
    private static int DEFAULT_SUPPORT_VERSION = 1000;
    /**
     * Root for downloaded items. A description file sits at BASE_DIR +
     * userId/type/innerId/description.xml, for example BASE_DIR + 0/2/7/description.xml for user
     * 0, type 2, id 7.
     */
    private static String BASE_DIR = "/data/bbkcore/bbkthemeres/behavior/";
    private static String DESCRIPTION_FILE_SUFFIX = "/description.xml";
    /**
     * Built-in ids collected by scanInnerItems; scanOnlineItems skips folders whose number is in
     * this list. The list is only filled while a default catalog is built, so after a plain reload
     * it stays null and no folder is skipped.
     */
    private ArrayList<Integer> innerIds;
    /**
     * Replaced as a whole by the constructor or createDefaultMetaData; addWallpaperItem changes it
     * in place under metaDataLock.
     */
    private WallpaperMetaDataBean metaData;
    private Context appContext;
    private Object metaDataLock = new Object();
    /**
     * Chooses the per-user download folder used by buildPath.
     */
    public int userId = 0;
    /**
     * Set by scanInnerFiles and passed to copyFlowerFile as the source of the video assets.
     */
    private Context resourceContext;
    private Handler mainHandler = null;
    /**
     * Rescans the download folders of each catalog type while holding metaDataLock.
     * addWallpaperItem takes the same lock again, which Java's reentrant monitors allow on the
     * same thread.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (metaDataLock) {
                BehaviorLog.warn("WallpaperMetaDateHandlerUtil", "Starting a thread");
                for (int index = 0; index < metaData.getData().size(); index++) {
                    final int behaviorType = metaData.getData().get(index).getBehaviorType();
                    scanOnlineItems(behaviorType);
                }
            }
        }
    };

    /**
     * 初始化，读取列表文件内容，如果文件不存在，则初始化一个空的列表文件并保存
     */
    private WallpaperMetaDataHandler() {
        BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "[WallpaperMetaDateHandlerUtil]");
        appContext = WallpaperApplication.getAppContext();
        try {
            // Must come before any scan, since buildPath reads userId. A failed reflective call, a
            // null result or a non-Integer result leaves user 0.
            userId = (Integer) ReflectUtils.invoke(appContext, "getUserId");
        } catch (Exception e) {
            userId = 0;
            BehaviorLog.error("WallpaperMetaDateHandlerUtil", "e:" + e);
        }
        mainHandler = new Handler(appContext.getMainLooper());
        // When nothing is stored, the else branch below builds a default catalog.
        String mateData = SettingsStore.getString(appContext, SETTINGS_TABLENAME, METADATA_FILE_NAME, "");
        BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "[WallpaperMetaDateHandlerUtil]: mateData: " + mateData);
        boolean isNeedScan = false;
        if (mateData != null && !mateData.equals("")) {
            // true means the resource package's built-in list no longer matches the stored system
            // items, so the stored catalog is discarded.
            isNeedScan = compareInnerWallpaper(mateData);
            BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "[WallpaperMetaDateHandlerUtil]: isNeedScan: " + isNeedScan);
        }
        if (mateData != null && !mateData.equals("") && !isNeedScan) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            try {
                metaData = gson.fromJson(mateData, WallpaperMetaDataBean.class);
            } catch (Exception e) {
                BehaviorLog.warn("WallpaperMetaDateHandlerUtil", "get mateData bean fail");
                metaData = createDefaultMetaData();
            }
            // Valid JSON can still give null, for example the literal null or an object without
            // data; both cases are replaced by the default.
            if (!(metaData != null && metaData.getData() != null)) {
                metaData = createDefaultMetaData();
            }
            // Forces supportVersion back to the default and saves, so values from the store are
            // not kept.
            resetSupportVersion();
            saveMetaData();
        } else {
            metaData = createDefaultMetaData();
        }
        // Runs on every construction, whichever branch was taken. copyFlowerFile skips files that
        // already exist, so only missing built-in videos are copied.
        scanInnerFiles();
    }

    /**
     * Linear search of one type's items by innerId. Returns the first match or null, so any later
     * duplicate is never seen.
     */
    private static WallpaperMetaDataBean.DataBean.ListBean findListBean(WallpaperMetaDataBean.DataBean dataBean, int innerId) {
        for (int i = 0; i < dataBean.getList().size(); i++) {
            if (dataBean.getList().get(i).getInnerId() == innerId) {
                return dataBean.getList().get(i);
            }
        }
        return null;
    }

    /**
     * 查找对应类型的数据
     *
     * @param type 壁纸类型
     * @return 匹配的类型返回其数据，找不到则返回空
     */
    private WallpaperMetaDataBean.DataBean findDataBean(int type) {
        for (int i = 0; i < metaData.getData().size(); i++) {
            if (metaData.getData().get(i).getBehaviorType() == type) {
                return metaData.getData().get(i);
            }
        }
        return null;
    }

    /**
     * Every entry made here has behavior type 2, an empty item list and DEFAULT_SUPPORT_VERSION;
     * name and settingActivity are stored as given.
     */
    private static WallpaperMetaDataBean.DataBean createDataBean(String name, String settingActivity) {
        WallpaperMetaDataBean.DataBean dataBean = new WallpaperMetaDataBean.DataBean();
        dataBean.setBehaviorType(2);
        dataBean.setName(name);
        dataBean.setSettingAction(settingActivity);
        dataBean.setSupportVersion(DEFAULT_SUPPORT_VERSION);
        ArrayList<WallpaperMetaDataBean.DataBean.ListBean> listBeen = new ArrayList<WallpaperMetaDataBean.DataBean.ListBean>();
        dataBean.setList(listBeen);
        return dataBean;
    }

    /**
     * Creates the single instance lazily under LOCK, so concurrent first calls build it once. The
     * full load and scans run on the first caller's thread.
     */
    public static WallpaperMetaDataHandler getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new WallpaperMetaDataHandler();
            }
            return instance;
        }
    }

    /**
     * For example, type 2 and user 10 give BASE_DIR + 10/2/.
     */
    private static String buildPath(int behaviorType, int userId) {
        return getBasePath(userId) + behaviorType + "/";
    }

    /**
     * Directory of one item. With isAsset true the result is /assets/behavior/2/<id>/; otherwise
     * it is the user's type-2 download folder, for example BASE_DIR + 0/2/3/ for id 3 and user 0.
     * A null isAsset throws when unboxed.
     */
    public static String getAssetPath(int innerId, int userId, Boolean isAsset) {
        return isAsset ? "/assets/behavior/2/" + innerId + "/" : buildPath(2, userId) + "" + innerId + "/";
    }

    /**
     * 添加对应类型的 item 数据
     *
     * @param behaviorType 壁纸类型
     * @param itemName     item 名
     */
    private void addWallpaperItem(int behaviorType, int itemName, boolean isSystem) {
        BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "addWallpaperItem behaviorType = " + behaviorType + " innerId = " + itemName + " mMetaData = " + metaData);
        synchronized (metaDataLock) {
            // A missing type gets a fresh entry from createDataBean. That entry is appended even
            // if no item ends up added, and it is only saved with the next successful add.
            WallpaperMetaDataBean.DataBean dataBean = findDataBean(behaviorType);
            if (dataBean == null) {
                BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "addWallpaperItem but find behavior failed");
                dataBean = createDataBean("energy", "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider");
                metaData.getData().add(dataBean);
            }
            // Duplicate innerIds are ignored, so repeated scans do not grow the list.
            WallpaperMetaDataBean.DataBean.ListBean itemData = findListBean(dataBean, itemName);
            if (itemData != null) {
                BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "addWallpaperItem but it is already exist");
                return;
            }
            WallpaperMetaDataBean.DataBean.ListBean listBean = null;
            // Built-in items get -1 for version, edition and resource id and the fixed name
            // energy; no file is read.
            if (isSystem) {
                listBean = new WallpaperMetaDataBean.DataBean.ListBean();
                listBean.setInnerId(itemName);
                listBean.setSystemRes(true);
                listBean.setBehaviorVersion(-1);
                listBean.setEdition(-1);
                listBean.setResId(-1);
                listBean.setResName(SETTING_NAME);
            } else {
                // A missing or malformed description.xml gives null, and nothing is added.
                WallpaperXmlParser.ParsedItem parsedItem = WallpaperXmlParser.parseDescription(buildPath(behaviorType, userId) + itemName + DESCRIPTION_FILE_SUFFIX);
                if (parsedItem != null) {
                    // The file must repeat the folder's id and type; for example, folder 7 whose
                    // file says innerid 8 is skipped. A field absent from the file stays 0, so it
                    // only matches a folder named 0.
                    if (itemName == parsedItem.innerId && (behaviorType == parsedItem.behaviorType)) {
                        listBean = new WallpaperMetaDataBean.DataBean.ListBean();
                        listBean.setInnerId(itemName);
                        listBean.setSystemRes(false);
                        listBean.setBehaviorVersion(parsedItem.behaviorVersion);
                        listBean.setEdition(parsedItem.edition);
                        listBean.setResId(parsedItem.uid);
                        listBean.setResName(parsedItem.name);
                    } else {
                        BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "innerid or behaviortype is't consistent");
                    }
                }
            }
            // Saved after each addition, so a scan that finds n new items writes the store n
            // times.
            if (listBean != null) {
                dataBean.getList().add(listBean);
                saveMetaData();
            }
        }
    }

    /**
     * Decides whether the stored catalog must be rebuilt by walking the built-in ids and the first
     * type's items side by side. It returns true as soon as a numeric id differs from its item or
     * faces a non-system item. Non-numeric ids are skipped but still use up a position. When the
     * built-ins run out first, a following downloaded item gives false. For example, built-ins [1,
     * 2] against system 1, system 2, downloaded 7 give false, but against system 1 alone they give
     * true. A missing data list gives true; unreadable resources or JSON give false.
     */
    private boolean compareInnerWallpaper(String jsonStr) {
        BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "[compareInnerWallpaper]: jsonStr: " + jsonStr);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        try {
            WallpaperMetaDataBean mateData = gson.fromJson(jsonStr, WallpaperMetaDataBean.class);
            List<WallpaperMetaDataBean.DataBean> dataBeans = mateData.getData();
            String[] items = ResourceUtils.getInnerResourceItems(appContext);
            if (items == null) {
                return false;
            }
            if (dataBeans == null) {
                return true;
            }
            BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "[compareInnerWallpaper] getInnerResourceItems" + Arrays.toString(items));
            List<WallpaperMetaDataBean.DataBean.ListBean> listBeans = dataBeans.get(0).getList();

            int itemSize = items.length;
            int listSize = listBeans.size();
            int index = 0;
            for (; index < itemSize && index < listSize; index++) {
                String item = items[index];
                if (TextUtils.isDigitsOnly(item)) {
                    int itemInt = -1;
                    try {
                        // A digit string too large for an int makes parseInt throw, which leaves
                        // -1 for the comparison below.
                        itemInt = Integer.parseInt(item);
                    } catch (Exception e1) {
                        BehaviorLog.warn("WallpaperMetaDateHandlerUtil", "[compareInnerWallpaper] getInnerResourceItems, but get id failed");
                    }
                    if (!(listBeans.get(index).isSystemRes() && itemInt == listBeans.get(index).getInnerId())) {
                        return true;
                    }
                } else {
                    BehaviorLog.warn("WallpaperMetaDateHandlerUtil", "[compareInnerWallpaper] getInnerResourceItems, but not digital");
                }
            }

            if (index >= itemSize) {
                if (index >= listSize) {
                    return false;
                }
                if (!listBeans.get(index).isSystemRes()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e1) {
            BehaviorLog.warn("WallpaperMetaDateHandlerUtil", "[compareInnerWallpaper] get matedata bean fail");
        }
        return false;
    }

    private static String getBasePath(int userId) {
        return BASE_DIR + userId + "/";
    }

    /**
     * For each catalog type, copies the video of every positive numeric built-in id out of the
     * resource package, then opens permissions on the whole video folder. An empty or unreadable
     * built-in list returns at once and skips any remaining types. Any other exception skips only
     * the current type. The built-in list is read again for each type.
     */
    private void scanInnerFiles() {
        resourceContext = ResourceUtils.createResContext(appContext, "com.vivo.livewallpaper.behavior.resources");
        for (int index = 0; index < metaData.getData().size(); index++) {
            final int behaviorType = metaData.getData().get(index).getBehaviorType();
            try {
                String[] items = ResourceUtils.getInnerResourceItems(appContext);
                if (items == null || items.length == 0) {
                    return;
                }
                BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "getInnerResourceItems: " + Arrays.toString(items));
                for (String item : items) {
                    int itemInt = -1;
                    if (TextUtils.isDigitsOnly(item)) {
                        try {
                            itemInt = Integer.parseInt(item);
                        } catch (Exception e1) {
                            BehaviorLog.error("WallpaperMetaDateHandlerUtil", "scanInnerFiles, but get id failed");
                        }
                        if (itemInt > 0) {
                            ResourceUtils.copyFlowerFile(resourceContext, behaviorType, itemInt);
                        }
                    } else {
                        BehaviorLog.error("WallpaperMetaDateHandlerUtil", "scanInnerFiles, but not digital");
                    }
                }
                // 递归设置权限
                ResourceUtils.setPermissionsRecursive(new File("/data/bbkcore/behaviorwallpaper/"));
            } catch (Exception e1) {
                BehaviorLog.error("WallpaperMetaDateHandlerUtil", "scanInnerFiles, error");
            }
        }
    }

    /**
     * Adds every numbered subfolder of this type's user folder as a downloaded item, except ids in
     * innerIds. Plain files and non-numeric names are skipped. listFiles() gives no order, so new
     * items are appended in whatever order the filesystem returns.
     */
    private void scanOnlineItems(int behaviorType) {
        final String path = buildPath(behaviorType, userId);
        BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "scanOnlineItem: path  " + path);
        File dirFile = new File(path);
        if (dirFile.isDirectory()) {
            File[] listFiles = dirFile.listFiles();
            if (listFiles != null) {
                BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "mScanBehaviorItemRunnable, file length = " + listFiles.length);
                for (int j = 0; j < listFiles.length; j++) {
                    File file = listFiles[j];
                    int filename = 1;
                    if (file.isDirectory()) {
                        if (!TextUtils.isDigitsOnly(file.getName())) {
                            BehaviorLog.warn("WallpaperMetaDateHandlerUtil", "scan wallpaper directory, but not digital");
                            continue;
                        }
                        try {
                            filename = Integer.parseInt(file.getName());
                        } catch (Exception e1) {
                            BehaviorLog.warn("WallpaperMetaDateHandlerUtil", "scan wallpaper directory, but get id failed");
                        }
                        if (innerIds == null || !innerIds.contains(filename)) {
                            BehaviorLog.warn("WallpaperMetaDateHandlerUtil", "There is no wallpaper" + filename);
                            addWallpaperItem(behaviorType, filename, false);
                        }
                    }
                }
            }
        } else {
            BehaviorLog.warn("WallpaperMetaDateHandlerUtil", "Source folder ID not exists");
        }
    }

    /**
     * Called by the constructor after stored JSON is loaded.
     */
    private void resetSupportVersion() {
        for (int index = 0; index < metaData.getData().size(); index++) {
            metaData.getData().get(index).setSupportVersion(DEFAULT_SUPPORT_VERSION);
        }
    }

    /**
     * 创建一个初始化的回默认数据，用于默认情况
     *
     * @return 默认数据
     */
    private WallpaperMetaDataBean createDefaultMetaData() {
        WallpaperMetaDataBean metaData = new WallpaperMetaDataBean();
        List<WallpaperMetaDataBean.DataBean> list = new ArrayList<WallpaperMetaDataBean.DataBean>();
        WallpaperMetaDataBean.DataBean data = createDataBean(SETTING_NAME, "com.vivo.livewallpaper.behavioriqoo.BEHAVIOR_WALLPAPER_SETTINGS");
        list.add(data);
        metaData.setData(list);
        // Installed into the field before saving and scanning, because saveMetaData, findDataBean
        // and addWallpaperItem read this.metaData and not the local.
        WallpaperMetaDataHandler.this.metaData = metaData;
        // The empty catalog is saved first, so it is stored even if the scans add nothing.
        saveMetaData();
        // Fills innerIds and adds built-in items, then downloaded items, saving after each
        // addition.
        scanInnerItems();
        return metaData;
    }

    /**
     * Serializes the whole catalog and overwrites the stored string each time; it does not take
     * metaDataLock itself.
     */
    private void saveMetaData() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String metaDataJsonString = gson.toJson(metaData);
        SettingsStore.putString(appContext, SETTINGS_TABLENAME, METADATA_FILE_NAME, metaDataJsonString);
    }

    /**
     * For each type, resets innerIds, adds every positive numeric built-in id as a system item,
     * then scans that type's download folder, where ids already built in are skipped. A failure
     * while reading the built-ins is logged, and the folder scan still runs. innerIds is recreated
     * for each type, so after the loop it holds only the last type's ids.
     */
    private void scanInnerItems() {
        long lStartTime = SystemClock.elapsedRealtime();
        for (int index = 0; index < metaData.getData().size(); index++) {
            final int behaviorType = metaData.getData().get(index).getBehaviorType();
            try {
                innerIds = new ArrayList<Integer>();
                String[] items = ResourceUtils.getInnerResourceItems(appContext);
                Log.d("WallpaperMetaDateHandlerUtil", "scanInnerItem: Built in items length" + (items == null ? 0 : items.length));
                if (items != null && items.length != 0) {
                    BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "getInnerResourceItems: " + Arrays.toString(items));
                    for (String item : items) {
                        int itemInt = -1;
                        if (TextUtils.isDigitsOnly(item)) {
                            try {
                                itemInt = Integer.parseInt(item);
                                Log.d("WallpaperMetaDateHandlerUtil", "scanInnerItem: built in innerId" + itemInt);
                            } catch (Exception e1) {
                                BehaviorLog.warn("WallpaperMetaDateHandlerUtil", "scan wallpaper directory, but get id failed");
                            }
                            if (itemInt > 0) {
                                innerIds.add(itemInt);
                                addWallpaperItem(behaviorType, itemInt, true);
                            }
                        } else {
                            BehaviorLog.warn("WallpaperMetaDateHandlerUtil", "scan wallpaper directory, but not digital");
                        }
                    }
                }
            } catch (Exception e1) {
                BehaviorLog.error("WallpaperMetaDateHandlerUtil", " error");
            }
            scanOnlineItems(behaviorType);
        }

        final long lCost = SystemClock.elapsedRealtime() - lStartTime;
        BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "[scanInnerItem] T=" + lCost);
    }

    /**
     * 获取本地列表
     *
     * @return 获取当前列表
     */
    public final String getBehaviorMetaDataStr() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Serializing under the lock keeps a concurrent addWallpaperItem from changing the list
        // during serialization.
        synchronized (metaDataLock) {
            BehaviorLog.debug("WallpaperMetaDateHandlerUtil", "getBehaviorMetaDataStr mMetaDate = " + metaData);
            return gson.toJson(metaData);
        }
    }
}
