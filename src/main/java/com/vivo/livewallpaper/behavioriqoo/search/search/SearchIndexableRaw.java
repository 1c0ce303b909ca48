/*
 * Holds one index entry in plain public fields. Only the context is fixed when the object is
 * built; every other field starts null until a caller sets it.
 */
package com.vivo.livewallpaper.behavioriqoo.search.search;

import android.content.Context;

/**
 * One entry of the settings search index: what it shows and the screen that it opens.
 */
public class SearchIndexableRaw {
    public final Context context;
    public String key;
    public String title;
    public String summary;
    public String className;
    public String intentAction;
    public String intentTargetPackage;

    public SearchIndexableRaw(Context context) {
        this.context = context;
    }
}
