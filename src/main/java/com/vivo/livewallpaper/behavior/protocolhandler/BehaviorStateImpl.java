/*
 * Rebuilds the shared BehaviorStateBean from the stored wallpaper, mode and target, then tells
 * BehaviorStateSync what changed. apply and onTargetChanged refresh the state through
 * updateBehaviorState before calling their matching notify method, so listeners read the refreshed
 * values. resetCurrentState refreshes without notifying. Mode ids 1 to 4 select the mode type,
 * target unit, lock-screen support and deformer options.
 */
package com.vivo.livewallpaper.behavior.protocolhandler;

import android.content.Context;

import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.protocol.BehaviorStateBean;
import com.vivo.livewallpaper.behavior.settings.BehaviorProvider;
import com.vivo.livewallpaper.behavior.settings.BehaviorUtils;
import com.vivo.livewallpaper.behavior.sync.BehaviorStateSync;
import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavioriqoo.R;
import com.vivo.livewallpaper.behavioriqoo.WallpaperApplication;

import java.util.ArrayList;

public final class BehaviorStateImpl {

    /**
     * Guards only the creation step in getInstance.
     */
    private static Object lock = new Object();

    /**
     * Volatile so that double-checked locking publishes a fully constructed instance.
     */
    private static volatile BehaviorStateImpl instance = null;

    public Context appContext = null;

    private BehaviorStateImpl() {
        appContext = WallpaperApplication.getAppContext();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check prevents a second
     * instance when two threads race.
     */
    public static BehaviorStateImpl getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BehaviorStateImpl();
                }
            }
        }
        return instance;
    }

    /**
     *
     * 读取配置信息，更新行为状态
     */
    public void updateBehaviorState(Context context) {
        // Fields are overwritten on the object returned by getState. A mode id outside 1 to 4
        // matches no switch case, so modeType, the unit fields, lockScreen.support and the
        // deformer fields keep their values from the previous update.
        BehaviorStateBean state = BehaviorStateSync.getState();

        //公共信息
        state.resPkgName = "com.vivo.livewallpaper.behavior.resources";
        state.common.pkgName = "com.vivo.livewallpaper.behavioriqoo";
        state.common.authorities = "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider";
        state.common.behaviorType = 2;
        // Uses the application's label resource as the wallpaper name.
        state.common.wallpaperName = context.getResources().getString(context.getApplicationInfo().labelRes);

        // innerid
        int innerId = BehaviorProvider.getSelectedWallpaper(context);
        state.common.dailyChanged = false;
        state.common.innerId = innerId;
        // An id of zero or below is only logged; it is still stored and used for the lookup below.
        if (innerId <= 0) {
            BehaviorLog.warn("BehaviorStateImp", "[reset] innerId is invalid");
        }
        FlowerDataAdapter adapter = FlowerDataAdapter.getInstance();

        // On a miss, the local list is synced once and the lookup is retried. If it still misses,
        // innerName becomes "" and the deformer images are left as they were.
        FlowerDataAdapter.WallpaperConfig config = adapter.getItem(innerId);
        if (config == null) {
            // 同步内置资源列表
            FlowerDataAdapter.getInstance().syncLocalWallpaperList();
            config = adapter.getItem(innerId);
        }
        if (config != null) {
            // innerName reuses the application label, not a name taken from the config.
            state.common.innerName = state.common.wallpaperName;
        } else {
            state.common.innerName = "";
        }
        state.common.modeId = BehaviorProvider.getSelectedMode(context);
        switch (state.common.modeId) {
            case 1:
                state.common.modeType = "music";
                break;
            case 2:
                state.common.modeType = "pstep";
                break;
            case 3:
                state.common.modeType = "vstep";
                break;
            case 4:
                state.common.modeType = "screen";
                break;
        }
        state.common.target = BehaviorProvider.getTargetByIndex(context, state.common.modeId);
        // Progress is not reported, so it is fixed at 0.
        state.common.supportGetProgress = false;
        state.common.targetProgress = 0;

        switch (state.common.modeId) {
            case 1:
                state.common.targetUnit = "";
                state.common.targetUnitName = "";
                break;
            case 2:
                state.common.targetUnit = "step";
                // Only mode 2 has a unit; its display name comes from a string resource.
                state.common.targetUnitName = context.getResources().getString(R.string.target_settings_tail);
                break;
            case 3:
            case 4:
                state.common.targetUnit = "";
                state.common.targetUnitName = "";
                break;
        }

        //锁屏配置信息
        switch (state.common.modeId) {
            case 1:
                state.lockScreen.support = false;
                break;
            case 2:
                // Lock-screen support is enabled only in mode 2.
                state.lockScreen.support = true;
                break;
            case 3:
            case 4:
                state.lockScreen.support = false;
                break;
        }


        //变形信息
        switch (state.common.modeId) {
            case 1:
                state.deformer.supportTargetOption = false;
                // A new list is created for every mode, so options left from a previous mode never
                // persist.
                state.deformer.targetOptions = new ArrayList<>();
                state.deformer.title = context.getResources().getString(R.string.deformer_title_id1);
                state.deformer.description = context.getResources().getString(R.string.deformer_description_id1);
                break;
            case 2:
                state.deformer.supportTargetOption = true;
                state.deformer.targetOptions = new ArrayList<>();
                state.deformer.targetOptions.add(new BehaviorStateBean.TargetOption("4000", 4000));
                state.deformer.targetOptions.add(new BehaviorStateBean.TargetOption("6000", 6000));
                state.deformer.targetOptions.add(new BehaviorStateBean.TargetOption("8000", 8000));
                state.deformer.targetOptions.add(new BehaviorStateBean.TargetOption("10000", 10000));
                state.deformer.title = context.getResources().getString(R.string.deformer_title_id2);
                state.deformer.description = context.getResources().getString(R.string.deformer_description_id2);
                break;
            case 3:
                state.deformer.supportTargetOption = true;
                state.deformer.targetOptions = new ArrayList<>();
                // Mode 3 uses localized labels. The values 20000 to 20002 match the vstep options
                // described by BehaviorProtocol.
                state.deformer.targetOptions.add(new BehaviorStateBean.TargetOption(context.getResources().getString(R.string.deformer_v_target_choice_dialog_item0), 20000));
                state.deformer.targetOptions.add(new BehaviorStateBean.TargetOption(context.getResources().getString(R.string.deformer_v_target_choice_dialog_item1), 20001));
                state.deformer.targetOptions.add(new BehaviorStateBean.TargetOption(context.getResources().getString(R.string.deformer_v_target_choice_dialog_item2), 20002));
                state.deformer.title = context.getResources().getString(R.string.deformer_title_id3);
                state.deformer.description = context.getResources().getString(R.string.deformer_description_id3);
                break;
            case 4:
                state.deformer.supportTargetOption = false;
                state.deformer.targetOptions = new ArrayList<>();
                state.deformer.title = context.getResources().getString(R.string.deformer_title_id4);
                state.deformer.description = context.getResources().getString(R.string.deformer_description_id4);
                break;
        }
        state.deformer.preview = "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorSettingsActivity";

        if (config != null) {
            FlowerDataAdapter.PathInfo info;
            // Power-save mode picks image1Path; otherwise image2Path is used. The check reads
            // appContext rather than the context parameter.
            if (BehaviorUtils.isPowerSaveMode(appContext)) {//省电模式
                info = FlowerDataAdapter.buildResourcePathInfo(config.systemRes, config.image1Path);
            } else {
                info = FlowerDataAdapter.buildResourcePathInfo(config.systemRes, config.image2Path);
            }
            state.deformer.images.type = info.type;
            state.deformer.images.filePath = info.path;
            // The frame count is fixed at 106 whichever path is chosen.
            state.deformer.images.count = 106;
        }

        //AOD信息
        state.aod.support = false;
    }

    //重置当前状态
    public void resetCurrentState() {
        BehaviorLog.info("BehaviorStateImp", "[resetCurrentState]:HIT");
        updateBehaviorState(appContext);
    }

    public void apply() {
        BehaviorLog.info("BehaviorStateImp", "[apply]:START");
        Context context = appContext;
        updateBehaviorState(context);
        // Notifies only after the update, so listeners see the refreshed state.
        BehaviorStateSync.notifyApply(context);
        BehaviorLog.info("BehaviorStateImp", "[apply]:END");
    }

    public void onTargetChanged() {
        Context context = appContext;
        BehaviorLog.info("BehaviorStateImp", "[targetChanged]:START");
        updateBehaviorState(context);//更新behaviorState
        // Same order as apply: the state is refreshed before the target-change notification is
        // sent.
        BehaviorStateSync.notifyTargetChanged(context);
        BehaviorLog.info("BehaviorStateImp", "[targetChanged]:START");
    }
}
