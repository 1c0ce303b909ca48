/*
 * Turns a response whose "data" field is a JSON array into a list of StatusBean objects, one for
 * each element that StatusBean.parseData accepts. getStatusBeanList returns null until parseData
 * has seen an array.
 */
package com.vivo.aisdk.scenesys.model.response;

import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.ISceneResult;
import com.vivo.aisdk.scenesys.model.base.StatusBean;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusBeanListInfo extends ISceneResult {
    private static final String TAG = "StatusBeanList";

    private ArrayList<StatusBean> mList;

    public StatusBeanListInfo(ApiResponse apiResponse) {
        super(apiResponse);
    }

    public ArrayList<StatusBean> getStatusBeanList() {
        return mList;
    }


    @Override
    public void parseData(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        LogUtils.d(TAG, "jsonArray = " + jsonArray);
        if (jsonArray != null) {
            try {
                // Created before the loop, so an exception at element i leaves elements 0..i-1 in
                // the list and drops the rest.
                mList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject childJson = jsonArray.getJSONObject(i);
                    StatusBean statusBean = StatusBean.parseData(childJson);
                    // Null results from StatusBean.parseData are left out, so indices in the list
                    // need not match indices in the array.
                    if (statusBean != null) {
                        mList.add(statusBean);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "parseData error = " + e.getMessage());
            }
        }
    }

}
