/*
 * Helpers that read wallpaper items from a separate resources package and stage their videos on
 * disk. getInnerResourceItems opens that package through createResContext, reads its energy_config
 * string array and cuts RESOURCE_PREFIX off each entry, which leaves the item ids as strings.
 * copyFlowerFile copies one item's video asset out of a resource context into a shared folder.
 * setPermissionsRecursive then opens that folder tree to every user. Failures are logged and
 * become null or a no-op instead of being thrown.
 */
package com.vivo.livewallpaper.behavioriqoo.util;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceUtils {

    /**
     * Prefix on each energy_config entry; getInnerResourceItems removes it by length (7
     * characters) and does not match the text.
     */
    public static String RESOURCE_PREFIX = "energy_";
    private static String[] defaultNames = {RESOURCE_PREFIX + "1"};

    /**
     * Returns null, after logging, when the package is missing or cannot be loaded. The two flags
     * let the returned context load that package's code as well as its resources and assets.
     */
    public static Context createResContext(Context context, String pkgName) {
        Context resContext = null;
        try {
            resContext = context.createPackageContext(pkgName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            BehaviorLog.error("ResUtils", " getResContext fail: " + e);
        }
        return resContext;
    }

    /**
     * Copies one item's video.mp4 from this context's assets into a per-type folder. For example,
     * type 2 and id 5 give /data/bbkcore/behaviorwallpaper/2/video_5.mp4. Only existence is
     * checked, so a file already at that path is kept; a copy that fails is removed.
     */
    public static void copyFlowerFile(Context context, int behaviorType, int innerId) {
        long lTimeStart = SystemClock.elapsedRealtime();
        try {
            // Asset layout inside the resource package: behavior/<type>/<id>/behavior/video.mp4.
            String assetsPath = "behavior/" + behaviorType + "/" + innerId + "/behavior/";
            String destFolderPath = "/data/bbkcore/behaviorwallpaper/" + behaviorType + "/";
            File destDir = new File(destFolderPath);
            // 判断目标文件夹是否存在，不存在则创建
            if (destDir.exists() || !destDir.mkdirs()) {
                BehaviorLog.warn("ResUtils", "[copyFlowerFile] dir.exists()=" + destDir.exists());
            }
            long lStartTime = SystemClock.elapsedRealtime();
            String videoPath = destFolderPath + "video_" + innerId + ".mp4";
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                try (InputStream videoIn = context.getAssets().open(assetsPath + "video.mp4");
                     FileOutputStream videoOut = new FileOutputStream(videoPath)) {
                    // Copies in 8 KB chunks. Try-with-resources closes both streams before the
                    // catch below runs, so the partial file is no longer open when it is deleted.
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = videoIn.read(buffer)) > 0) {
                        videoOut.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    // a partial copy would pass for a whole one on the next call
                    videoFile.delete();
                    // Rethrown so the outer catch logs the failure and the method still returns
                    // normally.
                    throw e;
                }
            }
            BehaviorLog.debug("ResUtils", "[copyFlowerFile] " + innerId + ": video copyTime =" + (SystemClock.elapsedRealtime() - lStartTime));

        } catch (IOException e) {
            e.printStackTrace();
            BehaviorLog.error("ResUtils", "[copyFlowerFile]" + innerId + " error.");
        }
        long lCost = SystemClock.elapsedRealtime() - lTimeStart;
        BehaviorLog.debug("ResUtils", "[copyFlowerFile] " + innerId + ": T=" + lCost);
    }

    /**
     * Grants read, write and execute to all users, not just the owner, on dir and everything below
     * it. A directory's own bits are set before its children are listed. A directory named .dwd
     * gets the bits but is not descended into. listFiles() returns null for an unreadable
     * directory, and that case is skipped.
     */
    public static void setPermissionsRecursive(File dir) {
        dir.setExecutable(true, false);
        dir.setReadable(true, false);
        dir.setWritable(true, false);
        if (dir.isDirectory() && !".dwd".equals(dir.getName())) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    setPermissionsRecursive(file);
                }
            }
        }
    }

    /**
     * Returns the ids as strings, or null when the package or its array cannot be read. For
     * example, energy_1 and energy_12 become 1 and 12. Every entry is assumed to begin with
     * RESOURCE_PREFIX.
     */
    public static String[] getInnerResourceItems(final Context context) {
        BehaviorLog.debug("ResUtils", "[getInnerResourceItems]");
        long lStartTime = SystemClock.elapsedRealtime();
        Context resContext = ResourceUtils.createResContext(context, "com.vivo.livewallpaper.behavior.resources");
        String[] originItemNames = getVideoArrayFromRes(resContext, "com.vivo.livewallpaper.behavior.resources");
        if (originItemNames == null) {
            BehaviorLog.error("ResUtils", "[getInnerResourceItems] itemNames is null");
            return null;
        }
        String[] itemNames = new String[originItemNames.length];
        for (int i = 0; i < itemNames.length; i++) {
            itemNames[i] = originItemNames[i].substring(RESOURCE_PREFIX.length());
        }
        long lCost = SystemClock.elapsedRealtime() - lStartTime;
        BehaviorLog.debug("ResUtils", "[getInnerResourceItems] T=" + lCost);
        return itemNames;
    }

    /**
     * getIdentifier returns 0 when energy_config is absent, so getStringArray throws. That
     * exception, like any other failure here, is caught and turned into null.
     */
    private static String[] getVideoArrayFromRes(Context context, String pkg) {
        if (context == null) {
            return null;
        }
        try {
            int arrayResId = context.getResources().getIdentifier("energy_config", "array", pkg);
            String[] videos = context.getResources().getStringArray(arrayResId);
            BehaviorLog.debug("ResUtils", "getVideoArrayFromRes: items size: " + videos.length);
            return videos;
        } catch (Exception e) {
            BehaviorLog.error("ResUtils", " getVideoArrayFromRes fail: " + e);
            return null;
        }
    }
}
