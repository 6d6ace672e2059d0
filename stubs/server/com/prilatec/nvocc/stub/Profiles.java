package com.prilatec.nvocc.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's owner profiles, ships and payees.
 */
public class Profiles {

    /** Ships by owner id, in the shape of the app's ShipResp. */
    final Map<String, List<JSONObject>> ships = new HashMap<>();
    private int nextShipId = 1;

    Profiles(StubServer server) {
        try {
            Accounts.Owner owner = server.accounts.byPhone("13800000001");
            addShip(owner, new JSONObject().put("nameCn", "长江之星").put("nameEn", "CHANGJIANG STAR")
                    .put("mmsi", "413000001").put("dwt", "5000").put("length", 90).put("width", 16)
                    .put("shipType", 1).put("status", Accounts.CERTIFIED));
            addShip(owner, new JSONObject().put("nameCn", "汉江号").put("nameEn", "HANJIANG")
                    .put("mmsi", "413000002").put("dwt", "3000").put("length", 70).put("width", 12)
                    .put("shipType", 1).put("status", Accounts.CERTIFIED));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        server.on("getShipList", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) {
                return new JSONArray(shipsOf(owner));
            }
        });
    }

    List<JSONObject> shipsOf(Accounts.Owner owner) {
        List<JSONObject> list = ships.get(owner.id);
        if (list == null) {
            list = new ArrayList<>();
            ships.put(owner.id, list);
        }
        return list;
    }

    JSONObject addShip(Accounts.Owner owner, JSONObject ship) throws JSONException {
        ship.put("id", "S" + nextShipId++).put("shipownerid", owner.id).put("files", new JSONArray());
        shipsOf(owner).add(ship);
        return ship;
    }
}
