/*
 * Handles three protocol requests for the behavior wallpaper: setting a target, applying a
 * wallpaper choice, and describing the wallpaper's modes as JSON. The static handlers setTarget
 * and prepareApplyParam parse a JSON string and write the values through BehaviorProvider. They
 * then ask the BehaviorStateImpl singleton to rebuild its state and notify listeners.
 * getWallpaperInfo works on a lazily created singleton: it builds a BehaviorWallpaperInfoBean
 * once, keeps it in a field, and serializes it with Gson on each call. Failures in the static
 * handlers are caught and turned into null or "{}".
 */
package com.vivo.livewallpaper.behavior.protocolhandler;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.livewallpaper.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.protocol.BehaviorWallpaperInfoBean;
import com.vivo.livewallpaper.behavior.settings.BehaviorProvider;
import com.vivo.livewallpaper.behavior.settings.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavioriqoo.WallpaperApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public final class BehaviorProtocol {

    private static final String TAG = "BehaviorProtocol";


    /**
     * Guards only the creation step in getInstance.
     */
    private static Object lock = new Object();
    /**
     * Volatile so that double-checked locking never hands another thread a partly constructed
     * instance.
     */
    private static volatile BehaviorProtocol instance = null;
    public Context appContext = null;

    /**
     * Stays null until the first buildWallpaperInfoJson call; every later call reuses this bean.
     */
    private BehaviorWallpaperInfoBean wallpaperInfo = null;

    private BehaviorProtocol() {
        appContext = WallpaperApplication.getAppContext();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static BehaviorProtocol getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BehaviorProtocol();
                }
            }
        }
        return instance;
    }

    /**
     * Returns "true" only when every step succeeds: behaviorType is present and equals 2, modeId
     * is present and setSelectedMode accepts it, and modeValue is present and setTarget accepts
     * it. Any other case returns null, including a missing key or a refused write. If the mode is
     * stored but modeValue is missing or refused, the new mode stays stored. Example:
     * {"behaviorType":2,"modeId":2,"modeValue":6000} selects mode 2, stores 6000 and returns
     * "true".
     */
    public static String setTarget(Context context, String param) {
        BehaviorLog.info(TAG, "[setTarget]START:" + param);
        if (param != null) {
            try {
                JSONObject targetJsonObject = new JSONObject(param);
                if (targetJsonObject.has("behaviorType")) {
                    int tBehaviorType = targetJsonObject.getInt("behaviorType");
                    if (tBehaviorType == 2) {
                        if (targetJsonObject.has("modeId")) {
                            int newMode = targetJsonObject.getInt("modeId");
                            if (BehaviorProvider.setSelectedMode(context, newMode)) {
                                if (targetJsonObject.has("modeValue")) {
                                    int newValue = targetJsonObject.getInt("modeValue");
                                    if (BehaviorProvider.setTarget(context, newValue, true)) {
                                        // The target is read back from the provider for the
                                        // selected mode, so analytics records the stored value
                                        // rather than the raw input.
                                        int selectedWallpaper = BehaviorProvider.getSelectedWallpaper(context);
                                        int selectedMode = BehaviorProvider.getSelectedMode(context);
                                        int selectedTarget = BehaviorProvider.getTargetByIndex(context, BehaviorProvider.getSelectedMode(context));
                                        DataAnalyticsManager.setStep2(selectedWallpaper, selectedMode, selectedTarget);
                                        // State is rebuilt and the target-change notification is
                                        // sent only after both provider writes succeed.
                                        BehaviorStateImpl.getInstance().onTargetChanged();
                                        return "true";
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON or a non-integer value lands here and falls through to return
                // null.
                BehaviorLog.error(TAG, "[setTarget]:ERROR:" + e.getMessage());
            }
        } else {
            BehaviorLog.error(TAG, "[setTarget]: param is null");
        }
        return null;
    }

    /**
     * Reads the current wallpaper, mode and primary target before parsing, so recordUserApply2
     * receives both old and new values. The mode is never changed here and is passed as both old
     * and new. Returns the JSON from BehaviorUtils for the final target, mode and wallpaper, or
     * "{}" on any exception or an empty result.
     */
    public static String prepareApplyParam(Context context, String params) {
        BehaviorLog.info(TAG, "[prepareApplyParam]:START:" + params);
        boolean handled = false;
        int selectedWallpaper = BehaviorProvider.getSelectedWallpaper(context);
        int selectedMode = BehaviorProvider.getSelectedMode(context);
        int preTarget = BehaviorProvider.getPrimaryTarget(context);

        // Without a "target" key, the previous primary target is reported and recorded unchanged.
        int targetIndex = preTarget;
        try {
            BehaviorLog.info(TAG, "[prepareApplyParam]:START:" + params);
            JSONObject wallpaperSetting = new JSONObject(params);
            if (wallpaperSetting.has("target")) {
                targetIndex = wallpaperSetting.getInt("target");
                BehaviorLog.info(TAG, "[prepareApplyParam]:target=" + targetIndex);
                // Stored before the wallpaperId is handled, so recordUserApply2 receives the new
                // target.
                BehaviorProvider.setTarget(context, targetIndex, false);
            }
            if (wallpaperSetting.has("wallpaperId")) {
                int wallpaperId = wallpaperSetting.getInt("wallpaperId");
                BehaviorLog.info(TAG, "[prepareApplyParam]:wallpaperId=" + wallpaperId);
                BehaviorProvider.setSelectedWallpaper(context, wallpaperId);
                BehaviorProvider.recordUserApply2(context, selectedWallpaper, wallpaperId, selectedMode,
                        selectedMode, preTarget, targetIndex);
                // The returned JSON names the newly applied wallpaper. Example: stored wallpaper 3
                // and params {"wallpaperId":5,"target":8000} produce JSON built from 8000, the
                // current mode and 5.
                selectedWallpaper = wallpaperId;
            }
            // Runs even when neither key is present, which rebuilds and re-applies the state from
            // the stored values.
            BehaviorStateImpl.getInstance().apply();
            BehaviorLog.info(TAG, "[prepareApplyParam]:END");
            handled = true;
        } catch (Exception e) {
            // 解析或应用失败时返回 "{}"
        }
        // handled is false only if an exception was thrown before it was set. Provider writes made
        // before the exception are not undone.
        if (!handled) {
            return "{}";
        } else {
            String applyParam = BehaviorUtils.buildWallpaperSettingJson(targetIndex, selectedMode, selectedWallpaper);
            if (TextUtils.isEmpty(applyParam)) {
                return "{}";
            }
            return applyParam;
        }
    }

    /**
     * Builds a fixed description with four modes, ids 1 to 4. Only modes 2 and 3 get target option
     * lists, and their values match the deformer options in BehaviorStateImpl. The preview
     * animation and icons point to asset paths.
     */
    private void initWallpaperInfo(Context context) {
        wallpaperInfo = new BehaviorWallpaperInfoBean();
        wallpaperInfo.name = "energy";
        wallpaperInfo.settingsActivity = "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorSettingsActivity";
        BehaviorWallpaperInfoBean.ModeOptions modeOptions = new BehaviorWallpaperInfoBean.ModeOptions();

        modeOptions.id = 1;
        modeOptions.type = "music";
        wallpaperInfo.mode.add(modeOptions);

        modeOptions = new BehaviorWallpaperInfoBean.ModeOptions();
        modeOptions.id = 2;
        modeOptions.type = "pstep";
        modeOptions.targetOptions = new ArrayList<BehaviorWallpaperInfoBean.TargetOption>();
        BehaviorWallpaperInfoBean.TargetOption targetOption1 = new BehaviorWallpaperInfoBean.TargetOption("4000", 4000);
        BehaviorWallpaperInfoBean.TargetOption targetOption2 = new BehaviorWallpaperInfoBean.TargetOption("6000", 6000);
        BehaviorWallpaperInfoBean.TargetOption targetOption3 = new BehaviorWallpaperInfoBean.TargetOption("8000", 8000);
        BehaviorWallpaperInfoBean.TargetOption targetOption4 = new BehaviorWallpaperInfoBean.TargetOption("10000", 10000);
        modeOptions.targetOptions.add(targetOption1);
        modeOptions.targetOptions.add(targetOption2);
        modeOptions.targetOptions.add(targetOption3);
        modeOptions.targetOptions.add(targetOption4);

        wallpaperInfo.mode.add(modeOptions);

        modeOptions = new BehaviorWallpaperInfoBean.ModeOptions();
        modeOptions.id = 3;
        modeOptions.type = "vstep";
        modeOptions.targetOptions = new ArrayList<BehaviorWallpaperInfoBean.TargetOption>();
        BehaviorWallpaperInfoBean.TargetOption targetOption5 = new BehaviorWallpaperInfoBean.TargetOption("beginner", 20000);
        BehaviorWallpaperInfoBean.TargetOption targetOption6 = new BehaviorWallpaperInfoBean.TargetOption("intermediate", 20001);
        BehaviorWallpaperInfoBean.TargetOption targetOption7 = new BehaviorWallpaperInfoBean.TargetOption("advanced", 20002);
        modeOptions.targetOptions.add(targetOption5);
        modeOptions.targetOptions.add(targetOption6);
        modeOptions.targetOptions.add(targetOption7);
        wallpaperInfo.mode.add(modeOptions);

        modeOptions = new BehaviorWallpaperInfoBean.ModeOptions();
        modeOptions.id = 4;
        modeOptions.type = "screen";
        wallpaperInfo.mode.add(modeOptions);

        // previewAnim, deskIcon and itemDefaultIcon are filled in place; this method does not
        // create them.
        wallpaperInfo.previewAnim.id = 1;
        wallpaperInfo.previewAnim.count = 91;
        wallpaperInfo.previewAnim.filePath = "preview_anim/image";
        wallpaperInfo.previewAnim.type = "assets";

        // Cleared first so the list holds exactly one icon.
        wallpaperInfo.deskIcon.clear();
        BehaviorWallpaperInfoBean.Image deskIconElement = new BehaviorWallpaperInfoBean.Image();
        deskIconElement.id = 1;
        deskIconElement.filePath = "desk_image/desk_icon.png";
        deskIconElement.type = "assets";
        wallpaperInfo.deskIcon.add(deskIconElement);

        wallpaperInfo.itemDefaultIcon.id = 1;
        wallpaperInfo.itemDefaultIcon.filePath = "item_default_image/icon.png";
        wallpaperInfo.itemDefaultIcon.type = "assets";

        // The log call re-enters buildWallpaperInfoJson, but wallpaperInfo is already set, so it
        // serializes without building again.
        BehaviorLog.info(TAG, "[initBehaviorWallpaperInfoBean]:" + buildWallpaperInfoJson(context));
    }

    /**
     * Initializes lazily. It is not synchronized itself and is protected only when reached through
     * getWallpaperInfo.
     */
    private String buildWallpaperInfoJson(Context context) {
        if (wallpaperInfo == null) {
            initWallpaperInfo(context);
        }
        return new Gson().toJson(wallpaperInfo);
    }

    /**
     * Synchronized so that concurrent first calls cannot both build the bean. A null result is
     * mapped to "".
     */
    public synchronized String getWallpaperInfo(Context context) {
        String result = buildWallpaperInfoJson(context);
        BehaviorLog.info(TAG, "[getWallpaperInfo]:" + result);
        if (result == null) {
            result = "";
        }
        return result;
    }
}
