package com.eltavik.voicememo.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听写结果的解析
 */
public class JsonParser {

    /**
     * Joins the first candidate word (cw[0].w) of each ws entry, in order; "" for JSON it can't
     * read.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            return "";
        }
        return ret.toString();
    }
}
