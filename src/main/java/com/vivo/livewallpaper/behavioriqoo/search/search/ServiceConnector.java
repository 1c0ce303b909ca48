package com.vivo.livewallpaper.behavioriqoo.search.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The base search index provider: no entries unless a screen gives its own.
 */
public class ServiceConnector implements Indexable.SearchIndexProvider {
    @Override
    public List<SceneClientStub> getRawDataToIndex(Context context, boolean enabled) {
        return new ArrayList<>();
    }
}
