/*
 * Turns province, city and area ids into a line of place names using one region tree kept in a
 * static field shared by every caller. format(json), init and saveRegions replace the tree with
 * one parsed from a new body. The name lookups build the tree lazily from the AppPrefs cache when
 * none was given yet, then walk it province, city, area through each node's children array.
 */
package com.valvato.b2b.modle.mine.controller;

import android.text.TextUtils;

import com.valvato.b2b.lib.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns region ids (province, city, area) into their names. One region tree is kept behind all
 * the names below; it is built from a system/pull-region body
 * ({"status":0,"data":{"regions":[{"region_id":1,"region_name":"…","children":[…]}]}}) and, when
 * none was given yet, loaded lazily from the body cached in AppPrefs.getCitys().
 */
public class AddressFormatter {

    /**
     * Top level of the tree (provinces); null until a body has been parsed.
     */
    private static JSONArray regions;

    /**
     * Builds the region tree from a pull-region body. Same as init and saveRegions.
     */
    public static void format(String json) {
        // A body with no data object or no regions array sets the tree back to null, so the next
        // lookup tries the AppPrefs cache again.
        regions = parse(json);
    }

    public static void init(String json) {
        format(json);
    }

    public static void saveRegions(String json) {
        format(json);
    }

    public static boolean isInitialized() {
        return hasRegions();
    }

    /**
     * True when the tree holds at least one region, loading it from the cache first if needed.
     */
    public static boolean hasRegions() {
        JSONArray tree = getRegions();
        // A tree that parsed but holds no regions counts as not initialized.
        return tree != null && tree.length() > 0;
    }

    /**
     * Names of the given region ids, each followed by a space ("P C A "), ready to be put in
     * front of the street. Ids that are empty or not in the tree are left out.
     */
    public static String format(String provinceId, String cityId, String areaId) {
        StringBuilder builder = new StringBuilder();
        // Each level is searched only under the node found above it. With ids "1", "2", "" where 1
        // and 2 exist, the result is "P C "; with an unknown province id the result is "",
        // whatever the other ids are.
        JSONObject province = find(getRegions(), provinceId);
        if (province != null) {
            builder.append(province.optString("region_name")).append(" ");
            JSONObject city = find(province.optJSONArray("children"), cityId);
            if (city != null) {
                builder.append(city.optString("region_name")).append(" ");
                JSONObject area = find(city.optJSONArray("children"), areaId);
                if (area != null) {
                    builder.append(area.optString("region_name")).append(" ");
                }
            }
        }
        return builder.toString();
    }

    public static String formatRegion(String provinceId, String cityId, String areaId) {
        return format(provinceId, cityId, areaId);
    }

    private static JSONArray getRegions() {
        // The cache is read only while the tree is null; after that, later changes to the cache go
        // unseen until format(json) sets a new tree.
        if (regions == null) {
            String cached = AppPrefs.getCitys();
            if (!TextUtils.isEmpty(cached)) {
                regions = parse(cached);
            }
        }
        return regions;
    }

    /**
     * Returns null for malformed JSON, a missing data object or a missing regions array; the error
     * is only printed.
     */
    private static JSONArray parse(String json) {
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data != null) {
                return data.optJSONArray("regions");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static JSONObject find(JSONArray nodes, String id) {
        // Null, empty and blank ids match nothing, so that level and every level below it are left
        // out.
        if (nodes == null || id == null || TextUtils.isEmpty(id.trim())) {
            return null;
        }
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            // optString turns a numeric region_id into text, so region_id 12 matches the id " 12 "
            // after trimming.
            if (node != null && id.trim().equals(node.optString("region_id"))) {
                return node;
            }
        }
        return null;
    }
}
