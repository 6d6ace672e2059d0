package com.prilatec.nvocc.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The server stand-in's owner profiles, ships and payees.
 * Review rule: a submitted profile or ship is certified (status 1) when all its photos came with
 * it, and rejected (status 2) otherwise; a payee without both ID photos is refused.
 * An owner's name and profile status are kept in Accounts.Owner (login reads them); the rest of
 * the profile (ID number, area, photos, face check) is kept here by owner id.
 */
public class Profiles {

    /** Status of a rejected profile or ship. */
    static final int REJECTED = 2;
    /** faceauthStatus of a passed face check. */
    static final int FACE_PASSED = 2;

    /** File types, as ShipResp.Files names them. */
    static final int ID_FRONT = 9, ID_BACK = 10, SHIP_OWNERSHIP = 11, SHIP_OPERATION = 12, SHIP_PHOTO = 17;

    private final StubServer server;
    /** Ships by owner id, in the shape of the app's ShipResp. */
    final Map<String, List<JSONObject>> ships = new HashMap<>();
    private int nextShipId = 1;
    /** Profile details by owner id: idNumber, locationCityName, faceauthStatus, files. */
    final Map<String, JSONObject> profiles = new HashMap<>();
    /** Payees by owner id, in the shape of the app's PayeeResp. */
    final Map<String, List<JSONObject>> payees = new HashMap<>();
    private int nextPayeeId = 1;
    /** Place names by id, from the app's own province list. */
    private final Map<String, String> places = new HashMap<>();

    Profiles(StubServer server) {
        this.server = server;
        loadPlaces();
        try {
            Accounts.Owner owner = server.accounts.byPhone("13800000001");
            addShip(owner, new JSONObject().put("nameCn", "长江之星").put("nameEn", "CHANGJIANG STAR")
                    .put("mmsi", "413000001").put("dwt", "5000").put("length", 90).put("width", 16)
                    .put("cockpitPosition", 2).put("sealingEquipment", 1).put("draft", 1).put("isMonitor", 1)
                    .put("portRegistry", "武汉").put("warehouseLength", "62").put("warehouseWidth", "13")
                    .put("draughtFull", "4.2").put("typeDepth", "5.6")
                    .put("shipType", 1).put("status", Accounts.CERTIFIED),
                    file(SHIP_OWNERSHIP, seedPhoto()), file(SHIP_OPERATION, seedPhoto()), file(SHIP_PHOTO, seedPhoto()));
            addShip(owner, new JSONObject().put("nameCn", "汉江号").put("nameEn", "HANJIANG")
                    .put("mmsi", "413000002").put("dwt", "3000").put("length", 70).put("width", 12)
                    .put("cockpitPosition", 1).put("sealingEquipment", 3).put("draft", 4).put("isMonitor", 0)
                    .put("portRegistry", "南京").put("warehouseLength", "48").put("warehouseWidth", "9")
                    .put("draughtFull", "3.5").put("typeDepth", "4.8")
                    .put("shipType", 1).put("status", Accounts.CERTIFIED),
                    file(SHIP_OWNERSHIP, seedPhoto()), file(SHIP_OPERATION, seedPhoto()), file(SHIP_PHOTO, seedPhoto()));
            profileOf(owner).put("idNumber", "420102198001011234").put("locationCityName", "湖北省/武汉市/江岸区")
                    .put("faceauthStatus", FACE_PASSED)
                    .put("files", new JSONArray().put(file(ID_FRONT, seedPhoto())).put(file(ID_BACK, seedPhoto())));
            addPayee(owner, new JSONObject().put("payeeContact", "张海").put("payeeBankName", "中国工商银行武汉分行")
                    .put("payeeBankNo", "6222020200000000001").put("payeePhone", owner.phone)
                    .put("payeeIdCard", "420102198001011234")
                    .put("files", new JSONArray().put(file(ID_FRONT, seedPhoto())).put(file(ID_BACK, seedPhoto()))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        server.on("getShipList", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) {
                return new JSONArray(shipsOf(owner));
            }
        });

        server.on("shipAuth", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws JSONException {
                JSONObject syq = upload(params, "syq", SHIP_OWNERSHIP);
                JSONObject yyz = upload(params, "yyz", SHIP_OPERATION);
                JSONObject photo = upload(params, "ship", SHIP_PHOTO);
                JSONObject ship = new JSONObject().put("nameCn", params.optString("nameCn"))
                        .put("nameEn", params.optString("nameEn")).put("mmsi", params.optString("mmsi"))
                        .put("dwt", params.optString("dwt")).put("length", params.optInt("shipLength"))
                        .put("width", params.optInt("shipWidth")).put("shipType", params.optInt("shipType"))
                        .put("qualificationNo", params.optString("qualificationNo"))
                        .put("operationNo", params.optString("operationNo"))
                        .put("status", syq != null && yyz != null && photo != null ? Accounts.CERTIFIED : REJECTED);
                return addShip(owner, ship, syq, yyz, photo);
            }
        });

        server.on("getShipownerDetail", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws JSONException {
                JSONObject profile = profileOf(owner);
                return new JSONObject().put("id", owner.id).put("name", owner.name).put("phone", owner.phone)
                        .put("idNumber", profile.optString("idNumber"))
                        .put("locationCityName", profile.optString("locationCityName"))
                        .put("status", owner.status).put("statusName", statusName(owner.status))
                        .put("faceauthStatus", profile.optInt("faceauthStatus"))
                        .put("files", profile.getJSONArray("files"));
            }
        });

        server.on("shipownerAuth", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws JSONException {
                JSONObject front = upload(params, "sfzZ", ID_FRONT);
                JSONObject back = upload(params, "sfzF", ID_BACK);
                JSONArray files = new JSONArray();
                if (front != null) {
                    files.put(front);
                }
                if (back != null) {
                    files.put(back);
                }
                StringBuilder area = new StringBuilder();
                for (String key : new String[]{"pId", "cId", "dId"}) {
                    String id = params.optString(key);
                    if (!id.isEmpty()) {
                        area.append(area.length() > 0 ? "/" : "").append(places.containsKey(id) ? places.get(id) : id);
                    }
                }
                owner.name = params.optString("name");
                owner.status = front != null && back != null ? Accounts.CERTIFIED : REJECTED;
                profileOf(owner).put("idNumber", params.optString("idNumber"))
                        .put("locationCityName", area.toString()).put("files", files);
                return null;
            }
        });

        server.on("faceAuth", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws JSONException {
                profileOf(owner).put("faceauthStatus", params.optInt("status"));
                return null;
            }
        });

        server.on("getPayeeList", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) {
                return new JSONArray(payeesOf(owner));
            }
        });

        server.on("savePayee", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                JSONObject front = upload(params, "sfzZ", ID_FRONT);
                JSONObject back = upload(params, "sfzF", ID_BACK);
                if (front == null || back == null) {
                    throw new StubServer.Refused("请上传身份证正反面照片");
                }
                return addPayee(owner, new JSONObject().put("payeeContact", params.optString("payeeContact"))
                        .put("payeeBankName", params.optString("payeeBankName"))
                        .put("payeeBankNo", params.optString("payeeBankNo"))
                        .put("payeePhone", params.optString("payeePhone"))
                        .put("payeeIdCard", params.optString("payeeIdCard"))
                        .put("files", new JSONArray().put(front).put(back)));
            }
        });
    }

    static String statusName(int status) {
        return status == Accounts.CERTIFIED ? "已认证" : status == REJECTED ? "未通过" : "未认证";
    }

    List<JSONObject> shipsOf(Accounts.Owner owner) {
        List<JSONObject> list = ships.get(owner.id);
        if (list == null) {
            list = new ArrayList<>();
            ships.put(owner.id, list);
        }
        return list;
    }

    List<JSONObject> payeesOf(Accounts.Owner owner) {
        List<JSONObject> list = payees.get(owner.id);
        if (list == null) {
            list = new ArrayList<>();
            payees.put(owner.id, list);
        }
        return list;
    }

    JSONObject profileOf(Accounts.Owner owner) throws JSONException {
        JSONObject profile = profiles.get(owner.id);
        if (profile == null) {
            profile = new JSONObject().put("idNumber", "").put("locationCityName", "")
                    .put("faceauthStatus", 0).put("files", new JSONArray());
            profiles.put(owner.id, profile);
        }
        return profile;
    }

    JSONObject addShip(Accounts.Owner owner, JSONObject ship, JSONObject... files) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject file : files) {
            if (file != null) {
                list.put(file);
            }
        }
        ship.put("id", "S" + nextShipId++).put("shipownerid", owner.id).put("files", list);
        shipsOf(owner).add(ship);
        return ship;
    }

    private JSONObject addPayee(Accounts.Owner owner, JSONObject payee) throws JSONException {
        payee.put("id", "P" + nextPayeeId++);
        payeesOf(owner).add(payee);
        return payee;
    }

    /**
     * Stores the photo sent as {prefix}Base64Str / FileName / FileSize; null when none was sent.
     */
    private JSONObject upload(JSONObject params, String prefix, int type) throws JSONException {
        String base64 = params.optString(prefix + "Base64Str");
        if (base64.trim().isEmpty()) {
            return null;
        }
        return file(type, base64).put("fileName", params.optString(prefix + "FileName"))
                .put("fileSize", params.optLong(prefix + "FileSize"));
    }

    private JSONObject file(int type, String base64) throws JSONException {
        return new JSONObject().put("fileName", type + ".jpg").put("fileUrl", server.storeFile(base64))
                .put("fileSize", 0).put("type", type);
    }

    private static String seedPhoto;

    /** A small grey JPEG for the seeded photos. */
    private static synchronized String seedPhoto() {
        if (seedPhoto != null) {
            return seedPhoto;
        }
        try {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, 64, 48);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            seedPhoto = Base64.getEncoder().encodeToString(out.toByteArray());
            return seedPhoto;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the place names from the app's province list (src/main/assets/province.json). */
    private void loadPlaces() {
        Path path = Paths.get("src", "main", "assets", "province.json");
        if (!Files.exists(path)) {
            return;
        }
        try {
            addPlaces(new JSONArray(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addPlaces(JSONArray list) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject place = list.getJSONObject(i);
            places.put(place.getString("id"), place.getString("name"));
            JSONArray children = place.has("cities") ? place.getJSONArray("cities") : place.optJSONArray("counties");
            if (children != null) {
                addPlaces(children);
            }
        }
    }
}
