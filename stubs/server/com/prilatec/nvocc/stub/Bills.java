package com.prilatec.nvocc.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * The server stand-in's bills and settlements.
 * Bills are in the shape of StatementOfAccountModel.RowsBean, settlements of FinalStatementModel.RowsBean
 * and their rows of FinalStatementDetailModel; a settlement's money is the sum of its rows' carringCost.
 */
public class Bills {

    /** Bills with the owner id under "shipownerid" and the statement type under "type". */
    final List<JSONObject> bills = new ArrayList<>();
    /** Settlements with the owner id under "shipownerid" and their rows under "rows". */
    final List<JSONObject> settlements = new ArrayList<>();
    private int nextId = 1;

    Bills(StubServer server) {
        try {
            String owner = server.accounts.byPhone("13800000001").id;
            LocalDate today = LocalDate.now();
            // this month 3 bills, last month 2, the month before 1
            for (int back = 0; back < 3; back++) {
                for (int i = 0; i < 3 - back; i++) {
                    addBill(owner, today.minusMonths(back).withDayOfMonth(1 + i * 5), 1000 + back * 300 + i * 150.5);
                }
            }
            // two in the screen's default range (last month to this month), one before it
            addSettlement(owner, today.withDayOfMonth(1), 0, 3);
            addSettlement(owner, today.minusMonths(1).withDayOfMonth(10), 1, 2);
            addSettlement(owner, today.minusMonths(4).withDayOfMonth(10), 1, 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        server.on("getBillList", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                YearMonth month = month(params.optString("payDate"));
                JSONArray rows = new JSONArray();
                double money = 0;
                for (JSONObject bill : bills) {
                    if (bill.getString("shipownerid").equals(owner.id)
                            && bill.getString("type").equals(params.optString("type"))
                            && YearMonth.from(LocalDate.parse(bill.getString("payDate"))).equals(month)) {
                        rows.put(bill);
                        money += bill.getDouble("money");
                    }
                }
                return new JSONObject().put("total", rows.length()).put("totalMoney", money).put("rows", rows);
            }
        });
        server.on("getSettleOrderList", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                YearMonth start = month(params.optString("startDate"));
                YearMonth end = month(params.optString("endDate"));
                JSONArray rows = new JSONArray();
                double money = 0;
                for (JSONObject settlement : settlements) {
                    YearMonth at = YearMonth.from(LocalDate.parse(settlement.getString("settlementDate")));
                    if (settlement.getString("shipownerid").equals(owner.id) && !at.isBefore(start) && !at.isAfter(end)) {
                        rows.put(new JSONObject().put("code", settlement.get("code")).put("money", settlement.get("money"))
                                .put("settlementDate", settlement.get("settlementDate")).put("status", settlement.get("status")));
                        money += settlement.getDouble("money");
                    }
                }
                return new JSONObject().put("total", rows.length()).put("totalMoney", money).put("rows", rows);
            }
        });
        server.on("setSettleOrderStatus", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                settlement(owner, params.optString("code")).put("status", 1);
                return null;
            }
        });
        server.on("getSettleOrderDetail", new StubServer.Cmd() {
            @Override
            public Object run(Accounts.Owner owner, JSONObject params) throws StubServer.Refused, JSONException {
                return settlement(owner, params.optString("code")).getJSONArray("rows");
            }
        });
    }

    /** "2026-06" or "2026-6". */
    private static YearMonth month(String text) throws StubServer.Refused {
        String[] parts = text.split("-");
        try {
            return YearMonth.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (RuntimeException e) { // NumberFormatException, DateTimeException, ArrayIndexOutOfBoundsException
            throw new StubServer.Refused("日期格式错误: " + text);
        }
    }

    private JSONObject settlement(Accounts.Owner owner, String code) throws StubServer.Refused, JSONException {
        for (JSONObject settlement : settlements) {
            if (settlement.getString("shipownerid").equals(owner.id) && settlement.getString("code").equals(code)) {
                return settlement;
            }
        }
        throw new StubServer.Refused("结算单不存在");
    }

    private void addBill(String owner, LocalDate payDate, double money) throws JSONException {
        int id = nextId++;
        bills.add(new JSONObject().put("shipownerid", owner).put("type", "1").put("code", "B" + id)
                .put("charterCode", "ZC" + payDate.toString().replace("-", "") + id)
                .put("payId", "P" + id).put("payDate", payDate.toString()).put("money", money)
                .put("payType", 1).put("payTypeName", "银行转账")
                .put("startPort", "武汉港").put("destPort", "上海港")
                .put("shipmentProvinceName", "湖北省").put("shipmentCityName", "武汉市").put("shipmentDistrictName", "江岸区")
                .put("arrivalProvinceName", "上海市").put("arrivalCityName", "上海市").put("arrivalDistrictName", "浦东新区")
                .put("shipName", id % 2 == 0 ? "汉江号" : "长江之星").put("goodsName", "钢材")
                .put("carringWeight", 500).put("carringCost", money)
                .put("shipperName", "武汉钢铁物流").put("consigneeName", "上海建材公司").put("consigneeNo", "SH" + id));
    }

    private void addSettlement(String owner, LocalDate date, int status, int count) throws JSONException {
        String code = "JS" + date.toString().replace("-", "") + nextId++;
        JSONArray rows = new JSONArray();
        double money = 0;
        for (int i = 1; i <= count; i++) {
            double weight = 400 + i * 100;
            double unitPrice = 20 + i * 2.5;
            LocalDate shipped = date.minusDays(10 + i);
            rows.put(new JSONObject().put("id", code + "-" + i).put("code", code).put("shipId", "S" + i)
                    .put("shipName", i % 2 == 0 ? "汉江号" : "长江之星").put("mmsi", "41300000" + (2 - i % 2))
                    .put("shipmentDate", shipped.toString()).put("arrivalDate", shipped.plusDays(4).toString())
                    .put("departurePort", "武汉港").put("destinationPort", "南京港").put("settlementDate", date.toString())
                    .put("goodsName", "煤炭").put("goodsWeight", weight).put("unitPrice", unitPrice)
                    .put("carringCost", weight * unitPrice).put("createTime", date.toString() + " 09:00:00")
                    .put("type", 1).put("partybId", owner).put("partyaName", "长江航运公司").put("corderId", "C" + i));
            money += weight * unitPrice;
        }
        settlements.add(new JSONObject().put("shipownerid", owner).put("code", code).put("money", money)
                .put("settlementDate", date.toString()).put("status", status).put("rows", rows));
    }
}
