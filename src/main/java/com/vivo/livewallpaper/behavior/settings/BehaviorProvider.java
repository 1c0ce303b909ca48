/*
 * Exposes live-wallpaper behavior settings (selected wallpaper, preview, sub-wallpaper, mode, step
 * and two target values) as a content provider backed by SettingsStore, and also offers static
 * helpers that other code calls directly. Writes arrive through insertValues keyed by setting
 * name, reads go through queryKey, and query() sends matched URIs to wallpaper-list syncing, apply
 * preparation or a call-style protocol, wrapping any non-null result in a one-column cursor.
 * Setters check values against fixed id sets before storing them. Stored wallpaper changes, and
 * target changes when requested, are posted to registered listeners on each listener's own
 * Handler. onCreate seeds missing defaults before it syncs the wallpaper list and resets the
 * behavior state.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.vivo.livewallpaper.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.protocolhandler.BehaviorProtocol;
import com.vivo.livewallpaper.behavior.protocolhandler.BehaviorStateImpl;
import com.vivo.livewallpaper.behavior.settings.storage.BaseSettingsProvider;
import com.vivo.livewallpaper.behavior.settings.storage.SettingsStore;
import com.vivo.livewallpaper.behavior.sync.BehaviorStateSync;
import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavior.util.DateUtils;

public class BehaviorProvider extends BaseSettingsProvider {
    /**
     * Built in onCreate, which maps codes 1 to 3 to the wallpaper-item paths, 4 to
     * prepare_apply_param and 1001 to call; an unmatched URI gives -1 and goes to the base query.
     */
    UriMatcher uriMatcher;

    /**
     * Reads a JSON object from the query selection, stores an optional target and wallpaper,
     * triggers the state apply, and returns the wallpaper setting JSON built from the resulting
     * target, mode 2 and wallpaper id. Any exception, such as malformed JSON or a null string,
     * makes it return "{}".
     */
    private String prepareApplyParam(String paramString) {
        BehaviorLog.debug("BehaviorProvider", "[prepareApplyParam]:START:" + paramString);
        Context provider = this.getContext();
        // Current values are read before parsing so the analytics record can compare old with new,
        // and so the returned setting falls back to them when a key is absent. Example: stored
        // target 6000 and input {"wallpaperId":3} give a setting built from (6000, 2, 3).
        int primaryTarget = BehaviorProvider.getPrimaryTarget(this.getContext());
        int selectedWallpaper = BehaviorProvider.getSelectedWallpaper(this.getContext());
        int result = primaryTarget;
        int appliedWallpaper = selectedWallpaper;
        boolean success = false;

        try {
            BehaviorLog.debug("BehaviorProvider", "[prepareApplyParam]:START:" + paramString);
            JSONObject json = new JSONObject(paramString);
            if(json.has("target")) {
                result = json.getInt("target");
                BehaviorLog.debug("BehaviorProvider", "[prepareApplyParam]:target=" + result);
                // Passing false means target listeners are not notified. The boolean from
                // setTarget is not checked, so result keeps the JSON value whether or not it was
                // stored.
                BehaviorProvider.setTarget(this.getContext(), result, false);
            }

            if(json.has("wallpaperId")) {
                int wallpaperId = json.getInt("wallpaperId");
                BehaviorLog.debug("BehaviorProvider", "[prepareApplyParam]:wallpaperId=" + wallpaperId);
                // The old and new mode are both passed as 2, so only a wallpaper or target
                // difference, or an unset behavior wallpaper, leads recordUserApply2 to write a
                // record.
                BehaviorProvider.setSelectedWallpaper(provider, wallpaperId);
                BehaviorProvider.recordUserApply2(provider, selectedWallpaper, wallpaperId, 2, 2, primaryTarget, result);
                appliedWallpaper = wallpaperId;
            }

            // Runs after both settings are written so the apply sees them. It is reached only when
            // parsing succeeded; otherwise success stays false.
            BehaviorStateImpl.getInstance().apply();
            BehaviorLog.debug("BehaviorProvider", "[prepareApplyParam]:END");
            success = true;
        }
        catch(Exception unused) {
            // Any failure leads to an empty result below.
        }

        if(!success) {
            return "{}";
        }

        // If the builder returns an empty or null string, the caller still gets "{}".
        String settingJson = BehaviorUtils.buildWallpaperSettingJson(result, 2, appliedWallpaper);
        return TextUtils.isEmpty(settingJson) ? "{}" : settingJson;
    }

    /**
     * Each listener list has its own lock object instead of locking on the list, because
     * unregistering replaces the list reference. The initial capacity is 16.
     */
    private static ArrayList<TargetChangedListener> targetListeners = new ArrayList<>(16);
    private static final Object targetListenersLock = new Object();
    private static ArrayList<WallpaperChangedListener> wallpaperListeners = new ArrayList<>(16);
    private static final Object wallpaperListenersLock = new Object();
    /**
     * queryKey reports this for selected_wallpaper_and_applied while power save mode is on, in
     * place of the stored selection.
     */
    private static int defaultWallpaperId = 1;
    /**
     * Fixed opening of the wallpaper_info XML, up to an open preview_image_list tag. queryKey
     * appends the preview images, animation, desk images and icon, and then closes the document.
     * The pstep and vstep target options list the same values that setTarget accepts.
     */
    private static String wallpaperInfoHead = "<wallpaper_info>\n <name>energy</name>\n <weight>1</weight>\n <settings_activity>com.vivo.livewallpaper.behavioriqoo.settings.BehaviorSettingsActivity</settings_activity>\n<mode>\n\t<item id=\"1\" type=\"music\" targetOptions=\"null\"></item>\n\t<item id=\"2\" type=\"pstep\" targetOptions=\"4000,6000,8000,10000\"></item>\n\t<item id=\"3\" type=\"vstep\" targetOptions=\"20000,20001,20002\"></item>\n\t<item id=\"4\" type=\"screen\" targetOptions=\"null\"></item>\n</mode>\n<monster  previewImageId=\"1\" deskImageId=\"1\">\n</monster>\n<preview_image_list>\n";
    /**
     * Complete document with empty lists. It stays in place until the first wallpaper_info query
     * replaces it; initData only logs it.
     */
    private static String wallpaperInfo = "<wallpaper_info>\n <name>energy</name>\n <weight>1</weight>\n <settings_activity>com.vivo.livewallpaper.behavioriqoo.settings.BehaviorSettingsActivity</settings_activity>\n<mode>\n\t<item id=\"1\" type=\"music\" targetOptions=\"null\"></item>\n\t<item id=\"2\" type=\"pstep\" targetOptions=\"4000,6000,8000,10000\"></item>\n\t<item id=\"3\" type=\"vstep\" targetOptions=\"20000,20001,20002\"></item>\n\t<item id=\"4\" type=\"screen\" targetOptions=\"null\"></item>\n</mode>\n<monster  previewImageId=\"1\" deskImageId=\"1\">\n</monster>\n<preview_image_list>\n</preview_image_list>\n<desk_image_list>\n</desk_image_list>\n<preview_anim>\n</preview_anim>\n<desk_icon>\n</desk_icon>\n</wallpaper_info>\n";

    /**
     * The value is only logged, so listeners must read the stored target themselves when called.
     * Callbacks are queued on each Handler while the lock is held, so they run later on the
     * handler's thread and not inside the lock.
     */
    private static void notifyTargetChange(final int value) {
        BehaviorLog.debug("BehaviorProvider", "[notifyTargetChange] value:" + value);
        synchronized(targetListenersLock) {
            for(int index = 0; index < targetListeners.size(); ++index) {
                final TargetChangedListener listener = targetListeners.get(index);
                // Each listener needs a non-null Handler, because post is called on it directly.
                listener.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BehaviorLog.debug("BehaviorProvider", "[TargetChangedListener.change] value:" + value);
                        listener.onTargetChanged();
                    }
                });
            }
        }
    }

    /**
     * Seeds each missing setting with a default, using -1000 as the marker that
     * SettingsStore.getInt returns when nothing is stored. Stored values are kept, so a repeat
     * call changes nothing. Defaults are preview 1, wallpaper 2, target2 4000, sub-wallpaper 2,
     * mode 1 and target3 20000. A stored -1000 would be treated as missing and overwritten.
     */
    public static final void initData(Context context) {
        int selectedPreview = SettingsStore.getInt(context, "selected_preview", "selected_preview", -1000);
        int selectedWallpaper = SettingsStore.getInt(context, "selected_wallpaper", "selected_wallpaper", -1000);
        // The "target" table holds two keys, one per family of target values; getTargetByIndex
        // maps index 2 and 3 to them.
        int ptarget = SettingsStore.getInt(context, "target", "target2", -1000);
        int vtarget = SettingsStore.getInt(context, "target", "target3", -1000);
        int selectedSubWallpaper = SettingsStore.getInt(context, "selected_sub_wallpaper", "selected_sub_wallpaper", -1000);
        int selectedMode = SettingsStore.getInt(context, "selected_mode", "selected_mode", -1000);
        BehaviorLog.debug("BehaviorProvider", "[initData]START: wallpaperInfo: " + wallpaperInfo + ", selectedPreview:" + selectedPreview + ", selectedWallpaper:" + selectedWallpaper + ", ptarget:" + ptarget + ", vtarget:" + vtarget);
        if(selectedPreview == -1000) {
            BehaviorLog.debug("BehaviorProvider", "[initData] HIT2");
            SettingsStore.putInt(context, "selected_preview", "selected_preview", 1);
        }

        if(selectedWallpaper == -1000) {
            BehaviorLog.debug("BehaviorProvider", "[initData] HIT2");
            SettingsStore.putInt(context, "selected_wallpaper", "selected_wallpaper", 2);
        }

        if(ptarget == -1000) {
            BehaviorLog.debug("BehaviorProvider", "[initData] HIT3");
            SettingsStore.putInt(context, "target", "target2", 4000);
        }

        if(selectedSubWallpaper == -1000) {
            BehaviorLog.debug("BehaviorProvider", "[initData] HIT4");
            SettingsStore.putInt(context, "selected_sub_wallpaper", "selected_sub_wallpaper", 2);
        }

        if(selectedMode == -1000) {
            BehaviorLog.debug("BehaviorProvider", "[initData] HIT5");
            SettingsStore.putInt(context, "selected_mode", "selected_mode", 1);
        }

        if(vtarget == -1000) {
            BehaviorLog.debug("BehaviorProvider", "[initData] HIT6");
            SettingsStore.putInt(context, "target", "target3", 20000);
        }

        // Logs the values read before seeding, so each key written above still shows -1000 here.
        BehaviorLog.debug("BehaviorProvider", "[initData]END: wallpaperInfo: " + wallpaperInfo + ", selectedPreview:" + selectedPreview + ", selectedWallpaper:" + selectedWallpaper + ", ptarget:" + ptarget + ", vtarget:" + vtarget + ", mode:" + selectedMode);
    }

    /**
     * Writes a record only when the date saved in da_record differs from today, so repeated calls
     * on one day write a single record. The first call ever compares against "" and therefore
     * writes one.
     */
    public static void recordDaily2(Context context, int wallpaperId, int target) {
        BehaviorLog.debug("BehaviorProvider", "recordDaily():" + wallpaperId);
        if(!DateUtils.getToday().equals(context.getSharedPreferences("da_record", 0).getString("date", ""))) {
            BehaviorProvider.saveDailyRecord(context, DateUtils.getToday(), wallpaperId, target);
        }
    }

    /**
     * Writes a record when the wallpaper, mode or target differs between old and new. When all
     * three are equal, it still writes one if the behavior wallpaper is not currently set.
     * Example: wallpaper 2→2, mode 2→2, target 4000→6000 writes a record.
     */
    public static void recordUserApply2(Context context, int oldWallpaperId, int newWallpaperId, int oldMode, int newMode, int oldTarget, int newTarget) {
        BehaviorLog.debug("BehaviorProvider", "recordUserApply() newSelInnerId: " + newWallpaperId + ", newModeId: " + newMode + ", newTarget: " + newTarget);
        if(oldWallpaperId != newWallpaperId || oldMode != newMode || oldTarget != newTarget) {
            BehaviorProvider.saveDailyRecord(context, DateUtils.getToday(), newWallpaperId, newTarget);
        }
        else if(!BehaviorUtils.isBehaviorWallpaperSet(context)) {
            BehaviorProvider.saveDailyRecord(context, DateUtils.getToday(), newWallpaperId, newTarget);
        }
    }

    /**
     * The analytics status uses the mode read from storage, not a mode argument. The date is saved
     * after the analytics call, and this updates what recordDaily2 compares against.
     */
    private static void saveDailyRecord(Context context, String date, int wallpaperId, int target) {
        DataAnalyticsManager.recordStatus2(wallpaperId, getSelectedMode(context), target);
        BehaviorProvider.saveDailyDate(context, date);
    }

    /**
     * Listeners are compared by identity: a null or already registered listener is ignored, so
     * each one is held at most once.
     */
    public static void registerTargetChangedListener(TargetChangedListener listener) {
        synchronized(targetListenersLock) {
            if(listener != null) {
                for(int index = 0; index < targetListeners.size(); ++index) {
                    if(targetListeners.get(index) == listener) {
                        return;
                    }
                }
                targetListeners.add(listener);
                BehaviorLog.debug("BehaviorProvider", "[registerTargetChangedListener] size:" + targetListeners.size());
            }
        }
    }

    /**
     * Same identity check as the target list, under the wallpaper lock.
     */
    public static void registerWallpaperChangedListener(WallpaperChangedListener listener) {
        synchronized(wallpaperListenersLock) {
            if(listener != null) {
                for(int index = 0; index < wallpaperListeners.size(); ++index) {
                    if(wallpaperListeners.get(index) == listener) {
                        return;
                    }
                }
                wallpaperListeners.add(listener);
                BehaviorLog.debug("BehaviorProvider", "[registerWallpaperChangedListener] size:" + wallpaperListeners.size());
            }
        }
    }

    /**
     * Accepts ids 1 to 4 only and returns false without writing for any other id. Listeners are
     * notified whenever the write succeeds, even if the id is unchanged; setting 3 when 3 is
     * already stored still posts onWallpaperChanged.
     */
    public static boolean setSelectedWallpaper(Context context, final int wallpaperId) {

        boolean result = (wallpaperId == 1 || wallpaperId == 2 || wallpaperId == 3 || wallpaperId == 4);
        if(!result) {
            BehaviorLog.error("BehaviorProvider", "[setSelectedWallpaper] Failed to set flower id: " + wallpaperId);
            return false;
        }

        boolean saved = SettingsStore.putInt(context, "selected_wallpaper", "selected_wallpaper", wallpaperId);
        if(saved) {
            BehaviorLog.debug("BehaviorProvider", "[setSelectedWallpaper]:" + wallpaperId);
            BehaviorLog.debug("BehaviorProvider", "[notifyWallpaperChange] value:" + wallpaperId);
            synchronized(wallpaperListenersLock) {
                for(int index = 0; index < wallpaperListeners.size(); ++index) {
                    final WallpaperChangedListener listener = wallpaperListeners.get(index);
                    // Each listener's callback runs on its own Handler, and wallpaperId is
                    // captured as final for the Runnable.
                    listener.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BehaviorLog.debug("BehaviorProvider", "[WallpaperChangedListener.change] value:" + wallpaperId);
                            listener.onWallpaperChanged();
                        }
                    });
                }
            }
        }
        return saved;
    }

    /**
     * Valid targets form two families: 4000, 6000, 8000 and 10000 are stored under target2, and
     * 20000 to 20002 under target3. Any other value is rejected without a write. Example: 20001 is
     * written to target3, and the write result is returned.
     */
    public static boolean setTarget(Context context, int target, boolean isNeedNotify) {
        boolean result;
        boolean isValid = true;
        BehaviorLog.debug("BehaviorProvider", "[setTarget]" + target);
        if(target != 4000 && target != 6000 && target != 8000 && target != 10000) {
            switch(target) {
                case 20000: 
                case 20001: 
                case 20002: {
                    result = SettingsStore.putInt(context, "target", "target3", target);
                    break;
                }
                default: {
                    result = false;
                    isValid = false;
                    break;
                }
            }
        }
        else {
            result = SettingsStore.putInt(context, "target", "target2", target);
        }

        // isValid separates a rejected value, which is logged as an error, from a valid value
        // whose write failed, which returns false with no log. Listeners are notified only when a
        // write succeeded and isNeedNotify is true.
        if(!isValid) {
            BehaviorLog.error("BehaviorProvider", "[setTarget] Failed to set target value: " + target);
            return false;
        }
        else if(result) {
            BehaviorLog.debug("BehaviorProvider", "[setTarget]:" + target);
            if(isNeedNotify) {
                BehaviorProvider.notifyTargetChange(target);
            }
        }

        return result;
    }

    /**
     * Follows the same flow as prepareApplyParam but also stores modeId, and returns only a
     * success flag. Any exception, such as bad JSON, returns false. Steps run in the order target,
     * mode, wallpaper, apply, so saveDailyRecord reads the new mode.
     */
    private static boolean setApply(Context context, String paramString) {
        try {
            BehaviorLog.debug("BehaviorProvider", "[setApply]:START:" + paramString);
            int primaryTarget = BehaviorProvider.getPrimaryTarget(context);
            int selectedWallpaper = BehaviorProvider.getSelectedWallpaper(context);
            JSONObject json = new JSONObject(paramString);
            int target = primaryTarget;
            if(json.has("target")) {
                target = json.getInt("target");
                BehaviorLog.debug("BehaviorProvider", "[setApply]:target=" + target);
                BehaviorProvider.setTarget(context, target, false);
            }

            // When modeId is absent, mode stays 2, which matches the old mode passed below, so a
            // missing modeId never by itself triggers a record.
            int mode = 2;
            if(json.has("modeId")) {
                mode = json.getInt("modeId");
                BehaviorLog.debug("BehaviorProvider", "[setApply]:modeId=" + mode);
                BehaviorProvider.setSelectedMode(context, mode);
            }

            if(json.has("wallpaperId")) {
                int wallpaperId = json.getInt("wallpaperId");
                BehaviorLog.debug("BehaviorProvider", "[setApply]:wallpaperId=" + wallpaperId);
                BehaviorProvider.setSelectedWallpaper(context, wallpaperId);
                // A record is considered only when wallpaperId is present. A target or mode sent
                // alone is stored but not recorded.
                BehaviorProvider.recordUserApply2(context, selectedWallpaper, wallpaperId, 2, mode, primaryTarget, target);
            }

            BehaviorStateImpl.getInstance().apply();
            BehaviorLog.debug("BehaviorProvider", "[setApply]:END");
        }
        catch(Exception unused) {
            return false;
        }

        return true;
    }

    /**
     * Returns -1000 when nothing is stored; initData normally prevents this.
     */
    public static int getSelectedWallpaper(Context context) {
        return SettingsStore.getInt(context, "selected_wallpaper", "selected_wallpaper", -1000);
    }

    /**
     * commit writes synchronously on the calling thread and returns only after the write
     * completes.
     */
    private static void saveDailyDate(Context context, String date) {
        SharedPreferences.Editor editor = context.getSharedPreferences("da_record", 0).edit();
        editor.putString("date", date);
        editor.commit();
    }

    /**
     * Builds a new list without the callback and clears the removed listener's Handler, so queued
     * notifications do not fire after unregistering. removeCallbacksAndMessages(null) removes
     * every pending callback and message on that Handler, not only the ones posted here.
     */
    public static void unregisterTargetChangedListener(TargetChangedListener callback) {
        synchronized(targetListenersLock) {
            if(callback == null) {
                return;
            }

            ArrayList list = new ArrayList(16);
            for(int index = 0; index < targetListeners.size(); ++index) {
                if(targetListeners.get(index) == callback) {
                     TargetChangedListener listener = targetListeners.get(index);
                    if(listener != null && listener.handler != null) {
                        listener.handler.removeCallbacksAndMessages(null);
                    }
                }
                else {
                    list.add(targetListeners.get(index));
                }
            }
            // The old list is emptied and the field is pointed at the new one. Because the field
            // is reassigned, the lock is a separate object.
            targetListeners.clear();
            targetListeners = list;
            BehaviorLog.debug("BehaviorProvider", "[unregisterTargetChangedListener] size:" + targetListeners.size());
        }
    }

    /**
     * Mirrors unregisterTargetChangedListener for wallpaper listeners, including clearing the
     * removed listener's pending Handler work.
     */
    public static void unregisterWallpaperChangedListener(WallpaperChangedListener callback) {
        synchronized(wallpaperListenersLock) {
            if(callback == null) {
                return;
            }

            ArrayList list = new ArrayList(16);
            for(int idx = 0; idx < wallpaperListeners.size(); ++idx) {
                if(wallpaperListeners.get(idx) == callback) {
                     WallpaperChangedListener listener = wallpaperListeners.get(idx);
                    if(listener != null) {
                        if(listener.handler != null) {
                            listener.handler.removeCallbacksAndMessages(null);
                        }
                    }
                }
                else {
                    list.add(wallpaperListeners.get(idx));
                }
            }

            wallpaperListeners.clear();
            wallpaperListeners = list;
            BehaviorLog.debug("BehaviorProvider", "[unregisterWallpaperChangedListener] size:" + wallpaperListeners.size());
        }
    }

    /**
     * onCreate registers every URI path it matches under this authority.
     */
    @Override
    public final String getAuthority() {
        return "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider";
    }

    /**
     * Accepts modes 1 to 4 only and returns false without writing for any other value. Unlike the
     * wallpaper setter, it notifies no listeners.
     */
    public static boolean setSelectedMode(Context context, int mode) {
        boolean isTrue = mode == 1 || mode == 2 || mode == 3 || mode == 4;
        if(!isTrue) {
            BehaviorLog.error("BehaviorProvider", "[setSelectedMode] Failed to set mode id: " + mode);
            return false;
        }
        isTrue = SettingsStore.putInt(context, "selected_mode", "selected_mode", mode);
        if(isTrue) {
            BehaviorLog.debug("BehaviorProvider", "[setSelectedMode]:" + mode);
        }

        return isTrue;
    }

    public static int getSelectedMode(Context context) {
        return SettingsStore.getInt(context, "selected_mode", "selected_mode", -1000);
    }

    /**
     * Index 2 reads target2 and index 3 reads target3. Any other index returns -1000 without
     * reading the store.
     */
    public static int getTargetByIndex(Context context, int target) {
        String key;
        switch(target) {
            case 2: {
                key = "target2";
                break;
            }
            case 3: {
                key = "target3";
                break;
            }
            default: {
                return -1000;
            }
        }
        return SettingsStore.getInt(context, "target", key, -1000);
    }

    /**
     * Reads only the target2 key. Both apply paths use it as the old target and as the fallback
     * when the JSON has no target.
     */
    public static int getPrimaryTarget(Context context) {
        return SettingsStore.getInt(context, "target", "target2", -1000);
    }

    /**
     * Returns both targets as JSON keyed "2" and "3", for example {"2":4000,"3":20000}. If
     * building the JSON throws, it returns the literal string "null".
     */
    public static String getAllTarget(Context context) {
        int target2 = SettingsStore.getInt(context, "target", "target2", -1000);
        int target3 = SettingsStore.getInt(context, "target", "target3", -1000);
        try {
            JSONObject json = new JSONObject();
            json.put("2", target2);
            json.put("3", target3);
            String result = json.toString();
            BehaviorLog.debug("BehaviorProvider", "[getAllTarget]:" + result);
            return result;
        }
        catch(Exception ex) {
            BehaviorLog.error("BehaviorProvider", "[getAllTarget]:" + ex.getMessage());
            BehaviorLog.debug("BehaviorProvider", "[getAllTarget]:" + "null");
            return "null";
        }
    }

    /**
     * Returns false when the key is missing, so hasVstepPopMessageKey is needed to tell a missing
     * key from a stored false.
     */
    public static boolean hasShownVstepPop(Context context) {
        return SettingsStore.getBoolean(context, "has_show_vstep_pop_message", "has_show_vstep_pop_message", false);
    }

    public static boolean hasVstepPopMessageKey(Context context) {
        return SettingsStore.contains(context, "has_show_vstep_pop_message", "has_show_vstep_pop_message");
    }

    /**
     * Answers three keys itself and passes every other key to the base provider. Elapsed time is
     * logged on the way out.
     */
    @Override
    public final Object queryKey(Context context, String tableName, String key, Object defaultValue) {
        long currentTimeMillis;
        Object result;
        long startTime = SystemClock.elapsedRealtime();
        long startTimeMills = System.currentTimeMillis();
        if("selected_wallpaper_and_applied".equals(key)) {
            // -1 when the behavior wallpaper is not the active wallpaper; otherwise
            // defaultWallpaperId while power save mode is on, and the stored selection in all
            // other cases.
            result = !BehaviorUtils.isBehaviorWallpaperSet(context) ? -1 : BehaviorUtils.isPowerSaveMode(context) ? defaultWallpaperId : BehaviorProvider.getSelectedWallpaper(context);
        }
        else if("wallpaper_info".equals(key)) {
            // The adapter list is synced first so the desk image section reflects the current
            // list. Each non-null config adds two item lines, so three configs give six lines.
            FlowerDataAdapter.getInstance().syncLocalWallpaperList();
            ArrayList list = FlowerDataAdapter.getInstance().getItems();
            int count = list.size();
            String contentString = "";
            for(int index = 0; index < count; ++index) {
                FlowerDataAdapter.WallpaperConfig config = (FlowerDataAdapter.WallpaperConfig)list.get(index);
                if(config != null) {
                    FlowerDataAdapter.PathInfo pathInfo1 = FlowerDataAdapter.buildPathInfo(config.systemRes, config.image1Path);
                    FlowerDataAdapter.PathInfo pathInfo2 = FlowerDataAdapter.buildPathInfo(config.systemRes, config.image2Path);
                    // buildPathInfo turns systemRes and an image path into the type and path
                    // attributes written here; the first item of each pair carries monster="true".
                    contentString += "\t<item id=\"1\" type=\"" + pathInfo1.type + "\" filePath=\"" + pathInfo1.path + "\" imageCount=\"106\" hashCode=\"xxx1\" monster=\"true\"></item>\n" + "\t<item id=\"2\" type=\"" + pathInfo1.type + "\" filePath=\"" + pathInfo2.path + "\" imageCount=\"106\" hashCode=\"xxx1\"></item>\n";
                }
            }
            String animString = "\t<item id=\"1\" type=\"assets\" filePath=\"preview_anim/image\" imageCount=\"91\" hashCode=\"xxx1\"></item>   \n";
            String iconString = "\t<item id=\"1\" type=\"assets\" filePath=\"desk_image/desk_icon.png\" hashCode=\"xxx1\"></item>   \n";
            // Rebuilt from the head string on every query, in a local so that concurrent queries
            // don't mix. The static field then holds the most recently built document.
            String wallpaperInfo = BehaviorProvider.wallpaperInfoHead;
            // The head leaves preview_image_list open, so the two preview images come first. The
            // list is then closed and followed by preview_anim, desk_image_list with the config
            // items, desk_icon and the closing tag.
            wallpaperInfo = wallpaperInfo + "\t<item id=\"1\" type=\"assets\" filePath=\"preview_image/image1.png\" hashCode=\"xxx1\" monster=\"true\"></item>\n" + "\t<item id=\"2\" type=\"assets\" filePath=\"preview_image/image2.png\" hashCode=\"xxx1\"></item>\n";
            wallpaperInfo = wallpaperInfo + "</preview_image_list>\n<preview_anim>\n";
            wallpaperInfo = wallpaperInfo + animString;
            wallpaperInfo = wallpaperInfo + "</preview_anim>\n<desk_image_list res_package=\"com.vivo.livewallpaper.behavior.resources\">\n";
            wallpaperInfo = wallpaperInfo + contentString;
            wallpaperInfo = wallpaperInfo + "</desk_image_list>\n<desk_icon>\n";
            wallpaperInfo = wallpaperInfo + iconString;
            wallpaperInfo = wallpaperInfo + "</desk_icon>\n</wallpaper_info>\n";
            currentTimeMillis = System.currentTimeMillis();
            BehaviorLog.debug("BehaviorProvider", "WallpaperInfo cal time:" + (currentTimeMillis - startTimeMills));
            BehaviorLog.debug("BehaviorProvider", "WallpaperInfo:" + wallpaperInfo);
            Log.d("wk", "doQuery: " + wallpaperInfo);
            BehaviorProvider.wallpaperInfo = wallpaperInfo;
            result = wallpaperInfo;
        }
        else if("all_target".equals(key)) {
            result = BehaviorProvider.getAllTarget(context);
        }
        else {
            // Any other key is answered by BaseSettingsProvider with the given default.
            result = super.queryKey(context, tableName, key, defaultValue);
        }

        long elapsed = SystemClock.elapsedRealtime();
        BehaviorLog.debug("BehaviorProvider", "[onQuery] END:K=" + key + ", V=" + result + ", T=" + (elapsed - startTime));
        return result;
    }

    @Override
    public final void insertValues(Context context, String tableName, ContentValues values) {
        String errMsg;
        for(String key : values.keySet()) {
            Object value = values.get(key);
            BehaviorLog.debug("BehaviorProvider", "[onInsert]:K=" + key + ", V=" + value);
            // Preview ids are checked inline against 1 to 4 and stored without notifying
            // listeners.
            if("selected_preview".equals(key)) {
                Context ctx = this.getContext();
                int wallpaperId = Integer.parseInt(String.valueOf(value));
                boolean isValid = wallpaperId == 1 || wallpaperId == 2 || wallpaperId == 3 || wallpaperId == 4;
                if(isValid) {
                    boolean success = SettingsStore.putInt(ctx, "selected_preview", "selected_preview", wallpaperId);
                    if(success) {
                        BehaviorLog.debug("BehaviorProvider", "[setSelectedPreview]:" + wallpaperId);
                    }
                }
                else {
                    errMsg = "[setSelectedPreview] Failed to set flower id: " + wallpaperId;
                    BehaviorLog.error("BehaviorProvider", errMsg);
                    continue;
                }
            }
            else if("target".equals(key)) {
                int target = Integer.parseInt(String.valueOf(value));
                // A target sent through insert notifies listeners, unlike the apply paths. The
                // analytics step and onTargetChanged run after it even when setTarget rejected the
                // value.
                BehaviorProvider.setTarget(this.getContext(), target, true);
                DataAnalyticsManager.setStep2(BehaviorProvider.getSelectedWallpaper(context), BehaviorProvider.getSelectedMode(context), target);
                BehaviorStateImpl.getInstance().onTargetChanged();
            }
            else if("selected_wallpaper".equals(key)) {
                BehaviorProvider.setSelectedWallpaper(this.getContext(), Integer.parseInt(String.valueOf(value)));
            }
            else if("selected_sub_wallpaper".equals(key)) {
                Context ctx = this.getContext();
                int subWallpaperId = Integer.parseInt(String.valueOf(value));
                boolean isValidSub = subWallpaperId == 1 || subWallpaperId == 2 || subWallpaperId == 3 || subWallpaperId == 4;
                if(isValidSub) {
                    SettingsStore.putInt(ctx, "selected_sub_wallpaper", "selected_sub_wallpaper", subWallpaperId);
                }
                else {
                    errMsg = "[setSelectedSubWallpaper] Failed to set flower id: " + subWallpaperId;
                    BehaviorLog.error("BehaviorProvider", errMsg);
                    continue;
                }
            }
            else if("selected_mode".equals(key)) {
                BehaviorProvider.setSelectedMode(this.getContext(), Integer.parseInt(String.valueOf(value)));
            }
            else if("apply".equals(key)) {
                // Only the apply paths trigger BehaviorStateImpl.apply; the result of setApply is
                // not checked here.
                BehaviorProvider.setApply(this.getContext(), String.valueOf(value));
            }
            else if("step".equals(key)) {
                Context ctx = this.getContext();
                int step = Integer.parseInt(String.valueOf(value));
                // Negative steps are clamped before storing, so -5 is stored as 0.
                if(step < 0) {
                    step = 0;
                }

                if(SettingsStore.putInt(ctx, "step", "step", step)) {
                    BehaviorLog.debug("BehaviorProvider", "[setStep]:" + step);
                }
            }
            else {
                errMsg = "not support: K=" + key + ", V=" + value;
                BehaviorLog.error("BehaviorProvider", errMsg);
                continue;
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        BehaviorLog.debug("BehaviorProvider", "[getType]: " + uri.toString());
        return null;
    }

    @Override
    public boolean onCreate() {
        BehaviorLog.debug("BehaviorProvider", "[onCreate] HIT");
        super.onCreate();
        this.uriMatcher = new UriMatcher(-1);
        this.uriMatcher.addURI(this.getAuthority(), "add_wallpaper_item", 1);
        this.uriMatcher.addURI(this.getAuthority(), "delete_wallpaper_item", 2);
        this.uriMatcher.addURI(this.getAuthority(), "update_wallpaper_item", 3);
        this.uriMatcher.addURI(this.getAuthority(), "prepare_apply_param", 4);
        this.uriMatcher.addURI(this.getAuthority(), "call", 1001);
        BehaviorProvider.initData(this.getContext());
        BehaviorStateImpl.getInstance();
        BehaviorProtocol.getInstance();
        FlowerDataAdapter.getInstance().syncLocalWallpaperList();
        BehaviorStateImpl.getInstance().resetCurrentState();
        return false;
    }

    /**
     * Codes 1 to 3 parse the selection as JSON with behaviorType and behaviorId; code 4 passes the
     * selection to prepareApplyParam; code 1001 treats the selection as a call name and
     * selectionArgs[0] as its parameter. A null result returns a null cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        Object result;
        if (match != 1 && match != 2 && match != 3) {
            if (match == 4) {
                result = prepareApplyParam(selection);
            } else if (match != 1001) {
                return super.query(uri, projection, selection, selectionArgs, sortOrder);
            } else {
                String param = null;
                // A call is answered only while the adapter holds at least one wallpaper item;
                // otherwise result stays null and the caller gets no cursor.
                if (FlowerDataAdapter.getInstance().getItemCount() > 0) {
                    if (selectionArgs != null && selectionArgs.length > 0) {
                        param = selectionArgs[0];
                    }
                    BehaviorLog.debug("BehaviorProvider", "[onCall]START: key=" + selection + ", param=" + param);
                    BehaviorProtocol protocol = BehaviorProtocol.getInstance();
                    // A null selection becomes "" and takes the default branch, which returns "".
                    switch (selection == null ? "" : selection) {
                        case "wallpaper_info":
                            result = protocol.getWallpaperInfo(protocol.appContext);
                            break;
                        case "set_target":
                            result = BehaviorProtocol.setTarget(protocol.appContext, param);
                            break;
                        case "get_current_state":
                            result = BehaviorStateSync.getCurrentState();
                            if (result == null) {
                                result = "";
                            }
                            BehaviorLog.debug("BehaviorProtocol", "[getCurrentState]:" + result);
                            break;
                        case "prepare_apply_param":
                            result = BehaviorProtocol.prepareApplyParam(protocol.appContext, param);
                            break;
                        default:
                            result = "";
                            break;
                    }
                    BehaviorLog.debug("BehaviorProvider", "[onCall]END: " + result);
                    Log.d("BehaviorProvider", "WallpaperCount: " + FlowerDataAdapter.getInstance().getItemCount());
                } else {
                    result = null;
                }
            }
        } else {
            int behaviorType = 0;
            int behaviorId = 0;
            Boolean valueOf = null;

            // valueOf becomes TRUE only when both integers parse. A bad or missing selection
            // leaves it null, so the caller gets no cursor.
            if (selection != null) {
                try {
                    JSONObject jSONObject = new JSONObject(selection);
                    behaviorType = jSONObject.getInt("behaviorType");
                    behaviorId = jSONObject.getInt("behaviorId");
                    valueOf = Boolean.TRUE;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Log.d("BehaviorProvider", "query: behaviorType" + behaviorType + "  behaviorId" + behaviorId);
            // A sync runs only when both ids are positive; all three codes perform the same sync.
            if (behaviorType > 0 && behaviorId > 0) {
                if (match == 1) {
                    Log.d("BehaviorProvider", "query: add");
                    FlowerDataAdapter.getInstance().syncLocalWallpaperList();
                } else if (match == 2) {
                    Log.d("BehaviorProvider", "query: delete");
                    FlowerDataAdapter.getInstance().syncLocalWallpaperList();
                } else if (match == 3) {
                    Log.d("BehaviorProvider", "query: update");
                    FlowerDataAdapter.getInstance().syncLocalWallpaperList();
                }
            }
            // Observers of the URI are notified even when parsing failed and no sync ran.
            this.getContext().getContentResolver().notifyChange(uri, null);
            result = valueOf;
        }
        if (result == null) {
            return null;
        }
        // One column named valueColumn and one row carrying the result.
        String[] arr = new String[1];
        arr[0] = valueColumn;
        MatrixCursor cursor = new MatrixCursor(arr);
        cursor.addRow(new Object[]{result});
        return cursor;
    }

    /**
     * Callbacks run on the Handler passed in; registration keeps it, and unregistering clears it.
     */
    public static abstract class TargetChangedListener {
        Handler handler;

        public TargetChangedListener(Handler handler) {
            this.handler = null;
            this.handler = handler;
        }

        public abstract void onTargetChanged();
    }

    /**
     * Same Handler contract as TargetChangedListener, called from setSelectedWallpaper after each
     * successful write.
     */
    public static abstract class WallpaperChangedListener {
        Handler handler;

        public WallpaperChangedListener(Handler handler) {
            this.handler = null;
            this.handler = handler;
        }

        public abstract void onWallpaperChanged();
    }
}
