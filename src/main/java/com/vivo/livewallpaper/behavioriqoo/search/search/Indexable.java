package com.vivo.livewallpaper.behavioriqoo.search.search;

import android.content.Context;

import java.util.List;

/**
 * A screen that the system settings search can index.
 */
public interface Indexable {
    interface SearchIndexProvider {
        /** The entries to index for this screen. */
        List<SceneClientStub> getRawDataToIndex(Context context, boolean enabled);
    }
}
