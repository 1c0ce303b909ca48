/*
 * Sets the contract for a searchable screen: a nested provider takes a context and an enabled flag
 * and turns them into the raw entries to index.
 */
package com.vivo.livewallpaper.behavioriqoo.search.search;

import android.content.Context;

import java.util.List;

/**
 * A screen that the system settings search can index.
 */
public interface Indexable {
    interface SearchIndexProvider {
        /** The entries to index for this screen. */
        List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled);
    }
}
