/*
 * Stores login details and the owner's ship list in one private SharedPreferences file named
 * prefs, behind static getters and setters. init sets the shared context and preferences handle
 * that every other member reads. Each setter writes with apply, so the new value is seen at once
 * in memory and saved to disk in the background.
 */
package com.prilatec.nvocc.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilatec.nvocc.model.ShipResp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Login and owner values kept in SharedPreferences. init must be called before any other member.
 */
public class Prefs {

    private static Context context;
    private static SharedPreferences sp;

    public static void init(Context ctx) {
        // Keeps the application context, so passing an activity does not hold on to that activity
        // after it closes.
        context = ctx.getApplicationContext();
        sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return context;
    }

    public static String getToken() {
        // String getters return "" when nothing was stored, for example before the first login.
        return sp.getString("token", "");
    }

    public static void setToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    public static String getAccount() {
        return sp.getString("account", "");
    }

    public static void setAccount(String account) {
        sp.edit().putString("account", account).apply();
    }

    public static String getPassword() {
        return sp.getString("password", "");
    }

    public static void setPassword(String password) {
        sp.edit().putString("password", password).apply();
    }

    public static String getUserName() {
        return sp.getString("userName", "");
    }

    public static void setUserName(String userName) {
        sp.edit().putString("userName", userName).apply();
    }

    public static String getMobile() {
        return sp.getString("mobile", "");
    }

    public static void setMobile(String mobile) {
        sp.edit().putString("mobile", mobile).apply();
    }

    public static boolean isAuth() {
        // Reads false until setAuth has stored a value.
        return sp.getBoolean("auth", false);
    }

    public static void setAuth(boolean auth) {
        sp.edit().putBoolean("auth", auth).apply();
    }

    /**
     * The owner's ships, never null.
     */
    public static List<ShipResp> getShips() {
        // The list is kept as JSON text; with no stored value the default "[]" parses to an empty
        // list.
        List<ShipResp> ships = new Gson().fromJson(sp.getString("ships", "[]"),
                new TypeToken<List<ShipResp>>() {
                }.getType());
        // Gson gives null for the text "null", which setShips(null) stores; that case becomes a
        // new empty list.
        return ships == null ? new ArrayList<ShipResp>() : ships;
    }

    public static void setShips(List<ShipResp> ships) {
        sp.edit().putString("ships", new Gson().toJson(ships)).apply();
    }
}
