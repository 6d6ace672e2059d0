package com.prilatec.nvocc.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's orders, tasks and task files.
 * Orders are shaped as OrderEntrustModel.RowsBean; status 1 waiting, 2 accepted, 3 grabbed,
 * 4 refused, 5 finished. An order with isGrab 1 and no owner is open to every certified owner.
 * orderList types: 1 entrusted to the owner, 2 open to grab, 3 accepted or grabbed, 4 finished.
 * Tasks are shaped as OrderStatusModel, one per accepted or grabbed order; task files as
 * UpdateTaskPhotoActivity reads them.
 */
public class Orders {

    static final int WAITING = 1, ACCEPTED = 2, GRABBED = 3, REFUSED = 4, FINISHED = 5;
    /** The time each task node 1..6 stamps. */
    static final String[] NODES = {"arrivalLoadingDate", "loadingTime", "leaveLoadingDate",
            "arriveUnloadingDate", "unloadingTime", "finishTime"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> tasks = new ArrayList<>();
    /** Files by task id. */
    final Map<String, List<JSONObject>> files = new HashMap<>();
    private final StubServer server;
    private int nextId = 1;

    Orders(StubServer server) {
        this.server = server;
        try {
            Accounts.Owner owner = server.accounts.byPhone("13800000001");
            for (int i = 0; i < 12; i++) {
                onShip(add(owner, WAITING, i), i % 2);
            }
            for (int i = 0; i < 3; i++) {
                add(null, WAITING, i).put("isGrab", 1);
            }
            task(onShip(add(owner, ACCEPTED, 1), 0), 0);
            task(onShip(add(owner, ACCEPTED, -3), 1), 4);
            for (int i = 0; i < 2; i++) {
                task(onShip(add(owner, FINISHED, -10 - i), 0), 6);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        server.on("orderList", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                int type = params.optInt("type");
                if (type == 2 && owner.status != Accounts.CERTIFIED) {
                    throw new StubServer.Refused("请先完成认证");
                }
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject o : orders) {
                    int status = o.getInt("status");
                    boolean mine = owner.id.equals(o.getString("shipownerAccreditId"));
                    if (type == 1 && mine && status == WAITING || type == 2 && o.getInt("isGrab") == 1 && status == WAITING
                            || type == 3 && mine && (status == ACCEPTED || status == GRABBED)
                            || type == 4 && mine && status == FINISHED) {
                        list.add(o);
                    }
                }
                int size = params.optInt("pageSize", 10);
                JSONArray rows = new JSONArray();
                for (int i = (params.optInt("pageNo", 1) - 1) * size; i >= 0 && i < list.size() && rows.length() < size; i++) {
                    rows.put(list.get(i));
                }
                return new JSONObject().put("total", list.size()).put("rows", rows);
            }
        });
        server.on("setOrderStatus", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                JSONObject o = null;
                for (JSONObject each : orders) {
                    if (each.getString("id").equals(params.optString("orderId")) && each.getInt("status") == WAITING) {
                        o = each;
                    }
                }
                int status = params.optInt("status");
                boolean grab = status == GRABBED;
                if (o == null || grab != (o.getInt("isGrab") == 1)
                        || !grab && !owner.id.equals(o.getString("shipownerAccreditId"))) {
                    throw new StubServer.Refused("订单不存在或已被处理");
                }
                if (status == REFUSED) {
                    if (params.optString("remark").trim().isEmpty()) {
                        throw new StubServer.Refused("请填写拒单原因");
                    }
                    o.put("refuseRemark", params.getString("remark"));
                } else if (grab) {
                    JSONObject ship = null;
                    for (JSONObject each : server.profiles.shipsOf(owner)) {
                        if (each.getString("id").equals(params.optString("shipId"))) {
                            ship = each;
                        }
                    }
                    if (owner.status != Accounts.CERTIFIED || ship == null) {
                        throw new StubServer.Refused("请选择已认证的船舶");
                    }
                    o.put("shipownerAccreditId", owner.id).put("shipownerName", owner.name).put("shipId", ship.getString("id"))
                            .put("mmsi", ship.getString("mmsi")).put("shipName", ship.getString("nameCn"));
                } else if (status != ACCEPTED) {
                    throw new StubServer.Refused("订单状态错误");
                }
                o.put("status", status).put("receiptTime", LocalDateTime.now().format(TIME));
                if (status != REFUSED) {
                    task(o, 0);
                }
                return null;
            }
        });
        server.on("getTask", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                for (JSONObject t : tasks) {
                    if (t.getString("corderId").equals(params.optString("corderId"))) {
                        return task(owner, t.getString("taskId"));
                    }
                }
                throw new StubServer.Refused("任务不存在");
            }
        });
        server.on("setTaskStatus", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                JSONObject t = task(owner, params.optString("taskId"));
                int node = params.optInt("status");
                String time = params.optString("dateTime").trim();
                String weight = params.optString("goodsWeight").trim();
                if (node < 1 || node > 6) {
                    throw new StubServer.Refused("节点错误");
                } else if (!t.getString(NODES[node - 1]).isEmpty()) {
                    throw new StubServer.Refused("请勿重复操作！");
                } else if (node > 1 && t.getString(NODES[node - 2]).isEmpty()) {
                    throw new StubServer.Refused("请先完成之前的节点！");
                } else if (!time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")) {
                    throw new StubServer.Refused("请选择时间");
                } else if ((node == 2 || node == 5) && !weight.matches("\\d+(\\.\\d+)?")) {
                    throw new StubServer.Refused("请填写实际货量");
                }
                t.put(NODES[node - 1], time.length() == 16 ? time + ":00" : time);
                if (node == 2 || node == 5) {
                    t.put(node == 2 ? "actualLoadingWeight" : "actualUnloadingWeight", weight);
                }
                if (node == 6) {
                    order(t.getString("corderId")).put("status", FINISHED);
                }
                return null;
            }
        });
        // tn "8" names the task files; type is the kind of file (2 a photo).
        server.on("getFileList", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                return new JSONArray(filesOf(owner, params.optString("taskId")));
            }
        });
        server.on("uploadFile", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                List<JSONObject> list = filesOf(owner, params.optString("taskId"));
                if (params.optString("base64Str").isEmpty()) {
                    throw new StubServer.Refused("文件不能为空");
                }
                list.add(new JSONObject().put("fileId", "F" + nextId++).put("fileName", params.optString("fileName"))
                        .put("fileUrl", server.storeFile(params.getString("base64Str")))
                        .put("fileSize", params.optInt("fileSie")).put("type", params.optInt("type")));
                return new JSONArray(list);
            }
        });
        server.on("removeFileById", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                List<JSONObject> list = filesOf(owner, params.optString("taskId"));
                for (JSONObject f : list) {
                    if (f.getString("fileId").equals(params.optString("fileId"))) {
                        list.remove(f);
                        return new JSONArray(list);
                    }
                }
                throw new StubServer.Refused("文件不存在");
            }
        });
    }

    /** A seed order; day moves its dates from today. */
    private JSONObject add(Accounts.Owner owner, int status, int day) throws JSONException {
        String[] goods = {"钢材", "煤炭", "水泥", "黄沙"};
        LocalDate date = LocalDate.now().plusDays(day);
        int n = nextId++;
        String id = String.valueOf(n);
        JSONObject o = new JSONObject().put("id", id).put("code", "WT" + date.toString().replace("-", "") + id)
                .put("shipownerAccreditId", owner == null ? "" : owner.id).put("shipownerName", owner == null ? "" : owner.name)
                .put("status", status).put("isGrab", 0).put("shipId", "").put("mmsi", "").put("shipName", "")
                .put("goodsName", goods[n % 4]).put("goodsTypeName", "散货")
                .put("carringWeight", 800 + 100 * (n % 5)).put("unitPrice", 25.5)
                .put("startPort", "武汉港").put("shipmentProvinceName", "湖北省").put("shipmentCityName", "武汉市")
                .put("shipmentDistrictName", "江岸区").put("loadingAddress", "沿江大道88号").put("shipmentDate", date.toString())
                .put("shipperName", "武汉江城物流").put("shipperContact", "王强").put("shipperTelephone", "13900000011")
                .put("destPort", "南京港").put("arrivalProvinceName", "江苏省").put("arrivalCityName", "南京市")
                .put("arrivalDistrictName", "鼓楼区").put("unloadingAddress", "江边路6号").put("arrivalDate", date.plusDays(4).toString())
                .put("consigneeName", "南京宁建建材").put("consigneeContact", "李明").put("consigneeTelephone", "13900000012")
                .put("remark", "船到前一天通知收货方").put("refuseRemark", "").put("createTime", date.minusDays(5) + " 09:00:00");
        orders.add(o);
        return o;
    }

    /** Puts the order on one of the certified owner's two seeded ships (see Profiles). */
    private static JSONObject onShip(JSONObject order, int ship) throws JSONException {
        return order.put("shipId", "S" + (ship + 1)).put("mmsi", "41300000" + (ship + 1))
                .put("shipName", ship == 0 ? "长江之星" : "汉江号");
    }

    /** A task for the order with its first nodes stamped a day apart from the shipment date. */
    private void task(JSONObject order, int stamped) throws JSONException {
        LocalDateTime time = LocalDate.parse(order.getString("shipmentDate")).atTime(8, 0);
        JSONObject t = new JSONObject().put("taskId", "T" + order.getString("id")).put("corderId", order.getString("id"))
                .put("actualLoadingWeight", stamped > 1 ? order.get("carringWeight").toString() : "")
                .put("actualUnloadingWeight", stamped > 4 ? order.get("carringWeight").toString() : "");
        for (int i = 0; i < 6; i++) {
            t.put(NODES[i], i < stamped ? time.plusDays(i).format(TIME) : "");
        }
        tasks.add(t);
    }

    private JSONObject order(String id) throws JSONException {
        for (JSONObject o : orders) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The owner's task with this id. */
    private JSONObject task(Accounts.Owner owner, String taskId) throws StubServer.Refused, JSONException {
        for (JSONObject t : tasks) {
            if (t.getString("taskId").equals(taskId)
                    && owner.id.equals(order(t.getString("corderId")).getString("shipownerAccreditId"))) {
                return t;
            }
        }
        throw new StubServer.Refused("任务不存在");
    }

    private List<JSONObject> filesOf(Accounts.Owner owner, String taskId) throws StubServer.Refused, JSONException {
        task(owner, taskId);
        if (!files.containsKey(taskId)) {
            files.put(taskId, new ArrayList<JSONObject>());
        }
        return files.get(taskId);
    }
}
