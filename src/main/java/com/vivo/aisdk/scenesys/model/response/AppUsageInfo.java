/*
 * Turns a response whose "data" field is a JSON array of objects into a list of package-name/count
 * beans, which getAppUsageList returns. The list is built only inside parseData, so the getter
 * returns null until parseData has run with an array present.
 */
package com.vivo.aisdk.scenesys.model.response;

import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.AppUsageBean;
import com.vivo.aisdk.scenesys.model.base.ISceneResult;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUsageInfo extends ISceneResult {
    private static final String TAG = "AppUsageInfo";

    /**
     * Stays null when "data" is absent or is not an array, so callers must null-check it rather
     * than expect an empty list.
     */
    private ArrayList<AppUsageBean> mAppUsageList;

    public AppUsageInfo(ApiResponse apiResponse) {
        super(apiResponse);
    }

    public ArrayList<AppUsageBean> getAppUsageList() {
        return mAppUsageList;
    }

    @Override
    public void parseData(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        LogUtils.d(TAG, "jsonArray = " + jsonArray);
        if (jsonArray != null) {
            try {
                // The list is assigned before the loop, so an exception partway through leaves the
                // entries parsed before the failing element in place.
                mAppUsageList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject childJson = jsonArray.getJSONObject(i);
                    // With org.json, a missing "pkgName" yields an empty string and a missing
                    // "count" yields 0, so such elements still become beans.
                    String pkgName = childJson.optString("pkgName");
                    int count = childJson.optInt("count");
                    AppUsageBean appUsageBean = new AppUsageBean(pkgName, count);
                    mAppUsageList.add(appUsageBean);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "parseData error = " + e.getMessage());
            }
        }
    }
}
