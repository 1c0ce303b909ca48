/*
 * Keeps the in-memory list of behavior-type-2 wallpaper configurations built from the metadata
 * JSON a ThemeBehaviorClient returns, and exposes it through a lazily created singleton. A sync
 * clears the list and id map, parses the JSON with Gson, and adds one WallpaperConfig per new
 * positive inner id. For each added config it also writes derived frame paths and sizes into
 * static WallpaperFrameTable fields, so the table describes the last item added. Lookups, copies
 * and removal are synchronized on the adapter, and removal also deletes through the data source.
 */
package com.vivo.livewallpaper.behavior.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.vivo.livewallpaper.behavior.bean.WallpaperMetaDataBean;
import com.vivo.livewallpaper.behavior.bean.WallpaperMetaDataBean.DataBean;
import com.vivo.livewallpaper.behavior.bean.WallpaperMetaDataBean.DataBean.ListBean;
import com.vivo.livewallpaper.behavior.util.AppConfig;
import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavior.settings.WallpaperFrameTable;
import com.vivo.livewallpaper.behavioriqoo.WallpaperApplication;
import com.vivo.livewallpaper.behavioriqoo.util.ResourceUtils;
import com.vivo.livewallpaper.behavioriqoo.util.WallpaperMetaDataHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 帖图配置适配器，统一前面各个地方的数据源，目前只接受本地和远程两个数据源
 */
public final class FlowerDataAdapter {

    private static final String TAG = "BehaviorFlowerDataAdapter";

    private static FlowerDataAdapter instance;

    /**
     * Holds configs in insertion order, while itemsById indexes the same objects by inner id. The
     * sync, add and remove paths update both together.
     */
    private ArrayList<WallpaperConfig> items = new ArrayList<WallpaperConfig>(/* initial capacity= */
            16);

    /**
     * 基于Wallpaper Id 的 item map
     */
    private HashMap<Integer, WallpaperConfig> itemsById = new HashMap<Integer,
            WallpaperConfig>();

    private Context resourceContext;
    private Context appContext;

    private BehaviorDataSource dataSource;

    /**
     * Constructor.
     */
    public FlowerDataAdapter() {
        appContext = WallpaperApplication.getAppContext();
        // loadBitmap opens asset paths from this package context rather than from the app's own
        // assets.
        resourceContext = ResourceUtils.createResContext(appContext,
                "com.vivo.livewallpaper.behavior.resources");
        // Both sync methods reach ThemeBehaviorClient, whose local and remote getters return the
        // same getWallpaperMetaData result.
        dataSource = new ThemeBehaviorClient(appContext);
    }

    /**
     * 获取对象
     *
     * @return 对象
     */
    public static synchronized FlowerDataAdapter getInstance() {
        // Synchronized on the class, so concurrent first calls still create a single instance.
        if (instance == null) {
            instance = new FlowerDataAdapter();
        }
        return instance;
    }

    /**
     * Synchronize Wallpaper List Local
     */
    public synchronized void syncLocalWallpaperList() {
        String json = dataSource.getWallpaperMetaLocal();
        syncWallpaperList(json);
    }

    /**
     * 同步远程数据
     */
    public synchronized void syncRemoteWallpaperList() {
        String json = dataSource.getWallpaperMetaJson();
        Log.d("wk","syncWallpaperListRemote: 111"+json);
        syncWallpaperList(json);
    }

    private void syncWallpaperList(String jsonStr) {
        // Clearing happens before parsing, so bad or missing JSON leaves the adapter empty rather
        // than stale.
        items.clear();
        itemsById.clear();
        BehaviorLog.debug(TAG, "[doSyncWallpaperList]: " + jsonStr);

        Gson gson = new Gson();
        try {
            WallpaperMetaDataBean responeData = gson.fromJson(jsonStr, WallpaperMetaDataBean.class);
            // A null or empty jsonStr makes Gson return null, and the resulting
            // NullPointerException is caught below.
            List<DataBean> dataList = responeData.getData();
            for (DataBean dataBean : dataList) {
                // Entries of any other behavior type are skipped.
                if (dataBean.getBehaviorType() == 2) {
                    addWallpaperItems(dataBean);
                }

            }
        } catch(Exception e){
            BehaviorLog.warn(TAG, "get matedata bean fail");
        }
    }

    private void addWallpaperItems(DataBean iterator) {
        for (ListBean wallpaper : iterator.getList()) {
            // Inner ids of zero or less are ignored, and for a repeated id only the first entry is
            // kept.
            if (wallpaper.getInnerId() > 0 && !itemsById.containsKey(wallpaper.getInnerId())) {
                WallpaperConfig config = new WallpaperConfig(wallpaper.getInnerId(),
                        wallpaper.getResName(),
                        wallpaper.isSystemRes());
                items.add(config);
                itemsById.put(wallpaper.getInnerId(), config);
                // WallpaperFrameTable.frameCount receives the inner id of the item being added.
                WallpaperFrameTable.frameCount = wallpaper.getInnerId();

                // Goes through the singleton. When this adapter is the singleton, this returns the
                // config just stored, and the synchronized getItem re-enters the lock the sync
                // already holds.
                WallpaperConfig item = getInstance().getItem(wallpaper.getInnerId());

                WallpaperFrameTable.initialized = item.systemRes2;
                WallpaperFrameTable.frameList = item.iconPaths;
                WallpaperFrameTable.framePrefix = item.blueBgPath;
                WallpaperFrameTable.frameSuffix = item.orangeBgPath;

                // With the default animCount of 68, the names run from animDir +
                // "enteranim_0.webp" to animDir + "enteranim_67.webp".
                int frameCount = item.animCount;
                String animExtension = item.animExtension;
                String animDir = item.animDir;
                WallpaperFrameTable.frameNames = new String[frameCount];
                for (int j = 0; j < frameCount; ++j) {
                    WallpaperFrameTable.frameNames[j] = new StringBuilder()
                            .append(animDir).append("enteranim_")
                            .append(j).append(animExtension).toString();
                }
                // With WallpaperConfig defaults this passes a width of 5 and a height of 28 with
                // the ".webp" extension.
                WallpaperFrameTable.buildEnergyFrames(item.animFrameWidth, item.previewHeight,
                        item.animExtension, item.animDir, item);
                // With defaults this passes 105 and ".png".
                WallpaperFrameTable.buildScanFrames(item.previewWidth, item.iconExtension,
                        item.animDir);
                // With defaults this passes an icon size of 51 and ".webp".
                WallpaperFrameTable.buildLinkFrames(item.iconSize, item.animExtension, item
                        .animDir);
            }
        }
    }

    /**
     * Load Bitmap
     *
     * @param imagePath Bitmap Path
     * @return Bitmap
     */
    public Bitmap loadBitmap(String imagePath) {
        // A null or empty path returns null without touching storage.
        if (TextUtils.isEmpty(imagePath)) {
            BehaviorLog.error(TAG, "[loadBitmap] path error: " + imagePath);
            return null;
        }
        Bitmap bitmap = null;
        BehaviorLog.debug(TAG, "imagePath:" + imagePath);
        // "/assets/" is 8 characters, so substring(8) leaves the asset-relative path; for example,
        // "/assets/a/b.png" opens "a/b.png".
        if (imagePath.startsWith("/assets/")) {
            BehaviorLog.debug(TAG, "[loadBitmap] imagePath: " + imagePath.substring(8));

            InputStream stream = null;
            try {
                stream = resourceContext.getAssets().open(imagePath.substring(8));
                bitmap = BitmapFactory.decodeStream(stream);
                if (bitmap == null) {
                    BehaviorLog.error(TAG, "decode bitmap error");
                }
            } catch (Exception e) {
                // Open or decode failures are logged and leave bitmap null.
                BehaviorLog.debug(TAG, e.getMessage() + "");
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Any other path is read from the file system, and an unreadable or missing file gives
            // null.
            bitmap = BitmapFactory.decodeFile(imagePath);
        }

        return bitmap;
    }

    /**
     * 根据ID 获取Item
     *
     * @param innerId innerId
     * @return WallpaperConfig
     */
    public synchronized WallpaperConfig getItem(int innerId) {
        return itemsById.get(innerId);
    }

    /**
     * 获取所有的Item
     *
     * @return ArrayList Set
     */
    public synchronized ArrayList<WallpaperConfig> getItems() {
        // Returns a new list, so callers can iterate while a sync or removal changes the internal
        // list. The config objects themselves are shared.
        ArrayList<WallpaperConfig> res = new ArrayList<WallpaperConfig>(items.size() + 16);
        for (int i = 0; i < items.size(); ++i) {
            res.add(items.get(i));
        }
        return res;
    }

    /**
     * 移除item
     *
     * @param innerId innerId
     */
    public synchronized void removeItem(int innerId) {
        // Filters every entry with this id, not just the first one.
        ArrayList<WallpaperConfig> result = new ArrayList<WallpaperConfig>(
                items.size() + 16);
        for (int i = 0; i < items.size(); ++i) {
            WallpaperConfig item = items.get(i);
            if (innerId != item.innerId) {
                result.add(item);
            }
        }

        items.clear();
        items = result;
        itemsById.remove(innerId);
        // remove from database
        dataSource.removeWallpaperItem(innerId);
    }

    /**
     * 获取item数目
     *
     * @return item数目
     */
    public synchronized int getItemCount() {
        return items.size();
    }

    /**
     * 获取第一个item id
     *
     * @return id
     */
    public synchronized int getFirstItemId() {
        // Returns -1 as the empty marker, since stored ids are always positive.
        if (items.size() <= 0) {
            return -1;
        }

        return items.get(0).innerId;
    }

    /**
     * Convert Path for WallpaperInfo
     *
     * @param isUnlocker 非assets路径时，true为other类型，false为download类型
     * @param path       path
     * @return Convert Path for WallpaperInfo
     */
    public static PathInfo buildPathInfo(boolean isUnlocker, String path) {
        final PathInfo pathInfo = new PathInfo();
        // Path must be non-null, because startsWith is called on it directly. An asset path such
        // as "/assets/x/y" becomes "x/y" with type assets.
        if (path.startsWith("/assets/")) {
            pathInfo.path = path.substring(8);
            pathInfo.type = "assets";
        } else if (isUnlocker) {
            pathInfo.path = path;
            pathInfo.type = "other";
        } else {
            pathInfo.path = path;
            pathInfo.type = "download";
        }
        BehaviorLog.debug(TAG, "[convertPathForWallpaperInfo]" + pathInfo.path
                + ", type=" + pathInfo.type);
        return pathInfo;
    }

    /**
     * Convert Resource Path for WallpaperInfo
     *
     * @param isUnlocker 非assets路径时，true为other类型，false为download类型
     * @param path       path
     * @return Convert Resource Path for WallpaperInfo
     */
    public static PathInfo buildResourcePathInfo(boolean isUnlocker, String path) {
        final PathInfo pathInfo = new PathInfo();
        if (path.startsWith("/assets/")) {
            pathInfo.path = path.substring(8);
            pathInfo.type = "res_assets";
        } else if (isUnlocker) {
            pathInfo.path = path;
            pathInfo.type = "other";
        } else {
            pathInfo.path = path;
            pathInfo.type = "download";
        }
        // Drops one trailing slash when the path is longer than one character, so "/assets/dir/"
        // ends as "dir", while "/" is kept unchanged.
        if (pathInfo.path != null && pathInfo.path.length() > 1
                && pathInfo.path.charAt(pathInfo.path.length() - 1) == '/') {
            pathInfo.path = pathInfo.path.substring(0, pathInfo.path.length() - 1);
        }
        BehaviorLog.debug(TAG, "[convertPathForWallpaperInfo]" + pathInfo.path
                + ", type=" + pathInfo.type);
        return pathInfo;
    }

    /**
     * Path Info
     */
    public static final class PathInfo {
        /**
         * Holds one of assets, other or download from buildPathInfo, or res_assets, other or
         * download from buildResourcePathInfo.
         */
        public String type;
        public String path;
    }

    /**
     * WallpaperItem
     */
    public static class WallpaperItem {
        public int innerId;
        public int behaviorType;
        public String resName;
        public boolean systemRes;
        public String innerPath;
        public String behaviorPath;

        /**
         * Constructor.
         *
         * @param id                id
         * @param resoureName       资源名
         * @param isSystemResource  是否系统资源
         */
        public WallpaperItem(int id, String resoureName, boolean isSystemResource) {
            this.innerId = id;
            // Items are always created as behavior type 2, matching the only type
            // syncWallpaperList accepts.
            this.behaviorType = 2;
            this.resName = resoureName;
            this.systemRes = isSystemResource;
            this.innerPath = WallpaperMetaDataHandler.getAssetPath(id,
                    AppConfig.getInstance().userId,
                    isSystemResource);
            BehaviorLog.debug(TAG, "[Item]mInnerPath:" + this.innerPath);
            // "behavior" is appended directly to innerPath with no separator added first. Every
            // path built in WallpaperConfig starts from this value.
            this.behaviorPath = innerPath + "behavior" + File.separator;
        }
    }

    /**
     * Wallpaper Item
     */
    public static final class WallpaperConfig extends WallpaperItem {
        /**
         * Copies systemRes. addWallpaperItems reads this field into
         * WallpaperFrameTable.initialized.
         */
        public boolean systemRes2;
        public int blurCount;
        public int previewHeight;
        public String[] blueBlurPaths;
        public String[] orangeBlurPaths;
        public String blueBgPath;
        public String orangeBgPath;
        public String image1Path;
        public String image2Path;
        public String imageFormat;
        public String iconExtension;
        public int iconWidth;
        public int iconCount;
        public String[] iconPaths;
        /**
         * Default icon size that addWallpaperItems passes to buildLinkFrames.
         */
        public int iconSize = 51;
        public int animCount;
        public int animFrameWidth;
        public int animFrameHeight;
        public int animFrameRate;
        public String animExtension;
        public String animDir;
        public int previewWidth;

        /**
         * Constructor.
         *
         * @param id                id
         * @param resoureName       资源名
         * @param isSystemResource  是否系统资源
         */
        public WallpaperConfig(int id, String resoureName, boolean isSystemResource) {
            super(id, resoureName, isSystemResource);
            systemRes2 = isSystemResource;

            // Six blur images per colour, named blurblue_0.jpg to blurblue_5.jpg and
            // blurorange_0.jpg to blurorange_5.jpg under behaviorPath + "blur_image/".
            blurCount = 6;
            blueBlurPaths = new String[blurCount];
            orangeBlurPaths = new String[blurCount];
            for (int i = 0; i < blurCount; ++i) {
                blueBlurPaths[i] = new StringBuilder().append(behaviorPath)
                        .append("blur_image").append(File.separator).append("blurblue_").append(
                                i).append(".jpg").toString();
                orangeBlurPaths[i] = new StringBuilder().append(behaviorPath).append(
                        "blur_image").append(File.separator).append("blurorange_").append(
                        i).append(".jpg").toString();
            }

            blueBgPath = new StringBuilder().append(behaviorPath).append("blur_image").append(
                    File.separator).append("blue_bg.png").toString();
            orangeBgPath = new StringBuilder().append(behaviorPath).append("blur_image").append(
                    File.separator).append("orange_bg.png").toString();

            image2Path = new StringBuilder().append(behaviorPath).append("desk_image").append(
                    File.separator).append("image2").toString();
            image1Path = new StringBuilder().append(behaviorPath).append("desk_image").append(
                    File.separator).append("image1").toString();
            // image1Path and image2Path carry no extension, and the format is kept separately
            // here.
            imageFormat = "webp";

            iconWidth = 105;
            iconCount = 4;
            iconPaths = new String[iconCount];
            // Four icon paths, ic_item0.png to ic_item3.png, under behaviorPath + "icon_item/".
            for (int i = 0; i < iconCount; ++i) {
                iconPaths[i] = new StringBuilder().append(behaviorPath)
                        .append("icon_item").append(File.separator).append("ic_item").append(i)
                        .append(".png").toString();
            }

            // animCount sets the length of WallpaperFrameTable.frameNames when the item is added.
            animCount = 68;
            animFrameWidth = 5;
            animFrameHeight = 28;
            animFrameRate = 5;
            animExtension = ".webp";
            // Ends with a separator, so frame file names can be appended directly.
            animDir = new StringBuilder().append(behaviorPath).append("mRes_image").append(File
                    .separator).toString();

            previewWidth = 105;
            previewHeight = 28;
            iconExtension = ".png";
        }
    }
}
