/*
 * Reuses the shared behavior settings screen and adds a static search provider that reports one
 * index entry for this wallpaper. Each call to getRawDataToIndex builds a new list, fills a single
 * record from string resources and fixed identifiers, and returns it; the enabled flag is not
 * read.
 */
package com.vivo.livewallpaper.behavioriqoo.settings;

import android.content.Context;
import android.content.res.Resources;

import com.vivo.livewallpaper.behavioriqoo.R;
import com.vivo.livewallpaper.behavioriqoo.search.search.Indexable;
import com.vivo.livewallpaper.behavioriqoo.search.search.SearchIndexableRaw;
import com.vivo.livewallpaper.behavioriqoo.search.search.BaseSearchIndexProvider;

import java.util.ArrayList;
import java.util.List;

public class BehaviorSettingsActivity extends com.vivo.livewallpaper.behavior.settings.BehaviorSettingsActivity {

    // Supplies this wallpaper's settings entry to the settings search index.
    public static final Indexable.SearchIndexProvider searchIndexProvider =
            new BaseSearchIndexProvider() {
                @Override
                public final List<SearchIndexableRaw> getRawDataToIndex(Context context,
                        boolean enabled) {
                    // A fresh list per call, holding exactly one entry, so callers may change it
                    // without affecting later calls.
                    List<SearchIndexableRaw> result = new ArrayList<>();
                    Resources res = context.getResources();
                    SearchIndexableRaw data = new SearchIndexableRaw(context);
                    data.key = "com.vivo.livewallpaper.behavioriqoo.key";
                    // Title and summary both use app_name, resolved through the caller's context
                    // and therefore its current locale.
                    data.title = res.getString(R.string.app_name);
                    data.summary = res.getString(R.string.app_name);
                    // The class name, intent action and target package are literals, so they must
                    // be updated by hand if this class or package is renamed.
                    data.className =
                            "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorSettingsActivity";
                    data.intentAction =
                            "com.vivo.livewallpaper.behavioriqoo.BEHAVIOR_WALLPAPER_SETTINGS";
                    data.intentTargetPackage = "com.vivo.livewallpaper.behavioriqoo";
                    result.add(data);
                    return result;
                }
            };

}
