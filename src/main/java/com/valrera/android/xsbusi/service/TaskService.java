/*
 * Keeps the server's task record under data.got and lets the app mark one more task locally.
 * taskGot builds a fresh config that holds only data.got, swaps it in as config, then calls
 * restoreConfig from BaseService.
 */
package com.valrera.android.xsbusi.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The tasks whose reward was claimed (data.got), as the server lists them. */
public class TaskService extends BaseService<JSONObject> {

    @Override
    public String getRequestAction() {
        return "osbc/task/v1";
    }

    /**
     * Copies the current got list into a new array, so the old config object is never changed, and
     * skips a value already present. Example: with got [1, 3], taskGot(3) keeps [1, 3] and
     * taskGot(5) gives [1, 3, 5].
     */
    public void taskGot(int times) {
        JSONObject data = config == null ? null : config.getJSONObject("data");
        JSONArray got = data == null ? null : data.getJSONArray("got");
        JSONArray list = new JSONArray();
        if (got != null) {
            list.addAll(got);
        }
        if (!list.contains(times)) {
            list.add(times);
        }
        JSONObject newData = new JSONObject();
        newData.put("got", list);
        JSONObject tasks = new JSONObject();
        tasks.put("data", newData);
        config = tasks;
        restoreConfig();
    }
}
