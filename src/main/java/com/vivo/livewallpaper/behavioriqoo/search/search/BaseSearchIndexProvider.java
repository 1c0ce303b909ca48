/*
 * Always returns a new empty list and ignores both the context and the enabled flag, so a screen
 * that keeps this provider as it is adds nothing to the index.
 */
package com.vivo.livewallpaper.behavioriqoo.search.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The base search index provider: no entries unless a screen gives its own.
 */
public class BaseSearchIndexProvider implements Indexable.SearchIndexProvider {
    @Override
    public List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled) {
        return new ArrayList<>();
    }
}
