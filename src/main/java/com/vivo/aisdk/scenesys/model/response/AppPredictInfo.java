/*
 * Reads the engine's app prediction into a list of package names, keeping the array's order and
 * dropping the scores.
 */
package com.vivo.aisdk.scenesys.model.response;

import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.ISceneResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The apps the engine predicts, most likely first: a "data" array of {"pkgName", "score"}.
 */
public class AppPredictInfo extends ISceneResult {
    private ArrayList<String> pkgList;

    public AppPredictInfo(ApiResponse response) {
        super(response);
    }

    public ArrayList<String> getPkgList() {
        return pkgList;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Reset on each parse, so a missing array leaves an empty list rather than null.
        pkgList = new ArrayList<>();
        JSONArray apps = data.optJSONArray("data");
        if (apps == null) {
            return;
        }
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            // Skips entries that aren't objects or lack pkgName: [{"pkgName":"a","score":0.9}, 3,
            // {"score":1}] gives [a].
            if (app != null && app.has("pkgName")) {
                pkgList.add(app.optString("pkgName"));
            }
        }
    }
}
