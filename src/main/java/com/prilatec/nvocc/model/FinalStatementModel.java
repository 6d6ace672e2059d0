/*
 * One page of statements: a row count, a money total, and rows that each hold a code, an amount, a
 * settlement date and a status.
 */
package com.prilatec.nvocc.model;

import java.util.List;

public class FinalStatementModel {

    public int total;
    public double totalMoney;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String code;
        public double money;
        public String settlementDate;
        public int status;


    }
}
