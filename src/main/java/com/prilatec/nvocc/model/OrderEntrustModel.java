/*
 * One page of entrusted orders: a total count plus rows, each row a flat public record of route,
 * parties, ship, goods and dates, with getMoney deriving a display amount from unit price and
 * weight.
 */
package com.prilatec.nvocc.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class OrderEntrustModel {

    public int total;
    public List<RowsBean> rows;

    /**
     * Rows implement Serializable; the static format below belongs to the class, not to each row,
     * so Java serialization leaves it out.
     */
    public static class RowsBean implements Serializable{

        public String shipownerAccreditId;
        public String shipownerName;
        public String id;
        public String code;
        public String porderId;
        public String dispatchTime;
        public String startPort;
        public String destPort;
        public String shipmentProvince;
        public String shipmentCity;
        public String shipmentDistrict;
        public String arrivalProvince;
        public String arrivalCity;
        public String arrivalDistrict;
        public String loadingAddress;
        public String unloadingAddress;
        public String shipmentDate;
        public String arrivalDate;
        public String shipId;
        public String mmsi;
        public String goodsName;
        public double carringWeight;
        public double unitPrice;
        public String shipperName;
        public String shipperContact;
        public String shipperTelephone;
        public String consigneeName;
        public String consigneeContact;
        public String consigneeTelephone;
        public String receiptTime;
        public String refuseRemark;
        public int status;
        public String createTime;
        public String changer;
        public String changeName;
        public String changTime;
        public String shipmentCityName;
        public String arrivalCityName;
        public String arrivalDistrictName;
        public String arrivalProvinceName;
        public String shipmentDistrictName;
        public String shipmentProvinceName;
        public String shipName;
        public String palletOrderCode;
        public String remark;
        public double carringCost;
        public String actualShipmentDate;
        public String actualArrivalDate;
        /**
         * Starts as an empty string instead of null until something assigns it.
         */
        public String goodsTypeName="";
        public String ownerName;
        public int isGrab;
        public static DecimalFormat format=new DecimalFormat("#,###.00");
        /**
         * Multiplies unitPrice by carringWeight and formats the result with grouping and two
         * decimals: 25.5 × 1200 = 30600 gives "30,600.00", while 0.5 × 1 gives ".50" from the
         * pattern, which the branch below turns into "0.50".
         */
        public String getMoney() {
            double money=unitPrice*carringWeight;
            // the pattern drops the leading zero for amounts below 1
            if (money<1) {
                return 0+format.format(money);
            }
            return format.format(money);
        }
    }
}
