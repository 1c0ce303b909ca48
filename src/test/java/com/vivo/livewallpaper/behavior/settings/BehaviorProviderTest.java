/*
 * Tests BehaviorProvider2, a content provider that stores typed values under URIs of the form
 * /integer/<table>/<key>/<value> and /string/<table>/<key>/<value>. It also answers protocol
 * commands sent to /call, where the selection is the command and the selection args are its
 * parameter. The static helpers (getSelectedWallpaperId, saveApply, getAllTargets) read and write
 * through the same provider, so values written by URI are checked through them and the other way
 * round. Host.addThemeItem fills the theme store before Host.startProvider, and the provider's
 * answers depend on which items were present.
 */
package com.vivo.livewallpaper.behavior.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.bbk.theme.BehaviorInfoProvider;
import com.vivo.livewallpaper.behavioriqoo.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BehaviorProviderTest {
    private static final String AUTH = BehaviorProvider2.authority;
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        Host.install();
    }

    private void start(int... items) {
        // Items must be added before startProvider so the provider sees them when it starts.
        for (int item : items) {
            Host.addThemeItem(item, "energy", true);
        }
        Host.startProvider();
    }

    private String read(Uri uri, String selection, String... args) {
        // A null cursor means the provider refused; otherwise the answer sits in the first row
        // under the provider's single column.
        try (Cursor cursor = resolver.query(uri, null, selection, args, null)) {
            if (cursor == null) {
                return null;
            }
            assertTrue(cursor.moveToFirst());
            return cursor.getString(cursor.getColumnIndex(BehaviorProvider2.columnName));
        }
    }

    private String call(String command, String... param) {
        // The command travels as the selection and its JSON parameter as the one selection arg.
        return read(Uri.parse("content://" + AUTH + "/call"), command, param);
    }

    private void insert(String key, Object value) {
        ContentValues values = new ContentValues();
        values.put(key, String.valueOf(value));
        // The key appears twice in the URI (as table and as key) and the value appears both at the
        // end of the URI and in the ContentValues.
        resolver.insert(Uri.parse("content://" + AUTH + "/integer/" + key + "/" + key + "/" + value), values);
    }

    private int readInt(String table, String key) {
        // The trailing -111 fills the value segment of the read URI; the stored number comes back
        // as a string in the result.
        return Integer.parseInt(read(Uri.parse("content://" + AUTH + "/integer/" + table + "/" + key + "/-111"), null));
    }

    @Test
    public void typedStoreThroughBehaviorProvider2() throws Exception {
        start(1, 2);
        // With items 1 and 2 present, the selected wallpaper reads as 2 and the mode as 1.
        assertEquals(2, BehaviorProvider2.getSelectedWallpaperId(context, AUTH));
        assertEquals(1, BehaviorProvider2.getSelectedMode(context, AUTH));

        // saveApply sets target 6000 on mode 2, and also selects wallpaper 3 and mode 2, as the
        // reads below confirm.
        assertTrue(BehaviorProvider2.saveApply(context, AUTH, "{\"target\":6000,\"modeId\":2,\"wallpaperId\":3}"));
        assertEquals(3, BehaviorProvider2.getSelectedWallpaperId(context, AUTH));
        assertEquals(2, BehaviorProvider2.getSelectedMode(context, AUTH));
        JSONObject targets = new JSONObject(BehaviorProvider2.getAllTargets(context, AUTH));
        assertEquals(6000, targets.getInt("2"));
        // Only mode 2's target changes; key "3" keeps its starting value of 20000.
        assertEquals(20000, targets.getInt("3"));
        // the behavior wallpaper is not the system's wallpaper here
        assertEquals(-1, BehaviorProvider2.getSelectedSubWallpaperId(context, AUTH));

        insert("selected_sub_wallpaper", 4);
        assertEquals(4, readInt("selected_sub_wallpaper", "selected_sub_wallpaper"));
        // This write of 20002 ends up under key "3", not under the selected mode 2.
        insert("target", 20002);
        assertEquals(20002, new JSONObject(BehaviorProvider2.getAllTargets(context, AUTH)).getInt("3"));

        String info = read(Uri.parse("content://" + AUTH + "/string/wallpaper_info/wallpaper_info/none"), null);
        // The string table answers with XML that names the resource package and image paths of
        // item 2.
        assertTrue(info.contains("<desk_image_list res_package=\"com.vivo.livewallpaper.behavior.resources\">"));
        assertTrue(info.contains("filePath=\"behavior/2/2/behavior/desk_image/image2\""));
    }

    @Test
    public void rulesOfTheStoredValues() throws Exception {
        start(1);
        insert("target", 5000);
        insert("target", 20003);
        // Neither write is kept: 5000 and 20003 leave the targets at their starting values
        // {"2":4000,"3":20000}. 10000, below, replaces key "2", while 20002 in the previous test
        // was kept for "3".
        assertEquals("{\"2\":4000,\"3\":20000}", BehaviorProvider2.getAllTargets(context, AUTH));
        insert("target", 10000);
        assertEquals(10000, new JSONObject(BehaviorProvider2.getAllTargets(context, AUTH)).getInt("2"));

        insert("step", 1200);
        assertEquals(1200, readInt("step", "step"));
        insert("step", -5);
        // A negative step is stored as 0.
        assertEquals(0, readInt("step", "step"));

        insert("selected_wallpaper", 5);
        insert("selected_mode", 0);
        // Wallpaper 5 and mode 0 are refused, so the previous selection of wallpaper 2 and mode 1
        // stays.
        assertEquals(2, BehaviorProvider2.getSelectedWallpaperId(context, AUTH));
        assertEquals(1, BehaviorProvider2.getSelectedMode(context, AUTH));
    }

    @Test
    public void protocolCalls() throws Exception {
        start(1, 2);
        JSONObject info = new JSONObject(call("wallpaper_info"));
        // The second mode is of type "pstep", and its third target option is 8000, the same value
        // set_target uses next.
        assertEquals("pstep", info.getJSONArray("mode").getJSONObject(1).getString("type"));
        assertEquals(8000, info.getJSONArray("mode").getJSONObject(1).getJSONArray("targetOptions")
                .getJSONObject(2).getInt("value"));

        // Successful commands answer with the string "true", not a boolean column.
        assertEquals("true", call("set_target", "{\"behaviorType\":2,\"modeId\":2,\"modeValue\":8000}"));
        JSONObject state = new JSONObject(call("get_current_state"));
        assertEquals(2, state.getJSONObject("common").getInt("modeId"));
        assertEquals(8000, state.getJSONObject("common").getInt("target"));
        assertEquals("step", state.getJSONObject("common").getString("targetUnit"));
        assertEquals(4, state.getJSONObject("deformer").getJSONArray("targetOptions").length());

        // prepare_apply_param also selects wallpaper 4 as a side effect, which is checked through
        // the static helper below.
        JSONObject apply = new JSONObject(call("prepare_apply_param", "{\"target\":10000,\"wallpaperId\":4}"));
        assertEquals(4, apply.getInt("behaviorWallpaperId"));
        assertEquals(10000, apply.getJSONObject("behaviorWallpaperApplyData").getInt("target"));
        assertEquals(2, apply.getJSONObject("behaviorWallpaperApplyData").getInt("modeId"));
        assertEquals(4, BehaviorProvider2.getSelectedWallpaperId(context, AUTH));
    }

    @Test
    public void protocolCallErrors() {
        start();
        // With no items in the store, wallpaper_info answers null.
        assertNull(call("wallpaper_info"));
        Host.addThemeItem(1, "energy", true);
        Host.startProvider();
        // An unknown command gives an empty string rather than null, which is how it differs from
        // a failed known command.
        assertEquals("", call("no_such_command"));
        // A target of 5000 is refused, just as a stored write of 5000 is.
        assertNull(call("set_target", "{\"behaviorType\":2,\"modeId\":2,\"modeValue\":5000}"));
        assertNull(call("set_target", "not json"));
    }

    @Test
    public void itemChangesResyncAndNotify() {
        start();
        final List<Uri> changes = new ArrayList<>();
        // Passing true also delivers changes to URIs below the authority, such as
        // add_wallpaper_item.
        resolver.registerContentObserver(Uri.parse("content://" + AUTH), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        Host.addThemeItem(3, "online", false);
        // The item goes into the theme store first; the add call then makes the provider resync,
        // and it answers "true".
        assertEquals("true", read(Uri.parse("content://" + AUTH + "/add_wallpaper_item"), "{\"behaviorType\":2,\"behaviorId\":3}"));
        assertEquals(Uri.parse("content://" + AUTH + "/add_wallpaper_item"), changes.get(0));
        assertTrue(call("wallpaper_info").contains("energy"));

        // The item is removed from the theme store first, and delete_wallpaper_item then makes the
        // provider resync without it.
        resolver.delete(Uri.parse("content://" + BehaviorInfoProvider.AUTHORITY + "/behaviorType_2/delete_wallpaper_item"),
                "behaviortype=? and innerid=? ", new String[] {"2", "3"});
        assertEquals("true", read(Uri.parse("content://" + AUTH + "/delete_wallpaper_item"), "{\"behaviorType\":2,\"behaviorId\":3}"));
        // Item 3 was the only item, so after the delete wallpaper_info is null again.
        assertNull(call("wallpaper_info"));
        assertNull(read(Uri.parse("content://" + AUTH + "/update_wallpaper_item"), "no json"));
        // One notification each is expected for the add, delete and update calls, even though the
        // update was given text that is not JSON and answered null.
        assertEquals(3, changes.size());
    }

    @Test
    public void prepareApplyParamAndAnalytics() throws Exception {
        start(1);
        // The log is cleared so that only the events produced in this test are counted.
        ShadowLog.clear();
        JSONObject apply = new JSONObject(read(Uri.parse("content://" + AUTH + "/prepare_apply_param"),
                "{\"target\":8000,\"wallpaperId\":3}"));
        assertEquals(3, apply.getJSONObject("behaviorWallpaperApplyData").getInt("wallpaperId"));
        assertEquals(8000, apply.getJSONObject("behaviorWallpaperApplyData").getInt("target"));
        // Cut-off JSON gives "{}" instead of null.
        assertEquals("{}", read(Uri.parse("content://" + AUTH + "/prepare_apply_param"), "{\"target\":"));

        insert("target", 6000);
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VCodeEvent")) {
            events.add(item.msg);
        }
        // Two VCodeEvent lines are expected: the first from prepare_apply_param, which carries
        // inner_id 3, and the second from the target write.
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("single A637 A637|10002 "));
        assertTrue(events.get(0), events.get(0).contains("behavior_set={\"inner_id\":3,\"mode_name\":\"music\"}"));
        assertTrue(events.get(1), events.get(1).startsWith("single A637 A637|10001 "));
    }
}
