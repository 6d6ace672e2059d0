/*
 * One page of account statement rows with a total count and total money; each row is a flat record
 * of codes, payment, route names, ship, goods, weight and cost.
 */
package com.prilatec.nvocc.model;

import java.util.List;

public class StatementOfAccountModel {

    public int total;
    public double totalMoney;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String charterCode;
        public double money;
        public String payDate;
        public String startPort;
        public String destPort;
        public String arrivalCityName;
        public String code;
        public String shipmentProvinceName;
        public String arrivalDistrictName;
        public String shipName;
        public String arrivalProvinceName;
        public int payType;
        public String payId;
        public String payTypeName;
        public String shipmentDistrictName;
        public String shipmentCityName;
        public String goodsName;
        public double carringWeight;
        public double carringCost;

        /**
         * These three start as empty strings rather than null, unlike the other String fields, so
         * reading them before assignment yields "".
         */
        public String shipperName = "";
        public String consigneeName = "";
        public String consigneeNo = "";

    }
}
