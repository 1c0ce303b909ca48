/*
 * Turns a response whose "data" field is a JSON array into a list of ProfileBean objects, one per
 * element that ProfileBean.parseData accepts. The list exists only after parseData finds an array,
 * so getProfileBeanList returns null otherwise.
 */
package com.vivo.aisdk.scenesys.model.response;

import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.ISceneResult;
import com.vivo.aisdk.scenesys.model.base.ProfileBean;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileBeanListInfo extends ISceneResult {
    private static final String TAG = "ProfileBeanList";

    private ArrayList<ProfileBean> mList;

    public ProfileBeanListInfo(ApiResponse apiResponse) {
        super(apiResponse);
    }

    public ArrayList<ProfileBean> getProfileBeanList() {
        return mList;
    }

    @Override
    public void parseData(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        LogUtils.d(TAG, "jsonArray = " + jsonArray);
        if (jsonArray != null) {
            try {
                // Assigned before the loop, so a failure on one element keeps the beans parsed
                // before it and skips the rest.
                mList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject childJson = jsonArray.getJSONObject(i);
                    ProfileBean profileBean = ProfileBean.parseData(childJson);
                    // Elements that ProfileBean.parseData rejects with null are skipped, so the
                    // list can be shorter than the array.
                    if (profileBean != null) {
                        mList.add(profileBean);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "parseData error = " + e.getMessage());
            }
        }
    }
}
