/*
 * Parses the bundled province.json array into two caller-supplied maps in one pass: a province to
 * city to county name tree, and a place-path to id lookup. Nothing is returned; on a read or parse
 * error the stack trace is printed and the maps keep whatever was added before the failure.
 */
package com.prilatec.nvocc.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the province/city/county list from assets/province.json.
 */
public class FileUtil {

    /**
     * Fills citys (province name -> city name -> county names) and ids (place path, such as
     * "province/city/county", -> id), as names repeat across provinces and cities.
     */
    public static void loadProvince(Context context, HashMap<String, HashMap<String, ArrayList<String>>> citys,
                                    HashMap<String, String> ids) {
        try {
            InputStream in = context.getAssets().open("province.json");
            // The whole asset is read to bytes and decoded as UTF-8 before parsing, so non-ASCII
            // names decode correctly.
            JSONArray provinces = new JSONArray(new String(UploadPhotoUtil.getBytes(in), "UTF-8"));
            in.close();
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject p = provinces.getJSONObject(i);
                HashMap<String, ArrayList<String>> cityMap = new HashMap<>();
                // getJSONArray throws when a province has no cities array or a city has no
                // counties array, which ends the whole load at that point.
                JSONArray cities = p.getJSONArray("cities");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject c = cities.getJSONObject(j);
                    ArrayList<String> countyList = new ArrayList<>();
                    JSONArray counties = c.getJSONArray("counties");
                    for (int k = 0; k < counties.length(); k++) {
                        JSONObject d = counties.getJSONObject(k);
                        countyList.add(d.getString("name"));
                        // The county key joins three names, so province A, city B and county C
                        // give "A/B/C"; a repeated path overwrites the earlier id.
                        ids.put(p.getString("name") + "/" + c.getString("name") + "/" + d.getString("name"), d.getString("id"));
                    }
                    cityMap.put(c.getString("name"), countyList);
                    // City ids are keyed by "province/city" and added after all of that city's
                    // counties.
                    ids.put(p.getString("name") + "/" + c.getString("name"), c.getString("id"));
                }
                citys.put(p.getString("name"), cityMap);
                // Province ids use the bare province name as key, added last for each province.
                ids.put(p.getString("name"), p.getString("id"));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
