/*
 * Plain data holder for one settlement statement's detail: public mutable fields with no logic,
 * covering ship, route, dates, goods, price, the two parties and linked ids.
 */
package com.prilatec.nvocc.model;

public class FinalStatementDetailModel {

    public String id;
    public String code;
    public String shipId;
    public String shipmentDate;
    public String arrivalDate;
    public String departurePort;
    public String destinationPort;
    public String settlementDate;
    public String goodsName;
    /**
     * Weight, unit price and carring cost are three independent doubles, and nothing here computes
     * one from the others.
     */
    public double goodsWeight;
    public double unitPrice;
    public double carringCost;
    public String createTime;
    public String creator;
    public int type;
    public String partyaId;
    public String partyaName;
    public String partybId;
    public String partybName;
    public String mmsi;
    public String companyId;
    public String shipName;
    public String corderId;
}
